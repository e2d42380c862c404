/*
 * Holds shared constants for the attachment manager: error, mode and command codes, MIME strings,
 * intent extra keys, database column names and projections, icon resource tables, sort keys and
 * inline-image regular expressions. The class has no methods. The only values that call other code
 * are the projections, which call AttachmentUtils during static initialization, and the two sets
 * built with Guava's ImmutableSet. Some groups are positional pairs that must stay aligned: the
 * FILE_ICON_ indices with ATTACHMENT_FORMART_ICON_RES, and ATT_FROM_COLUMNS with ATT_TO_VIEWS. The
 * joined-column aliases are reused as SortOrder keys, so renaming an alias changes both the cursor
 * column and the sort term.
 */
package com.velberia.email.mail.attachment;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.ImmutableSet;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.util.Set;

/**
 * This class is used to store each attachment related Constants and
 * attachment's category Constants
 */
public class AttachmentContants {
    public static final String FAKE_URI = "http://www.wps.cn?cmd=";
    /**
     * NOT_ATTACHMENT_REQ is -1, below the 0 to 5 range of the ERR_ codes, so it cannot collide
     * with any of them; ERR_NONE (0) means no error.
     */
    public static final int NOT_ATTACHMENT_REQ = -1;
    public static final int ERR_NONE = 0;
    public static final int ERR_ATTACHMENT_INVALID = 1;
    public static final int ERR_ATTACHMENT_NOT_SAVED = 2;
    public static final int ERR_ACCOUNT_INVALID = 3;
    public static final int ERR_ATTACHMENT_NOT_EXISTS = 4;
    public static final int ERR_ACTIVITY_NOT_FOUND = 5;

    /**
     * Mode values run from 256 to 260 (0x100 to 0x104).
     */
    public static final int MODE_UNKNOWN = 256;
    public static final int MODE_NORMAL = 257;
    public static final int MODE_CAB = 258;
    public static final int MODE_SELECT_ALL = 259;
    public static final int MODE_SELECT_CLEAR = 260;

    /**
     * Command codes are grouped by high byte: 0x101, 0x102 and 0x105 (257, 258, 261) for
     * downloads, 0x201 (513) for the option menu, and 0x301 to 0x307 (769 to 775) for the
     * remaining actions. The values 257 and 258 also equal MODE_NORMAL and MODE_CAB, so a mode and
     * a command can only be told apart by where the value is used.
     */
    public static final int CMD_DOWNLOAD_START = 257;
    public static final int CMD_DOWNLOAD_CANCEL = 258;
    public static final int CMD_OPEN_OPTION_MENU = 513;
    public static final int CMD_OPEN_SETTINGS_MENU = 769;
    public static final int CMD_OPEN_FEEDBACK_MENU = 770;
    public static final int CMD_DELETE_ATTACHMENT = 771;
    public static final int CMD_START_MAIL_LIST = 772;
    public static final int CMD_INIT_LOADER = 773;
    public static final int CMD_RESTART_LOADER = 774;
    public static final int CMD_FINISH_LOADER = 775;
    public static final int CMD_DOWNLOAD_CLEAR = 261;

