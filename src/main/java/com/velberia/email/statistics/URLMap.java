/*
 * Builds the full URLs of the app's server endpoints by joining a host constant with a relative
 * path. Host constants end in a slash and paths do not start with one, so each join gives a single
 * separator. Methods that call getUrlHost switch to DEBUG_HOST when Utility.isDebug reports debug.
 * The others always use HOST, or HOST2 for new-mail push, whatever the build. A few constants are
 * absolute URLs that are not joined with any host.
 */
package com.velberia.email.statistics;

import android.content.Context;

import com.velberia.email.common.Utility;

public class URLMap {
    
    // 外网配置
    public static final String HOST = "https://api.mailapp.example/";
    /**
     * Holds the same value as HOST; in this class only getURLNotifyNewMail reads it.
     */
    public static final String HOST2 = "https://api.mailapp.example/";

    // 内网配置

    public static final String DEBUG_HOST = "http://203.0.113.67:9195/";

    public static final String UPGRADE_URL = "wpsmail-api/upgrade/check";
    public static final String EXP_UPGRADE_URL = "wpsmail-api/upgrade/exp/check";
    public static final String SWITCH_URL = "wpsmail-api/switch/check";
    public static final String SER_ERR_MAP_URL = "wpsmail-api/lg/errorMap";
    public static final String GET_DOMAIN_PROMPT_URL = "wpsmail-api/config/suggestion";
    public static final String FEED_BACK_URL = "wpsmail-api/config/feedback";
    public static final String FETCH_CONFIG_URL = "wpsmail-api/config/fetch";
    public static final String PUSH_UPGRADE_CONFIG_URL = "wpsmail-api/config/collect";
    public static final String PUSH_CONFIG_URL = "wpsmail-api/config/push";
    public static final String PUSH_USER_INFO = "wpsmail-api/report/account";
    public static final String PUSH_EVENT_URL = "wpsmail-api/report/event";
    public static final String PUSH_EXCEPTION_URL = "wpsmail-api/report/exception";
    public static final String SINGNATURE_FETCH = "wpsmail-api/sign/fetch"; 
    public static final String SINGNATURE_PUSH = "wpsmail-api/sign/push"; 
    private static final String MIPUSH = "wpsmail-api/v2/mipush/pushforfetch";
    private static final String CONTACT_PUSH = "wpsmail-api/contacts/push";
    private static final String CONTACT_FETCH = "wpsmail-api/contacts/fetch";
    /**
     * Has a different path prefix from the other endpoints but is still joined with the host
     * chosen by getUrlHost.
     */
    private static final String UPLOAD_ATTACHMENT = "api-s2/v2/email/attachment/push";
    public static final String PROXY_CONFIG = "wpsmail-api/proxy/gmail";
    public static final String PROXY_WEB = "wpsmail-api/proxy/srv";
    public static final String PROXY_FEEDBACK = "wpsmail-api/proxy/feedback";
    public static final String AD_MAP_FETCH = "wpsmail-api/ad/fetch";
    /**
     * 反馈数据上传地址 
     */
    public static final String MAIL_DATA_UPLOAD_URL = "https://upload.stats.example:443/index2.php";
    public static final String MAIL_DATA_UPLOAD_URL_FOR_TEST = "https://upload-test.stats.example/index2.php";

    public static final String ROBOT_AND_SPEC_FETCH = "wpsmail-api/aliasrule/fetch";
    public static final String GET_IP_URL = "http://ifconfig.me/";

    /**
     * 获取代理服务器配置
     */
    public static String getProxyConfigUrl(Context con) {
        return getUrlHost(con) + PROXY_CONFIG;
    }

    /**
     * 提交IP和端口给服务器 获取WEB返回的数据
     */
    public static String getProxyFeedbackUrl(Context con) {
        return getUrlHost(con) + PROXY_FEEDBACK;
    }
    
    /**
     * 直接获取代理服务的url，用此url服务器会执行HTTP请求，然后转发给客户端
     */
    public static String getWebProxyUrl(Context con) {
        return getUrlHost(con) + PROXY_WEB;
    }

    /**
     * 获取和服务器同步配置的数据
     */
    public static String getSwitchUrl(Context con) {
        return getUrlHost(con) + SWITCH_URL;
    }
    
