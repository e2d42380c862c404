/*
 * Creates and migrates the SQLite database that holds feedback messages in a single table.
 * onCreate builds the version-5 schema directly, and onUpgrade runs, in order, every step guarded
 * by oldVersion <= N, so an older database passes through each later step. The last upgrade step
 * and the downgrade to version 5 rebuild the table by renaming it aside, creating it from
 * CREATE_FEEDBACK_TABLE, copying rows across and dropping the renamed copy.
 */
package com.velberia.email.feedback;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.mail.utils.LogUtils;

public class FeedbackDBHelper extends SQLiteOpenHelper {
    /**
     * Changing this makes SQLiteOpenHelper call onUpgrade or onDowngrade with the stored version
     * and this one.
     */
    private static final int DB_VERSION = 5;

    private static final String DB_NAME = "feedback.db";

    public static final String FEEDBACK_TABLE_NAME = "feedback";

    private static final String TAG = "FeedbackProvider";

    /**
     * Column names shared by the schema, the migrations and FeedbackDBOperator; changing one
     * changes the SQL in all of them.
     */
    public static class FeedbackColumns {
        public static final String _ID = "_id";

        public static final String MESSAGE_ID = "messageid";

        public static final String CONTENT = "content";

        public static final String DATELINE = "dateline";

        public static final String IMAGE_PATH = "imagepath";

        public static final String TYPE = "type";

        public static final String ROLE = "role";

        public static final String ISREAD = "isread";

        public static final String MESSAGE_CATEGORY = "messgetcategory";

        public static final String SENDSTATE = "sendstate";

        public static final String PRAISESTATE = "praisestate";

        public static final String REF_ID = "ref_id";

    }

    /**
     * Column order matters: the rebuild steps copy with insert into feedback select and no column
     * list, which matches columns by position, so their select lists must follow this same order.
     */
    private static final String CREATE_FEEDBACK_TABLE = "create table "
            + FEEDBACK_TABLE_NAME + " (" + FeedbackColumns._ID
            + " integer primary key autoincrement, "

            + FeedbackColumns.MESSAGE_ID + " text, "

            + FeedbackColumns.CONTENT + " text, "

            + FeedbackColumns.DATELINE + " long, " + FeedbackColumns.IMAGE_PATH
            + " text, " + FeedbackColumns.TYPE + " text, "

            + FeedbackColumns.ROLE + " text, " + FeedbackColumns.ISREAD
            + " int, " + FeedbackColumns.MESSAGE_CATEGORY + " int, "

            + FeedbackColumns.SENDSTATE + " int, "

            + FeedbackColumns.PRAISESTATE + " int, "

            + FeedbackColumns.REF_ID + " text); ";

    public FeedbackDBHelper(Context context) {
        // The database file is not opened here; it is created or migrated on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New databases get the full current schema at once, so onUpgrade never runs for them.
        db.execSQL(CREATE_FEEDBACK_TABLE);

    }