    // manager attachment
    public static final int COPY_BUFFER_SIZE = 16*1024;
    /**
     * Content URI prefix built on the EmailContent authority. It ends with a slash, so the next
     * path segment can be appended directly.
     */
    public static final String ATTACHMENTURI_PREFIX = "content://" + EmailContent.AUTHORITY + "/uiattachment/";
    public static final String ACTION_ATTACHMENT_INLINELOAD = "com.velberia.emailcommon.attachment.inlineLoad";
    public static final String MIME_DEFAULT = "";
    public static final String MIME_FOLDER = "application/folder";
    public static final String MIME_FOLDER_FAV = "application/fav";
    public static final String MIME_DPS = "application/dps";
    public static final String MIME_ET = "application/et";
    public static final String MIME_WPS = "application/wps";
    public static final String MIME_WPT = "application/wpt";
    public static final String MIME_ETT = "application/ett";
    public static final String MIME_DPT = "application/dpt";
    public static final String MIME_MP3 = "audio/mpeg";
    public static final String MIME_WAV = "audio/x-wav";
    public static final String MIME_AAC = "audio/aac";
    public static final String MIME_AMR = "audio/amr";
    public static final String MIME_MID = "audio/midi";
    public static final String MIME_WMA = "audio/x-ms-wma";
    public static final String MIME_RFC822_HEADERS = "text/rfc822-headers";
    public static final String MIME_RFC822 = "message/rfc822";
    public static final String MIME_APK = "application/vnd.android.package-archive";
    public static final String MIME_XML = "text/xml";
    public static final String MIME_PDF = "application/pdf";
    public static final String MIME_PICTURE = "application/pic";
    public static final String MIME_THEME = "application/theme";
    public static final String MIME_TXT = "text/plain";
    public static final String MIME_VCF = "text/x-vcard";
    public static final String MIME_ZIP = "application/zip";
    /**
     * Two spellings of the zip type; both are listed in
     * HANDLEABLE_ATTACHMENT_COMPRESSED_FILE_TYPES.
     */
    public static final String MIME_ZIP2 = "application/x-zip-compressed";
    public static final String MIME_RAR = "application/rar";
    public static final String MIME_VIDEO = "application/video";
    public static final String MIME_FLV = "application/flv";
    public static final String MIME_MKV = "application/mkv";
    public static final String MIME_DOC = "application/msword";
    public static final String MIME_XLS = "application/vnd.ms-excel";
    public static final String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    /**
     * MIME_PPS and MIME_PPT hold the same string, while FILE_ICON_PPS and FILE_ICON_PPT still
     * index separate drawables.
     */
    public static final String MIME_PPS = "application/vnd.ms-powerpoint";
    public static final String MIME_PPT = "application/vnd.ms-powerpoint";
    public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String MIME_EML = "application/eml";
    public static final String MIME_MESSAGE_DELIVERY = "message/delivery";
    
    /**
     * Holds only the major type, the part before the slash, which image/tiff, image/gif,
     * image/x-ms-bmp, image/jpeg and image/png below all share.
     */
    public static final String MIME_IMAGE_MAJOR_TYPE = "image";
    public static final String MIME_TIFF = "image/tiff";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_BMP = "image/x-ms-bmp";
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_HTML = "text/html";

	/**
	 * Three consecutive codes, 100 to 102.
	 */
	public static final int UI_STABLE_ATTACHMENT = 100;
	public static final int UI_STABLE_MAIL = 101;
	public static final int UI_STABLE_DELETE = 102;
	public static final String CANCEL_EXCEPTION_MESSAGE = "cancel";    
    /**
     * Two-valued flag: 0 means not deleted and 1 means deleted.
     */
    public static final int ATTACHMENT_NOT_DELETED = 0;
    public static final int ATTACHMENT_DELETED = 1;	
    /**
     * Intent extra keys. The string, not the constant name, travels in the Intent, so changing a
     * value breaks any reader that still uses the old text.
     */
    public static final String EXTRA_ALL_INBOX_IDS = "allMailBoxIds";

    public static final int DOWNLOAD_ALL_SHOWING_THRESHOLD = 1;

