package com.velberia.email.activity.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.VendorPolicyLoader;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AccountSettingCheckTask {
    private AccountSetupBasics mActivity;
    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory("AccountCheckTask");
    int mProtocol;
    private String email, password;
    VendorPolicyLoader.Provider mProviderHead, suggestProvider;
    ExecutorService mPool;
    private CheckAccountResult mCheckAccountResult;
    private boolean isCancel = false;
    private ArrayList<FailSetup> mFailSetups = new ArrayList<FailSetup>();
    private Handler mHandler = new Handler();
    private int taskCount = 0;
    int flowMode;

    public AccountSettingCheckTask(String email, String passwd, int protocol,
            VendorPolicyLoader.Provider providerHead, AccountSetupBasics activity) {
        this.email = email;
        this.password = passwd;
        this.mProviderHead = providerHead;
        this.mActivity = activity;
        this.mProtocol = protocol;
        flowMode = mActivity.getSetupData().getFlowMode();
    }

    public void setCheckAccountResult(CheckAccountResult result) {
        mCheckAccountResult = result;
    }

    public void notifyUI(final SetupData setupData, final MessagingException result,
            final LoginServiceErrProm.LSEBean lseBean) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCheckAccountResult != null) {
                    mCheckAccountResult.onResult(setupData, result, lseBean);
                    LogUtils.d("AccountSettingCheckTask", "result = " + (result == null), new Object[0]);
                }
            }
        });

    }

    /**
     * @return if check is excute
     */
    public boolean excute() {
        if (mProviderHead != null) {
            VendorPolicyLoader.Provider p = mProviderHead;
            ArrayList<CheckSettingTask> tasks = new ArrayList<AccountSettingCheckTask.CheckSettingTask>();
            while (p != null) {
                if (p.accountType == mProtocol) {
                    // the failure of the first matching provider is reported preferentially
                    if (suggestProvider == null) {
                        suggestProvider = p;
                    }
                    tasks.add(new CheckSettingTask(p));
                }
                p = p.next;
            }
            taskCount = tasks.size();
            if (taskCount == 0)
                return false;
            mPool = Executors.newFixedThreadPool(3, sThreadFactory);
            for (CheckSettingTask task : tasks) {
                mPool.execute(task);
            }
            mPool.shutdown();
            return true;
        }
        return false;
    }

    public synchronized void cancel() {
        isCancel = true;
    }

    private synchronized boolean isCancelled() {
        return isCancel;
    }

    public synchronized void onResult(SetupData setupData, MessagingException result,
            VendorPolicyLoader.Provider provider, LoginServiceErrProm.LSEBean lseBean) {
        if (!isCancelled()) {
            if (result == null
                    || result.getExceptionType() == 7) {
                cancel();
                notifyUI(setupData, result, lseBean);
                try {
                    AutoSendAccountConfig.getInstance(mActivity).loginFeedBack(provider, mFailSetups);
                    SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("xieyi", mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt(email, Integer.valueOf(provider.id));
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                taskCount--;
                String id = provider.id;
                int from = provider.from;
                mFailSetups.add(new FailSetup(id, result, from, lseBean));
                if (taskCount == 0) {
                    int p = getTheMaxWeightException();
                    FailSetup fs = mFailSetups.get(p);
                    notifyUI(setupData, fs.exce, fs.mErrlogBean);
                    try {
                        AutoSendAccountConfig.getInstance(mActivity).loginFeedBack(null, mFailSetups);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Index of the failure of the suggested provider, otherwise the first failure, or -1 if none.
     */
    private int getTheMaxWeightException() {

        for (int i = 0; i < mFailSetups.size(); i++) {
            FailSetup fs = mFailSetups.get(i);
            if (fs.id != null && fs.id.equals(suggestProvider.id)) {
                return i;
            }
        }

        return mFailSetups.size() == 0 ? -1 : 0;
    }

    public interface CheckAccountResult {
        void onResult(SetupData setupData, MessagingException result,
                LoginServiceErrProm.LSEBean lseBean);
    }

    class CheckSettingTask implements Runnable {
        VendorPolicyLoader.Provider mProvider;
        SetupData mSetupData;
        Account mAccount;
        private LoginServiceErrProm.LSEBean mBean = new LoginServiceErrProm.LSEBean("");
        private String login_err_msg = "";

        public CheckSettingTask(VendorPolicyLoader.Provider provider) {
            mProvider = provider;
            mSetupData = new SetupData(flowMode);
            mSetupData.setUsername(email);
            mSetupData.setPassword(password);
            mAccount = AccountSettingsUtils.initAccountFromProvider(mActivity, mSetupData, mProvider);
        }

        @Override
        public void run() {
            if (mAccount == null) {
                onResult(mSetupData, new MessagingException(-2),
                        mProvider, null);
                return;
            }

            mStoreHost = mAccount.mHostAuthRecv != null ? mAccount.mHostAuthRecv.mAddress
                    : null;
            MessagingException result = check();
            onResult(mSetupData, result, mProvider, mBean);
        }

        public MessagingException check() {
            MessagingException result = null;
            try {
                if (isCancelled()) {
                    return null;
                }
                LogUtils.d(Logging.LOG_TAG, "Begin check of incoming email settings");
                Store store = Store.getInstance(mAccount, mActivity);
                Bundle bundle = store.checkSettings();
                if (bundle == null) {
                    result = new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION);
                } else {
                    mAccount.mProtocolVersion = bundle.getString("validate_protocol_version");
                    int resultCode = bundle.getInt("validate_result_code");
                    String redirectHost = bundle.getString("validate_redirect_address", null);
                    int redirectPort = bundle.getInt("validate_redirect_address_port", -1);
                    if (redirectHost != null && redirectPort > 0) {
                        mAccount.mHostAuthRecv.mAddress = redirectHost;
                        mAccount.mHostAuthRecv.mPort = redirectPort;
                    }
                    if (resultCode == 7) {
                        Policy policy = bundle
                                .getParcelable("validate_policy_set");
                        mSetupData.setPolicy(policy);
                        result = new MessagingException(resultCode, mStoreHost);
                    } else if (resultCode == 8) {
                        Policy policy = bundle
                                .getParcelable("validate_policy_set");
                        String[] unsupported = policy.mProtocolPoliciesUnsupported
                                .split("\u0001");
                        result = new MessagingException(resultCode, mStoreHost, unsupported);
                    } else if (resultCode != MessagingException.NO_ERROR) {
                        String errorMessage = bundle
                                .getString("validate_error_message");
                        result = new MessagingException(resultCode, errorMessage);
                    } else {
                        String protocol = mAccount.mHostAuthRecv.mProtocol;
                        com.velberia.email.service.EmailServiceUtils.EmailServiceInfo info =
                                EmailServiceUtils.getServiceInfo(mActivity, protocol);
                        if (info.usesSmtp) {
                            if (isCancelled()) {
                                return null;
                            }
                            LogUtils.d(Logging.LOG_TAG,
                                    "Begin check of outgoing email settings");
                            Sender sender = Sender.getInstance(mActivity, mAccount);
                            sender.close();
                            sender.open();
                            sender.close();
                        }
                        LogUtils.d("AccountSettingCheckTask", "success & cancel = "
                                + isCancelled(), new Object[0]);

                    }
                }
            } catch (MessagingException me) {
                try {
                    result = me;
                    switch (result.getExceptionType()) {
                        case MessagingException.AUTHENTICATION_FAILED:
                        case MessagingException.GENERAL_SECURITY:
                        case 7:

                            mBean = AccountCheckSettingsFragment.getErrorString(mActivity, result, mSetupData);

                            break;
                        // Otherwise, we'll just return it as-is
                    }
                } catch (Exception e) {
                }
            }
            return result;
        }

        private Account initAccountFromProvider() {
            Account account = mSetupData.getAccount();
            mProvider.expandTemplates(email);
            HostAuth recvAuth = account.getOrCreateHostAuthRecv(mActivity);
            try {
                HostAuth.setHostAuthFromString(recvAuth, mProvider.incomingUri);
                recvAuth.setLogin(mProvider.incomingUsername, password);
                recvAuth.mPort = mProvider.recvPort;
                 try {
                     recvAuth.mConfigId = Integer.valueOf(mProvider.id);
                 } catch (Exception e) {
                     recvAuth.mConfigId = -1;
                 }

                recvAuth.from = mProvider.from;

                HostAuth sendAuth = account.getOrCreateHostAuthSend(mActivity);
                HostAuth.setHostAuthFromString(sendAuth, mProvider.outgoingUri);
                sendAuth.setLogin(mProvider.outgoingUsername, password);
                if (mProvider.sendPort != 0) {
                    sendAuth.mPort = mProvider.sendPort;
                }
                sendAuth.mConfigId = recvAuth.mConfigId;
                sendAuth.from = recvAuth.from;
            } catch (URISyntaxException use) {
                use.printStackTrace();
                return null;
            }
            return account;
        }

        private String mStoreHost;

    }

    class FailSetup {
        public FailSetup(String id, MessagingException exi, int from, LoginServiceErrProm.LSEBean lseBean) {
            super();
            this.id = id;
            this.exce = exi;
            this.type = from;
            mErrlogBean = lseBean;
        }

        String id;
        MessagingException exce;
        int type;
        LoginServiceErrProm.LSEBean mErrlogBean;

    }
}
