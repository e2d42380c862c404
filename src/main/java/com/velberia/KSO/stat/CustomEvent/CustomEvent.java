package com.velberia.KSO.stat.CustomEvent;

import org.json.JSONObject;

/**
 * An event the app names itself, with its own values (stored as JSON).
 */
public class CustomEvent {
    private final String mName;
    private final String mAccount;
    private final JSONObject mValues;

    public CustomEvent(String name, String account, JSONObject values) {
        mName = name;
        mAccount = account == null ? "" : account;
        mValues = values == null ? new JSONObject() : values;
    }

    public String getName() {
        return mName;
    }

    public String getAccount() {
        return mAccount;
    }

    public JSONObject getValues() {
        return mValues;
    }
}
