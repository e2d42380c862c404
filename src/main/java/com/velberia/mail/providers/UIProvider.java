package com.velberia.mail.providers;

/**
 * The contract between the mail screens and the provider that serves the ui* URIs: the column
 * names and projections of the account, folder, conversation, message, attachment and quick
 * response cursors, and the values (capabilities, folder types, states) those columns hold.
 * The model classes of this package (Account, Folder, Conversation, Message, Attachment) read
 * their rows by these names.
 */
public class UIProvider {

    /** URI query parameters that the ui* URIs accept. */
    public static final class UriParams {
        /** On a conversation list URI: only the conversation holding this message id. */
        public static final String MESSAGE_KEY = "messageKey";
        /** On a conversation URI: notify the ui URIs after the change. */
        public static final String FORCE_UI_NOTIFICATIONS = "forceUiNotifications";
        /** On a conversation list URI: how many rows to return. */
        public static final String LIMIT = "limit";
    }

    /** Bits of AccountColumns.CAPABILITIES. */
    public static final class AccountCapabilities {
        public static final int SYNCABLE_FOLDERS = 1;
        public static final int DELETE_TO_TRASH = 8;
        public static final int MARK_READ_ON_SWIPE = 16;
        public static final int SEARCH = 32;
        public static final int LOCAL_SEARCH = 256;
        /** Changes of conversations can be undone. */
        public static final int UNDO = 16384;
        /** Drafts can be discarded. */
        public static final int DISCARD_DRAFTS = 1048576;
    }

    /** Bits of FolderColumns.CAPABILITIES. */
    public static final class FolderCapabilities {
        public static final int CAN_HOLD_MAIL = 4;
        public static final int ARCHIVE = 8;
        public static final int DELETE = 32;
        public static final int MARK_READ = 64;
        public static final int SEARCH = 128;
        /** Muting a conversation removes it from the folder. */
        public static final int DESTRUCTIVE_MUTE = 256;
        /** The folder shows in the sync settings of the account. */
        public static final int SYNC_SETTINGS = 512;
        /** The folder holds important mail only. */
        public static final int ONLY_IMPORTANT = 1024;
        /** The folder shows conversations of several accounts. */
        public static final int MULTIPLE_ACCOUNTS = 4096;
        public static final int IS_VIRTUAL = 8192;
        /** Conversations can be moved out of the folder. */
        public static final int MOVE_TO = 16384;
    }

    /** Bits of FolderColumns.TYPE: a folder may carry several. */
    public static final class FolderType {
        /** A folder the user made. */
        public static final int DEFAULT = 1;
        public static final int INBOX = 2;
        public static final int DRAFT = 4;
        public static final int OUTBOX = 8;
        public static final int SENT = 16;
        public static final int TRASH = 32;
        public static final int SPAM = 64;
        public static final int STARRED = 128;
        public static final int UNREAD = 256;
        /** The inbox of all accounts together. */
        public static final int COMBINED_INBOX = 512;
        /** Every message of the account. */
        public static final int ALL_MAIL = 1024;
        /** A heading that groups inboxes in the drawer. */
        public static final int INBOX_SECTION = 2048;
    }

    /** Values of FolderColumns.LAST_SYNC_RESULT. */
    public static final class LastSyncResult {
        public static final int SUCCESS = 0;
        public static final int CONNECTION_ERROR = 1;
        public static final int AUTH_ERROR = 2;
    }

    /** Values of the SYNC_STATUS columns (bits). */
    public static final class SyncStatus {
        public static final int USER_REFRESH = 1;
        public static final int BACKGROUND_SYNC = 2;
        public static final int USER_QUERY = 4;
        public static final int LIVE_QUERY = 8;
        /** The account is still being set up. */
        public static final int INITIAL_SYNC_NEEDED = 32;
        public static final int SYNC_IN_PROGRESS = USER_REFRESH | BACKGROUND_SYNC | USER_QUERY
                | LIVE_QUERY;
    }

    /** Values of MessageColumns.DRAFT_TYPE. */
    public static final class DraftType {
        public static final int NOT_A_DRAFT = 0;
        public static final int COMPOSE = 1;
        public static final int REPLY = 2;
        public static final int REPLY_ALL = 3;
        public static final int FORWARD = 4;
    }

    /** Values of AttachmentColumns.STATE. */
    public static final class AttachmentState {
        public static final int NOT_SAVED = 0;
        public static final int FAILED = 1;
        public static final int DOWNLOADING = 2;
        public static final int SAVED = 3;
    }

    /** Values of AttachmentColumns.DESTINATION. */
    public static final class AttachmentDestination {
        public static final int CACHE = 0;
        public static final int EXTERNAL = 1;
    }

