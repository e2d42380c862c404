/*
 * Drives the login step of account setup for AccountSetupBasics. It reads what the user typed
 * through LoginCallback, enables or disables the proceed buttons as the address is validated, and
 * runs a background duplicate-account check. That check leads either to an automatic
 * AccountSettingCheckTask with a progress dialog or to manual setup, which fills the receive and
 * send HostAuth records and opens the incoming server settings. All account data goes into the
 * Account held by the shared SetupData. The constructor starts a lookup of the default account's
 * sender name, which getOwnerName later waits for. Static helpers build intents that relaunch
 * AccountSetupBasics in a given flow mode.
 */
package com.velberia.email.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSettingCheckTask;
import com.velberia.email.activity.setup.AccountSettings;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.activity.setup.DuplicateAccountDialogFragment;
import com.velberia.email.activity.setup.ForwardingIntent;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.activity.setup.LoginStatisicsStackHelp;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.callback.LoginCallback;
import com.velberia.email.data.AccountInfo;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.VendorPolicyLoader;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.EmailAsyncTask;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.Eas;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.LogUtils;

import java.net.URISyntaxException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class LoginController {
    /**
     * The setup activity itself. It is used as the Context and to finish or return a result, and
     * it is the same object as mLoginV2C.
     */
    private Activity mContext;

    /**
     * Source of the typed user name, password and protocol index, and the target for UI updates
     * such as button state and field colors.
     */
    private LoginCallback mLoginV2C;
    private SetupData mSetupData;

    private static final boolean ENTER_DEBUG_SCREEN = true; // SUPPRESS CHECKSTYLE

    public static final String EXTRA_FROM_SETTING = "EXTRA_FROM";

    public static final String EXTRA_SHOW_ACTIONBAR = "EXTRA_SHOW_ACTIONBAR";

    public static final String EXTRA_FLOW_MODE = "FLOW_MODE";
    public static final String EXTRA_FLOW_ACCOUNT_TYPE = "FLOW_ACCOUNT_TYPE";
    public static final String ACTION_CREATE_ACCOUNT = "CREATE_ACCOUNT";

    /**
     * Created in DuplicateCheckTask.onPostExecute when automatic setup starts; the checking dialog
     * is built around it.
     */
    AccountSettingCheckTask mAccountSettingCheckTask;
    public DuplicateAccountDialogFragment.AccountCheckSetupDataDialog mAccountCheckingDialog;

    /**
     * Started once in the constructor on a parallel executor; getOwnerName blocks on its result.
     */
    FutureTask<String> mOwnerLookupTask;

    public EmailAddressValidator mEmailValidator = new EmailAddressValidator();

    /**
     * Runs off the UI thread. It returns the sender name of the default account, picked with the
     * last-used account id as a hint, or null when there is no account (id -1) or it cannot be
     * restored.
     */
    private final Callable<String> mOwnerLookupCallable = new Callable<String>() {
        @Override
        public String call() {
            final Preferences prefs = Preferences.getPreferences(mContext);
            long defaultId = Account.getDefaultAccountId(mContext, prefs.getLastUsedAccountId());
            if (defaultId != -1) {
                Account acct = Account.restoreAccountWithId(mContext, defaultId);
                if (acct != null) {
                    return acct.getSenderName();
                }
            }
            return null;
        }
    };

    /**
     * ctx serves as both the Activity and the LoginCallback. Starting the owner lookup here lets
     * its result be ready, or nearly ready, by the time manual setup needs it.
     */
    public LoginController(AccountSetupBasics ctx, SetupData setupData) {
        this.mContext = ctx;
        mLoginV2C = ctx;
        this.mSetupData = setupData;
        mOwnerLookupTask = new FutureTask<String>(mOwnerLookupCallable);
        EmailAsyncTask.runAsyncParallel(mOwnerLookupTask);
    }

    /**
     * Counts text as valid only when it parses to exactly one address. fixText returns an empty
     * string, so AutoCompleteTextView clears invalid text when it applies the validator.
     */
    public class EmailAddressValidator implements AutoCompleteTextView.Validator {
        @Override
        public boolean isValid(CharSequence text) {
            Address[] a = Address.parse(text.toString());
            // Accept only text that parses to a single address
            return (a.length == 1);
        }

        @Override
        public CharSequence fixText(CharSequence invalidText) {
            return "";
        }
    }

    public String getDomain(String username) {
        String domain = "";
        try {
            domain = username.split("@")[1].trim();
        } catch (Exception e) {

        }
        return domain;
    }

    /**
     * Matches by substring in a fixed order, so "eas" wins over the others. "imap" gives 1 and an
     * unknown string gives -1. The codes 0 (pop), 1 (imap) and 2 (eas) are the ones
     * getProtocalString maps back to labels.
     */
    public int getAccountType(String emailType) {
        int accountType = -1;
        if (emailType.contains("eas")) {
            accountType = 2;
        } else if (emailType.contains("pop")) {
            accountType = 0;
        } else if (emailType.contains("imap")) {
            accountType = 1;
        }
        return accountType;
    }

    /**
     * Any code outside 0 to 2, including -1, falls back to the POP3 string.
     */
    public String getProtocalString(int protocol) {
        String protcalType = "";
        switch (protocol) {
            case 2:
                protcalType = mContext.getString(R.string.protocol_eas);
                break;
            case 0:
                protcalType = mContext.getString(R.string.protocol_pop3);
                break;
            case 1:
                protcalType = mContext.getString(R.string.protocol_imap);
                break;
            default:
                protcalType = mContext.getString(R.string.protocol_pop3);
                break;
        }
        return protcalType;
    }

    /**
     * Walks the provider list through next. A protocol of -1 matches anything and returns the
     * head; otherwise it returns the first provider whose accountType equals the code, or null at
     * the end of the list.
     */
    public static VendorPolicyLoader.Provider getFirstProviderByProtocal(VendorPolicyLoader.Provider head, int protocal) {
        if (head == null) {
            return null;
        }

        if (protocal == -1) {
            return head;
        }

        VendorPolicyLoader.Provider temp = head;
        do {
            if (protocal == temp.accountType) {
                return temp;
            }

            temp = temp.next;

        } while (temp != null);

        return null;
    }

    /**
     * Both HostAuth records are filled from URI strings before the name and address are applied.
     * If either string fails to parse, a toast is shown and populateSetupData is skipped. The
     * receive settings are already applied when only the send string fails.
     */
    public void forceCreateAccount(String uuid, String name, String inStr, String outStr) {


        Account account = mSetupData.getAccount();
        try {
            HostAuth recvAuth = account.getOrCreateHostAuthRecv(mContext);
            HostAuth.setHostAuthFromString(recvAuth, inStr);
            HostAuth sendAuth = account.getOrCreateHostAuthSend(mContext);
            HostAuth.setHostAuthFromString(sendAuth, outStr);
            populateSetupData(mSetupData, name, uuid);
        } catch (URISyntaxException e) {
            Toast.makeText(mContext, R.string.account_setup_username_password_toast, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The parameter shadows the field. uuid is stored as both the email address and the display
     * name, and then protocol defaults are applied.
     */
    public void populateSetupData(SetupData mSetupData, String name, String uuid) {
        Account account = mSetupData.getAccount();
        account.setSenderName(name);
        account.setEmailAddress(uuid);
        account.setDisplayName(uuid);
        setDefaultsForProtocol(mContext, account);
    }

    /**
     * Does nothing when the account has no receive HostAuth or that HostAuth has no protocol. The
     * delete policy changes only when the service offers local deletes.
     */
    public static void setDefaultsForProtocol(Context mContext, Account account) {
        String protocol = (account.mHostAuthRecv == null) ? null : account.mHostAuthRecv.mProtocol;
        if (protocol != null) {
            // "pop" is looked up under the protocol_pop3 string instead of its own value.
            if (protocol.equals("pop")) {
                protocol = mContext.getString(R.string.protocol_pop3);
            }

            EmailServiceUtils.EmailServiceInfo info = EmailServiceUtils.getServiceInfo(mContext, protocol);
            account.mSyncInterval = info.defaultSyncInterval;
            account.mSyncLookback = info.defaultLookback;
            if (info.offerLocalDeletes) {
                account.setDeletePolicy(info.defaultLocalDeletes);
            }
        }
    }

    /**
     * Hides the soft keyboard from each view's window; null entries in the array are skipped.
     */
    public void hidSoftInput(View[] views) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        if (null != imm) {
            for (View v : views) {
                if (null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

    }

    /**
     * Sets bit 0x80 of mFlags only when the support_smart_forward resource is true and the EAS
     * protocol version is at least 12.0, so "12.1" sets it and "2.5" does not. An unparseable
     * version throws IllegalArgumentException, which is logged and leaves the flags unchanged.
     */
    public void checkSmartForward(SetupData setup) {
        Account account = setup.getAccount();
        try {
            if (mContext.getResources().getBoolean(R.bool.support_smart_forward) &&
                    Eas.getProtocolVersionDouble(account.mProtocolVersion) >= 12.0) {
                account.mFlags |= 0x80;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(LogUtils.TAG, "wrong exchange protocolVersion");
        }
    }

    /**
     * Replaces only the receive protocol; the address, port and flags stay as they were.
     * Autodiscover services get CHECK_AUTODISCOVER; other services always check incoming and also
     * check outgoing when they use SMTP.
     */
    public void onProceedNext(VendorPolicyLoader.Provider mProvider, String proType) {

        final Account account = mSetupData.getAccount();
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(mContext);
        recvAuth.setConnection(proType, recvAuth.mAddress, recvAuth.mPort, recvAuth.mFlags);
        EmailServiceUtils.EmailServiceInfo info = EmailServiceUtils.getServiceInfo(mContext, proType);

        if (info.usesAutodiscover) {
            // This is exchange account, use 'auto discover'.
            mSetupData.setCheckSettingsMode(SetupData.CHECK_AUTODISCOVER);
        } else {
            int mode = SetupData.CHECK_INCOMING;
            if (info.usesSmtp) {
                mode |= SetupData.CHECK_OUTGOING;
            }
            mSetupData.setCheckSettingsMode(mode);
        }
        recvAuth.mLogin += "@" + recvAuth.mAddress;

        setDefaultsForProtocol(mContext, account);

        if ((mContext instanceof Activity)) {
            AccountSetupServer.actionIncomingSettings(mContext, mSetupData, mProvider);
        }

    }

    /**
     * Sends SetupData with flow mode 7. addFlags keeps any flags already on the intent, while the
     * sibling helpers use setFlags and replace them.
     */
    public static void actionAccountCreateFinishedWithResult(Activity fromActivity) {
        final Intent i = new ForwardingIntent(fromActivity, AccountSetupBasics.class);
        final SetupData data = new SetupData(7);
        i.putExtra("com.android.email.setupdata", data);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Carries the finished account in SetupData with flow mode 6 and clears activities above
     * AccountSetupBasics.
     */
    public static void actionAccountCreateFinished(Activity fromActivity, Account account) {
        final Intent i = new Intent(fromActivity, AccountSetupBasics.class);
        final SetupData data = new SetupData(6, account);
        i.putExtra("com.android.email.setupdata", data);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Records the new account as last viewed through its UI account URI, then notifies any pending
     * AccountInf callback once and clears it. Flow mode 8 hands off to
     * actionAccountCreateFinishedWithResult; any other nonzero mode goes to the account flow; mode
     * 0 sets RESULT_OK when at least one account exists. The activity is finished in every branch.
     */
    public void finishActivity() {
        final Account account = mSetupData.getAccount();

        MailAppProvider
                .getInstance()
                .setLastViewedAccount(
                        LoginPublicUtils.getUIAccount(mContext, account.mId).uri
                                .toString());
        if (mSetupData.getAccountInf() != null) {
            mSetupData.getAccountInf().changeAccountCallBack(mContext.getApplicationContext(), mSetupData.getmUiAccount());
            mSetupData.setAccountInf(null);
        }

        if (mSetupData.getFlowMode() == 8) {
            // Return to the caller
            actionAccountCreateFinishedWithResult(mContext);

        } else if (mSetupData.getFlowMode() != 0) {
            actionAccountCreateFinishedAccountFlow(mContext);
        } else {
            Account _a = mSetupData.getAccount();
            if (_a != null && EmailContent.count(mContext, Account.CONTENT_URI) >= 1) {
                mContext.setResult(mContext.RESULT_OK);
            }

        }
        mContext.finish();
    }

    /**
     * Relaunches AccountSetupBasics with SetupData flow mode 5, clearing activities above it.
     */
    public static void actionAccountCreateFinishedAccountFlow(
            Activity fromActivity) {
        final Intent i = new ForwardingIntent(fromActivity, AccountSetupBasics.class);
        final SetupData data = new SetupData(5);
        i.putExtra("com.android.email.setupdata", data);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Flow mode 0 passed as an intent extra, with the action bar requested.
     */
    public static void actionNewAccount(Activity fromActivity) {
        final Intent i = new Intent(fromActivity, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 0);
        i.putExtra(EXTRA_SHOW_ACTIONBAR, true);
        fromActivity.startActivity(i);
    }

    /**
     * Flow mode 8 sent without a request code, so no result comes back to fromActivity.
     */
    public static void actionNewAccountWithResult(Activity fromActivity) {
        final Intent i = new ForwardingIntent(fromActivity, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 8);
        fromActivity.startActivity(i);
    }

    public static void actionNewAccountWithResult4Result(Activity fromActivity, int requestCode) {
        actionNewAccountWithResult4Result(fromActivity, requestCode, false);
    }

    /**
     * EXTRA_FROM_SETTING is added only when isHandleReorder is true; the result comes back under
     * requestCode.
     */
    public static void actionNewAccountWithResult4Result(Activity fromActivity, int requestCode, boolean isHandleReorder) {
        Intent intent = new Intent(fromActivity, AccountSetupBasics.class);
        if (isHandleReorder) {
            intent.putExtra(EXTRA_FROM_SETTING, true);
        }
        intent.putExtra(EXTRA_FLOW_MODE, 8);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only builds the intent; the caller starts it. It uses flow mode 1 and carries the account
     * manager type.
     */
    public static Intent actionGetCreateAccountIntent(Context context, String accountManagerType) {
        Intent i = new Intent(context, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 1);
        i.putExtra(EXTRA_FLOW_ACCOUNT_TYPE, accountManagerType);
        return i;
    }

    /**
     * Overwrites loginStack with errorType only when the call is not from settings and the current
     * value is nonzero, so a zero stack stays zero.
     */
    public static void linkLogin(boolean isFromSettting, int errorType) {
        if (!isFromSettting && LoginStatisicsStackHelp.loginStack != 0) {
            LoginStatisicsStackHelp.loginStack = errorType;
        }
    }

    public static void updateData(int opIndex) {
    }

    public void onManualSetup(final boolean editMode, VendorPolicyLoader.Provider mProvider) {
        KingsoftAgent.onEventHappened("WPSMAIL_H16");
        String userName = mLoginV2C.getUserName();
        String passward = mLoginV2C.getPasswd();
        String userPart = "";
        String domainPart = "";
        String[] split = userName.split("@");
        if (2 == split.length) {
            userPart = split[0].trim();
            domainPart = split[1].trim();
        }
        if (ENTER_DEBUG_SCREEN && "d@d.d".equals(userName) && "debug".equals(passward)) {
            mLoginV2C.clearEdit();
            AccountSettings.actionSettingsWithDebug(mContext);
        } else {
            // Both records get the same login, password and domain host, with port -1 and flags 0.
            // The protocol is null here; onProceedNext sets the receive protocol from the selected
            // index.
            Account account = mSetupData.getAccount();
            HostAuth recvAuth = account.getOrCreateHostAuthRecv(mContext);
            recvAuth.setLogin(userPart, passward);
            // set protocol
            final String protocol = null;
            recvAuth.setConnection(protocol, domainPart, -1, 0);
            HostAuth sendAuth = account.getOrCreateHostAuthSend(mContext);
            sendAuth.setLogin(userPart, passward);
            sendAuth.setConnection(protocol, domainPart, -1, 0);
            // getOwnerName may block until the background sender-name lookup finishes.
            populateSetupData(mSetupData, getOwnerName(), userName);
            mSetupData.setAllowAutodiscover(editMode);
            String protocalClick = getProtocalString(mLoginV2C.getSelectIndex());
            onProceedNext(mProvider, protocalClick);
        }
    }

    /**
     * Waits for the lookup started in the constructor. Interruption or a failure inside the lookup
     * leaves the result null.
     */
    public String getOwnerName() {
        String owner = null;
        try {
            owner = mOwnerLookupTask.get();
        } catch (InterruptedException e) {
            // Don't set the owner
        } catch (ExecutionException e) {
            // Don't set the owner
        }
        return owner;
    }

    /**
     * color only controls whether the field's color and background are updated: empty or fully
     * valid input gets the normal style, anything else the error style. The proceed buttons are
     * enabled only when the address is fully valid and both fields are non-empty; a half-valid
     * address still leaves them disabled.
     */
    public void loginValidbyHua(boolean color) {
        String email = mLoginV2C.getUserName();
        boolean bValid = Address.isValidAddress(email);
        boolean bValidHalf = Address.isValidAddressHalf(email);
        // A space anywhere makes the address invalid even when the parser accepts it.
        if (-1 != email.indexOf(" ")) {
            bValid = false;
        }
        mEmailValidator.isValid(email);
        if (email.equals("") || bValid) {
            if (color) {
                mLoginV2C.setUserNameColor(mContext.getResources().getColor(R.color.login_tv_color));
                mLoginV2C.setUserNameBackground(mContext.getResources().getDrawable(R.drawable.custom_account_setup_bg));
            }
        } else {
            if (color) {
                mLoginV2C.setUserNameColor(mContext.getResources().getColor(R.color.err_action_bg));
                mLoginV2C.setUserNameBackground(mContext.getResources().getDrawable(R.drawable.custom_account_setup_bg_red));
            }
        }
        if ((!bValid) && (!bValidHalf)) {
            mLoginV2C.onEnableProceedButtons(false);
        } else {
            if (bValid) {
                if (TextUtils.isEmpty(mLoginV2C.getUserName()) || TextUtils.isEmpty(mLoginV2C.getPasswd())) {
                    mLoginV2C.onEnableProceedButtons(false);
                } else {
                    mLoginV2C.onEnableProceedButtons(true);
                }
            } else {
                mLoginV2C.onEnableProceedButtons(false);
            }
        }
        // Clearing the address also clears the password.
        if (email.equals("")) {
            mLoginV2C.clearPasswd();
        }
    }

    /**
     * Checks for an existing account first; autoSetup is always true on this path.
     */
    public void login(int mProtocol, VendorPolicyLoader.Provider mProvider, AccountInfo info) {
        String mInputUserName = mLoginV2C.getUserName();
        String mInputPasswd = mLoginV2C.getPasswd();
        new DuplicateCheckTask(mInputUserName, true, mInputPasswd, mProvider, mProtocol, info).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startCheckTask(int mProtocol, VendorPolicyLoader.Provider mProvider, AccountInfo info) {
        String mInputUserName = mLoginV2C.getUserName();
        String mInputPasswd = mLoginV2C.getPasswd();
        new DuplicateCheckTask(mInputUserName, true, mInputPasswd, mProvider, mProtocol, info).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocks the next button from construction until the task finishes or is cancelled, so a
     * second check cannot start meanwhile. It must be created on the UI thread because its
     * constructor touches the UI.
     */
    private class DuplicateCheckTask extends AsyncTask<Void, Void, String> {
        private final String mCheckAddress;
        private final boolean mAutoSetup;
        // for AccountSetingCheckTask
        private String mPassword;
        int mProtocol;

        AccountInfo info;

        private VendorPolicyLoader.Provider mProvider;

        public DuplicateCheckTask(String checkAddress, boolean autoSetup, String inputPassWard, VendorPolicyLoader.Provider mInputProvider, int inputProtocol, AccountInfo _info) {
            mCheckAddress = checkAddress;
            mProvider = mInputProvider;
            mLoginV2C.setNextButtonInhibit(true);
            info = _info;
            mAutoSetup = autoSetup;
            mPassword = inputPassWard;
            mProtocol = inputProtocol;
        }

        @Override
        protected String doInBackground(Void... params) {
            // When AccountInfo is supplied the lookup is skipped, and the null result is treated
            // as no duplicate.
            if (info == null) {
                return Utility.findExistingAccount(mContext, null, mCheckAddress);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String duplicateAccountName) {
            mLoginV2C.setNextButtonInhibit(false);
            // When getLifeStatus returns true, the result is dropped after the button is
            // re-enabled.
            if (!mLoginV2C.getLifeStatus()) {
                if (duplicateAccountName != null) {
                    // Shows the name of the matching existing account for 2000 ms and goes no
                    // further.
                    Utility.showToast(mContext, mContext.getString(R.string.account_duplicate_dlg_message_fmt,duplicateAccountName,0), 2000);
                } else {
                    if (mAutoSetup) {
                        // mContext is cast to AccountSetupBasics and to CheckAccountResult, so the
                        // setup activity must be both.
                        mAccountSettingCheckTask = new AccountSettingCheckTask(mCheckAddress, mPassword,
                                mProtocol, mProvider, (AccountSetupBasics)mContext);
                        mAccountSettingCheckTask.setCheckAccountResult((AccountSettingCheckTask.CheckAccountResult) mContext);
                        // A true result from excute shows a dialog tied to the task; false falls
                        // back to manual setup in edit mode.
                        if (mAccountSettingCheckTask.excute()) {
                            mAccountCheckingDialog = DuplicateAccountDialogFragment.AccountCheckSetupDataDialog
                                    .newInstance(mAccountSettingCheckTask);
                            mAccountCheckingDialog.show(mContext.getFragmentManager(),
                                    "AccountCheckSetupDataDialog");
                        } else {
                            onManualSetup(true, mProvider);
                        }
                    } else {
                        onManualSetup(true, mProvider);
                    }
                }
            }
        }
        /**
         * Cancellation re-enables the next button and does not start any setup.
         */
        @Override
        protected void onCancelled(String result) {
            mLoginV2C.setNextButtonInhibit(false);
            LogUtils.d(LogUtils.TAG, "DuplicateCheckTask cancelled (AccountSetupBasics)");
        }
    }

}
