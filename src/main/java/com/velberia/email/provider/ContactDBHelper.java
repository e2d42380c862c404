/*
 * Holds one process-wide SQLite helper for the contact database. The database keeps a contact
 * table, a nickname table joined to it through a view, and a crowdsourcing table. A fresh install
 * runs onCreate, which builds the current schema directly. An existing database runs onUpgrade,
 * where each step fires for every old version at or below its threshold, so a very old file passes
 * through all later steps in order.
 */
package com.velberia.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.mail.utils.HanZiToPinYin;

public final class ContactDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 12;
    private static final String DB_NAME = "Contact.db";

    /**
     * The unique pair lets one address appear once per owning account in myemail, and an insert
     * repeating both values fails.
     */
    static String createcontactsql = "create table contact_table (_id integer primary key autoincrement, "
            + "name text, email text not null, blacklist integer default 0,"
            + " writelist integer default 1, weight REAL default 1.0, "
            + "nickname text, pinyin text ,fristpinyin text , isenable integer default 1, "
            + "myemail text, lasttime text ,timeStamp integer ,selected text, color integer default 0, "
            + "unread2top integer default 0, pop integer default 0, dirty integer, unique(email,myemail));";

    static String createnicknamesql = "create table nick_table (key text not null , len integer ,email text not null);";
    static String createcrowdsourcing = "create table crowdsourcing (_id integer primary key autoincrement, "
            + "source_type_id integer, data1 text, data2 text, data3 text, data4 text, "
            + "data5 text, data6 text, data7 text, data8 text, data9 text );";

    private static ContactDBHelper sSingleton = null;

    private ContactDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Lazily builds the sole helper under the class lock; the context from the first call is the
     * one kept and later contexts are ignored.
     */
    public static synchronized ContactDBHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton =  new ContactDBHelper(context, DB_NAME, null, DB_VERSION);
        }
        return sSingleton;
    }
    /**
     * The index and the view are made here as well as in onUpgrade, so new installs match upgraded
     * ones.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createcontactsql);
        db.execSQL(createnicknamesql);
        db.execSQL(createcrowdsourcing);

        createContactIndex(db);
        createContactNickView(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
        if (oldversion < 3){
            db.execSQL("alter table contact_table add column timeStamp integer");
        }
        // Runs for version 3 as well as older ones, after the timeStamp column exists; for
        // example, version 2 first gets the column and then the pinyin pass.
        if (oldversion <= 3) {
            generatePinyin(db);
        }
        final int VERSION_BEFORE_ADD_NICK = 4;
        // Rebuilds the table from the current definition and copies only the columns older
        // versions had, so color, unread2top and pop take their defaults and dirty is null. Old
        // rows that share both email and myemail would break the copy under the new unique
        // constraint.
        if (oldversion <= VERSION_BEFORE_ADD_NICK) {
            String oldTable = "old_contact_table";
            db.execSQL("ALTER TABLE contact_table RENAME TO " + oldTable);
            db.execSQL(createcontactsql);
            String insertContactSql = "insert into contact_table (_id, name, email, blacklist, writelist, weight, nickname, "
                    + "pinyin, fristpinyin, isenable, myemail, lasttime, timeStamp, selected) "
                    + "select _id, name, email, blacklist, writelist, weight, nickname, "
                    + "pinyin, fristpinyin, isenable, myemail, lasttime, timeStamp, selected from "
                    + oldTable;
            db.execSQL(insertContactSql);
            db.execSQL("DROP TABLE " + oldTable);
        }
        final int VERSION_BEFORE_ADD_COLUMNS_FOR_COLOR_UNREAD2TOP_AND_POP = 5;
        // Only version 5 reaches this block, because versions up to 4 already got these columns
        // from the rebuild above and adding them twice would fail.
        if (oldversion > VERSION_BEFORE_ADD_NICK
                && oldversion <= VERSION_BEFORE_ADD_COLUMNS_FOR_COLOR_UNREAD2TOP_AND_POP) {
            db.execSQL("alter table contact_table add color integer default 0");
            db.execSQL("alter table contact_table add unread2top integer default 0");
            db.execSQL("alter table contact_table add pop integer default 0");
        }
        // 创建contact_table字段email-myemail索引
        final int VERSION_BEFORE_CREATE_CONTACT_EMAIL_MYEMAIL_INDEX = 6;
        if (oldversion <= VERSION_BEFORE_CREATE_CONTACT_EMAIL_MYEMAIL_INDEX) {
            // Dropping before creating makes the call repeatable, which is why onCreate can share
            // it.
            createContactIndex(db);
        }
        final int VERSION_BEFORE_ADD_DIRTY_FIELD_TO_NICK_TABLE = 7;
        if (oldversion <= VERSION_BEFORE_ADD_DIRTY_FIELD_TO_NICK_TABLE) {
            db.execSQL("alter table " + ContactContent.NickNameMap.TABLE_NAME + " add dirty integer");
            db.execSQL("update contact_table set dirty=1 where email is not null");
        }
        final int VERSION_BEFORE_CREATE_CONTACT_NICK_VIEW = 8;
        if (oldversion <= VERSION_BEFORE_CREATE_CONTACT_NICK_VIEW) {
            createContactNickView(db);
        }
        final int VERSION_BEFORE_ADD_KEY_FIELD_TO_NICK_TABLE = 9;
        // The copy selects only key, len and email, so the new nick_table holds exactly those
        // three columns and any other column of the old table is dropped with it.
        if (oldversion <= VERSION_BEFORE_ADD_KEY_FIELD_TO_NICK_TABLE) {
            String oldTable = "old_nick_table";
            db.execSQL("ALTER TABLE nick_table RENAME TO " + oldTable);
            db.execSQL(createnicknamesql);
            String insertNickSql = "insert into nick_table select key, len, email from "
                    + oldTable;
            db.execSQL(insertNickSql);
            db.execSQL("DROP TABLE " + oldTable);
        }
        final int VERSION_BEFORE_ADD_CROWDSOURCING_TABLE = 10;
        if (oldversion <= VERSION_BEFORE_ADD_CROWDSOURCING_TABLE) {
            db.execSQL(createcrowdsourcing);
        }
        final int VERSION_BEFORE_ADD_TABLE_FOR_REPLY = 11;
        if (oldversion <= VERSION_BEFORE_ADD_TABLE_FOR_REPLY) {
            db.execSQL("drop table if exists map_table");
        }
    }

    private void createContactIndex(SQLiteDatabase db) {
        db.execSQL("DROP INDEX IF EXISTS contact_email_myemail_index");
        db.execSQL("CREATE INDEX contact_email_myemail_index ON contact_table (email,myemail);");
        db.execSQL("DROP INDEX IF EXISTS contact_myemail_index");
        db.execSQL("CREATE INDEX contact_myemail_index ON contact_table (myemail);");
    }

    /**
     * The inner join leaves out a contact with no nick_table row sharing its email, and a contact
     * with several such rows appears once per row.
     */
    private void createContactNickView(SQLiteDatabase db) {
        db.execSQL("create view " + ContactProvider.Views.CONTACT_NICK
                + " as select _id,name,contact_table.email,blacklist,writelist,weight,"
                + "nickname,pinyin,fristpinyin,isenable,myemail,lasttime,timeStamp,"
                + "selected,color,unread2top,pop,dirty,key,len from contact_table join "
                + "nick_table on contact_table.email=nick_table.email");
    }

    private static void generatePinyin(SQLiteDatabase db) {
        // Picks only rows whose pinyin is null or empty, so existing pinyin is kept.
        Cursor cursor = db.query("contact_table",
                new String[] {"_id", "name", "pinyin"},
                "pinyin IS NULL OR pinyin=''",
                null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            StringBuilder sql = new StringBuilder();
            // One transaction wraps all the row updates, so they commit together at
            // endTransaction.
            db.beginTransaction();
            while (cursor.moveToNext()) {
                  sql.append("update contact_table");
                  sql.append(" set pinyin=?");
                  // The integer _id is appended as text while the pinyin is bound as an argument;
                  // the builder is cleared after each row so it can be reused.
                  sql.append(" where _id=");
                  sql.append(cursor.getInt(0));
                  // pinyin of the name column is bound as an argument
                  db.execSQL(sql.toString(), new Object[] {HanZiToPinYin.toPinYin(cursor.getString(1))});
                  sql.setLength(0);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}
