/*
 * Holds the fixed identifiers that the statistics code reports, and nothing else. It has three int
 * lifecycle states, short coded string ids such as "A01" or "T10" at the top level, and nested
 * interfaces that build each id by appending a short suffix to a shared TAG string. There are no
 * methods and no mutable state: every field is a static final compile-time constant. The compiler
 * therefore copies each value into the classes that read it, so changing a value here only reaches
 * callers that are recompiled.
 */
package com.velberia.email.statistics;

/**
 * Acts only as a namespace. It declares no constructor, so the compiler supplies a public
 * no-argument one, but no instance is needed because every field and nested interface here is
 * static. Fields of the nested interfaces are implicitly public, static and final, so they are
 * reached as EventID.PRAISE.TAG and so on.
 */
public class EventID {

    /**
     * 统计应用生命周期
     */
    public static final int    STATE_EXIT         = 2;                  // 上次应用退出
    /**
     * The three lifecycle states are the distinct ints 0, 1 and 2, so a stored state can be
     * compared with ==. Any other int matches none of them, and a caller reading an unexpected
     * value has no constant here to fall back on.
     */
    public static final int    STATE_START        = 1;                  // 上次应用非正常退出
    public static final int    STATE_FIRST_START  = 0;                  // 第一次启动
    /**
     * These two are plain words rather than coded ids, unlike the A, B, C, E and T series below. A
     * received string should be compared to them with equals, because == on strings compares
     * references and only holds when both sides are the same interned constant.
     */
    public static final String APP_EXIT           = "EXIT";             // 统计应用安全退出
    public static final String APP_START          = "START";            // 统计应用启动

    /**
     * Neither value shares its leading letters with any other top-level id in this class, so these
     * two stand apart from the numbered series that follow.
     */
    public static final String EVENT_SYNC_TIMES   = "ST1";
    public static final String EVENT_163_SYNC_ERR = "NE2";

    /**
     * A01 A02 A03 A04 用来统计所有底部功能的使用和热度
     */
    public static final String EVENT_MENU_SEARCH = "A01";
    /**
     * The A series is spread over several blocks and is not in block order: A16 sits with the sync
     * group and A22 with the list-page group. Checked one by one, each of A01 to A29 is taken
     * exactly once, so a new A id that must not clash would start at A30.
     */
    public static final String EVENT_MENU_ATTACHMENT = "A02";
    public static final String EVENT_DELETE_CABMODE = "A03";
    public static final String EVENT_DELETE_SLIDE = "A04";

    /**
     * A05 A06 A07 用来统计所有撰写功能的使用情况
     */
    public static final String EVENT_INPUT_ADDRESS_MANUAL = "A05";
    /**
     * A05 to A07 continue the A numbering straight after A04. The block split is only visual; the
     * strings themselves carry no group marker beyond the shared letter.
     */
    public static final String EVENT_INPUT_ADDRESS_SELECT = "A06";
    public static final String EVENT_ATTACHMENT_SLIDE = "A07";

    /**
     * 列表页左右滑、长按统计 A08 A09 A22
     */
    public static final String EVENT_ACTIONBAR_DELETE = "A08";
    /**
     * A08 and A09 follow on from the block above, while A22 is placed here out of numeric order. A
     * search for the next free A number must therefore scan every block, not just the last value
     * seen.
     */
    public static final String EVENT_ACTIONBAR_REPLY = "A09";
    public static final String EVENT_ACTIONBAR_REPLY_ALL = "A22";

    /**
     * 添加账号，邮件阅读等统计
     */
    public static final String EVENT_HOME_STAR = "A10";
    /**
     * A10 and A11 open a run that continues through A15 below, interleaved with the comment lines.
     */
    public static final String EVENT_DRAWER_CHANGEACCOUNT = "A11";

    // 切换帐号保持的头像点击
    public static final String EVENT_HEAD_POLY = "A12";
    // 聊天模式下长按按钮快捷回复
    public static final String SUBTYPE_REPLY_MAIL_QUICK = "A13";
    /**
     * This constant takes A14 between a SUBTYPE_ constant and a drawer constant. The prefix of a
     * constant's name does not choose its series; only the string literal does.
     */
    public static final String EVENT_ADD_ACCOUNT_MANUAL = "A14";
    // pop列表头按钮
    public static final String EVENT_DRAWER_FOLDER = "A15";

    /**
     * SUBTYPE_SEND_MAIL_NEW and SUBTYPE_REPLY_MAIL_POP take A25 and A26, jumping over A17 to A24,
     * which are used further down.
     */
    public static final String SUBTYPE_SEND_MAIL_NEW = "A25";
    public static final String SUBTYPE_REPLY_MAIL_POP = "A26";

    /**
     * A27 to A29 close the highest part of the A series.
     */
    public static final String SUBTYPE_REPLY_MAIL_FROM = "A27";
    public static final String SUBTYPE_REPLY_MAIL_ALL = "A28";
    public static final String SUBTYPE_SEND_MAIL_FORWARD = "A29";

    /**
     * A17 and A18 fill part of the gap left between A15 and A25 above.
     */
    public static final String EVENT_MARKREAD_SLIDE = "A17";
    public static final String EVENT_MARKREAD_MENU = "A18";

    /**
     * 用户同步行为
     */
    public static final String EVENT_INTERNAL_SYNC = "A19";
    /**
     * A19 to A21 sit here together with A16 on the next line. The order of declaration does not
     * follow the order of the numbers.
     */
    public static final String EVENT_INTERNAL_ACCOUNT = "A20";
    public static final String EVENT_INTERNAL_OUTBOX = "A21";
    public static final String EVENT_ACCOUNT_SETTING = "A16";

    /**
     * A23 and A24 complete the A numbering, so with these every value from A01 to A29 is in use.
     */
    public static final String EVENT_SELECT_MULTI_BTN = "A23";
    public static final String EVENT_SELECT_LONG = "A24";

    /**
     * The B series has four ids, B01 to B04, each followed by its own trailing comment. No other
     * top-level constant begins with B.
     */
    public static final String USER_CHANGE_ACCOUNT  = "B01";// 切换账户
    public static final String USER_RECIEVE_MAIL    = "B02";// 接收到邮件
    public static final String USER_SEND_MAIL       = "B03";// 发送邮件
    public static final String USER_SET_SYNCFOLDER  = "B04";// 用户点击修改邮件同步的菜单

    /**
     * 新增邮件编辑器富文本工具栏的统计
     */
    public static final String EVENT_MAILEDITOR_FONT_BOLD     = "E01";// 加粗
    /**
     * E01 to E05 cover the font actions, then the numbering jumps to E50 and E60 for the bullet
     * modes. No E06 to E49 or E51 to E59 is declared here.
     */
    public static final String EVENT_MAILEDITOR_FONT_ITALIC   = "E02";// 斜体
    public static final String EVENT_MAILEDITOR_FONT_UNDERLINE   = "E03";// 下划线
    public static final String EVENT_MAILEDITOR_FONT_SIZE  = "E04";// 字体大小
    public static final String EVENT_MAILEDITOR_FONT_COLOR = "E05";// 字体颜色
    public static final String EVENT_MAILEDITOR_BULLET_CHAR     = "E50";// 排列模式 字符
    public static final String EVENT_MAILEDITOR_BULLET_NUMBER   = "E60";// 排列模式 数字

    /**
     * "E1", "E2" and "E3" are different strings from "E01", "E02" and "E03": "E1".equals("E01") is
     * false. So these contact-edit ids never collide with the editor ids above, despite their
     * similar form.
     */
    public static final String EVENT_EDIT_CONTACT_IMAGE  = "E1";//编辑联系人图像
    public static final String EVENT_EDIT_CONTACT_VIP  = "E2";//vip切换
    public static final String EVENT_EDIT_CONTACT_BLACK  = "E3";//黑名单切换

    /**
     * T10~T16 handler ui的操作统计 T17~T18 发送和接收邮件带有附件的统计
     */
    public static final String EVENT_ATTACHMENT_MGR        = "T10";                                    // 附件管理
    /**
     * T10 to T16 form one consecutive run, with T17 and T18 added just after. Each T id is a
     * separate string with no suffix parsing implied by the code here.
     */
    public static final String EVENT_ATTACHMENT_MGR_SORT   = "T11";                                    // 排序使用率
    public static final String EVENT_ATTACHMENT_MGR_SEARCH = "T12";                                    // 搜索使用率
    public static final String EVENT_ATTACHMENT_MGR_DELETE = "T13";                                    // 删除使用率
    public static final String EVENT_ATTACHMENT_MGR_FWD    = "T14";                                    // 转发使用率
    public static final String EVENT_ATTACHMENT_MGR_SHARE  = "T15";                                    // 分享使用率
    public static final String EVENT_ATTACHMENT_MGR_MULTIPLE  = "T16";                                // 多选占比
    /**
     * T17 and T18 are declared in the same block as T10 to T16, but the block's own comment places
     * them in a second group.
     */
    public static final String EVENT_ATTACHMENT_SEND_INFO  = "T17";                                    // 发送邮件带有附件的情况
    public static final String EVENT_ATTACHMENT_RECIEVE_INFO  = "T18";                                 // 接收邮件带有附件的情况

    /**
     * T20, T21, T22, T23, T24, T25 handler ui,T29打开附件统计
     */
    public static final String EVENT_ATTACHMENT_MSG              = "T20";                              // 附件消息 告诉数据后台j波动
    /**
     * T20 to T25 run consecutively, then T29 follows with T26 to T28 left undeclared.
     */
    public static final String EVENT_ATTACHMENT_MSG_WITH_ATT     = "T21";                              // 存在的附件消息
    public static final String EVENT_ATTACHMENT_MSG_TOTAL_ATT    = "T22";                              // 存在的附件数
    /**
     * T21 and T24 carry the same trailing comment text, as do T22 and T25, yet they are distinct
     * strings: "T21".equals("T24") is false, so they are reported as separate ids.
     */
    public static final String EVENT_ATTACHMENT_DOWNLOADED       = "T23";                              // 下载了的的附件数
    public static final String EVENT_ATTACHMENT_MSG_SEND_WITH_ATT = "T24";                             // 存在的附件消息
    public static final String EVENT_ATTACHMENT_MSG_SEND_ATT_TOTAL = "T25";                            // 存在的附件数
    public static final String EVENT_ATTACHMENT_OPEN_ATT         = "T29";                              // 打开附件
    /**
     * SIZE and MIME are plain words, not T-coded ids. They differ in form from every other
     * constant in this block and match no other value in this class.
     */
    public static final String EVENT_ATTACHMENT_SIZE             = "SIZE";
    public static final String EVENT_ATTACHMENT_MIME             = "MIME";

    /**
     * T30, T31, T32, T33 handler ui fw 初始界面的统计
     */
    public static final String EVENT_ATTACHMENT_FWD              = "T30";   // 第一次统计 T30
    // T31 附件区域的add按钮
    public static final String EVENT_ATTACHMENT_FWD_ADD          = "T31";
    /**
     * T32 and T33 follow T30 and T31 declared just above, completing T30 to T33.
     */
    public static final String EVENT_ATTACHMENT_FWD_DEL          = "T32";   // 取消选择事件
    public static final String EVENT_ATTACHMENT_FWD_DOWNLOAD     = "T33";

    /**
     * T40, T41, T42, T43 handler ui,会话模式下附件的操作统计
     */
    public static final String EVENT_ATTACHMENT_CHAT              = "T40";   // 第一次统计
    /**
     * T41 and T42 follow T40 above. The comment for T41 wraps onto the next source line but
     * belongs to this one constant.
     */
    public static final String EVENT_ATTACHMENT_CHAT_COLLAPSE     = "T41";   // 切换到折叠
                                                                             // 部分
    public static final String EVENT_ATTACHMENT_CHAT_EXPAND       = "T42";   // 展开部分统计
    public static final String EVENT_ATTACHMENT_CHAT_DOWNLOAD_INLINES = "T43";   // 下载内嵌附件

    /**
     * T50 handler ui, 解压模块初始页面
     */
    public static final String EVENT_ATTACHMENT_BG                = "T50";   // 第一次统计
    /**
     * T50 and T51 are the only two ids in the 50s.
     */
    public static final String EVENT_ATTACHMENT_BG_DISABLED       = "T51";   // 快速地点和关闭

    /**
     * T60,T61,T62,T63, T64, T65 handler ui, 解压模块页面使用情况
     */
    public static final String EVENT_ATTACHMENT_ZIP               = "T60";   // 第一次统计
    /**
     * T60 to T65 form a consecutive run of six ids. The ZIP_VIEWER interface further down declares
     * six more ids whose names line up with these one to one, but the two sets are separate
     * strings and nothing here maps one to the other.
     */
    public static final String EVENT_ATTACHMENT_ZIP_UNZIP         = "T61";   // 进行解压统计
    public static final String EVENT_ATTACHMENT_ZIP_UNRAR         = "T62";   // 进行解压rar
    public static final String EVENT_ATTACHMENT_ZIP_SORT          = "T63";
    public static final String EVENT_ATTACHMENT_ZIP_ENCRYPTED     = "T64";   // 使用解密zip
    public static final String EVENT_ATTACHMENT_ZIP_DELETE        = "T65";

    /**
     * 邮件之间合并的一些统计
     */
    public static final String EVENT_CHAT_CHATLIST2MERGELIST       = "C17";
    /**
     * C17 to C20 are declared before C01 to C16, so source order again differs from numeric order.
     * The CHAT interface below has three constants with matching names, CHATLIST2MERGELIST,
     * UNREAD2DETAIL and READ2DETAIL, under different strings.
     */
    public static final String EVENT_CHAT_FASTREPLY                = "C18";   // 已读回复第一个入口
    public static final String EVENT_CHAT_UNREAD2DETAIL            = "C19";   // 未读到详情快捷入口
    public static final String EVENT_CHAT_READ2DETAIL              = "C20";   // 已读到详情快捷入口

