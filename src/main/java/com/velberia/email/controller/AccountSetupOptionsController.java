/*
 * Drives the final options step of account setup for one Activity and its SetupData.
 * optionsComplete answers any pending account authenticator and commits the account. It then
 * either opens the security-policy screen when the account is on security hold, or saves in the
 * background and asks the service to sync the folder list. Saving commits settings, enables
 * services, starts the protocol's service and sets names on an AsyncTask. Helpers show a protocol
 * tip, an error dialog and a progress dialog, and actionOptions launches the options screen with
 * the setup data.
 */
package com.velberia.email.controller;

import android.accounts.AccountAuthenticatorResponse;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.service.EmailServiceProxy;
import com.velberia.email.R;
import com.velberia.email.activity.UiUtilities;
import com.velberia.email.activity.setup.AccountSecurity;
import com.velberia.email.activity.setup.AccountSettingsUtils;
import com.velberia.email.activity.setup.AccountSetupEng;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.activity.setup.CustomProgressDialog;
import com.velberia.email.activity.setup.ForwardingIntent;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.VendorPolicyLoader;

import java.lang.reflect.Field;

public class AccountSetupOptionsController {
    /**
     * Used for views, strings, dialogs and starting screens; the error dialog's button finishes
     * it.
     */
    private Activity mContext;
    /**
     * Every method reads the account under setup from here and changes that same object.
     */
    private SetupData mSetupData;

    public AccountSetupOptionsController(Activity context, SetupData setupData) {
        mContext = context;
        mSetupData = setupData;
    }

    public void setEndTips() {
        // The tip follows the receive protocol: "pop3" and "eas" have their own tips, and any
        // other protocol gets the IMAP tip. Any exception, such as a missing view or a null
        // account or protocol, is swallowed, so the tip is simply left unset.
        try {
            TextView account_options_tips_tv = (TextView) UiUtilities
                    .getView(mContext, R.id.account_options_tips_tv);
            Account account = mSetupData.getAccount();
            String protocol = account.mHostAuthRecv.mProtocol;
            int tips = R.string.preference_imap_tips;
            if (protocol.equals("pop3")) {
                tips = R.string.preference_pop_tips;
            } else if (protocol.equals("eas")) {
                tips = R.string.preference_eas_tips;
            }
            account_options_tips_tv.setText(tips);
        } catch (Exception e) {
            // Ignore
        }
    }