    /** Values of AccountColumns.SettingsColumns.SWIPE. */
    public static final class Swipe {
        public static final int DELETE = 0;
        public static final int DISABLED = 2;
    }

    public static final class AccountColumns {
        public static final String ID = "_id";
        /** The name shown for the account: its mail address. */
        public static final String NAME = "name";
        public static final String SENDER_NAME = "senderName";
        /** The mail address, also the name of the system account. */
        public static final String ACCOUNT_MANAGER_NAME = "accountManagerName";
        /** The type of the system account ("unknown" for the combined view). */
        public static final String TYPE = "type";
        /** "imap", "pop3" or "eas". */
        public static final String PROTOCOL = "protocol";
        public static final String URI = "accountUri";
        public static final String CAPABILITIES = "capabilities";
        public static final String FOLDER_LIST_URI = "folderListUri";
        public static final String FULL_FOLDER_LIST_URI = "fullFolderListUri";
        /** A JSON array of the addresses the account may send from. */
        public static final String ACCOUNT_FROM_ADDRESSES = "accountFromAddresses";
        public static final String EXPUNGE_MESSAGE_URI = "expungeMessageUri";
        public static final String REAUTHENTICATION_INTENT_URI = "reauthenticationUri";
        public static final String VIEW_INTENT_PROXY_URI = "viewProxyUri";
        public static final String QUICK_RESPONSE_URI = "quickResponseUri";
        public static final String SYNC_STATUS = "syncStatus";
        /** The drawable of the account's kind (a resource id). */
        public static final String ICON_ID = "iconId";

        public static final class SettingsColumns {
            public static final String SIGNATURE = "signature";
            public static final String SWIPE = "swipe";
            public static final String DEFAULT_INBOX = "defaultInbox";
            public static final String MOVE_TO_INBOX = "moveToInbox";
            public static final String CONV_LIST_ATTACHMENT_PREVIEWS = "convListAttachmentPreviews";
        }
    }

    public static final String[] ACCOUNTS_PROJECTION = {
            AccountColumns.ID,
            AccountColumns.NAME,
            AccountColumns.SENDER_NAME,
            AccountColumns.ACCOUNT_MANAGER_NAME,
            AccountColumns.TYPE,
            AccountColumns.PROTOCOL,
            AccountColumns.URI,
            AccountColumns.CAPABILITIES,
            AccountColumns.FOLDER_LIST_URI,
            AccountColumns.FULL_FOLDER_LIST_URI,
            AccountColumns.ACCOUNT_FROM_ADDRESSES,
            AccountColumns.EXPUNGE_MESSAGE_URI,
            AccountColumns.REAUTHENTICATION_INTENT_URI,
            AccountColumns.VIEW_INTENT_PROXY_URI,
            AccountColumns.QUICK_RESPONSE_URI,
            AccountColumns.SYNC_STATUS,
            AccountColumns.ICON_ID,
            AccountColumns.SettingsColumns.SIGNATURE,
            AccountColumns.SettingsColumns.SWIPE,
            AccountColumns.SettingsColumns.DEFAULT_INBOX,
            AccountColumns.SettingsColumns.MOVE_TO_INBOX,
            AccountColumns.SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS
    };

    public static final class FolderColumns {
        public static final String ID = "_id";
        public static final String PERSISTENT_ID = "persistentId";
        public static final String URI = "folderUri";
        public static final String NAME = "name";
        public static final String HAS_CHILDREN = "hasChildren";
        public static final String CAPABILITIES = "capabilities";
        public static final String SYNC_WINDOW = "syncWindow";
        public static final String CONVERSATION_LIST_URI = "conversationListUri";
        public static final String CHILD_FOLDERS_LIST_URI = "childFoldersListUri";
        public static final String UNSEEN_COUNT = "unseenCount";
        public static final String UNREAD_COUNT = "unreadCount";
        public static final String TOTAL_COUNT = "totalCount";
        public static final String REFRESH_URI = "refreshUri";
        public static final String SYNC_STATUS = "syncStatus";
        public static final String LAST_SYNC_RESULT = "lastSyncResult";
        /** FolderType bits. */
        public static final String TYPE = "type";
        /** A drawable resource id, -1 for none. */
        public static final String ICON_RES_ID = "iconResId";
        public static final String NOTIFICATION_ICON_RES_ID = "notificationIconResId";
        public static final String BG_COLOR = "bgColor";
        public static final String FG_COLOR = "fgColor";
        public static final String LOAD_MORE_URI = "loadMoreUri";
        public static final String HIERARCHICAL_DESC = "hierarchicalDesc";
        public static final String LAST_MESSAGE_TIMESTAMP = "lastMessageTimestamp";
        public static final String PARENT_URI = "parentUri";
        /** Depth below the top of the folder tree (0 at the top). */
        public static final String LEVEL = "level";
    }