    /**
     * 合并列表的事件统计
     */
    public static final String EVENT_CHAT_ITEM_LONGCLICK_REPLY     = "C01";
    /**
     * C01 to C08 are the long-click set. C09 to C16 below repeat the same eight actions in the
     * same order, so an action's menu id is its long-click number plus eight, for example C03 and
     * C11.
     */
    public static final String EVENT_CHAT_ITEM_LONGCLICK_REPLYALL  = "C02";
    public static final String EVENT_CHAT_ITEM_LONGCLICK_FORWARD   = "C03";
    public static final String EVENT_CHAT_ITEM_LONGCLICK_MOVE_TO   = "C04";
    public static final String EVENT_CHAT_ITEM_LONGCLICK_STAR      = "C05";
    public static final String EVENT_CHAT_ITEM_LONGCLICK_UNREAD    = "C06";
    public static final String EVENT_CHAT_ITEM_LONGCLICK_QUICK_REPLY = "C07";
    public static final String EVENT_CHAT_ITEM_LONGCLICK_DELETE    = "C08";

    /**
     * The menu set mirrors the long-click set above position by position. Keeping both lists in
     * the same order is what keeps the plus-eight relation true.
     */
    public static final String EVENT_CHAT_MENU_CLICK_REPLY     = "C09";
    public static final String EVENT_CHAT_MENU_CLICK_REPLYALL  = "C10";
    public static final String EVENT_CHAT_MENU_CLICK_FORWARD   = "C11";
    public static final String EVENT_CHAT_MENU_CLICK_MOVE_TO   = "C12";
    public static final String EVENT_CHAT_MENU_CLICK_STAR      = "C13";
    public static final String EVENT_CHAT_MENU_CLICK_UNREAD    = "C14";
    public static final String EVENT_CHAT_MENU_CLICK_QUICK_REPLY = "C15";
    public static final String EVENT_CHAT_MENU_CLICK_DELETE    = "C16";

    /**
     * Each id is TAG followed by a two-character suffix. For example, CLICK_PRAISE_VIEW is
     * "WPSMAIL_PRA_" + "03", which gives "WPSMAIL_PRA_03". Because TAG is a constant, the
     * concatenation is a constant expression that is folded at compile time, so it can be used in
     * a switch case label.
     */
    public interface PRAISE {
        /**
         * TAG ends with an underscore here, so the suffix is separated from the group letters. Not
         * every group's TAG does this.
         */
        public static final String TAG ="WPSMAIL_PRA_";


        /**
         * The first id in this group is "WPSMAIL_PRA_00".
         */
        public static final String ENTER_PRAISE_LIST_PAGE     = TAG + "00";

        /**
         * "02" and "03" are declared before "01", which comes two lines down. Declaration order
         * has no effect on the values.
         */
        public static final String CLICK_OPEN_PRAISE_LIST_VIEW      = TAG + "02";
        public static final String CLICK_PRAISE_VIEW    = TAG + "03";

        /**
         * EXIT_PRAISE_LIST_PAGE takes "01", so the enter and exit ids of the list page are
         * "WPSMAIL_PRA_00" and "WPSMAIL_PRA_01".
         */
        public static final String EXIT_PRAISE_LIST_PAGE     = TAG + "01";

        /**
         * "04" and "05" continue the suffix run.
         */
        public static final String RECEIVE_NEW_PRAISE     = TAG + "04";
        public static final String CLICK_INTO_CONVERSATION_SUCCESS     = TAG + "05";

        /**
         * "06" sits between the success id above and the toast-bar id below.
         */
        public static final String CLICK_FIND_CONVERSATION_FAILED     = TAG + "06";

        /**
         * "07" is the highest suffix used in this group.
         */
        public static final String CLICK_TOAST_BAR_INTO_CONVERSATION     = TAG + "07";



    }

    /**
     * This TAG has no trailing underscore, so CLICK_RETURN_BUTTON is "WPSMAIL_F" + "00", which
     * gives "WPSMAIL_F00". The suffix follows the group letter directly.
     */
    public interface FEEDBACK{
        public static final String TAG ="WPSMAIL_F";

        /**
         * Suffixes "00" to "0A" are assigned to buttons in declaration order, with "0A" taking the
         * place after "09".
         */
        public static final String CLICK_RETURN_BUTTON     = TAG + "00";
        public static final String CLICK_SUGGEST_BUTTON      = TAG + "01";
        public static final String CLICK_UPDATE_BUTTON     = TAG + "02";
        public static final String CLICK_GUIDE_BUTTON      = TAG + "03";
        public static final String CLICK_TRENDS_BUTTON     = TAG + "04";
        public static final String CLICK_SUPPORT_BUTTON     = TAG + "05";
        public static final String CLICK_OFFICIAL_SITE_BUTTON     = TAG + "06";
        public static final String CLICK_TERMS_SERVICE_BUTTON     = TAG + "07";
        public static final String CLICK_SUGGEST_EMPTY_BUTTON      = TAG + "08";
        public static final String CLICK_SUGGEST_SELECT_IMAGE_BUTTON      = TAG + "09";
        /**
         * CLICK_SUGGEST_SEND_BUTTON is "WPSMAIL_F0A". The suffix is compared as text, so "0A" and
         * "10" are different ids.
         */
        public static final String CLICK_SUGGEST_SEND_BUTTON      = TAG + "0A";

        /**
         * "10" and "11" pair the enter and exit of the feedback home page.
         */
        public static final String ENTER_FEEDBACK_HOMEPAGE      = TAG + "10";
        public static final String EXIT_FEEDBACK_HOMEPAGE      = TAG + "11";

        /**
         * "12" to "15" follow one per constant, separated only by blank lines.
         */
        public static final String CLICK_FOLLOW_US_BY_FACEBOOK_BUTTON      = TAG + "12";

        public static final String CLICK_ATTENT_BUTTON     = TAG + "13";

        public static final String DOWNLOAD_QR_CODE_PICTURE = TAG + "14";

        public static final String ENTER_NEW_FEEDBACK_HOMEPAGE      = TAG + "15";

        /**
         * "0C" to "0F" are declared last even though their suffixes sort before "10" as text. "0B"
         * appears nowhere in this group.
         */
        public static final String FOCUS_SUGGEST_TEXTBOX      = TAG + "0C";
        public static final String CLICK_SUGGEST_SELECT_UPLOAD_LOG_BUTTON      = TAG + "0D";
        /**
         * The two leave events differ only in whether the text changed, and they get adjacent
         * suffixes, "0E" and "0F".
         */
        public static final String LEAVE_SUGGEST_TEXTBOX_WITHOUT_TEXT_CHANGE      = TAG + "0E";
        public static final String LEAVE_SUGGEST_TEXTBOX_WITH_TEXT_CHANGE      = TAG + "0F";
    }
    /**
     * This TAG also has no trailing underscore. CLICK_RETURN_BUTTON is "WPSMAIL_E00", which
     * differs from the top-level editor ids such as "E01" because the prefix is part of the
     * string.
     */
    public interface MAIL_EDIT {
        public static final String TAG ="WPSMAIL_E";
        public static final String CLICK_RETURN_BUTTON     = TAG + "00";
        public static final String CLICK_SWITCH_ACCOUNT      = TAG + "01";
        /**
         * "02" is followed by "04" on the next line, and no member of this group takes "03" or
         * "05".
         */
        public static final String CLICK_SEND_BUTTON     = TAG + "02";
        public static final String CLICK_ADD_ATTACHMENT      = TAG + "04";
        /**
         * Suffixes in the high 30s are scattered through the group: "39" here, "3C", "3A" and "38"
         * just below, "3B" at the end.
         */
        public static final String CLICK_ADD_CC_CONTACTS      = TAG + "39";

        public static final String CLICK_CONTACTS_LIST_ADD_BUTTON    = TAG + "3C";
        /**
         * The name TYPE0_COUNT_EMAIL_CONTENT_LENGTH is kept as it stands. Its value is
         * "WPSMAIL_E3A".
         */
        public static final String TYPE0_COUNT_EMAIL_CONTENT_LENGTH    = TAG + "3A";

        public static final String CLICK_ADD_TO_CONTACTS      = TAG + "38";

        /**
         * The three media-source ids take the consecutive suffixes "06", "07" and "08".
         */
        public static final String CLICK_ADD_MEDIA_PICTURE     = TAG + "06";
        public static final String CLICK_ADD_MEDIA_RECORD      = TAG + "07";
        public static final String CLICK_ADD_MEDIA_CAMERA     = TAG + "08";
        /**
         * "1A" to "1F" are three confirm-or-give-up pairs: send, download and save attachment.
         * Each pair has its two suffixes side by side.
         */
        public static final String CLICK_CONTINUE_SEND     = TAG + "1A";
        public static final String CLICK_CANCEL_SEND     = TAG + "1B";
        public static final String CLICK_DOWNLOAD     = TAG + "1C";
        public static final String CLICK_GIVE_UP_DOWNLOAD     = TAG + "1D";
        public static final String CLICK_SAVE_ATTACHMENT     = TAG + "1E";
        public static final String CLICK_GIVE_UP_SAVE_ATTACHMENT     = TAG + "1F";

        /**
         * These seven failure ids use "0A" to "10" but are declared in name order, not suffix
         * order. For example, the certificate failure is "WPSMAIL_E0C" and the network failure is
         * "WPSMAIL_E0B".
         */
        public static final String MAIL_SEND_FAILURE_EAS_ATTACHMENT_LARGER     = TAG + "10";
        public static final String MAIL_SEND_FAILURE_EAS_CERTIFICATE     = TAG + "0C";
        public static final String MAIL_SEND_FAILURE_EAS_FILE_RW_IO     = TAG + "0A";
        public static final String MAIL_SEND_FAILURE_EAS_LOGIN     = TAG + "0F";
        public static final String MAIL_SEND_FAILURE_EAS_MESSAGE     = TAG + "0E";
        public static final String MAIL_SEND_FAILURE_EAS_NETWORK_IO     = TAG + "0B";
        public static final String MAIL_SEND_FAILURE_EAS_SECURITY     = TAG + "0D";

        /**
         * The three SMTP failure ids take "11" to "13", following straight on from the last
         * failure id above at "10".
         */
        public static final String MAIL_SEND_FAILURE_SMTP_AUTHENTICATION_FAILED     = TAG + "12";
        public static final String MAIL_SEND_FAILURE_SMTP_HTTP_ERROR     = TAG + "13";
        public static final String MAIL_SEND_FAILURE_SMTP_RECIPIENT_NOT_EXIST     = TAG + "11";


        /**
         * The no-save and save pair takes "18" and "19". The page enter and exit ids take "2C" and
         * "2D".
         */
        public static final String CLICK_NO_SAVE     = TAG + "18";
        public static final String CLICK_SAVE     = TAG + "19";
        public static final String ENTER_NEW_MAIL_PAGE     = TAG + "2C";
        public static final String EXIT_NEW_MAIL_PAGE     = TAG + "2D";
        /**
         * The bullet ids "25" and "26" come after the font ids "20" to "24" in value but are
         * declared before them.
         */
        public static final String MAIL_EDITOR_BULLET_CHAR = TAG + "25";
        public static final String MAIL_EDITOR_BULLET_NUMBER = TAG + "26";

        /**
         * These font ids, "WPSMAIL_E20" to "WPSMAIL_E24", have the same names as the top-level
         * EVENT_MAILEDITOR_FONT_* ids "E01" to "E05" without the EVENT_ prefix, but they are
         * different strings.
         */
        public static final String MAIL_EDITOR_FONT_BOLD = TAG + "20";
        public static final String MAIL_EDITOR_FONT_ITALIC = TAG + "21";
        public static final String MAIL_EDITOR_FONT_UNDERLINE = TAG + "22";
        public static final String MAIL_EDITOR_FONT_SIZE = TAG + "23";
        public static final String MAIL_EDITOR_FONT_COLOR = TAG + "24";

        /**
         * "27" and "2B" are single ids placed between the font group and the attachment-source
         * group.
         */
        public static final String CLICK_ATTACHMENT_ITEM     = TAG + "27";

        public static final String CLICK_SUGGEST_CONTACT     = TAG + "2B";

        /**
         * The source-selection ids use "14" to "17" out of order, then jump to "2E" for the last
         * one.
         */
        public static final String SELECT_ATTACHMENT_MANAGER     = TAG + "16";
        public static final String SELECT_LOCAL_FOLDER     = TAG + "17";
        public static final String SELECT_PHOTO_FOLDER     = TAG + "14";
        public static final String SELECT_DOCUMENT     = TAG + "15";
        public static final String SELECT_CLOUD_FILE     = TAG + "2E";

        /**
         * Add, delete and download take the consecutive suffixes "28" to "2A".
         */
        public static final String ATTACHMENT_ADD     = TAG + "28";
        public static final String ATTACHMENT_DEL     = TAG + "29";
        public static final String ATTACHMENT_DOWNLOAD     = TAG + "2A";

