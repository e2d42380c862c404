package com.velberia.mail.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.email.jni.DESUtil;
import com.velberia.filemanager.FileEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The settings of the app that hold for every account: gesture lock, silence period, quick
 * folders, and the IMAP sync state that the sync keeps between runs.
 */
public class MailPrefs {
    private static final String PREFS_NAME = "UnifiedEmail";

    private static final String GESTURE_LOCK_ENABLED = "gesture-lock-enabled";
    private static final String GESTURE_LOCK_PASSWORD = "gesture-lock-password";
    private static final String GESTURE_SURPLUS_CHECK_TIMES = "gesture-surplus-check-times";
    /** Drawings allowed before the account password is asked for. */
    private static final int DEFAULT_GESTURE_CHECK_TIMES = 5;
    private static final String SILENCE_PERIOD_ENABLED = "silence-period-enabled";
    /** Start hour, start minute, end hour, end minute, one byte each. */
    private static final String SILENCE_TIME = "silence-time";
    private static final int DEFAULT_SILENCE_TIME = (22 << 24) | (7 << 8);
    private static final String QUICK_CHANGE_FOLDERS = "quick-change-folders-";
    private static final String SHOW_CHAT_VIEW = "show-chat-view";
    private static final String NUM_OF_DISMISSES_AUTO_SYNC_OFF = "num-of-dismisses-auto-sync-off";
    private static final String IMAP_SUPPORT_DATE_SEARCH = "imap-support-date-search-";
    private static final String IMAP_LAST_SYNC_MIN_UID = "imap-last-sync-min-uid-";
    private static final String IMAP_LAST_SYNC_MAX_UID = "imap-last-sync-max-uid-";
    private static final String BCC_TO_MYSELF = "bcc-to-myself-";
    private static final String SENDER_WHITE_LIST = "display_images";
    private static final String PARALLAX_SPEED_ALTERNATIVE = "parallax-speed-alternative";
    private static final String PARALLAX_DIRECTION_ALTERNATIVE = "parallax-direction-alternative";

    /** The picker's office-document list: its own prefs file and key, as WpsFragment reads it. */
    private static final String WPS_ALL_DOCUMENTS = "wps_all_documents";

    private static MailPrefs sInstance;
    private final SharedPreferences mPrefs;
    private final Context mContext;

    private MailPrefs(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the office documents found by the picker's scan for its next start: DES text of
     * {"cache_time": now, "wps_list": [paths]}.
     */
    public void cacheWpsFileList(List<FileEntry> files) {
        JSONObject obj = new JSONObject();
        JSONArray paths = new JSONArray();
        for (FileEntry entry : files) {
            paths.put(entry.mPath);
        }
        try {
            obj.put("cache_time", System.currentTimeMillis());
            obj.put("wps_list", paths);
        } catch (JSONException e) {
            return;
        }
        mContext.getSharedPreferences(WPS_ALL_DOCUMENTS, Context.MODE_PRIVATE).edit()
                .putString(WPS_ALL_DOCUMENTS, DESUtil.encode(obj.toString())).apply();
    }

    public static synchronized MailPrefs get(Context context) {
        if (sInstance == null) {
            sInstance = new MailPrefs(context);
        }
        return sInstance;
    }

    public boolean getGestureLockEnabled() {
        return mPrefs.getBoolean(GESTURE_LOCK_ENABLED, false);
    }

    public void setGestureLockEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(GESTURE_LOCK_ENABLED, enabled).apply();
    }

    public String getGestureLockPassword() {
        return mPrefs.getString(GESTURE_LOCK_PASSWORD, "");
    }

    public void setGestureLockPassword(String password) {
        mPrefs.edit().putString(GESTURE_LOCK_PASSWORD, password).apply();
    }

    /** Drawings left: negative when the lock is cleared, 0 when the password must be asked. */
    public int getGestureSurplusCheckTimes() {
        return mPrefs.getInt(GESTURE_SURPLUS_CHECK_TIMES, DEFAULT_GESTURE_CHECK_TIMES);
    }

    public void setGestureSurplusCheckTimes(int times) {
        mPrefs.edit().putInt(GESTURE_SURPLUS_CHECK_TIMES, times).apply();
    }

    public boolean getIsSilencePeriodEnabled() {
        return mPrefs.getBoolean(SILENCE_PERIOD_ENABLED, false);
    }

