package com.velberia.email;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.KSO.stat.KSOStat;
import com.velberia.email.provider.ContactProviderStub;

import java.util.List;

/**
 * The Application: sets up what the rest of the app reads from its first line on.
 */
public class EmailApplication extends Application {
    private static EmailApplication sInstance;

    /** Messages synced and bytes downloaded since the process started. */
    public static int mSyncedMessageCount;
    public static int mFlowSaved;

    /** Set when the app has left the foreground (and at start), so the next screen asks for the gesture. */
    private boolean mShowGestureLock = true;

    public static EmailApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statistics first: every UI event reported before this would throw.
        KSOStat.KSOStatInit(this);
        sInstance = this;
        EmailContent.init(this);
        ContactProviderStub.init(this);
    }

    public boolean isShowGestureLock() {
        return mShowGestureLock;
    }

    public void setShowGestureLock(boolean show) {
        mShowGestureLock = show;
    }

    /** Whether one of this app's processes is in the foreground. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