    /**
     * Output aliases for columns joined from the Message and Account tables. The cursor exposes
     * these names, and SortOrder reuses three of them as ORDER BY keys.
     */
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_SENDER_ADDRESS = "senderAddress";
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_DISPLAY_NAME = "senderDisplayName";
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_RECV_TIME = "recvTime";
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_ACCOUNT_EMAIL = "accountEmail";
    public static final String EXTREA_SENDER_EMAIL = "senderEmail";
    public static final String EXTRA_CONVERSATION_ID = "conversationId";
    public static final String EXTRA_ATTACHMENT_ID = "attachmentId";
    public static final String EXTRA_SEARCH_FILTER = "searchFilter";
    public static final String EXTRA_SEARCH_CRITERIA = "searchCriteria";
    public static final String EXTRA_SORT_ID = "sortId";
    /**
     * Same text as JOINT_MESSAGE_COLUMN_ALIAS_ACCOUNT_EMAIL, but this one is used as an Intent key
     * rather than a cursor column.
     */
    public static final String EXTRA_ACCOUNT_EMAIL = "accountEmail";


    /**
     * Each entry asks AttachmentUtils.buildJointProjection for one column from a related table.
     * The arguments are the column expression, the table, the condition that links that table's
     * _id to the attachment's messageKey or accountKey, a null fourth argument and the output
     * alias. IFNULL keeps the sender address column from ever being NULL.
     */
    public static final String[] JOINT_MESSAGE_PROJECTION = {
            // FROM Message table.
            AttachmentUtils.buildJointProjection("IFNULL(fromList,'')", "Message", "_id=messageKey", null, JOINT_MESSAGE_COLUMN_ALIAS_SENDER_ADDRESS),
            AttachmentUtils.buildJointProjection("displayName", "Message", "_id=messageKey", null, JOINT_MESSAGE_COLUMN_ALIAS_DISPLAY_NAME),
            AttachmentUtils.buildJointProjection("timeStamp", "Message", "_id=messageKey", null, JOINT_MESSAGE_COLUMN_ALIAS_RECV_TIME),
            AttachmentUtils.buildJointProjection("mailboxKey", "Message", "_id=messageKey", null, "mailboxKey"),
            AttachmentUtils.buildJointProjection("rawSubject", "Message", "_id=messageKey", null, "rawSubject"),
            AttachmentUtils.buildJointProjection("emailAddress", "Account", "_id=accountKey", null, JOINT_MESSAGE_COLUMN_ALIAS_ACCOUNT_EMAIL),
    };

    /**
     * Twelve columns read directly from the attachment table; mJointProjection adds the joined
     * columns to them.
     */
    public static final String[] ATTACHMENT_MGR_PROJECTION = new String[] {
            "_id", "fileName", "mimeType", "size", "messageKey",
            "flags", "uiState", "uiDownloadedSize", "contentUri",
            "previewTime", "snapshotPath", "accountKey"
    };

    /**
     * Static fields initialize in textual order, so both source arrays must stay declared above
     * this line. If they were moved below it, they would still be null when mergeProjection runs.
     */
    public static final String[] mJointProjection = AttachmentUtils.mergeProjection(
            ATTACHMENT_MGR_PROJECTION, JOINT_MESSAGE_PROJECTION);

    /**
     * Values are ORDER BY terms, and all but one sort ascending by SQL default.
     * ORDER_KEY_ATT_PREVIEW_TIME already carries desc, so appending another direction to it would
     * produce an invalid clause such as previewTime desc asc.
     */
    public static class SortOrder {
        public static final String ORDER_KEY_FILE_NAME = "fileName";
        public static final String ORDER_KEY_SENDER_ADDRESS = JOINT_MESSAGE_COLUMN_ALIAS_SENDER_ADDRESS;
        public static final String ORDER_KEY_SENDER_DISPLAY_NAME = JOINT_MESSAGE_COLUMN_ALIAS_DISPLAY_NAME;
        public static final String ORDER_KEY_RECV_TIME = JOINT_MESSAGE_COLUMN_ALIAS_RECV_TIME;
        public static final String ORDER_KEY_ATT_SIZE = "size";
        public static final String ORDER_KEY_ATT_SAVE_STATUS = "uiState";
        public static final String ORDER_KEY_MIME_TYPE = "mimeType";
        public static final String ORDER_KEY_ATT_PREVIEW_TIME = "previewTime desc";
    }
    /**
     * Read with ATT_TO_VIEWS by position, seven entries each. For example, index 1 (mimeType)
     * feeds attachment_mgr_format_image. Indexes 2 and 4 both read uiDownloadedSize, one for
     * attachment_mgr_size and one for attachment_mgr_downloading. Editing one array means editing
     * the other at the same index.
     */
    public static final String[] ATT_FROM_COLUMNS = new String[] {
            "fileName", "mimeType", "uiDownloadedSize",
            "uiState", "uiDownloadedSize",
            // The alias of the following columns are received from joint message table.
            JOINT_MESSAGE_COLUMN_ALIAS_RECV_TIME, JOINT_MESSAGE_COLUMN_ALIAS_DISPLAY_NAME,
    };

