package com.velberia.email2.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.ui.MailActivity;

/**
 * The launcher: the main mail screen of this app.
 */
public class MailActivityEmail extends MailActivity {
    /** The provider list of account setup (AccountSetupList.actionNewAccount). */
    private static final String SETUP_LIST = "com.velberia.email.activity.setup.AccountSetupList";
    private static final String INTRODUCED = "introduced";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no account yet, the setup opens on top; the finished setup comes back here.
        if (savedInstanceState == null && EmailContent.count(this, Account.CONTENT_URI) == 0) {
            startActivityForResult(new Intent().setClassName(this, SETUP_LIST), 1);
        }
        // The introduction pages, on the app's first start only.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (!prefs.getBoolean(INTRODUCED, false)) {
            prefs.edit().putBoolean(INTRODUCED, true).apply();
            new IntroduceDialog(this).show();
        }
    }

    /**
     * Turns the app's mail services on when there is an account and off when there is none.
     */
    public static void setServicesEnabledSync(Context context) {
        boolean enabled = EmailContent.count(context, Account.CONTENT_URI) > 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                if (service.name.startsWith("com.velberia.email.service.")) {
                    pm.setComponentEnabledSetting(new ComponentName(context, service.name),
                            enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This package is always there
        }
    }
}
