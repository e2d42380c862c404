package com.velberia.emailcommon;

import android.content.Context;

import com.android.emailcommon.provider.Account;

/**
 * Tags for TrafficStats, so the bytes of mail traffic are counted per account and per kind. The
 * low 16 bits hold the account id, the bits above tell the kind of traffic.
 */
public class TrafficFlags {
    private static final int ACCOUNT_MASK = 0x0000FFFF;
    public static final int DATA_EMAIL = 0x01 << 16;
    public static final int REASON_SYNC = 0x01 << 20;

    public static int getSyncFlags(Context context, Account account) {
        return ((int) account.mId & ACCOUNT_MASK) | DATA_EMAIL | REASON_SYNC;
    }
}
