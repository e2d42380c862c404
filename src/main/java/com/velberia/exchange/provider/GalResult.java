package com.velberia.exchange.provider;

import java.util.ArrayList;

/** Entries found in an Exchange global address list (GAL). */
public class GalResult {
    public ArrayList<GalData> galData = new ArrayList<GalData>();

    /** One GAL entry. */
    public static class GalData {
        public String displayName;
        public String emailAddress;
    }
}
