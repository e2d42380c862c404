package com.velberia.email.ImportantDataUploader;

import android.content.Context;

import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONObject;

/**
 * initImportantDataUtil must succeed before upload is called.
 */
public class ImportantDataUploader
{

    public static final String TAG = "IMPORTANT_DATA_UPLOADER";

    private static Context mContext = null;

    private static final String APP_VERSION = "version";
    private static final String APP_CHANNEL = "channel";
    private static final String SYSTEM_VERSION = "systemVersion";
    private static final String UPLOAD_TIME = "uploadTime";
    private static final String UUID = "uuid";
    private static final String UPLOAD_VALUE = "value";

    /**
     * Keeps only the application context, so this static field never holds an Activity. A null
     * context returns false and leaves the earlier state unchanged.
     */
    public static boolean initImportantDataUtil(Context con)
    {
        boolean isInitSuccess = false;
        LogUtils.i(TAG, "Start init important data uploader!");
        if (con == null)
        {
            LogUtils.e(TAG, "Context is null, init fail!");
        }
        else
        {
            mContext = con.getApplicationContext();
            LogUtils.i(TAG, "Init important data uploader success!");
            isInitSuccess = true;
        }
        return isInitSuccess;
    }

    /**
     * Throws on the caller's thread if not initialized. Otherwise it returns at once and starts a
     * new thread per call, so later failures are only logged.
     */
    public static void upload(JSONObject value)
    {
        if (mContext == null)
        {
            LogUtils.e(TAG, "Not init yet, throw runtime exception");
            throw new RuntimeException("Not init yet, please init first");
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The payload wraps the caller's JSON under "value", next to the app version,
                    // channel, system version, device id and "uploadTime" in epoch milliseconds.
                    JSONObject uploadJson = new JSONObject();
                    AppDeviceInfo appDeviceInfo = AppDeviceInfo.getInstance(mContext);
                    uploadJson.put(UPLOAD_VALUE, value);
                    uploadJson.put(APP_VERSION, appDeviceInfo.getAppVersionName());
                    uploadJson.put(APP_CHANNEL, appDeviceInfo.getAppChannelName());
                    uploadJson.put(SYSTEM_VERSION, AppDeviceInfo.getSystemVersion());
                    uploadJson.put(UUID, appDeviceInfo.getDeviceID());
                    uploadJson.put(UPLOAD_TIME, System.currentTimeMillis());

                    // A false result was already logged by HttpUtil.
                    boolean sendToServerResult = sendDataToServer(uploadJson.toString());
                    if (sendToServerResult)
                    {
                        LogUtils.i(TAG, "Send data to server success!");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "Send data to server fail! " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, "ImportantDataUploaderThread").start();
    }

    private static boolean sendDataToServer(String value)
    {
        HttpUtil httpUtil = HttpUtil.getInstance();
        return httpUtil.uploadDataToServer(value);
    }
}
