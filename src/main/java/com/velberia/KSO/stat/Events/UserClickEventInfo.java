package com.velberia.KSO.stat.Events;

/**
 * One click (UI) event: its id, the account it concerns ("" for none) and when it happened.
 */
public class UserClickEventInfo {
    private final String mAccount;
    private final String mEventId;
    private final long mTime;

    public UserClickEventInfo(String account, String eventId) {
        mAccount = account == null ? "" : account;
        mEventId = eventId;
        mTime = System.currentTimeMillis();
    }

    public String getAccount() {
        return mAccount;
    }

    public String getEventId() {
        return mEventId;
    }

    public long getTime() {
        return mTime;
    }
}
