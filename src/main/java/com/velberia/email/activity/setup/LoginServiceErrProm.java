/*
 * Turns a raw login error from a mail server into a user-facing prompt: the error text, minus the
 * user's address, is posted to a statistics service that answers with a numeric error type and a
 * URL. getPromote maps that type to a message assembled from string resources, which it looks up
 * through errMap; the caller is expected to fill errMap via getErrMap first. The result comes back
 * as an LSEBean carrying the message, the URL and the type. alllist offers a separate local lookup
 * by domain, protocol and error text.
 */
package com.velberia.email.activity.setup;

import android.content.Context;

import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 处理登录错误信息的提示内容，请求网络获取错误类型后根据错误码生成提示
 */


public class LoginServiceErrProm{
	
	/**
	 * Maps an error type code to a string resource id; a code with no entry yields an empty
	 * message in getBackErrMessage.
	 */
	private HashMap<Integer, Integer> errMap;
	private Context mContext;
	/**
	 * Nested lookup of domain, then protocol, then an LSERRBean whose map is keyed by trimmed
	 * error text; it is read only by getmessagess.
	 */
	public HashMap<String,HashMap<String ,LSERRBean>> alllist;

	/**
	 * A missing domain or protocol, a null map or a null info throws inside the chain; the
	 * exception is swallowed and "" is returned.
	 */
	public String getmessagess(String domain, String protocol, String info ) {
		String message = "";
		try {
			message = alllist.get(domain).get(protocol).infoHashMap.get(info.trim());
		} catch (Exception e) {}
		return message;
	}
	
	
	
	/**
	 * The -1 entry is never a server result here; its text is placed between two other messages
	 * for types 3 and 4.
	 */
	public static final int ser_resp_err_map_or = -1;// or

	public static final int ser_resp_err_map_serclosed = 0;// 0 连接被服务器断开

	public static final int ser_resp_err_map_pserr = 1;// 1 邮箱或密码错误（用户名\密码不存在）

	public static final int ser_resp_err_map_nouser = 2;// 2 未开启客户端授权登录入口

	public static final int ser_resp_err_map_1or0 = 3; // 3 策略冲突导致登录失败

	public static final int ser_resp_err_map_1or0_url = 4; // 4 域名地址和端口号配置有误

	public static final int ser_resp_err_map_ssl = 5;// 5 SSL
	
	public static final int ser_resp_err_map_mailbox_not_open = 6;// 6 POP3 list err

	public static final int ser_resp_err_map_mailbox_locked = 7;// 7 POP3 mailbox locked

	/**
	 * Types 8 to 10 are written as offsets from type 4, so they equal 8, 9 and 10, and they would
	 * move if type 4 changed.
	 */
	public static final int ser_resp_err_map_landing_more_failure = ser_resp_err_map_1or0_url + 4;// 8 landing more failure
	
	public static final int ser_resp_err_map_landing_too_frequently = ser_resp_err_map_1or0_url + 5;// 9 landing too frequently
	
	public static final int ser_resp_err_map_max_connections = ser_resp_err_map_1or0_url + 6;// 10 POP3 too many Connections

	private static final String POP_TAG = "pop3";
	private static final String IMAP_TAG = "imap";
	private static final String EAS_TAG = "eas";
	
	
	public LoginServiceErrProm(Context context) {
		mContext = context;
		errMap = new HashMap<Integer, Integer>();
	}

	public HashMap<Integer, Integer> getErrMap() {
		return errMap;
	}
	
	private void collectLoginFailureInfo(int errType, String protocol) {
		switch (errType) {
		case ser_resp_err_map_serclosed:
			if (protocol.equals(POP_TAG)) {
			} else if (protocol.equals(IMAP_TAG)) {
			} else if (protocol.equals("exchange")) {
				
			}
			break;
		case ser_resp_err_map_1or0:
			if (protocol.equals(POP_TAG)) {
			} else if (protocol.equals(IMAP_TAG)) {
			} else if (protocol.equals("exchange")) {
				
			}
			break;
		case ser_resp_err_map_1or0_url:
			if (protocol.equals(POP_TAG)) {
			} else if (protocol.equals(IMAP_TAG)) {
			} else if (protocol.equals("exchange")) {
				
			}
			break;
			
		}
	}
	
