package com.android.emailcommon.provider;

import android.content.Context;
import android.net.Uri;

// 模拟 EmailContent 中用到的表名、列名和 Uri
public class EmailContentStub {
    /**
     * Single-column projection for queries that only need row ids; the column is the same as
     * MessageColumns.ID.
     */
    public static final String[] ID_PROJECTION = new String[]{"_id"};

    // 记录provider和客户端的通信信息，比如provider的authority，provider的根Uri，每张表数据的Uri等等
    public static String AUTHORITY;
    public static Uri CONTENT_URI;

    /**
     * Must run before any other member here is read. Until then AUTHORITY and every CONTENT_URI
     * field are null, and calling it again rebuilds every Uri from the new context.
     */
    public static void init(Context context) {

        AUTHORITY = context.getPackageName() + ".provider";
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        // Runs only after CONTENT_URI is set, because initMessage and initAccount build their Uris
        // from it. Swapping the order would give Uris that start with "null".
        Message.initMessage();
        Account.initAccount();
    }

    public static Uri uiUri(String type, long id) {
        return Uri.parse(uiUriString(type, id));
    }

    public static String uiUriString(String type, long id) {
        return "content://" + AUTHORITY + "/" + type + ((id == -1) ? "" : ("/" + id));
    }


    public interface MessageColumns {
        public static final String ID = "_id";
        // Basic columns used in message list presentation
        public static final String DISPLAY_NAME = "displayName";
        public static final String TIMESTAMP = "timeStamp";
        public static final String SUBJECT = "subject";
        // This column is a duplicate of SUBJECT, but is NOT persisted into the database.  It is
        // provided so that message list code can more efficiently sort by subject and leave
        // the "real" subject stripped to be drawn later
        public static final String RAW_SUBJECT = "rawSubject";
        // A text "snippet" derived from the body of the message
        public static final String SNIPPET = "snippet";
        public static final String MESSAGE_TYPE = "messageType";

        // Fields for the sender
        public static final String FROM_LIST = "fromList";

        // Fields for x-headers, only updated locally, and if-needed (null is OK!)
        public static final String THREAD_TOPIC = "threadTopic";
        public static final String MESSAGE_ID = "messageId";
        /**
         * The stored column is "messageSize", not the constant's name.
         */
        public static final String MESSAGE_BODY_SIZE = "messageSize";

        // The account key for this Message
        public static final String ACCOUNT_KEY = "accountKey";
        // The mailbox key for this Message
        public static final String MAILBOX_KEY = "mailboxKey";

        public static final String CC_LIST = "ccList";
        public static final String BCC_LIST = "bccList";
        public static final String REPLY_TO_LIST = "replyToList";

        // Draft-specific columns
        public static final String DRAFT_INFO = "clientId";

        // Synced message specific columns
        public static final String TO_LIST = "toList";

        // Mailboxes columns
        public static final String MAIN_MAILBOX_KEY = "mainMailboxKey";

        public static final String MEETING_INFO = "meetingInfo";
        // TODO for query speed, consider moving this into SyncData column
        public static final String FLAG_LOADED = "flagLoaded";


        public static final String FLAGS = "flags";
        public static final String FLAG_READ = "flagRead";
        // TODO:为了让数据库支持收藏功能,选择和展示这两个状态好了，收藏的消息跟讨论组没有任何关系，这是本地的一个标记。
        // 但是为了后面的适配，这个标记可能不够用。
        public static final String FLAG_FAVORITE = "flagFavorite";

        public static final String FLAG_ATTACHMENT = "flagAttachment";
        public static final String FLAG_TOP = "flagTop";
        /** body has been calculated by quotedparser */
        public static final String FLAG_CALC_BODY = "flagCalcBody";
        public static final String SEARCH_FILTER = "searchFilter";

        /** used for compat with previous user interface */
        public static final String FLAG_SEEN = "flagSeen";

        /**
         * This field could give more information about protocol search.
         * SyncData is protocol dependent.I mean, infos of IMAP and EAS are different.
         */
        public static final String PROTOCOL_SEARCH_INFO = "protocolSearchInfo";
        public static final String FROM_ADDRESS = "fromAddress";
        // TODO for query speed, consider moving this into SyncData column
        public static final String TURNCATED = "turncated";

        // by which chat
        // 方便chat展示，这里关联到chat的id
        public static final String CHAT_KEY = "chatkey";

        public static final String SYNC_DATA = "syncData";
    }

    public interface AccountColumns {
        public static final String ID = "_id";
        // The display name of the account (variable, user-settable)
        public static final String DISPLAY_NAME = "displayName";
        // The email address corresponding to this account
        public static final String EMAIL_ADDRESS = "emailAddress";
        // A server-based sync key on an account-wide basis (EAS needs this)
        public static final String SYNC_KEY = "syncKey";
        // The default sync lookback period for this account
        public static final String SYNC_LOOKBACK = "syncLookback";
        // The default sync frequency for this account, in minutes
        public static final String SYNC_INTERVAL = "syncInterval";
        // A foreign key into the account manager, having host, login, password, port, and ssl flags
        public static final String HOST_AUTH_KEY_RECV = "hostAuthKeyRecv";
        // (optional) A foreign key into the account manager, having host, login, password, port,
        // and ssl flags
        public static final String HOST_AUTH_KEY_SEND = "hostAuthKeySend";
        // Flags
        public static final String FLAGS = "flags";
        // Default account
        @Deprecated
        public static final String IS_DEFAULT = "isDefault";
        // Old security flags (for deprovisioning)
        @Deprecated
        public static final String SECURITY_FLAGS = "securityFlags";
        // Old security sync key (also for deprovisioning)
        public static final String SECURITY_SYNC_KEY = "securitySyncKey";
        // Signature
        public static final String SIGNATURE = "signature";
        // A server-based sync key for the Parsonas (settings) file
        public static final String POLICY_KEY = "policyKey";
        // The protocol version that we're using for this account
        public static final String PROTOCOL_VERSION = "protocolVersion";
        public static final String PING_DURATION = "pingDuration";
        // Id for syncing. By default, this is the same as the account's _id
        public static final String COMPATIBILITY_UUID = "compatibilityUuid";
        // UI support - sender name for outgoing messages
        public static final String SENDER_NAME = "senderName";
        // UI support - ringtone
        @Deprecated
        public static final String RINGTONE_URI = "ringtoneUri";
        // UI support - unseen message count
        public static final String NEW_MESSAGE_COUNT = "newMessageCount";
        // Max size for attachments to be downloaded automatically (wifi)
        public static final String PREFETCHED_ATTACHMENT_SIZE = "prefetchedAttachmentSize";
    }

    public static final class Message {
        public static Uri CONTENT_URI;
        public static final String TABLE_NAME = "Message";

        public static final String UPDATED_TABLE_NAME = "Message_Updates";
        public static final String DELETED_TABLE_NAME = "Message_Deletes";

        public static void initMessage() {
            CONTENT_URI = Uri.parse(EmailContentStub.CONTENT_URI + "/message");

        }


    }

    public static final class Account {
        public static Uri CONTENT_URI;
        public static Uri NOTIFIER_URI;
        public static Uri RESET_NEW_MESSAGE_COUNT_URI;

        public static void initAccount() {
            // Shares the root with Message, so these Uris are only meaningful after init has set
            // it.
            CONTENT_URI = Uri.parse(EmailContentStub.CONTENT_URI + "/account");
            RESET_NEW_MESSAGE_COUNT_URI =
                    Uri.parse(EmailContentStub.CONTENT_URI + "/resetNewMessageCount");

        }


    }
}