        /**
         * Each field has a focus id followed by a with-change and a without-change leave id.
         * Within each field the with-change id takes the lower suffix, for example "30" versus
         * "31" for the first field.
         */
        public static final String FOCUS_EDIT_TO_RECEIVER     = TAG + "2F";
        public static final String LEAVE_RECEIVER_TEXTBOX_WITHOUT_TO_RECEIVER_CHANGE     = TAG + "31";
        public static final String LEAVE_RECEIVER_TEXTBOX_WITH_TO_RECEIVER_CHANGE     = TAG + "30";
        public static final String FOCUS_SUBJECT_TEXTBOX     = TAG + "32";
        public static final String LEAVE_SUBJECT_TEXTBOX_WITHOUT_SUBJECT_CHANGE     = TAG + "34";
        public static final String LEAVE_SUBJECT_TEXTBOX_WITH_SUBJECT_CHANGE     = TAG + "33";
        public static final String FOCUS_EDIT_CC_RECEIVER     = TAG + "35";
        public static final String LEAVE_RECEIVER_TEXTBOX_WITHOUT_CC_RECEIVER_CHANGE     = TAG + "37";
        public static final String LEAVE_RECEIVER_TEXTBOX_WITH_CC_RECEIVER_CHANGE     = TAG + "36";
        /**
         * The field on this line has a single with-change id, "3B". No focus or without-change id
         * for it is declared here.
         */
        public static final String LEAVE_RECEIVER_TEXTBOX_WITH_BCC_RECEIVER_CHANGE     = TAG + "3B";

    }
    /**
     * This TAG is "WPSMAIL_MC" with no underscore, so ENTER_CONTACT_LIST_PAGE is "WPSMAIL_MC08".
     * Suffixes run from "00" through "35" in mostly ascending declaration order.
     */
    public interface CONTACT {
        public static final String TAG ="WPSMAIL_MC";
        public static final String CLICK_DISPLAY_ALL_CONTACTS     = TAG + "00";
        public static final String CLICK_DISPLAY_PHONEBOOK_CONTACTS     = TAG + "01";
        public static final String CLICK_MULTI_PHONEBOOK_GROUP     = TAG + "02";
        public static final String CLICK_MULTI_NORMAL_GROUP     = TAG + "03";
        public static final String CLICK_SEND_MAIL_BUTTON     = TAG + "04";
        /**
         * "05" is declared here as CHANGE_CONTACT_IMAGE. The top-level EVENT_EDIT_CONTACT_IMAGE,
         * "E1", is a separate id.
         */
        public static final String CHANGE_CONTACT_IMAGE     = TAG + "05";
        public static final String CLICK_EDIT_PHONE_CONTACT     = TAG + "06";
        public static final String CLICK_BACK_LEAVE_EDIT_CONTACT_PAGE     = TAG + "07";
        public static final String ENTER_CONTACT_LIST_PAGE     = TAG + "08";
        public static final String EXIT_CONTACT_LIST_PAGE     = TAG + "09";
        public static final String CLICK_RIGHT_FINISH     = TAG + "0A";
        public static final String CLICK_BCC_BUTTON     = TAG + "0B";
        /**
         * "0C" and "0D" form a set and unset blacklist pair. Pairs later in the group, such as
         * "19" and "1A", use the same adjacent-suffix pattern.
         */
        public static final String CONTACT_SET_BLACKLIST_TRUE     = TAG + "0C";
        public static final String 	CONTACT_SET_BLACKLIST_FALSE    = TAG + "0D";
        public static final String CONTACT_CREATE_NEW_CONTACT   = TAG + "0E";
        public static final String CONTACT_CREATE_NEW_GROUP     = TAG + "0F";
        /**
         * "10" and "15" both add to the blacklist under different names, but their values differ.
         */
        public static final String ADD_RECEIVER_INTO_BLACKLIST     = TAG + "10";

        /**
         * "11" to "14" follow the new-contact flow one suffix per constant.
         */
        public static final String CLICK_NEW_CONTACT_BUTTON     = TAG + "11";
        public static final String NEW_CONTACT_EXIST_IN_SERVER     = TAG + "12";
        public static final String NEW_CONTACT_BRAND_NEW     = TAG + "13";
        public static final String CREATE_CONTACT_SUCCESS     = TAG + "14";
        public static final String ADD_FROM_RECEIVER_INTO_BLACKLIST     = TAG + "15";

        /**
         * "16" to "1F" continue without gaps. The set and unset pairs for two flags sit at "19"
         * and "1A", then at "1B" and "1C".
         */
        public static final String CLICK_WRITE_EMAIL_TO_OTHERS     = TAG + "16";
        public static final String CLICK_ONES_EMAILS     = TAG + "17";
        public static final String CLICK_ONES_VOICES     = TAG + "18";
        public static final String SET_CONTACT_BLACK     = TAG + "19";
        public static final String UNSET_CONTACT_BLACK     = TAG + "1A";
        public static final String SET_CONTACT_VIP     = TAG + "1B";
        public static final String UNSET_CONTACT_VIP     = TAG + "1C";
        public static final String MODIFY_REMARK_NAME     = TAG + "1D";
        public static final String CLICK_MY_CONTACT_IMAGE     = TAG + "1E";
        public static final String CLICK_OTHERS_CONTACT_IMAGE     = TAG + "1F";

        /**
         * The ids for one's own profile, "20" to "22", follow the same action order as the ids for
         * another person at "16" to "18".
         */
        public static final String CLICK_WRITE_EMAIL_TO_MYSELF     = TAG + "20";
        public static final String CLICK_MY_EMAILS     = TAG + "21";
        public static final String CLICK_MY_VOICES     = TAG + "22";
        public static final String CLICK_MY_NOTIFICATION     = TAG + "23";
        /**
         * Delete, confirm and cancel take "24" to "26" in that order.
         */
        public static final String CLICK_DELETE_BUTTON     = TAG + "24";
        public static final String CLICK_DELETE_CONFIRM     = TAG + "25";
        public static final String CLICK_DELETE_CANCEL     = TAG + "26";
        /**
         * ENTER_STRANGER_DETAIL_PAGE and ADD_STRANGER_AS_CONTACT are "WPSMAIL_MC27" and
         * "WPSMAIL_MC28".
         */
        public static final String ENTER_STRANGER_DETAIL_PAGE     = TAG + "27";
        public static final String ADD_STRANGER_AS_CONTACT     =TAG + "28";

        /**
         * "29" to "2B" form a three-id run.
         */
        public static final String CLICK_CLASSIFIED_ICON     = TAG + "29";
        public static final String CLICK_CLASSIFIED_BOTTON     = TAG + "2A";
        public static final String CLICK_CLASSIFIED_MESSAGE     = TAG + "2B";

        /**
         * The cleanup ids take "2C" to "2F", then "30" continues the run for the unread-delete id.
         */
        public static final String CLICK_CLEANUP_TOASTBAR     = TAG + "2C";
        public static final String CLICK_CLEANUP_CHECKBOX     = TAG + "2D";
        public static final String CLICK_CLEANUP_DONE     = TAG + "2E";
        public static final String CLEANUP_CANCEL     = TAG + "2F";
        public static final String DELETE_UNREAD_MSG     = TAG + "30";

        //由用户在联系人_陌生人资料页点击标记语音信息观察枚举值重要性
        public static final String CLICK_MARK_DIALOG_NORMAL     = TAG + "31";
        public static final String CLICK_MARK_DIALOG_VIP     = TAG + "32";
        /**
         * BLACK takes "34" and NOTIFY takes "33", so declaration order and suffix order differ
         * here. Code that relies on declaration order would get them swapped.
         */
        public static final String CLICK_MARK_DIALOG_BLACK     = TAG + "34";
        public static final String CLICK_MARK_DIALOG_NOTIFY     = TAG + "33";
        public static final String CLICK_MARK_DIALOG_CANCEL     = TAG + "35";
    }

    /**
     * PUSH ids are "WPSMAIL_P" plus a suffix, for example "WPSMAIL_P00" for the first dialog id.
     */
    public interface PUSH {
        public static final String TAG ="WPSMAIL_P";
        /**
         * "00" to "02" are one dialog id followed by its ok and cancel outcomes.
         */
        public static final String INFO_DIALOG_NORMAL_UPDATE     = TAG + "00";
        public static final String INFO_DIALOG_NORMAL_UPDATE_OK     = TAG + "01";
        public static final String INFO_DIALOG_NORMAL_UPDATE_CANCEL     = TAG + "02";

        /**
         * "03" stands alone. The success and fail pair that follows takes "04" and "05".
         */
        public static final String MIPUSH_MESSAGE_RECEIVE_NEW_MAIL     = TAG + "03";

        public static final String SEND_NEW_MAIL_TO_MIPUSH_SERVER_SUCCESS     = TAG + "04";
        public static final String SEND_NEW_MAIL_TO_MIPUSH_SERVER_FAIL     = TAG + "05";

    }


    /**
     * The TAG "WPSMAIL_A" is a leading part of ACCOUNT_SETTINGS' "WPSMAIL_AS", APPLICATION's
     * "WPSMAIL_APP" and the TAG of TYPE3_APP_DISTRIBUTE_POSITION. The suffixes used here start
     * with a digit, so none of them produce those strings. A suffix starting with S or P could.
     */
    public interface ATTACHMENT {
        public static final String TAG ="WPSMAIL_A";
        public static final String ENTRY_ATTACHMENT_MANAGER_PAGE = TAG + "00";
        /**
         * "01" to "03" follow the entry id at "00".
         */
        public static final String ATTACHMENT_SORT = TAG + "01";
        public static final String ATTACHMENT_SEARCH = TAG + "02";
        public static final String ATTACHMENT_DELETE = TAG + "03";

        /**
         * ATTACHMENT_MULTIPLE takes "06" and ATTACHMENT_SHARE "05", so the two are declared in the
         * reverse of their suffix order.
         */
        public static final String ATTACHMENT_TRANSMIT = TAG + "04";
        public static final String ATTACHMENT_MULTIPLE = TAG + "06";
        public static final String ATTACHMENT_SHARE = TAG + "05";


        /**
         * "07" to "0A" continue the run. The share ok and cancel outcomes sit next to each other
         * at "09" and "0A".
         */
        public static final String SLIDE_JUMP_TO_CONTEXT = TAG + "07";
        public static final String SLIDE_DELETE = TAG + "08";
        public static final String ATTACHMENT_SHARE_OK = TAG + "09";
        public static final String ATTACHMENT_SHARE_CANCEL = TAG + "0A";


        /**
         * The return id takes "0B". The entry id for the same page is "00" and the exit id further
         * down is "0F".
         */
        public static final String CLICK_ATTACHMENT_MANAGER_RETURN = TAG + "0B";
        public static final String ATTACHMENT_SLIDE = TAG + "0C";

        public static final String CLICK_ATTACHMENT_ITEM = TAG + "0D";

        /**
         * "0E" and "0F" are adjacent here, while the top-level T-series ids for attachments are a
         * separate set of strings.
         */
        public static final String CLICK_OPEN_DOWNLOADED_ATTACHMENT = TAG + "0E";
        public static final String EXIT_ATTACHMENT_MANAGER_PAGE = TAG + "0F";
        /**
         * "10" and "11" close the group.
         */
        public static final String SHOW_RECOMMEND_WPS_OFFICE_DIALOG = TAG + "10";

        public static final String DOWNLOAD_RECOMMEND_WPS_OFFICE_NOW = TAG + "11";

    }

    /**
     * Suffixes here mix two and three characters, so ids differ in length: "WPSMAIL_BAR04" has 13
     * characters and "WPSMAIL_BAR008" has 14. Two ids of different lengths can never be equal.
     */
    public interface TOASTBAR {
        public static final String TAG ="WPSMAIL_BAR";
        /**
         * "04" and "05" are show ids. Their click ids further down use other two-character
         * suffixes, so each show, click-text and click-hide set must be read by name, not by
         * suffix pattern.
         */
        public static final String SHOW_FAIL_SYNCHRANIZATION     = TAG + "04";
        public static final String SHOW_GMAIL_SYNCHRANIZATION     = TAG + "05";
        public static final String CLICK_TEXT_GMAIL_SYNCHRANIZATION     = TAG + "08";
        public static final String CLICK_HIDE_GMAIL_SYNCHRANIZATION     = TAG + "0C";

        /**
         * This set uses three-character suffixes whose first digit is 0 for show, 1 for click text
         * and 2 for click hide, with the last two digits shared: "008", "108" and "208".
         */
        public static final String SHOW_GMAIL_PROXY_SERVER_ERROR     = TAG + "008";
        public static final String CLICK_TEXT_GMAIL_PROXY_SERVER_ERROR     = TAG + "108";
        public static final String CLICK_HIDE_GMAIL_PROXY_SERVER_ERROR     = TAG + "208";

        /**
         * Only a show id is declared for this toast, "WPSMAIL_BAR009".
         */
        public static final String SHOW_CLEAR_CONTACTS     = TAG + "009";

        /**
         * This set uses two-character suffixes "01", "06" and "09", so it does not follow the 0,
         * 1, 2 leading-digit pattern.
         */
        public static final String SHOW_INVALID_ACCOUNT     = TAG + "01";
        public static final String CLICK_TEXT_INVALID_ACCOUNT     = TAG + "06";
        public static final String CLICK_HIDE_INVALID_ACCOUNT     = TAG + "09";

        /**
         * This set mixes lengths: show is "02", click text is "102" and click hide is "0A". A rule
         * that derives one id from another by changing a leading digit would not fit it.
         */
        public static final String SHOW_INSUFFICIENT_MEMORY     = TAG + "02";
        public static final String CLICK_TEXT_INSUFFICIENT_MEMORY     = TAG + "102";
        public static final String CLICK_HIDE_INSUFFICIENT_MEMORY     = TAG + "0A";

        /**
         * "03", "07" and "0B" are the show, click-text and click-hide ids of this toast.
         */
        public static final String SHOW_NO_CONNECTION_NETWORK     = TAG + "03";
        public static final String CLICK_TEXT_NO_CONNECTION_NETWORK     = TAG + "07";
        public static final String CLICK_HIDE_NO_CONNECTION_NETWORK     = TAG + "0B";

        /**
         * Show and hide are two-character, "0D" and "0E", while click text is "103".
         */
        public static final String SHOW_ATTACHMENT_FAILED_SPACE     = TAG + "0D";
        public static final String CLICK_TEXT_ATTACHMENT_FAILED_SPACE     = TAG + "103";
        public static final String CLICK_HIDE_ATTACHMENT_FAILED_SPACE     = TAG + "0E";

