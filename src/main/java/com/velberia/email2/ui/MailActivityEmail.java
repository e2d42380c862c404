package com.velberia.email2.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.utils.AccountUtils;

/**
 * The launcher: the main mail screen of this app.
 */
public class MailActivityEmail extends MailActivity {
    /** The services that only run while the app has an account. */
    private static final String[] ACCOUNT_SERVICES = {
            "com.velberia.email.service.ImapService",
            "com.velberia.email.service.ImapPushService",
            "com.velberia.email.service.Pop3Service",
            "com.velberia.email.service.AttachmentDownloadService",
    };

    /**
     * Turns the mail services on when the app has an account, and off when it has none.
     *
     * @return whether they are on
     */
    public static boolean setServicesEnabledSync(Context context) {
        final boolean enabled = AccountUtils.getAccounts(context).length > 0;
        final PackageManager pm = context.getPackageManager();
        for (String service : ACCOUNT_SERVICES) {
            final ComponentName name = new ComponentName(context, service);
            try {
                pm.getServiceInfo(name, PackageManager.MATCH_DISABLED_COMPONENTS);
            } catch (PackageManager.NameNotFoundException e) {
                // Not registered in this build.
                continue;
            }
            pm.setComponentEnabledSetting(name, enabled
                    ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        return enabled;
    }
}
