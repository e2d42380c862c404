/*
 * Measures how long named operations take and how many database operations happen during them, and
 * writes the results to the Android log as key:value text joined by semicolons. Nothing is
 * recorded unless enablePerformanceLog has been called in the running process, because the flag is
 * not saved anywhere. pStart stores a WatchInfoItem under a caller-chosen key, holding the start
 * time and the current database counter. pData and pDataAdd attach extra values to that record,
 * and pDbOper advances the shared counter. pLog and pEnd then compute the differences and log
 * them, and pEnd also removes the record. The watch map and the counter are static and shared by
 * every caller.
 */
package com.velberia.mail.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 性能数据上报工具类
 * <p>性能日志的开关不做持久化，只能通过代码设置开关状态</p>
 *
 */
public class PerformanceLogUtils {

    /**
     * Tag for the summary line that pLog writes with the duration, the database count and any
     * extra values.
     */
    private static final String PERFORMANCE_LOG_TAG = "PerformanceData";

    /**
     * Tag for the marker lines built by createLog, written by pStart, pStatus and pLog.
     */
    private static final String PERFORMANCE_LOG_TAG_MARK = "PerformanceDataMark";

    // 判断性能日志的开关
    private static boolean sEnabledPerformanceLog = false;

    // 开启性能日志开关
    public static void enablePerformanceLog() {
        // Nothing in this class sets the flag back to false, so logging stays on for the rest of
        // the process.
        sEnabledPerformanceLog = true;
    }

    // 开始性能监测的项
    private static Map<String, WatchInfoItem> sWatchInfoItemMap = new HashMap<String, WatchInfoItem>();

    // 数据库操作类型编号：插入
    public static final int DB_OPER_TYPE_INSERT = 0;
    // 数据库操作类型编号：删除
    public static final int DB_OPER_TYPE_DELETE = 1;
    // 数据库操作类型编号：更新
    public static final int DB_OPER_TYPE_UPDATE = 2;
    // 数据库操作类型编号：查询
    public static final int DB_OPER_TYPE_QUERY = 3;

    /**
     * Running total of database operations since the process started; it is never reset, so each
     * record keeps a snapshot and pLog reports the difference.
     */
    private static long dbOperCounter = 0;

    /**
     * Held by pStart and pLog while they change the watch map and write their log lines, and by
     * pData, pDataAdd and pDbOper while they change item data or the counter.
     */
    private static Lock sPerformanceLogLock = new ReentrantLock();

    // 性能日志 key：监测起点描述
    private static final String P_PARAM_START_DESC = "start_point";
    // 性能日志 value：切换账户耗时
    public static final String P_FOLDER_CHANGE_ACCOUNT = "change_account";
    // 性能日志 value：切换文件夹耗时
    public static final String P_FOLDER_CHANGE_FOLDER = "change_folder";

    // 性能日志 value：按主题筛选会话列表
    public static final String P_CONVERSATION_LIST_FILT_TOPIC = "conversation_list_filt_topic";
    // 性能日志 value：按发件人筛选会话列表
    public static final String P_CONVERSATION_LIST_FILT_FROM = "conversation_list_filt_from";

    // 性能日志 key：监测终点描述
    private static final String P_PARAM_END_DESC = "end_point";
    // 性能日志 key：时间戳
    private static final String P_PARAM_COST = "time";
    // 性能日志 key：数据库操作次数
    private static final String P_PARAM_DB_OPER_COUNT = "db_oper_count";
    // 性能日志 key：事件名称
    public static final String P_PARAM_EVENT_NAME = "name";
    // 性能日志 key：事件类型
    public static final String P_PARAM_EVENT_TYPE = "type";
    // 性能日志 key：事件扩展参数
    public static final String P_PARAM_EXTRA = "extra";
    
    public static final String P_PARAM_RESULT = "result";
    public static final String P_PARAM_ACCOUNT = "account";    
    public static final String P_PARAM_MAILBOX = "mailbox";   
    public static final String P_PARAM_NEW_EMAIL = "new_email"; 
    /**
     * The text of each P_ITEM_ value is what appears in the log, so renaming one changes the log
     * output.
     */
    public static final String P_ITEM_MULTIPLE_CHOICE = "multiple_choice";
    public static final String P_ITEM_SWIPE_RIGHT_IN_LIST = "swipe_right_in_list"; 
    public static final String P_ITEM_SLIDE_FRAGMENT = "slide_fragment";   
    public static final String P_ITEM_OPEN_EMAIL = "open_eamil";
    public static final String P_ITEM_OPEN_EMAIL_FROM_CONVERSATION = "open_email_from_conversation"; 

    public static final String P_ITEM_OPEN_CONVERSATION = "open_conversation";    
    public static final String P_ITEM_SYNC_HEADER = "sync_header";    
    public static final String P_ITEM_SYNC_BODY = "sync_body";    
    public static final String P_ITEM_MOVE_EMAIL = "move_email";    
    public static final String P_ITEM_READ = "mark_mail_read";
    public static final String P_ITEM_UNREAD = "mark_mail_unread";
    
