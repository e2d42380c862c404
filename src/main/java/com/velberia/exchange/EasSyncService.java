package com.velberia.exchange;

import android.content.Context;

import com.velberia.exchange.provider.GalResult;

/**
 * Stand-in for the Exchange ActiveSync service: no ActiveSync server can be had here, so the
 * global address list has nothing to give.
 */
public class EasSyncService {

    /** Searches the account's GAL; null (no result), as no ActiveSync server is reachable. */
    public static GalResult searchGal(Context context, long accountId, String filter, int limit) {
        return null;
    }
}