	/**
	 * Returns null if the context or errMap is null, or if errType matches no case; every
	 * recognised type yields a bean with message, URL and key set.
	 */
	private LSEBean getPromote(int errType, String protocol, String url) {

		if (mContext == null || errMap == null) {
			return null;
		}
		
		LSEBean lsebean = null;
		
		if(protocol == null){
			protocol = "";
		}
		
		// A null protocol becomes "", so the prefixed messages then begin with a single space;
		// "pop3" becomes "POP3".
		protocol = protocol.toUpperCase();
		String errM = "";
		
		switch (errType) {
		case ser_resp_err_map_serclosed: // 0 连接被服务器断开
			
			collectLoginFailureInfo(ser_resp_err_map_serclosed, protocol);
			
			errM = getBackErrMessage(ser_resp_err_map_serclosed);
			errM = protocol + " " + errM.toLowerCase();
			break;
		case ser_resp_err_map_pserr: // 1 邮箱或密码错误（用户名\密码不存在）
			errM = getBackErrMessage(ser_resp_err_map_pserr);
			break;
		case ser_resp_err_map_nouser: // 2 未开启客户端授权登录入口
			errM = getBackErrMessage(ser_resp_err_map_nouser);
			break;
		// Types 3 and 4 build the same text: with protocol "imap" and messages "A", "B", "C" for
		// types 0, -1 and 1, the result is "IMAP a b c".
		case ser_resp_err_map_1or0: // 3 策略冲突导致登录失败
			
			collectLoginFailureInfo(ser_resp_err_map_1or0, protocol);
			
			errM = getBackErrMessage(ser_resp_err_map_serclosed);
			errM = protocol + " " + errM.toLowerCase();
			
			errM += " " + getBackErrMessage(ser_resp_err_map_or).toLowerCase();
			
			errM += " " + getBackErrMessage(ser_resp_err_map_pserr).toLowerCase();
			
			break;
		case ser_resp_err_map_1or0_url: // 4 域名地址和端口号配置有误
			
			collectLoginFailureInfo(ser_resp_err_map_1or0_url, protocol);
			
			errM = getBackErrMessage(ser_resp_err_map_serclosed);
			errM = protocol + " " + errM.toLowerCase();
			
			errM += " " + getBackErrMessage(ser_resp_err_map_or).toLowerCase();
			
			errM += " " + getBackErrMessage(ser_resp_err_map_pserr).toLowerCase();
			break;
		case ser_resp_err_map_ssl: // 5 SSL
			errM = getBackErrMessage(ser_resp_err_map_ssl);
			break;
		case ser_resp_err_map_mailbox_not_open: // 6 POP3服务器执行LIST命令时出错
			errM = getBackErrMessage(ser_resp_err_map_mailbox_not_open);
			break;
		case ser_resp_err_map_mailbox_locked: // 7 POP3执行命令时报错:Err: mailbox locked
			errM = getBackErrMessage(ser_resp_err_map_mailbox_locked);
			break;
		case ser_resp_err_map_landing_more_failure: // 8 请勿登陆失败次数过多
			errM = getBackErrMessage(ser_resp_err_map_landing_more_failure);
			break;
		case ser_resp_err_map_landing_too_frequently: // 9 登陆次数过于频繁
			errM = getBackErrMessage(ser_resp_err_map_landing_too_frequently);
			break;
		case ser_resp_err_map_max_connections: // 10 pop3 too many connections
			errM = getBackErrMessage(ser_resp_err_map_max_connections);
			break;
		default: 
			return lsebean;
		}

		// The constructor argument is overwritten on the next line.
		lsebean = new LSEBean("");
		lsebean.errMessage = errM;
		lsebean.errUrl = url;
		lsebean.mErrorKey = errType;
		return lsebean;
	}

	

	/**
	 * Any failure in the request, the JSON parsing or a missing "value" or "url" key is caught,
	 * and the method returns null.
	 */
	public LSEBean getmessageNet(String domain, String protocol, String errInfo, String email) {
		LSEBean lsebean = null;
		try {
			// Strips the address and its local part so that they are not posted with the error
			// text.
			String  epinfo = removeAddress(errInfo, email);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("domain", domain));
			params.add(new BasicNameValuePair("protocol", protocol));
			params.add(new BasicNameValuePair("info", epinfo.trim()));
			
			String urlendStr = URLMap.getSerLoginErrMapUrl();
            String response = KingsoftHttpUtils.getInstance(mContext.getApplicationContext())
                    .sentHttpPostRequest(urlendStr, params);
			JSONObject jsonObject = new JSONObject(response);
			
			int ErrType = jsonObject.getInt("value");
			
			String requestUrl = jsonObject.getString("url");
			
			lsebean = getPromote(ErrType, protocol,requestUrl);
		} catch (Exception e) {
		}

		return lsebean;
	}
	
	
	private String removeAddress(String epinfo,String email) {
		try {
			if(!email.equals("")){
				String emailPrefix = "";
				epinfo = epinfo.replace(email, "");
				if(email.contains("@")){
					emailPrefix = email.split("@")[0];
					epinfo = epinfo.replace(emailPrefix, "");
				}
			}
		} catch (Exception e) {
			
		}
		return epinfo;
	}

	private String getBackErrMessage(int errCode) {
		// Resolves the resource id through the context, so this needs mContext to be non-null;
		// getPromote checks that first.
		if (errMap.containsKey(errCode)) {
			return mContext.getResources().getString(errMap.get(errCode));
		}

		return "";
	}

	
	/**
	 * Result returned to callers; mErrorKey stays -1 unless getPromote sets it.
	 */
	public static class LSEBean {
		//错误提示面
	    public String errMessage = null;
	    public String errUrl = null;
	    public  int mErrorKey = -1;
	    
	    LSEBean(String errInfo) {
	        this.errMessage = errInfo;
	    }
	    
	    /**
	     * True only for types 0 and 4.
	     */
	    public static boolean isServiceClosedKey(int errKey) {
	        return errKey == ser_resp_err_map_serclosed || errKey == ser_resp_err_map_1or0_url;
	    }
	}
	
	
	/**
	 * An inner, non-static class, so creating one needs an enclosing LoginServiceErrProm instance.
	 */
	public class LSERRBean {
		
		public String domain;
		String protocol;

		public HashMap<String, String> infoHashMap = new HashMap<String, String>();
		
		LSERRBean() {}
		
		 class KV {
			 public String key;
			 public String value;

			public KV(String key, String value) {
				this.key = key;
				this.value = value;
			}

		}
	}
}
