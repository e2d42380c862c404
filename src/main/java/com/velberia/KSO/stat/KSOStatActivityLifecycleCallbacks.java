/*
 * Tracks app sessions from activity resume and pause events and stores each session as a usage
 * history row. A pause posts an exit runnable with a 2-second delay, and any resume within that
 * window cancels it, so switching between activities stays in one session. Resuming after the exit
 * runnable has run starts a new session row. Database work runs on separate threads, and the
 * shared session id is held in a volatile static field.
 */
package com.velberia.KSO.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.velberia.KSO.stat.Utils.LogUtil;

public class KSOStatActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Created with no arguments, so it uses the Looper of the thread that builds this object, and
     * the exit runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The grace period in milliseconds; for example, a pause at t=0 followed by a resume at t=1500
     * keeps the session, while a resume at t=2500 starts a new one.
     */
    private long mInterval = 2000;
    /**
     * Written by the insert thread and read by the update threads and by KSOStat, so it is
     * volatile; it stays 0 until the first insert finishes.
     */
    private static volatile long mUsageHistoryId = 0;
    private Thread mInsertHistoryThread;
    private StatisticsDatabaseHelper statisticsDatabaseHelper;
    private boolean isNewSession = true;    // 一次新开始标记

    public static long getUsageHistoryId() {
        return mUsageHistoryId;
    }

    public KSOStatActivityLifecycleCallbacks(Context context){
        statisticsDatabaseHelper = StatisticsDatabaseHelper.getInstance(context);
        LogUtil.i(KSOStat.TAG, "Init KSOStatActivityLifecycleCallbacks success");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    // 如果发送退出消息后的两秒内获得该消息，则取消退出消息的发送
    @Override
    public void onActivityResumed(Activity activity) {
        // 取消待执行的退出消息
        removeExitMessage();
        onAppStart();
    }

    /**
     * 发送exit消息，如果两秒内没有收到activity的resume消息，则表明退出，执行退出动作
     * 如果两秒内有新的活动，则取消发送信息action
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on pause so that a resume inside the grace window does not insert a second
        // session row; only onAppExit sets it back to true.
        isNewSession = false;   // 退出动作执行前再次resume，仍属于同一个session
        // 更新该次使用历史的使用时间，立即执行
        final Thread insertThread = mInsertHistoryThread;
        Thread updateEndTIimeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (insertThread != null) {
                    try {
                        // If interrupted, the interrupt status is restored and the end-time update
                        // is skipped.
                        insertThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                statisticsDatabaseHelper.updateUsageHistoryEndTime(mUsageHistoryId, System.currentTimeMillis());
            }
        }, "KSOSTAT_UpdateEndTimeThread");
        updateEndTIimeThread.start();

        // 发送退出action，两秒内对退出action进行取消
        sendExitMessage();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void sendExitMessage(){
        mHandler.postDelayed(mExitRunnable, mInterval);
    }

    public void removeExitMessage(){
        mHandler.removeCallbacks(mExitRunnable);
    }

    Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            onAppExit();
        }
    };

    // 如果是一次新的开始，将之前所有使用历史的状态置为done，并插入一条新的使用历史
    private void onAppStart(){
        if (isNewSession){
            LogUtil.i(KSOStat.TAG, "Is a new start, update all status as done and insert a new session");
            Thread insertHistoryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    statisticsDatabaseHelper.updateAllStatusAsDone();
                    // The row starts with an end time of now plus 1500 ms, and each later pause
                    // overwrites that end time.
                    mUsageHistoryId = statisticsDatabaseHelper.insertNewUsageHistory(System.currentTimeMillis(), System.currentTimeMillis()+1500);
                }
            }, "KSOSTAT_OnAppStartThread");
            mInsertHistoryThread = insertHistoryThread;
            insertHistoryThread.start();
        }
    }

    // app退出时，将所有使用历史置为done
    private void onAppExit(){
        // Runs only when no resume cancelled the runnable within mInterval, so the next resume
        // will insert a new session row.
        isNewSession = true;    // 下次再开启时就是新的session了，设置标志
        LogUtil.i(KSOStat.TAG, "App exit, update the end time and set all status as done");
        Thread updateEndTimeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                statisticsDatabaseHelper.updateAllStatusAsDone();
            }
        }, "KSOSTAT_OnAppExitThread");
        updateEndTimeThread.start();
    }

}