        /**
         * These two sets follow the three-character 0, 1, 2 pattern fully: "006", "106" and "206"
         * here, "007", "107" and "207" below.
         */
        public static final String SHOW_PHONE_SYSTEM_NOT_OPEN_AUTO_SYNC     = TAG + "006";
        public static final String CLICK_TEXT_PHONE_SYSTEM_NOT_OPEN_AUTO_SYNC = TAG + "106";
        public static final String CLICK_HIDE_PHONE_SYSTEM_NOT_OPEN_AUTO_SYNC = TAG + "206";

        public static final String SHOW_ACCOUNT_NOT_OPEN_AUTO_SYNC     = TAG + "007";
        public static final String CLICK_TEXT_ACCOUNT_NOT_OPEN_AUTO_SYNC = TAG + "107";
        public static final String CLICK_HIDE_ACCOUNT_NOT_OPEN_AUTO_SYNC = TAG + "207";

        /**
         * "00A", "10A" and "20A" continue the three-character pattern with a letter as the last
         * character.
         */
        public static final String SHOW_CHANGE_SYNC_LOOKBACK     = TAG + "00A";
        public static final String CLICK_TEXT_CHANGE_SYNC_LOOKBACK = TAG + "10A";
        public static final String CLICK_HIDE_CHANGE_SYNC_LOOKBACK = TAG + "20A";

    }

    /**
     * ACCOUNT_SETTINGS ids are "WPSMAIL_AS" plus a suffix, for example "WPSMAIL_AS00" for
     * FOCUS_ACCOUNT_DESCRIPTION.
     */
    public interface ACCOUNT_SETTINGS {
        public static final String TAG ="WPSMAIL_AS";
        public static final String FOCUS_ACCOUNT_DESCRIPTION  = TAG + "00";
        public static final String FOCUS_ACCOUNT_NICKNAME = TAG + "01";

        /**
         * Signature open, return and ok take "02" to "04".
         */
        public static final String CLICK_ACCOUNT_SIGNATURE  = TAG + "02";
        public static final String CLICK_ACCOUNT_SIGNATURE_RETURN = TAG + "03";
        public static final String CLICK_ACCOUNT_SIGNATURE_OK = TAG + "04";

        /**
         * "06" and "07" pair the contact list with its item click. "05" is not used in this group.
         */
        public static final String CLICK_CONTACT_LIST  = TAG + "06";
        public static final String CLICK_CONTACT_LIST_ITEM = TAG + "07";

        /**
         * Quick reply and its new-item click take "08" and "09".
         */
        public static final String CLICK_QUICK_REPLY = TAG + "08";
        public static final String CLICK_QUICK_REPLY_NEW_BUILD_ITEM = TAG + "09";

        /**
         * BCC to myself has an open and close pair at "0A" and "0B".
         */
        public static final String OPEN_BCC_TO_MYSELF = TAG + "0A";
        public static final String CLOSE_BCC_TO_MYSELF = TAG + "0B";
        /**
         * The check-frequency menu id is "0C", followed by its choices "0D", "0E" and "10". The
         * hour-based choices are declared further down at "39" to "3B".
         */
        public static final String CLICK_INBOX_CHECK_FREQUENCY = TAG + "0C";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_AUTO = TAG + "0D";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_MANUAL = TAG + "0E";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_10_MINUTE = TAG + "10";

        /**
         * The sync-days menu id is "14" and its six choices run consecutively from "15" to "1A".
         */
        public static final String CLICK_INBOX_SYNC_DAYS = TAG + "14";
        public static final String CLICK_INBOX_SYNC_1_DAY = TAG + "15";
        public static final String CLICK_INBOX_SYNC_3_DAYS = TAG + "16";
        public static final String CLICK_INBOX_SYNC_1_WEEK = TAG + "17";
        public static final String CLICK_INBOX_SYNC_2_WEEK = TAG + "18";
        public static final String CLICK_INBOX_SYNC_1_MONTH = TAG + "19";
        public static final String CLICK_INBOX_SYNC_ALL = TAG + "1A";

        //统一账号收邮件设置
        public static final String CLICK_INBOX_CHECK_FREQUENCY_1_HOUR = TAG + "39";
        /**
         * The 4-hour and 12-hour choices take "3A" and "3B", following the 1-hour choice at "39".
         */
        public static final String CLICK_INBOX_CHECK_FREQUENCY_4_HOUR = TAG + "3A";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_12_HOUR = TAG + "3B";

        /**
         * "3E" and "3F" are declared before "3C" and "3D", which appear three lines further down.
         */
        public static final String CLICK_SINGLE_MAILBOX_SYNC_INTERVAL = TAG + "3E";
        public static final String CLICK_SINGLE_MAILBOX_SYNC_LOOKBACK = TAG + "3F";
        /**
         * The ringtone open and close pair takes "40" and "41". The ringtone click id is separate,
         * at "2C".
         */
        public static final String OPEN_RINGTONE = TAG + "40";
        public static final String CLOSE_RINGTONE = TAG + "41";

        /**
         * Page enter and exit take "37" and "38".
         */
        public static final String ENTER_ACCOUNT_SETTING_PAGE = TAG + "37";
        public static final String EXIT_ACCOUNT_SETTING_PAGE = TAG + "38";
        public static final String ENTER_MAILBOX_LIST_SYNC_SETTING_PAGE = TAG + "3C";
        public static final String ENTER_SINGLE_MAILBOX_SYNC_SETTING_PAGE = TAG + "3D";

        /**
         * The message-load menu id is "1B", with its four choices running from "1C" to "1F".
         */
        public static final String CLICK_MESSAGE_LOAD = TAG + "1B";
        public static final String CLICK_MESSAGE_LOAD_ONLY_HEAD = TAG + "1C";
        public static final String CLICK_MESSAGE_LOAD_SUMMARY = TAG + "1D";
        public static final String CLICK_MESSAGE_LOAD_ONLY_TEXT = TAG + "1E";
        public static final String CLICK_MESSAGE_LOAD_COMPLETE = TAG + "1F";
        /**
         * "28" and "29" form an open and close pair, placed before "22" to "27" in the source.
         */
        public static final String OPEN_AUTO_DOWNLOAD_ATTACHMENT  = TAG + "28";
        public static final String CLOSE_AUTO_DOWNLOAD_ATTACHMENT = TAG + "29";

        /**
         * The three sync switches each have an open and a close id, "22" to "27", with open always
         * on the even suffix.
         */
        public static final String OPEN_SYNC_EMAIL = TAG + "22";
        public static final String CLOSE_SYNC_EMAIL = TAG + "23";
        public static final String OPEN_SYNC_CONTACTS= TAG + "24";
        public static final String CLOSE_SYNC_CONTACTS = TAG + "25";
        public static final String OPEN_SYNC_CALENDAR = TAG + "26";
        public static final String CLOSE_SYNC_CALENDAR = TAG + "27";


        /**
         * "2A" and "2B" form an open and close pair. The vibrate pair below skips "2C", which is
         * used by CLICK_RINGTONE.
         */
        public static final String OPEN_NEW_MAIL_NOTIFY = TAG + "2A";
        public static final String CLOSE_NEW_MAIL_NOTIFY = TAG + "2B";


        /**
         * "2D" and "2E" form an open and close pair.
         */
        public static final String OPEN_VIBRATE_HINT = TAG + "2D";
        public static final String CLOSE_VIBRATE_HINT = TAG + "2E";

        /**
         * Folder setting and its return take "20" and "21", sitting just below the sync switches'
         * "22".
         */
        public static final String CLICK_FOLDER_SETTING = TAG + "20";
        public static final String CLICK_FOLDER_SETTING_RETURN = TAG + "21";
        public static final String CLICK_RINGTONE = TAG + "2C";

        /**
         * Enable and disable take "31" and "32".
         */
        public static final String ENABLE_GMAIL_PROXY = TAG + "31";
        public static final String DISABLE_GMAIL_PROXY  = TAG + "32";

        /**
         * "2F" and "33" are unrelated single ids placed together.
         */
        public static final String CLICK_SERVER_SETTING = TAG + "2F";
        public static final String SAVE_USER_CHANGE_SYNC_FOLDER_SETTING = TAG + "33";

        /**
         * The signature text box has a focus id and two leave ids at "34" to "36". Unlike the
         * mail-edit group, the with-change id comes before the without-change id here.
         */
        public static final String FOCUS_ACCOUNT_SIGNATURE_EDIT_TEXT = TAG + "34";
        public static final String LEAVE_ACCOUNT_SIGNATURE_EDIT_TEXT_WITH_TEXT_CHANGE = TAG + "35";
        public static final String LEAVE_ACCOUNT_SIGNATURE_EDIT_TEXT_WITHOUT_TEXT_CHANGE = TAG + "36";


        //点击创建第一个邮箱
        public static final String CLICK_CREATE_FIRST_ACCOUNT = TAG + "44";

        /**
         * "42" and "43" split delete by whether the account is the last one. The deprecated delete
         * id declared below keeps "30", so old and new delete ids never share a value.
         */
        public static final String CLICK_DELETE_LAST_ACCOUNT = TAG + "42";
        public static final String CLICK_DELETE_NOT_LAST_ACCOUNT = TAG + "43";



        /**
         * 废弃，不应再使用
         */
        @Deprecated public static final String CLICK_DELETE_ACCOUNT = TAG + "30";//删除当前账户
    }

    /**
     * GENERAL_SETTINGS ids are "WPSMAIL_GS" plus a suffix. Most switches take an open id on an
     * even suffix and a close id on the next odd one.
     */
    public interface GENERAL_SETTINGS {

        public static final String TAG ="WPSMAIL_GS";


        /**
         * OPEN_TOPIC_MERGE is "WPSMAIL_GS00" and CLOSE_TOPIC_MERGE is "WPSMAIL_GS01".
         */
        public static final String OPEN_TOPIC_MERGE  = TAG + "00";
        public static final String CLOSE_TOPIC_MERGE = TAG + "01";

        /**
         * The even-open and odd-close pattern holds for "02" and "03" and for "04" to "07" below.
         */
        public static final String OPEN_GESTURE_PASSWORD = TAG + "02";
        public static final String CLOSE_GESTURE_PASSWORD = TAG + "03";

        public static final String OPEN_CONFIRM_DELETE = TAG + "04";
        public static final String CLOSE_CONFIRM_DELETE = TAG + "05";

        public static final String OPEN_CONFIRM_SEND = TAG + "06";
        public static final String CLOSE_CONFIRM_SEND = TAG + "07";

        /**
         * Silence mode has a click id "08" plus an open and close pair "09" and "0A", so here open
         * takes the odd suffix.
         */
        public static final String CLICK_SILENCE_MODE = TAG + "08";
        public static final String OPEN_SILENCE_MODE = TAG + "09";
        public static final String CLOSE_SILENCE_MODE = TAG + "0A";

        /**
         * "0B" to "0D" are single ids. The reduce mode on the next lines has open "0E", close "0F"
         * and click "10", with the click id last.
         */
        public static final String CLICK_DEFAULT_STORAGE_LOCATION = TAG + "0B";
        public static final String ENTER_SETTING_PAGE = TAG + "0C";
        public static final String EXIT_SETTING_PAGE = TAG + "0D";
        public static final String OPEN_REDUCE_MODE = TAG + "0E";
        public static final String CLOSE_REDUCE_MODE = TAG + "0F";
        public static final String CLICK_REDUCE_MODE = TAG + "10";

        /**
         * "11" and "12" close the group.
         */
        public static final String CLICK_ADD_ACCOUNT = TAG + "11";
        public static final String CLICK_EMAIL_PREVIEW_ROWS = TAG + "12";

    }

    /**
     * LOGIN ids are "WPSMAIL_L" plus a suffix. The first one declared is "01", and no member takes
     * "00".
     */
    public interface LOGIN {
        public static final String TAG ="WPSMAIL_L";
        public static final String CLICK_START_EXPERIENCE_BUTTON  = TAG + "01";
        public static final String FOCUS_EMAIL_ADDRESS_TEXTBOX = TAG + "02";
        public static final String FOCUS_PASSWORD_TEXTBOX = TAG + "03";
        /**
         * "06" follows "03"; "04" and "05" are not used in this group.
         */
        public static final String CLICK_LOGIN_BUTTON = TAG + "06";
        /**
         * The account-type spinner id "07" is followed by its three choices, "08" to "0A".
         */
        public static final String CLICK_ACCOUNT_TYPE_SPINNER = TAG + "07";
        public static final String CLICK_ACCOUNT_TYPE_POP3 = TAG + "08";
        public static final String CLICK_ACCOUNT_TYPE_IMAP = TAG + "09";
        public static final String CLICK_ACCOUNT_TYPE_EXCHANGE = TAG + "0A";
        /**
         * The toast outcome ids take "0B" to "0D".
         */
        public static final String CLICK_TOASTED_CHECK_SERVER_SET_CANCEL = TAG + "0B";
        public static final String CLICK_TOAST_ERROR_HINT_OK = TAG + "0C";
        public static final String CLICK_TOAST_ERROR_HINT_MANUAL = TAG + "0D";
        /**
         * The manual-setup focus ids skip one suffix each time: "0F", "11", "13" and "15", then
         * "17", "19" and "1B" below.
         */
        public static final String FOCUS_MANUAL_ACCOUNT_NAME = TAG + "0F";
        public static final String FOCUS_MANUAL_ACCOUNT_PASSWORD = TAG + "11";
        public static final String FOCUS_RECEIVE_SERVER_DOMAIN = TAG + "13";
        public static final String FOCUS_MANUAL_RECEIVE_SERVER_ADDRESS = TAG + "15";

