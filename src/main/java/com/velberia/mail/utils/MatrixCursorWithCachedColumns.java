package com.velberia.mail.utils;

import android.database.MatrixCursor;

import java.util.HashMap;
import java.util.Map;

/**
 * A MatrixCursor that looks its column indexes up in a map built once, instead of scanning the
 * column names on every call.
 */
public class MatrixCursorWithCachedColumns extends MatrixCursor {
    private final Map<String, Integer> mColumns = new HashMap<String, Integer>();

    public MatrixCursorWithCachedColumns(String[] columnNames) {
        super(columnNames);
        for (int i = 0; i < columnNames.length; i++) {
            if (!mColumns.containsKey(columnNames[i])) {
                mColumns.put(columnNames[i], i);
            }
        }
    }

    @Override
    public int getColumnIndex(String columnName) {
        Integer index = mColumns.get(columnName);
        return index == null ? super.getColumnIndex(columnName) : index;
    }
}
