/*
 * Reports account setup outcomes and working server settings to remote statistics endpoints. One
 * process-wide instance is kept. Each report is built as form fields on the caller's thread and
 * sent on a new thread by MySendRun, which posts only when the ConfigPush switch is on. For the
 * push-config URL, the numeric "status" in the response is stored in the "xieyi" preferences under
 * the account's email. loginFeedBack sends per-config success and failure. sendBackCorrectConfig
 * and sendCollectConfig send full receive and send settings built by getConfigParams.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.DataPushSwitch;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;
import com.velberia.emailcommon.VendorPolicyLoader;
import com.velberia.emailcommon.mail.MessagingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSendAccountConfig {

    private KingsoftHttpUtils mHttpUtils;

    Context mContext;

    /**
     * Created lazily under the synchronized getInstance; later Context arguments are ignored.
     */
    private static AutoSendAccountConfig mSender;

    public static synchronized AutoSendAccountConfig getInstance(Context con) {
        if (mSender == null) {
            mSender = new AutoSendAccountConfig(con);
        }
        return mSender;
    }

    private AutoSendAccountConfig(Context con) {
        // Holding the application context lets the singleton outlive whichever activity first
        // called getInstance.
        mContext = con.getApplicationContext();
        mHttpUtils = KingsoftHttpUtils.getInstance(mContext);
    }

    private class MySendRun implements Runnable {
        private List<NameValuePair> mData;
        private String url;
        /**
         * Only the three-argument constructor sets this; it is used only as the preference key on
         * the push-config path.
         */
        String email;

        public MySendRun(List<NameValuePair> data, String url) {
            mData = data;
            this.url = url;
        }

        public MySendRun(List<NameValuePair> data, String url, String email) {
            mData = data;
            this.url = url;
            this.email = email;
        }

        @Override
        public void run() {

            // The switch is checked on the worker thread at send time, so a report is dropped
            // entirely when it is off.
            DataPushSwitch.ReportSwitchResult reportSwitch = DataPushSwitch.getSwitchInfoByType(mContext, DataPushSwitch.PushType.ConfigPush);
            if (reportSwitch.on) {
                String result = mHttpUtils.sentHttpPostRequest(url, mData);
                // Only push-config responses are parsed; the URL is matched by string equality
                // with a freshly computed one. parasejson yields 0 on a bad response, and that 0
                // is stored.
                if (URLMap.getPushConfigUrl(mContext).equals(url) && !KingsoftHttpUtils.isErrorResult(result)) {
                    int configId = parasejson(result);
                    SharedPreferences settings = mContext.getSharedPreferences("xieyi", 0);
                    SharedPreferences.Editor localEditor = settings.edit();
                    localEditor.putInt(email, configId);
                    localEditor.commit();
                }
            }
        }
    }

    /**
     * fetchType comes from success.from, otherwise from the first failure that is not an
     * authentication failure. If neither exists, nothing is sent. For example, with no success and
     * failures [auth, timeout], failList holds only the timeout entry and fetchType is its type.
     * The whole JSON goes as a single "content" field.
     */
    public void loginFeedBack(VendorPolicyLoader.Provider success, ArrayList<AccountSettingCheckTask.FailSetup> fails) throws JSONException {
        JSONObject res = new JSONObject();
        int from = -1;

        if (success != null) {
            from = success.from;
            JSONArray exs = new JSONArray();
            JSONObject ex = new JSONObject();
            ex.put("configId", success.id);
            exs.put(ex);
            res.put("successList", exs);
        }
        if (fails != null && fails.size() > 0) {
            JSONArray exs = new JSONArray();
            for (AccountSettingCheckTask.FailSetup setup : fails) {
                JSONObject ex = new JSONObject();
                int exception = setup.exce.getExceptionType();
                if (exception != MessagingException.AUTHENTICATION_FAILED) {
                    ex.put("configId", setup.id);
                    ex.put("reason", exception);
                    exs.put(ex);
                    if (from == -1)
                        from = setup.type;
                }
            }
            res.put("failList", exs);
        }

        if (from != -1) {
            AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(mContext);
            res.put("channel", device.getAppChannelName());
            res.put("appVersion", device.getAppVersionName());
            res.put("fetchType", from);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("content", res.toString()));
            String url = URLMap.getFeedBackUrl(mContext);
            new Thread(new MySendRun(params, url)).start();
        }

    }

    public void sendBackCorrectConfig(String email, String domain, HostAuth recvAuth, HostAuth sendAuth) {
        // Nothing is sent when sendAuth already carries a non-negative mConfigId, or when either
        // login is missing.
        if (sendAuth == null || sendAuth.mConfigId >= 0) {
            return;
        }
        if (recvAuth == null || recvAuth.mLogin == null || sendAuth.mLogin == null) {
            return;
        }
        String url;
        List<NameValuePair> data = getConfigParams(domain, recvAuth, sendAuth);
        url = URLMap.getPushConfigUrl(mContext);
        new Thread(new MySendRun(data, url, email)).start();
    }

    public void sendCollectConfig(String domain, HostAuth recvAuth, HostAuth sendAuth) {
        // recvAuth and sendAuth themselves must be non-null; only their logins are checked.
        if (recvAuth.mLogin == null || sendAuth.mLogin == null) {
            return;
        }
        String url;
        List<NameValuePair> data = getConfigParams(domain, recvAuth, sendAuth);
        url = URLMap.getCollectConfigUrl(mContext);

        new Thread(new MySendRun(data, url)).start();
    }

    public List<NameValuePair> getConfigParams(String domain, HostAuth recvAuth, HostAuth sendAuth) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("domain", domain));
        params.add(new BasicNameValuePair("recvProtocol", recvAuth.mProtocol));
        params.add(new BasicNameValuePair("recvAddress", recvAuth.mAddress));
        params.add(new BasicNameValuePair("recvPort", String.valueOf(recvAuth.mPort)));
        params.add(new BasicNameValuePair("recvFlags", String.valueOf(recvAuth.mFlags)));

        String recvTemplate;
        if (!recvAuth.mLogin.contains("\\")) {
            if (recvAuth.mLogin.contains("@")) {
                recvTemplate = "email";
            } else {
                recvTemplate = "user";
            }

        } else {
            String[] temStr = recvAuth.mLogin.split("\\\\", -1);
            recvTemplate = temStr[0];
            if (temStr[1].contains("@")) {
                recvTemplate += "\\email";
            } else {
                recvTemplate += "\\user";
            }
        }
        params.add(new BasicNameValuePair("recvTemplate", recvTemplate));
        params.add(new BasicNameValuePair("sendProtocol", sendAuth.mProtocol));
        params.add(new BasicNameValuePair("sendAddress", sendAuth.mAddress));
        params.add(new BasicNameValuePair("sendPort", String.valueOf(sendAuth.mPort)));
        params.add(new BasicNameValuePair("sendFlags", String.valueOf(sendAuth.mFlags)));
        String sendTemplate;
        if (!sendAuth.mLogin.contains("\\")) {
            if (sendAuth.mLogin.contains("@")) {
                sendTemplate = "email";
            } else {
                sendTemplate = "user";
            }
        } else {
            String[] temStr = sendAuth.mLogin.split("\\\\", -1);
            sendTemplate = temStr[0];
            if (temStr[1].contains("@")) {
                sendTemplate += "\\email";
            } else {
                sendTemplate += "\\user";
            }
        }
        params.add(new BasicNameValuePair("sendTemplate", sendTemplate));
        AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(mContext);

        params.add(new BasicNameValuePair("channel", device.getAppChannelName()));
        params.add(new BasicNameValuePair("appVersion", device.getAppVersionName()));

        return params;
    }

    /**
     * Returns the response's integer "status", or 0 when the JSON does not parse or status is
     * missing or not an integer.
     */
    public int parasejson(String json) {
        int id = 0;
        try {
            JSONObject obj = new JSONObject(json);
            id = obj.getInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