    public void setIsSilencePeriodEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(SILENCE_PERIOD_ENABLED, enabled).apply();
    }

    /** The silence period packed as start hour, start minute, end hour, end minute. */
    public int getSilenceTime() {
        return mPrefs.getInt(SILENCE_TIME, DEFAULT_SILENCE_TIME);
    }

    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        mPrefs.edit().putInt(SILENCE_TIME,
                (startHour << 24) | (startMinute << 16) | (endHour << 8) | endMinute).apply();
    }

    /**
     * Whether now is inside the silence period, when it is on. A period whose end is before its
     * start runs over midnight; one whose end equals its start is empty.
     */
    public boolean getIsSilencePeriodBlocked() {
        if (!getIsSilencePeriodEnabled()) {
            return false;
        }
        final int time = getSilenceTime();
        final int start = (time >> 24) * 60 + ((time >> 16) & 0xff);
        final int end = ((time >> 8) & 0xff) * 60 + (time & 0xff);
        final Calendar now = Calendar.getInstance();
        final int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (start <= end) {
            return minute >= start && minute < end;
        }
        return minute >= start || minute < end;
    }

    /** The ids of the folders in the quick folder list of the address, as "3,7,". */
    public String getQuickchangeFolders(String emailAddress) {
        return mPrefs.getString(QUICK_CHANGE_FOLDERS + emailAddress, null);
    }

    public void setQuickChangeFolders(String emailAddress, String folderIds) {
        mPrefs.edit().putString(QUICK_CHANGE_FOLDERS + emailAddress, folderIds).apply();
    }

    /** Whether a conversation opens as a chat (on by default) or as its subject's merged list. */
    public boolean getIsShowChatViewEnabled() {
        return mPrefs.getBoolean(SHOW_CHAT_VIEW, true);
    }

    public void setIsShowChatViewEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(SHOW_CHAT_VIEW, enabled).apply();
    }

    public int getNumOfDismissesForAutoSyncOff() {
        return mPrefs.getInt(NUM_OF_DISMISSES_AUTO_SYNC_OFF, 0);
    }

    public void incNumOfDismissesForAutoSyncOff() {
        mPrefs.edit().putInt(NUM_OF_DISMISSES_AUTO_SYNC_OFF,
                getNumOfDismissesForAutoSyncOff() + 1).apply();
    }

    /** ImapService.DATE_SEARCH_*: -1 until the server of the address has been probed. */
    public int getImapServerSupportDateSearch(String emailAddress) {
        return mPrefs.getInt(IMAP_SUPPORT_DATE_SEARCH + emailAddress, -1);
    }

    public void setImapServerSupportDateSearch(String emailAddress, int support) {
        mPrefs.edit().putInt(IMAP_SUPPORT_DATE_SEARCH + emailAddress, support).apply();
    }

    /** The lowest UID of the last sync of a mailbox (key "email_mailboxId"), or null. */
    public String getImapServerLastSyncMinUid(String key) {
        return mPrefs.getString(IMAP_LAST_SYNC_MIN_UID + key, null);
    }

    public void setImapServerLastSyncMinUid(String key, String uid) {
        mPrefs.edit().putString(IMAP_LAST_SYNC_MIN_UID + key, uid).apply();
    }

    /** The highest UID of the last sync of a mailbox (key "email_mailboxId"), or null. */
    public String getImapServerLastSyncMaxUid(String key) {
        return mPrefs.getString(IMAP_LAST_SYNC_MAX_UID + key, null);
    }

    public void setImapServerLastSyncMaxUid(String key, String uid) {
        mPrefs.edit().putString(IMAP_LAST_SYNC_MAX_UID + key, uid).apply();
    }

    /** Whether mail sent from the address gets the address as Bcc. */
    public boolean getBccToMyself(String emailAddress) {
        return mPrefs.getBoolean(BCC_TO_MYSELF + emailAddress, false);
    }

    /** The senders (addresses in lower case) whose pictures are shown without asking. */
    public Set<String> getSenderWhiteList() {
        return mPrefs.getStringSet(SENDER_WHITE_LIST, new HashSet<String>());
    }

    public void addSenderToWhiteList(String address) {
        Set<String> senders = new HashSet<String>(getSenderWhiteList());
        senders.add(address.toLowerCase());
        mPrefs.edit().putStringSet(SENDER_WHITE_LIST, senders).apply();
    }

    /** Forgets the senders whose pictures are shown without asking. */
    public void clearSenderWhiteList() {
        mPrefs.edit().remove(SENDER_WHITE_LIST).apply();
    }

    public boolean getParallaxSpeedAlternative() {
        return mPrefs.getBoolean(PARALLAX_SPEED_ALTERNATIVE, false);
    }

    public boolean getParallaxDirectionAlternative() {
        return mPrefs.getBoolean(PARALLAX_DIRECTION_ALTERNATIVE, false);
    }
}