    /**
     * The folder columns, in an order callers rely on (AddableFolderSelectorAdapter copies them by
     * index: 0 long; 1-3 text; 4-6 int; 7-8 text; 9-11 int; 12 text; 13-16 int with 15 the type;
     * 17 int; 18-21 text; 22 long; 23 text; 24 int).
     */
    public static final String[] FOLDERS_PROJECTION = {
            FolderColumns.ID,
            FolderColumns.PERSISTENT_ID,
            FolderColumns.URI,
            FolderColumns.NAME,
            FolderColumns.HAS_CHILDREN,
            FolderColumns.CAPABILITIES,
            FolderColumns.SYNC_WINDOW,
            FolderColumns.CONVERSATION_LIST_URI,
            FolderColumns.CHILD_FOLDERS_LIST_URI,
            FolderColumns.UNSEEN_COUNT,
            FolderColumns.UNREAD_COUNT,
            FolderColumns.TOTAL_COUNT,
            FolderColumns.REFRESH_URI,
            FolderColumns.SYNC_STATUS,
            FolderColumns.LAST_SYNC_RESULT,
            FolderColumns.TYPE,
            FolderColumns.ICON_RES_ID,
            FolderColumns.NOTIFICATION_ICON_RES_ID,
            FolderColumns.BG_COLOR,
            FolderColumns.FG_COLOR,
            FolderColumns.LOAD_MORE_URI,
            FolderColumns.HIERARCHICAL_DESC,
            FolderColumns.LAST_MESSAGE_TIMESTAMP,
            FolderColumns.PARENT_URI,
            FolderColumns.LEVEL
    };

    public static final class ConversationColumns {
        public static final String ID = "_id";
        public static final String URI = "conversationUri";
        public static final String MESSAGE_LIST_URI = "messageListUri";
        public static final String SUBJECT = "subject";
        /** The subject as it came, without the snippet or prefix handling of SUBJECT. */
        public static final String RAW_SUBJECT = "rawSubject";
        public static final String SNIPPET = "snippet";
        public static final String SENDERS = "senders";
        public static final String DATE_RECEIVED_MS = "dateReceivedMs";
        public static final String HAS_ATTACHMENTS = "hasAttachments";
        public static final String NUM_MESSAGES = "numMessages";
        public static final String SENDING_STATE = "sendingState";
        public static final String PRIORITY = "priority";
        public static final String READ = "read";
        public static final String SEEN = "seen";
        public static final String STARRED = "starred";
        /** The folders of the conversation, as a JSON array of folder URIs and names. */
        public static final String RAW_FOLDERS = "rawFolders";
        /** ConversationFlags bits. */
        public static final String FLAGS = "conversationFlags";
        public static final String ACCOUNT_URI = "accountUri";
        public static final String MAILBOX_KEY = "mailboxKey";
    }

    /** Bits of ConversationColumns.FLAGS. */
    public static final class ConversationFlags {
        public static final int REPLIED = 1;
        public static final int FORWARDED = 2;
        /** Removed in the local copy, waiting for the provider to drop it. */
        public static final int MOSTLY_DEAD = 8;
    }

    public static final String[] CONVERSATION_PROJECTION = {
            ConversationColumns.ID,
            ConversationColumns.URI,
            ConversationColumns.MESSAGE_LIST_URI,
            ConversationColumns.SUBJECT,
            ConversationColumns.RAW_SUBJECT,
            ConversationColumns.SNIPPET,
            ConversationColumns.SENDERS,
            ConversationColumns.DATE_RECEIVED_MS,
            ConversationColumns.HAS_ATTACHMENTS,
            ConversationColumns.NUM_MESSAGES,
            ConversationColumns.SENDING_STATE,
            ConversationColumns.PRIORITY,
            ConversationColumns.READ,
            ConversationColumns.SEEN,
            ConversationColumns.STARRED,
            ConversationColumns.RAW_FOLDERS,
            ConversationColumns.FLAGS,
            ConversationColumns.ACCOUNT_URI,
            ConversationColumns.MAILBOX_KEY
    };

