/*
 * Wraps the feedback table with the inserts, updates, deletes and queries the feedback code needs,
 * each opening the database through one FeedbackDBHelper. Methods returning a Cursor leave closing
 * it to the caller, while the unread check and the count close their own cursors and turn any
 * exception into false or zero.
 */
package com.velberia.email.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velberia.email.feedback.FeedbackDBHelper.FeedbackColumns;
import com.velberia.email.feedback.FeedbackMessage.MessageCategory;
import com.velberia.email.feedback.FeedbackMessage.ReadState;
import com.velberia.email.feedback.FeedbackMessage.Role;

import java.util.List;

public class FeedbackDBOperator {

    /**
     * Every method gets its database from this helper, and dispose closes it.
     */
    private FeedbackDBHelper mDBHelper;

    public FeedbackDBOperator(Context context) {
        mDBHelper = new FeedbackDBHelper(context);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure.
     */
    public long insertMessage(FeedbackMessage msg) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.insert(FeedbackDBHelper.FEEDBACK_TABLE_NAME, null,
                msg.toContentValues());
    }

    /**
     * Inserts every message in one transaction. Returns false without touching the database for a
     * null or empty list, otherwise true once the transaction commits, since the per-row insert
     * results are not checked.
     */
    public boolean insertMessage(List<FeedbackMessage> lstMsgs) {
        boolean isSuccess = false;
        if (lstMsgs != null && lstMsgs.size() > 0) {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (FeedbackMessage msg : lstMsgs) {
                    db.insert(FeedbackDBHelper.FEEDBACK_TABLE_NAME, null,
                            msg.toContentValues());
                }
                db.setTransactionSuccessful();
                isSuccess = true;
            } finally {
                db.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * A null where clause removes every row; returns how many were deleted.
     */
    public int deleteALlMessage() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.delete(FeedbackDBHelper.FEEDBACK_TABLE_NAME, null, null);
    }

    /**
     * Updates the row whose _id equals rowId, so rowId 42 becomes the argument "42". DATELINE and
     * REF_ID are removed from the values so the stored timestamp and reference id are never
     * overwritten; returns the number of rows changed, 0 when none match.
     */
    public int updateMessage(FeedbackMessage msg, long rowId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = msg.toContentValues();
        if (values.containsKey(FeedbackColumns.DATELINE)) {
            values.remove(FeedbackColumns.DATELINE);
        }

        if (values.containsKey(FeedbackColumns.REF_ID)) {
            values.remove(FeedbackColumns.REF_ID);
        }
        String whereClause = FeedbackColumns._ID + "=?";
        String[] selectionArgs = {
            String.valueOf(rowId)
        };
        return db.update(FeedbackDBHelper.FEEDBACK_TABLE_NAME, values, whereClause, selectionArgs);
    }

    /**
     * True when at least one row has ISREAD equal to UnRead's string form; a successful
     * moveToFirst is enough, so only existence is checked. Any exception is printed and reported
     * as false.
     */
    public boolean hasUnreadMessage() {
        Cursor cursor = null;
        boolean exist = false;
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            String[] projection = null;
            String selection = FeedbackColumns.ISREAD + "=?";
            String[] selectionArgs = {
                ReadState.UnRead.toString()
            };
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(FeedbackDBHelper.FEEDBACK_TABLE_NAME,
                    projection, selection, selectionArgs, groupBy, having,
                    orderBy);
            if (cursor == null) {
                return false;
            } else {
                if (cursor.moveToFirst()) {
                    exist = true;
                } 
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;

    }

    /**
     * Clears the shared unread flag before writing, then sets ISREAD to Read's ordinal on every
     * row and returns the count updated.
     */
    public int markAllMessageRead() {
        FeedbackController.sHasUnreadFeedback = false;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FeedbackColumns.ISREAD, ReadState.Read.ordinal());
        return db.update(FeedbackDBHelper.FEEDBACK_TABLE_NAME, values, null,
                null);

    }

    /**
     * Returns every row whose MESSAGE_CATEGORY differs from Praise's string form, oldest first by
     * DATELINE; the caller must close the cursor.
     */
    public Cursor queryAllMessage() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String[] projection = null;
        String selection = FeedbackColumns.MESSAGE_CATEGORY + " != ? ";
        String[] selectionArgs = {
                MessageCategory.Praise.toString()
        };
        String groupBy = null;
        String having = null;
        String orderBy = FeedbackColumns.DATELINE + " ASC";
        return db.query(FeedbackDBHelper.FEEDBACK_TABLE_NAME, projection,
                selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Counts rows whose ROLE equals ClientSide's string form and whose category is not Praise's
     * string form; returns 0 when the query gives no row or throws.
     */
    public int getFeedbackCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select count(*)");
            builder.append(" from ");
            builder.append(FeedbackDBHelper.FEEDBACK_TABLE_NAME);
            builder.append(" where ");
            builder.append(FeedbackColumns.ROLE);
            builder.append(" =? and ");
            builder.append(FeedbackColumns.MESSAGE_CATEGORY);
            builder.append(" != ? ");

            String sql = builder.toString();
            String[] selectionArgs = {
                    Role.ClientSide.toString(),
                    MessageCategory.Praise.toString()
            };

            cursor = mDBHelper.getReadableDatabase().rawQuery(sql,
                    selectionArgs);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A later call on this operator reopens the database through the same helper.
     */
    public void dispose() {
        if (mDBHelper != null) {
            mDBHelper.close();
        }
    }

}
