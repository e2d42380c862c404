/*
 * Finishes adding an account: it sets the display name to the email address, saves it with the
 * sender name, refreshes the account backup, and may fetch a signature. It then asks the contact
 * cloud service to pull the account's contacts down, closes every screen on the login stack and
 * opens the mail activity. actionSetNames must run first, because it stores the setup data and
 * context that FinalSetupTask and finishActivity later read. The work runs on AsyncTask's serial
 * executor, so it waits behind any other task queued there.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.provider.AccountBackupRestore;
import com.velberia.email.service.ContactSyncCloudService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.MailAppProvider;

import java.util.Stack;

public class AccountSetupEng {
    /**
     * Static, so it is shared by every instance; finishActivity finishes every activity held here.
     */
    public static Stack<Activity> loginStack = new Stack<Activity>();

    private SetupData mSetupData;

    private Context mContext;

    private static final int REQUEST_SECURITY = 0;

    public void actionSetNames(final Activity fromActivity, final SetupData setupData) {
        mSetupData = setupData;
        mContext = fromActivity;
        onNext();
    }

    private void finishActivity() {
        // Clear the entire login stack
        while (!loginStack.isEmpty()) {
            try {
                loginStack.pop().finish();
            } catch (Exception e) {

            }
        }

        Account account = mSetupData.getAccount();
        // The new account is recorded as the last viewed one so the mail screen opens on it.
        if (account != null) {
            MailAppProvider.getInstance().setLastViewedAccount(
                    LoginPublicUtils.getUIAccount(mContext, account.mId).uri.toString());
        }

        Intent ii = new Intent(mContext, MailActivityEmail.class);
        // With CLEAR_TOP, if the mail activity is already in the task, the activities above it are
        // finished instead of a second copy being stacked.
        ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) mContext).startActivity(ii);
        ((Activity) mContext).finish();
    }

    private void onNext() {
        // getAccount must return an account here; setDisplayName is called on it directly.
        Account account = mSetupData.getAccount();
        // Finish setting up the account, and commit it to the database
        account.setDisplayName(account.mEmailAddress);
        new FinalSetupTask(account).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private class FinalSetupTask extends AsyncTask<Void, Void, Boolean> {
        private final Account mAccount;

        public FinalSetupTask(Account account) {
            mAccount = account;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ContentValues cv = new ContentValues();
            // Only the display and sender name columns are written by this update.
            cv.put("displayName", mAccount.getDisplayName());
            cv.put("senderName", mAccount.getSenderName());
            mAccount.update(mContext, cv);

            // Update the backup (side copy) of the accounts
            AccountBackupRestore.backup(mContext);

            if (mContext.getResources().getBoolean(R.bool.use_sync_account_signature)) {
                // The fetched signature is saved through its own update that carries just the
                // signature column.
                SignatureSyncService.getInstanc().executeFetch(mContext, mAccount.getEmailAddress(),
                        new SignatureSyncService.CallBack() {

                            @Override
                            public void fetchBack(String signature) {
                                ContentValues cv = new ContentValues();
                                cv.put("signature", signature);
                                mAccount.update(mContext, cv);
                            }

                        });
            }

            // the account's contacts kept in the cloud come down, as at each start of the app
            mContext.startService(new Intent(mContext, ContactSyncCloudService.class)
                    .putExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN,
                            ContactSyncCloudService.MSG_DOWN_FROM_CLOUD)
                    .putExtra(ContactSyncCloudService.EXTRAS_ACCOUNT_EMAIL,
                            mAccount.getEmailAddress()));

            return Account.isSecurityHold(mContext, mAccount.mId);
        }

        @Override
        protected void onPostExecute(Boolean securityRequired) {

            // A cancelled task skips finishActivity, so the login screens stay open.
            if ((!isCancelled())) {
                finishActivity();
            }
        }
    }

}
