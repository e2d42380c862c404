/*
 * Collects app usage statistics and crash reports into a local database and uploads them later.
 * KSOStatInit must run first: it stores the application context, gets the database helper,
 * registers the activity lifecycle callbacks that record sessions, and installs the crash handler.
 * KSOStatUploaderInit comes second: it sets the upload identifiers, starts a base-data upload
 * thread and schedules the periodic upload timer. The event hooks throw a RuntimeException if
 * mContext was never set, then write to the database on their own short-lived threads so the
 * caller does not wait for the insert.
 */
package com.velberia.KSO.stat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.KSO.stat.CustomEvent.ClientDefinedCustomEvent;
import com.velberia.KSO.stat.CustomEvent.CustomEvent;
import com.velberia.KSO.stat.Events.KSODataUtil;
import com.velberia.KSO.stat.Events.UserClickEventInfo;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.KSO.stat.Utils.LogUtil;
import com.velberia.KSO.stat.Utils.Utility;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class KSOStat {

    private static Context mContext = null;// 上下文，取ApplicationContext
    private static StatisticsDatabaseHelper mStatisticsDatabaseHelper = null;
    public static String TAG = "KSO_STAT";
    private static List<String> mCompetingProductNameList = null; // 竞品列表

	/**
	 * Upload identifiers shared with the upload code; each successful KSOStatUploaderInit or
	 * manualUploadData call overwrites all four before any upload starts.
	 */
	public static String sSubCID;
	public static UUID_TYPE sUUIDType = null;
	public static String sUUID;
	public static int sCid;

    /**
     * In milliseconds: 10 * 1000 = 10000, passed straight to Thread.sleep.
     */
    private static final long BASE_DATA_UPLOAD_DELAY_TIME = 10 * 1000; // 基础数据上传失败后重试前等待10秒

    /**
     * Both flags are set only at the very end of their init methods, so an init call that throws
     * leaves its flag false and a later call can try again.
     */
    private static boolean isKSOStatInit = false; // init方法已调用标记
    private static boolean isUploaderInit = false; // KSODataUploader初始化成功标记

	public enum UUID_TYPE {
		ANDROID_ID,
		MAC_ADDRESS
	} // uuid可以传android id或mac地址
    

    /**
     * Filled by setCustomEventCallback; stays null until the first non-null callback is added.
     */
    public static List<ClientDefinedCustomEvent> mClientDefinedCustomEventList = null;

    /**
     * KSOStat 初始化，客户端传进application初始化
     */
    public synchronized static void KSOStatInit(Application application){

        // The method is synchronized, so concurrent first calls cannot both get past this check;
        // repeat calls do nothing, even with a different application.
        if(isKSOStatInit){  // 已经调用，直接返回
            return;
        }

        // 一个应用中只需要一个统计实例，因此应该传applicationContext
        if (application == null) {
            LogUtil.e(TAG, "The input application is null, init fail");
            throw new RuntimeException("The input application is null.");
        } else {
            // Only the application context is kept, because it lives as long as the process and so
            // can be held in a static field.
            mContext = application.getApplicationContext();
        }

        mStatisticsDatabaseHelper = StatisticsDatabaseHelper.getInstance(mContext);
        // 添加activity生命周期回掉
        application.registerActivityLifecycleCallbacks(new KSOStatActivityLifecycleCallbacks(mContext));
        // 初始化错误信息收集
        initCrashDataCollector();

        LogUtil.i(TAG, "Init kso stat success!");

        isKSOStatInit = true;
    }

	/**
	 * KSOStat的上传处理初始化，需要客户端传KPM上传的相关cid、subCID、UUID、uuidType等信息
	 */
	public synchronized static void KSOStatUploaderInit(boolean isOKToUpload, int cid, String subCID, String UUID, UUID_TYPE UUIDType, String channelName) {
        // Every argument check below runs before any static field is assigned, so a rejected call
        // changes no upload state.
        if(isUploaderInit){ // 初始化成功直接返回
            return;
        }

        // mContext is set only by KSOStatInit, so this enforces the required call order.
        if (mContext == null) {     // 检测是否Init
            LogUtil.e(TAG, "Not init yet. Throw runtime exception.");
            throw new RuntimeException("Please init KSOStat first.");
        }

        if (subCID == null) {
            throw new RuntimeException("Invalidate subCID");
        }

        // The call is rejected only when both the type is null and the UUID is empty; for example,
        // a null type with UUID "abc" passes.
        if ((UUIDType == null) && TextUtils.isEmpty(UUID)){
            throw new RuntimeException("Please input uuid or uuid type, if you passed in both of them, uuid will be used");
        }

        // 传入渠道信息初始化设备设备信息，应该只在初始化时使用
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getInstance(mContext);
        appDeviceInfo.setAppChannelName(channelName);

		sSubCID = subCID;
		sUUIDType = UUIDType;
		sUUID = UUID;
		sCid = cid;
        // Both calls receive the same isOKToUpload flag; the base-data thread and the timer run
        // independently of each other.
        uploadBaseData(isOKToUpload);   // 上传所有没上传的基础数据
        initKSODataUploader(isOKToUpload); // 初始化客户端数据上传定时任务
        isUploaderInit = true;
	}

    //初始化KSODataUploader
    private static void initKSODataUploader(final boolean isOKToUpload){
        LogUtil.i(TAG, "Start init KSODataUploader");

        // The first run of the timer waits for the delay stored by the upload utility; later runs
        // follow the fixed period below.
        long nextUploadTime = KSODataUtil.getNextUploadDelayTime(mContext);
        final long uploadPeriod;
        if(Utility.isManualDebug()){
            uploadPeriod = 2*60*1000;  //测试时2分钟上传一次
        }else{
            // 8 * 60 * 60 * 1000 = 28,800,000 ms; the debug period is 2 * 60 * 1000 = 120,000 ms.
            uploadPeriod = 8*60*60*1000; //8小时上传一次
        }

        Timer timer = new Timer();
        // Timer.schedule uses fixed-delay timing, so a slow upload pushes every later run back;
        // the task runs on the Timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                KSODataUtil ksoDataUtil = KSODataUtil.getInstance(mContext);
                ksoDataUtil.tryToUploadData(isOKToUpload);

            }
        }, nextUploadTime, uploadPeriod);

        LogUtil.i(TAG, "Init kso data uploader success!");

    }

    // 上传基础信息数据，失败时每10秒重试，最多尝试3次
    public static void uploadBaseData(final boolean isOKToUpload){
        // The retry thread is started only when this check returns true; otherwise the method
        // returns without uploading.
        if (KSODataUtil.isUploadBaseDataToday(mContext)){
            final KSODataUtil ksoDataUtil = KSODataUtil.getInstance(mContext);
            new Thread(){
                @Override
                public void run() {
                    // Up to three attempts: a success breaks out before the sleep, while each
                    // failure, including the third, is followed by a 10-second sleep.
                    for (int i=0; i<3; i++){
                        LogUtil.i(TAG, "Start to upload base data...");
                        boolean isBaseDataUpload = ksoDataUtil.tryToUploadData(isOKToUpload);
                        if (isBaseDataUpload){
                            LogUtil.i(TAG, "Upload base data success, stop try");
                            break;
                        } else {
                            LogUtil.e(TAG, "Upload base data failed, wait for 10s");
                        }
                        try {
                            sleep(BASE_DATA_UPLOAD_DELAY_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

        }
    }

    /**
     * 事件钩子，在软件中需要进行事件统计的位置调用
     */
    public static void onEventHappened(final String eventID, final String account) throws RuntimeException {
        if (mContext == null) {
            LogUtil.e(TAG, "Not init yet. Throw runtime exception.");
            throw new RuntimeException("Please init KSOStat first.");
        }

        // A null or empty ID is logged and dropped rather than thrown, unlike the missing-init
        // case above.
        if (eventID == null || eventID.isEmpty()) {
            LogUtil.w(TAG, "Invalidate eventID");
            return;
        }

        // Each event gets its own new thread, so the insert order in the database is not
        // guaranteed to match the call order.
        Thread insertDBThread = new Thread(new Runnable() {
            @Override
            public void run() {
                UserClickEventInfo userClickEventInfo = new UserClickEventInfo(account, eventID);
                mStatisticsDatabaseHelper.insertUserClickEvent(userClickEventInfo);// 插入数据库
            }
        }, "OnEventHappenedInsertDBThread");
        insertDBThread.start(); // 启动线程
    }

    /**
     * 自定义事件钩子
     */
    public static void saveCustomEvent(final CustomEvent customEvent) throws RuntimeException{
        if (mContext == null) {
            LogUtil.e(TAG, "Not init yet. Throw runtime exception.");
            throw new RuntimeException("Please init KSOStat first.");
        }

        if (customEvent == null) {
            LogUtil.w(TAG, "Invalidate customEvent");
            return;
        }

        Thread insertDBThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This null check cannot fail once the mContext check has passed, because
                // KSOStatInit assigns the helper right after the context.
                if(mStatisticsDatabaseHelper != null){
                    mStatisticsDatabaseHelper.insertCustomEvent(customEvent);// 插入数据库
                }
            }
        }, "customEventInsertDBThread");
        insertDBThread.start(); // 启动线程
    }
    
    /**
     * The list reference is stored as given; later changes the caller makes to it are visible
     * through the getter.
     */
    public static void setCompetingProductNameList(List<String> competingProductNameList) {
		mCompetingProductNameList = competingProductNameList;
	}
	
	public static List<String> getCompetingProductNameList() {
		return mCompetingProductNameList;
	}

    // 初始化错误信息收集
    private static void initCrashDataCollector() {
        // The previous default handler is handed to the new one, so it is not lost when the
        // default is replaced on the next line.
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        KSUncaughtExceptionHandler ksUncaughtExceptionHandler = new KSUncaughtExceptionHandler(mContext,
                currentExceptionHandler);

        Thread.setDefaultUncaughtExceptionHandler(ksUncaughtExceptionHandler);

        // 在线程中检查是否有未上传的错误报告
        Thread collectUnPushedCrashInfoThread = new Thread(){
            public void run() {
                collectUnPushedCrashInfoToDataBase();
            }
        };
        collectUnPushedCrashInfoThread.start();
    }

    // 将未发送的错误文件解析保存在数据库中
    private static void collectUnPushedCrashInfoToDataBase(){
        // A null result means there are no files to read, and the whole method does nothing.
        String files[] = KSUncaughtExceptionHandler.getCrashFiles(mContext);
        if (files != null){
            for (String filename : files) {
                InputStream crashInputStream = null;
                try {
                    Properties crashProperties = new Properties();
                    // openFileInput reads from the app's private files directory, which is the
                    // same directory the delete below uses.
                    crashInputStream = mContext.openFileInput(filename); // 从内部存储器读取文件流
                    crashProperties.load(crashInputStream);// 将读取的Properties数据加载

                    MailError mailError = new MailError(crashProperties);
                    // The version is the one running now, not necessarily the version that
                    // crashed, since the file does not carry it reliably.
                    mailError.setCrashVersion(AppDeviceInfo.getInstance(mContext).getAppVersionName()); // version在读取文件时无法准确获得，在此直接写入

                    //将数据插入到数据库中
                    mStatisticsDatabaseHelper.insertCrashInfo(mailError);
                    //删除文件
                    File file = new File(mContext.getFilesDir(), filename);
                    // Deletion happens only after the insert; if any step above throws, the catch
                    // skips the delete, so the file stays and is read again on the next start.
                    file.delete();

                } catch (Exception e) {
                    // 读取文件异常
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether the parse succeeded or failed.
                    if (crashInputStream != null) {
                        try {
                            crashInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // 客户端自己定义的自定义事件回调
    public static void  setCustomEventCallback(ClientDefinedCustomEvent clientDefinedCustomEvent){
        // Null callbacks are ignored; the same callback added twice is stored twice, and the list
        // is created on first use.
        if (clientDefinedCustomEvent != null){
            if(mClientDefinedCustomEventList == null){
                mClientDefinedCustomEventList = new ArrayList<ClientDefinedCustomEvent>();
            }
            mClientDefinedCustomEventList.add(clientDefinedCustomEvent);
        }
    }

    // 手动上传，如果成功，返回true，如果失败返回false
	public static boolean manualUploadData(int cid, String subCID, String UUID, UUID_TYPE UUIDType, String channelName) {

        // False is returned for a missing init, a null subCID, or a missing UUID and type, instead
        // of throwing as KSOStatUploaderInit does.
        boolean bManualUploadResult = false;

		if (mContext == null) {     // 检测是否Init
			LogUtil.e(TAG, "Not init yet. context is null.");
			return bManualUploadResult;
		}

		if (subCID == null) {
			LogUtil.e(TAG, "Invalidate subCID");
			return bManualUploadResult;
		}

		if ((UUIDType == null) && TextUtils.isEmpty(UUID)){
			LogUtil.e(TAG, "Please input uuid or uuid type, if you passed in both of them, uuid will be used");
			return bManualUploadResult;
		}

		// 传入渠道信息初始化设备设备信息，应该只在初始化时使用
		AppDeviceInfo appDeviceInfo = AppDeviceInfo.getInstance(mContext);
		appDeviceInfo.setAppChannelName(channelName);

		sSubCID = subCID;
		sUUIDType = UUIDType;
		sUUID = UUID;
		sCid = cid;

		KSODataUtil ksoDataUtil = KSODataUtil.getInstance(mContext);
        // Runs synchronously on the calling thread, and its result becomes the return value.
        bManualUploadResult = ksoDataUtil.startUploadData();

		return bManualUploadResult;
	}

	public static void setCountEvent(String eventName, int eventCount, String account) {

        // An empty name, or a count of zero or below, is silently dropped.
        if (TextUtils.isEmpty(eventName) || (eventCount <= 0)) {
            return;
        }

        // A null account is stored as an empty string, so the database always receives a non-null
        // value.
        if (account == null) {
            account = "";
        }

        mStatisticsDatabaseHelper.insertCountEvent(eventName, eventCount, account);
    }

    public static void saveAppExitTimeWhenProcessExit(){
        // Closes the current session row with the present time, then marks every usage history row
        // as done.
        long id = KSOStatActivityLifecycleCallbacks.getUsageHistoryId();
        mStatisticsDatabaseHelper.updateUsageHistoryEndTime(id, System.currentTimeMillis());
        mStatisticsDatabaseHelper.updateAllStatusAsDone();
    }

    public static void setLoggable(boolean loggable) {
        LogUtil.setLoggable(loggable);
    }

    public static void insertType3Event(String eventAccount, String eventName, JSONObject eventJson){
        // A JSON object with no keys (length 0) is dropped along with an empty name; otherwise it
        // is stored as its string form.
        if (TextUtils.isEmpty(eventName) || (eventJson.length() <= 0)) {
            return;
        }

        if (eventAccount == null) {
            eventAccount = "";
        }
        mStatisticsDatabaseHelper.insertType3Event(eventName, eventJson.toString(), eventAccount);
    }

}
