package com.velberia.email.service;

import android.util.LruCache;

/**
 * Display names of contacts as found in the contacts or the cloud, kept in memory. The key is
 * the contact's address and the account's address, both lower-cased, joined.
 */
public class ContactDisplayNameCache {
    private static final LruCache<String, String> sCache = new LruCache<String, String>(500);

    public static void put2DisplayNameCache(String key, String displayName) {
        if (key != null && displayName != null) {
            sCache.put(key, displayName);
        }
    }

    public static String getDisplayNameFromCache(String key) {
        return key == null ? null : sCache.get(key);
    }
}
