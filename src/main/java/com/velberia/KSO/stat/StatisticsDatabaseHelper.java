package com.velberia.KSO.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.KSO.stat.CustomEvent.CustomEvent;
import com.velberia.KSO.stat.Events.UserClickEventInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The statistics' store: events (clicks, counts, JSON events, custom events), usage sessions and
 * crashes, kept until KSODataUtil has uploaded them.
 */
public class StatisticsDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kso_stat.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_EVENT = "event";
    static final String TABLE_USAGE = "usage_history";
    static final String TABLE_CRASH = "crash";

    public static final int EVENT_CLICK = 1;
    public static final int EVENT_COUNT = 2;
    public static final int EVENT_TYPE3 = 3;
    public static final int EVENT_CUSTOM = 4;

    private static final int STATUS_RUNNING = 0;
    private static final int STATUS_DONE = 1;

    private static StatisticsDatabaseHelper sInstance;

    private StatisticsDatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized StatisticsDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsDatabaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EVENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " name TEXT, account TEXT, count INTEGER, value TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_USAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " start_time INTEGER, end_time INTEGER, status INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_CRASH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER,"
                + " version TEXT, thread TEXT, stack TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertUserClickEvent(UserClickEventInfo info) {
        insertEvent(EVENT_CLICK, info.getEventId(), info.getAccount(), 1, null, info.getTime());
    }

    public void insertCountEvent(String name, int count, String account) {
        insertEvent(EVENT_COUNT, name, account, count, null, System.currentTimeMillis());
    }

    public void insertType3Event(String name, String json, String account) {
        insertEvent(EVENT_TYPE3, name, account, 1, json, System.currentTimeMillis());
    }

    public void insertCustomEvent(CustomEvent event) {
        insertEvent(EVENT_CUSTOM, event.getName(), event.getAccount(), 1, event.getValues().toString(),
                System.currentTimeMillis());
    }

    private synchronized void insertEvent(int type, String name, String account, int count, String value, long time) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("name", name);
        values.put("account", account);
        values.put("count", count);
        values.put("value", value);
        values.put("time", time);
        getWritableDatabase().insert(TABLE_EVENT, null, values);
    }

    public synchronized void insertCrashInfo(MailError error) {
        ContentValues values = new ContentValues();
        values.put("time", error.getTime());
        values.put("version", error.getCrashVersion());
        values.put("thread", error.getThread());
        values.put("stack", error.getStack());
        getWritableDatabase().insert(TABLE_CRASH, null, values);
    }

    /** A new running session; its id. */
    public synchronized long insertNewUsageHistory(long startTime, long endTime) {
        ContentValues values = new ContentValues();
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("status", STATUS_RUNNING);
        return getWritableDatabase().insert(TABLE_USAGE, null, values);
    }

    public synchronized void updateUsageHistoryEndTime(long id, long endTime) {
        ContentValues values = new ContentValues();
        values.put("end_time", endTime);
        getWritableDatabase().update(TABLE_USAGE, values, "_id=?", new String[] {String.valueOf(id)});
    }

    /** Closes every session: only closed sessions are uploaded. */
    public synchronized void updateAllStatusAsDone() {
        ContentValues values = new ContentValues();
        values.put("status", STATUS_DONE);
        getWritableDatabase().update(TABLE_USAGE, values, "status=?", new String[] {String.valueOf(STATUS_RUNNING)});
    }

    /** The rows not yet uploaded: events, closed sessions and crashes, with the last id of each. */
    public synchronized Pending readPending() throws JSONException {
        Pending pending = new Pending();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.query(TABLE_EVENT, new String[] {"_id", "type", "name", "account", "count", "value", "time"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                pending.lastEventId = c.getLong(0);
                pending.events.put(new JSONObject().put("type", c.getInt(1)).put("name", c.getString(2))
                        .put("account", c.getString(3)).put("count", c.getInt(4))
                        .put("value", c.isNull(5) ? "" : c.getString(5)).put("time", c.getLong(6)));
            }
        }
        try (Cursor c = db.query(TABLE_USAGE, new String[] {"_id", "start_time", "end_time"}, "status=?",
                new String[] {String.valueOf(STATUS_DONE)}, null, null, "_id")) {
            while (c.moveToNext()) {
                pending.lastUsageId = c.getLong(0);
                pending.sessions.put(new JSONObject().put("start", c.getLong(1)).put("end", c.getLong(2)));
            }
        }
        try (Cursor c = db.query(TABLE_CRASH, new String[] {"_id", "time", "version", "thread", "stack"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                pending.lastCrashId = c.getLong(0);
                pending.crashes.put(new JSONObject().put("time", c.getLong(1)).put("version", c.getString(2))
                        .put("thread", c.getString(3)).put("stack", c.getString(4)));
            }
        }
        return pending;
    }

    /** Drops what an upload has delivered (rows added since it was read stay). */
    public synchronized void deleteUploaded(Pending pending, boolean crashesToo) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_EVENT, "_id<=?", new String[] {String.valueOf(pending.lastEventId)});
        db.delete(TABLE_USAGE, "_id<=? AND status=?",
                new String[] {String.valueOf(pending.lastUsageId), String.valueOf(STATUS_DONE)});
        if (crashesToo) {
            db.delete(TABLE_CRASH, "_id<=?", new String[] {String.valueOf(pending.lastCrashId)});
        }
    }

    public static class Pending {
        public final JSONArray events = new JSONArray();
        public final JSONArray sessions = new JSONArray();
        public final JSONArray crashes = new JSONArray();
        long lastEventId;
        long lastUsageId;
        long lastCrashId;
    }
}
