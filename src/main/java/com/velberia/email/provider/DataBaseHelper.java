package com.velberia.email.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The domain_config database: server settings of mail domains (one row for each domain and
 * protocol, the higher level first), read when an account is set up.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "domain_config.db";
    private static final int DB_VERSION = 1;
    private static DataBaseHelper sInstance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table domain_config (_id integer primary key autoincrement, "
                + "id text, domain text, level integer default 0, "
                + "recv_protocol text, recv_address text, recv_port integer, "
                + "recv_flags integer, recv_template text, "
                + "send_protocol text, send_address text, send_port integer, "
                + "send_flags integer, send_template text)");
        db.execSQL("create index domain_config_domain on domain_config (domain)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
