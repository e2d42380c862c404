package com.velberia.mail;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Dates of messages as the lists and headers show them.
 */
public class FormattedDateBuilder {

    private final Context mContext;

    public FormattedDateBuilder(Context context) {
        mContext = context;
    }

    /**
     * Today's time as a time of day, this year's as month and day, older ones as a numeric date.
     */
    public CharSequence formatShortDate(long when) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(when);
        int flags;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(mContext, when, flags);
    }

    /** The full date with the year and the time of day. */
    public CharSequence formatLongDateTime(long when) {
        return DateUtils.formatDateTime(mContext, when, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
    }
}
