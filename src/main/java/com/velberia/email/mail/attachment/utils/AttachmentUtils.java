/*
 * Groups static helpers for an email client's attachment screens: choosing icon resources from
 * MIME types, building SQL selection and projection fragments for attachment queries, loading
 * attachments, folders, accounts and conversations through the content resolver, moving a
 * downloaded file from internal app storage to external storage, measuring free space, and small
 * UI helpers for animation, highlighting, dialogs and notifications. Most methods stand alone and
 * share no mutable state beyond the public static size constants, which the free-space checks
 * read. The selection builders return string fragments that callers join into larger WHERE
 * clauses; buildSearchSelection's two placeholders are meant to be bound with text escaped by
 * buildEscapeParam, since both use '/' as the LIKE escape character. Moving a file runs
 * getAbsolutePathFromInternalUri to find the source, copies the bytes, deletes the source, and
 * only then updates the provider row and notifies observers.
 */
package com.velberia.email.mail.attachment.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.google.android.mail.common.base.StringUtil;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.mail.attachment.AttachmentManagerActivity;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.MD5Util;
import com.velberia.email.mail.attachment.ZipViewerActivity;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.NotificationUtils;
import com.velberia.mail.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttachmentUtils {
    /**
     * Chunk size in bytes for the copy loop in moveAttachmentToExternal; each read fills at most
     * this many bytes before they are written out.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * One hour in milliseconds (3600000 = 60 * 60 * 1000); the copy loop compares elapsed time
     * against it after each chunk, so a copy running longer than this is aborted with an
     * IOException and the partial target file is deleted.
     */
    private static final long READ_TIMEOUT = 3600000L;
    private static final String TAG = "AttachmentUtils";
    /**
     * Fixed int derived from String.hashCode of the literal; the language specifies that hash, so
     * the value is identical on every run and device.
     */
    public static final int TAG_SNAPSHOT = "TAG_SNAPSHOT".hashCode();
    /**
     * Read by isEligibleForDownloadExternal and isEligibleForDownloadInternal whenever the caller
     * passes a negative size; the field is public and not final, so other code can change the
     * threshold at runtime.
     */
    public static int DISK_MIN_FREE_SIZE = 1024; // minimum free bytes required
                                                 // when the target file size
                                                 // is unknown
    public static float UNIT_BYTES_CONVERT_2_KB = 1024;// for convert bytes to
                                                       // KB
    public static float UNIT_BYTES_CONVERT_2_MB = UNIT_BYTES_CONVERT_2_KB
            * UNIT_BYTES_CONVERT_2_KB;
    /**
     * These factors are computed once, at class initialization, from the KB value: 1024 * 1024 =
     * 1048576 for MB and 1024^3 = 1073741824 for GB; since none of the fields is final,
     * reassigning the KB value later does not update these two.
     */
    public static float UNIT_BYTES_CONVERT_2_GB = UNIT_BYTES_CONVERT_2_KB
            * UNIT_BYTES_CONVERT_2_KB * UNIT_BYTES_CONVERT_2_KB;

    /**
     * Uses the index chosen by getLocalFormat to pick a drawable from ATTACHMENT_FORMART_ICON_RES,
     * so every FILE_ICON_* constant must be a valid position in that array or this throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getAttachmentFormatIcon(String mimeType, String fileName) {
        return AttachmentContants.ATTACHMENT_FORMART_ICON_RES[getLocalFormat(
                mimeType, fileName)];
    }

    /**
     * Infers the MIME type from the file name alone (null is passed as the second argument) and
     * then reuses the two-argument lookup, so an unrecognised extension ends at the default icon.
     */
    public static int getAttachmentFormatIcon(String fileName) {
        String mimeType = AttachmentUtilities.inferMimeType(fileName, null);
        return getAttachmentFormatIcon(mimeType, fileName);
    }

    /**
     * Index 1 of the save-state icon array stands for a saved attachment and index 0 for an
     * unsaved one; the array needs at least two entries.
     */
    public static int getAttachmentSaveStatusIcon(boolean isSaved) {
        return isSaved ? AttachmentContants.ATTACHMENT_SAVE_STATES_ICON_RES[1]
                : AttachmentContants.ATTACHMENT_SAVE_STATES_ICON_RES[0];
    }

    /**
     * Walks a chain of exact, case-sensitive comparisons with the literal on the left, so a null
     * mimeType matches nothing and falls to FILE_ICON_DEFAULT; the first matching branch wins and
     * any type not listed, such as image/webp, also ends at the default.
     */
    private static int getLocalFormat(String mimeType, String fileName) {
        int ret = AttachmentContants.FILE_ICON_DEFAULT;// "unknow";
        if ("audio/amr".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_AMR;// "amr";
        } else if ("application/vnd.android.package-archive".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_APK;// "apk";
        } else if ("application/audio".equals(mimeType)
                || "audio/aac".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_AUDIO;// "audio";
        } else if ("".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_DEFAULT;// "unknow";
        } else if ("application/msword".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_DOC;// "doc";
        } else if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                .equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_DOCX;// "docx";
        } else if ("application/dps".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_DPS;// "dps";
        } else if ("application/dpt".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_DPT;// "dpt";
        } else if ("application/et".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_ET;// "et";
        } else if ("application/ett".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_ETT;// "ett";
        } else if ("application/fav".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_FOLDER_FAV;// "fav";
        } else if ("application/folder".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_FOLDER;// "folder";
        } else if ("audio/midi".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_MID;// "mid";
        } else if ("audio/mpeg".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_MP3;// "mp3";
        } else if ("application/pdf".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_PDF;// "pdf";
        } else if ("application/pic".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_PICTURE;// "pic";
        } else if ("image/jpeg".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_PICTURE;// "pic";
        } else if ("image/x-ms-bmp".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_PICTURE;// "pic";
        } else if ("image/gif".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_PICTURE;// "pic";
        } else if ("image/png".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_PICTURE;// "pic";
        } else if ("text/xml".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_XML;// "xml";
        } else if ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                .equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_XLSX;// "xlsx";
        } else if ("text/html".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_HTML;// "html";
        } else if ("application/zip".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_ZIP;// "zip";
        } else if ("application/x-zip-compressed".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_ZIP;// "zip";
        } else if ("application/vnd.ms-excel".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_XLS;// "xls";
        } else if ("application/vnd.ms-powerpoint".equals(mimeType)
                && fileName.endsWith(".pps")) {
            ret = AttachmentContants.FILE_ICON_PPS;// "pps";
        } else if ("application/vnd.ms-powerpoint".equals(mimeType)
                && fileName.endsWith(".ppt")) {
            ret = AttachmentContants.FILE_ICON_PPT;// "ppt";
        } else if ("application/vnd.ms-powerpoint".equals(mimeType)
                && fileName.endsWith(".pot")) {
            ret = AttachmentContants.FILE_ICON_PPT;// "ppt";
        } else if ("application/rar".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_RAR;// "rar";
        } else if ("application/theme".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_THEME;// "theme";
        } else if ("text/plain".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_TXT;// "txt";
        } else if ("text/x-vcard".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_VCF;// "vcf";
        } else if ("application/video".equals(mimeType)
                || "application/flv".equals(mimeType)
                || "application/mkv".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_VIDEO;// "video";
        } else if (null != mimeType && mimeType.startsWith("video")) {
            ret = AttachmentContants.FILE_ICON_VIDEO;// "video";
        }
        else if ("audio/x-wav".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_WAV;// "wav";
        } else if ("audio/x-ms-wma".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_WMA;// "wma";
        } else if ("application/wps".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_WPS;// "wps";
        } else if ("application/wpt".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_WPT;// "wpt";
        }else if ("application/eml".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_EML;// "eml";
        }
        else if ("message/rfc822".equals(mimeType)) {
            ret = AttachmentContants.FILE_ICON_EML;// "eml";
        }else if ("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)) {
        	ret = AttachmentContants.FILE_ICON_PPTX;// "pptx";
        }
        return ret;
    }
    
    /**
     * Reacts only to the connectivity-change action and shows a short toast when the broadcast
     * reports no connectivity; it must be registered for that action by whoever uses it.
     */
    public static class NetWorkBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                // A broadcast without the no-connectivity extra reads as false, so it produces no
                // toast; the primitive result is boxed into a Boolean and unboxed again in the if.
                Boolean isNoNetWork = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (isNoNetWork) {
                    Toast.makeText(context,R.string.net_check_title,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Returns a new array holding all of array1 followed by all of array2, for example {"a","b"}
     * and {"c"} give {"a","b","c"}; duplicates are kept and a null argument throws
     * NullPointerException.
     */
    public static String[] mergeProjection(String[] array1, String[] array2) {
        String[] ret = new String[array1.length + array2.length];
        System.arraycopy(array1, 0, ret, 0, array1.length);
        System.arraycopy(array2, 0, ret, array1.length, array2.length);
        return ret;
    }

    /**
     * 构建附件搜索条件，当前如果附件在某个邮件夹下
     * 
     * @param inboxIds
     *            : 所在邮件夹Id
     * @return
     */
    public static String buildFilterSelection(String inboxIds) {
        // Builds the condition for listing attachments of messages under given mailboxes: the row
        // has no contentId, its upper-cased file name does not match the LIKE pattern, it is not
        // marked deleted, and its message lives in a Mailbox row whose mailboxKey is in inboxIds.
        StringBuilder sb = new StringBuilder();
        sb.append("contentId").append(" IS NULL ")
                .append("AND ").append("UPPER(fileName)").append(" NOT LIKE ")
                .append("'ATT00%..HTM'");
        sb.append(" AND isDeleted != 1");// 被删除的附件不进行搜索
        // inboxIds is inserted verbatim inside IN (...), so it must be a comma-separated list of
        // numeric ids such as "3,7", producing "mailboxKey in (3,7)"; the subquery ties
        // Message._id to the outer row's messageKey, so the outer query must run on a table with a
        // messageKey column.
        sb.append(" AND exists(select * from ").append("Message")
                .append(" where ").append("mailboxKey")
                .append(" in (SELECT ").append("_id")
                .append(" FROM ").append("Mailbox")
                .append(" where mailboxKey in (").append(inboxIds).append(")")
                .append(") and ").append("_id")
                .append(" = ").append("messageKey")
                .append(")");
        return sb.toString();
    }

    /**
     * 构造根据发件人邮件或邮件的搜索条件
     * 
     * @param strSenderEmail
     *            : 邮件地址
     */
    public static String buildSenderEmailSelection(String strSenderEmail) {
        StringBuilder sbSQL = new StringBuilder();
        // Starts with a space so the fragment can be appended directly after other SQL text; for
        // example O'Neil@host gives " senderAddress = 'O''Neil@host'", and a null address is
        // appended as the text null.
        sbSQL.append(" ").append("senderAddress")
                .append(" = '").append(escapeSqlQuotes(strSenderEmail)).append("'");
        return sbSQL.toString();
    }

    /**
     * Doubles single quotes so the value can be used inside a quoted SQL
     * string literal. Null stays null.
     */
    private static String escapeSqlQuotes(String value) {
        // Doubling each single quote keeps the value inside one SQL string literal, for example
        // "it's" becomes "it''s".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 构造根据会话Id搜索条件
     * 
     * @param mContext
     *            : 上下文
     * @param strCovId
     *            : 会话Id
     */
    public static String buildCovSelection(Context mContext, String strCovId) {
        // strCovId must be a decimal message id, since Long.valueOf throws NumberFormatException
        // for anything else; when no message has that id the method returns an empty string rather
        // than a condition.
        EmailContent.Message msg = EmailContent.Message.restoreMessageWithId(mContext,
                Long.valueOf(strCovId));
        String condition = "rawSubject = '%s' And accountKey='%s' ";
        StringBuilder sbSQL = new StringBuilder();

        if (null != msg) {

            if (!StringUtil.isEmpty(msg.mRawSubject)) {
                // Quotes are doubled on the locally restored message object before formatting, for
                // example "Re: it's done" becomes "Re: it''s done", so the subject stays one SQL
                // literal.
                msg.mRawSubject = msg.mRawSubject.replaceAll("'", "''");
            }
            // String.format only substitutes the arguments and does not parse them, so a subject
            // containing % is inserted as is; subject "Hi" with accountKey 5 gives " rawSubject =
            // 'Hi' And accountKey='5' ".
            sbSQL.append(" ").append(
                    String.format(condition, msg.mRawSubject, msg.mAccountKey));
        }

        return sbSQL.toString();
    }

    /**
     * 构建附件搜索过滤条件,用SQL逃逸字符对搜索的关键字进行过滤
     * 
     * @return 数据库过滤字符串
     */
    public static String buildSearchSelection() {
        // Produces " (fileName LIKE ? escape '/' OR senderDisplayName LIKE ? escape '/')", so the
        // caller must bind exactly two arguments; '/' is the same escape character that
        // buildEscapeParam inserts before every character.
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append(" (").append("fileName")
                .append(" LIKE ? escape '").append("/")
                .append("'").append(" OR ")
                .append("senderDisplayName")
                .append(" LIKE ? escape '").append("/")
                .append("'").append(")");

        return sbSQL.toString();
    }

    /**
     * " 1=1 " is a condition that holds for every row, so the fragment can be joined with AND
     * without filtering; it is used both for the combined-account view and when no account is
     * given.
     */
    public static String buildAccountEmailSelection(boolean isCombineAccount,
            Account account) {
        StringBuilder sb = new StringBuilder();
        if (isCombineAccount || account == null) {
            sb.append(" 1=1 ");
        } else {
            sb.append(" ").append("accountEmail")
                    .append(" = '").append(escapeSqlQuotes(account.getEmailAddress()))
                    .append("'");
        }
        return sb.toString();
    }

    /**
     * Returns null when the provider has no stored last-viewed account URI, otherwise resolves the
     * account from the parsed URI.
     */
    public static Account getLastViewedAccount() {
        String uriStr = MailAppProvider.getInstance().getLastViewedAccount();
        return TextUtils.isEmpty(uriStr) ? null : MailAppProvider
                .getAccountFromAccountUri(Uri.parse(uriStr));
    }

    /**
     * A null address yields the " 1=1 " condition, so callers without an address get no account
     * filtering; otherwise quotes in the address are doubled as in the other builders.
     */
    public static String buildEmailAddressSelection(String emailAddress) {
        StringBuilder sb = new StringBuilder();
        if (emailAddress != null) {
            sb.append(" ").append("accountEmail")
                    .append(" = '").append(escapeSqlQuotes(emailAddress)).append("'");
        } else {
            sb.append(" 1=1 ");
        }
        return sb.toString();
    }

    /**
     * Builds a scalar subquery usable as a projection column; for example ("count(*)", "Message",
     * "x=1", "_id", "n") gives "(SELECT count(*) FROM Message WHERE x=1 ORDER BY _id) AS n", and
     * because every argument is inserted verbatim, empty where or orderBy values leave malformed
     * SQL.
     */
    public static String buildJointProjection(String columnName,
            String tableName, String where, String orderBy, String alias) {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append("SELECT ").append(columnName).append(" FROM ")
                .append(tableName).append(" WHERE ").append(where)
                .append(" ORDER BY ").append(orderBy).append(") ").append("AS ")
                .append(alias);
        return sb.toString();
    }

    /**
     * 附件是否下载
     * 
     * @param att
     */
    public static boolean isAttachmentSaved(EmailContent.Attachment att) {
        // Only the SAVED UI state counts as saved; every other state, including in-progress
        // downloads, returns false, and a null att throws NullPointerException.
        boolean ret = false;
        // 3: saved state
        if (UIProvider.AttachmentState.SAVED == att.mUiState) {
            ret = true;
        }
        return ret;
    }

    /**
     * Exact membership test of the MIME type in the constant set of compressed types handled
     * in-app; showAttachment uses it to route such files to ZipViewerActivity.
     */
    public static boolean isHandleableCompressedFile(String mimeType) {
        return AttachmentContants.HANDLEABLE_ATTACHMENT_COMPRESSED_FILE_TYPES.contains(mimeType);
    }

    /**
     * Same exact membership test against the separate set of RAR types.
     */
    public static boolean isRarCompressedFile(String mimeType) {
        return AttachmentContants.HANDLEABLE_ATTACHMENT_RAR_FILE_TYPES.contains(mimeType);
    }

    /**
     * 选择已有账户来发送邮件
     * 
     * @param mContext
     * @return
     */

    public static Account selectComposeAccount(Context mContext) {
        // The dialog items are built from each account's email address in the same order as the
        // accounts array.
        final List<Account> lstAccount = new ArrayList<Account>();
        final Account[] accounts = AccountUtils.getAccounts(mContext);
        List<CharSequence> accountsList = new ArrayList<CharSequence>();

        for (Account account : accounts) {
            accountsList.add(account.getEmailAddress());
        }
        if (accountsList != null) {
            new AlertDialog.Builder(mContext).setTitle("选择发送账户")
                    .setItems(accountsList.toArray(new String[accountsList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the position of the tapped item, and because the items list
                            // was built in accounts order it indexes accounts directly.
                            lstAccount.add(accounts[which]);
                        }
                    }).show();

        }

        return (lstAccount == null || lstAccount.size() <= 0) ? null
                : lstAccount.get(0);

    }

    /**
     * Return whether the attachment stored at the given URI can be opened.
     *
     * @param context
     *            the context of the application
     * @param fileUri
     *            the uri of the file to check
     * @return true if the app can open the attachment without throwing a
     *         FileNotFoundException
     */
    public static boolean attachmentExists(Context context, Uri fileUri) {
        // Opening then closing a stream is the whole check: FileNotFoundException means false, any
        // RuntimeException (for example SecurityException from the provider) is logged and also
        // means false, and an IOException while closing is ignored.
        boolean exists = false;
        try {
            InputStream inStream = context.getContentResolver().openInputStream(
                    fileUri);
            try {
                inStream.close();
            } catch (IOException e) {
            }
            return true;
        } catch (FileNotFoundException e) {
        } catch (RuntimeException re) {
            LogUtils.w(Logging.LOG_TAG, "attachmentExists RuntimeException=" + re);
        }
        return exists;
    }

    /**
     * 获取附件的Md5值
     *
     * @param context
     *            : Context
     * @param fileUri
     *            : the uri of the file to check
     */
    public static String getAttachmentMd5(Context context, Uri fileUri,
            String strFileName) {
        // Opens the URI through the content resolver and hands the stream to MD5Util; any
        // exception yields an empty string, and the stream is closed in finally whether or not
        // hashing succeeded.
        InputStream inStream = null;
        try {
            ContentResolver cr = context.getContentResolver();
            inStream = cr.openInputStream(fileUri);
            return MD5Util.getMD5(inStream, strFileName);

        } catch (Exception e) {
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /***
     * 创建ObjectAnimator
     *
     * @param view
     * @param propertyName
     * @param mContext
     * @param values
     * @return
     */
    public static ObjectAnimator createObjectAnimator(View view,
            String propertyName, Context mContext, float... values) {
        // The duration comes from an integer resource and the interpolator is linear; values are
        // the float keyframes passed through to ObjectAnimator.ofFloat, so the caller still has to
        // start the animator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName,
                values);
        animator.setDuration(mContext.getResources().getInteger(
                R.integer.conv_item_view_cab_anim_duration));
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * 给搜索关键字中的SQL逃逸字符进行字符转义,添加"/"
     *
     * @param strSearchFilter
     * @return
     */
    public static String buildEscapeParam(String strSearchFilter) {
        // Puts '/' before every character, not only % and _, for example "a_%" becomes "/a/_/%";
        // with '/' declared as the LIKE escape character every character is then matched
        // literally, and a null filter throws NullPointerException.
        StringBuffer sbParam = new StringBuffer();
        char[] cSearchFilters = strSearchFilter.toCharArray();
        for (char cSearchFilter : cSearchFilters) {
            sbParam.append("/").append(cSearchFilter);
        }
        return sbParam.toString();
    }

    /**
     * 开始动画
     *
     * @param mContext
     * @param imageView
     * @param animId
     * @param filePath
     * @param nextTouchRightId
     */

    public static void startAnimation(Context mContext, final ImageView imageView,
            Integer animId, String filePath, final Integer nextTouchRightId) {
        // Loads the animation resource and starts it on imageView; the listener callbacks leave
        // the view unchanged when the animation ends.
        final Animation animation = AnimationUtils.loadAnimation(mContext,
                animId);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        imageView.startAnimation(animation);

    }

    /**
     * 开始动画
     *
     * @param mContext
     * @param imageView
     * @param animId
     * @param animationEndImageId
     */
    public static void startAnimation(Context mContext, final ImageView imageView,
            Integer animId, final Integer animationEndImageId) {
        // Loads the animation resource and starts it on imageView; the image resource is swapped
        // only in onAnimationEnd.
        final Animation animation = AnimationUtils.loadAnimation(mContext,
                animId);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Runs once the animation ends, replacing the image with animationEndImageId; the
                // Integer is unboxed here, so a null id throws NullPointerException at that point
                // rather than when the method is called.
                imageView.setImageResource(animationEndImageId);
            }
        });
        imageView.startAnimation(animation);
    }

    /**
     * 为View设置动画
     * @param view
     * @param anmi
     */
    public static void setCoverAnmi(View view, int anmi) {
        // A null view is a silent no-op; the animation is loaded with the view's own context, so
        // no separate context is needed.
        if (null == view) {
            return;
        }
        Animation alphaAnimation = AnimationUtils.loadAnimation(
                view.getContext(), anmi);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 根据Attachment 返回Id
     * @param attachment
     * @return
     */
    public static long getAttachmentId(Attachment attachment) {
        String contentUri = attachment.uri.toString();
        return Long.parseLong(contentUri.substring(contentUri
                .lastIndexOf(File.separator) + 1));
    }

    /**
     * Returns the attachment corresponding to the specified content uri.
     *
     * @param context
     *            the context of the application
     * @param contentUri
     *            the content uri of the requested attachment
     * @return the attachment if it exists, and null otherwise
     */
    public static EmailContent.Attachment getAttachmentByContentUri(Context context,
            String contentUri) {
        // Looks up the attachment row whose contentUri column equals the argument and restores the
        // first match; the result is null when context is null, no cursor comes back or no row
        // matches.
        EmailContent.Attachment att = null;
        if (context == null) {
            LogUtils.w(TAG, "Invalid context");
        } else {
            Cursor c = context.getContentResolver().query(
                    EmailContent.Attachment.CONTENT_URI, EmailContent.Attachment.CONTENT_PROJECTION,
                    "contentUri= ?",
                    new String[] { contentUri }, null);
            try {
                if (c != null && c.moveToFirst()) {
                    att = new EmailContent.Attachment();
                    att.restore(c);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return att;
    }

    /**
     * Retrieve the content URI for the given attachment.
     *
     * @param context
     *            app's context
     * @param att
     *            the attachment whose URI is being retrieved
     * @return the content uri of an attachment
     */
    public static Uri getAttachmentContentUri(Context context, Attachment att) {
        // getAttachmentId runs while the query arguments are built, outside the try block, so a
        // NumberFormatException from a malformed attachment URI reaches the caller instead of
        // being printed.
        Uri uri = null;
        if (context != null && att != null) {
            Cursor c = context.getContentResolver().query(
                    EmailContent.Attachment.CONTENT_URI,
                    new String[] { "contentUri" },
                    "_id = ?",
                    new String[] { String.valueOf(AttachmentUtils.getAttachmentId(att)) }, null);
            try {
                // The URI is read only when exactly one row matches; zero or several rows, or an
                // empty contentUri column, leave the result null.
                if (c != null && c.getCount() == 1) {
                    c.moveToFirst();
                    int idxUri = c
                            .getColumnIndex("contentUri");
                    String uriString = c.getString(idxUri);
                    if (!TextUtils.isEmpty(uriString)) {
                        uri = Uri.parse(uriString);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return uri;
    }

    public static String getAttachmentSnapshotPath(Context context,
            Attachment att) {
        // A null UI attachment or a missing database row both give null; otherwise the stored
        // snapshot path is returned, which may itself be null.
        if (null == att) {
            return null;
        }

        EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(context,
                AttachmentUtils.getAttachmentId(att));
        if (null == attachment) {
            LogUtils.w(TAG, "The attachment is missing!");
            return null;
        }

        return attachment.mSnapshotPath;
    }


    /**
     * Queries the provider's uifolder URI for the mailbox key and builds a Folder from the first
     * row; null when the cursor is null or empty, and the cursor is closed either way.
     */
    public static Folder getFolder(Context mContext, long attMailboxKey) {
        Folder folder = null;
        final Cursor folderCursor = mContext.getContentResolver().query(
                EmailProvider.uiUri("uifolder", attMailboxKey),
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        if (folderCursor != null) {
            try {
                if (folderCursor.moveToFirst()) {
                    folder = new Folder(folderCursor);
                }
            } finally {
                folderCursor.close();
            }
        }
        return folder;
    }

    /**
     * Same pattern as getFolder, using the uiaccount URI and building an Account from the first
     * row.
     */
    public static Account getAccount(Context mContext, long attAccountKey) {
        Account account = null;
        final Cursor accountCursor = mContext.getContentResolver().query(
                EmailProvider.uiUri("uiaccount", attAccountKey),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        if (accountCursor != null) {
            try {
                if (accountCursor.moveToFirst()) {
                    account = new Account(accountCursor);
                }
            } finally {
                accountCursor.close();
            }
        }

        return account;
    }


    /**
     * Adds the message key as a query parameter to the folder's conversation-list URI and builds
     * the view intent from the first row returned; folder must be non-null, and an empty result
     * gives a null intent.
     */
    public static Intent getViewConversationIntent(Context mContext, Folder folder, Integer attMessageKey, Account account) {
        Intent intent = null;
        Uri.Builder uriBuilder = folder.conversationListUri.buildUpon();
        uriBuilder.appendQueryParameter("messageKey",
                String.valueOf(attMessageKey));
        final Cursor cursor = mContext.getContentResolver().query(
                uriBuilder.build(),
                UIProvider.CONVERSATION_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    intent = NotificationUtils.createViewConversationIntent(
                            mContext, account, folder, cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return intent;
    }

    /**
     * Runs the same messageKey-filtered conversation query as getViewConversationIntent but
     * returns the first row as a Conversation object, or null when nothing matches.
     */
    public static Conversation getViewConversation(Context mContext, Folder folder, Integer attMessageKey, Account account) {
        Conversation conversation = null;
        Uri.Builder uriBuilder = folder.conversationListUri.buildUpon();
        uriBuilder.appendQueryParameter("messageKey",
                String.valueOf(attMessageKey));
        final Cursor cursor = mContext.getContentResolver().query(
                uriBuilder.build(),
                UIProvider.CONVERSATION_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    conversation = new Conversation(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return conversation;
    }

    public static boolean hasUnloadedInlineImage(String bodyHtml) {
        // The pattern finds an img tag whose src starts with "cid:"; (?-i) switches
        // case-insensitivity off only after the scheme letters, so src="CID:abc" in an <IMG ...>
        // tag matches, while a single-quoted src='cid:abc' does not.
        return !TextUtils.isEmpty(bodyHtml) && Pattern.compile(
                "<img[^>]*src=\"cid(?-i):([^\"]*)\"", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE)
                .matcher(bodyHtml).find();
    }

    /**
     * 正文内加载出来的静态图片
     * @param text
     * @param context
     * @return Map<String content_uri,Attachment>
     */
    public static Map<String, EmailContent.Attachment> getInlineImage(String text, Context context) {
        // Matches img src values using the android.resource, content or file scheme, with only the
        // scheme letters matched case-insensitively; group 1 is the whole URI.
        Pattern p = Pattern
                .compile(
                        "<img[^>]*src=\"((android[.]resource|content|file)(?-i):[^\"]*)\"",
                        Pattern.CASE_INSENSITIVE);
        Matcher match = p.matcher(text);
        EmailContent.Attachment att = null;
        Map<String, EmailContent.Attachment> mapInlineImage = new HashMap<String, EmailContent.Attachment>();
        while (match.find()) {
            String contentUri = match.group(1);
            // Each found URI is looked up as an inline attachment (contentId not null); a URI that
            // appears twice is queried twice and its map entry is overwritten with the same row,
            // and URIs without a matching row are left out of the map.
            Cursor c = context.getContentResolver().query(
                    EmailContent.Attachment.CONTENT_URI, EmailContent.Attachment.CONTENT_PROJECTION,
                    "contentUri= ? and contentId is not null ",
                    new String[] { contentUri }, null);
            att = new EmailContent.Attachment();
            try {
                if (c != null && c.moveToFirst()) {
                    att.restore(c);
                    mapInlineImage.put(contentUri, att);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return mapInlineImage;
    }

    /**
     * 获取以RAW结尾的内部附件content URI的绝对路径，若非该URI格式，将传进来的URI的Uri.toString()返回
     * @param context
     * @param uri
     * @return file://*** content://xxx
     */
    public static String getAbsolutePathFromInternalUri(Context context, Uri uri) {

        String finalPath = null;

        if (uri != null) {
            String uriString = uri.toString();
            if (uriString.trim().startsWith("content://")
                    && uriString.trim().endsWith("RAW")) {
                StringBuffer sb = new StringBuffer("file://");
                List<String> segmentsList = uri.getPathSegments();
                int size = segmentsList.size();
                String accountId = segmentsList.get(size - 3);
                String attId = segmentsList.get(size - 2);
                String path = AttachmentManagerUtilities
                        .getMappedAppStorageDirectoryPerAccount(context,
                                accountId + ".db_att")
                        .getAbsolutePath();
                finalPath = sb.append(path).append(File.separator)
                        .append(attId).toString();
            } else {
                LogUtils.d(TAG,
                        "this uri is not an internal uri : %s", uriString);
                finalPath = uri.toString();
            }
        }

        return finalPath;

    }

    /**
     * 把一个存在Internal memory中的附件文件搬移到SDcard中,
     * 完成后修改附件provider中的destination字段为1并更新contentUri
     *
     * @param context
     * @param attachment
     * @return file:// 格式新路径
     */
    public static String moveAttachmentToExternal(Context context,
            Attachment attachment) {
        // An attachment already stored externally is left alone and null is returned, so callers
        // cannot tell this case from a failed move by the return value.
        if (attachment.isSavedToExternal()) {
            // The attachment is already safe so ignore the call
            LogUtils.d(
                    TAG,
                    "the call was not to save to sd or already saved to sd, just bail out: %s",
                    attachment.contentUri.toString());
            return null;
        }
        Uri oldAttUri = attachment.contentUri;
        String oldFilePath = AttachmentUtils.getAbsolutePathFromInternalUri(
                context, attachment.contentUri).substring(7);
        LogUtils.d(TAG, "oldFilePath %s", oldFilePath);
        // Set the destination now, so we don't have to do this again
        attachment.destination = UIProvider.AttachmentDestination.EXTERNAL;
        // Create the new unique file on the external storage and handle
        // failures

        File uniqueFile = AttachmentUtilities.createUniqueAttachmentFilename(
                AttachmentUtilities.getAttachmentDirectoryExternal(),
                attachment.getName());
        // A null from the unique-name helper means no target file could be chosen in the external
        // attachment directory, so nothing has been copied or deleted yet.
        if (uniqueFile == null) {
            LogUtils.e(TAG,
                    "Cannot create unique external file for file %s",
                    oldFilePath);
            return null;
        }
        String newFilePath = uniqueFile.getAbsolutePath();
        LogUtils.d(TAG, "newFilePath %s", newFilePath);
        // Try to open everything
        InputStream in = null;
        OutputStream out = null;
        String completeFilePath = null;
        try {

            try {
                // Only the file name is URL-encoded, and '+' is turned into %20 because URLEncoder
                // uses form encoding; for example "my report.pdf" becomes "my%20report.pdf" while
                // the parent path stays raw.
                completeFilePath = "file://" + uniqueFile.getParent()
                        + File.separator
                        + URLEncoder.encode(uniqueFile.getName(), "UTF-8")
                                .replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch falls back
                // to the unencoded absolute path only if encoding still fails.
                completeFilePath = "file://" + newFilePath;
                LogUtils.e(TAG, "UnsupportedEncodingException %s",
                        newFilePath);
            }
            // If the internal file cannot be opened the method returns null before anything is
            // written, and the finally block below still runs.
            try {
                in = new FileInputStream(oldFilePath);
            } catch (FileNotFoundException e) {
                LogUtils.e(TAG, "File not found for file %s", oldFilePath);
                return null;
            }
            try {
                out = new FileOutputStream(newFilePath);
            } catch (FileNotFoundException e) {
                LogUtils.e(TAG, "File not found for file %s", newFilePath);
                return null;
            }
            // Copy the attachment data and fix up the content size
            try {
                // The timer starts just before copying, so READ_TIMEOUT limits the copy itself,
                // not the file opening above.
                long now = SystemClock.elapsedRealtime();
                byte[] data = new byte[BUFFER_SIZE];
                int size = 0;
                int len = 0;
                while ((len = in.read(data)) != -1) {
                    out.write(data, 0, len);
                    size += len;
                    // Checked after each chunk, so a single blocking read that exceeds the hour is
                    // only detected once it returns.
                    if (SystemClock.elapsedRealtime() - now > READ_TIMEOUT) {
                        throw new IOException("Timed out copying attachment.");
                    }
                }
                LogUtils.d(TAG, "contentUri before parse %s",
                        attachment.contentUri);
                // The in-memory content URI is switched to the new file only after every byte has
                // been copied without an IOException.
                attachment.contentUri = Uri.parse(completeFilePath);
                LogUtils.d(TAG, "contentUri afters parse %s",
                        attachment.contentUri);
                // Send to media scanner
                Intent intent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.parse(completeFilePath));
                context.sendBroadcast(intent);
                // Clean up
                new File(oldFilePath).delete();
            } catch (IOException e) {
                LogUtils.e(TAG, e, "Cannot write to file %s", newFilePath);
                // On a failed or timed-out copy the partial external file is removed and null is
                // returned, while the internal original stays in place.
                new File(newFilePath).delete();
                return null;
            }
        } finally {
            // Both streams are closed here even on the early returns above, and errors while
            // closing are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        // Update the attachment
        ContentValues cv = new ContentValues();
        // The provider row is marked external and given the encoded file URI; the row id is the
        // second-to-last segment of the original URI, the same segment used as the file name, so
        // [..., "3", "17", "RAW"] updates row 17.
        cv.put("uiDestination", UIProvider.AttachmentDestination.EXTERNAL);
        cv.put("contentUri", completeFilePath);
        List<String> segmentsList = oldAttUri.getPathSegments();
        String attId = segmentsList.get(segmentsList.size() - 2);
        context.getContentResolver().update(
                ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI,
                        Long.parseLong(attId)), cv, null, null);
        // Notifies observers of the new file URI rather than the attachment row URI.
        context.getContentResolver().notifyChange(
                Uri.parse(completeFilePath), null, false);
        return completeFilePath;
    }

    /**
     * 把一个存在Internal memory中的附件文件搬移到SDcard中,
     * 完成后修改附件provider中的destination字段为1并更新contentUri
     *
     * @param context
     * @param attachment
     * @return file://* 格式新路径
     */
    public static String moveAttachmentToExternal(Context context,
            EmailContent.Attachment attachment) {
        // Converts the database attachment into a UI attachment and reuses the overload above; a
        // failed conversion gives null, just like a failed move.
        Attachment uiAtt = com.velberia.mail.utils.AttachmentUtils
                .convertAttachmentToUiAttachment(attachment);

        if (uiAtt != null) {
            return moveAttachmentToExternal(context, uiAtt);
        }
        return null;
    }

    public static boolean isSDCardExist() {
        // Only the mounted state counts, so read-only or unmounted media report false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getInternalMemoryPath() {
        return Environment.getDataDirectory().getPath();
    }

    public static String getExternalMemoryPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getSDCard2MemoryPath() {
        // A fixed mount path for a second card; if it does not exist getStatFs returns null and
        // the size reads as 0.
        return "/mnt/sdcard1";
    }

    /**
     * The StatFs constructor throws for a path it cannot stat; that is printed and null is
     * returned, which both calculators turn into 0.
     */
    public static StatFs getStatFs(String path) {
        StatFs fs = null;
        try {
            fs = new StatFs(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fs;
    }

    /**
     * Divides the block size by 1048576 before multiplying, so the work stays in float; for
     * example 256000 free blocks of 4096 bytes give 256000 * 0.00390625 = 1000 MB.
     */
    public static float calculateSizeInMB(StatFs stat) {
        return stat != null ? stat.getAvailableBlocks()
                * (stat.getBlockSize() / UNIT_BYTES_CONVERT_2_MB) : 0;
    }

    /**
     * Multiplying by 1.0f first makes the product float, so it cannot overflow int: 1,000,000
     * blocks of 4096 bytes is about 4.096e9, beyond int range, yet still representable, though
     * float keeps only about seven significant digits.
     */
    public static float calculateSizeInByte(StatFs stat) {
        return stat != null ? 1.0f * stat.getAvailableBlocks()
                * stat.getBlockSize() : 0;
    }

    public static enum SIZE_UNIT {
        BYTE, MB
    };

    /**
     * Any unit other than BYTE is treated as MB, and a null unit throws NullPointerException from
     * equals.
     */
    public static float getAvailableInternalMemorySize(SIZE_UNIT unit) {
        String path = getInternalMemoryPath();
        StatFs stat = getStatFs(path);
        return unit.equals(SIZE_UNIT.BYTE) ? calculateSizeInByte(stat)
                : calculateSizeInMB(stat);
    }

    public static float getAvailableExternalMemorySize(SIZE_UNIT unit) {
        float f;
        // When external storage is not mounted the result is 0 in either unit, so the eligibility
        // check below fails for any positive requirement.
        if (!isSDCardExist()) {
            LogUtils.e(TAG, "sdcard is not exist");
            f = 0;
        } else {
            String path = getExternalMemoryPath();
            StatFs stat = getStatFs(path);
            f = unit.equals(SIZE_UNIT.BYTE) ? calculateSizeInByte(stat)
                    : calculateSizeInMB(stat);
        }
        return f;
    }

    public static float getAvailableSDCard2MemorySize(SIZE_UNIT unit) {
        String path = getSDCard2MemoryPath();
        StatFs stat = getStatFs(path);
        // Same unit choice as the other two size getters; a missing second card ends as 0 through
        // the null StatFs.
        return unit.equals(SIZE_UNIT.BYTE) ? calculateSizeInByte(stat)
                : calculateSizeInMB(stat);
    }

    /**
     * Check whether the sdcard is eligible to store the attachment.
     *
     * @param attSize
     *            the size of the attachment, -1 if the size is unknown
     * @return true if eligible, false if ineligible.
     */
    public static boolean isEligibleForDownloadExternal(long attSize) {
        boolean eligible = false;
        float sdSize = getAvailableExternalMemorySize(SIZE_UNIT.BYTE);
        LogUtils.i(TAG, "SD card size:%f bytes, target size:%d", sdSize,
                attSize);
        // The requirement is the attachment size, or DISK_MIN_FREE_SIZE (1024 bytes) when the size
        // is negative; for example size -1 with 800 bytes free is ineligible, while size 0 is
        // eligible with any free space, and the long is widened to float for the comparison.
        if (sdSize < (attSize < 0 ? DISK_MIN_FREE_SIZE : attSize)) {
            LogUtils.i(TAG, "Ineligible for downloading to external");
        } else {
            eligible = true;
        }
        return eligible;
    }

    public static boolean isEligibleForDownloadInternal(long attSize) {
        boolean eligible = false;
        float sdSize = getAvailableInternalMemorySize(SIZE_UNIT.BYTE);
        LogUtils.i(TAG, "Internal Memory size:%f bytes, target size:%d",
                sdSize, attSize);
        // Same rule as the external check but measured on the data partition returned by
        // getInternalMemoryPath.
        if (sdSize < (attSize < 0 ? DISK_MIN_FREE_SIZE : attSize)) {
            LogUtils.i(TAG, "Ineligible for downloading internal");
        } else {
            eligible = true;
        }
        return eligible;
    }

    public static void sendNotification(Context context, String title,
            String specific) {

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT means each call cancels the previous pending
        // intent and installs a new two-activity stack from makeIntentStack.
        final PendingIntent pi = PendingIntent.getActivities(context, 0,
                makeIntentStack(context),
                PendingIntent.FLAG_CANCEL_CURRENT);
        @SuppressWarnings("deprecation")
        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true).setContentTitle(title)
                .setContentText(specific).setContentIntent(pi)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis()).build();
        // These field writes after build() override the builder's values: the small icon becomes a
        // different drawable, the ticker shows the title, and LED color and on/off timing are set
        // to yellow at 500 ms each.
        notification.icon = R.drawable.lenovo_login_logo;
        notification.tickerText = title;
        notification.ledARGB = Color.YELLOW;
        notification.ledOnMS = 500;
        notification.ledOffMS = 500;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notification id is the hash of the text, so two calls with the same text replace one
        // notification instead of stacking, and a null text throws NullPointerException.
        nm.notify(specific.hashCode(), notification);

    }

    /**
     * The first intent restarts the main mail activity as the root of a new task and the second
     * opens the attachment manager on top, so pressing back from the manager returns to mail.
     */
    private static Intent[] makeIntentStack(Context context) {
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context,
                MailActivityEmail.class));
        intents[1] = new Intent(context, AttachmentManagerActivity.class);
        return intents;
    }

    public static void sendMail(long accountId, Context context) {
        // Troll for outbox
        long outboxId = Mailbox.findMailboxOfType(context, accountId,
                Mailbox.TYPE_OUTBOX);
        // With no outbox for the account nothing is requested; otherwise the method issues a query
        // on that mailbox's uirefresh URI and reads nothing from the result.
        if (outboxId != Mailbox.NO_MAILBOX) {
            Uri refreshUri = Uri.parse(EmailContent.CONTENT_URI
                    + "/uirefresh/" + outboxId);
            context.getContentResolver().query(refreshUri, null, null, null,
                    null);
        }
    }

    public static void buildNetWorkAlertDialog(final Context mContext) {
        final AnswerDialog dialog = new AnswerDialog(mContext);
        // The dialog is shown first and then given its title and buttons; the positive button
        // opens the system settings screen and both buttons dismiss the dialog.
        dialog.show();
        dialog.setTitleText(R.string.net_check_title);
        dialog.setPositiveButton(R.string.set_network, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void highlightFilterString(Context context,
            SpannableStringBuilder sbSpan, String strs, String strSearchFilter) {
        // Starting at -1 and pre-incrementing makes the first search begin at 0 and each later one
        // begin just after the previous match start, so overlapping matches are all highlighted:
        // "aaa" with filter "aa" gets spans at 0 and 1.
        int iStart = -1;
        while (true) {
            // indexOf of an empty string returns the start position, never -1, so the length check
            // is what stops an empty filter from looping forever; both strings are lower-cased so
            // the match ignores case.
            if ((iStart = strs.toLowerCase().indexOf(
                    strSearchFilter.toLowerCase(), ++iStart)) == -1
                    || strSearchFilter.length() == 0) {
                break;
            }
            sbSpan.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.hight_light_key_color)), iStart,
                    iStart + strSearchFilter.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void highlightFilterString(Context context, Spannable sbSpan,
            String strs, String strSearchFilter, boolean charCase) {
        // Returns without highlighting when either string is empty; charCase true lower-cases both
        // sides so the match ignores case, while false compares them exactly.
        if (TextUtils.isEmpty(strs)) {
            return;
        }
        if (TextUtils.isEmpty(strSearchFilter)) {
            return;
        }
        String stsNew, strSearchFilterNew;
        if (charCase) {
            stsNew = strs.toLowerCase();
            strSearchFilterNew = strSearchFilter.toLowerCase();
        } else {
            stsNew = strs;
            strSearchFilterNew = strSearchFilter;
        }

        if (TextUtils.isEmpty(stsNew)) {
            return;
        }
        if (TextUtils.isEmpty(strSearchFilterNew)) {
            return;
        }

        int iStart = -1;
        while (true) {
            // Matches starting after index 30 are not highlighted: a match at 30 gets a span, a
            // match starting at 31 ends the loop; overlapping matches are found as in the overload
            // above.
            if ((iStart = stsNew.indexOf(strSearchFilterNew, ++iStart)) == -1
                    || iStart > 30) {
                break;
            }
            sbSpan.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.hight_light_key_color)), iStart,
                    iStart + strSearchFilterNew.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Case-insensitive containment test done by lower-casing both sides; either argument being
     * null throws NullPointerException.
     */
    public static boolean isContains(String src, String obj) {
        String x = src.toLowerCase();
        String y = obj.toLowerCase();
        return x.contains(y);
    }

    public static int adjustProgress(int iProgress) {
        // Caps progress at 98, for example 100 gives 98 and 50 stays 50; negative values pass
        // through unchanged.
        return iProgress > 98 ? 98 : iProgress;
    }

    public static String adjustFilePath(String filePath) {
        // Convert backslashes to forward slashes
        return filePath.replaceAll("\\\\", "/");
    }

    public static boolean stringNotEqual(String a, String b) {
        // Treats null as the empty string, so null and "" count as equal and return false, two
        // nulls return false, and "a" against null returns true.
        return !(a == null && b == null) && !((a == null ? "" : a).equals(b == null ? "" : b));
    }

    public static String saveBitmap(Bitmap mBitmap, String bitmapName) {
        // The file goes in the snapshot directory named after bitmapName with a .jpeg suffix, so
        // saving the same name again overwrites the earlier file.
        File f = new File(getAttachmentSnapshotStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + bitmapName
                + ".jpeg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // JPEG quality 20 keeps snapshot files small at a visible cost in image quality.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "ERROR : saving bitmap failed, file not found, bitmap:%s", bitmapName);
            f = null;
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.e(TAG, "ERROR : saving bitmap failed, IO exception, bitmap:%s", bitmapName);
            f = null;
            e.printStackTrace();
        } finally {
            // The return inside finally gives the absolute path when writing worked; each catch
            // block clears f first, so a failure falls through to the null return below.
            if (f != null) {
                return f.getAbsolutePath();
            }
        }
        return null;

    }

    public static File getAttachmentSnapshotStorageDirectory() {
        // The snapshot directory is the ".thumbnails" folder inside the external attachment
        // directory; the leading dot marks it hidden by Unix naming convention.
        return AttachmentManagerUtilities.buildFile(new File(
                AttachmentUtilities.getAttachmentDirectoryExternal()
                        .getAbsolutePath()
                        + File.separator
                        + ".thumbnails")
                .getAbsolutePath(), true);// 如果文件夹不存在则创建
    }

    public static String getFileNameUnknown(String filename) {
        // Substitutes the literal "Unknown" only for null; an empty name is returned unchanged.
        return filename == null ? "Unknown"
                : filename;
    }

    /**
     * 下载内联图片
     *
     * @param mContext
     *            : 上下文
     * @param messageId
     *            : 邮件Id
     * @param bodyHtml
     *            : 邮件正文HTML
     */
    public static void downloadInlineImage(Context mContext, Long messageId,
            String bodyHtml) {
        // Does nothing unless the body holds at least one cid image; with no active network,
        // reported as -1, it shows the network dialog and starts no downloads.
        if (!AttachmentUtils.hasUnloadedInlineImage(bodyHtml)) {
            return;
        }
        int networkType = EmailConnectivityManager
                .getActiveNetworkType(mContext);
        // Group 1 captures the text after "cid:", so src="cid:part1@host" passes "part1@host" to
        // the download service as the contentId extra despite the local variable's name.
        Pattern p = Pattern.compile("<img[^>]*src=\"cid(?-i):([^\"]*)\"",
                Pattern.CASE_INSENSITIVE);
        Matcher match = p.matcher(bodyHtml);
        if (networkType == -1) {
            AttachmentUtils.buildNetWorkAlertDialog(mContext);
            return;
        }
        while (match.find()) {
            String contentUri = match.group(1);
            // Connectivity is re-checked before each image, so if the network drops mid-loop the
            // dialog is shown and the remaining images are not requested.
            networkType = EmailConnectivityManager
                    .getActiveNetworkType(mContext);
            if (networkType == -1) {
                AttachmentUtils.buildNetWorkAlertDialog(mContext);
                return;
            }
            AttachmentUtils.startDownloadService(mContext, contentUri,
                    messageId);
        }
    }

    public static void startDownloadService(Context mContext, String src,
            Long messageId) {
        Intent intent = new Intent(mContext, AttachmentDownloadService.class);
        // The message id is stored as a String extra, so a null messageId is sent as the text null
        // and the receiver has to read it as a string.
        intent.putExtra("messageKey", String.valueOf(messageId));
        intent.putExtra("contentId", src);
        mContext.startService(intent);
    }

    public static void showAttachment(Context context, EmailContent.Attachment attachment) {
        // The attachment is opened only when it has a content URI that can actually be opened;
        // otherwise the call silently does nothing, and a null attachment throws
        // NullPointerException.
        if (context != null
                && attachment.getContentUri() != null
                && AttachmentUtils.attachmentExists(context,
                        Uri.parse(attachment.getContentUri()))) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // Grants the viewer read access to the content URI and lets the task be cleared back
            // to this point when it is relaunched from home.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // Compressed types handled in-app go to ZipViewerActivity with just the attachment row
            // id; that path uses startActivity, so a plain Context works for it.
            if (isHandleableCompressedFile(attachment.getMimeType())) {
                intent.setClass(context, ZipViewerActivity.class);
                intent.putExtra("attachmentId",
                        attachment.mId);
                context.startActivity(intent);
            } else {
                // Office documents are pinned to the installed WPS package when one is found and
                // tagged with this app's package name; with none found the intent stays open to
                // any viewer.
                if (AttachmentUtilities.isWPSOfficeDocument(
                        attachment.getMimeType(), attachment.getContentUri())) {
                    String wpsOfficeApp = AttachmentUtilities
                            .getWpsOfficeAppPackageName(context);
                    if (!TextUtils.isEmpty(wpsOfficeApp)) {
                        intent.setPackage(wpsOfficeApp);
                        intent.putExtra("frompackage",
                                context.getPackageName());
                    }
                }
                // This branch casts context to Activity to start the viewer for a result with
                // request code Integer.MAX_VALUE, so a non-Activity context throws
                // ClassCastException here.
                Utils.setIntentDataAndTypeAndNormalize(intent,
                        Uri.parse(attachment.getContentUri()),
                        attachment.getMimeType());
                ((Activity) context).startActivityForResult(intent,
                        Integer.MAX_VALUE);
            }
        }
    }

    public static EmailContent.Attachment getAttachmentByContentIdAndMessageId(
            Context context, String contentId, long messageId) {
        EmailContent.Attachment att = null;
        if (context == null) {
            LogUtils.w(TAG, "Invalid context");
        } else {
            // Matches on both contentId and messageKey, since the same contentId can appear in
            // different messages; the first matching row is restored, or null is returned.
            Cursor c = context.getContentResolver()
                    .query(EmailContent.Attachment.CONTENT_URI,
                            EmailContent.Attachment.CONTENT_PROJECTION,
                            "contentId= ? AND messageKey = ? ",
                            new String[] { contentId,
                                    String.valueOf(messageId) }, null);
            try {
                if (c != null && c.moveToFirst()) {
                    att = new EmailContent.Attachment();
                    att.restore(c);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return att;
    }

    /**
     * Get all the attachments that belong to this message with the given id.
     * The context isn't synchronized because we only read.
     * @param context : the app's Context
     * @param messageId : the Message's id from the local database
     * @return a list of all matching {@link EmailContent.Attachment}s; null if the context
     *         is invalid.
     */
    public static ArrayList<EmailContent.Attachment> getAttachmentsByMessageId(
            Context context, long messageId) {
        // Returns null only for a null context; a null cursor or no matching rows give an empty
        // list, and rows are restored in the order the provider returns them.
        ArrayList<EmailContent.Attachment> list = null;
        if (context == null) {
            LogUtils.w(TAG, "An invalid context");
        } else {
            ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
            Cursor c = context.getContentResolver().query(
                    EmailContent.Attachment.CONTENT_URI, EmailContent.Attachment.CONTENT_PROJECTION,
                    "messageKey = ?",
                    new String[] { String.valueOf(messageId) }, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        EmailContent.Attachment att = new EmailContent.Attachment();
                        att.restore(c);
                        attachments.add(att);
                    }
                } finally {
                    c.close();
                }
            }
            list = attachments;
        }
        return list;
    }

    /**
     * 更新Email源(restoreMessageWithId获取的是源类型 {@link com.velberia.email.provider.EmailProvider}
     * 里的附件属性,这里要赋值成真正附件类型 {@link EmailContent.Attachment}. The content provider should determine
     * if the contentId has changed or not, and update the database if required.<br>
     * @param message : If the message has changed it's attachments update them with the contentUri
     * @param context : app's context
     * @param savedAttachments : list of all attachments that belong to that message
     */
    public static void updateAttachments(EmailContent.Message message, Context context,
            ArrayList<EmailContent.Attachment> savedAttachments) {
        // Each attachment is reconciled against the cid references found in the message HTML, and
        // any changed attachment is written back through saveOrUpdate right away.
        if (message == null || message.mHtml == null || context == null) {
            LogUtils.w(TAG, "message or its HTML content is null");
        } else {
            // The cid list is taken from the HTML before the loop, so TIFF tags removed below do
            // not change it.
            ArrayList<String> allCids = Utilities.getAllCids(message.mHtml);
            // When no list is supplied the attachments are loaded from the database by message id.
            if (savedAttachments == null) {
                savedAttachments = getAttachmentsByMessageId(context,
                        message.mId);
            }
            if (savedAttachments == null) {
                LogUtils.w(TAG, "can't find any attachment belong to the message: "
                        + message.mId);
            } else {
                for (EmailContent.Attachment attachment : savedAttachments) {
                    // Inline TIFF images are removed from the body and turned into ordinary
                    // attachments; with contentId cleared, the checks below skip them and they
                    // only set the message attachment flag.
                    if (attachment.getMimeType().equals(
                            "image/tiff")) {
                        // Remove inline TIFF images from the body and treat
                        // them as normal attachments
                        message.mHtml = AttachmentUtilities.removeImgTag(
                                message.mHtml, attachment.mContentId);
                        attachment.mContentId = null;
                        attachment.saveOrUpdate(context, attachment.toContentValues());
                    }
                    if (!TextUtils.isEmpty(attachment.mContentId)) {
                        // An inline attachment whose cid no longer appears in the HTML is turned
                        // into a regular attachment with an external destination.
                        if (!allCids.contains(attachment.mContentId)) {
                            // Anything that hasn't been loaded by now probably
                            // got deleted, so
                            // remove it.
                            attachment.mContentId = null;
                            attachment.mUiDestination = UIProvider.AttachmentDestination.EXTERNAL;
                            attachment.saveOrUpdate(context, attachment.toContentValues());
                        } else if (attachment.mFlags == 0
                                && Mailbox.isType(context, message.mMailboxKey,
                                        Mailbox.TYPE_SENT)) {
                            // FLAG_DOWNLOADED_FULL=2
                            attachment.mFlags = 2;
                            attachment.saveOrUpdate(context, attachment.toContentValues());
                        }
                    }
                    // update the attachment flag below
                    if (attachment.mContentId == null) {
                        message.mFlagAttachment = true;
                    }
                }
                // Attach the updated attachment list to the message
                message.mAttachments = savedAttachments;
            }
        }
    }
}