        /**
         * These focus ids keep the every-other-suffix pattern of the lines above.
         */
        public static final String FOCUS_MANUAL_SEND_SERVER_ADDRESS = TAG + "17";
        public static final String FOCUS_MANUAL_RECEIVE_SERVER_PORT = TAG + "19";
        public static final String FOCUS_MANUAL_SEND_SERVER_PORT = TAG + "1B";
        /**
         * Send secure type "1D" is declared before receive secure type "1C".
         */
        public static final String CLICK_MANUAL_SERVER_SEND_SECURE_TYPE = TAG + "1D";
        public static final String CLICK_MANUAL_SERVER_CLIENT_CERTIFICATE = TAG + "1E";
        public static final String CLICK_MANUAL_SERVER_RECEIVE_SECURE_TYPE = TAG + "1C";
        public static final String CLICK_MANUAL_SAVE_SET_BUTTON = TAG + "23";
        public static final String CLICK_MANUAL_RETURN_BUTTON = TAG + "22";
        /**
         * The secure-type choices run from "24" to "28" in declaration order.
         */
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_NONE = TAG + "24";

        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_SSL_OR_TSL = TAG + "25";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_SSL_OR_TSL_ALL = TAG + "26";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_STARTTLS = TAG + "27";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_STARTTLS_ALL = TAG + "28";
        /**
         * "21" and "1F" are declared here, out of suffix order. The two delete choices that follow
         * take "29" and "2A".
         */
        public static final String FOCUS_MANUAL_IMAP_PATH_PREFIX = TAG + "21";
        public static final String CLICK_MANUAL_DELETE_EMAIL_FROM_SERVER = TAG + "1F";
        public static final String CLICK_MANUAL_DELETE_EMAIL_FROM_SERVER_NEVER = TAG + "29";
        public static final String CLICK_MANUAL_DELETE_EMAIL_FROM_SERVER_DELETED = TAG + "2A";

        /**
         * The failure ids from "2C" to "46" are spread over several blocks in no suffix order. A
         * new failure id needs every LOGIN block checked for its suffix.
         */
        public static final String FAILURE_PROTOCOL_VERSION_UNSUPPORTED = TAG + "3B";
        public static final String FAILURE_CLIENT_CERTIFICATE_ERROR = TAG + "38";
        public static final String AUTHENTICATION_FAILED_NULL_MESSAGE = TAG + "4C";
        public static final String FAILURE_CERTIFICATE_VALIDATION_ERROR = TAG + "43";

        /**
         * These seven failure ids use "33" to "3F" but are declared in an order unrelated to their
         * suffixes.
         */
        public static final String FAILURE_ACCESS_DENIED = TAG + "3C";
        public static final String FAILURE_AUTH_REQUIRED = TAG + "3E";
        public static final String FAILURE_SECURITY_POLICIES_UNSUPPORTED = TAG + "3D";
        public static final String FAILURE_INCORRECT_USERNAME_OR_PASSWORD = TAG + "33";
        public static final String FAILURE_AUTHENTICATION_FAILED_OR_SERVER_ERROR = TAG + "41";
        public static final String FAILURE_TLS_REQUIRED = TAG + "3F";
        public static final String FAILURE_CLIENT_CERTIFICATE_REQUIRED = TAG + "39";
        /**
         * Each text box has a with-change and a without-change leave id on adjacent suffixes: "52"
         * and "53" for the address, "54" and "55" for the password.
         */
        public static final String LEAVE_EMAIL_ADDRESS_TEXTBOX_WITH_ACCOUNT_CHANGE = TAG + "52";
        public static final String LEAVE_EMAIL_ADDRESS_TEXTBOX_WITHOUT_ACCOUNT_CHANGE = TAG + "53";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITH_ACCOUNT_CHANGE = TAG + "54";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITHOUT_ACCOUNT_CHANGE = TAG + "55";

        /**
         * "47" to "49" are the login outcome ids, declared with "48" first.
         */
        public static final String AUTO_LOGIN_SUCCESS = TAG + "48";
        public static final String LOGIN_SUCCESS_NEED_ACTIVATION = TAG + "47";
        public static final String MANUAL_LOGIN_SUCCESS = TAG + "49";
        /**
         * "4A" and "4B" are an ok and cancel pair.
         */
        public static final String CLICK_GMAIL_WEB_LOGIN_VERIFY_OK_BUTTON = TAG + "4A";
        public static final String CLICK_GMAIL_WEB_LOGIN_VERIFY_CANCEL_BUTTON = TAG + "4B";

        /**
         * "4D" is declared on its own. "4C" was used earlier for
         * AUTHENTICATION_FAILED_NULL_MESSAGE.
         */
        public static final String CLICK_CLEAR_ACCOUNT_BUTTON = TAG + "4D";

        /**
         * Four proxy button ids take "4E" to "51" in declaration order.
         */
        public static final String CLICK_MANUL_LOGIN_ENABLE_GMAIL_PROXY_BUTTON = TAG + "4E";
        public static final String CLICK_MANUL_LOGIN_DISABLE_GMAIL_PROXY_BUTTON = TAG + "4F";
        public static final String CLICK_AUTO_LOGIN_ENABLE_GMAIL_PROXY_BUTTON = TAG + "50";
        public static final String CLICK_AUTO_LOGIN_DISABLE_GMAIL_PROXY_BUTTON = TAG + "51";

        /**
         * These failure ids fill "2C" to "46" together with the block above. For example, the
         * three server-close ids are "2C", "2D" and "2E".
         */
        public static final String FAILURE_ERROR_MAP_SSL = TAG + "37";
        public static final String FAILURE_IOERROR = TAG + "40";
        public static final String FAILURE_EXCHANGE_SERVER_CLOSE_OR_INCORRECT_USERNAME_OR_PASSWORD = TAG + "36";
        public static final String FAILURE_POP3_SERVER_CLOSE_OR_INCORRECT_USERNAME_OR_PASSWORD = TAG + "34";
        public static final String FAILURE_IMAP_SERVER_CLOSE_OR_INCORRECT_USERNAME_OR_PASSWORD = TAG + "35";
        public static final String FAILURE_NO_USER = TAG + "2F";
        public static final String FAILURE_POP3_SERVER_CLOSE = TAG + "2C";
        public static final String FAILURE_IMAP_SERVER_CLOSE = TAG + "2D";
        public static final String FAILURE_EXCHANGE_SERVER_CLOSE = TAG + "2E";
        public static final String FAILURE_POP3_SERVER_CLOSE_OR_NO_USER = TAG + "30";
        public static final String FAILURE_IMAP_SERVER_CLOSE_OR_NO_USER = TAG + "31";
        public static final String FAILURE_EXCHANGE_SERVER_CLOSE_OR_NO_USER = TAG + "32";
        /**
         * "3A", "42", "45" and "46" are the remaining failure suffixes declared here.
         */
        public static final String FAILURE_GENERAL_SECURITY = TAG + "3A";
        public static final String FAILURE_AUTODISCOVER_AUTHENTICATION_FAILED = TAG + "42";
        public static final String FAILURE_UNKNOWN_ERROR = TAG + "45";
        public static final String FAILURE_SERVER_CONFIRMATION_UNKNOWN_ERROR = TAG + "46";

        /**
         * Page enter and exit take "56" and "57".
         */
        public static final String ENTER_LOGIN_PAGE = TAG + "56";
        public static final String EXIT_LOGIN_PAGE = TAG + "57";



        /**
         * "68" to "6C" are declared out of order across these lines and the next block.
         */
        public static final String AUTO_SETUP_ACCOUNT_FAILED = TAG + "6A";
        public static final String CLICK_GMAIL_BUTTON = TAG + "69";
        public static final String TRY_EXCHANGE_LOGIN = TAG + "6B";
        public static final String CLICK_TOAST_ERROR_HINT_HOW_TO_FIX = TAG + "6C";

        /**
         * The leave ids run in with-change and without-change pairs from "58" to "67". The
         * send-port pair "62" and "63" is declared before the receive-port pair "60" and "61".
         */
        public static final String LOGIN_AUTHENTICATION_FAILED_WITH_NON_EAS_PROTOCOL = TAG + "68";
        public static final String LEAVE_USERNAME_TEXTBOX_WITH_TEXT_CHANGE = TAG + "58";
        public static final String LEAVE_USERNAME_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "59";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITH_TEXT_CHANGE = TAG + "5A";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "5B";
        public static final String LEAVE_RECEIVE_SERVER_ADDRESS_TEXTBOX_WITH_TEXT_CHANGE = TAG + "5C";
        public static final String LEAVE_RECEIVE_SERVER_ADDRESS_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "5D";
        public static final String LEAVE_SEND_SERVER_ADDRESS_TEXTBOX_WITH_TEXT_CHANGE = TAG + "5E";
        public static final String LEAVE_SEND_SERVER_ADDRESS_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "5F";
        public static final String LEAVE_SEND_SERVER_PORT_TEXTBOX_WITH_TEXT_CHANGE = TAG + "62";
        public static final String LEAVE_SEND_SERVER_PORT_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "63";

        /**
         * The receive-port, domain and path-prefix pairs finish the run at "67".
         */
        public static final String LEAVE_RECEIVE_SERVER_PORT_TEXTBOX_WITH_TEXT_CHANGE = TAG + "60";
        public static final String LEAVE_RECEIVE_SERVER_PORT_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "61";
        public static final String LEAVE_RECEIVE_SERVER_DOMAIN_TEXTBOX_WITH_TEXT_CHANGE = TAG + "64";
        public static final String LEAVE_RECEIVE_SERVER_DOMAIN_TEXTBOX_WITHOUT_TEXT_CHANGE  = TAG + "65";
        public static final String LEAVE_RECEIVE_SERVER_IMAP_PATH_PREFIX_WITH_TEXT_CHANGE  = TAG + "66";
        public static final String LEAVE_RECEIVE_SERVER_IMAP_PATH_PREFIX_WITHOUT_TEXT_CHANGE  = TAG + "67";

    }

    /**
     * MAIL_LIST ids are "WPSMAIL_IL" plus a suffix, for example "WPSMAIL_IL00" for the new-mail
     * button.
     */
    public interface MAIL_LIST {

        public static final String TAG ="WPSMAIL_IL";
        public static final String CLICK_NEW_MAIL_BUTTON     = TAG + "00";
        public static final String CLICK_SEARCH_BUTTON  = TAG + "01";
        public static final String CLICK_MULTI_SELECT = TAG + "02";

        /**
         * This block is declared in descending suffix order from "23" down to "17". The values
         * that follow "19" are "20" to "23", not "1A" and onward.
         */
        public static final String CLICK_COMPOSE_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "23";
        public static final String CLICK_WECHAT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "22";
        public static final String CLICK_DIAL_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "21";
        public static final String CLICK_ENTER_CIRCLES = TAG + "20";
        public static final String CLICK_COMPOSE_RAYMENU_PICTURE = TAG + "19";
        public static final String CLICK_COMPOSE_RAYMENU_VOTE = TAG + "18";
        public static final String CLICK_SEARCH_REMOTE = TAG + "17";

        /**
         * "03", "05" and "06" are declared before "04", "07" and "08" in the next block.
         */
        public static final String SLIDE_DELETE  = TAG + "03";
        public static final String CLICK_RIGHT_STAR     = TAG + "05";
        public static final String CLICK_PICTURE_OF_HEAD  = TAG + "06";

        /**
         * "04" and "07" to "0D" continue the run. The star and cancel-star operations take
         * adjacent suffixes "0C" and "0D".
         */
        public static final String LONG_CLICK_ITEM     = TAG + "04";
        public static final String RIGHT_SLIDE_READ= TAG + "07";
        public static final String DROPDOWN_SYNCHRONIZATION     = TAG + "08";
        public static final String CLICK_OPERATION_DELETE     = TAG + "09";
        public static final String CLICK_OPERATION_UNREAD  = TAG + "0A";
        public static final String CLICK_OPERATION_READ= TAG + "0B";
        public static final String CLICK_OPERATION_STAR     = TAG + "0C";
        public static final String CLICK_OPERATION_CANCEL_STAR     = TAG + "0D";

        /**
         * "0E" to "11" run consecutively across the next lines.
         */
        public static final String CLICK_RETURN_HOME_PAGE     = TAG + "0E";
        public static final String CLICK_SHOW_ALL_UNREAD_MAIL_ICON     = TAG + "0F";
        public static final String CLICK_MARK_ALL_UNREAD_MAIL_AS_READ     = TAG + "10";
        public static final String CLICK_SEARCH_RECEIVER     = TAG + "11";

        /**
         * The three search scopes take "12" to "14". Together with the receiver search at "11",
         * four scopes are covered.
         */
        public static final String CLICK_SEARCH_SENDER     = TAG + "12";
        public static final String CLICK_SEARCH_SUBJECT     = TAG + "13";
        public static final String CLICK_SEARCH_ALL     = TAG + "14";

        /**
         * Page enter and exit take "15" and "16". The remaining ids in this group jump to "24" to
         * "2E".
         */
        public static final String ENTER_MAIL_LIST_PAGE     = TAG + "15";
        public static final String EXIT_MAIL_LIST_PAGE     = TAG + "16";
        public static final String CLICK_SHOW_MORE_FOLDER     = TAG + "2B";
        public static final String CLICK_LOAD_MORE     = TAG + "2E";
        /**
         * The filter-menu ids take "24" to "2A", with "25" and "26" declared in reverse order.
         */
        public static final String CLICK_SETTING_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "24";
        public static final String CLICK_INSERT_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "26";
        public static final String CLICK_CREATE_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "25";
        public static final String CLICK_MODIFY_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "27";
        public static final String CLICK_COPY_EMAILADDRESS_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "28";
        public static final String EXIST_NUMBER_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "29";
        public static final String EXIST_WECHAT_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "2A";
        public static final String CLICK_ATTACHMENT_BUTTON = TAG + "2D";
        public static final String CLICK_CHOOSE_FOLDER = TAG + "2C";

    }
    /**
     * A top-level id unrelated to the LOGIN interface's prefixed strings. "L1" equals no LOGIN
     * value, since those all begin with "WPSMAIL_L".
     */
    public static final String EVENT_LOGIN_QNL = "L1";