    /**
     * The last two views take the recvTime and senderDisplayName aliases, which exist only in
     * JOINT_MESSAGE_PROJECTION.
     */
    public static final int[] ATT_TO_VIEWS = new int[] {
            R.id.attachment_mgr_name, R.id.attachment_mgr_format_image,
            R.id.attachment_mgr_size, R.id.attachment_mgr_save_icon, R.id.attachment_mgr_downloading,
            R.id.attachment_mgr_recv_time, R.id.attachment_mgr_sender
    };

    /**
     * Three save-state icons at indices 0 to 2, chosen by index.
     */
    public static int[] ATTACHMENT_SAVE_STATES_ICON_RES = new int[]{
        R.drawable.ic_download_normal,
        R.drawable.ic_download_done,
        R.drawable.ic_alert_red
    };

    /**
     * 34 drawables at positions 0 to 33, addressed by the FILE_ICON_ constants below.
     */
    public static final int[] ATTACHMENT_FORMART_ICON_RES = new int[]{
        R.drawable.file_icon_amr,
        R.drawable.file_icon_apk,
        R.drawable.file_icon_audio,
        R.drawable.file_icon_default,
        R.drawable.file_icon_doc,
        R.drawable.file_icon_dps,
        R.drawable.file_icon_dpt,
        R.drawable.file_icon_et,
        R.drawable.file_icon_ett,
        R.drawable.file_icon_folder_fav,
        R.drawable.file_icon_folder,
        R.drawable.file_icon_mid,
        R.drawable.file_icon_mp3,
        R.drawable.file_icon_pdf,
        R.drawable.file_icon_picture,
        R.drawable.file_icon_pps,
        R.drawable.file_icon_ppt,
        R.drawable.file_icon_rar,
        R.drawable.file_icon_theme,
        R.drawable.file_icon_txt,
        R.drawable.file_icon_vcf,
        R.drawable.file_icon_video,
        R.drawable.file_icon_wav,
        R.drawable.file_icon_wma,
        R.drawable.file_icon_wps,
        R.drawable.file_icon_wpt,
        R.drawable.file_icon_xml,
        R.drawable.file_icon_html,
        R.drawable.file_icon_zip,
        R.drawable.file_icon_xls,
        R.drawable.file_icon_xlsx,
        R.drawable.file_icon_docx,
        R.drawable.file_icon_eml,
        R.drawable.file_icon_pptx
    };


