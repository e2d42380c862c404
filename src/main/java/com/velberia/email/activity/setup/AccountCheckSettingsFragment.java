package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.R;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.utils.LogUtils;

import java.util.HashMap;

/**
 * A fragment without a view that checks the servers of the SetupData's account (the incoming
 * server, then the outgoing one), shows its progress and errors, and reports to its host:
 * 0 the settings work, 1 the user goes back to edit them, 3 the user accepts the certificate.
 */
public class AccountCheckSettingsFragment extends Fragment {
    public static final String TAG = "AccountCheckSettingsFragment";

    /** Hosts of this fragment: the activity, or its target fragment. */
    public interface Callbacks {
        void onCheckSettingsComplete(int result, SetupData setupData);

        void onAutoDiscoverComplete(int result, SetupData setupData);
    }

    private CheckTask mCheckTask;
    private SetupData mSetupData;
    private boolean mReported;

    public AccountCheckSettingsFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mCheckTask == null) {
            mSetupData = ((SetupData.SetupDataContainer) getActivity()).getSetupData();
            int mode = mSetupData.getCheckSettingsMode();
            if (mode == 0) {
                mode = SetupData.CHECK_INCOMING | SetupData.CHECK_OUTGOING;
            }
            LoginDialogFactory.CheckingDialog.newInstance(this, 2)
                    .show(getFragmentManager(), LoginDialogFactory.CheckingDialog.TAG);
            mCheckTask = new CheckTask(getActivity().getApplicationContext(), mode);
            mCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCheckTask != null) {
            mCheckTask.cancel(true);
        }
    }

    /** The progress dialog was cancelled: the check stops and the user edits the settings. */
    public void onCheckingDialogCancel() {
        if (mCheckTask != null) {
            mCheckTask.cancel(true);
        }
        report(1);
    }

    public void onErrorDialogEditButton() {
        report(1);
    }

    public void onEditCertificateOk() {
        report(3);
    }

    private void onCheckDone(MessagingException result) {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        LoginDialogFactory.CheckingDialog checking = (LoginDialogFactory.CheckingDialog)
                fm.findFragmentByTag(LoginDialogFactory.CheckingDialog.TAG);
        if (checking != null) {
            checking.dismissAllowingStateLoss();
        }
        if (result == null) {
            report(0);
        } else {
            fm.beginTransaction().add(LoginDialogFactory.ErrorDialog.newInstance(getActivity(),
                    this, result, mSetupData), LoginDialogFactory.ErrorDialog.TAG)
                    .commitAllowingStateLoss();
        }
    }

    private void report(int result) {
        if (mReported) {
            return;
        }
        mReported = true;
        Activity activity = getActivity();
        Fragment target = getTargetFragment();
        Callbacks callbacks = (target instanceof Callbacks && target != this)
                ? (Callbacks) target : (Callbacks) activity;
        if (activity != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        callbacks.onCheckSettingsComplete(result, mSetupData);
    }

    /**
     * The text and service-guide URL to show for a failed check: the maker's error map when it
     * knows the server's answer (asked off the main thread only), else the app's own text for the
     * failure type.
     */
    public static LoginServiceErrProm.LSEBean getErrorString(Context context,
            MessagingException ex, SetupData setupData) {
        LoginServiceErrProm prom = new LoginServiceErrProm(context);
        HashMap<Integer, Integer> map = prom.getErrMap();
        map.put(LoginServiceErrProm.ser_resp_err_map_or, R.string.ser_resp_err_map_or);
        map.put(LoginServiceErrProm.ser_resp_err_map_serclosed, R.string.ser_resp_err_map_serclosed);
        map.put(LoginServiceErrProm.ser_resp_err_map_pserr, R.string.ser_resp_err_map_pserr);
        map.put(LoginServiceErrProm.ser_resp_err_map_nouser, R.string.ser_resp_err_map_nouser);
        map.put(LoginServiceErrProm.ser_resp_err_map_ssl, R.string.ser_resp_err_map_ssl);
        map.put(LoginServiceErrProm.ser_resp_err_map_mailbox_not_open,
                R.string.ser_resp_err_map_mailbox_not_open);
        map.put(LoginServiceErrProm.ser_resp_err_map_mailbox_locked,
                R.string.ser_resp_err_map_mailbox_locked);
        map.put(LoginServiceErrProm.ser_resp_err_map_landing_more_failure,
                R.string.ser_resp_err_map_landing_more_failure);
        map.put(LoginServiceErrProm.ser_resp_err_map_landing_too_frequently,
                R.string.ser_resp_err_map_landing_too_frequently);
        map.put(LoginServiceErrProm.ser_resp_err_map_max_connections,
                R.string.ser_resp_err_map_max_connections);
        Account account = setupData.getAccount();
        LoginServiceErrProm.LSEBean bean = null;
        if (ex.getMessage() != null && Looper.myLooper() != Looper.getMainLooper()) {
            bean = prom.getmessageNet(DomainCfgHelper.getDomain(setupData),
                    DomainCfgHelper.getProtocol(setupData), ex.getMessage(),
                    account.mEmailAddress == null ? "" : account.mEmailAddress);
        }
        if (bean == null) {
            int key;
            int text;
            switch (ex.getExceptionType()) {
                case MessagingException.AUTHENTICATION_FAILED:
                    key = LoginServiceErrProm.ser_resp_err_map_pserr;
                    text = R.string.ser_resp_err_map_pserr;
                    break;
                case MessagingException.GENERAL_SECURITY:
                case MessagingException.TLS_REQUIRED:
                    key = LoginServiceErrProm.ser_resp_err_map_ssl;
                    text = R.string.ser_resp_err_map_ssl;
                    break;
                case 16:
                    key = LoginServiceErrProm.ser_resp_err_map_ssl;
                    text = R.string.ser_resp_err_map_certificate_validator_err;
                    break;
                case MessagingException.IOERROR:
                    key = LoginServiceErrProm.ser_resp_err_map_or;
                    text = R.string.ser_resp_err_map_connect_err;
                    break;
                default:
                    key = LoginServiceErrProm.ser_resp_err_map_or;
                    text = R.string.account_setup_failed_dlg_server_message;
                    break;
            }
            bean = new LoginServiceErrProm.LSEBean(context.getString(text));
            bean.mErrorKey = key;
        }
        return bean;
    }

    /** Checks the servers off the main thread; null when they work. */
    private class CheckTask extends AsyncTask<Void, Void, MessagingException> {
        private final Context mContext;
        private final int mMode;

        CheckTask(Context context, int mode) {
            mContext = context;
            mMode = mode;
        }

        @Override
        protected MessagingException doInBackground(Void... params) {
            Account account = mSetupData.getAccount();
            try {
                if ((mMode & SetupData.CHECK_INCOMING) != 0) {
                    LogUtils.d(Logging.LOG_TAG, "Begin check of incoming email settings");
                    Bundle bundle = Store.getInstance(account, mContext).checkSettings();
                    int resultCode = bundle.getInt("validate_result_code");
                    if (resultCode == 7) {
                        Policy policy = bundle.getParcelable("validate_policy_set");
                        mSetupData.setPolicy(policy);
                    } else if (resultCode != MessagingException.NO_ERROR) {
                        return new MessagingException(resultCode,
                                bundle.getString("validate_error_message"));
                    }
                }
                String protocol = account.getOrCreateHostAuthRecv(mContext).mProtocol;
                if ((mMode & SetupData.CHECK_OUTGOING) != 0 && !isCancelled()
                        && EmailServiceUtils.getServiceInfo(mContext, protocol).usesSmtp) {
                    LogUtils.d(Logging.LOG_TAG, "Begin check of outgoing email settings");
                    Sender sender = Sender.getInstance(mContext, account);
                    sender.close();
                    sender.open();
                    sender.close();
                }
                return null;
            } catch (MessagingException me) {
                return me;
            }
        }

        @Override
        protected void onPostExecute(MessagingException result) {
            onCheckDone(result);
        }
    }
}