    public static final String P_ITEM_SYNC = "sync";
    public static final String P_ITEM_DELETE_EMAIL = "delete_email";
    public static final String P_ITEM_SEND = "send";
    public static final String P_ITEM_STAR_EMAIL = "star_email";
    public static final String P_ITEM_SYNC_MAILBOX = "sync_mailbox";
    /**
     * Event name that pStatus uses for its counter marker.
     */
    public static final String P_ITEM_APPLY_DB_COUNT = "apply_db_count";

    // 性能日志 key：协议
    public static final String P_PARAM_PROTOCOL = "protocol";


    /**
     * Ends each key:value pair, e.g. "name:sync;type:start_point;time:<wall clock
     * ms>;db_oper_count:5;".
     */
    private static final String SEP_PARAM = ";";

    private static final String SEP_VALUE = ":";

    private static final String COST_UNIT = "ms";

    /**
     * 组装监测开始或结束的性能日志信息内容
     *
     * @param tag 耗时相关名称
     * @param dbOperCount 当前数据库操作总数
     * @param isStart 是否为监测开始
     * @return String 日志文本内容
     */
    public static String createLog(String tag, long dbOperCount, boolean isStart) {
        // Builds a marker line; a null tag is appended by StringBuilder as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(P_PARAM_EVENT_NAME).append(SEP_VALUE).append(tag).append(SEP_PARAM);
        sb.append(P_PARAM_EVENT_TYPE).append(SEP_VALUE);
        if (isStart) {
            sb.append(P_PARAM_START_DESC);
        } else {
            sb.append(P_PARAM_END_DESC);
        }

        // Markers use wall-clock time from System.currentTimeMillis, whereas pLog measures
        // durations with SystemClock.elapsedRealtime, which is unaffected by changes to the wall
        // clock.
        sb.append(SEP_PARAM).append(P_PARAM_COST).append(SEP_VALUE)
                .append(System.currentTimeMillis()).append(SEP_PARAM).append(P_PARAM_DB_OPER_COUNT)
                .append(SEP_VALUE).append(dbOperCount).append(SEP_PARAM);
        return sb.toString();
    }

    /**
     * 開始一個監測
     *
     * @param key 耗時起點
     */
    public static void pStart(String key) {

        // Both tag and desc are null, so the marker and the later summary line both begin with
        // "null".
        pStart(key, null, null);

    }

    /**
     * 開始一個監測
     *
     * @param key 耗時起點
     * @param tag 耗時相關名稱
     */
    public static void pStart(String key, String tag) {

        pStart(key, tag, null);

    }

    /**
     * 開始一個監測 for misc
     *
     * @param key 耗時起點
     * @param tag 耗時相關名稱
     * @param desc 描述
     */
    public static void pStart(String key, String tag, String desc) {

        if (sEnabledPerformanceLog) {
            sPerformanceLogLock.lock();
            try {
                // Replaces any record already stored under the same key, which restarts its timer
                // and drops the data attached so far.
                sWatchInfoItemMap.put(key, new WatchInfoItem(desc, tag));
                Log.e(PERFORMANCE_LOG_TAG_MARK, createLog(tag, dbOperCounter, true));
            } finally {
                sPerformanceLogLock.unlock();
            }
        }
    }

    public static void pStatus(){
        // Logs the absolute counter as an end-type marker; it writes whether or not the enable
        // flag is set.
        Log.e(PERFORMANCE_LOG_TAG_MARK, createLog(P_ITEM_APPLY_DB_COUNT, dbOperCounter, false));
    }

    /**
     * 一個監測中的附加數據
     *
     * @param key 耗時起點
     * @param param
     * @param value
     */
    public static void pData(String key, String param, Object value) {

        if (sEnabledPerformanceLog) {
            sPerformanceLogLock.lock();
            try {
                WatchInfoItem item = sWatchInfoItemMap.get(key);
                // Data for a key with no active record is dropped without notice; an existing
                // value for the same param is overwritten.
                if (item != null) {
                    item.paramMap.put(param, value);
                }
            } finally {
                sPerformanceLogLock.unlock();
            }
        }
    }

    /**
     * 一個監測中的附加數據的疊加
     *
     * @param key 耗時起點
     * @param param
     * @param value
     */
    public static void pDataAdd(String key, String param, int value) {

        if (sEnabledPerformanceLog) {
            sPerformanceLogLock.lock();
            try {
                WatchInfoItem item = sWatchInfoItemMap.get(key);
                if (item != null) {
                    Object obj = item.paramMap.get(param);
                    // A missing value starts at the given number. An Integer is summed, e.g. 2
                    // then 3 gives 5, and Java int addition wraps on overflow. Any other stored
                    // type, such as a String put by pData, stays unchanged.
                    if (obj == null) {
                        item.paramMap.put(param, value);
                    } else if (obj instanceof Integer) {
                        item.paramMap.put(param, (Integer) obj + value);
                    }
                }
            } finally {
                sPerformanceLogLock.unlock();
            }
        }
    }

