package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the columns of a ui* cursor row, or of a JSON object keyed by the same names, by name.
 * A column the row lacks, or a null value, gives the default.
 */
final class Rows {
    private final Cursor mCursor;
    private final JSONObject mJson;

    Rows(Cursor cursor) {
        mCursor = cursor;
        mJson = null;
    }

    Rows(JSONObject json) {
        mCursor = null;
        mJson = json;
    }

    private int index(String column) {
        final int i = mCursor.getColumnIndex(column);
        return (i >= 0 && !mCursor.isNull(i)) ? i : -1;
    }

    String string(String column) {
        if (mJson != null) {
            return mJson.isNull(column) ? null : mJson.optString(column, null);
        }
        final int i = index(column);
        return i < 0 ? null : mCursor.getString(i);
    }

    long getLong(String column, long defaultValue) {
        if (mJson != null) {
            return mJson.optLong(column, defaultValue);
        }
        final int i = index(column);
        return i < 0 ? defaultValue : mCursor.getLong(i);
    }

    int getInt(String column, int defaultValue) {
        return (int) getLong(column, defaultValue);
    }

    boolean bool(String column) {
        if (mJson != null && mJson.opt(column) instanceof Boolean) {
            return mJson.optBoolean(column);
        }
        return getLong(column, 0) != 0;
    }

    /** The URI in the column, or null when the column is empty. */
    Uri uri(String column) {
        final String s = string(column);
        return TextUtils.isEmpty(s) ? null : Uri.parse(s);
    }

    static String toString(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
