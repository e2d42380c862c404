/*
 * Constants and static helpers for the Exchange ActiveSync protocol: protocol versions as strings
 * and doubles, mailbox types, sync filters, body preferences, and the device and user-agent
 * strings sent with requests. Some state is mutable. init(context) fills the account manager type
 * and the service intent action once. setUserDebug sets the logging flags. The user agent is built
 * lazily and cached. DATE_FORMAT is one shared formatter fixed to UTC.
 */
package com.velberia.exchange;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Exchange protocol utility constants and methods
 */
public class Eas {
    public static final String LOG_TAG = "Exchange";

    public static final String ACCOUNT_MAILBOX_PREFIX = "__eas";

    // The Email client version
    public static final String CLIENT_VERSION = "EAS-1.3";
    // Default protocol version
    public static final String DEFAULT_PROTOCOL_VERSION = "2.5";
    /**
     * Each string here pairs with the double of the same version below; getProtocolVersionDouble
     * maps one to the other.
     */
    public static final String SUPPORTED_PROTOCOL_EX2003 = "2.5";
    public static final String SUPPORTED_PROTOCOL_EX2007 = "12.0";
    public static final String SUPPORTED_PROTOCOL_EX2007_SP1 = "12.1";
    public static final String SUPPORTED_PROTOCOL_EX2010 = "14.0";
    public static final String SUPPORTED_PROTOCOL_EX2010_SP1 = "14.1";

    // The supported protocol versions as doubles
    public static final double SUPPORTED_PROTOCOL_EX2003_DOUBLE = 2.5;
    public static final double SUPPORTED_PROTOCOL_EX2007_DOUBLE = 12.0;
    public static final double SUPPORTED_PROTOCOL_EX2007_SP1_DOUBLE = 12.1;
    public static final double SUPPORTED_PROTOCOL_EX2010_DOUBLE = 14.0;
    public static final double SUPPORTED_PROTOCOL_EX2010_SP1_DOUBLE = 14.1;

    /**
     * Both stay null until init is called.
     */
    public static String EXCHANGE_ACCOUNT_MANAGER_TYPE;
    public static String EXCHANGE_SERVICE_INTENT_ACTION;

    public static boolean WAIT_DEBUG = false;
    // Extra tag for detailed logging
    public static boolean DEBUG = false;
    // Extra tag for general user-related logging
    public static boolean USER_LOG = false;
    // Extra tag for parser log
    public static boolean PARSER_LOG = false;
    // Extra tag for file dump log
    public static boolean FILE_LOG = false;

    public static final int MAILBOX_TYPE_USER_GENERIC = 1;
    public static final int MAILBOX_TYPE_INBOX = 2;
    public static final int MAILBOX_TYPE_DRAFTS = 3;
    public static final int MAILBOX_TYPE_DELETED = 4;
    public static final int MAILBOX_TYPE_SENT = 5;
    public static final int MAILBOX_TYPE_OUTBOX = 6;
    public static final int MAILBOX_TYPE_CALENDAR = 8;
    public static final int MAILBOX_TYPE_CONTACTS = 9;
    public static final int MAILBOX_TYPE_USER_CALENDAR = 13;
    public static final int MAILBOX_TYPE_USER_CONTACTS = 14;
    public static final int MAILBOX_TYPE_USER_MAIL = 12;

    // Exchange-specific notification id
    public static final int EXCHANGE_ERROR_NOTIFICATION = 16;

    public static final String PROTOCOL = "eas";

    public static final int FOLDER_STATUS_OK = 1;
    public static final int FOLDER_STATUS_INVALID_KEY = 9;

    // Sync operation loop constants
    // Don't continue syncing
    public static final int SYNC_OPERATION_NO_LOOP = 0;
    // Request more and continue syncing
    public static final int SYNC_OPERATION_MORE = 1;
    // Set up the mailbox and continue syncing
    public static final int SYNC_OPERATION_INITIAL = 2;

	// 邮件过滤天数
	public static final String FILTER_ALL = "0";
	/**
	 * These are ordinal codes, not day counts, e.g. FILTER_1_WEEK is "3" and FILTER_6_MONTHS is
	 * "7".
	 */
	public static final String FILTER_1_DAY = "1";
	public static final String FILTER_3_DAYS = "2";
	public static final String FILTER_1_WEEK = "3";
	public static final String FILTER_2_WEEKS = "4";
	public static final String FILTER_1_MONTH = "5";
	public static final String FILTER_3_MONTHS = "6";
	public static final String FILTER_6_MONTHS = "7";

    public static final String BODY_PREFERENCE_TEXT = "1";
    public static final String BODY_PREFERENCE_HTML = "2";
    public static final String MIME_BODY_PREFERENCE_TEXT = "0";
    public static final String MIME_BODY_PREFERENCE_MIME = "2";
    public static final String EAS2_5_TRUNCATION_SIZE = "7";
    public static final String EAS12_TRUNCATION_SIZE = "1000000";