    /**
     * 清除一個點的附加數據
     *
     * @param key 耗時起點
     */
    public static void pClearData(String key) {

        if (sEnabledPerformanceLog) {
            WatchInfoItem item = sWatchInfoItemMap.get(key);
            if (item != null) {
                // Only the extra values are cleared; the start time and counter snapshot remain,
                // so timing continues.
                item.paramMap.clear();
            }
        }
    }

    /**
     * for db 數據庫操作次數
     *
     * @param operType
     */
    public static void pDbOper(int operType) {

        if (sEnabledPerformanceLog) {
            sPerformanceLogLock.lock();
            try {
                // operType is not examined, so every call counts as one operation of any kind.
                dbOperCounter++;
            } finally {
                sPerformanceLogLock.unlock();
            }
        }
    }

    /**
     * 結束一個監測
     *
     * @param key 耗時起點
     */
    public static void pEnd(String key) {

        pEnd(key, null, null);
    }

    /**
     * 結束一個監測
     *
     * @param key 耗時起點
     * @param desc 描述
     */
    public static void pEnd(String key, String desc) {

        // pLog never reads its tag argument; the summary always uses the tag given to pStart.
        pEnd(key, null, desc);
    }

    /**
     * 結束一個監測 for misc
     *
     * @param key 耗時起點
     * @param tag 耗時相關名稱
     * @param desc 耗時終點
     */
    public static void pEnd(String key, String tag, String desc) {

        // The record is removed after logging, so later pData or pLog calls on this key do nothing
        // until pStart is called again.
        pLog(key, tag, desc, true);
    }

    public static void pLog(String key, String tag) {

        pLog(key, tag, null);
    }

    public static void pLog(String key, String tag, String desc) {

        // The record is kept, so repeated calls report times measured from the same start, which
        // works as a series of checkpoints.
        pLog(key, tag, desc, false);
    }

    private static void pLog(String key, String tag, String desc, boolean removeWatch) {

        if (sEnabledPerformanceLog) {
            // The time is read before taking the lock, so waiting for the lock does not add to the
            // measured duration.
            long current = SystemClock.elapsedRealtime();
            sPerformanceLogLock.lock();
            try {
                WatchInfoItem item = sWatchInfoItemMap.get(key);
                if (item != null) {
                    // Milliseconds since pStart, e.g. a start of 10000 and a current reading of
                    // 10250 give time:250ms.
                    long delta = current - item.start;
                    // 數據庫操作的總數
                    long dbOperCount = dbOperCounter - item.dbOperCount;
                    // The summary begins with the bare tag and no "name:" key, unlike createLog.
                    StringBuilder sb = new StringBuilder(item.tag + SEP_PARAM);
                    // 描述
                    if (!TextUtils.isEmpty(item.desc)) {
                        sb.append(P_PARAM_START_DESC + SEP_VALUE + item.desc + SEP_PARAM);
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        sb.append(P_PARAM_END_DESC + SEP_VALUE + desc + SEP_PARAM);
                    }
                    sb.append(P_PARAM_COST + SEP_VALUE + delta + COST_UNIT + SEP_PARAM);
                    // There is no trailing separator here; each extra value adds its own leading
                    // ";", e.g. "sync;start_point:inbox;time:250ms;db_oper_count:3;result:ok".
                    sb.append(P_PARAM_DB_OPER_COUNT + SEP_VALUE + dbOperCount);
                    // 附加数据
                    if (item.paramMap != null) {
                        // HashMap iteration order is unspecified, so extra values may appear in
                        // any order.
                        Iterator<String> it = item.paramMap.keySet().iterator();
                        while (it.hasNext()) {
                            String param = it.next();
                            sb.append(SEP_PARAM + param + SEP_VALUE + item.paramMap.get(param));
                        }
                    }
                    Log.e(PERFORMANCE_LOG_TAG, sb.toString());
                    // A matching end marker is written with the absolute counter, paired with the
                    // start marker from pStart.
                    Log.e(PERFORMANCE_LOG_TAG_MARK, createLog(item.tag, dbOperCounter, false));
                    if (removeWatch) {
                        // 结束监控，移除已监控的点
                        sWatchInfoItemMap.remove(key);
                    }
                }
            } finally {
                sPerformanceLogLock.unlock();
            }
        }
    }

    /**
     * <p>
     * 性能监控记录实体
     * </p>
     *
     */
    private static class WatchInfoItem {

        /**
         * Field initializers run before this body, so start and dbOperCount capture the moment of
         * construction inside pStart.
         */
        WatchInfoItem(String desc, String tag) {
            this.desc = desc;
            this.tag = tag;
        }

        long start = SystemClock.elapsedRealtime();

        long dbOperCount = dbOperCounter;

        String desc;

        String tag;

        /**
         * Holds the extra values for one record, added by pData and pDataAdd and printed by pLog.
         */
        Map<String, Object> paramMap = new HashMap<String, Object>();
    }
}
