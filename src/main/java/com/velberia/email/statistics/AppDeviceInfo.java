package com.velberia.email.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * App and device details sent with the statistics, feedback and config requests. The device id,
 * version name and channel come from ImportantDataUploader's AppDeviceInfo; this adds the rest,
 * and a channel that the statistics set up may override.
 */
public class AppDeviceInfo {
    private static AppDeviceInfo sInstance;

    private final Context mAppContext;
    private final com.velberia.email.ImportantDataUploader.Utils.AppDeviceInfo mBase;
    private String mAppChannelName;

    private AppDeviceInfo(Context context) {
        mAppContext = context.getApplicationContext();
        mBase = com.velberia.email.ImportantDataUploader.Utils.AppDeviceInfo.getInstance(mAppContext);
    }

    public static synchronized AppDeviceInfo getTheAppDeviceInfo(Context context) {
        if (sInstance == null) {
            sInstance = new AppDeviceInfo(context);
        }
        return sInstance;
    }

    public static AppDeviceInfo getInstance(Context context) {
        return getTheAppDeviceInfo(context);
    }

    public String getDeviceID() {
        return mBase.getDeviceID();
    }

    public String getAppVersionName() {
        return mBase.getAppVersionName();
    }

    /** The channel given to setAppChannelName, else the manifest's "channel" meta-data. */
    public String getAppChannelName() {
        return mAppChannelName != null ? mAppChannelName : mBase.getAppChannelName();
    }

    /** null keeps the manifest's channel. */
    public void setAppChannelName(String channelName) {
        mAppChannelName = channelName;
    }

    public int getAppVersionCode() {
        try {
            PackageInfo info = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getAppID() {
        return mAppContext.getPackageName();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public int getSystemApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return com.velberia.email.ImportantDataUploader.Utils.AppDeviceInfo.getSystemVersion();
    }

    /** "WIFI", "MOBILE", ... as the platform names the active network, or "NONE". */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    @Override
    public String toString() {
        return "appId:" + getAppID() + "\nversion:" + getAppVersionName() + " (" + getAppVersionCode() + ")"
                + "\nchannel:" + getAppChannelName() + "\ndeviceId:" + getDeviceID()
                + "\ndevice:" + getDeviceName() + "\nsystem:" + getSystemVersion() + " (api " + getSystemApi() + ")";
    }
}
