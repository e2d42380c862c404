/*
 * Stores and serves email contacts for an Android content provider, mapping URIs on the email
 * provider's authority to the SQLite tables contact_table, nick_table and crowdsourcing and to the
 * view view_contact_nick. It runs query, insert, update and delete against the database given to
 * the constructor. The static init methods must run first: init(Context) builds the authority and
 * URIs, and init(UriMatcher) registers the path codes that the four CRUD methods switch on.
 * Contact writes mark rows dirty, rebuild nick_table search keys through refreshNickName, notify
 * CONTENT_URI and, for local callers, start a cloud push. Queries can add the device phone book's
 * email contacts, tagged with the account "PB", as in-memory rows shaped like the contact
 * projection.
 */
package com.velberia.email.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.service.ContactSyncCloudService;
import com.velberia.emailcommon.mail.Address;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.HanZiToPinYin;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactProvider {

    private SQLiteDatabase mDatabase;

    private Context mContext;
    /**
     * AUTHORITY and all the URIs stay null until init(Context) copies EmailContent.AUTHORITY, so
     * contact paths share the email provider's authority.
     */
    public static String AUTHORITY;
    public static Uri CONTENT_SQL;
    public static Uri CONTENT_URI;
    public static Uri COMBINATION_CONTACT_URI;
    public static Uri CONTENT_NICK_URI;
    public static Uri CROWDSOURCING_URI;
    public static Uri CONTENT_CONTACT_MAP_URI;

    /**
     * Codes returned by uriMatcher for each registered path. They must differ from one another and
     * from any other code in the same UriMatcher, or a switch below would take the wrong branch.
     */
    public static final int COMBINATION_ID = 49152;
    public static final int CONTACT_ID = 49153;
    public static final int NICK_ID = 49155;
    public static final int CROWDSOURCING_ID = 49156;
    public static final int SQL_ID = 49157;
    public static final int CONTACT_BY_ACCOUNT_ID = 49154;

    private static UriMatcher uriMatcher;
    private static final String CONTACT = "contact";
    private static final String NICK = "nick";
    private static final String CROWDSOURCING = "crowdsourcing";
    private static final String COMBINATION = "contact/combination";
    private static final String SQL = "sql";
    private static final String ACCOUNT = "contact_account";
    private static final String MARK = " by hua";
    private static final String TAG = "ContactProvider";
    private static final boolean DEBUG = false;
    public static final String FILTER = "filter";
    public static final String QUERY_PARAM_EMAIL = "email";
    /**
     * Query parameter name. When its value is true, insert and update leave the dirty flag as
     * given and skip the upload to the cloud.
     */
    public static final String CALLER_IS_FROM_CLOUD = "caller_is_from_cloud";
    /**
     * Query parameter for the SQL path. "true" appends phone-book rows even when myemail is set,
     * and "false" never appends them.
     */
    public static final String INCLUDE_PB = "includepb";



    /**
     * Put in the myemail column of every phone-book row. A myemail parameter equal to it makes the
     * SQL path return only phone-book rows.
     */
    public static final String PB_ACCOUNT = "PB";
    private ContactDBHelper dbHelper = null;
    private ContentResolver resolver = null;



    public interface Views {
        public static final String CONTACT_NICK = "view_contact_nick";
    }

    /**
     * Columns read from ContactsContract email data rows. Their order must match INDEX_ID through
     * INDEX_SORT below.
     */
    private static final String[] PHONE_BOOK_PROJECTION = new String[]{
        "contact_id",
        "display_name",
        "data1",
        "sort_key",
    };

    static final int INDEX_ID = 0;
    static final int INDEX_NAME = 1;
    static final int INDEX_ADDRESS = 2;
    static final int INDEX_SORT = 3;

    public static String uiUriString(String name, long id) {
        StringBuilder sb = new StringBuilder("content://");
        sb.append(AUTHORITY);
        sb.append("/");
        sb.append(name);
        sb.append((id == -1) ? "" : "/" + id);
        return sb.toString();
    }

    public static Uri uiUri(String name, long id) {
        return Uri.parse(uiUriString(name, id));
    }

    /**
     * Builds AUTHORITY and the URIs on EmailContent's authority, once; the callers that only read
     * the URIs (the Application, ContactSyncCloudService) call this one.
     */
    public static void init(Context context) {
        // Only the first call, made while AUTHORITY is null, builds the URIs. Later calls keep the
        // values already set.
        if (AUTHORITY == null) {
            // EmailContent is initialised here if its authority is not yet set, so AUTHORITY takes
            // the email provider's authority.
            if (EmailContent.AUTHORITY == null) {
                EmailContent.init(context);
            }
            AUTHORITY = EmailContent.AUTHORITY;
            CONTENT_SQL = Uri.parse("content://" + AUTHORITY + "/" + SQL);
            CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONTACT);
            COMBINATION_CONTACT_URI = Uri.parse("content://" + AUTHORITY + "/" + COMBINATION);
            CONTENT_NICK_URI = Uri.parse("content://" + AUTHORITY + "/" + NICK);
            CROWDSOURCING_URI = Uri.parse("content://" + AUTHORITY + "/" + CROWDSOURCING);
            CONTENT_CONTACT_MAP_URI = Uri.parse("content://" + AUTHORITY + "/" + ACCOUNT);
        }
    }

    /**
     * Only the first call sets the matcher. Later calls do nothing, even with a different
     * matcher. Every other method depends on this having run, since uriMatcher is assigned only
     * here.
     */
    public static void init(UriMatcher uriMatch) {
        if (uriMatcher == null) {
            // AUTHORITY must be set before addURI runs. The null context reaches EmailContent.init
            // only if EmailContent.AUTHORITY is still null.
            init((Context) null);
            uriMatcher = uriMatch;
            uriMatcher.addURI(AUTHORITY, CONTACT, CONTACT_ID);
            uriMatcher.addURI(AUTHORITY, NICK, NICK_ID);
            uriMatcher.addURI(AUTHORITY, SQL, SQL_ID);
            // "#" matches one numeric segment. query reads it back with getLastPathSegment as the
            // Account _id.
            uriMatcher.addURI(AUTHORITY, ACCOUNT + "/#", CONTACT_BY_ACCOUNT_ID);
            uriMatcher.addURI(AUTHORITY, COMBINATION, COMBINATION_ID);
            uriMatcher.addURI(AUTHORITY, CROWDSOURCING, CROWDSOURCING_ID);

        }
    }

    /**
     * Both showLog overloads have empty bodies, so calls to them produce no output.
     */
    public static final void showLog(Object msg) {
    }
    
    public static final void showLog(String msg) {
    }

    /**
     * The database belongs to the caller, and no code in this class opens or closes it.
     */
    public ContactProvider(Context context, SQLiteDatabase database){
        this.mContext = context;
        this.mDatabase = database;
    }

    /**
     * Only the contact and crowdsourcing paths delete rows, and any other path returns 0.
     * Exceptions are printed and swallowed. The return value is the row count from the main table
     * delete, or 0 if that delete threw.
     */
    public int delete(Uri uri, String selection, String[] selectionArguments) {

        int result = 0;
        try{
            switch (uriMatcher.match(uri)) {
            case CONTACT_ID:
                result = mDatabase.delete("contact_table", selection, selectionArguments);
                // After contacts are removed, nick_table rows whose email no longer appears in
                // contact_table are deleted as well, so search keys do not refer to removed
                // contacts.
                String sql = "delete from nick_table where nick_table.email not in ( select  "
                        + "email  from contact_table)";
                mDatabase.execSQL(sql);
                break;
            case CROWDSOURCING_ID:
                result = mDatabase.delete("crowdsourcing", selection, selectionArguments);
                break;
            default:
                break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the URI with the row id appended, or null when id is negative. The contact-update
     * branch and unmatched paths leave id at 0, so they return uri/0.
     */
    public Uri insert(Uri uri, ContentValues values) {
        long id=0;
        // Defaults to false, so a URI without the parameter counts as a local write.
        boolean callerIsSyncAdapter = readBooleanQueryParameter(uri, CALLER_IS_FROM_CLOUD, false);
        switch (uriMatcher.match(uri)) {
        case CONTACT_ID:
            String emailString = values.getAsString("email");
            HashMap<String, CrowdSourcingObject> csoMap = ContactHelper.getCrowdMap(mContext);
            if (csoMap != null && csoMap.size() > 0) {
                CrowdSourcingObject cso = csoMap.get(emailString);
                if (cso != null && cso.getSourceTypeId() == ContactContent.Crowdsourcing.SOURCE_TYPE_ROBOT) {
                    String userName = emailString.substring(0, emailString.indexOf('@'));
                    values.put("name", userName);
                    mDatabase.insertWithOnConflict("contact_table", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            String myemail = values.getAsString("myemail");
            String Selection = "email=? COLLATE NOCASE and myemail=? COLLATE NOCASE";
            Cursor c = mDatabase.query("contact_table", new String[] { "isenable", "weight" }, Selection,
                    new String[] { emailString, myemail }, null, null, null, null);
            c.moveToFirst();
            // Local writes set dirty=1 so the sync service picks the row up. A caller-supplied
            // dirty value, or a write from the cloud, is left unchanged.
            if(!callerIsSyncAdapter && !values.containsKey("dirty")) {
                values.put("dirty", 1);
            }
            // No match means a new row: isenable is "1", nick keys are built as for an insert, and
            // id comes from the insert. On a match, weight becomes the stored value plus one, so a
            // stored 3 becomes 4, and each repeated insert raises the contact's frequency.
            if (c.getCount() <= 0) {
               values.put("isenable", "1");
                refreshNickName(values, null, null, false);
                id = mDatabase.insert("contact_table", "_id", values);
            } else {
                values.put("isenable", "1");
                values.put("weight", c.getLong(1) + 1);
                refreshNickName(values, null, null, true);
                mDatabase.update("contact_table", values, Selection,
                        new String[] { emailString, myemail });
            }
            c.close();
            // Runs for both the insert and the update branch, after the lookup cursor is closed.
            notifyChange(callerIsSyncAdapter);
            break;
        case NICK_ID:
            try{
                // A failed insert is swallowed and id is set to -1.
                id = mDatabase.insertOrThrow("nick_table", null, values);
            }catch(Exception e){
                id = -1;
            }
            break;
        case CROWDSOURCING_ID:
            try {
                // Like the nick branch, a failed insert is swallowed and id becomes -1, so the
                // method returns null.
                id = mDatabase.insertOrThrow("crowdsourcing", null, values);
            } catch (Exception e) {
                id = -1;
            }
            break;
        default:
            break;

        }
        Uri result = null;
        if (id < 0) {
            result = null;
        } else {
            result = ContentUris.withAppendedId(uri, id);
        }
        return result;
    }

    

    /**
     * Returns null for unmatched paths, and also when the single-argument contact query throws.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArguments, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case COMBINATION_ID:
                cursor = queryCombinationContacts(projection, selection, selectionArguments, sortOrder);
                break;
            case CONTACT_BY_ACCOUNT_ID:
                /**
                 * 根据帐户来检索联系人的操作
                 */
                String sql = "select a.* from contact_table a,Account b where b.emailAddress = a.myemail and b._id = ?";
                String accountId = uri.getLastPathSegment();
                String email = uri.getQueryParameter(QUERY_PARAM_EMAIL);
                String[] args = new String[] { accountId };
                if(!TextUtils.isEmpty(email)) {
                    sql += " and a.email=?";
                    args = new String[] { accountId, email.toLowerCase() };
                }
                cursor = mDatabase.rawQuery(sql, args);
                break;
            case CONTACT_ID:
                // A single selection argument that is an email address is used for domain-based
                // ordering. Any other call queries the table exactly as given.
                if (selectionArguments != null && selectionArguments.length == 1) {
                    try {
                        String email1 = selectionArguments[0];
                        String domain = email1.substring(email1.lastIndexOf('@') + 1).trim();
                        if (sortOrder == null && email1.indexOf('@') >= 0) {
                            sortOrder = "email not like " + DatabaseUtils.sqlEscapeString("%" + domain)
                                    + " , name desc";
                        }
                        cursor = mDatabase.query("contact_table",
                                projection, selection, selectionArguments, null, null, sortOrder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    cursor = mDatabase.query("contact_table", projection,
                            selection, selectionArguments, null, null, sortOrder);
                }
                break;
            case NICK_ID:
                // The nick query always ignores sortOrder.
                cursor = mDatabase.query("nick_table", projection, selection, selectionArguments, null, null,
                        null);
                break;
            case CROWDSOURCING_ID:
                cursor = mDatabase.query("crowdsourcing", projection, selection, selectionArguments,
                        null, null, sortOrder);
                break;
            case SQL_ID:
                // Searches contacts by the filter key for one owning account. A missing myemail
                // becomes "", which changes how phone-book rows are added below.
                String key = uri.getQueryParameter(FILTER);
                String myEmail = uri.getQueryParameter("myemail");
                myEmail = myEmail == null ? "" : myEmail;
                String ignorePbQuery = uri.getQueryParameter(INCLUDE_PB);

                    // For the phone-book account, the database is skipped and the result merges
                    // the phone-book letter rows followed by the "#" rows.
                    if (!TextUtils.isEmpty(myEmail) && PB_ACCOUNT.equals(myEmail)) {
                        cursor = new MergeCursor(getPhoneBookContacts(mContext, key));
                        break;
                    }

                if (key != null) {
                    // Single quotes are removed from the key before it is wrapped in the LIKE
                    // pattern.
                    key = key.replace("'", "");
                }
                String myEmailDomain = null;
                int index = myEmail.lastIndexOf("@");
                if ( index != -1) {
                    myEmailDomain = myEmail.split("@")[1].trim();
                }
                // Builds the column list from the projection or CONTACT_PROJECTION, with "_id"
                // prefixed by "distinct ". For example {"_id","name"} gives " distinct _id,name"
                // once the trailing comma is cut.
                String needColumn[] = null;

                if (projection != null) {
                    needColumn = projection;
                } else {
                    needColumn = ContactContent.ContactColumns.CONTACT_PROJECTION;
                }
                String columnstr = "";
                for (String column : needColumn) {
                    if (column.equals("_id")) {
                        columnstr = columnstr + " distinct ";
                    }
                    columnstr = columnstr + column + ",";
                }
                columnstr = columnstr.substring(0, columnstr.length() - 1);

                // Only the key filter is a placeholder. myemail is put in as an escaped literal.
                String sqlall = "select " + columnstr + " from " + Views.CONTACT_NICK + " where "
                        + "key" + " like ?" + " and "
                        + "myemail" + "=" + DatabaseUtils.sqlEscapeString(myEmail);
                String sortOrderStr = "";
                sortOrderStr += " order by " + "timeStamp" + " DESC ";
                
                // sql1 picks up to 7 matches with weight > 1, ordered by weight ascending. sql2
                // picks the other matches, newest timeStamp first, leaving out sql1's ids. sql3
                // joins them with union all so frequent rows come first. sqlall appears once in
                // sql1 and twice in sql2, so sql3 holds three placeholders.
                StringBuilder sql1 = new StringBuilder();
                sql1.append("select * from (").append(sqlall).append(" and ").append("weight")
                        .append(">1").append(" order by ").append("weight").append(" limit 0,7")
                        .append(")");
                StringBuilder sql2 = new StringBuilder();
                sql2.append(sqlall).append(" and ").append("_id").append(" not in (").append("select ")
                .append("_id").append(" from (").append(sql1)
                .append("))").append(sortOrderStr);
                StringBuilder sql3 = new StringBuilder();
                sql3.append(sql1)
                .append(" union all select * from (").append(sql2).append(")");
                // A key of "li" becomes "%li%". A null key becomes "%%", which matches every
                // non-null key value. The same pattern fills all three placeholders.
                String keyPattern = "%" + (key == null ? "" : key) + "%";
                cursor = mDatabase.rawQuery(sql3.toString(),
                        new String[] { keyPattern, keyPattern, keyPattern });

                // "false" returns database rows only. A non-empty myemail without "true" also
                // returns database rows only. Otherwise phone-book rows are appended: database
                // rows first, then the phone-book "#" rows (index 1), then the letter rows (index
                // 0).
                if (Boolean.FALSE.toString().equals(ignorePbQuery)) {
                    // 不加载手机联系人,直接跳出
                    break;
                }

                if ((!TextUtils.isEmpty(myEmail)) && (!Boolean.TRUE.toString().equals(ignorePbQuery))) {
                    // myEmail 不为空且未要求加载手机联系人, 跳出
                    break;
                }
                /* 加载手机联系人记录 */
                Cursor[] cursors = getPhoneBookContacts(mContext, key);

                Cursor[] cur = { cursor, cursors[1], cursors[0] };

                cursor = new MergeCursor(cur);

                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * Builds the sectioned contact list in this order: up to seven frequent contacts marked "☆";
     * non-blacklisted rows whose pinyin starts with a letter; the remaining rows under "#"; and
     * blacklisted rows marked "∅". Returns null when neither query finds a row.
     */
    private Cursor queryCombinationContacts(
            final String[] projection, final String selection,
            final String[] selectionValues, final String sortOrder) {
        // Both queries below add their own conditions after the caller's selection, and
        // selectionValues is passed to each query, so each gets its own copy of the arguments.
        final StringBuilder sb = new StringBuilder();

        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            if (!TextUtils.isEmpty(selection)) {
                sb.append(selection);
                sb.append(" and ");
            }

            // The frequent block takes rows that are not blacklisted, have weight > 1 and whose
            // email differs from their own myemail column. It orders them by weight ascending, and
            // "0,7" means offset 0 with at most 7 rows.
            sb.append("blacklist").append("!=").append(1);
            sb.append(" and "); // 加上频繁联系人
            sb.append("weight").append(">1"); // 加上频繁联系人
            sb.append(" and ").append("email").append("!=").append("myemail");
            
            cursor = mDatabase.query("contact_table", null, sb.toString(), selectionValues, null, null,
                    "weight", "0,7");
            // The four buffers share CONTACT_PROJECTION. Rows are copied by position from the
            // table's column order, indices 0 to 17, so those positions must line up with the
            // projection.
            final MatrixCursor matrixCursor = new MatrixCursor(
                    ContactContent.ContactColumns.CONTACT_PROJECTION);
            final MatrixCursor matrixCursor_az = new MatrixCursor(
                    ContactContent.ContactColumns.CONTACT_PROJECTION);
            final MatrixCursor matrixCursor_notAToZ = new MatrixCursor(
                    ContactContent.ContactColumns.CONTACT_PROJECTION);
            final MatrixCursor matrixCursor_blacklist = new MatrixCursor(
                    ContactContent.ContactColumns.CONTACT_PROJECTION);
            final ArrayList<Integer> frequentIds = new ArrayList<Integer>();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Frequent rows copy every column except position 7, which the phone-book rows
                    // use for pinyin. That value becomes "☆" so these rows group under a star
                    // header.
                    matrixCursor.addRow(new Object[] {
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getInt(3), 
                            cursor.getInt(4),
                            cursor.getLong(5),
                            cursor.getString(6),
                            "☆",
                            cursor.getString(8),
                            cursor.getInt(9), 
                            cursor.getString(10),
                            cursor.getString(11), 
                            cursor.getInt(12),
                            cursor.getString(13),
                            cursor.getString(14), 
                            cursor.getString(15),
                            cursor.getString(16),
                            cursor.getString(17)
                            });
                    frequentIds.add(cursor.getInt(0));
                }
            }

            // The second query leaves out the frequent ids, so ids 4 and 9 give "_id not in(4,9)".
            // With no frequent rows the clause is "_id not in()", an empty list that SQLite
            // accepts and that excludes nothing. Results are ordered by pinyin.
            sb.setLength(0);
            if (!TextUtils.isEmpty(selection)) {
                sb.append(selection);
                sb.append(" and ");
            }
            sb.append("_id").append(" not in(");
            for (Integer id : frequentIds) {
                sb.append((int) id).append(",");
            }
            if (frequentIds.size() > 0) {
                sb.setLength(sb.length() - 1);
            }
            sb.append(")");
            cursor2 = mDatabase.query("contact_table", null, sb.toString(),
                    selectionValues, null, null, "pinyin");
            
            // Because && binds tighter than ||, this returns null when cursor2 is null, or when it
            // is empty and no frequent rows were found. The finally block still closes both source
            // cursors.
            if (cursor2 == null || cursor2.getCount() <= 0 && frequentIds.isEmpty()) {
                return null;
            }
            
            int blacklist = 0;
            while (cursor2.moveToNext()) {
                // 将黑名单添加到另外一个容器，最后添加到cursor最后显示
                blacklist = cursor2.getInt(3);
                if(blacklist == ContactContent.ContactValue.BLACK) {
                    matrixCursor_blacklist.addRow(new Object[] {
                            cursor2.getInt(0),cursor2.getString(1), cursor2.getString(2),
                            cursor2.getInt(3),cursor2.getInt(4), cursor2.getLong(5),
                            cursor2.getString(6),"∅",cursor2.getString(8),cursor2.getInt(9),
                            cursor2.getString(10), cursor2.getString(11),cursor2.getInt(12),
                            cursor2.getString(13), cursor2.getString(14),cursor2.getString(15),
                            cursor2.getString(16),cursor2.getString(17)
                    });
                } else {
                    // The pinyin's first character decides the group: "zhangsan" stays in the
                    // letter group with its own pinyin, while "123abc" goes under "#".
                    if(cursor2.getString(7).substring(0, 1).matches("[a-zA-Z]")){
                        matrixCursor_az.addRow(new Object[] {
                            cursor2.getInt(0),
                            cursor2.getString(1),
                            cursor2.getString(2), cursor2.getInt(3),
                            cursor2.getInt(4),
                            cursor2.getLong(5),
                            cursor2.getString(6),
                            cursor2.getString(7),
                            cursor2.getString(8), cursor2.getInt(9),
                            cursor2.getString(10),
                            cursor2.getString(11), cursor2.getInt(12),
                            cursor2.getString(13),
                            cursor2.getString(14), cursor2.getString(15),
                            cursor2.getString(16),
                            cursor2.getString(17)
                        });
                    }else{
                        matrixCursor_notAToZ.addRow(new Object[] {
                            cursor2.getInt(0),
                            cursor2.getString(1),
                            cursor2.getString(2), cursor2.getInt(3),
                            cursor2.getInt(4),
                            cursor2.getLong(5),
                            cursor2.getString(6),
                            "#", // Since it is not a AtoZ case, emails should be grouped to the "#" section
                            cursor2.getString(8), cursor2.getInt(9),
                            cursor2.getString(10),
                            cursor2.getString(11), cursor2.getInt(12),
                            cursor2.getString(13),
                            cursor2.getString(14), cursor2.getString(15),
                            cursor2.getString(16),
                            cursor2.getString(17)
                        });
                    }
                }
            }

            // The order is star, letters, "#", then blacklisted rows. The MatrixCursors hold their
            // own rows, so closing the source cursors in finally leaves the result intact.
            return new MergeCursor(new Cursor[] {matrixCursor, matrixCursor_az, 
                    matrixCursor_notAToZ, matrixCursor_blacklist});
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }

    /**
     * Only the contact and crowdsourcing paths update rows, and any other path returns 0.
     * Crowdsourcing exceptions are printed and leave the result at 0.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArguments) {
        boolean callerIsSyncAdapter = readBooleanQueryParameter(uri, CALLER_IS_FROM_CLOUD, false);
        Cursor cursor = null;
        int result = 0;

        switch (uriMatcher.match(uri)) {
        case CONTACT_ID:
            if(!callerIsSyncAdapter && !values.containsKey("dirty")) {
                values.put("dirty", 1);
            }
            
            // Cloud writes cannot lower a weight. The new value is the larger of the incoming
            // weight and the first matching row's stored weight, so an incoming 2 against a stored
            // 5 keeps 5.
            if(callerIsSyncAdapter && values.containsKey("weight")) {
                try {
                    cursor = mDatabase.query("contact_table", new String[] {"weight"}, 
                            selection, selectionArguments, null, null, null);
                    if(cursor != null && cursor.moveToNext()) {
                        final long newWeight = values.getAsLong("weight");
                        final long oldWeight = cursor.getLong(0);
                        values.put("weight", newWeight > oldWeight ? newWeight : oldWeight);
                    }
                } finally {
                    if(cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
            
            // Called with isUpdate true, so nick keys are rebuilt only when values set a name. The
            // name and pinyin fields it adds are then written by the update on the next line.
            refreshNickName(values, selection, selectionArguments, true);
            result = mDatabase.update("contact_table", values, selection, selectionArguments);
            notifyChange(callerIsSyncAdapter);
            break;
        case CROWDSOURCING_ID:
            try{
                result = mDatabase.update("crowdsourcing", values, selection, selectionArguments);
            }catch(Exception e){
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
        return result;
    }
    /*update nick_table and  refresh  nick in contact_table*/
    private void refreshNickName(ContentValues values, 
            String selection, String[] selectionArguments, boolean isUpdate) {
        // Runs on every insert and on updates that set a name. On an update without an email
        // value, the address is taken from selectionArguments. For "email=? and myemail=?" the
        // first valid argument is the email. For "myemail=? and email=?", indexOf("email") hits
        // inside "myemail" at 2, after 0, so the first valid argument is treated as myemail and
        // the next valid one as email.
        if(values.containsKey("name") || !isUpdate) {
            String name = values.getAsString("name");
            String email = values.getAsString("email");
            if(isUpdate && TextUtils.isEmpty(email) &&selection!=null) {
                int emailPos = selection.indexOf("email");
                if(emailPos < 0) {
                    // A selection that never mentions email leaves values and nick_table
                    // unchanged.
                    return;
                }
                int myEmailPos = selection.indexOf("myemail");
                String myEmail = null;
                if(selectionArguments != null) {
                    for(String sa : selectionArguments) {
                        if(ContactHelper.isValid(sa)) {
                            if(myEmailPos < 0 || emailPos < myEmailPos) {
                                email =  sa.toLowerCase();
                                break;
                            } else {
                                if(TextUtils.isEmpty(myEmail)) {
                                    myEmail = sa.toLowerCase();
                                } else {
                                    email =  sa.toLowerCase();
                                }
                            }
                        }
                    }
                }
                
                int index = selection.indexOf("email");
                String select = selection.substring(index);
                int indexnext = select.indexOf(",");
            }
            if(TextUtils.isEmpty(name) && TextUtils.isEmpty(email)) {
                return;
            }
            
            // On update, every nick_table row for the address is deleted first so that keys from
            // the old name do not remain.
            if(isUpdate) {
                mDatabase.delete("nick_table", "email" + "=?", new String[]{email});
            }
            // An empty name is replaced with what ContactHelper.getFrendlyName gives for the
            // address.
            if(TextUtils.isEmpty(name)){
                name = ContactHelper.getFrendlyName(name, email);
            }
            values.put("name",name);
            // Adds the lowercase pinyin, the header letter from LetterUtil (or the name's first
            // character when that is null) and the color for that header to the row being written.
            String pinyin = HanZiToPinYin.toPinYin(name).toLowerCase();
            values.put("pinyin", pinyin);
            final String firstPinYinStr = LetterUtil.getHeaderName(name);
            String firstpinyin = firstPinYinStr == null ? name.trim().substring(0, 1) : firstPinYinStr;
            final int intColor = LetterUtil.getColorByHeaderName(firstpinyin);
            values.put("fristpinyin", firstpinyin);
            values.put("color",intColor);
            String pinyinh = HanZiToPinYin.getFirstHanyuPinyin(name);
            // Adds searchable nick rows: the name with len set to its length. If the pinyin
            // differs from the name, it also adds the full pinyin plus the email and the
            // first-letter pinyin plus the email, each with len 1. Last comes the bare email with
            // len 1.
            ContentValues nickvalues = new ContentValues();
            nickvalues.put("key",name);
            nickvalues.put("email",email);
            nickvalues.put("len",name.length());
            mDatabase.insert("nick_table", null, nickvalues);
            if(!pinyin.equals(name)){
                nickvalues.clear();
                nickvalues.put("key",pinyin + email);
                nickvalues.put("email",email);
                nickvalues.put("len",1);
                mDatabase.insert("nick_table", null, nickvalues);

                nickvalues.clear();
                nickvalues.put("key",pinyinh + email);
                nickvalues.put("email",email);
                nickvalues.put("len",1);
                mDatabase.insert("nick_table", null, nickvalues);
            }
            nickvalues.clear();
            nickvalues.put("key", email);
            nickvalues.put("email", email);
            nickvalues.put("len", 1);
            mDatabase.insert("nick_table", null, nickvalues);
        }
    }
    

    /**
     * Reads the encoded query by hand and finds the first place the name appears. The parameter is
     * false only when "=0" or "=false" (any case) follows directly and ends the query or reaches
     * '&'. "caller_is_from_cloud=1" and a bare "caller_is_from_cloud" both give true, and
     * "caller_is_from_cloud=FALSE&x=1" gives false.
     */
    private boolean readBooleanQueryParameter(Uri uri, String parameter, boolean defaultValue) {
        // Manually parse the query
        String query = uri.getEncodedQuery();
        if (query == null) {
            return defaultValue;
        }

        int index = query.indexOf(parameter);
        if (index == -1) {
            return defaultValue;
        }

        index += parameter.length();

        return !matchQueryParameter(query, index, "=0", false)
                && !matchQueryParameter(query, index, "=false", true);
    }
    
    /**
     * regionMatches returns false when the region would run past the end of the string, so a short
     * query cannot throw here.
     */
    private boolean matchQueryParameter(String query, int index, String value, boolean ignoreCase) {
        final int length = value.length();
        return query.regionMatches(ignoreCase, index, value, 0, length)
                && (query.length() == index + length || query.charAt(index + length) == '&');
    }

    /**
     * CONTENT_URI is notified in every case, for local and sync writes alike. A local write (not
     * from the cloud) also asks ContactSyncCloudService to push the dirty contacts up.
     */
    private void notifyChange(boolean callerIsSyncAdapter) {
        // A null context skips both the notification and the upload.
        if(mContext != null) {
            mContext.getContentResolver().notifyChange(CONTENT_URI, null);
            if (!callerIsSyncAdapter) {
                try {
                    mContext.startService(new Intent(mContext, ContactSyncCloudService.class)
                            .putExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN,
                                    ContactSyncCloudService.MSG_UP_TO_CLOUD));
                } catch (IllegalStateException e) {
                    // the app is in the background: the next local write pushes them
                    LogUtils.w(TAG, "contact push not started: %s", e);
                }
            }
        }
    }

    /**
     * Retrieve all phone book contacts
     * @param context The context
     * @param filter The filter
     * @return cursors in ContentProvider way, with the first AtoZ cursor and the others
     *        not AtoZ cursor
     */
    public static Cursor[] getPhoneBookContacts(Context context, String filter){
        // An empty filter lists every email data row. Otherwise the encoded filter is appended to
        // the email filter URI and the contacts provider does the matching. Rows come sorted by
        // sort_key.
        Uri baseUri;
        if (TextUtils.isEmpty(filter)) {
            baseUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        } else {
            baseUri =  Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                    Uri.encode(filter));
        }

        Cursor c = context.getContentResolver().query(baseUri, PHONE_BOOK_PROJECTION, null, null,
                "sort_key");
        // A null cursor gives a count of 0, so the method returns two empty cursors.
        int count = 0;
        if(c == null) {
            count = 0;
        } else {
            count = c.getCount();
        }
        final MatrixCursor cursorAtoZ = new MatrixCursor(
                ContactContent.ContactColumns.CONTACT_PROJECTION);
        final MatrixCursor cursorNotAtoZ = new MatrixCursor(
                ContactContent.ContactColumns.CONTACT_PROJECTION);
        try {
            int contactId = 0;
            String displayName = null;
            String email = null;
            String sortKey = null;
            boolean isMatched = false;
            String firstPinYinStr = "";
            int intColor = 0;
            String firstpinyin = "";
            for (int i = 0; i < count; i++) {
                c.moveToPosition(i);
                contactId = c.getInt(INDEX_ID);
                displayName = c.getString(INDEX_NAME);
                email = c.getString(INDEX_ADDRESS);
                isMatched = false;
                // Rows with an empty email are skipped, as are addresses that
                // Address.isValidAddress rejects.
                if(!TextUtils.isEmpty(email)) {
                    isMatched = Address.isValidAddress(email);
                } else {
                    continue;
                }
                if(isMatched) {
                    // Use email address as 'name' if display name is empty or null
                    displayName = TextUtils.isEmpty(displayName)
                            ? email.substring(0, email.indexOf("@"))
                            : displayName;

                    // The header letter comes from the display name, falling back to the email's
                    // first character. A sort_key is kept only if it starts with an ASCII letter:
                    // "Zhang San" stays, while "123" or an empty key becomes "#".
                    firstPinYinStr = LetterUtil.getHeaderName(displayName);
                    firstpinyin = firstPinYinStr == null ? email.trim().substring(0, 1)
                            : firstPinYinStr;
                    intColor = LetterUtil.getColorByHeaderName(firstpinyin);
                    sortKey = c.getString(INDEX_SORT);
                    sortKey = TextUtils.isEmpty(sortKey)
                            || !sortKey.substring(0, 1).matches("[a-zA-Z]") ? "#" : sortKey;

                    // Row with the same contact projection
                    final Object[] row = new Object[]{
                            contactId, // _id
                            displayName, // name
                            email, // email
                            0, // blacklist
                            1,  // isenable
                            0,
                            "",
                            sortKey, // pinyin
                            firstpinyin, // fristpinyin
                            1,
                            PB_ACCOUNT, // myemail
                            "",
                            0,
                            "",
                            intColor,
                            0,
                            0,
                            0
                    };
                    // Index 0 of the returned array holds the letter rows and index 1 holds the
                    // "#" rows, which is the order query relies on when merging.
                    if(sortKey.equals("#")) {
                    	cursorNotAtoZ.addRow(row);
                    }else {
                    	cursorAtoZ.addRow(row);
                    }
                }
            }
        } finally {
            if(c != null) {
                c.close();
            }
        }
        return new Cursor[]{cursorAtoZ,cursorNotAtoZ};
    }

}
