/*
 * Collects per-server proxy usage feedback, and fetches, caches and filters per-account proxy
 * server configs. feedbackProxyConfig groups reported actions by account and server into mSets
 * under mLock and counts them in cache. Once more than MAX_CACHE_SIZE actions are held, the batch
 * is flushed through feedbackProxyConfigToServer. fetchProxyServerConfig downloads an account's
 * config over HTTP and stores the raw response in SharedPreferences, keyed by the lowercased
 * address. getProxyServerConfig reads that string, parses it with praseJson and keeps only the
 * configs matching the receive protocol. Until a response has been stored for an address,
 * getProxyServerConfig returns a non-VIP result.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProxyServerConfig {
    /**
     * Sent as the limit parameter of each config request.
     */
    private static final int DEFAULT_LIMIT = 5;
    public static final String WEIGHT = "weight";

    public static final String PROTOCAL_IMAP = "imap";
    public static final String PROTOCAL_POP = "pop3";
    public static final String PROTOCAL_EXCHANGE = "eas";

    public static final String ACCOUNT_EMAIL = "email";
    public static final String RECV_PROTOCOL = "recvProtocol";
    public static final String RECV_ADDRESS = "recvAddress";
    public static final String RECV_PORT = "recvPort";
    public static final String SEND_ADDRESS = "sendAddress";
    public static final String SEND_PORT = "sendPort";
    public static final String ACTIONS = "actions";
    public static final String PROXY_ACTION_TIME = "actionTime";
    public static final String PROXY_ACTION = "action";

    /**
     * Keyed by the concatenation of email, receive address and port, and send address and port.
     * Each value holds those fields plus an actions array that grows with every report.
     */
    public static HashMap<String, JSONObject> mSets = new HashMap<>();
    /**
     * Guards both mSets and cache; read or change either only while holding it.
     */
    public static Object mLock = new Object();
    /**
     * Counts actions appended since the last flush, not distinct keys, so a single server reported
     * 21 times still triggers a flush.
     */
    public static int cache = 0;       
    public static final int MAX_CACHE_SIZE = 20;

    /**
     * 把缓存的反馈数据发送到服务器（在缓存条数超过20条的时候）
     */
    public static void feedbackProxyConfigToServer() {
        JSONArray feedbackArray = new JSONArray();
        // Snapshot and clear happen together under the lock, so reports arriving while the upload
        // runs go into a fresh batch.
        synchronized (mLock) {
            // Nothing is sent when no entries are buffered.
            if(mSets.size() == 0) return;
            //copy 
            //因为http的时候不知道什么时候才执行，这时候在修改mSets会出现数据错误
            for (Iterator<Map.Entry<String, JSONObject>> it = mSets.entrySet().iterator(); it
                    .hasNext();) {
                Map.Entry<String, JSONObject> et = it.next();
                feedbackArray.put(et.getValue());
            }
            mSets.clear();
            cache = 0;
        }
        final String feedbacks = feedbackArray.toString();
        final Context con = EmailApplication.getInstance();
        final String url = URLMap.getProxyFeedbackUrl(con);
        // The POST runs on its own thread with the already serialized array. Callers, including
        // feedbackProxyConfig while it still holds mLock, therefore do not wait on the network.
        new Thread() {
            public void run() {
                KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(con);
                httpUtils.sentHttpPostRequest(url, feedbacks);
            }
        }.start();        
        
    }


    /**
     * <pre>
     * 参数Map
     * 1、"email":String 邮箱账号
     * 2、email:"recvAddress",String 接收地址
     * 3、email:"recvPort",String 接收端口
     * 4、email:"sendAddress",String 发送地址
     * 5、email:"sendPort",String 发送端口
     * 6、email:"recvProtocol",String 收信协议类型 imap 或者 pop3（如果不传，结果是imap）
     * 7 email:action 操作类型
     * 8: "actionTime",String 传输的时间
     * </pre>
     * 
     * @param args mapping
     */
    public static void feedbackProxyConfig(Map<String, String> args) {
        String email = args.get(ACCOUNT_EMAIL);
        String recvAddress = args.get(RECV_ADDRESS);
        String recvPort = args.get(RECV_PORT);
        String sendAddress = args.get(SEND_ADDRESS);
        String sendPort = args.get(SEND_PORT);
        String protocol = args.get(RECV_PROTOCOL);
        
        // All five server fields are required; a report missing any of them is dropped without
        // being counted.
        if(TextUtils.isEmpty(email) || TextUtils.isEmpty(recvAddress)
                || TextUtils.isEmpty(recvPort) || TextUtils.isEmpty(sendAddress)
                || TextUtils.isEmpty(sendPort)){
            return;
        }
        // Example: fields e, r, 993, s, 465 join to "er993s465", so repeated reports for the same
        // server share one JSONObject.
        String key = email + recvAddress + recvPort + sendAddress + sendPort;
        
        JSONObject js = null;
        synchronized (mLock) {
            js = mSets.get(key);
        if(js == null){
            js = new JSONObject(); 
            try {
                js.put(ACCOUNT_EMAIL, email);
                js.put(RECV_ADDRESS, recvAddress);
                js.put(RECV_PORT, recvPort);
                js.put(SEND_ADDRESS, sendAddress);
                js.put(SEND_PORT, sendPort);
                // Only a null protocol defaults to imap; an empty string is stored as given.
                if (protocol == null){
                    protocol = ProxyServerConfig.PROTOCAL_IMAP; //默认服务器类型是imap
                }
                js.put(RECV_PROTOCOL, protocol);
                js.put(ACTIONS, new JSONArray());
            } catch (Exception e) {
                return;
            }
            mSets.put(key, js);
        }        
        JSONArray array ;
        try {
            // The action is appended in place to the entry's actions array, so mSets sees it
            // without a second put. org.json drops a key whose value is null, so a missing action
            // or time leaves that key out.
            array = js.getJSONArray(ACTIONS);
            JSONObject action = new JSONObject();
            action.put(PROXY_ACTION, args.get(PROXY_ACTION));
            action.put(PROXY_ACTION_TIME, args.get(PROXY_ACTION_TIME));
            array.put(action);
        } catch (Exception e) {
            return;
        }
        // Reached only once the action is stored. With MAX_CACHE_SIZE 20, the 21st action flushes,
        // and the flush resets cache to 0 while this method still holds the reentrant mLock.
        cache ++;
        if(cache > MAX_CACHE_SIZE){
            feedbackProxyConfigToServer();
        }
        }
    }

    /**
     * 从本地存储读取代理服务器配置，并按协议过滤
     */
    public static EmailVIPDetails getProxyServerConfig(Context con, String emailAddress,
            String protocol) {

        EmailVIPDetails res;
        // A missing address, an address without @, or an empty protocol yields a fresh non-VIP
        // result without touching storage.
        if (TextUtils.isEmpty(emailAddress) || !emailAddress.contains("@")) {
            res = new EmailVIPDetails(emailAddress);
        } else if(TextUtils.isEmpty(protocol)){
            res = new EmailVIPDetails(emailAddress);
        } else {
            // Lowercasing matches the key written by fetchProxyServerConfig and the protocol value
            // that filter compares against.
            emailAddress = emailAddress.toLowerCase();
            protocol = protocol.toLowerCase();
            SharedPreferences settings = con.getSharedPreferences(PREFERENCE_FILE,
                    Context.MODE_PRIVATE);
            String json = settings.getString(emailAddress, null);
            res = praseJson(emailAddress, json);
            filter(res, protocol);
        }
        return res;
    }
    
    /**
     * 接收协议和配置的协议是否一致
     */
    private static void filter(EmailVIPDetails res, String protocol) {
        // Non-VIP results pass through unchanged.
        if(res.isVIP()){
            if(TextUtils.isEmpty(protocol)){
                res.setVipState(EmailVIPDetails.UN_VIP);
                res.getConfigs().clear();
            } else {
                List<ProxyConfig> matchingConfigs = new ArrayList<ProxyServerConfig.ProxyConfig>();
                List<ProxyConfig> configs = res.getConfigs();
                for (ProxyConfig config : configs) {
                    // The comparison is exact and case-sensitive against the protocol from the
                    // server. Example: protocol imap with configs for imap and pop3 keeps only the
                    // imap one.
                    if(protocol.equals(config.getProtocol())){
                        matchingConfigs.add(config);
                    }
                }
                // If nothing matches, the account is downgraded to non-VIP with no configs, so
                // callers get no server of another protocol.
                if(matchingConfigs.isEmpty()){
                    res.setVipState(EmailVIPDetails.UN_VIP);
                    res.getConfigs().clear();
                } else {
                    res.getConfigs().clear();
                    // The matching list replaces the old one, which was just cleared; anyone still
                    // holding the old list from getConfigs sees it empty.
                    res.setConfigs(matchingConfigs);
                }
            }
        }
    }

    /**
     * 直接在线程中执行，不再新开线程
     */
    public static void fetchProxyServerConfig(Context con, String emailAddress,
            String protocol) {
        
        // Runs the HTTP request on the calling thread and blocks until it returns.
        if (TextUtils.isEmpty(emailAddress) 
                || !emailAddress.contains("@")
                || TextUtils.isEmpty(protocol)) {
            return;
        } 
        emailAddress = emailAddress.toLowerCase();
        String json = handToServer(con, emailAddress, protocol.toLowerCase());
        // Error results are not stored, so any response saved earlier for the address stays in
        // place.
        if (!KingsoftHttpUtils.isErrorResult(json)) {
            SharedPreferences settings = con.getSharedPreferences(PREFERENCE_FILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // commit writes synchronously, so the stored JSON is readable as soon as this method
            // returns.
            editor.putString(emailAddress, json).commit();
        }
    }

    /**
     * Empty or error input gives a non-VIP result with no configs. vip is read with optInt, so a
     * missing field counts as 0, which is non-VIP. When vip is 1 the configs array is read, and an
     * empty array downgrades to non-VIP. Any parse exception is printed and swallowed, keeping the
     * state already set and the configs added before the failing entry.
     */
    private static EmailVIPDetails praseJson(String emailAddress, String json) {
        EmailVIPDetails res = new EmailVIPDetails(emailAddress);
        
        if (TextUtils.isEmpty(json) || KingsoftHttpUtils.isErrorResult(json)) {
            return res;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int vip = obj.optInt("vip");
            res.setVipState(vip);

            if (res.isVIP()) {
                JSONArray configArray = obj.getJSONArray("configs");
                if (configArray == null || configArray.length() == 0) {
                    res.setVipState(EmailVIPDetails.UN_VIP); // data error, not to use vip server
                    return res;
                }
                int length = configArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject c = configArray.getJSONObject(i);
                    ProxyConfig config = new ProxyConfig(c.getString("recvProtocol"),
                            c.getString("recvAddress"), c.getInt("recvPort"),
                            c.getString("sendAddress"), c.getInt("sendPort"),c.getInt(WEIGHT)
                            );
                    res.addConfig(config);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }
    
    /**
     * Posts email, protocol, limit, app id and channel as form parameters to the proxy config URL.
     * Returns the raw response string, which callers check with isErrorResult.
     */
    private static String handToServer(Context con, String emailAddress, String protocol) {
        String url = URLMap.getProxyConfigUrl(con);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(con);
        
        params.add(new BasicNameValuePair("email", emailAddress));
        params.add(new BasicNameValuePair("protocol", protocol));
        params.add(new BasicNameValuePair("limit", String.valueOf(DEFAULT_LIMIT)));
        
        params.add(new BasicNameValuePair("appId", deviceInfo.getAppID()));
        params.add(new BasicNameValuePair("channel", deviceInfo.getAppChannelName()));
        

        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(con.getApplicationContext());
        return httpUtils.sentHttpPostRequest(url, params);
    }

    private static final String PREFERENCE_FILE = "proxy_server_config";

    /**
     * Result of a config lookup: an address, a VIP state and the proxy servers usable for it. A
     * new instance starts non-VIP with an empty, mutable config list.
     */
    public static class EmailVIPDetails {
        public static final int UN_VIP = 0;
        public static final int VIP = 1;

        private String emailAddress;
        private int vipState = UN_VIP;
        private List<ProxyConfig> configs = new ArrayList<ProxyConfig>();

        public EmailVIPDetails(String email) {
            this.emailAddress = email;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public boolean isVIP() {
            return VIP == vipState;
        }

        public int getVipState() {
            return vipState;
        }

        public void setVipState(int vipState) {
            this.vipState = vipState;
        }

        /**
         * Returns the live list, which filter clears in place.
         */
        public List<ProxyConfig> getConfigs() {
            return configs;
        }

        public void addConfig(ProxyConfig config) {
            configs.add(config);
        }

        public void setConfigs(List<ProxyConfig> configs) {
            this.configs = configs;
        }

    }

    /**
     * One proxy server entry parsed from the server response: receive protocol, receive and send
     * host and port, and a weight.
     */
    public static class ProxyConfig {
        private String protocol; // imap or pop
        private String recIP;
        private int recPort;
        private String sendIP;
        private int sendPort;
        private int weight;

        public ProxyConfig(String protocol, String recIP, int recPort, String sendIP, int sendPort,
                int weight) {
            super();
            this.protocol = protocol;
            this.recIP = recIP;
            this.recPort = recPort;
            this.sendIP = sendIP;
            this.sendPort = sendPort;
            this.weight = weight;
        }

        public String getProtocol() {
            return protocol;
        }
        
        public String getRecvIP() {
            return recIP;
        }

        public void setRecIP(String recIP) {
            this.recIP = recIP;
        }

        public String getSendIP() {
            return sendIP;
        }

        public void setSendIP(String sendIP) {
            this.sendIP = sendIP;
        }

        public int getRecvPort() {
            return recPort;
        }

        public void setRecPort(int recPort) {
            this.recPort = recPort;
        }

        public int getSendPort() {
            return sendPort;
        }

        public void setSendPort(int sendPort) {
            this.sendPort = sendPort;
        }

        public int getWeight(){
            return weight;
        }

        public void setWeight(int value){
            this.weight = value;
        }

    }

}