    public void showErrorDialog(final int msgResId, final Object... args) {
        // Posted to the UI thread so it may be called from a background thread. msgResId is
        // formatted with args, so a message with one placeholder needs one argument.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                BaseDialog dialog = new BaseDialog(mContext);
                dialog.setCancelable(true);
                dialog.setTitleText(mContext.getString(R.string.account_setup_failed_dlg_title))
                        .setMessage(mContext.getString(msgResId, args))
                        .setPositiveButton(
                                mContext.getString(R.string.account_setup_failed_dlg_edit_details_action),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The single button finishes the activity, which returns
                                        // to the previous screen.
                                        mContext.finish();
                                    }
                                }).show();
            }
        });
    }

    public void saveAccountAndFinish(final boolean clearHold) {
        // The work runs in doInBackground, off the UI thread. Clearing the hold before
        // commitSettings means the stored account no longer carries FLAGS_SECURITY_HOLD. With
        // clearHold false, the flag is committed as it is. The service is started only after
        // services are enabled.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Account account = mSetupData.getAccount();
                if (clearHold) {
                    account.mFlags &= ~Account.FLAGS_SECURITY_HOLD;
                }
                AccountSettingsUtils.commitSettings(mContext, account);
                MailActivityEmail.setServicesEnabledSync(mContext);
                EmailServiceUtils.startService(mContext,
                        account.mHostAuthRecv.mProtocol);
                new AccountSetupEng().actionSetNames(mContext, mSetupData);
                return null;
            }

        };
        asyncTask.execute();
    }

    /**
     * Runs the same steps as saveAccountAndFinish with clearHold always true. Being static, it
     * lets a caller without a controller pass the Activity and SetupData directly.
     */
    public static void saveAccountAndFinish2(final Activity ac,
            final SetupData mSetupData) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Activity context = ac;

                Account account = mSetupData.getAccount();
                account.mFlags &= ~Account.FLAGS_SECURITY_HOLD;

                AccountSettingsUtils.commitSettings(context, account);
                MailActivityEmail.setServicesEnabledSync(context);
                EmailServiceUtils.startService(context,
                        account.mHostAuthRecv.mProtocol);
                new AccountSetupEng().actionSetNames(context, mSetupData);
                return null;
            }

        };
        asyncTask.execute();

    }

    private void setNickName(boolean isNeedShowToast) {
    }

    public void optionsComplete() {
        AccountAuthenticatorResponse authenticatorResponse = mSetupData
                .getAccountAuthenticatorResponse();
        // The authenticator response is answered once with a null result and then dropped, so a
        // second call does not answer it again.
        if (authenticatorResponse != null) {
            authenticatorResponse.onResult(null);
            mSetupData.setAccountAuthenticatorResponse(null);
        }

        Account account = mSetupData.getAccount();

        // Bit 0x10 is cleared and committed first; the security-hold test below reads the same
        // in-memory flags after this commit.
        account.mFlags &= ~0x10;
        AccountSettingsUtils.commitSettings(mContext, account);

        // If the user has security policies, require that they are activated
        if ((account.mFlags & Account.FLAGS_SECURITY_HOLD) != 0) {
            Intent intent = AccountSecurity.actionUpdateSecurityIntent(
                    mContext, account.mId, false);
            // Request code 1. On this path the account stays committed with the hold bit still
            // set.
            mContext.startActivityForResult(intent, 1);
        } else {
            // saveAccountAndFinish only starts an AsyncTask, so the folder-list request below can
            // reach the service before the background commit finishes.
            saveAccountAndFinish(true);
            // Initiate the initial folder sync
            EmailServiceProxy proxy = EmailServiceUtils.getServiceForAccount(
                    mContext, account.mId);
            try {
                // A RemoteException is ignored, so the folder list is left unsynced and no error
                // is shown.
                proxy.updateFolderList(account.mId);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Public so callers can dismiss the progress dialog; showCreateAccountDialog replaces it on
     * each call.
     */
    public CustomProgressDialog mCreateAccountDialog = null;

    public void showCreateAccountDialog() {
        // A dialog that is still showing is dismissed first, so this controller has at most one
        // progress dialog visible at a time.
        if (mCreateAccountDialog != null && mCreateAccountDialog.isShowing()) {
            mCreateAccountDialog.dismiss();
            mCreateAccountDialog = null;
        }

        mCreateAccountDialog = new CustomProgressDialog(mContext);
        mCreateAccountDialog.setIndeterminate(true);
        mCreateAccountDialog.setCanceledOnTouchOutside(false);
        mCreateAccountDialog.setMessage(mContext
                .getString(R.string.account_setup_creating_account_msg));
        mCreateAccountDialog.setNoButton();
        mCreateAccountDialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller. Only
     * message 1001 does any work; both IMPUSH codes and every other code fall through with no
     * effect.
     */
    private Handler handler = new Handler() {
        private static final int MSG_IMPUSH_OK = 0x2712;
        private static final int MSG_IMPUSH_ERROR = 0x2711;

        // Read only by message 1001, which always resets it to null afterwards.
        private DialogInterface di;

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1001:
                Toast.makeText(mContext, R.string.account_name_toast,
                        Toast.LENGTH_LONG).show();
                // Force the dialog's private mShowing flag back on
                try {
                    if (di != null) {
                        // Through reflection, looks up mShowing on the dialog's superclass and
                        // sets it true, so the dialog counts as showing again. A missing field or
                        // an access failure is printed and ignored.
                        Field field = di.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(di, true);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared whether or not the reflection succeeded.
                    di = null;
                }
                break;
            case MSG_IMPUSH_ERROR:
                break;
            case MSG_IMPUSH_OK:
                break;
            default:
                break;
            }
        }
    };

    public static void actionOptions(Activity fromActivity, SetupData setupData) {
        // Launches the options screen with no vendor provider.
        actionOptions(fromActivity, setupData, null);
    }

    public static void actionOptions(Activity fromActivity,
            SetupData setupData, VendorPolicyLoader.Provider provider) {
        // The setup data travels under "com.android.email.setupdata"; a provider, when given, is
        // added as the serializable extra CONFIG_PROVIDER.
        Intent i = new ForwardingIntent(fromActivity,
                AccountSetupOptions.class);
        i.putExtra("com.android.email.setupdata", setupData);
        if (provider != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONFIG_PROVIDER", provider);
            i.putExtras(bundle);
        }
        fromActivity.startActivity(i);
    }
}
