package com.velberia.email.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.service.EmailServiceUtils;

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

    /** Back from AccountSecurity (request code 1): the hold is cleared only when it was accepted. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            mController.saveAccountAndFinish(resultCode == RESULT_OK);
            if (resultCode != RESULT_OK) {
                return;
            }
            // The initial folder sync, as optionsComplete starts it for an account without policies
            final long id = mSetupData.getAccount().mId;
            try {
                EmailServiceUtils.getServiceForAccount(this, id).updateFolderList(id);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mController.mCreateAccountDialog != null) {
            mController.mCreateAccountDialog.dismiss();
        }
        super.onDestroy();
    }
}
