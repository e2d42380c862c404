/*
 * Talks to the feedback server over HTTP POST. getMessage pulls up to twenty messages counted from
 * a given id, sendMessage posts a text message, and uploadImage sends an image as a multipart
 * upload. Each turns the JSON reply into FeedbackMessage objects, or returns an empty list or
 * null. All three identify the device by the id from getUUID, which is created once and kept in
 * the "feedback" shared preferences. Endpoint URLs are built from string resources on first use
 * and cached in static fields. JSON and date parsing failures are logged rather than thrown.
 */
package com.velberia.email.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftHttpUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackProtocol {
	public static final int CONNECTION_TIMEOUT = 5 * 1000;
	public static final int SO_TIMEOUT = 5 * 1000;
	public static final String UUID = "uuid";
	public static final String NUM = "num";
	public static final String LAST_ID = "lastid";
	public static final String MESSAGE_TYPE = "messagetype";
	public static final String OS_VERSION = "osversion";
	public static final String APP_VERSION = "appversion";
	public static final String PASSPORT = "passport";
	public static final String NICK_NAME = "nickname";
	public static final String ROLE = "role";
	public static final String USER_ID = "userid";
	public static final String CONTENT = "content";
	public static final String DATA = "data";
	public static final String FILE = "file";
	public static final String MESSAGE_ID = "messageid";
	public static final String MOBILE_TYPE = "mobileType";
    public static final String WORD = "word";

	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAIL = 1;

	/**
	 * Cached endpoint URLs. Each is filled lazily by the matching get...Address method from the
	 * first Context passed in, then kept for the life of the process.
	 */
	private static String GET_ARRDRESS = null;
	private static String SEND_ADDRESS = null;
	private static String UPLOAD_ADDRESS = null;

	/**
	 * Pattern for the dateline field of replies, a 24-hour year-month-day time stamp. One static
	 * instance serves every call in this class.
	 */
	public static SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns the messages parsed from the reply to a post of uuid, page size and lastid. It never
	 * returns null: any failure leaves the list empty or only partly filled.
	 */
	public static List<FeedbackMessage> getMessage(String uuid, String lastid,
			Context context) {
		List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair(FeedbackProtocol.UUID, uuid));
        // Page size: the server is asked for at most 20 messages, counted from lastid.
        list.add(new BasicNameValuePair(FeedbackProtocol.NUM, String.valueOf(20)));
        list.add(new BasicNameValuePair(FeedbackProtocol.LAST_ID, lastid));
        try {
            KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(context
                    .getApplicationContext());
            String entryString = httpUtils.sentHttpPostRequest(
                    getGetAddress(context), list, false);
            // Only a reply that is neither an error result nor a network error result is parsed;
            // otherwise the empty list is returned.
            if (!KingsoftHttpUtils.isErrorResult(entryString) && !KingsoftHttpUtils.isNetErrorResult(entryString)) {
                JSONObject json = new JSONObject(entryString);
                int errorno = json.getInt("errno");
                // A non-zero errno leaves the list empty.
                if (errorno == 0) {
                    JSONArray array = json.getJSONArray(FeedbackProtocol.DATA);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject message = array.getJSONObject(i);
                        String messageid = message.getString(FeedbackProtocol.MESSAGE_ID);
                        String mesg = message.getString(FeedbackProtocol.CONTENT);
                        Date date = sDateFormat.parse(message.getString("dateline"));
                        FeedbackMessage.Role role = FeedbackMessage.Role.parseString(message.getString(FeedbackProtocol.ROLE));
                        // Fetched messages always start as UnRead.
                        messages.add(new FeedbackMessage(messageid, mesg, date, role,
                                FeedbackMessage.ReadState.UnRead));
                    }
                }
            }
        } catch (JSONException e) {
            // A bad entry or an unparseable dateline ends the loop, so the messages parsed before
            // it are still returned.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
		return messages;
	}

    /**
     * Posts a client-side text message with the OS release, app version, device model and
     * passport. Nickname and user id go out empty. A FeedbackMessage marked Read is returned only
     * when the reply has errno 0, a top-level messageid and a res.dateline that parses; otherwise
     * the result is null.
     */
    static FeedbackMessage sendMessage(String uuid, String content, String word, String passport, Context context) {
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(context);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair(UUID, uuid));
        list.add(new BasicNameValuePair(MESSAGE_TYPE, FeedbackMessage.Type.Text.toString()));
        list.add(new BasicNameValuePair(OS_VERSION, android.os.Build.VERSION.RELEASE));
        list.add(new BasicNameValuePair(APP_VERSION, appDeviceInfo.getAppVersionName()));
        list.add(new BasicNameValuePair(PASSPORT, passport));
        list.add(new BasicNameValuePair(NICK_NAME, ""));
        list.add(new BasicNameValuePair(ROLE, FeedbackMessage.Role.ClientSide.toString()));
        list.add(new BasicNameValuePair(USER_ID, ""));
        list.add(new BasicNameValuePair(CONTENT, content));
        list.add(new BasicNameValuePair(MOBILE_TYPE, android.os.Build.MODEL));
        list.add(new BasicNameValuePair(FeedbackProtocol.WORD, word));
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(context
                .getApplicationContext());
        String messageid = null;
        Date date = null;
        String entryString = httpUtils.sentHttpPostRequest(getSendAddress(context), list, false);
        if (!KingsoftHttpUtils.isErrorResult(entryString) && !KingsoftHttpUtils.isNetErrorResult(entryString)) {
            try {
                JSONObject json = new JSONObject(entryString);
                int errorno = json.getInt("errno");
                if (errorno == 0) {
                    messageid = json.getString(FeedbackProtocol.MESSAGE_ID);
                    JSONObject res = json.getJSONObject("res");
                    date = sDateFormat.parse(res.getString("dateline"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        FeedbackMessage feedbackMessage = null;
        // If the id parsed but the date did not, the send still yields null.
        if (messageid != null && date != null) {
            feedbackMessage = new FeedbackMessage(messageid, content, date, FeedbackMessage.Role.ClientSide, FeedbackMessage.ReadState.Read);
        }
        return feedbackMessage;
    }

    /**
     * Sends the image as a multipart upload with UTF-8 text fields. Passport, nickname and user id
     * are sent empty.
     */
    static FeedbackMessage uploadImage(String uuid, String filepath, String word, Context context) {
        Charset charset = Charset.forName("UTF-8");
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(context);
        HashMap<String, Object> mapPar = new HashMap<String, Object>();
        mapPar.put(UUID, uuid);
        mapPar.put(MESSAGE_TYPE, FeedbackMessage.Type.Image.toString());
        mapPar.put(OS_VERSION, android.os.Build.VERSION.RELEASE);
        mapPar.put(APP_VERSION, appDeviceInfo.getAppVersionName());
        mapPar.put(PASSPORT, "");
        mapPar.put(NICK_NAME, "");
        mapPar.put(ROLE, FeedbackMessage.Role.ClientSide.toString());
        mapPar.put(USER_ID, "");
        mapPar.put(MOBILE_TYPE, android.os.Build.MODEL);
        // The file goes in as a File object, while every other value is a String.
        mapPar.put(FILE, new File(filepath));
        mapPar.put(FeedbackProtocol.WORD, word);
        String messageid = null;
        try {
            KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(context
                    .getApplicationContext());
            String entryString = httpUtils.upload(
                    getUploadAddress(context), mapPar, charset);
            if (KingsoftHttpUtils.isErrorResult(entryString) || KingsoftHttpUtils.isNetErrorResult(entryString)) {
                return null;
            }
            JSONObject json = new JSONObject(entryString);
            // Unlike sendMessage, no errno check is made here: any parseable reply carrying
            // messageid counts as success.
            messageid = json.getString(FeedbackProtocol.MESSAGE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackMessage feedbackMessage = null;
        if (messageid != null) {
            // The timestamp is the local clock at return, not a server dateline, and the message
            // keeps the local file path.
            feedbackMessage = new FeedbackMessage(messageid, new Date(), filepath, FeedbackMessage.Role.ClientSide);
        }
        return feedbackMessage;

    }

	/**
	 * An absent or empty stored value causes a new random UUID with its hyphens removed, giving 32
	 * hex characters. It is committed synchronously, so later calls reuse the same id.
	 */
	public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = java.util.UUID.randomUUID().toString().trim().replaceAll("-", "");
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

	private static String getGetAddress(Context context) {
		// The URL is built once from the server base plus the endpoint path resource; later calls
		// ignore their Context.
		if (GET_ARRDRESS == null) {
			GET_ARRDRESS = context.getString(R.string.feedback_server_url)
					+ context.getString(R.string.feedback_api_getmessage);
		}
		return GET_ARRDRESS;

	}

    private static String getSendAddress(Context context) {
        if (SEND_ADDRESS == null) {
            SEND_ADDRESS = context.getString(R.string.feedback_server_url)
                    + context.getString(R.string.feedback_api_sendmessage);
        }
        return SEND_ADDRESS;
    }

    private static String getUploadAddress(Context context) {
        if (UPLOAD_ADDRESS == null) {
            UPLOAD_ADDRESS = context.getString(R.string.feedback_server_url)
                    + context.getString(R.string.feedback_api_upload);
        }
        return UPLOAD_ADDRESS;
    }
}
