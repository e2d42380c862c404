/*
 * Wraps a Cursor and presents its rows in sorted order without copying row data. The two-argument
 * constructor walks the wrapped cursor once, records each row's sort key and original index as a
 * SortEntry, sorts the list with compare, and for file names regroups it by first character. The
 * move methods translate a sorted position into the original index and move the wrapped cursor
 * there, keeping the sorted position in mPos so getPosition and relative moves stay in sorted
 * terms.
 */
package com.velberia.email.mail.attachment;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.velberia.mail.utils.LogUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SortCursor 功能 对已有的Cursor进行重新排列 由于原有代码使用Cursor, 这里继承了CursorWrapper
 */
public class SortCursor extends CursorWrapper implements Comparator<SortCursor.SortEntry> {

    private final static String TAG = SortCursor.class.getSimpleName();

    /**
     * The same cursor the wrapper delegates to; moves are applied to it directly at original row
     * indexes.
     */
    Cursor mCursor;
    /**
     * Chooses how each key is extracted in the constructor and how keys are compared.
     */
    private String strColumnName;

    /**
     * List index is the sorted position; each entry's order is the row index in the wrapped
     * cursor.
     */
    List<SortEntry> sortList = new ArrayList<SortEntry>();

    /**
     * -1 means before the first row and the list size means after the last, as with a plain
     * Cursor.
     */
    int mPos = -1;

    public static class SortEntry {
        public String key;
        public int order;
    }

    public static final String EMAIL_MATCH = "(?<=\\<)[^\\>]+";

    /**
     * Leaves sortList empty, so moveToPosition hands positions straight to the wrapped cursor.
     */
    public SortCursor(Cursor c) {
        super(c);
        mCursor = c;
    }

    /**
     * @param c 要进行排序的记录 cursor
     * @param strColumnName 记录中要排序的字段名
     */
    public SortCursor(Cursor c, String strColumnName) {
        super(c);
        this.strColumnName = strColumnName;
        mCursor = c;
        // A null or empty cursor leaves sortList empty.
        if ((mCursor != null) && (mCursor.getCount() > 0)) {
            int order = 0;
            int filenameCol = -1;
            // Throws if the column is missing; for mimeType the fileName column is required too,
            // because that key comes from the file name.
            int column = c.getColumnIndexOrThrow(strColumnName);
            if(strColumnName.equalsIgnoreCase("mimeType")) {
                filenameCol = c.getColumnIndexOrThrow("fileName");
            }

            // Leaves the wrapped cursor after its last row; later moves reposition it.
            for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
                SortEntry entry = new SortEntry();
                entry.key = c.getString(column);
                if(strColumnName.equalsIgnoreCase("senderAddress")) {
                    // Keeps only the text between the first '<' and the next '>', lowercased; a
                    // key without that form stays as stored.
                    Pattern emailPattern = Pattern.compile(EMAIL_MATCH);
                    Matcher pMatch = emailPattern.matcher(entry.key);
                    if(pMatch.find()){
                        entry.key = pMatch.group().toLowerCase();
                    }
                } else if(strColumnName.equalsIgnoreCase("fileName")) {
                    entry.key = entry.key.toLowerCase();
                } else if(strColumnName.equalsIgnoreCase("mimeType")) {
                    String filename = c.getString(filenameCol);
                    // Rows sorted by mimeType are keyed by file name suffix, not by the stored
                    // MIME value.
                    entry.key = StringUtil.getFileNameSuffix(filename);
                }

                // Counted from 0 in cursor order, so order equals the row's original index.
                entry.order = order++;
                sortList.add(entry);
            }

        }

        // Collections.sort is stable, so equal keys keep their original row order.
        Collections.sort(sortList, this);

        // 对文件名排序做特殊处理
        if (strColumnName.equalsIgnoreCase("fileName")) {
            Iterator<SortEntry> itSort = sortList.iterator();
            List<SortEntry> arrayEmpty = new ArrayList<SortEntry>();
            List<SortEntry> arrayDigits = new ArrayList<SortEntry>();
            List<SortEntry> arrayLetters = new ArrayList<SortEntry>();
            List<SortEntry> arrayWords = new ArrayList<SortEntry>();
            List<SortEntry> arrayOthers = new ArrayList<SortEntry>();
            while (itSort.hasNext()) {
                SortEntry sortEntry = itSort.next();
                
                // 如果是空文件名   加入第一个
                if (StringUtil.isEmpty(sortEntry.key))  {
                    arrayEmpty.add(sortEntry);
                    continue;
                }
                
                char charSortKey = sortEntry.key.charAt(0);
                if (Character.isDigit(charSortKey)) {
                    arrayDigits.add(sortEntry);
                    LogUtils.d(TAG, "数字:%s", String.valueOf(charSortKey));
                } else if ('a' <= charSortKey && charSortKey <= 'z') {
                    arrayLetters.add(sortEntry);
                    LogUtils.d(TAG, "字母:%s", String.valueOf(charSortKey));
                } else if (Character.isLetter(charSortKey)) {
                    arrayWords.add(sortEntry);
                    LogUtils.d(TAG, "汉字:%s", String.valueOf(charSortKey));
                } else {
                    arrayOthers.add(sortEntry);
                    LogUtils.d(TAG, "其它字符:%s", String.valueOf(charSortKey));
                }
            }
            sortList.clear();
            sortList.addAll(arrayEmpty);
            sortList.addAll(arrayWords);
            sortList.addAll(arrayLetters);
            sortList.addAll(arrayDigits);
            sortList.addAll(arrayOthers);
        }
    }

    @Override
    public int compare(SortEntry object1, SortEntry object2) {
        int result = 0;
        // Times are parsed as longs and sorted newest first: comparing keys 200 and 100 gives diff
        // -100 and result -1, so 200 comes first. This column name is matched case-sensitively,
        // unlike the others.
        if ("recvTime".equals(strColumnName)) {
            // 按时间倒序
            Long diff = Long.valueOf(object2.key) - Long.valueOf(object1.key);
            result = diff.longValue() > 0L ? 1 : diff.longValue() == 0L ? 0 : -1;
        } else if (strColumnName.equalsIgnoreCase("fileName")) {
            // 中文文件名排序
            Collator localCollator = Collator.getInstance(Locale.CHINA);
            result = localCollator.compare(object1.key, object2.key);
        } else {
            // Every other column sorts descending by plain string order.
            result = object2.key.compareTo(object1.key);
        }

        return result;
    }

    @Override
    public boolean moveToPosition(int position) {
        boolean res;
        // A sorted position in range moves the wrapped cursor to that entry's original row.
        if (position >= 0 && position < sortList.size()) {
            mPos = position;
            int realPosition = sortList.get(position).order;
            res = mCursor.moveToPosition(realPosition);
        } else {
            // Out of range, mPos is pinned to -1 or the list size, and the raw position is still
            // passed to the wrapped cursor.
            if (position < 0) {
                mPos = -1;
            }
            if (position >= sortList.size()) {
                mPos = sortList.size();
            }
            res = mCursor.moveToPosition(position);
        }

        return res;
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        // getCount comes from the wrapped cursor, which matches the list size whenever the list
        // was built.
        int last = getCount() - 1;
        return moveToPosition(last);
    }

    @Override
    public boolean moveToNext() {
        // Relative moves start from mPos, the sorted position, not the wrapped cursor's own
        // position.
        return moveToPosition(mPos + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(mPos - 1);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(mPos + offset);
    }

    @Override
    public int getPosition() {
        // Returns the sorted position rather than the wrapped cursor's.
        return mPos;
    }
}
