/*
 * Turns activity pause and resume callbacks into app-level start and exit events. A pause
 * schedules mExitRunnable two seconds later on mHandler, and a resume cancels it, so moving
 * between activities within that window does not end the session. isNewSession is shared between
 * the callbacks and the exit runnable. onAppExit sets it true, and the next resume then reports a
 * start on a background thread. That thread also sets up the uploader, at most once per instance.
 */
package com.velberia.email.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.velberia.mail.utils.LogUtils;
import com.velberia.email.Preferences;

public class MailActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Bound to the Looper of the thread that constructs this object, so mExitRunnable later runs
     * on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds passed to postDelayed: a pause at t=0 with no resume by t=2000 ms
     * produces an exit event.
     */
    private final long INTERVAL = 2000;
    private String TAG = "MailActivityLifecycleCallback";
    private boolean isNewSession = true;
    private Context mContext;
    private boolean isNewApplicationStart = true;

    /**
     * 程序退出运行体
     */
    Runnable mExitRunnable = new Runnable() {
        public void run() {
            onAppExit();
        }

    };

    public MailActivityLifecycleCallbacks(Context context) {
        mContext = context;
        LogUtils.i(TAG, "Init MailActivityLifecycleCallback success");

    }

    /**
     * 发送定时任务
     */
    public void sendExitMessage() {
        mHandler.postDelayed(mExitRunnable, INTERVAL);
    }

    /**
     * 移除定时任务
     */
    public void removeExitMessage() {
        mHandler.removeCallbacks(mExitRunnable);
    }

    private void onAppStart() {
        // Only a resume after an exit (or the very first resume) reports a start; a resume within
        // the delay finds the flag false and reports nothing.
        if (isNewSession) {
            LogUtils.i(TAG, "Is a new start, insert a app start event");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    KingsoftAgent.onEventHappened("WPSMAIL_APP00");
                    if (isNewApplicationStart) {
                        LogUtils.i(TAG, "Is a new application start, init the data uploader");
                        // 仅在不再显示流量提示时初始化上传器
                        if (!Preferences.getPreferences(mContext).isShowNetworkTrafficTipsAgain()) {
                            KingsoftAgent.KSOStatUploaderInit(mContext);
                        }  
                        // Cleared after the first start so later sessions of this instance skip
                        // the uploader setup.
                        isNewApplicationStart = false;
                    }
                }

            }, "MailActivityLifecycleCallback_OnAppStartThread").start(); 
        }
    }

    private void onAppExit() {
        isNewSession = true;
        LogUtils.i(TAG, "App exit, insert a app exit event");
        KingsoftAgent.onEventHappened("WPSMAIL_APP01");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared here so that a resume arriving before the exit runnable fires is not counted as
        // a new session.
        isNewSession = false;
        sendExitMessage();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The pending exit is cancelled before onAppStart checks the flag, so a quick pause/resume
        // pair counts as one session.
        removeExitMessage();
        onAppStart();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

}