    /**
     * 设置相关统计
     */
    public static final String EVENT_SETTINGS_FOLDER = "T70";
    @Deprecated
    public static final String EVENT_SETTING_DISTURB_SWITCH = "SS01";
    @Deprecated
    public static final String EVENT_SETTING_REDUCE_SYNC_FREQUENCY = "SS02";
    public static final String EVENT_SETTING_UPLOAD_LOG_FILE = "SS03";

    /**
     * CONVERSATION ids are "WPSMAIL_CON_" plus a suffix. ENTER_CONVERSATION_PAGE is
     * "WPSMAIL_CON_00".
     */
    public interface CONVERSATION {
        public static final String TAG ="WPSMAIL_CON_";
        /**
         * Enter and exit take "00" and "01", and the two view-switch ids follow at "02" and "03".
         */
        public static final String ENTER_CONVERSATION_PAGE     = TAG + "00";
        public static final String EXIT_CONVERSATION_PAGE     = TAG + "01";
        public static final String CLICK_SWITCH_TO_RIGHT_VIEW    = TAG + "02";
        public static final String CLICK_SWITCH_TO_LEFT_VIEW   = TAG + "03";
        /**
         * Reply-all "04" is declared before reply "05".
         */
        public static final String CLICK_REPLAY_ALL_VIEW  = TAG + "04";
        public static final String CLICK_REPLAY_VIEW= TAG + "05";
        public static final String CLICK_FORWARD_VIEW     = TAG + "06";
        public static final String CLICK_MOVE_TO_VIEW     = TAG + "07";
        public static final String CLICK_CANCEL_STAR_VIEW  = TAG + "08";
        public static final String CLICK_MARK_STAR_VIEW= TAG + "09";
        /**
         * "0A" to "0E" continue the run one suffix per constant.
         */
        public static final String CLICK_PICTURE_OF_NAME = TAG + "0A";
        public static final String CLICK_PRIINT_VIEW     = TAG + "0B";
        public static final String CLICK_REMIND_VIEW     = TAG + "0C";
        public static final String CLICK_SHARE_VIEW   = TAG + "0D";
        public static final String LONG_PRESS_2_SAVE_IMAGE= TAG + "0E";
        /**
         * From here to the end of the group the values are written out as full literals instead of
         * TAG + suffix. TAG + "0F" would give the same string "WPSMAIL_CON_0F", but changing TAG
         * would not change these five values.
         */
        public static final String CLICK_SEND_QUICK_REPLY ="WPSMAIL_CON_0F";
        public static final String LOAD_MESSAGE_BODY_FAILED_REDOWNLOAD ="WPSMAIL_CON_10";
        public static final String SWIP_TO_RIGHT_MAIL ="WPSMAIL_CON_11";
        public static final String SWIP_TO_LEFT_MAIL ="WPSMAIL_CON_12";
        /**
         * The last literal is "WPSMAIL_CON_13", which continues the run from "0F".
         */
        public static final String CLICK_RESPOND_INLINE ="WPSMAIL_CON_13";
    }

    /**
     * CIRCLE ids are "WPSMAIL_CIRCLE_" plus a suffix, for example "WPSMAIL_CIRCLE_00" for
     * ENTER_CIRCLE.
     */
    public interface CIRCLE {
        public static final String TAG ="WPSMAIL_CIRCLE_";
        public static final String ENTER_CIRCLE   = TAG + "00";
        public static final String LEAV_CIRCLE= TAG + "01";
        public static final String CLICK_CIRCLE_PRAISE_BUTTON = TAG + "02";
        public static final String ENTER_NOTICE_LIST_FORM_SETTING_PAGE= TAG + "03";
        public static final String ENTER_NOTICE_LIST_FROM_CIRCLE_TOAST_BAR= TAG + "04";
        public static final String CLICK_CIRCLE_ICON= TAG + "05";
        public static final String CLICK_MAIN_PAGE_FLOATING_NEW_BUTTON= TAG + "06";
        /**
         * A push outcome pair takes "07" and "08".
         */
        public static final String PUSH_NEW_VOTE_SUCCESS= TAG + "07";
        public static final String PUSH_NEW_VOTE_FAIL= TAG + "08";
        public static final String CLICK_ADD_CONTACT= TAG + "09";
        public static final String CLICK_VOTE_ITEM_SUCCESS= TAG + "0A";
        public static final String CLICK_OVERDUE_VOTE_ITEM= TAG + "0B";
        public static final String CLICK_HAS_VOTED_VOTE_ITEM= TAG + "0C";
        public static final String CLICK_PHOTO_ENTER_GROUP_VOTE= TAG + "0D";
        public static final String CHANGE_USER_HEAD_PHOTO= TAG + "0E";
        /**
         * The comment ids run from "0F" to "14". The two leave ids split on whether text is
         * present.
         */
        public static final String CLICK_COMMENT_BUTTON= TAG + "0F";
        public static final String CLICK_OTHER_COMMENT= TAG + "10";
        public static final String CLICK_SEND_COMMENT_BUTTON= TAG + "11";
        public static final String ENTER_COMMENT_TEXTVIEW= TAG + "12";
        public static final String LEAVE_COMMENT_TEXTVIEW_WITH_TEXT= TAG + "13";
        public static final String LEAVE_COMMENT_TEXTVIEW_WITHOUT_TEXT= TAG + "14";
        /**
         * "15" to "19" continue without gaps. The two exit-circle ids differ only in button or
         * key.
         */
        public static final String ENTER_CIRCLE_FROM_NOTICE_LIST = TAG + "15";
        public static final String PULL_REFRESH_VOTE_LIST = TAG + "16";
        public static final String PUSH_LOAD_MORE_VOTE_LIST = TAG + "17";
        public static final String CLICK_BACK_BUTTON_EXIT_CIRCLE = TAG + "18";
        public static final String CLICK_BACK_KEY_EXIT_CIRCLE = TAG + "19";
        /**
         * "1A" to "1F" continue the run. The two new-vote exit ids take adjacent suffixes like the
         * circle exit ids above.
         */
        public static final String CLICK_SELF_PHOTO_ENTER_GROUP_LIST = TAG + "1A";
        public static final String CLICK_NEW_VOTE_PUBLISH_BUTTON = TAG + "1B";
        public static final String CLICK_ADD_NEW_VOTE_ITEM = TAG + "1C";
        public static final String CLICK_DELETE_VOTE_ITEM = TAG + "1D";
        public static final String CLICK_BACK_BUTTON_EXIT_NEW_VOTE_FRAGMENT = TAG + "1E";
        public static final String CLICK_BACK_KEY_EXIT_NEW_VOTE_FRAGMENT = TAG + "1F";
        /**
         * "21" is declared before "20", so declaration order and suffix order differ.
         */
        public static final String CLICK_NEW_VOTE_DEADLINE = TAG + "21";
        public static final String CLICK_NEW_VOTE_VOTE_DESCRIPTION_TEXTVIEW = TAG + "20";
        public static final String CLICK_FINISH_DEADLINE_SETTING = TAG + "22";
        /**
         * "23" to "25" are the ray-menu ids. MAIL_LIST has constants with the same names
         * CLICK_COMPOSE_RAYMENU_VOTE and CLICK_COMPOSE_RAYMENU_PICTURE, with different values.
         */
        public static final String CLICK_COMPOSE_RAYMENU = TAG + "23";
        public static final String CLICK_COMPOSE_RAYMENU_VOTE = TAG + "24";
        public static final String CLICK_COMPOSE_RAYMENU_PICTURE = TAG + "25";
        public static final String CLICK_FAILED_RESEND = TAG + "26";
        public static final String CLICK_DISCOVERY_ENTRANCE = TAG + "27";
        public static final String ENTER_DISCOVERY = TAG + "28";
        /**
         * The five banner ids go from "29" to "30" and on to "33", so the suffix after "29" here
         * is "30", not "2A".
         */
        public static final String CLICK_BANNER_ONE = TAG + "29";
        public static final String CLICK_BANNER_TWO = TAG + "30";
        public static final String CLICK_BANNER_THREE = TAG + "31";
        public static final String CLICK_BANNER_FORE = TAG + "32";
        public static final String CLICK_BANNER_FIVE = TAG + "33";
        public static final String CLICK_BANNER_PROMOTION_SHARE = TAG + "34";
        /**
         * The last two ids, "35" and "36", are written without a space after the plus sign, which
         * does not change the values.
         */
        public static final String CLICK_HIDE_DISCOVERY_ENTRY= TAG +"35";
        public static final String SHOW_DISCOVERY_UNREAD_NOTIFICATION = TAG +"36";
    }

    /**
     * Ids here are "WPSMAIL_LINK_ONCLICK_" plus a suffix. The link kinds come in runs: phone "00"
     * to "04", web "05" and "06", body address "07" to "0C" and header address "0D" to "12".
     */
    public interface CONVERSATION_LINKONCLICK {
        public static final String TAG ="WPSMAIL_LINK_ONCLICK_";
        /**
         * The five phone-link actions take "00" to "04" in declaration order.
         */
        public static final String CLICK_LINK_TEL_CALL   = TAG + "00";
        public static final String CLICK_LINK_TEL_CREATE= TAG + "01";
        public static final String CLICK_LINK_TEL_ADD = TAG + "02";
        public static final String CLICK_LINK_TEL_EDIT= TAG + "03";
        public static final String CLICK_LINK_TEL_COPY   = TAG + "04";
        public static final String CLICK_LINK_HTTP_OPEN  = TAG + "05";

        /**
         * The web-link copy id "06" pairs with the open id "05" declared above.
         */
        public static final String CLICK_LINK_HTTP_COPY   = TAG + "06";
        /**
         * The six body-address actions take "07" to "0C". The header-address run below lists the
         * same six actions in the same order.
         */
        public static final String CLICK_LINK_BODY_EMAIL_COMPOSE= TAG + "07";
        public static final String CLICK_LINK_BODY_EMAIL_EDIT = TAG + "08";
        public static final String CLICK_LINK_BODY_EMAIL_SETTINGS= TAG + "09";
        public static final String CLICK_LINK_BODY_EMAIL_ADD   = TAG + "0A";
        public static final String CLICK_LINK_BODY_EMAIL_COPY  = TAG + "0B";
        public static final String CLICK_LINK_BODY_EMAIL_CREATE = TAG + "0C";

        /**
         * Each header-address id is the matching body-address suffix plus six, for example compose
         * "07" and "0D".
         */
        public static final String CLICK_LINK_HEAD_EMAIL_COMPOSE= TAG + "0D";
        public static final String CLICK_LINK_HEAD_EMAIL_EDIT = TAG + "0E";
        public static final String CLICK_LINK_HEAD_EMAIL_SETTINGS= TAG + "0F";
        public static final String CLICK_LINK_HEAD_EMAIL_ADD   = TAG + "10";
        public static final String CLICK_LINK_HEAD_EMAIL_COPY  = TAG + "11";
        public static final String CLICK_LINK_HEAD_EMAIL_CREATE = TAG + "12";

    }

    /**
     * ZIP_VIEWER ids are "WPSMAIL_Z_" plus "00" to "05". The top-level T60 to T65 ids cover
     * actions with matching names under different strings.
     */
    public interface ZIP_VIEWER {
        public static final String TAG ="WPSMAIL_Z_";
        public static final String START_ZIP_VIEWER   = TAG + "00";
        public static final String UNZIP_ZIP= TAG + "01";
        public static final String UNZIP_RAR = TAG + "02";
        public static final String SORT_UNZIPED_FILES= TAG + "03";
        public static final String UNZIP_ENCRYPTED_ZIP = TAG + "04";
        public static final String DELETE_UNZIPED_FILES = TAG + "05";
    }

    /**
     * Ids here are "WPSMAIL_MB_" plus "00" to "03".
     */
    public interface MI_BILL {
        public static final String TAG ="WPSMAIL_MB_";
        /**
         * The first id is a login-time switch, and the next two are an open and close pair in
         * settings.
         */
        public static final String OPEN_SWITCH_WHEN_LOGIN   = TAG + "00";
        public static final String OPEN_SWITCH_IN_SETTINGS= TAG + "01";
        public static final String CLOSE_SWITCH_IN_SETTINGS = TAG + "02";
        public static final String CHANGE_SWITCH_FROM_MIPAY = TAG + "03";
    }

    /**
     * CLOUD_FILE ids are "WPSMAIL_CA" plus a suffix. Its TAG begins with CHAT's "WPSMAIL_C", so
     * the two groups share a leading part.
     */
    public interface CLOUD_FILE {
        public static final String TAG ="WPSMAIL_CA";
        /**
         * Login success and fail take "00" and "01". "02" is used much further down by API_LOGOUT.
         */
        public static final String WEB_LOGIN_SUCCESS   = TAG + "00";
        public static final String WEB_LOGIN_FAIL= TAG + "01";

        /**
         * Each API call has a success id followed by a fail id on the next suffix: "03" and "04",
         * then "05" and "06".
         */
        public static final String API_GET_ROAM_FILE_LIST   = TAG + "03";
        public static final String API_GET_ROAM_FILE_LIST_FAIL= TAG + "04";

        public static final String API_GET_DOWNLOAD_URL   = TAG + "05";
        public static final String API_GET_DOWNLOAD_URL_FAIL= TAG + "06";
        /**
         * The file-manager ids run from "07" to "14" without gaps.
         */
        public static final String CLICK_CLOUD_FILE_MANAGER   = TAG + "07";
        public static final String CLICK_MANAGER_SORT= TAG + "08";

