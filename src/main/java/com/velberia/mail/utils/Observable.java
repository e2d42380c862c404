package com.velberia.mail.utils;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * A DataSetObservable with a name, that logs the observers it gains and loses.
 */
public class Observable extends DataSetObservable {
    private static final String LOG_TAG = LogTag.getLogTag();
    private final String mName;

    public Observable(String name) {
        mName = name;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        LogUtils.d(LOG_TAG, "IN register(%s)Observer: %s", mName, observer);
        super.registerObserver(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        LogUtils.d(LOG_TAG, "IN unregister(%s)Observer: %s", mName, observer);
        super.unregisterObserver(observer);
    }
}
