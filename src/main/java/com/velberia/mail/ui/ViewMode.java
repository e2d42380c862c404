package com.velberia.mail.ui;

import java.util.ArrayList;

/**
 * The mode of the main screen, and the listeners told of each change. The numbers are the ones
 * the controllers test: 0 none, 1 conversation list, 4 subject (merged) list, 5 sender-filter
 * list, 6 conversation, 7 search-result conversation, 8 waiting for the first sync, 9 AD list,
 * 10 chat, 11 unread-filter list.
 */
public class ViewMode {
    public static final int UNKNOWN = 0;
    public static final int CONVERSATION_LIST = 1;
    public static final int SEARCH_RESULTS_LIST = 2;
    public static final int SEARCH_RESULTS_CHAT = 3;
    public static final int SUBJECT_LIST = 4;
    public static final int FILTER_ADDRESS_LIST = 5;
    public static final int CONVERSATION = 6;
    public static final int SEARCH_RESULTS_CONVERSATION = 7;
    public static final int WAITING_FOR_ACCOUNT_INITIALIZATION = 8;
    public static final int AD_LIST = 9;
    public static final int CHAT = 10;
    public static final int FILTER_UNREAD_LIST = 11;

    private static final String[] MODE_NAMES = { "Unknown", "Conversation list",
            "Search results list", "Search results chat", "Subject list", "Filter address list",
            "Conversation", "Search results conversation", "Waiting for sync", "AD list", "Chat",
            "Filter unread list" };

    /** Told of each mode change. */
    public interface ModeChangeListener {
        void onViewModeChanged(int newMode);
    }

    private final ArrayList<ModeChangeListener> mListeners = new ArrayList<ModeChangeListener>();
    private int mMode = UNKNOWN;
    private int mPreMode = UNKNOWN;

    public static boolean isListMode(int mode) {
        return mode == CONVERSATION_LIST || mode == SEARCH_RESULTS_LIST || mode == SUBJECT_LIST
                || mode == FILTER_ADDRESS_LIST || mode == AD_LIST || mode == FILTER_UNREAD_LIST;
    }

    public static boolean isChatMode(int mode) {
        return mode == CHAT || mode == SEARCH_RESULTS_CHAT;
    }

    public static boolean isConversationMode(int mode) {
        return mode == CONVERSATION || mode == SEARCH_RESULTS_CONVERSATION;
    }

    public static boolean isSearchMode(int mode) {
        return mode == SEARCH_RESULTS_LIST || mode == SEARCH_RESULTS_CHAT
                || mode == SEARCH_RESULTS_CONVERSATION;
    }

    public static boolean isWaitingForSync(int mode) {
        return mode == WAITING_FOR_ACCOUNT_INITIALIZATION;
    }

    public int getMode() {
        return mMode;
    }

    public int getPreMode() {
        return mPreMode;
    }

    public String getModeString() {
        return MODE_NAMES[mMode];
    }

    public boolean isListMode() {
        return isListMode(mMode);
    }

    /** Sets the mode; listeners hear of real changes only. */
    public boolean setMode(int mode) {
        if (mode == mMode) {
            return false;
        }
        mPreMode = mMode;
        mMode = mode;
        for (ModeChangeListener l : new ArrayList<ModeChangeListener>(mListeners)) {
            l.onViewModeChanged(mode);
        }
        return true;
    }

    public void enterConversationListMode() {
        setMode(CONVERSATION_LIST);
    }

    public void enterConversationMode() {
        setMode(CONVERSATION);
    }

    public void enterChatMode() {
        setMode(isSearchMode(mMode) ? SEARCH_RESULTS_CHAT : CHAT);
    }

    public void enterSearchResultsListMode() {
        setMode(SEARCH_RESULTS_LIST);
    }

    public void enterSearchResultsConversationMode() {
        setMode(SEARCH_RESULTS_CONVERSATION);
    }

    public void enterWaitingForInitializationMode() {
        setMode(WAITING_FOR_ACCOUNT_INITIALIZATION);
    }

    public void addListener(ModeChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ModeChangeListener listener) {
        mListeners.remove(listener);
    }
}