    /**
     * Uses HOST even in debug builds, unlike the methods that go through getUrlHost.
     */
    public static String getSerLoginErrMapUrl() {
        return HOST + SER_ERR_MAP_URL;
    }
    
    //获取邮箱后缀提示
    public static String getDomainPromptUrl(Context con) {
        // The Context is not read; this URL is always built on HOST.
        return HOST + GET_DOMAIN_PROMPT_URL;
    }
    
    /**
     * 设置反馈服务器的地址
     */
    public static String getFeedBackUrl(Context con) {
        return getUrlHost(con) + FEED_BACK_URL;
    }
    
    /**
     * 设置获取服务器配置的地址
     */
    public static String getFetchConfigUrl(Context con) {
        // Like the domain prompt URL, this ignores its Context and the debug switch and always
        // uses HOST.
        return HOST + FETCH_CONFIG_URL;
    }
    
    /**
     * 设置推送配置的地址
     */
    public static String getPushConfigUrl(Context con) {
        return getUrlHost(con) + PUSH_CONFIG_URL;
    }

    /**
     * 设置推送升级系统配置信息的地址
     */
    public static String getCollectConfigUrl(Context con) {
        return getUrlHost(con) + PUSH_UPGRADE_CONFIG_URL;
    }

    /**
     * 设置推送异常的地址
     */
    public static String getPushExceptionUrl(Context con) {
        return getUrlHost(con) + PUSH_EXCEPTION_URL;
    }

    /**
     * 新邮件推送通知的地址
     */
    public static String getURLNotifyNewMail() {
        return HOST2 + MIPUSH;
    }
    
    /**
     * 推送事件的地址
     */
    public static String getPushEventUrl(Context con) {
        return getUrlHost(con) + PUSH_EVENT_URL;
    }

    /**
     * 获取签名的地址
     */
    public static String getSignatureFetchUrl(Context con) {
        return getUrlHost(con) + SINGNATURE_FETCH;
    }
    
    /**
     * 上传签名的地址
     */
    public static String getSignaturePushUrl(Context con) {
        return getUrlHost(con) + SINGNATURE_PUSH;
    }
    
    /**
     * 根据状态选取对应主机
     */
    public static String getUrlHost(Context con) {
        // The single place where the debug and release hosts are chosen, so every method that
        // calls it follows the same Utility.isDebug result.
        return Utility.isDebug(con) ? DEBUG_HOST : HOST;
    }
    
    /**
     * 获取升级url
     * exp 渠道使用单独的升级地址
     */
    public static String getUpgradeUrl(Context con) {
        // Example: channel name EXP or exp selects the separate upgrade path, while any other
        // channel, including null, gets the normal one. In both cases the host still follows the
        // debug switch.
        return isExp(con) ? getUrlHost(con) + EXP_UPGRADE_URL : getUrlHost(con) + UPGRADE_URL;
    }
    
    /**
     * 获取联系人推送的路径
     */
    public static String getContactPushUrl() {
        // The contact, ad and crowd URLs take no Context and are always built on HOST.
        return HOST + CONTACT_PUSH;
    }

    /**
     * 获取联系人获取的路径
     */
    public static String getContactFetchUrl() {
        return HOST + CONTACT_FETCH;
    }
    
    /**
     * 获取广告的地址
     */
    public static String getAdMapFetchUrl() {
        return HOST + AD_MAP_FETCH;
    }
    
    public static String getCrowdDataUrl() {
        return HOST + ROBOT_AND_SPEC_FETCH;
    }
    
    public static boolean isExp(Context con) {
        // The channel name comes from the device info, and the comparison with exp ignores case.
        AppDeviceInfo appDeviceInfoBasic = AppDeviceInfo.getTheAppDeviceInfo(con);
        String appChannelName = appDeviceInfoBasic.getAppChannelName();
        return "exp".equalsIgnoreCase(appChannelName);
    }
    
    /**
     * 获取上传用户信息的路径
     */
    public static String getUserDataUrl(Context con) {
        return getUrlHost(con) + PUSH_USER_INFO;
    }
    
    /**
     * 获取附件推送的路径
     */
    public static String getUploadAttachmentUrl(Context context) {
        return getUrlHost(context) + UPLOAD_ATTACHMENT; 
    }
}