    /**
     * Chosen by getDeviceType from the email package name; the last two share the same value.
     */
    private static final String DEVICE_TYPE = "KSAndroid";
    private static final String ORA_DEVICE_TYPE = "Android";
    private static final String LENOVO_DEVICE_TYPE = "Android";

    /**
     * Cache for getUserAgent, built on the first call.
     */
    private static String USER_AGENT = null;

    public static String getUserAgent() {
        // The user agent string is of the form <product>/<version>
        if( USER_AGENT == null ) {
            // With an OS release of "9", for example, this gives "KSAndroid/9-EAS-1.3".
            USER_AGENT = DEVICE_TYPE + "/" + Build.VERSION.RELEASE + "-" + CLIENT_VERSION;
        }
        return USER_AGENT;
    }

    /**
     * The pattern prints 'T' and 'Z' as literals, so the UTC zone set in the static block makes
     * the trailing Z correct, e.g. epoch 0 formats as "1970-01-01T00:00:00.000Z".
     */
    public static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static final String getDeviceType() {
        String retStr;
        // The literal is the receiver of equals, so a null package name falls through to the last
        // branch instead of throwing.
        if ("com.velberia.email".equals(EmailContent.EMAIL_PACKAGE_NAME))
            retStr = DEVICE_TYPE;
        else if ("com.android.email".equals(EmailContent.EMAIL_PACKAGE_NAME))
            retStr = ORA_DEVICE_TYPE;
        else if ("com.lenovo.email".equals(EmailContent.EMAIL_PACKAGE_NAME))
            retStr = LENOVO_DEVICE_TYPE;
        else {
            // Any other package has its dots removed and is prefixed, e.g. "org.example.mail"
            // becomes "orgexamplemailKSAndroid"; a null name gives "nullKSAndroid" through string
            // concatenation.
            String remoteName = EmailContent.EMAIL_PACKAGE_NAME;
            if(!TextUtils.isEmpty(remoteName)){
                remoteName = remoteName.replace(".", "");
            }
            retStr = remoteName + DEVICE_TYPE;
        }
        return retStr;
    }

    public static void init(Context context) {
        // Only the first call sets both values; later calls with another context change nothing.
        if (EXCHANGE_ACCOUNT_MANAGER_TYPE == null) {
            EXCHANGE_ACCOUNT_MANAGER_TYPE =
                context.getString(R.string.account_manager_type_exchange);
            // For example, package "com.velberia.email" gives
            // "com.velberia.email.EXCHANGE_INTENT".
            EXCHANGE_SERVICE_INTENT_ACTION = context.getPackageName() + ".EXCHANGE_INTENT";
        }
    }

    public static void setUserDebug(int level) {
        // When DEBUG is true the level is ignored and all three flags keep their current values.
        if (!DEBUG) {
            // The level is a bit mask: 1 is user, 2 is parser and 4 is file. Level 6 turns parser
            // and file on, and user is then forced on as well.
            USER_LOG = ((level & 1) != 0);
            PARSER_LOG = ((level & 2) != 0);
            FILE_LOG = ((level & 4) != 0);
            // Turn on user logging if any of the others are on
            if (FILE_LOG || PARSER_LOG) USER_LOG = true;
            LogUtils.d("Eas Debug", "Logging: " + (USER_LOG ? "User " : "") +
                    (PARSER_LOG ? "Parser " : "") + (FILE_LOG ? "File" : ""), new Object[0]);
        }
    }

    /**
     * Returns a boxed Double, e.g. "12.1" gives 12.1. Any other string, including null or "16.0",
     * throws IllegalArgumentException.
     */
    public static Double getProtocolVersionDouble(String protocolVersion) {
        if (SUPPORTED_PROTOCOL_EX2003.equals(protocolVersion)) {
            return SUPPORTED_PROTOCOL_EX2003_DOUBLE;
        } else if (SUPPORTED_PROTOCOL_EX2007.equals(protocolVersion)) {
            return SUPPORTED_PROTOCOL_EX2007_DOUBLE;
        } else if (SUPPORTED_PROTOCOL_EX2007_SP1.equals(protocolVersion)) {
            return SUPPORTED_PROTOCOL_EX2007_SP1_DOUBLE;
        } else if (SUPPORTED_PROTOCOL_EX2010.equals(protocolVersion)) {
            return SUPPORTED_PROTOCOL_EX2010_DOUBLE;
        } else if (SUPPORTED_PROTOCOL_EX2010_SP1.equals(protocolVersion)) {
            return SUPPORTED_PROTOCOL_EX2010_SP1_DOUBLE;
        }
        throw new IllegalArgumentException("illegal protocol version");
    }

    /**
     * Only 65 and 66 map to specific classes; any other value gives "Email".
     */
    public static String getFolderClass(int mailboxType) {
        switch(mailboxType) {
            case 65:
                return "Calendar";
            case 66:
                return "Contacts";
            default:
                return "Email";
        }
    }
}
