package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's switches for the data the app pushes (contacts, server configs). They are fetched
 * from URLMap's switch URL at most once a day and kept in preferences; a switch the server never
 * named counts as off. Blocks on the network: call it off the main thread.
 */
public class DataPushSwitch {
    private static final String PREFS = "data_push_switch";
    private static final String KEY_SWITCHES = "switches";
    private static final String KEY_FETCH_TIME = "fetch_time";
    private static final long REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;

    public enum PushType {
        ConfigPush,
        Contact
    }

    public static class ReportSwitchResult {
        public final boolean on;

        ReportSwitchResult(boolean on) {
            this.on = on;
        }
    }

    public static synchronized ReportSwitchResult getSwitchInfoByType(Context context, PushType type) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String switches = prefs.getString(KEY_SWITCHES, null);
        long fetchTime = prefs.getLong(KEY_FETCH_TIME, 0);
        if (switches == null || Math.abs(System.currentTimeMillis() - fetchTime) > REFRESH_INTERVAL) {
            AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(context);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("channel", device.getAppChannelName()));
            params.add(new BasicNameValuePair("appVersion", device.getAppVersionName()));
            String result = KingsoftHttpUtils.getInstance(context).sentHttpPostRequest(
                    URLMap.getSwitchUrl(context), params);
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                switches = result;
                prefs.edit().putString(KEY_SWITCHES, result)
                        .putLong(KEY_FETCH_TIME, System.currentTimeMillis()).apply();
            }
        }
        boolean on = false;
        if (switches != null) {
            try {
                JSONObject all = new JSONObject(switches).optJSONObject(KEY_SWITCHES);
                on = all != null && all.optBoolean(type.name());
            } catch (JSONException e) {
                on = false;
            }
        }
        return new ReportSwitchResult(on);
    }
}
