/*
 * Backs the manual server settings step of account setup. It reads the user name, password, server
 * and port fields through the static SetupServerBean map and writes them into the incoming and
 * outgoing HostAuth records of the SetupData account. The constructor starts a background lookup
 * of the sender name of the last used or default account, which getOwnerName later waits on. It
 * also builds the label and value arrays for security type and delete policy. onNext fills the
 * account, checks both ports and moves the flow to step 3, and finishActivity picks the finishing
 * path by flow mode. A SetupServerBean must be built with the edit fields before onNext or
 * validRepeatAccount runs.
 */
package com.velberia.email.controller;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountServerBaseFragment;
import com.velberia.email.activity.setup.AccountSetupList;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.callback.SetupServerCallback;
import com.velberia.email.provider.AccountBackupRestore;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.emailcommon.utility.EmailAsyncTask;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.MailAppProvider;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AccountSetupServerController {

    /**
     * Built in the constructor and run once as mOwnerLookupTask; getOwnerName blocks on that
     * task's result.
     */
    private Callable<String> mOwnerLookupCallable;
    FutureTask<String> mOwnerLookupTask;
    private Activity mContext;
    private SetupServerCallback mFragment;
    /**
     * Set by onNext in settings mode when an EAS account with sync interval -3 gets a receive
     * HostAuth that differs from the stored one.
     */
    private boolean mChanged = false;

    private SetupData mSetupData;
    /**
     * Security labels, paired by index with type_recv_value; the third label, for example, maps to
     * "9".
     */
    public String [] type_recv;
    public String [] type_recv_value;
    /**
     * Delete-policy labels, paired by index with delect_policy_value "0" and "2".
     */
    public String [] delete_policy;
    public String [] delect_policy_value;
    /**
     * When the fragment's getDeletePolicy returns this value, setIncoming leaves the account's
     * delete policy unchanged.
     */
    public static final int DELETE_POLICY_DIS = -100;
    /**
     * portOverRange accepts ports from 0 through this value.
     */
    public static final int MAX_PORT_NUM = 65535;
    private Handler H = new Handler();

    public AccountSetupServerController(SetupServerCallback fragment, SetupData sd) {
        mFragment = fragment;
        mContext = mFragment.getContext();
        mSetupData = sd;
        mOwnerLookupCallable = new Callable<String>() {
            @Override
            public String call() {
                // Starts from the last used account id and passes it through getDefaultAccountId.
                // An id of -1 or a missing account gives null.
                long accountId = Preferences.getPreferences(mContext).getLastUsedAccountId();
                accountId = Account.getDefaultAccountId(mContext,accountId);
                if (accountId != -1) {
                    Account account = Account.restoreAccountWithId(mContext, accountId);
                    if (account != null) {
                        return account.getSenderName();
                    }
                }
                return null;
            }
        };
        mOwnerLookupTask = new FutureTask<String>(mOwnerLookupCallable);
        // Started at once on the parallel executor, so the lookup overlaps with the screen's
        // setup.
        EmailAsyncTask.runAsyncParallel(mOwnerLookupTask);
        // 初始化接收服务器配置信息
        type_recv = new String[]{mContext.getString(R.string.account_setup_incoming_security_none_label),
                mContext.getString(R.string.account_setup_incoming_security_ssl_label),
                mContext.getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label),
                mContext.getString(R.string.account_setup_incoming_security_tls_label),
                mContext.getString(R.string.account_setup_incoming_security_tls_trust_certificates_label)};
        type_recv_value = new String[]{String.valueOf(0),
                String.valueOf(1),
                String.valueOf(9),
                String.valueOf(2), 
                String.valueOf(10)};
        delete_policy = new String[]{mContext.getString(R.string.account_setup_incoming_delete_policy_never_label),
                mContext.getString(R.string.account_setup_incoming_delete_policy_delete_label)};
        delect_policy_value = new String[]{String.valueOf(0),String.valueOf(2)};
    }

    /**
     * Marks the account as last viewed, then passes the UI account to any registered account
     * callback. The finish path depends on flow mode: 8 finishes with a result, any other non-zero
     * mode ends the account flow, and 0 reports creation for the account when one exists. The
     * activity is finished in every case.
     */
    public void finishActivity()
    {
        Account account1 = mSetupData.getAccount();
        if(account1 !=null){
            MailAppProvider.getInstance().setLastViewedAccount(
                    LoginPublicUtils.getUIAccount(mContext, account1.mId).uri.toString());
        }
        if (mSetupData.getAccountInf() != null) {
            mSetupData.getAccountInf().changeAccountCallBack(
                    mContext.getApplicationContext(), mSetupData.getmUiAccount());
            // Cleared after the call, so the callback fires at most once for this setup data.
            mSetupData.setAccountInf(null);
        }
        if (mSetupData.getFlowMode() == 8) {
            LoginController.
                actionAccountCreateFinishedWithResult(mContext);
        } else if (mSetupData.getFlowMode() != 0) {
            LoginController.
                actionAccountCreateFinishedAccountFlow(mContext);
        } else {
            Account account = mSetupData.getAccount();
            
            if (account != null) {
            	
                LoginController.
                    actionAccountCreateFinished(mContext, account);
                AccountSetupList.actionAccountCreateFinished(
                        mContext, account);
            }
        }
        mContext.finish();
    }
    
    public void saveSettingsAfterEdit() {
        // Update the account in the database
        Account account = mSetupData.getAccount();
        // Only the HostAuth records that already exist are written, since a null one is skipped
        // rather than created. The backup runs after all updates.
        account.update(mContext, account.toContentValues());
        if (account.mHostAuthRecv != null)
            account.mHostAuthRecv.update(mContext, account.mHostAuthRecv.toContentValues());
        if (account.mHostAuthSend != null)
            account.mHostAuthSend.update(mContext, account.mHostAuthSend.toContentValues());
        AccountBackupRestore.backup(mContext);
    }
    
    
    /**
     * Sets the account's sender name, email address and display name.
     */
    private void populateSetupData(String senderName, String username) {
        // The one username value serves as both email address and display name; onNext passes the
        // sender value as both arguments.
        Account account = mSetupData.getAccount();

        account.setSenderName(senderName);
        
        account.setEmailAddress(username);
        account.setDisplayName(username);
    }
    
    public void onProtocalChanged(String protocol) {
        // A null protocol is ignored. Otherwise the fragment gets that protocol's service info and
        // then rebuilds its editor from it, in that order.
        if (protocol == null) {
            return;
        }

        HostAuth hostAuthRecv = mSetupData.getAccount().mHostAuthRecv;
        String currentProtocol = (hostAuthRecv == null) ? null : hostAuthRecv.mProtocol;
        if (!protocol.equals(currentProtocol)) {
        }
        mFragment.setServiceInfo(EmailServiceUtils.getServiceInfo(mContext,protocol));
        mFragment.configureEditor();
    }
    
    /**
     * 账号重复验证
     */
    public boolean validRepeatAccount(boolean mDuplicateAccountTaskHasRun) {
        // If the check has not run yet, compares the trimmed user name field, ignoring case, with
        // the address of every stored email account. The first match shows a toast and returns
        // false. If the check already ran, returns true without looking.
        if (!mDuplicateAccountTaskHasRun) {
        	List<Account> accounts = null;
            if (null == accounts) {
                accounts = Account.getAllEmailAccounts(mContext);
            }

            for (Account acc : accounts) {
            	String accname = SetupServerBean.getSetupServerBean().get(SetupServerBean.username).getText().toString().trim();
                if (accname.equalsIgnoreCase(acc.mEmailAddress.toLowerCase().trim())) {
                    String infoString = mContext.getString(R.string.account_duplicate_dlg_message_fmt,accname);
                    Toast.makeText(mContext, infoString, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }
    // display name
    public String getOwnerName() {
        String result = null;
        try {
            // Blocks until the lookup started in the constructor finishes. An interrupt, a failure
            // in the lookup, or no account all give null.
            result = mOwnerLookupTask.get();
        } catch (InterruptedException ie) {
        } catch (ExecutionException ee) {
        }
        return result;
    }

    public void onNext(AccountServerBaseFragment.Callback mCallback, AccountServerBaseFragment mAsbf,boolean mSettingsMode) {
        Account account = mSetupData.getAccount();
        // If the fragment gives a domain and the name has no "@", the login becomes domain\name.
        // The sender then takes the domain part of the account's current address: name "bob",
        // domain "CORP" and address "x@host" give login "CORP\bob" and sender "bob@host".
        String lowerCaseUsername = SetupServerBean.getSetupServerBean().get(SetupServerBean.username).getText().toString().trim();
        String username = lowerCaseUsername;
        String sendname = username;
        if (!TextUtils.isEmpty(mFragment.getDomain())
                && !(lowerCaseUsername.contains("@"))) {
            String temp = account.getEmailAddress();
            if (temp != null) {
                String[] parts = temp.split("@");
                // Only an address with exactly one "@" is used; otherwise the sender stays the
                // bare user name.
                if (parts.length == 2) {
                    sendname = lowerCaseUsername + "@"
                            + account.getEmailAddress().split("@")[1];
                }
            }
            username = mFragment.getDomain() + "\\" + lowerCaseUsername;
        }
        String password = SetupServerBean.getSetupServerBean().get(SetupServerBean.passwd).getText().toString().trim();

        // Sender name, email address and display name are set before any port check, so they stay
        // changed even when onNext stops on a bad port.
        populateSetupData(sendname, sendname);
        // A null result means a port was rejected. Login and delete policy are already set on the
        // HostAuth by then, but the flow does not proceed.
        HostAuth recvInfo = setIncoming(account, username, password);
        // Because of &&, setOutgoing and its port check are skipped when the incoming port is
        // rejected, so at most one port toast appears.
        if (recvInfo != null && setOutgoing(account, username, password) != null) {
            // The flow proceeds with step 3 once the incoming and outgoing settings are accepted.
            mCallback.onProceedNext(3, mAsbf);
            
            // Checked only when the resource flag is on and the screen edits an existing account
            // in settings mode.
            if (mContext.getResources().getBoolean(R.bool.use_default_server_receive_message) 
                    && mSettingsMode) {
                if ("eas".equalsIgnoreCase(recvInfo.mProtocol) 
                        && -3 == account.getSyncInterval()) {
                    // Reloads the stored record by mHostAuthKeyRecv, so the edited in-memory
                    // record is compared with the database copy.
                    HostAuth oldhostAth = HostAuth.restoreHostAuthWithId(mContext, account.mHostAuthKeyRecv);
                    if (oldhostAth != null && !oldhostAth.equals(recvInfo)) {
                        mChanged = true;
                    }
                }
            }
        }

    }
    
    /**
     * Returns true and shows a toast unless the text parses to an integer from 0 to 65535. For
     * example, "993" gives false, while "70000" and "" give true. A parse failure is printed, not
     * thrown.
     */
    private boolean portOverRange(String port) {
        boolean res = true;
        try {
        if (Integer.parseInt(port) <= MAX_PORT_NUM && (Integer.parseInt(port)) >= 0) {
            res = false;
        }
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        if(res == true) {
            Utility.showToast(mContext,R.string.account_setup_port_num_overmax,Toast.LENGTH_LONG);
        }
        return res;
    }

    /**
     * Login and delete policy are set before the port check; connection, prefix and client
     * certificate are set only after it passes. Returns null when the port is rejected.
     */
    private HostAuth setIncoming(Account account, String username, String password) {
        HostAuth recvAuth =  account.getOrCreateHostAuthRecv(mContext); 
        recvAuth.setLogin(username, password);
        int DeletePolicy = mFragment.getDeletePolicy();
        if (DELETE_POLICY_DIS != DeletePolicy) {
            account.setDeletePolicy(DeletePolicy);
            
        }

        recvAuth.mConfigId = -1;
        String protocol;
        // The protocol is not edited here; it is kept from the account's receive record, and a
        // null record gives a null protocol.
        if (account.mHostAuthRecv == null) {
            protocol = null;
        } else {
            protocol = account.mHostAuthRecv.mProtocol;
        }

        String serverAddr = SetupServerBean.getSetupServerBean()
                .get(SetupServerBean.recvSer).getText().toString().trim();
        String portStr = SetupServerBean.getSetupServerBean()
                .get(SetupServerBean.recvPort).getText().toString().trim();
        if (portOverRange(portStr)) {
            return null;
        }
        // portOverRange has already confirmed that portStr parses, so this parseInt cannot throw.
        int port = Integer.parseInt(portStr);
        int value_recv = mFragment.getRecvType();
        recvAuth.setConnection(protocol, serverAddr, port,
                value_recv);
        if (mFragment.getServiceInfo().offerPrefix) {
            String prefix = mFragment.getImapPrefix();
            // A non-empty prefix is stored with a leading slash, so "INBOX" becomes "/INBOX". An
            // empty prefix, or a service without prefixes, clears mDomain.
            recvAuth.mDomain = !TextUtils.isEmpty(prefix) ? ("/" + prefix)
                    : null;
        } else {
            recvAuth.mDomain = null;
        }
        recvAuth.mClientCertAlias = mFragment.getCert();
        return recvAuth;
    }
    
    
    
    /**
     * The protocol is always "smtp" and the domain is always cleared. Returns null when the send
     * port is rejected, but by then the login is already set.
     */
    private HostAuth setOutgoing(Account account, String username, String password) {
        HostAuth sendAuth = account.getOrCreateHostAuthSend(mContext); 

        sendAuth.mConfigId = -1;
        sendAuth.setLogin(username, password);

        String sendAddr = SetupServerBean.getSetupServerBean()
                .get(SetupServerBean.sendSer).getText().toString().trim();
        String portStr = SetupServerBean.getSetupServerBean()
                .get(SetupServerBean.sendPort).getText().toString().trim();
        int value_smtp = -1;
        if (portOverRange(portStr)) {
            return null;
        }
        int port_smtp = Integer.parseInt(portStr);
        value_smtp = mFragment.getSendType();
        sendAuth.setConnection("smtp",
                sendAddr, port_smtp, value_smtp);
        sendAuth.mDomain = null;
        return sendAuth;
    }
    
    /**
     * Static registry of the setup screen's EditText fields by key. Each construction replaces the
     * shared map, so the last bean built wins, and getSetupServerBean returns null until one is
     * built. Only six keys get an entry; the other key constants find nothing in the map.
     */
    public static class SetupServerBean {
        public static final String clientCertificate = "clientCertificate";
        public static final String domain = "domain";
        public static final String imapPrefix = "imapPrefix";
        public static final String passwd = "passwd";
        public static final String popDelIndex = "popDelIndex";
        public static final String recvPort = "recvPort";
        public static final String recvSer = "recvSer";
        public static final String recvTypeIndex = "recvTypeIndex";
        public static final String sendPort = "sendPort";
        public static final String sendSer = "sendSer";
        public static final String sendTypeIndex = "sendTypeIndex";
        public static final String username = "username";
        /**
         * Shared by all instances and read statically by the controller.
         */
        private static HashMap<String, EditText> mapList = null;

        /**
         * editBeanList needs at least six fields in this order: user name, password, receive
         * server, receive port, send server, send port.
         */
        public SetupServerBean(EditText [] editBeanList,String obj1, String obj2,String obj3) {
            mapList = new HashMap<String,EditText>();
            
            mapList.put(username, editBeanList[0]);
            mapList.put(passwd, editBeanList[1]);
            mapList.put(recvSer, editBeanList[2]);
            mapList.put(recvPort, editBeanList[3]);
            mapList.put(sendSer, editBeanList[4]);
            mapList.put(sendPort, editBeanList[5]);
        }
        public static HashMap<String, EditText> getSetupServerBean() {
            return mapList;
        }
        
    }
}
