package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.R;
import com.velberia.email.callback.SetupServerCallback;
import com.velberia.email.controller.AccountSetupServerController;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.emailcommon.VendorPolicyLoader;

import java.net.URISyntaxException;

/**
 * The manual server form: user name, password, incoming server, port and security (with the IMAP
 * path prefix or the POP3 delete policy where the protocol offers them) and the outgoing SMTP
 * server. Next stores the form in the account through AccountSetupServerController and asks the
 * host ({@link Callback}) to check it.
 */
public class AccountServerBaseFragment extends Fragment implements SetupServerCallback,
        View.OnClickListener {
    private static final String BUNDLE_KEY_SETTINGS = "AccountServerBaseFragment.settings";
    private static final String BUNDLE_KEY_CHOICES = "AccountServerBaseFragment.choices";

    /** The host: onProceedNext(checkMode, fragment) runs the settings check. */
    public interface Callback {
        void onProceedNext(int checkMode, AccountServerBaseFragment target);
    }

    private boolean mSettingsMode;
    private SetupData mSetupData;
    private AccountSetupServerController mController;
    private EmailServiceUtils.EmailServiceInfo mServiceInfo;
    private EditText mUsernameView;
    private EditText mPasswordView;
    private EditText mServerView;
    private EditText mPortView;
    private EditText mSmtpServerView;
    private EditText mSmtpPortView;
    private EditText mPrefixView;
    private EditText mDomainView;
    private ListPreferenceLayout mSecurityView;
    private ListPreferenceLayout mSmtpSecurityView;
    private ListPreferenceLayout mDeletePolicyView;
    private View mRootView;

    /** The arguments of a form in settings mode (editing a stored account) or in setup. */
    public static Bundle getArgs(boolean settingsMode) {
        Bundle b = new Bundle();
        b.putBoolean(BUNDLE_KEY_SETTINGS, settingsMode);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSettingsMode = getArguments() != null && getArguments().getBoolean(BUNDLE_KEY_SETTINGS);
        mRootView = inflater.inflate(R.layout.account_setup_server_fragment, container, false);
        mUsernameView = (EditText) mRootView.findViewById(R.id.account_email);
        mPasswordView = (EditText) mRootView.findViewById(R.id.account_password);
        mServerView = (EditText) mRootView.findViewById(R.id.account_server);
        mPortView = (EditText) mRootView.findViewById(R.id.account_port);
        mSmtpServerView = (EditText) mRootView.findViewById(R.id.account_server_smtp);
        mSmtpPortView = (EditText) mRootView.findViewById(R.id.account_port_smtp);
        mPrefixView = (EditText) mRootView.findViewById(R.id.imap_path_prefix);
        mDomainView = (EditText) mRootView.findViewById(R.id.account_domain);
        mSecurityView = (ListPreferenceLayout) mRootView.findViewById(R.id.account_security_type);
        mSmtpSecurityView = (ListPreferenceLayout) mRootView
                .findViewById(R.id.account_security_type_smtp);
        mDeletePolicyView = (ListPreferenceLayout) mRootView
                .findViewById(R.id.account_delete_policy);
        mRootView.findViewById(R.id.next).setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSetupData = ((SetupData.SetupDataContainer) getActivity()).getSetupData();
        mController = new AccountSetupServerController(this, mSetupData);
        new AccountSetupServerController.SetupServerBean(new EditText[] {
                mUsernameView, mPasswordView, mServerView, mPortView, mSmtpServerView, mSmtpPortView
        }, null, null, null);
        initRow(mSecurityView, R.string.account_setup_incoming_security_label,
                mController.type_recv, mController.type_recv_value);
        initRow(mSmtpSecurityView, R.string.account_setup_outgoing_security_label,
                mController.type_recv, mController.type_recv_value);
        initRow(mDeletePolicyView, R.string.account_setup_incoming_delete_policy_label,
                mController.delete_policy, mController.delect_policy_value);
        Account account = mSetupData.getAccount();
        HostAuth recv = account.getOrCreateHostAuthRecv(getActivity());
        HostAuth send = account.getOrCreateHostAuthSend(getActivity());
        VendorPolicyLoader.Provider provider = (VendorPolicyLoader.Provider)
                getActivity().getIntent().getSerializableExtra("CONFIG_PROVIDER");
        if (savedInstanceState == null) {
            loadFields(account, recv, send, provider);
        } else {
            String[] choices = savedInstanceState.getStringArray(BUNDLE_KEY_CHOICES);
            mSecurityView.setValue(choices[0]);
            mSmtpSecurityView.setValue(choices[1]);
            mDeletePolicyView.setValue(choices[2]);
        }
        mController.onProtocalChanged(recv.mProtocol);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(BUNDLE_KEY_CHOICES, new String[] {
                mSecurityView.getValue(), mSmtpSecurityView.getValue(), mDeletePolicyView.getValue()
        });
    }

    /** A choice row: a tap opens the radio dialog of its labels, which stores the picked value. */
    private void initRow(ListPreferenceLayout row, int title, String[] labels, String[] values) {
        row.init();
        row.setTitle(getString(title));
        row.setmDialogTitle(getString(title));
        row.setEntries(labels);
        row.setEntryValues(values);
        row.setActivity4Dialog(getActivity());
    }

    /**
     * Fills the form from the account; servers not set yet come from the provider of the failed
     * auto-setup when it has one for this protocol, else from the mail domain ("imap.domain").
     */
    private void loadFields(Account account, HostAuth recv, HostAuth send,
            VendorPolicyLoader.Provider provider) {
        mUsernameView.setText(recv.mLogin);
        mPasswordView.setText(recv.mPassword);
        String protocol = recv.mProtocol == null ? "imap" : recv.mProtocol;
        HostAuth in = recv;
        HostAuth out = send;
        if (!TextUtils.isEmpty(account.mEmailAddress) && recv.mPort <= 0) {
            String email = account.mEmailAddress;
            VendorPolicyLoader.Provider p = provider;
            int type = "pop3".equals(protocol) ? AccountSettingsUtilsBasic.ACCOUNT_TYPE_POP3
                    : "eas".equals(protocol) ? AccountSettingsUtilsBasic.ACCOUNT_TYPE_EXCHANGE
                    : AccountSettingsUtilsBasic.ACCOUNT_TYPE_IMAP;
            while (p != null && p.accountType != type) {
                p = p.next;
            }
            in = new HostAuth();
            out = new HostAuth();
            try {
                if (p == null) {
                    throw new URISyntaxException("", "no provider");
                }
                p.expandTemplates(email);
                HostAuth.setHostAuthFromString(in, p.incomingUri);
                HostAuth.setHostAuthFromString(out, p.outgoingUri);
                in.mPort = p.recvPort != 0 ? p.recvPort : in.mPort;
                out.mPort = p.sendPort != 0 ? p.sendPort : out.mPort;
            } catch (URISyntaxException e) {
                String domain = email.substring(email.indexOf('@') + 1);
                in.setConnection(protocol, ("pop3".equals(protocol) ? "pop." : protocol + ".")
                        + domain, "pop3".equals(protocol) ? 110 : 143, 0);
                out.setConnection("smtp", "smtp." + domain, 587, 0);
            }
        }
        mServerView.setText(in.mAddress);
        mPortView.setText(in.mPort > 0 ? String.valueOf(in.mPort) : "");
        mSecurityView.setValueIndex(indexOf(mController.type_recv_value,
                in.mFlags & AccountSettingsUtilsBasic.USER_CONFIG_MASK));
        mSmtpServerView.setText(out.mAddress);
        mSmtpPortView.setText(out.mPort > 0 ? String.valueOf(out.mPort) : "");
        mSmtpSecurityView.setValueIndex(indexOf(mController.type_recv_value,
                out.mFlags & AccountSettingsUtilsBasic.USER_CONFIG_MASK));
        if (!TextUtils.isEmpty(recv.mDomain)) {
            mPrefixView.setText(recv.mDomain.startsWith("/") ? recv.mDomain.substring(1)
                    : recv.mDomain);
        }
        int deletePolicy = (account.mFlags & Account.FLAGS_DELETE_POLICY_MASK)
                >> Account.FLAGS_DELETE_POLICY_SHIFT;
        mDeletePolicyView.setValueIndex(indexOf(mController.delect_policy_value, deletePolicy));
    }

    private static int indexOf(String[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(String.valueOf(value))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next && mController.validRepeatAccount(mSettingsMode)) {
            mController.onNext((Callback) getActivity(), this, mSettingsMode);
        }
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public CharSequence getDomain() {
        return mDomainView.getVisibility() == View.VISIBLE ? mDomainView.getText().toString().trim()
                : "";
    }

    @Override
    public EmailServiceUtils.EmailServiceInfo getServiceInfo() {
        return mServiceInfo;
    }

    @Override
    public void setServiceInfo(EmailServiceUtils.EmailServiceInfo info) {
        mServiceInfo = info;
    }

    @Override
    public String getCert() {
        return null;
    }

    @Override
    public String getImapPrefix() {
        return mPrefixView.getText().toString().trim();
    }

    @Override
    public int getDeletePolicy() {
        if (mDeletePolicyView.getVisibility() != View.VISIBLE) {
            return AccountSetupServerController.DELETE_POLICY_DIS;
        }
        return Integer.parseInt(mDeletePolicyView.getValue());
    }

    @Override
    public int getRecvType() {
        return Integer.parseInt(mSecurityView.getValue());
    }

    @Override
    public int getSendType() {
        return Integer.parseInt(mSmtpSecurityView.getValue());
    }

    @Override
    public void configureEditor() {
        mRootView.findViewById(R.id.imap_path_prefix_section)
                .setVisibility(mServiceInfo.offerPrefix ? View.VISIBLE : View.GONE);
        mDeletePolicyView.setVisibility(mServiceInfo.offerLocalDeletes ? View.VISIBLE : View.GONE);
        mDomainView.setVisibility(mServiceInfo.usesAutodiscover ? View.VISIBLE : View.GONE);
        int smtp = mServiceInfo.usesSmtp ? View.VISIBLE : View.GONE;
        mSmtpServerView.setVisibility(smtp);
        mSmtpPortView.setVisibility(smtp);
        mSmtpSecurityView.setVisibility(smtp);
    }
}
