package com.velberia.email.provider;

import android.database.Cursor;

/**
 * One row of the crowdsourcing table: a rule (source type 0: an address, 1: a domain with its
 * signature type in data2) that the contacts cloud hands out.
 */
public class CrowdSourcingObject {
    private final int mSourceTypeId;
    private final String mData1;
    private final String mData2;

    public CrowdSourcingObject(Cursor c) {
        mSourceTypeId = c.getInt(c.getColumnIndexOrThrow("source_type_id"));
        mData1 = c.getString(c.getColumnIndexOrThrow("data1"));
        mData2 = c.getString(c.getColumnIndexOrThrow("data2"));
    }

    public int getSourceTypeId() {
        return mSourceTypeId;
    }

    public String getData1() {
        return mData1;
    }

    public String getData2() {
        return mData2;
    }
}
