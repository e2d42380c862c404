package com.velberia.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.callback.LoginCallback;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.controller.LoginController;
import com.velberia.email.data.AccountInfo;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.VendorPolicyLoader;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * The login screen of setup: an address, a password and the protocol. Next looks up the domain's
 * server settings (the domain_config table, the config fetch, then the settings the app ships),
 * checks them against the servers through LoginController, and goes on to the options; a failed
 * check shows the error dialog, from which manual setup starts.
 */
public class AccountSetupBasics extends Activity implements LoginCallback,
        AccountSettingCheckTask.CheckAccountResult, AccountCheckSettingsFragment.Callbacks,
        SetupData.SetupDataContainer {
    static final int REQUEST_PHONE_STATE = 1000;

    private SetupData mSetupData;
    private AccountInfo mInfo;
    private LoginController mLoginController;
    private AutoGetDomainSetupData mDomainLookup;
    private VendorPolicyLoader.Provider mProvider;
    private String mProviderDomain;
    private boolean mLoginPending;
    private boolean mNextInhibit;
    private boolean mNextEnabled;
    private boolean mPaused;

    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private RadioGroup mProtocolView;
    private Button mNextButton;

    private final NetworkTrafficAlertDialog.DlgCallback mTrafficCallback =
            new NetworkTrafficAlertDialog.DlgCallback() {
                @Override
                public void onNegativeCallback() {
                    finish();
                }

                @Override
                public void onPositiveCallback(boolean disable) {
                    // The notice stays off once the user has agreed without asking to see it again
                    getSharedPreferences(Preferences.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                            .putBoolean("show_network_traffic_tips", !disable).commit();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        SetupData data = intent.getParcelableExtra(AccountSetupActivity.EXTRA_SETUP_DATA);
        if (data != null) {
            // The end of a setup flow comes back here (CLEAR_TOP) to leave the way it came in
            switch (data.getFlowMode()) {
                case 5:
                    finish();
                    return;
                case 6:
                    Intent main = new Intent(this, MailActivityEmail.class);
                    main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                    finish();
                    return;
                case 7:
                    setResult(RESULT_OK);
                    finish();
                    return;
                default:
                    mSetupData = data;
            }
        } else {
            mSetupData = new SetupData(intent.getIntExtra(LoginController.EXTRA_FLOW_MODE, 0),
                    intent.getStringExtra(LoginController.EXTRA_FLOW_ACCOUNT_TYPE));
            AccountAuthenticatorResponse response = intent.getParcelableExtra(
                    AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
            mSetupData.setAccountAuthenticatorResponse(response);
        }
        AccountSetupEng.loginStack.push(this);
        setContentView(R.layout.account_setup_basics);
        mEmailView = (AutoCompleteTextView) findViewById(R.id.account_email);
        mPasswordView = (EditText) findViewById(R.id.account_password);
        mProtocolView = (RadioGroup) findViewById(R.id.accountTypes);
        mNextButton = (Button) findViewById(R.id.next);
        mProtocolView.check(mProtocolView.getChildAt(1).getId());
        mLoginController = new LoginController(this, mSetupData);
        mEmailView.setValidator(mLoginController.mEmailValidator);
        mDomainLookup = new AutoGetDomainSetupData(this,
                new AutoGetDomainSetupData.GetdomainSetupDataCallBack() {
                    @Override
                    public void onCallBack(String domain, VendorPolicyLoader.Provider provider) {
                        onDomainSettings(domain, provider);
                    }
                });

        mInfo = AccountInfo.createAccountInfoByIntent(intent);
        if (mInfo != null) {
            // Logging an existing account in again: its address, password and protocol are given
            mSetupData.setAccountInf(mInfo);
            mSetupData.setmUiAccount(LoginPublicUtils.getUIAccount(this, mInfo.mId));
            mEmailView.setText(mInfo.name);
            mPasswordView.setText(mInfo.password);
            if (mInfo.protocal != null) {
                int type = mLoginController.getAccountType(mInfo.protocal);
                if (type >= 0) {
                    mProtocolView.check(mProtocolView.getChildAt(type).getId());
                }
            }
        } else {
            String domain = intent.getStringExtra("ksdomain");
            if ("exchange".equals(domain)) {
                mProtocolView.check(mProtocolView.getChildAt(2).getId());
            } else if (domain != null && domain.contains(".")) {
                mEmailView.setText("@" + domain);
                mEmailView.setSelection(0);
            }
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onFieldsChanged();
            }
        };
        mEmailView.addTextChangedListener(watcher);
        mPasswordView.addTextChangedListener(watcher);
        findViewById(R.id.account_password_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hidden = mPasswordView.getTransformationMethod()
                        instanceof PasswordTransformationMethod;
                mPasswordView.setTransformationMethod(hidden
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        onFieldsChanged();

        if (savedInstanceState == null
                && Preferences.getPreferences(this).isShowNetworkTrafficTipsAgain()) {
            // Its buttons reach this screen's callback through the owner activity
            NetworkTrafficAlertDialog notice = new NetworkTrafficAlertDialog(this);
            notice.setOwnerActivity(this);
            notice.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    private void onFieldsChanged() {
        mLoginController.loginValidbyHua(true);
        String domain = mLoginController.getDomain(getUserName());
        if (domain.contains(".") && !domain.equalsIgnoreCase(mProviderDomain)) {
            mProvider = null;
            mProviderDomain = null;
            mDomainLookup.excute(domain);
        }
    }

    /**
     * The domain's settings from the domain_config table or the config fetch; when neither has
     * them, the ones the app ships.
     */
    private void onDomainSettings(String domain, VendorPolicyLoader.Provider provider) {
        if (!domain.equalsIgnoreCase(mLoginController.getDomain(getUserName()))) {
            return;
        }
        if (provider == null) {
            provider = VendorPolicyLoader.findProviderForDomain(this, domain);
        }
        mProvider = provider;
        mProviderDomain = domain;
        if (provider != null && provider.accountType >= 0 && provider.accountType <= 2) {
            mProtocolView.check(mProtocolView.getChildAt(provider.accountType).getId());
        }
        if (mLoginPending) {
            mLoginPending = false;
            mLoginController.login(getSelectIndex(), mProvider, mInfo);
        }
    }

    private void onNext() {
        String email = getUserName();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(getPasswd())
                || !com.velberia.emailcommon.mail.Address.isValidAddress(email)) {
            com.velberia.emailcommon.utility.Utility.showToast(this,
                    R.string.account_setup_username_password_toast, 2000);
            return;
        }
        mLoginController.hidSoftInput(new View[] { mEmailView, mPasswordView });
        LoginStatisicsStackHelp.loginStack = 1;
        String domain = mLoginController.getDomain(email);
        if (domain.equalsIgnoreCase(mProviderDomain)) {
            mLoginController.login(getSelectIndex(), mProvider, mInfo);
        } else {
            mLoginPending = true;
            mDomainLookup.excute(domain);
        }
    }

    public NetworkTrafficAlertDialog.DlgCallback getNetworkTrafficAlertDialogCallback() {
        return mTrafficCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode == REQUEST_PHONE_STATE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mTrafficCallback.onPositiveCallback(true);
        }
    }

    /** Manual server setup, from the error dialog of a failed check. */
    public void onManualSetup(boolean allowAutodiscover) {
        mLoginController.onManualSetup(allowAutodiscover, mProvider);
    }

    @Override
    public SetupData getSetupData() {
        return mSetupData;
    }

    @Override
    public void setSetupData(SetupData setupData) {
        mSetupData = setupData;
    }

    /**
     * The end of the auto-setup check: null (or a security policy, 7) means one provider's
     * servers accepted the login, and that provider's settings go on to the options.
     */
    @Override
    public void onResult(SetupData setupData, MessagingException result,
            LoginServiceErrProm.LSEBean lseBean) {
        if (mLoginController.mAccountCheckingDialog != null) {
            mLoginController.mAccountCheckingDialog.dismissAllowingStateLoss();
            mLoginController.mAccountCheckingDialog = null;
        }
        if (mPaused || isFinishing()) {
            return;
        }
        if (result == null || result.getExceptionType() == 7) {
            setupData.setAccountInf(mSetupData.getAccountInf());
            setupData.setmUiAccount(mSetupData.getmUiAccount());
            setupData.setAccountAuthenticatorResponse(mSetupData.getAccountAuthenticatorResponse());
            mLoginController.populateSetupData(setupData, mLoginController.getOwnerName(),
                    getUserName());
            mLoginController.checkSmartForward(setupData);
            AccountSetupOptionsController.actionOptions(this, setupData);
        } else {
            if (lseBean == null || TextUtils.isEmpty(lseBean.errMessage)) {
                lseBean = AccountCheckSettingsFragment.getErrorString(this, result, setupData);
            }
            LoginDialogFactory.MultiThreadErrorDialog.newInstance(this, this, lseBean, setupData)
                    .show(getFragmentManager(), LoginDialogFactory.MultiThreadErrorDialog.TAG);
        }
    }

    /** The error dialog's buttons: back to the form (1) to edit the address or password. */
    @Override
    public void onCheckSettingsComplete(int result, SetupData setupData) {
        if (result == 1) {
            mPasswordView.requestFocus();
        }
    }

    @Override
    public void onAutoDiscoverComplete(int result, SetupData setupData) {
    }

    @Override
    public void onEnableProceedButtons(boolean enable) {
        mNextEnabled = enable;
        mNextButton.setEnabled(enable && !mNextInhibit);
    }

    /** 0 POP3, 1 IMAP, 2 Exchange: the order of the protocol buttons. */
    @Override
    public int getSelectIndex() {
        return mProtocolView.indexOfChild(findViewById(mProtocolView.getCheckedRadioButtonId()));
    }

    /** True once the screen is no longer in front: a check that ends then changes nothing. */
    @Override
    public boolean getLifeStatus() {
        return mPaused || isFinishing();
    }

    @Override
    public String getUserName() {
        return mEmailView.getText().toString().trim();
    }

    @Override
    public String getPasswd() {
        return mPasswordView.getText().toString();
    }

    @Override
    public void setUserNameColor(int color) {
        mEmailView.setTextColor(color);
    }

    @Override
    public void setUserNameBackground(Drawable drawable) {
        mEmailView.setBackground(drawable);
    }

    @Override
    public void clearEdit() {
        mEmailView.setText("");
        mPasswordView.setText("");
    }

    @Override
    public void clearPasswd() {
        if (mPasswordView.length() > 0) {
            mPasswordView.setText("");
        }
    }

    @Override
    public void setNextButtonInhibit(boolean inhibit) {
        mNextInhibit = inhibit;
        mNextButton.setEnabled(mNextEnabled && !inhibit);
    }
}