    /**
     * Each value is the position of its drawable in ATTACHMENT_FORMART_ICON_RES; for example,
     * FILE_ICON_PDF = 13 selects file_icon_pdf. Inserting a drawable anywhere but the end shifts
     * every later index, so both lists must be edited together.
     */
    public static final int FILE_ICON_AMR = 0;
    public static final int FILE_ICON_APK = 1;
    public static final int FILE_ICON_AUDIO = 2;
    public static final int FILE_ICON_DEFAULT = 3;
    public static final int FILE_ICON_DOC = 4;
    public static final int FILE_ICON_DPS = 5;
    public static final int FILE_ICON_DPT = 6;
    public static final int FILE_ICON_ET = 7;
    public static final int FILE_ICON_ETT = 8;
    public static final int FILE_ICON_FOLDER_FAV = 9;
    public static final int FILE_ICON_FOLDER = 10;
    public static final int FILE_ICON_MID = 11;
    public static final int FILE_ICON_MP3 = 12;
    public static final int FILE_ICON_PDF = 13;
    public static final int FILE_ICON_PICTURE = 14;
    public static final int FILE_ICON_PPS = 15;
    public static final int FILE_ICON_PPT = 16;
    public static final int FILE_ICON_RAR = 17;
    public static final int FILE_ICON_THEME = 18;
    public static final int FILE_ICON_TXT = 19;
    public static final int FILE_ICON_VCF = 20;
    public static final int FILE_ICON_VIDEO = 21;
    public static final int FILE_ICON_WAV = 22;
    public static final int FILE_ICON_WMA = 23;
    public static final int FILE_ICON_WPS = 24;
    public static final int FILE_ICON_WPT = 25;
    public static final int FILE_ICON_XML = 26;
    public static final int FILE_ICON_HTML = 27;
    public static final int FILE_ICON_ZIP = 28;
    public static final int FILE_ICON_XLS = 29;
    public static final int FILE_ICON_XLSX = 30;
    public static final int FILE_ICON_DOCX = 31;
    public static final int FILE_ICON_EML = 32;
    public static final int FILE_ICON_PPTX = 33;

    /**
     * Contiguous sort choices from 0 to 6.
     */
    public static final int MENU_SORT_BY_DEFAULT = 0;
    public static final int MENU_SORT_BY_MIME = 1;
    public static final int MENU_SORT_BY_NAME = 2;
    public static final int MENU_SORT_BY_SENDER = 3;
    public static final int MENU_SORT_BY_DATE = 4;
    public static final int MENU_SORT_BY_SAVE_STATUS = 5;
    public static final int MENU_SORT_BY_SIZE = 6;

    /**
     * LoaderManager keys loaders by id, so these two ids must differ to keep the attachment and
     * mailbox loaders apart.
     */
    public static final int ATTACHMENT_LOADER_ID = 10;
    public static final int MAILBOX_LOADER_ID = 11;

    /**
     * ImmutableSet.contains matches exact, case-sensitive strings. The RAR set below is a subset
     * of this one, and both list application/x-rar-compressed as a literal.
     */
    public static final Set<String> HANDLEABLE_ATTACHMENT_COMPRESSED_FILE_TYPES =
            ImmutableSet.of(
                    MIME_ZIP, MIME_ZIP2,
                    MIME_RAR, "application/x-rar-compressed");

    public static final Set<String> HANDLEABLE_ATTACHMENT_RAR_FILE_TYPES =
            ImmutableSet.of(
                    MIME_RAR, "application/x-rar-compressed");
    public static final String SQL_ESCAPECHARSET = "/";

    public static final String IMG_LABEL_CID = "cid:";// <img src="cid:xxxx"
    /**
     * Group 1 captures everything after cid: up to the closing quote. For example, <img alt="a"
     * src="cid:part1.abc"> gives part1.abc. (?-i) turns off case-insensitive matching for the rest
     * of the pattern, so only what comes before it can be matched case-insensitively.
     */
    public static final String INLINE_PATTERN_NOTDOWNLOAD = "<img[^>]*src=\"cid(?-i):([^\"]*)\"";// <img src="cid:xxxx" (without "cid:")
    /**
     * Group 1 captures the whole source URI and group 2 its scheme, which must be
     * android.resource, content or file. [.] matches a literal dot. For example, <img
     * src="file:img1.png"> gives group 1 file:img1.png and group 2 file.
     */
    public static final String INLINE_PATTERN_DOWNLOAD = "<img[^>]*src=\"((android[.]resource|content|file)(?-i):[^\"]*)\"";// <img	src="file:somename"

    public static final Integer LRU_CACHE_THUMBNAIL_SIZE = 50;
}