    /**
     * Steps are cumulative: a database at version 2 skips only the first block and then runs the
     * v2, v3 and v4 blocks in turn, ending at version 5. Each block catches and logs its
     * SQLException, so later blocks still run after one fails.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This step has no transaction of its own, so a failure leaves the column out and is only
        // logged.
        if (oldVersion <= 1) {
            try {
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + FeedbackColumns.DATELINE + " long");
            } catch (SQLException e) {
                LogUtils.e(TAG, "Exception upgrading " + DB_NAME
                        + " from v1 to v2", e);
            }
        }
        if (oldVersion <= 2) {
            // The transaction ends without being marked successful if either statement throws.
            db.beginTransaction();
            try {
                // No default is given, so existing rows hold null in both new columns.
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + FeedbackColumns.TYPE + " text");
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + FeedbackColumns.IMAGE_PATH + " text");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtils.e(TAG, "Exception upgrading " + DB_NAME
                        + " from v2 to v3", e);
            } finally {
                db.endTransaction();
            }
        }

        if (oldVersion <= 3) {

            db.beginTransaction();
            try {
                // Existing rows take the defaults: isread 1, messagetype 0 and sendstate 1.
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + FeedbackColumns.ISREAD + " int default 1 ");
                // The category starts under the name messagetype; the v4-to-v5 step moves its
                // values into MESSAGE_CATEGORY.
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + "messagetype int default 0 ");
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + FeedbackColumns.SENDSTATE + " int default 1 ");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtils.e(TAG, "Exception upgrading " + DB_NAME
                        + " from v3 to v4", e);
            } finally {
                db.endTransaction();
            }
        }

        if (oldVersion <= 4) {
            db.beginTransaction();
            try {
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + FeedbackColumns.PRAISESTATE + " int default 0 ");
                // Added first so the old table has every column the copy below selects.
                db.execSQL("alter table " + FEEDBACK_TABLE_NAME + " add "
                        + FeedbackColumns.REF_ID + " text ");

                // The table is moved aside and recreated from CREATE_FEEDBACK_TABLE so the
                // messagetype values can land in MESSAGE_CATEGORY through the copy.
                String oldtable = "old_feedback";
                String sql = "alter table feedback rename to " + oldtable;
                db.execSQL(sql);

                sql = CREATE_FEEDBACK_TABLE;
                db.execSQL(sql);

                StringBuilder insertBuilder = new StringBuilder();
                insertBuilder.append("insert into " + FEEDBACK_TABLE_NAME);
                insertBuilder.append(" select ");
                insertBuilder.append(FeedbackColumns._ID + ", ");
                insertBuilder.append(FeedbackColumns.MESSAGE_ID + ", ");
                insertBuilder.append(FeedbackColumns.CONTENT + ", ");
                insertBuilder.append(FeedbackColumns.DATELINE + ", ");
                insertBuilder.append(FeedbackColumns.IMAGE_PATH + ", ");
                insertBuilder.append(FeedbackColumns.TYPE + ", ");
                insertBuilder.append(FeedbackColumns.ROLE + ", ");
                insertBuilder.append(FeedbackColumns.ISREAD + ", ");
                // The one renamed column; the alias has no effect on placement because the insert
                // matches by position.
                insertBuilder.append("messagetype as "
                        + FeedbackColumns.MESSAGE_CATEGORY + ", ");
                insertBuilder.append(FeedbackColumns.SENDSTATE + ", ");
                insertBuilder.append(FeedbackColumns.PRAISESTATE + ", ");

                insertBuilder.append(FeedbackColumns.REF_ID);
                insertBuilder.append(" from " + oldtable);
                db.execSQL(insertBuilder.toString());

                sql = "drop table " + oldtable;
                db.execSQL(sql);
                // Marked successful only after the drop, so the rename, recreate, copy and drop
                // are committed together.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtils.e(TAG, "Exception upgrading " + DB_NAME
                        + " from v4 to v5", e);
            } finally {
                db.endTransaction();
            }
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.w(TAG, "downgrading " + DB_NAME + " from " + oldVersion
                + " to " + newVersion);
        // Only a target of 5 is handled: the table is rebuilt to this schema and the listed
        // columns are copied across. The rename, copy and drop steps are separate and have no
        // transaction. A rename failure is logged and the copy still runs; if the copy fails, the
        // old table is kept and not dropped.
        if (newVersion == 5) {
            // Unlike the upgrade path, the copy below selects MESSAGE_CATEGORY by name, so the
            // table being downgraded must already have it along with every other listed column.
            String oldtable = "old_feedback";
            try {
                String sql = "alter table feedback rename to " + oldtable;
                db.execSQL(sql);

                sql = CREATE_FEEDBACK_TABLE;
                db.execSQL(sql);
            } catch (SQLException e) {
                LogUtils.e(TAG, "Exception downgrading rename feedback");
            }

            try {
                StringBuilder insertBuilder = new StringBuilder();
                insertBuilder.append("insert into " + FEEDBACK_TABLE_NAME);
                insertBuilder.append(" select ");
                insertBuilder.append(FeedbackColumns._ID + ", ");
                insertBuilder.append(FeedbackColumns.MESSAGE_ID + ", ");
                insertBuilder.append(FeedbackColumns.CONTENT + ", ");
                insertBuilder.append(FeedbackColumns.DATELINE + ", ");
                insertBuilder.append(FeedbackColumns.IMAGE_PATH + ", ");
                insertBuilder.append(FeedbackColumns.TYPE + ", ");
                insertBuilder.append(FeedbackColumns.ROLE + ", ");
                insertBuilder.append(FeedbackColumns.ISREAD + ", ");
                insertBuilder.append(FeedbackColumns.MESSAGE_CATEGORY + ", ");
                insertBuilder.append(FeedbackColumns.SENDSTATE + ", ");
                insertBuilder.append(FeedbackColumns.PRAISESTATE + ", ");
                insertBuilder.append(FeedbackColumns.REF_ID);
                insertBuilder.append(" from " + oldtable);
                db.execSQL(insertBuilder.toString());
            } catch (SQLException e) {
                LogUtils.e(TAG, "Exception downgrading copy data", e);
                return;
            }

            try {
                String sql = "drop table " + oldtable;
                db.execSQL(sql);
            } catch (SQLException e) {
                LogUtils.e(TAG, "Exception downgrading drop old table", e);
            }

        } else {
            // Any other target goes to SQLiteOpenHelper's default, which refuses the downgrade by
            // throwing.
            super.onDowngrade(db, oldVersion, newVersion);
        }
    }

}
