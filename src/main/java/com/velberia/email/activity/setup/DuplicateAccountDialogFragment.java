package com.velberia.email.activity.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;

/**
 * Dialogs of the login screen's account check.
 */
public class DuplicateAccountDialogFragment {

    /**
     * The progress shown while the auto-setup check runs; cancelling it cancels the check.
     */
    public static class AccountCheckSetupDataDialog extends DialogFragment {
        private AccountSettingCheckTask mTask;

        public static AccountCheckSetupDataDialog newInstance(AccountSettingCheckTask task) {
            AccountCheckSetupDataDialog dialog = new AccountCheckSetupDataDialog();
            dialog.mTask = task;
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            CustomProgressDialog dialog = new CustomProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.account_setup_check_settings_retr_info_msg));
            dialog.setNegativeButton(getString(R.string.cancel_action), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCheck();
                    dismissAllowingStateLoss();
                }
            });
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancelCheck();
            super.onCancel(dialog);
        }

        private void cancelCheck() {
            if (mTask != null) {
                mTask.cancel();
            }
        }
    }
}
