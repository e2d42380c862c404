package com.velberia.mail.analytics;

import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

/**
 * The usage events of the mail screens (category, action, label, value). The app sends its
 * statistics through KingsoftAgent; these go to the log.
 */
public class Analytics {
    private static final String LOG_TAG = LogTag.getLogTag();
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String category, String action, String label, long value) {
        LogUtils.d(LOG_TAG, "event %s/%s/%s/%d", category, action, label, value);
    }

    public void sendMenuItemEvent(String category, int itemId, String label, long value) {
        LogUtils.d(LOG_TAG, "menu event %s/%d/%s/%d", category, itemId, label, value);
    }
}
