package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velberia.email.R;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.VendorPolicyLoader;

/**
 * The manual server settings screen of setup: holds the server form, runs the settings check on
 * Next and goes on to the options when the servers answer.
 */
public class AccountSetupServer extends AccountSetupActivity implements
        AccountServerBaseFragment.Callback, AccountCheckSettingsFragment.Callbacks {

    public static void actionIncomingSettings(Activity fromActivity, SetupData setupData,
            VendorPolicyLoader.Provider provider) {
        Intent i = new ForwardingIntent(fromActivity, AccountSetupServer.class);
        i.putExtra(EXTRA_SETUP_DATA, setupData);
        if (provider != null) {
            i.putExtra("CONFIG_PROVIDER", provider);
        }
        fromActivity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountSetupEng.loginStack.push(this);
        setContentView(R.layout.account_setup_server);
        if (savedInstanceState == null) {
            AccountServerBaseFragment f = new AccountServerBaseFragment();
            f.setArguments(AccountServerBaseFragment.getArgs(false));
            getFragmentManager().beginTransaction().add(R.id.setup_fragment, f).commit();
        }
    }

    @Override
    public void onProceedNext(int checkMode, AccountServerBaseFragment target) {
        mSetupData.setCheckSettingsMode(checkMode);
        getFragmentManager().beginTransaction()
                .add(new AccountCheckSettingsFragment(), AccountCheckSettingsFragment.TAG)
                .commit();
    }

    @Override
    public void onCheckSettingsComplete(int result, SetupData setupData) {
        if (result == 0) {
            // The servers answered: their settings go to the config service, with the stored
            // accounts' settings
            DomainCfgHelper.loginCorrectPush(mSetupData, this, mSetupData.getAccount().mEmailAddress);
            KingsoftAgent.pushUserAccountSetupData(getApplicationContext());
            AccountSetupOptionsController.actionOptions(this, mSetupData);
        }
    }

    @Override
    public void onAutoDiscoverComplete(int result, SetupData setupData) {
    }
}