        /**
         * The three sort choices take "09" to "0B" after the sort menu id "08".
         */
        public static final String CLICK_MANAGER_SORT_DATE   = TAG + "09";
        public static final String CLICK_MANAGER_SORT_NAME= TAG + "0A";
        public static final String CLICK_MANAGER_SORT_SIZE   = TAG + "0B";
        public static final String CLICK_MANAGER_SEARCH= TAG + "0C";

        /**
         * The multi-select ids take "0D" to "14". Forward and share come last, at "13" and "14".
         */
        public static final String CLICK_MANAGER_MULTI_SELECT   = TAG + "0D";
        public static final String CLICK_MANAGER_MULTI_SELECT_SELECT= TAG + "0E";
        public static final String CLICK_MANAGER_MULTI_SELECT_DESELECT   = TAG + "0F";
        public static final String CLICK_MANAGER_MULTI_SELECT_SELECT_ALL= TAG + "10";

        public static final String CLICK_MANAGER_MULTI_SELECT_DESELECT_ALL   = TAG + "11";
        public static final String CLICK_MANAGER_MULTI_SELECT_EXIT= TAG + "12";
        public static final String CLICK_MANAGER_MULTI_SELECT_FORWARD   = TAG + "13";
        public static final String CLICK_MANAGER_MULTI_SELECT_SHARE= TAG + "14";

        /**
         * The selection ids take "15" to "18".
         */
        public static final String CLICK_CLOUD_FILE_SELECTION   = TAG + "15";
        public static final String CLICK_SELECTION_SELECT= TAG + "16";

        public static final String CLICK_SELECTION_DESELECT   = TAG + "17";
        public static final String CLICK_SELECTION_COMPLETE= TAG + "18";

        /**
         * Group-id lookup success and fail take "19" and "1A", and file-link lookup takes "1B" and
         * "1C".
         */
        public static final String API_GET_ROAM_GROUP_ID = TAG + "19";

        public static final String API_GET_ROAM_GROUP_ID_FAIL = TAG + "1A";

        public static final String API_GET_FILE_LINK = TAG + "1B";

        public static final String API_GET_FILE_LINK_FAIL = TAG + "1C";

        /**
         * "1D" and the logout pair "02" and "20" are declared here. The logout success id reuses
         * the low suffix "02" left free after "00" and "01".
         */
        public static final String  WPS_CLOUD_LOGOUT  = TAG + "1D";

        public static final String API_LOGOUT  = TAG + "02";

        public static final String API_LOGOUT_FAIL  = TAG + "20";

        /**
         * The download-url pair takes "1E" and "1F", filling the gap before "20".
         */
        public static final String API_GET_FILE_LINK_DOWNLOAD_URL  = TAG + "1E";

        public static final String API_GET_FILE_LINK_DOWNLOAD_URL_FAIL  = TAG + "1F";

        /**
         * "21" to "23" follow one per constant.
         */
        public static final String NEED_UPLOAD_TO_CLOUD_SERVER  = TAG + "21";

        public static final String ADD_ATTACHMENT_AS_CLOUD_FILE  = TAG + "22";

        public static final String CANCEL_ATTACHMENT_AS_CLOUD_FILE  = TAG + "23";

        /**
         * Upload ok and failed take "24" and "25", and the cloud download ok and failed pair takes
         * "26" and "27".
         */
        public static final String UPLOAD_ATTACHMENT_OK  = TAG + "24";

        public static final String UPLOAD_ATTACHMENT_FAILED  = TAG + "25";

        public static final String DOWNLOAD_ATTACHMENT_FROM_CLOUD_SERVER_OK  = TAG + "26";

        public static final String DOWNLOAD_ATTACHMENT_FROM_CLOUD_SERVER_FAILED  = TAG + "27";

        /**
         * "28" and "29" are single ids. The API upload fail id at "29" is separate from
         * UPLOAD_ATTACHMENT_FAILED at "25".
         */
        public static final String FORWARD_CLOUD_ATTACHMENT  = TAG + "28";

        public static final String API_UPLOAD_ATTACHMENT_FAIL  = TAG + "29";

        /**
         * The progress notification click and cancel pair takes "2A" and "2B".
         */
        public static final String CLICK_PROGRESS_NOTIFICATION  = TAG + "2A";

        public static final String CANCEL_PROGRESS_NOTIFICATION  = TAG + "2B";

        public static final String LOGIN_LENOVO_ACCOUNT  = TAG + "2C";

        public static final String USE_CLOUD_ATT_WITH_LENOVO_ACCOUNT  = TAG + "2D";

        public static final String SEND_WPS_BIND_EMAIL  = TAG + "2E";

        public static final String CLICK_WPS_BIND_EMAIL  = TAG + "2F";

        /**
         * The bind success and fail pair takes "30" and "31", the highest suffixes in this group.
         */
        public static final String BIND_WPS_ACCOUNT_SUCCESS  = TAG + "30";
        public static final String BIND_WPS_ACCOUNT_FAIL  = TAG + "31";
    }

    /**
     * CHAT ids are "WPSMAIL_C" plus two characters. The TAGs of CLOUD_FILE, CONVERSATION, CIRCLE,
     * USER_CAMPAIGN_INFO and COMBINED_ACCOUNT all begin with "WPSMAIL_C". Every suffix used here
     * starts with a digit, so no CHAT id equals one of theirs. A suffix starting with a letter
     * could.
     */
    public interface CHAT {
        public static final String TAG ="WPSMAIL_C";
        /**
         * "00" to "02" are the item and info-button ids. The multi-choice id jumps to "11".
         */
        public static final String LONG_CLICK_CHAT_ITEM   = TAG + "00";
        public static final String CLICK_CHAT_ITEM= TAG + "01";
        public static final String CLICK_CHAT_INFO_BUTTON   = TAG + "02";
        public static final String CLICK_MULTI_CHOICE_BUTTON= TAG + "11";

        /**
         * Delete "12" and reply-all "15" are declared before "13" and "14".
         */
        public static final String CLICK_DELETE_BUTTON   = TAG + "12";
        public static final String CLICK_REPLY_ALL_BUTTON= TAG + "15";

        public static final String TOUCH_REPLY_ALL_EDITBOX= TAG + "13";
        public static final String CLICK_MORE_MENUS_BUTTON= TAG + "14";

        /**
         * The auto-read switch takes an enable and disable pair, "41" and "42". The attachment
         * download and cancel ids follow at "43" to "46".
         */
        public static final String ENABLE_CHAT_INFO_AUTO_READ  = TAG + "41";
        public static final String DISABLE_CHAT_INFO_AUTO_READ   = TAG + "42";
        public static final String DOWNLOAD_ALL_ATTACHMENTS  = TAG + "43";

        public static final String CANCEL_ALL_ATTACHMENTS  = TAG + "44";
        public static final String DOWNLOAD_ONE_ATTACHMENT  = TAG + "45";
        public static final String CANCEL_ONE_ATTACHMENT  = TAG + "46";
        public static final String OPEN_CHAT_INFO_ATTACHMENT  = TAG + "47";

        /**
         * The bottom-bar ids take "31" to "34", with photo add "34" declared second.
         */
        public static final String BOTTOM_BAR_ATTACHMENT_ADD  = TAG + "31";
        public static final String BOTTOM_BAR_PHOTO_ADD  = TAG + "34";
        public static final String BOTTOM_BAR_ATTACHMENT_DEL  = TAG + "32";
        public static final String BOTTOM_BAR_ATTACHMENT_OPEN  = TAG + "33";

        /**
         * The menu ids take "21" to "27" in declaration order.
         */
        public static final String CLICK_MENU_ATT_PICTURE  = TAG + "21";
        public static final String CLICK_MENU_ATT_ATTS_BUTTON  = TAG + "22";
        public static final String CLICK_MENU_ATT_FILE_BUTTON  = TAG + "23";
        public static final String CLICK_MENU_PHOTO_BUTTON  = TAG + "24";

        public static final String CLICK_MENU_ATT_LOCAL_BUTTON  = TAG + "25";
        public static final String CLICK_MENU_QUICK_REPLY_BUTTON  = TAG + "26";
        public static final String CLICK_MENU_ATT_CLOUD_BUTTON  = TAG + "27";

        /**
         * These three ids share their names with the top-level EVENT_CHAT_CHATLIST2MERGELIST,
         * EVENT_CHAT_UNREAD2DETAIL and EVENT_CHAT_READ2DETAIL ("C17", "C19", "C20") but are
         * different strings.
         */
        public static final String CHATLIST2MERGELIST  = TAG + "68";
        public static final String UNREAD2DETAIL  = TAG + "69";
        public static final String READ2DETAIL  = TAG + "6A";

        /**
         * The long-click ids take "60" to "63". The matching menu ids below take "64" to "67" in
         * the same action order, so each menu suffix is its long-click suffix plus four.
         */
        public static final String ITEM_LONG_CLICK_MOVE_TO  = TAG + "60";
        public static final String ITEM_LONG_CLICK_STAR  = TAG + "61";
        public static final String ITEM_LONG_CLICK_UNREAD  = TAG + "62";
        public static final String ITEM_LONG_CLICK_DELETE  = TAG + "63";

        /**
         * The operation ids take "51" to "56" in declaration order. "50" is not used.
         */
        public static final String CLICK_OPERATION_MOVE  = TAG + "51";
        public static final String CLICK_OPERATION_UNREAD  = TAG + "52";
        public static final String CLICK_OPERATION_READ  = TAG + "53";
        public static final String CLICK_OPERATION_STAR  = TAG + "54";
        public static final String CLICK_OPERATION_CANCEL_STAR  = TAG + "55";
        public static final String CLICK_OPERATION_DELETE  = TAG + "56";


        /**
         * The move, star, unread and delete order matches the long-click block above.
         */
        public static final String MENU_CLICK_MOVE_TO  = TAG + "64";
        public static final String MENU_CLICK_STAR  = TAG + "65";
        public static final String MENU_CLICK_UNREAD  = TAG + "66";
        public static final String MENU_CLICK_DELETE  = TAG + "67";


        /**
         * Page enter and exit take "6B" and "6C", the highest CHAT suffixes.
         */
        public static final String ENTER_CHAT_PAGE  = TAG + "6B";
        public static final String EXIT_CHAT_PAGE  = TAG + "6C";
    }

    /**
     * This group declares one id, "WPSMAIL_R00".
     */
    public interface RECEIVE_EMAIL {
        public static final String TAG ="WPSMAIL_R";
        public static final String SYNC_163_MAIL_ERR = TAG + "00";
    }

    /**
     * START is "WPSMAIL_APP00" and EXIT is "WPSMAIL_APP01", which are different strings from the
     * top-level APP_START "START" and APP_EXIT "EXIT".
     */
    public interface APPLICATION {
        public static final String TAG ="WPSMAIL_APP";
        public static final String START   = TAG + "00";
        public static final String EXIT= TAG + "01";

        /**
         * The three start kinds take "02" to "04", following the start and exit pair.
         */
        public static final String ON_APP_COLD_START   = TAG + "02";
        public static final String ON_APP_UPGRADE_START = TAG + "03";
        public static final String ON_APP_NEW_INSTALLED_START= TAG + "04";
    }

    /**
     * HOMEPAGE ids are "WPSMAIL_H" plus a suffix, for example "WPSMAIL_H00" for the first icon
     * click.
     */
    public interface HOMEPAGE {
        public static final String TAG ="WPSMAIL_H";
        public static final String CLICK_FEEDBACK_ICON   = TAG + "00";
        public static final String CLICK_SETTING_ICON   = TAG + "01";
        public static final String CLICK_CONTACTS_ICON   = TAG + "02";
        public static final String CLICK_ATTACHMENT_ICON= TAG + "03";
        /**
         * The drawer ids "04" and "05" follow the four icon ids "00" to "03".
         */
        public static final String CLICK_EVENT_DRAWER_CHANGE_ACCOUNT   = TAG + "04";
        public static final String CLICK_EVENT_EVENT_DRAWER_FOLDER= TAG + "05";

        /**
         * The folder-list ids run from "06" to "12" without gaps.
         */
        public static final String CLICK_LIST_INBOX   = TAG + "06";
        public static final String CLICK_LIST_COMBINE_INBOX   = TAG + "07";
        public static final String CLICK_LIST_STAR_MARK= TAG + "08";
        public static final String CLICK_LIST_UNREAD   = TAG + "09";

        public static final String CLICK_LIST_DRAFT   = TAG + "0A";
        public static final String CLICK_LIST_SENDING   = TAG + "0B";
        public static final String CLICK_LIST_SENDED= TAG + "0C";
        public static final String CLICK_LIST_DELETED   = TAG + "0D";

        public static final String CLICK_LIST_SPAM   = TAG + "0E";
        public static final String CLICK_LIST_PROVIDER_FOLDER = TAG + "0F";
        public static final String CLICK_LIST_All_MAIL = TAG + "10";
        public static final String CLICK_LIST_INBOX_SECTION = TAG + "11";

        public static final String CLICK_LIST_SERVER_FOLDER_OTHER = TAG + "12";
        /**
         * UNFOLD_REMOTE_FOLDERS takes "15" and FOLD_REMOTE_FOLDERS takes "14", so fold and unfold
         * are declared in the reverse of their suffix order.
         */
        public static final String CHANGE_ACCOUNT = TAG + "13";
        public static final String UNFOLD_REMOTE_FOLDERS = TAG + "15";
        public static final String FOLD_REMOTE_FOLDERS  = TAG + "14";

        /**
         * "16" to "18" follow one per constant.
         */
        public static final String CLICK_ADD_ACCOUNT_MANUAL = TAG + "16";
        public static final String ENTER_HOME_PAGE = TAG + "17";
        public static final String EXIT_HOME_PAGE = TAG + "18";
        /**
         * FOLD_ACCOUNT_FOLDERS is "19" and UNFOLD_ACCOUNT_FOLDERS is "20". The suffix after "19"
         * here is "20", not "1A".
         */
        public static final String FOLD_ACCOUNT_FOLDERS  = TAG + "19";
        public static final String UNFOLD_ACCOUNT_FOLDERS = TAG + "20";

    }