    public static final class MessageColumns {
        public static final String ID = "_id";
        /** The id of the message on the server. */
        public static final String SERVER_ID = "serverMessageId";
        public static final String URI = "messageUri";
        public static final String CONVERSATION_URI = "conversationUri";
        public static final String SUBJECT = "subject";
        public static final String SNIPPET = "snippet";
        public static final String FROM = "fromAddress";
        public static final String TO = "toAddresses";
        public static final String CC = "ccAddresses";
        public static final String BCC = "bccAddresses";
        public static final String REPLY_TO = "replyToAddress";
        public static final String DATE_RECEIVED_MS = "dateReceivedMs";
        public static final String BODY_HTML = "bodyHtml";
        public static final String BODY_TEXT = "bodyText";
        public static final String REF_MESSAGE_ID = "refMessageId";
        public static final String DRAFT_TYPE = "draftType";
        public static final String APPEND_REF_MESSAGE_CONTENT = "appendRefMessageContent";
        public static final String HAS_ATTACHMENTS = "hasAttachments";
        public static final String ATTACHMENT_LIST_URI = "attachmentListUri";
        /** The attachments as a JSON array (see Attachment.toJSONArray). */
        public static final String ATTACHMENTS = "joinedAttachmentInfos";
        public static final String CUSTOM_FROM_ADDRESS = "customFrom";
        public static final String ACCOUNT_URI = "messageAccountUri";
        public static final String READ = "read";
        public static final String SEEN = "seen";
        public static final String STARRED = "starred";
        /** Where the quoted text starts in the body, -1 for none. */
        public static final String QUOTE_START_POS = "quotedTextStartPos";
        /** 1 when the whole message is on the device. */
        public static final String FLAG_LOADED = "flagLoaded";
        public static final String MAILBOX_KEY = "mailboxKey";
        /** 0 normal, Message.MESSAGE_TYPE_AD_PARAMS for advertisements. */
        public static final String MESSAGE_TYPE = "messageType";
        /** Not a column: in the values of a send/save, true when the draft forwards REF_MESSAGE_ID. */
        public static final String FORWARD = "forward";
    }

    /** The keys a compose screen puts in the values of "send_message"/"save_message". */
    public static final class MessageOperations {
        public static final String SEND_MESSAGE = "send_message";
        public static final String SAVE_MESSAGE = "save_message";
    }

    public static final String[] MESSAGE_PROJECTION = {
            MessageColumns.ID,
            MessageColumns.SERVER_ID,
            MessageColumns.URI,
            MessageColumns.CONVERSATION_URI,
            MessageColumns.SUBJECT,
            MessageColumns.SNIPPET,
            MessageColumns.FROM,
            MessageColumns.TO,
            MessageColumns.CC,
            MessageColumns.BCC,
            MessageColumns.REPLY_TO,
            MessageColumns.DATE_RECEIVED_MS,
            MessageColumns.BODY_HTML,
            MessageColumns.BODY_TEXT,
            MessageColumns.REF_MESSAGE_ID,
            MessageColumns.DRAFT_TYPE,
            MessageColumns.APPEND_REF_MESSAGE_CONTENT,
            MessageColumns.HAS_ATTACHMENTS,
            MessageColumns.ATTACHMENT_LIST_URI,
            MessageColumns.ATTACHMENTS,
            MessageColumns.CUSTOM_FROM_ADDRESS,
            MessageColumns.ACCOUNT_URI,
            MessageColumns.READ,
            MessageColumns.SEEN,
            MessageColumns.STARRED,
            MessageColumns.QUOTE_START_POS,
            MessageColumns.FLAG_LOADED,
            MessageColumns.MAILBOX_KEY,
            MessageColumns.MESSAGE_TYPE
    };

    public static final class AttachmentColumns {
        public static final String ID = "_id";
        public static final String NAME = "_display_name";
        public static final String SIZE = "_size";
        public static final String URI = "uri";
        public static final String CONTENT_TYPE = "contentType";
        /** AttachmentState. */
        public static final String STATE = "state";
        /** AttachmentDestination. */
        public static final String DESTINATION = "destination";
        public static final String DOWNLOADED_SIZE = "downloadedSize";
        /** Where the saved bytes are read from. */
        public static final String CONTENT_URI = "contentUri";
        public static final String CONTENT_ID = "contentId";
        public static final String FLAGS = "flags";
    }

    public static final String[] ATTACHMENT_PROJECTION = {
            AttachmentColumns.ID,
            AttachmentColumns.NAME,
            AttachmentColumns.SIZE,
            AttachmentColumns.URI,
            AttachmentColumns.CONTENT_TYPE,
            AttachmentColumns.STATE,
            AttachmentColumns.DESTINATION,
            AttachmentColumns.DOWNLOADED_SIZE,
            AttachmentColumns.CONTENT_URI,
            AttachmentColumns.CONTENT_ID,
            AttachmentColumns.FLAGS
    };

    public static final class QuickResponseColumns {
        public static final String ID = "_id";
        public static final String TEXT = "quickResponse";
        public static final String URI = "uri";
    }

    public static final String[] QUICK_RESPONSE_PROJECTION = {
            QuickResponseColumns.ID,
            QuickResponseColumns.TEXT,
            QuickResponseColumns.URI
    };
}
