/*
 * Keeps one shared countdown that stops background mail sync if the app stays in the background
 * too long. startTimer, given two or more stores to sync while the app is not in the foreground,
 * schedules a one-shot task that sets interruptSync after WAIT_PERIOD. stopTimer cancels the
 * countdown and clears the flag, and isInterruptSync reports it. When the resource switch read in
 * getInstance is off, the start and stop calls do nothing and isInterruptSync returns false.
 */
package com.velberia.mail.utils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:该功能主要是当app在后台启动后未能在30分钟内回到前台，30分钟后
 * 邮件客户端会中断邮件的同步请求，停止后台的同步行为
 */
public class BackSyncController {
	
	/** 该类单例 */
	private static BackSyncController mController;
	
	/**控制开关*/
	private static boolean turnOn = false;

	/**设置等待时间*/
	private final int WAIT_PERIOD = 30 * 60 * 1000;
	
	/**判断是否该中断邮件同步*/
	private volatile boolean interruptSync;

	/**
	 * 用于执行倒计时的线程任务
	 */
	private TimerTask mTask;

	/**
	 * 倒计时任务调用
	 */
	private Timer mTimer;

	/**
	 * 判断该类计时任务是否在执行
	 */
	private boolean isRunning;
	
	/**判断多少个store后台同步后，开始计数*/
	private final int minCount = 2;

	private BackSyncController() {

	}

	public synchronized static BackSyncController getInstance() {
		if (mController == null) {
			mController = new BackSyncController();
			// The switch is read only when the singleton is first created, so later changes to the
			// resource are not picked up.
			turnOn = EmailApplication.getInstance().getResources().getBoolean(R.bool.notification_control_sync);
		}
		return mController;
	}

	public void startTimer(int count) {
		
		if(!turnOn){
			
			return;
		}
		
		// Locks the singleton so that the isRunning check and the scheduling cannot interleave
		// with stopTimer.
		synchronized (mController) {

			EmailApplication app = EmailApplication.getInstance();

			/** count为需计时的store数，isRunning表示计时程序已开始，
			 * isAppOnForeground()为false表示当前邮件客户端在后台运行，所以在该分支下，执行计时程序 */
			
			if (count >= minCount && !isRunning && !EmailApplication.isAppOnForeground(app.getApplicationContext())) {

				if (mTask == null) {
					mTask = new TimerTask() {

						@Override
						public void run() {
							interruptSync = true;
						}
					};
				}
				if (mTimer == null) {
					mTimer = new Timer();
				}
				// The task fires once after 30 * 60 * 1000 = 1,800,000 ms. isRunning keeps the
				// same TimerTask from being scheduled twice, which Timer rejects with
				// IllegalStateException.
				mTimer.schedule(mTask, WAIT_PERIOD);
				isRunning = true;
			}
		}
	}

	public void stopTimer() {
		
		if(!turnOn){
			
			return;
		}
		
		synchronized (mController) {
			if (isRunning) {
				//停止倒计时任务
				if (mTimer != null) {
					// A cancelled Timer or TimerTask cannot be scheduled again, so both are
					// dropped and the next startTimer builds new ones.
					mTimer.cancel();
					mTimer = null;
				}
				if (mTask != null) {
					mTask.cancel();
					mTask = null;
				}
				interruptSync = false;//复位所有标志位
				isRunning = false;
			}
		}
	}
	
	public boolean isInterruptSync(){
		
		if(!turnOn){
			
			return false;
		}
		// The flag is volatile, so a write made on the Timer thread is seen by readers on other
		// threads.
		return interruptSync;
	}
	

	
}