    /**
     * This group holds ints rather than strings and has no TAG. Apart from the three STATE_
     * values, these are the only int constants in the class.
     */
    public interface OTHER_EXCEPTION_TYPE {
        /**
         * The three values are consecutive, 1000 to 1002, so they never equal the STATE_ values 0
         * to 2.
         */
        public static final int DELETE_LAST_ACCOUNT_TYPE = 1000;
        public static final int DELETE_NOT_LAST_ACCOUNT_TYPE = 1001;
        public static final int DELETE_EVERY_ACCOUNT_REASONS_TYPE = 1002;
    }

    /**
     * EXCEPTION ids are "WPSMAIL_EXCEPTION_" plus "00" to "07".
     */
    public interface EXCEPTION {
        public static final String TAG ="WPSMAIL_EXCEPTION_";
        /**
         * Each source of an exception gets its own suffix from "00" to "06".
         */
        public static final String EXCEPTION_FROM_LOGIN   = TAG + "00";
        public static final String EXCEPTION_FROM_GMAIL_OAUTH= TAG + "01";
        public static final String EXCEPTION_FROM_GMAIL_SEARCH   = TAG + "02";
        public static final String EXCEPTION_FROM_GMAIL_SYNC= TAG + "03";
        public static final String EXCEPTION_FROM_FETCH_PROXY   = TAG + "04";
        public static final String EXCEPTION_FROM_SYNC= TAG + "05";
        public static final String EXCEPTION_FROM_GMAIL_RESPONSE   = TAG + "06";
        /**
         * "07" closes the group, and this is the only id here whose name does not begin with
         * EXCEPTION_FROM.
         */
        public static final String DELETE_ACCOUNT_UPLOAD = TAG + "07";

    }

    /**
     * LOCAL_GROUP ids are "WPSMAIL_GROUP_" plus "00" to "07".
     */
    public interface LOCAL_GROUP {
        public static final String TAG ="WPSMAIL_GROUP_";
        /**
         * The create-flow ids take "00" to "05" in declaration order.
         */
        public static final String CLICK_NEW_GROUP_BUTTON   = TAG + "00";
        public static final String CREATE_GROUP_SUCCESS= TAG + "01";
        public static final String EDIT_GROUP_MEMBER_SUCCESS   = TAG + "02";
        public static final String EDIT_GROUP_NAME_SUCCESS= TAG + "03";

        public static final String SAVE_EDITING_GROUP_SUCCESS= TAG + "04";
        public static final String DELETE_GROUP_SUCCESS= TAG + "05";

        /**
         * The two uses of a group take "06" and "07".
         */
        public static final String USE_GROUP_FOR_SENDING_MAIL= TAG + "06";

        public static final String USE_GROUP_FOR_CIRCLE= TAG + "07";

    }

    /**
     * Ids here are TAG plus a two-character suffix, for example WEB_OAUTH_FAILED_BY_OTHER_ERROR is
     * TAG plus "02". Suffixes "00" to "15" are all used, but not in declaration order.
     */
    public interface GMAIL_OAUTH_AND_PROXY {
        public static final String TAG ="WPSMAIL_GMAIL_OP_";
        /**
         * The failure causes take "00" to "04", and the login outcomes take "05" to "07".
         */
        public static final String WEB_OAUTH_FAILED_BY_CONNECTION_TIME_OUT   = TAG + "00";
        public static final String WEB_OAUTH_FAILED_BY_PROXY_CONNNECTION_FAILED= TAG + "01";
        public static final String WEB_OAUTH_FAILED_BY_OTHER_ERROR   = TAG + "02";
        public static final String WEB_OAUTH_FAILED_BY_REQUEST_TOKEN_REJECTED= TAG + "03";

        public static final String WEB_OAUTH_FAILED_BY_REQUEST_TOKEN_FAILED_OTHER_ERROR   = TAG + "04";
        public static final String WEB_OAUTH_SUCCESS_IN_LOGIN   = TAG + "05";
        public static final String WEB_OAUTH_FAILED_IN_LOGIN   = TAG + "06";
        public static final String WEB_OAUTH_CANCELLED_IN_LOGIN   = TAG + "07";
        /**
         * The four proxy-error ids take "08" to "0B", alternating between two proxy kinds.
         */
        public static final String GMAIL_HTTP_PROXY_ERROR_BY_PARSE_LOCAL_CONFIG_EXCEPTION   = TAG + "08";
        public static final String GMAIL_WEB_PROXY_ERROR_BY_PARSE_LOCAL_CONFIG_EXCEPTION= TAG + "09";
        public static final String GMAIL_HTTP_PROXY_ERROR_BY_FETCH_FROM_SERVER_FAILED   = TAG + "0A";
        public static final String GMAIL_WEB_PROXY_ERROR_BY_FETCH_FROM_SERVER_FAILED= TAG + "0B";
        public static final String WEB_OAUTH_FROM_ACCOUNT_SERVER_SETUP_ACTIVITY   = TAG + "0E";
        public static final String WEB_OAUTH_SUCCESS_IN_ACCOUNT_SERVER_SETUP_ACTIVITY   = TAG + "0F";

        /**
         * "12" and "13" are declared before "10" and "11", and "0C" and "0D" come last in the
         * group.
         */
        public static final String OPEN_GMAIL_PROXY_IN_ACCOUNT_CHECKING_SETTING_FRAGMENT   = TAG + "12";
        public static final String NOT_OPEN_GMAIL_PROXY_IN_ACCOUNT_CHECKING_SETTING_FRAGMENT   = TAG + "13";
        public static final String WEB_OAUTH_FAILED_IN_ACCOUNT_SERVER_SETUP_ACTIVITY   = TAG + "10";
        public static final String WEB_OAUTH_CANCELLED_IN_ACCOUNT_SERVER_SETUP_ACTIVITY   = TAG + "11";
        /**
         * "15" is declared before "14".
         */
        public static final String GMAIL_AUTH_FAILED_IN_SYNCING   = TAG + "15";
        public static final String RECERT_GMAIL_IN_ACCOUNT_CHECKING_SETTING_FRAGMENT   = TAG + "14";
        public static final String OPEN_GMAIL_PROXY_IN_ACCOUNT_SEVER_SETUP_ACTIVITY   = TAG + "0C";
        public static final String NOT_OPEN_GMAIL_PROXY_IN_ACCOUNT_SEVER_SETUP_ACTIVITY   = TAG + "0D";
    }
    /**
     * Ids here are "WPSMAIL_CAMPAIGN_" plus "00" to "05".
     */
    public interface USER_CAMPAIGN_INFO {
        public static final String TAG ="WPSMAIL_CAMPAIGN_";
        public static final String ENTER_CAMPAIGN_PAGE   = TAG + "00";
        public static final String EXIT_CAMPAIGN_PAGE= TAG + "01";
        public static final String CLICK_CAMPAIGN_BUTTON   = TAG + "02";
        public static final String CLICK_BIND_ACCOUNT_SUCCESS= TAG + "03";
        public static final String CLICK_SHARE_TO_FRIEND_CIRCLE_BUTTON   = TAG + "04";
        public static final String CLICK_SHARE_TO_FRIEND_BUTTON   = TAG + "05";
    }

    /**
     * Ids here are "WPSMAIL_COMBA_" plus "00" to "02".
     */
    public interface COMBINED_ACCOUNT {
        public static final String TAG ="WPSMAIL_COMBA_";
        public static final String ENTER_DRAFT_FOLDER_COMBINED_ACCOUNT  = TAG + "00";
        public static final String EDIT_MESSAGE_DRAFT_COMBINED_ACCOUNT= TAG + "01";
        public static final String SEND_MESSAGE_DRAFT_COMBINED_ACCOUNT= TAG + "02";
    }

    /**
     * Ids here are "WPSMAIL_SWIP_BACK_" plus "00" to "04". "04" is declared first.
     */
    public interface SWIP_BACK {
        public static final String TAG ="WPSMAIL_SWIP_BACK_";
        public static final String FROM_MERGED_CONVERSATION_LIST_TO_MAIL_LIST = TAG + "04";
        public static final String FROM_CONVERSATION_TO_MAIL_LIST  = TAG + "01";
        public static final String FROM_CHAT_TO_MAIL_LIST= TAG + "00";
        public static final String FROM_HEAD_TO_MAIL_LIST= TAG + "02";
        public static final String FROM_MAIL_LIST_TO_SELECT_FOLDER= TAG + "03";
    }

    /**
     * MOB_ADS ids are "WPSMAIL_ADS_" plus a suffix. The "0C" id is declared last in the group.
     */
    public interface MOB_ADS {

        public static final String TAG ="WPSMAIL_ADS_";
        /**
         * The first ad kind uses "00" to "05" for request, fail, present, click, skip and back.
         * The second kind below repeats the same six steps at "06" to "0B".
         */
        public static final String ON_UNION_ADS_REQUEST   = TAG + "00";
        public static final String ON_UNION_ADS_REQUEST_FAIL= TAG + "01";
        public static final String ON_UNION_ADS_PRESENT   = TAG + "02";
        public static final String ON_UNION_ADS_CLICKED= TAG + "03";
        public static final String ON_UNION_ADS_SKIP_CLICKED= TAG + "04";
        public static final String ON_UNION_ADS_BACK_CLICKED= TAG + "05";

        /**
         * Each id here is the matching id above plus six, for example request "00" and "06".
         */
        public static final String ON_AGG_ADS_REQUEST   = TAG + "06";
        public static final String ON_AGG_ADS_REQUEST_FAIL    = TAG + "07";
        public static final String ON_AGG_ADS_PRESENT   = TAG + "08";
        public static final String ON_AGG_ADS_CLICKED= TAG + "09";
        public static final String ON_AGG_ADS_SKIP_CLICKED= TAG + "0A";
        public static final String ON_AGG_ADS_BACK_CLICKED= TAG + "0B";
        /**
         * The four feed kinds have view ids "0D" to "10" and click ids "11" to "14", each click id
         * four above its view id.
         */
        public static final String ON_FEED_ADS_NANREN_VIEWED= TAG + "0D";
        public static final String ON_FEED_ADS_JINGDU_VIEWED= TAG + "0E";
        public static final String ON_FEED_ADS_JUNSHI_VIEWED= TAG + "0F";
        public static final String ON_FEED_ADS_DUANZI_VIEWED= TAG + "10";
        public static final String ON_FEED_ADS_NANREN_CLICK= TAG + "11";
        public static final String ON_FEED_ADS_JINGDU_CLICK= TAG + "12";
        public static final String ON_FEED_ADS_JUNSHI_CLICK= TAG + "13";
        public static final String ON_FEED_ADS_DUANZI_CLICK= TAG + "14";
        /**
         * The native view ids take "15" to "19" but are declared with "19" second.
         */
        public static final String ON_NATIVE_ADS_TOUTIAO_VIEWED= TAG + "15";
        public static final String ON_NATIVE_ADS_DUANZI_VIEWED= TAG + "19";
        public static final String ON_NATIVE_ADS_NANREN_VIEWED= TAG + "16";
        public static final String ON_NATIVE_ADS_JINGDU_VIEWED= TAG + "17";
        public static final String ON_NATIVE_ADS_JUNSHI_VIEWED= TAG + "18";
        /**
         * Each native click id is its view id plus five, for example "15" and "1A". The click ids
         * use the same declaration order as the view ids.
         */
        public static final String ON_NATIVE_ADS_TOUTIAO_CLICK= TAG + "1A";
        public static final String ON_NATIVE_ADS_DUANZI_CLICK= TAG + "1E";
        public static final String ON_NATIVE_ADS_NANREN_CLICK= TAG + "1B";
        public static final String ON_NATIVE_ADS_JINGDU_CLICK= TAG + "1C";
        public static final String ON_NATIVE_ADS_JUNSHI_CLICK= TAG + "1D";
        /**
         * "0C" fills the gap between the second ad kind's "0B" and the first feed id's "0D".
         */
        public static final String HAVENOT_SHOWN_FOR_24_HOURS= TAG + "0C";
    }

    /**
     * This TAG ends without an underscore, so CLICK_DISCOVERY_ENTRANCE is the TAG text with "00"
     * appended directly to its last letter.
     */
    public interface OEM_GIONEE_DISCOVERY {
        public static final String TAG ="WPSMAIL_GIONEE_DISCOVERY";
        public static final String CLICK_DISCOVERY_ENTRANCE   = TAG + "00";
        public static final String CLICK_DISCOVERY_ENTRANCE_NUM = TAG + "01";
        public static final String EXIT_DISCOVERY   = TAG + "02";
    }

    /**
     * This TAG begins with APPLICATION's "WPSMAIL_APP" and ATTACHMENT's "WPSMAIL_A". APPLICATION's
     * ids continue with digits right after "APP", while these continue with an underscore, so the
     * groups' ids never coincide.
     */
    public interface TYPE3_APP_DISTRIBUTE_POSITION {
        public static final String TAG ="WPSMAIL_APP_RCMD_POS";
        /**
         * "01" is declared before "00".
         */
        public static final String AD_AND_NOTICE_MAIL_TEXT_BOTTOM   = TAG + "01";
        public static final String AD_AND_NOTICE_MAIL_LIST_TOP= TAG + "00";

    }

    /**
     * Its value matches the leading eight characters of every TAG in the nested interfaces, but
     * each TAG spells out its own literal. Changing this field changes none of them. Being
     * private, it cannot be read from outside EventID.
     */
    private static final String WPSMAIL_EVENT_ID_PREFIX = "WPSMAIL_";
}
