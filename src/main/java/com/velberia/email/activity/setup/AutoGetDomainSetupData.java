/*
 * Looks up mail server settings for an email domain, first in the local database and then from a
 * remote config service, and delivers the result through a callback. Each call to excute starts
 * one worker thread for one domain. Repeating a domain that is still being looked up is ignored,
 * while a different domain shuts down the shared HTTP helper before a new worker starts. The
 * worker posts its Provider, or null, through the Handler made in the constructor, so the object
 * must be built on a thread with a Looper. parseJsonToProvider turns the service's JSON into a
 * linked chain of Provider entries.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;
import com.velberia.emailcommon.VendorPolicyLoader.Provider;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoGetDomainSetupData {

    private static final String TAG = "AutoGetDomainSetupData";

    private KingsoftHttpUtils mHttpUtils;

    private GetdomainSetupDataCallBack mCallBack;

    private Handler mHandler;

    /**
     * Most recent worker only; each new lookup replaces it.
     */
    GetDomainSetupDataThread mThread;

    private Context mContext;

    /**
     * Domain of the last started lookup, compared case-insensitively against the next request.
     */
    private String mdomain;

    public AutoGetDomainSetupData(Context context, GetdomainSetupDataCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        mHttpUtils = KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
        mHandler = new Handler();
    }

    public void setCallBack(GetdomainSetupDataCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * A null or empty domain returns at once and no callback ever fires. With "a.com" still
     * running, "A.COM" is ignored and "b.com" starts a new worker. The earlier worker is not
     * stopped here and still posts its own domain and result when it ends.
     */
    public void excute(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (mThread != null && mThread.isRunning) {
            if (!domain.equalsIgnoreCase(mdomain)) { //not same domain, interrupt now
                mHttpUtils.shutdown();
            } else {
                return;
            }
        }
        mdomain = domain;
        mThread = new GetDomainSetupDataThread(mdomain, mContext);
        mThread.start();
    }

    public boolean isRunning() {
        if (mThread == null) {
            return false;
        }
        return mThread.isRunning;
    }

    public String getDomain() {
        return mdomain;
    }

    /**
     * Accepts null; a close failure is printed, not thrown.
     */
    public void closeIO(BufferedReader br) {
        try {
            if (null != br) {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class GetDomainSetupDataThread extends Thread {
        /**
         * Volatile because the worker writes it and other threads read it. It is true from
         * construction, so a worker that was built but not yet started already reads as running.
         */
        volatile boolean isRunning = false;
        private String domain;
        private Context context;
        private Provider provider = null;
        /**
         * Attempts made on this worker; getProviderFromNet raises it on every call, including
         * retries.
         */
        private int count = 0;

        public GetDomainSetupDataThread(String domainstring, Context con) {
            isRunning = true;
            domain = domainstring;
            context = con;
        }

        /**
         * Sends the domain as one form field. Error results that are not network errors return
         * null with no retry, and a successful response can still give null if parseJsonToProvider
         * finds no configs.
         */
        public Provider getProviderFromNet() {
            count++;
            String responsejson = null;
            final List<NameValuePair> postValues = new ArrayList<NameValuePair>();
            postValues.add(new BasicNameValuePair("domain", domain));
            responsejson = mHttpUtils.sentHttpPostRequest(URLMap.getFetchConfigUrl(context), postValues);
            if (!KingsoftHttpUtils.isErrorResult(responsejson)) {
                return parseJsonToProvider(responsejson);
            }
            // retry network failures up to three attempts in total
            if (KingsoftHttpUtils.isNetErrorResult(responsejson) && count < 3) {
                return getProviderFromNet();
            }
            return null;
        }

        @Override
        public void run() {
            // The database is tried first; the network is used only when it has no entry.
            provider = AccountSettingsUtilsBasic.findProviderForDomainFromDb(context, domain, null);
            if (provider == null) {
                provider = getProviderFromNet();
            }
            // mCallBack is read when the posted task runs, so setCallBack after start still
            // changes who receives the result. A null callback drops it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onCallBack(domain, provider);
                    }
                }
            });
            // Cleared right after posting, so isRunning can turn false before the callback has
            // run.
            isRunning = false;
        }

    }

    /**
     * Returns null for JSON that does not parse or for a missing or empty "configs" array; null
     * array entries are skipped. Entries are linked through next in array order and the head is
     * returned. from is set to 2 on every entry built here, and loginFeedBack later sends that
     * value as fetchType.
     */
    public static Provider parseJsonToProvider(String json) {

        JSONObject domainobj;
        try {
            domainobj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Provider head = null;
        Provider p, temp = null;
        String domain = domainobj.optString("domain");
        JSONArray configarr = domainobj.optJSONArray("configs");
        if (configarr != null && configarr.length() > 0) {
            for (int i = 0; i < configarr.length(); i++) {
                JSONObject config = configarr.optJSONObject(i);
                if (config != null) {
                    p = new Provider();
                    if (head == null) {
                        head = p;
                    } else {
                        temp.next = p;
                    }
                    temp = p;
                    p.from = 2;
                    p.id = config.optString("id");
                    p.label = null;
                    p.domain = domain;
                    int recv_flags = config.optInt("recvFlags");
                    int send_flags = config.optInt("sendFlags");
                    p.recv_flag = recv_flags;
                    p.send_flag = send_flags;
                    p.recvPort = config.optInt("recvPort");
                    p.sendPort = config.optInt("sendPort");
                    String recv_address = config.optString("recvAddress");
                    String send_address = config.optString("sendAddress");
                    p.recv_address = recv_address;
                    p.send_address = send_address;
                    String recv_protocol = config.optString("recvProtocol");
                    String send_protocol = config.optString("sendProtocol");
                    String recv_template = config.optString("recvTemplate");
                    String send_template = config.optString("sendTemplate");
                    try{
                    // domain2 is the text before the first backslash, so "DOM\\email" gives "DOM"
                    // and a template with no backslash gives "". A template made only of
                    // backslashes splits to an empty array, and the catch then leaves domain2
                    // unset.
                    if (recv_template.contains("\\")) {
                        String[] temstr = recv_template.split("\\\\");
                        p.domain2 = temstr[0];
                    } else {
                        p.domain2 = "";
                    }
                    }catch(Exception e) {}
                    String str = "";
                    str = AccountSettingsUtilsBasic.getSchemeString(recv_protocol, recv_flags);
                    // The port is not part of the template; it stays in recvPort and sendPort.
                    p.incomingUriTemplate = str + "://" + recv_address;
                    str = AccountSettingsUtilsBasic.getSchemeString(send_protocol, send_flags);
                    p.outgoingUriTemplate = str + "://" + send_address;
                    p.incomingUsernameTemplate = AccountSettingsUtilsBasic.checkUsername(recv_template);
                    p.outgoingUsernameTemplate = AccountSettingsUtilsBasic.checkUsername(send_template);

                    // Only the scheme of the URI is tested, and the first match in the order
                    // eas, pop, imap wins.
                    String recvScheme = AccountSettingsUtilsBasic.getSchemeString(recv_protocol, recv_flags);
                    if (recvScheme.contains("eas")) {
                        p.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_EXCHANGE;
                    } else if (recvScheme.contains("pop")) {
                        p.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_POP3;
                    } else if (recvScheme.contains("imap")) {
                        p.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_IMAP;
                    } else {
                        p.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_UNDEFINED;
                    }

                }
            }
        }
        return head;
    }

    /**
     * domain is the value the worker was started with; provider is null when neither the database
     * nor the network produced one.
     */
    public interface GetdomainSetupDataCallBack {
        void onCallBack(String domain, Provider provider);
    }

}
