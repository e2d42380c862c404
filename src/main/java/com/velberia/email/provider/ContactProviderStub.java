package com.velberia.email.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Holds the provider's URIs and match codes. The URIs stay null until init has run.
 */
public class ContactProviderStub {
    private static final String TAG = "ContactProvider";
    private SQLiteDatabase mDatabase;

    // Create the constants used to differentiate between the different URI
    // requests.
    private static final int CONTACT_BASE = 49152;
    /**
     * Codes are consecutive from CONTACT_BASE: COMBINATION_ID is 49152, CONTACT_ID is 49153, and
     * so on through SQL_ID at 49157.
     */
    public static final int COMBINATION_ID = CONTACT_BASE;
    public static final int CONTACT_ID = CONTACT_BASE + 1;
    public static final int CONTACT_BY_ACCOUNT_ID = CONTACT_BASE + 2;
    public static final int NICK_ID = CONTACT_BASE + 3;
    public static final int CROWDSOURCING_ID = CONTACT_BASE + 4;
    public static final int SQL_ID = CONTACT_BASE + 5;

    private static UriMatcher uriMatcher;
    private static final String CONTACT = "contact";
    private static final String NICK = "nick";
    private static final String CROWDSOURCING = "crowdsourcing";
    private static final String SQL = "sql";

    public static String AUTHORITY;

    private static final String ACCOUNT = "contact_account";

    // URIs served by the provider.
    public static Uri CONTENT_CONTACT_MAP_URI;
    /**
     * The slash makes the combination URI a two-segment path under contact.
     */
    private static final String COMBINATION = "contact/combination";
    public static Uri COMBINATION_CONTACT_URI;
    public static Uri CONTENT_URI;
    public static Uri CROWDSOURCING_URI;
    public static Uri CONTENT_NICK_URI;
    public static Uri CONTENT_SQL;

    private static Context mContext;

    private static final String MARK = " by hua";

    /**
     * The leading space lets this be appended directly after a selection.
     */
    public static final String GROUP_BY = " group by name , email";

    // ContactProvider的log开关
    private static final boolean DEBUG = false;

    public static void init(Context context) {
        mContext = context;
        if (AUTHORITY == null) {
            AUTHORITY = mContext.getPackageName() + ".provider";
            CONTENT_SQL = Uri.parse("content://" + AUTHORITY + "/" + SQL);
            CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONTACT);
            COMBINATION_CONTACT_URI = Uri.parse("content://" + AUTHORITY + "/"
                    + COMBINATION);
            CONTENT_NICK_URI = Uri.parse("content://" + AUTHORITY + "/" + NICK);
            CROWDSOURCING_URI = Uri.parse("content://" + AUTHORITY + "/"
                    + CROWDSOURCING);
            CONTENT_CONTACT_MAP_URI = Uri.parse("content://" + AUTHORITY + "/"
                    + ACCOUNT);
        }
    }

    public interface Views {
        public static final String CONTACT_NICK = "view_contact_nick";
    }

    public static final String QUERY_PARAM_EMAIL = "email";

    public static final String INCLUDE_PB = "includepb";

    public static final String CALLER_IS_FROM_CLOUD = "caller_is_from_cloud";

    public static final String FILTER = "filter";
}
