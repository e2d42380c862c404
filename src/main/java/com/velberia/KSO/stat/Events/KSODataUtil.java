package com.velberia.KSO.stat.Events;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.velberia.KSO.stat.CustomEvent.ClientDefinedCustomEvent;
import com.velberia.KSO.stat.CustomEvent.CustomEvent;
import com.velberia.KSO.stat.KSOStat;
import com.velberia.KSO.stat.StatisticsDatabaseHelper;
import com.velberia.KSO.stat.Utils.LogUtil;
import com.velberia.KSO.stat.Utils.Utility;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Uploads what StatisticsDatabaseHelper holds: the base data (app, device, cid/subCID/uuid) with
 * the events and closed sessions to URLMap's event URL, the crashes to its exception URL. What the
 * server took is deleted; the rest waits for the next run of the uploader's timer.
 */
public class KSODataUtil {
    private static final String PREFS = "kso_stat";
    private static final String KEY_LAST_UPLOAD = "last_upload_time";
    private static final String KEY_BASE_DATA_DAY = "base_data_day";

    private static KSODataUtil sInstance;

    private final Context mContext;

    private KSODataUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized KSODataUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KSODataUtil(context);
        }
        return sInstance;
    }

    /** True when the base data has not been uploaded yet today. */
    public static boolean isUploadBaseDataToday(Context context) {
        return !today().equals(prefs(context).getString(KEY_BASE_DATA_DAY, null));
    }

    /** How long until the next upload is due: one period after the last upload, 0 when overdue. */
    public static long getNextUploadDelayTime(Context context) {
        long period = Utility.isManualDebug() ? 2 * 60 * 1000 : 8 * 60 * 60 * 1000;
        long delay = prefs(context).getLong(KEY_LAST_UPLOAD, 0) + period - System.currentTimeMillis();
        return Math.max(0, Math.min(delay, period));
    }

    public boolean startUploadData() {
        return tryToUploadData(true);
    }

    /** Uploads everything pending; false when not allowed to, or when the server did not take it. */
    public synchronized boolean tryToUploadData(boolean isOKToUpload) {
        if (!isOKToUpload) {
            return false;
        }
        try {
            StatisticsDatabaseHelper db = StatisticsDatabaseHelper.getInstance(mContext);
            if (KSOStat.mClientDefinedCustomEventList != null) {
                for (ClientDefinedCustomEvent callback : KSOStat.mClientDefinedCustomEventList) {
                    CustomEvent event = callback.getCustomEvent();
                    if (event != null) {
                        db.insertCustomEvent(event);
                    }
                }
            }
            StatisticsDatabaseHelper.Pending pending = db.readPending();
            List<NameValuePair> params = baseData();
            params.add(new BasicNameValuePair("data", new JSONObject().put("events", pending.events)
                    .put("sessions", pending.sessions).toString()));
            KingsoftHttpUtils http = KingsoftHttpUtils.getInstance(mContext);
            if (!accepted(http.sentHttpPostRequest(URLMap.getPushEventUrl(mContext), params))) {
                LogUtil.e(KSOStat.TAG, "Upload of events failed");
                return false;
            }
            boolean crashesSent = pending.crashes.length() == 0;
            if (!crashesSent) {
                List<NameValuePair> crashParams = baseData();
                crashParams.add(new BasicNameValuePair("crashes", pending.crashes.toString()));
                crashesSent = accepted(http.sentHttpPostRequest(URLMap.getPushExceptionUrl(mContext), crashParams));
            }
            db.deleteUploaded(pending, crashesSent);
            prefs(mContext).edit().putLong(KEY_LAST_UPLOAD, System.currentTimeMillis())
                    .putString(KEY_BASE_DATA_DAY, today()).apply();
            LogUtil.i(KSOStat.TAG, "Uploaded " + pending.events.length() + " events");
            return true;
        } catch (Exception e) {
            LogUtil.e(KSOStat.TAG, "Upload failed: " + e);
            return false;
        }
    }

    private List<NameValuePair> baseData() {
        AppDeviceInfo device = AppDeviceInfo.getInstance(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cid", String.valueOf(KSOStat.sCid)));
        params.add(new BasicNameValuePair("subCID", KSOStat.sSubCID));
        params.add(new BasicNameValuePair("uuid", uuid(device)));
        params.add(new BasicNameValuePair("channel", device.getAppChannelName()));
        params.add(new BasicNameValuePair("version", device.getAppVersionName()));
        params.add(new BasicNameValuePair("system", AppDeviceInfo.getSystemVersion()));
        params.add(new BasicNameValuePair("device", device.getDeviceName()));
        return params;
    }

    /** The uuid given to the uploader, else the device's ANDROID_ID, else the app's device id. */
    private String uuid(AppDeviceInfo device) {
        if (!TextUtils.isEmpty(KSOStat.sUUID)) {
            return KSOStat.sUUID;
        }
        String id = KSOStat.sUUIDType == KSOStat.UUID_TYPE.ANDROID_ID
                ? Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
        return TextUtils.isEmpty(id) ? device.getDeviceID() : id;
    }

    private static boolean accepted(String result) {
        if (KingsoftHttpUtils.isErrorResult(result)) {
            return false;
        }
        try {
            return new JSONObject(result).optInt("status", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
