package com.velberia.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.data.AccountInfo;

/**
 * The state of one run of account setup, handed from screen to screen as the
 * "com.android.email.setupdata" extra: the flow mode, the account being built, the typed user name
 * and password, and what the settings check is to do.
 * <p>Flow modes: 0 normal, 1 from the system account settings, 3 edit (password change), 4 create
 * from the system, 5 back to the caller, 6 back to the mail list, 7 back with "no accounts",
 * 8 return a result.
 */
public class SetupData implements Parcelable {
    /** Check modes of the settings check, as bits: incoming, outgoing, autodiscover. */
    public static final int CHECK_INCOMING = 1;
    public static final int CHECK_OUTGOING = 2;
    public static final int CHECK_AUTODISCOVER = 4;

    /** Activities that hold the SetupData of their setup flow. */
    public interface SetupDataContainer {
        SetupData getSetupData();

        void setSetupData(SetupData setupData);
    }

    private int mFlowMode;
    private String mFlowAccountType;
    private Account mAccount;
    private String mUsername;
    private String mPassword;
    private int mCheckSettingsMode;
    private boolean mAllowAutodiscover = true;
    private Policy mPolicy;
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
    private AccountInfo mAccountInf;
    private com.velberia.mail.providers.Account mUiAccount;

    public SetupData(int flowMode) {
        mFlowMode = flowMode;
        mAccount = new Account();
    }

    public SetupData(int flowMode, String accountType) {
        this(flowMode);
        mFlowAccountType = accountType;
    }

    public SetupData(int flowMode, Account account) {
        mFlowMode = flowMode;
        mAccount = account;
    }

    public int getFlowMode() {
        return mFlowMode;
    }

    public String getFlowAccountType() {
        return mFlowAccountType;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public int getCheckSettingsMode() {
        return mCheckSettingsMode;
    }

    public void setCheckSettingsMode(int checkSettingsMode) {
        mCheckSettingsMode = checkSettingsMode;
    }

    public boolean isAllowAutodiscover() {
        return mAllowAutodiscover;
    }

    public void setAllowAutodiscover(boolean allowAutodiscover) {
        mAllowAutodiscover = allowAutodiscover;
    }

    public Policy getPolicy() {
        return mPolicy;
    }

    /** A policy from the server puts the account on security hold until it is applied. */
    public void setPolicy(Policy policy) {
        mPolicy = policy;
        if (policy != null) {
            mAccount.mFlags |= Account.FLAGS_SECURITY_HOLD;
        }
    }

    public AccountAuthenticatorResponse getAccountAuthenticatorResponse() {
        return mAccountAuthenticatorResponse;
    }

    public void setAccountAuthenticatorResponse(AccountAuthenticatorResponse response) {
        mAccountAuthenticatorResponse = response;
    }

    /** The account being logged in again, when setup was started for one (else null). */
    public AccountInfo getAccountInf() {
        return mAccountInf;
    }

    public void setAccountInf(AccountInfo accountInf) {
        mAccountInf = accountInf;
    }

    /** The UI account of getAccountInf(), whose system account is dropped when setup ends. */
    public com.velberia.mail.providers.Account getmUiAccount() {
        return mUiAccount;
    }

    public void setmUiAccount(com.velberia.mail.providers.Account uiAccount) {
        mUiAccount = uiAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFlowMode);
        dest.writeString(mFlowAccountType);
        dest.writeParcelable(mAccount, flags);
        dest.writeString(mUsername);
        dest.writeString(mPassword);
        dest.writeInt(mCheckSettingsMode);
        dest.writeInt(mAllowAutodiscover ? 1 : 0);
        dest.writeParcelable(mPolicy, flags);
        dest.writeParcelable(mAccountAuthenticatorResponse, flags);
        dest.writeParcelable(mAccountInf, flags);
        dest.writeParcelable(mUiAccount, flags);
    }

    private SetupData(Parcel in) {
        ClassLoader loader = SetupData.class.getClassLoader();
        mFlowMode = in.readInt();
        mFlowAccountType = in.readString();
        mAccount = in.readParcelable(loader);
        mUsername = in.readString();
        mPassword = in.readString();
        mCheckSettingsMode = in.readInt();
        mAllowAutodiscover = in.readInt() == 1;
        mPolicy = in.readParcelable(loader);
        mAccountAuthenticatorResponse = in.readParcelable(loader);
        mAccountInf = in.readParcelable(loader);
        mUiAccount = in.readParcelable(loader);
    }

    public static final Parcelable.Creator<SetupData> CREATOR = new Parcelable.Creator<SetupData>() {
        @Override
        public SetupData createFromParcel(Parcel in) {
            return new SetupData(in);
        }

        @Override
        public SetupData[] newArray(int size) {
            return new SetupData[size];
        }
    };
}
