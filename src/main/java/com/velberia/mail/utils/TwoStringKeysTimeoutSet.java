package com.velberia.mail.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A set of (first, second) key pairs whose entries expire a given time after they were added.
 * validate(first) drops the expired entries under that first key.
 */
public class TwoStringKeysTimeoutSet {
    private final int mTimeoutMillis;
    private final HashMap<String, HashMap<String, Long>> mEntries =
            new HashMap<String, HashMap<String, Long>>();

    public TwoStringKeysTimeoutSet(int timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }

    public synchronized void add(String first, String second) {
        HashMap<String, Long> inner = mEntries.get(first);
        if (inner == null) {
            inner = new HashMap<String, Long>();
            mEntries.put(first, inner);
        }
        inner.put(second, System.currentTimeMillis());
    }

    public synchronized boolean contains(String first, String second) {
        HashMap<String, Long> inner = mEntries.get(first);
        Long added = inner == null ? null : inner.get(second);
        return added != null && System.currentTimeMillis() - added < mTimeoutMillis;
    }

    public synchronized void validate(String first) {
        HashMap<String, Long> inner = mEntries.get(first);
        if (inner == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Long>> it = inner.entrySet().iterator(); it.hasNext();) {
            if (now - it.next().getValue() >= mTimeoutMillis) {
                it.remove();
            }
        }
        if (inner.isEmpty()) {
            mEntries.remove(first);
        }
    }
}
