package com.velberia.email.activity.setup;

import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.controller.AccountSetupOptionsController;

/**
 * The last screen of setup: shows what the protocol does with the account and, on Next, stores
 * the account, starts its first sync and opens the mail list.
 */
public class AccountSetupOptions extends AccountSetupActivity implements View.OnClickListener {
    private AccountSetupOptionsController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_options);
        mController = new AccountSetupOptionsController(this, mSetupData);
        mController.setEndTips();
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        mController.showCreateAccountDialog();
        mController.optionsComplete();
    }

    @Override
    protected void onDestroy() {
        if (mController.mCreateAccountDialog != null) {
            mController.mCreateAccountDialog.dismiss();
        }
        super.onDestroy();
    }
}
