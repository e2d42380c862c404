package com.velberia.email.ImportantDataUploader.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;

/**
 * Lazily cached app and device details. Each value is computed on first use and kept for the
 * process.
 */
public class AppDeviceInfo
{
    private static AppDeviceInfo mInstance;

    private String DeviceID;
    private String appVersionName;
    private String appChannelName;

    private Context mAppContext;

    private AppDeviceInfo(Context con)
    {
        mAppContext = con.getApplicationContext();
    }

    /**
     * An empty id is not cached, so the next call computes it again.
     */
    public synchronized String getDeviceID()
    {
        if (TextUtils.isEmpty(DeviceID))
        {
            DeviceID = initDeviceID(mAppContext);
        }
        return DeviceID;
    }

    public static final String DEVICE_ID_NAME = "deviceid";

    /**
     * Once an id is stored in preferences, every later call and restart returns it unchanged.
     * Otherwise ANDROID_ID is used, or a random id when isIssueID rejects it. commit writes
     * synchronously.
     */
    private static String initDeviceID(Context con)
    {
        SharedPreferences files = con.getSharedPreferences("xieyi", Context.MODE_PRIVATE);
        String id = files.getString(DEVICE_ID_NAME, null);
        if (TextUtils.isEmpty(id))
        {
            id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (isIssueID(id))
            {
                id = generateRandomNum();
            }

            SharedPreferences.Editor editor = files.edit();
            editor.putString(DEVICE_ID_NAME, id);
            editor.commit();
        }
        return id;
    }

    private static final String CHANNEL_NAME = "channel";
    public static final String SP_STATISTICS = "xieyi";

    public static AppDeviceInfo getInstance(Context con)
    {
        if (mInstance == null)
        {
            synchronized (AppDeviceInfo.class)
            {
                if (mInstance == null)
                {
                    mInstance = new AppDeviceInfo(con);
                }
            }
        }
        return mInstance;
    }

    public String getAppVersionName()
    {
        // After NameNotFoundException the value stays null, so the next call tries again.
        if (appVersionName == null) {
            try {
                PackageInfo packageInfo = mAppContext.getPackageManager()
                        .getPackageInfo(mAppContext.getPackageName(), 0);
                appVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return appVersionName;
    }

    public  String getAppChannelName()
    {
        if (appChannelName == null) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager()
                        .getApplicationInfo(mAppContext.getPackageName(), PackageManager.GET_META_DATA);
                // A null metaData throws here and caches "", so there is no retry. A missing key
                // gives null, which is retried next call.
                appChannelName = appInfo.metaData.getString(CHANNEL_NAME);
            } catch (Exception e) {

                appChannelName = "";
            }
        }
        return appChannelName;
    }

    /**
     * For time 1700000000000 ms the hex part is "18bcfe56800", giving for example
     * "ran18bcfe56800k3".
     */
    protected static String generateRandomNum()
    {
        long time = System.currentTimeMillis();
        return "ran" + Long.toHexString(time)
                + getRandomString(2);
    }

    public static String getRandomString(int length) {

        // 36 symbols, so two characters give 1296 suffixes to tell apart ids made in the same
        // millisecond.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Null, empty, or this one fixed value counts as unusable.
     */
    protected static boolean isIssueID(String android_id)
    {
        return TextUtils.isEmpty(android_id) || android_id.equals("9774d56d682e549c");
    }

    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }
}
