/*
 * Runs as a started service that moves contact data between the local contact provider and a
 * remote server on one background HandlerThread. onStartCommand turns each intent's type extra
 * into a message for SyncHandler: upload dirty contacts, download one account's contacts, or fetch
 * ad-address pages; the handler also handles a crowd-data message. Each sync pages through POST
 * results with retries, writes rows through batched ContentProviderOperations, and then calls
 * stopIfNecessary. stopIfNecessary stops the service with the latest start id once no sync message
 * is queued. mMsgObjList ties queued download messages to accounts, and mCrowdList caches crowd
 * rows between fetches to choose update versus insert.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Account;
import com.velberia.email.Preferences;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.statistics.DataPushSwitch;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSyncCloudService extends Service {
    public static final String EXTRAS_ACCOUNT_EMAIL = "extras_account_email";
    public static final String EXTRAS_UP_OR_DOWN = "up_or_down";//0-up,1-down contacts usage,3-down address info
    /**
     * The MSG_ values double as the type extra values, so a caller's extra selects the handler
     * message directly; onStartCommand routes types 0, 1 and 3, while type 4 is handled by
     * SyncHandler but has no branch in onStartCommand.
     */
    public static final int MSG_UP_TO_CLOUD = 0;
    public static final int MSG_DOWN_FROM_CLOUD = 1;
    public static final int MSG_GET_AD_MAP = 3;
    public static final int MSG_GET_CROWD_DATA = 4;
    private SyncHandler mSyncHandler;
    private HandlerThread mHandlerThread;
    /**
     * Latest start id, written on the main thread and read on the handler thread, hence volatile;
     * stopIfNecessary passes it to stopSelf.
     */
    private volatile int mLastStartId;
    /**
     * Batch size for applyBatch calls on the contact provider; contact writes flush at 401 queued
     * operations because of how count is advanced there, crowd writes at exactly 400.
     */
    private static int MAX_NUM_PER_APPLY = 400;
    private static final String SORT_EMAIL_ASC = "emailAsc";
    private static final String SORT_EMAIL_DESC = "emailDesc";
    @SuppressWarnings("unused")
    private static final String SORT_WEIGHT_ASC = "weightAsc";
    @SuppressWarnings("unused")
    private static final String SORT_WEIGHT_DESC = "weightDesc";
    private static final String TOTAL = "total";
    private static final String SYNC_CONTACT_CLOUD = "sync_contact_cloud";

    // used to remove the sync of same account that already sync.
    private ArrayList<String> mMsgObjList = new ArrayList<String>();
    /**
     * Cache of crowd-sourcing rows of types 0 and 1, loaded from the provider by getLastCrowdTime
     * only while empty and kept in step by parseCrowdDataJsonResult; its equals-based lookups
     * decide update versus insert.
     */
    private ArrayList<Crowd> mCrowdList = new ArrayList<Crowd>();

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All sync work runs on this single looper thread, so queued messages are processed one at
        // a time in arrival order.
        mHandlerThread = new HandlerThread(SYNC_CONTACT_CLOUD);
        mHandlerThread.start();
        mSyncHandler = new SyncHandler(mHandlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            // quitSafely is looked up by reflection because it exists only on newer platform
            // levels; when found it lets messages already due finish, otherwise quit drops
            // everything still queued.
            Class<? extends HandlerThread> clazz = mHandlerThread.getClass();
            boolean findSafely = false;
            try {
                Method quitSafely = clazz.getDeclaredMethod("quitSafely");
                if (quitSafely != null) {
                    findSafely = true;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (!findSafely) {
                mHandlerThread.quit();
            } else {
                mHandlerThread.quitSafely();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before anything else, so even a null or unrecognised intent becomes the id that
        // stopIfNecessary later uses.
        mLastStartId = startId;
        refreshContext();
        // A null intent arrives when the system restarts this sticky service; nothing is scheduled
        // then.
        if (intent == null)
            return START_STICKY;

        int type = intent.getIntExtra(EXTRAS_UP_OR_DOWN, -1);
        if (type == MSG_UP_TO_CLOUD) { // to cloud
            // Debounce: any pending upload is dropped and a new one queued 3 s out, so a burst of
            // starts yields one upload 3 s after the last.
            mSyncHandler.removeMessages(MSG_UP_TO_CLOUD);
            Message msg = new Message();
            msg.what = MSG_UP_TO_CLOUD;
            mSyncHandler.sendMessageDelayed(msg, 3000);
        } else if (type == MSG_DOWN_FROM_CLOUD) { // from cloud
            String accountAddress = intent.getStringExtra(EXTRAS_ACCOUNT_EMAIL);
            if(TextUtils.isEmpty(accountAddress))
                return START_STICKY;
            // Handler.removeMessages(what, obj) matches obj by reference, so the exact String
            // instance stored in mMsgObjList is reused as msg.obj; an account with a download
            // already queued has it cancelled and requeued 30 s from now.
            synchronized (mMsgObjList) {
            if (mMsgObjList.contains(accountAddress)) {
                mSyncHandler.removeMessages(MSG_DOWN_FROM_CLOUD,
                        mMsgObjList.get(mMsgObjList.indexOf(accountAddress)));
            } else {
                // new String gives a distinct instance owned by this list, used as the cancel
                // handle.
                mMsgObjList.add(new String(accountAddress));
            }

            Message msg = new Message();
            msg.what = MSG_DOWN_FROM_CLOUD;
            msg.obj = mMsgObjList.get(mMsgObjList.indexOf(accountAddress));
            // The extras carry EXTRAS_ACCOUNT_EMAIL, which SyncHandler reads back instead of
            // msg.obj.
            msg.setData(intent.getExtras());
            mSyncHandler.sendMessageDelayed(msg, 30 * 1000);
            }
        }else if(type == MSG_GET_AD_MAP){ //from cloud ad address
            // Ad-map requests are not debounced; each start queues one immediate fetch.
            mSyncHandler.sendEmptyMessage(MSG_GET_AD_MAP);
        }
        return START_STICKY;
    }

    private void refreshContext() {
        ContactProvider.init(this);
        EmailContent.init(this);

    }

    /**
     * Incremental ad-address download: requests pages of 100 newer than the newest stored ad row,
     * hands each page's adEmailList to AdvertisementAddressLoader, and records the sync time only
     * when the first page succeeds and no JSON error occurs.
     */
    private synchronized void syncAdMapFromCloud() {
        int page = 1;
        int pageSize = 100;
        long timeStamp = getLatestAdTime();
        String url = URLMap.getAdMapFetchUrl();
        String result = httpFetch(url, page, pageSize, timeStamp);
        int totalCount = 0;
        try {
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                JSONObject jo = new JSONObject(result);
                totalCount = jo.getInt(TOTAL);
                JSONArray ja = jo.getJSONArray("adEmailList");

                if (ja != null) {
                    AdvertisementAddressLoader.parseAdMapJsonResult(this, ja);
                }
                // Paging counts down from the server total: with total 250, 250-100=150 fetches
                // page 2, 50 fetches page 3, and -50 ends the loop, three pages in all. A failed
                // later page is skipped and the count still advances.
                totalCount -= pageSize;
                while (totalCount > 0) {
                    page++;
                    result = httpFetch(url, page, pageSize, timeStamp);
                    if (!KingsoftHttpUtils.isErrorResult(result)) {
                        jo = new JSONObject(result);
                        ja = jo.getJSONArray("adEmailList");
                        if (ja != null) {
                            AdvertisementAddressLoader.parseAdMapJsonResult(this, ja);
                        }
                    }
                    totalCount -= pageSize;
                }

                Preferences.getPreferences(getApplicationContext()).setLastSyncAdTime(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a JSON error so the service can stop once nothing else is queued.
            stopIfNecessary();
        }
    }

    /**
     * Same paging scheme as the ad-map fetch, but over aliasRules, with the timestamp taken from
     * the newest crowd row of types 0 or 1; no sync time is stored here.
     */
    private synchronized void syncCrowdDataFromCloud() {
        int page = 1;
        int pageSize = 100;
        // Must come before parsing: this call is what seeds mCrowdList from the provider when the
        // cache is empty.
        long timeStamp = getLastCrowdTime();
        String url = URLMap.getCrowdDataUrl();
        String result = httpFetch(url, page, pageSize, timeStamp);
        int totalCount = 0;
        try {
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                JSONObject jo = new JSONObject(result);
                totalCount = jo.getInt(TOTAL);
                JSONArray ja = jo.getJSONArray("aliasRules");

                if (ja != null) {
                    parseCrowdDataJsonResult(ja);
                }
                totalCount -= pageSize;
                while (totalCount > 0) {
                    page++;
                    result = httpFetch(url, page, pageSize, timeStamp);
                    if (!KingsoftHttpUtils.isErrorResult(result)) {
                        jo = new JSONObject(result);
                        ja = jo.getJSONArray("aliasRules");
                        if (ja != null) {
                            parseCrowdDataJsonResult(ja);
                        }
                    }
                    totalCount -= pageSize;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            stopIfNecessary();
        }
    }

    /**
     * Returns column 5 of the newest row by data4, the same column Crowd.restoreFromCursor keeps
     * as its timestamp, or 0 when the table has no such rows.
     */
    private long getLastCrowdTime() {
        long lastTime = 0;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactProvider.CROWDSOURCING_URI,
                    ContactContent.CrowdData.CROWDDATA_PROJECTION, "source_type_id=0 or source_type_id=1",
                    null, "data4 desc");
            if (cursor != null && cursor.moveToNext()) {
                lastTime = cursor.getLong(5);
                // The cache is loaded only once; the do-while starts with the row already under
                // the cursor, so the newest row is included.
                if (mCrowdList.size() == 0) {
                    do {
                        Crowd cd = new Crowd();
                        cd.restoreFromCursor(cursor);
                        mCrowdList.add(cd);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return lastTime;
    }

    /**
     * Newest data4 among ad rows (type 2), or 0 when none are stored; used as the incremental
     * timestamp for the ad fetch.
     */
    private long getLatestAdTime() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactProvider.CROWDSOURCING_URI,
                    new String[] { "data4" }, "source_type_id=2", null, "data4 desc");
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * Downloads every page of one account's contacts sorted by email ascending and merges each
     * page into the provider; unlike the other fetches the total is read from totalCount and no
     * timestamp is sent.
     */
    private void syncFromCloud(String accountAddress) {
        int page = 1;
        int pageSize = 100;
        String sort = SORT_EMAIL_ASC;
        String result = httpFetch(accountAddress, page, pageSize, sort);
        int totalCount = 0;
        try {
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                JSONObject jo = new JSONObject(result);
                totalCount = jo.getInt("totalCount");
                JSONArray ja = jo.getJSONArray("contactsList");
                // A failed page write is caught inside parseContactJsonResult, so the loop carries
                // on with the next page.
                parseContactJsonResult(ja, accountAddress);
                totalCount -= pageSize;
                while (totalCount > 0) {
                    page++;
                    result = httpFetch(accountAddress, page, pageSize, sort);
                    if (!KingsoftHttpUtils.isErrorResult(result)) {
                        jo = new JSONObject(result);
                        ja = jo.getJSONArray("contactsList");
                        parseContactJsonResult(ja, accountAddress);
                    }
                    totalCount -= pageSize;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            stopIfNecessary();
        }
    }

    /**
     * Posts timestamp, page and pageSize to the given url, retrying while the response is an error
     * result; the loop makes at most six attempts (i from 0 to 5) and returns the last response,
     * error or not, so callers test it again.
     */
    private String httpFetch(String url, int page, int pageSize, long timeStamp) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(getApplicationContext());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        int i = 0;
        String result = null;
        for (; i <= 5; ++i) {
            result = httpUtils.sentHttpPostRequest(url, params);
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                break;
            }
        }
        // i passes 5 only when the loop ran out without a break, meaning every attempt returned an
        // error result.
        if (i > 5) {
            LogUtils.d("ContactSyncCloudService", "fetch ad map from cloud failed for 5 times");
        }
        return result;
    }

    /**
     * Contact variant of the fetch with the same retry loop; posts the account email, paging, sort
     * order and a fixed timeFlag of 1 to the contact fetch URL.
     */
    private String httpFetch(String accountAddress, int page, int pageSize, String sort) {
        String url = URLMap.getContactFetchUrl();
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(getApplicationContext());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", accountAddress));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("sort", sort));
        params.add(new BasicNameValuePair("timeFlag", String.valueOf(1)));
        int i = 0;
        String result = null;
        for (; i <= 5; ++i) {
            result = httpUtils.sentHttpPostRequest(url, params);
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                break;
            }
        }
        if (i > 5) {
            LogUtils.d("ContactSyncCloudService", "fetch contacts from cloud failed for 5 times");
        }
        return result;
    }

    /**
     * Merges one page of cloud contacts for an account: rows whose email already exists for the
     * account become updates, the rest inserts, all written with dirty=0 so syncToCloud does not
     * push them back. Display names go to the name cache and the unread-to-top flags are then
     * applied to messages. Returns false for an empty account or any JSON or batch failure;
     * batches already applied stay applied.
     */
    private boolean parseContactJsonResult(JSONArray ja, String accountAddress) {
        if(TextUtils.isEmpty(accountAddress))
            return false;
        try {
            ArrayList<Contact> insertContactList = new ArrayList<Contact>();
            ArrayList<Contact> updateContactList = new ArrayList<Contact>();
            JSONObject jo = null;
            ArrayList<String> noTopEmails = new ArrayList<String>();
            ArrayList<String> unRead2TopEmails = new ArrayList<String>();
            // Snapshot of the account's stored emails taken before any write on this page; it
            // decides update versus insert for every entry.
            final ArrayList<String> existEmails = getExistEmails(accountAddress);
            for (int i = 0; i < ja.length(); ++i) {
                jo = ja.getJSONObject(i);
                Contact ca = new Contact();
                ca.restoreFromJson(jo);
                ca.mMyEmail = accountAddress;
                if (existEmails.contains(ca.mEmail)) {
                    updateContactList.add(ca);
                } else {
                    insertContactList.add(ca);
                }
                // Anything other than 1, including the -1 used when the field is missing, counts
                // as not pinned and is written as flagTop 0 later.
                if (ca.mUnread2Top == 1) {
                    unRead2TopEmails.add(ca.mEmail);
                } else {
                    noTopEmails.add(ca.mEmail);
                }
            }
            int count = 0;
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for(Contact c : updateContactList){
                ops.add(ContentProviderOperation.newUpdate(
                        ContactProvider.CONTENT_URI.buildUpon().appendQueryParameter(
                                "caller_is_from_cloud",
                                "true")
                                .build())
                        .withSelection("myemail=? COLLATE NOCASE and email=?",
                                new String[] { c.mMyEmail, c.mEmail }).withValues(c.toValues())
                        .withValue("dirty", 0).build());
                // count is checked before it is incremented, so the first flush happens when 401
                // operations are queued; count and ops carry over into the insert loop below, so
                // updates and inserts can share one batch.
                if (count >= MAX_NUM_PER_APPLY) {
                    getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
                    ops.clear();
                    count = 0;
                } else {
                    count++;
                }

                String key = c.mEmail.toLowerCase() + c.mMyEmail.toLowerCase();
                ContactDisplayNameCache.put2DisplayNameCache(key, c.mName);

            }
            for(Contact c: insertContactList){
                ops.add(ContentProviderOperation.newInsert(
                        ContactProvider.CONTENT_URI.buildUpon().appendQueryParameter(
                                "caller_is_from_cloud",
                                "true").build()).withValues(
                        c.toValues()).withValue("dirty", 0).build());
                // Reduce the times of batch operation of
                // contact provider
                if (count >= MAX_NUM_PER_APPLY) {
                    getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
                    ops.clear();
                    count = 0;
                } else {
                    count++;
                }

                String key = c.mEmail.toLowerCase() + c.mMyEmail.toLowerCase();
                ContactDisplayNameCache.put2DisplayNameCache(key, c.mName);
            }

            // Flushes whatever remains below the batch threshold.
            if (ops.size() > 0) {
                getContentResolver().applyBatch(ContactProvider.AUTHORITY,
                        ops);
            }

            // Runs only after all contact writes succeeded, since any exception above jumps
            // straight to a catch.
            refreshEmail2Top(accountAddress, noTopEmails, unRead2TopEmails);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Resolves the account id by exact emailAddress match, -1 when no account matches, and builds
     * the message URI from it; un-pinned emails are written first, then pinned ones.
     */
    private void refreshEmail2Top(String accountAddress, ArrayList<String> noTopEmails,
            ArrayList<String> unRead2TopEmails) {
        long accountId = -1;
        Cursor cursor = null;
        try{
            cursor = getContentResolver().query(
                    Account.CONTENT_URI, EmailContent.ID_PROJECTION, "emailAddress=?",
                    new String[] { accountAddress }, null);
            if (cursor != null && cursor.moveToNext()) {
                accountId = cursor.getLong(0);
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        Uri uri = EmailContent.uiUri("uimessagess", accountId);

        if(!noTopEmails.isEmpty()){
            updateEmail2Top(noTopEmails, 0, uri);
        }
        if(!unRead2TopEmails.isEmpty()){
            updateEmail2Top(unRead2TopEmails, 1, uri);
        }

    }

    /**
     * Sets flagTop on the messages URI for each group of up to 30 sender addresses, passed as a
     * JSON array in the fromList query parameter; e.g. 65 addresses give slices 0-30, 30-60 and
     * 60-65, three operations applied in one batch. Errors are only printed.
     */
    private void updateEmail2Top(ArrayList<String> emails, int toTop, Uri uri){
        ContentValues values = new ContentValues();
        values.put("flagTop", toTop);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // update in batches of 30 addresses
        for(int i = 0; i < emails.size();i += 30){
            int j = i+30;
            if(j>emails.size()){
                j = emails.size();
            }
            JSONArray ja = new JSONArray(emails.subList(i, j));
            Uri batchUri = uri.buildUpon().appendQueryParameter("fromList", ja.toString()).build();
            ops.add(ContentProviderOperation.newUpdate(batchUri).withValues(values).build());
        }
        try {
            getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the email column (index 2 of CONTACT_PROJECTION) of every contact stored under the
     * account, matched case-insensitively and ordered by email; empty when there are none.
     */
    private synchronized ArrayList<String> getExistEmails(String myEmail) {
        ArrayList<String> existEmails = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactProvider.CONTENT_URI,
                    ContactContent.ContactColumns.CONTACT_PROJECTION, "myemail=? COLLATE NOCASE",
                    new String[] { myEmail },
                    "email");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    existEmails.add(cursor.getString(2));
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return existEmails;
    }

    /**
     * Upserts one page of crowd rules: an entry equal to a cached Crowd (same type and data) is
     * removed from mCrowdList and becomes an update keyed on source_type_id and data1, otherwise
     * an insert; entries whose toValues is null produce no operation.
     */
    private void parseCrowdDataJsonResult(JSONArray jsonArray) {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            JSONObject jo = null;
            final Uri uri = ContactProvider.CROWDSOURCING_URI;
            ContentProviderOperation.Builder op = null;
            ContentValues cv = null;
            for (int i = 0; i < jsonArray.length(); ++i) {
                jo = jsonArray.getJSONObject(i);
                Crowd cd = new Crowd();
                cd.restoreFromJson(jo);
                cv = cd.toValues();
                if (cv != null) {
                    if (mCrowdList.remove(cd)) {
                        op = ContentProviderOperation.newUpdate(uri);
                        op.withSelection("source_type_id=? AND "
                                + "data1=?", new String[] {
                                String.valueOf(cd.mType), cd.mData });
                        op.withValues(cv);
                        ops.add(op.build());
                    } else {
                        op = ContentProviderOperation.newInsert(uri);
                        op.withValues(cv);
                        ops.add(op.build());
                    }
                }
                // Every parsed entry, even one without values, is added back so later pages see
                // it; an entry repeated within the fetch becomes an update the second time.
                mCrowdList.add(cd);

                // Flushes at exactly 400 operations here because size is tested after the add.
                if (ops.size() >= MAX_NUM_PER_APPLY) {
                    getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
                    ops.clear();
                }
            }
            if (ops.size() > 0) {
                getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes every dirty contact when the contact push switch is on. Rows come ordered by myemail
     * because doPost starts a new group each time the account changes, so unsorted rows would
     * split one account into many posts. The last sync time is saved only when doPost reports
     * success; doPost also returns false when no row is dirty.
     */
    private synchronized void syncToCloud() {
        DataPushSwitch.ReportSwitchResult reportSwitch = DataPushSwitch.getSwitchInfoByType(this,
                DataPushSwitch.PushType.Contact);
        if (!reportSwitch.on){
            return;
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactProvider.CONTENT_URI,
                    ContactContent.ContactColumns.CONTACT_PROJECTION,
                    "dirty=1", null, "myemail");
            boolean syncResult = doPost(cursor);
            if(!syncResult){ 
                LogUtils.e("ContctSyncCloudService","failed to push contacts to cloud");
            }else{
                Preferences.getPreferences(getApplicationContext()).setLastSyncTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            stopIfNecessary();
        }
    }

    /**
     * Stops the service only when none of the four message kinds is queued; stopSelf with a start
     * id is ignored by the system if a newer start has arrived since.
     */
    private void stopIfNecessary() {
        // Read once, so the id passed to stopSelf is the one current when the check began.
        int lastStartId = mLastStartId;
        if (!mSyncHandler.hasMessages(MSG_UP_TO_CLOUD) && !mSyncHandler.hasMessages(MSG_DOWN_FROM_CLOUD)
         && !mSyncHandler.hasMessages(MSG_GET_AD_MAP) && !mSyncHandler.hasMessages(MSG_GET_CROWD_DATA)) {
            stopSelf(lastStartId);
        }
    }

    /**
     * Serialises each dirty row into JSON, groups rows into per-account posts, posts each group
     * with up to five attempts and clears the dirty flag of that group's contacts on success.
     * Returns true only when every group was posted; at the first failing group it returns false,
     * leaving that group and the rest dirty for the next run while groups already posted stay
     * cleared.
     */
    private boolean doPost(Cursor cursor) throws RemoteException, OperationApplicationException {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                ArrayList<JSONObject> contactsList = new ArrayList<JSONObject>();
                ArrayList<String> accounts = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    // Column indexes follow CONTACT_PROJECTION: 10 is the account email and 12 the
                    // timestamp; column 11 is not sent.
                    String myEmail = cursor.getString(10);
                    JSONObject jo = null;
                    accounts.add(myEmail);
                    jo = new JSONObject();
                    jo.put("name", cursor.getString(1));
                    jo.put("email", cursor.getString(2));
                    jo.put("blacklist",
                            cursor.getInt(3));
                    jo.put("writelist",
                            cursor.getInt(4));
                    jo.put("weight", cursor.getLong(5));
                    jo.put("nickname",
                            cursor.getString(6));
                    jo.put("pinyin", cursor.getString(7));
                    jo.put("fristpinyin",
                            cursor.getString(8));
                    jo.put("isenable", cursor.getInt(9));

                    jo.put("selected",
                            cursor.getString(13));
                    jo.put("color", cursor.getString(14));
                    jo.put("unread2top",
                            cursor.getString(15));
                    jo.put("pop", cursor.getString(16));
                    jo.put("timeStamp", cursor.getLong(12));

                    contactsList.add(jo);
                }
                String oldEmail = null;
                int per = 0;
                JSONArray ja = new JSONArray();
                JSONObject jo = new JSONObject();
                ArrayList<JSONObject> jList = new ArrayList<JSONObject>();
                // group contacts per account, at most 50 per post
                for (int i = 0; i < accounts.size(); ++i) {
                    // per is reset only at a 50-split, not when the account changes, so 30
                    // contacts for one account followed by 40 for the next give posts of 30, 20
                    // and 20.
                    String email = accounts.get(i);
                    // After a split the new object already carries the email, so the
                    // account-change branch below finds ja empty and rewrites the same key.
                    if (per >= 50) {
                        jo.put("contact", ja);
                        jList.add(jo);
                        ja = new JSONArray();
                        jo = new JSONObject();
                        jo.put("email", email);
                        per = 0;
                    }
                    if (!email.equals(oldEmail)) {
                        if (ja.length() > 0) {
                            jo.put("contact", ja);
                            jList.add(jo);
                            jo = new JSONObject();
                            ja = new JSONArray();
                        }
                        jo.put("email", email);
                        ja.put(contactsList.get(i));
                    } else {
                        ja.put(contactsList.get(i));
                    }
                    per++;
                    oldEmail = email;
                }
                // Closes the last open group, which is the only group when every row belongs to
                // one account and there are at most 50.
                jo.put("contact", ja);
                jList.add(jo);

                for (JSONObject j : jList) {
                    String result = null;
                    boolean end = false;
                    // Five attempts per group; each post carries a one-element contacts array
                    // wrapping the group, rebuilt on every attempt.
                    for (int i = 0; i < 5; ++i) {
                        String url = URLMap.getContactPushUrl();
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        JSONArray pushList = new JSONArray();
                        pushList.put(j);
                        params.add(new BasicNameValuePair("contacts", pushList
                                .toString()));
                        KingsoftHttpUtils httpUtils = KingsoftHttpUtils
                                .getInstance(getApplicationContext());
                        result = httpUtils.sentHttpPostRequest(url, params);
                        if (!KingsoftHttpUtils.isErrorResult(result)) {
                            end = true;
                            break;
                        }
                    }
                    if (!end) {
                        LogUtils.d("ContactSyncCloudService", "push contacts to cloud failed for 5 times");
                        return false;
                    }
                    // Always true once the loop ended with a success; clears dirty only for this
                    // group's account and emails.
                    if (!KingsoftHttpUtils.isErrorResult(result)) {
                        clearDirtyContacts(j);
                    }
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Marks each posted contact clean, selecting on myemail and email exactly as sent in the
     * group.
     */
    private void clearDirtyContacts(JSONObject jo) throws JSONException, RemoteException,
            OperationApplicationException {
        String myEmail = jo.getString("email");
        JSONArray ja = jo.getJSONArray("contact");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        JSONObject j = null;
        for (int i = 0; i < ja.length(); ++i) {
            j = ja.getJSONObject(i);
            ops.add(ContentProviderOperation
                    .newUpdate(
                            ContactProvider.CONTENT_URI.buildUpon().appendQueryParameter(
                                    "caller_is_from_cloud", "true")
                                    .build())
                    .withSelection(
                            "myemail=? and email=?", new String[] { myEmail,
                                    j.getString("email") })
                    .withValue("dirty", 0).build());
        }
        if (ops.size() > 0)
            getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
    }

    /**
     * Callback contract with methods for recording the last ad and contact sync times and for
     * caching a display name under a key.
     */
    public interface SyncContactsCallback{
        public void setLastSyncAdTime();
        public void setLastSyncContactsTime();
        public void put2DisplayNameCache(String key, String name);
    }

    /**
     * Dispatches queued messages on the sync thread; the download, ad and crowd syncs, and the
     * upload once past its switch check, call stopIfNecessary in their finally blocks.
     */
    private class SyncHandler extends Handler {

        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UP_TO_CLOUD:
                syncToCloud();
                break;
            case MSG_DOWN_FROM_CLOUD:
                // The account comes from the extras bundle; msg.obj is only the handle used for
                // cancelling.
                String accountAddress = msg.getData().getString(EXTRAS_ACCOUNT_EMAIL);
                syncFromCloud(accountAddress);
                // remove first, then the account can sync.
                synchronized (mMsgObjList) { mMsgObjList.remove(accountAddress); }
                break;
            case MSG_GET_AD_MAP:
                syncAdMapFromCloud();
                break;
            case MSG_GET_CROWD_DATA:
                syncCrowdDataFromCloud();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Mutable holder for one cloud contact; -1 and empty strings mark absent values, so toValues
     * leaves those columns untouched on update.
     */
    private class Contact {
        public String mName = null;
        public String mEmail = null;
        public int mBlist = -1;
        public int mWlist = -1;
        public long mWeight = -1;
        public String mNickName = null;
        public String mPy = null;
        public String mFpy = null;
        public int mEnable = -1;
        public String mMyEmail = null;
        public String mIsSelect = null;
        public int mColor = -1;
        public int mUnread2Top = -1;
        public int mPop = -1;
        public long mLastTimestamp = -1;
        public long mTimeStamp = -1;

        /**
         * optString yields an empty string for missing keys, which toValues treats as absent;
         * numeric fields fall back to -1.
         */
        public void restoreFromJson(JSONObject jo) {
            mName = jo.optString("name");
            mEmail = jo.optString("email");
            mBlist = jo.optInt("blacklist", -1);
            mWlist = jo.optInt("writelist", -1);
            mWeight = jo.optLong("weight", -1);
            mNickName = jo.optString("nickname");
            mPy = jo.optString("pinyin");
            mFpy = jo.optString("fristpinyin");
            mEnable = jo.optInt("isenable", -1);
            mIsSelect = jo.optString("selected");
            mColor = jo.optInt("color", -1);
            mUnread2Top = jo.optInt("unread2top", -1);
            mPop = jo.optInt("pop", -1);
            mLastTimestamp = jo.optLong("lastTimestamp", -1);
            mTimeStamp = jo.optLong("timeStamp", -1);
        }

        /**
         * Only present fields are written, so an update never blanks a stored column with a
         * default.
         */
        public ContentValues toValues() {
            final ContentValues cv = new ContentValues();
            if (!TextUtils.isEmpty(mName)) {
                cv.put("name", mName);
            }
            if (!TextUtils.isEmpty(mEmail)) {
                cv.put("email", mEmail);
            }
            if (mBlist > -1) {
                cv.put("blacklist", mBlist);
            }
            if (mWlist > -1) {
                cv.put("writelist", mWlist);
            }
            if (mWeight > -1) {
                cv.put("weight", mWeight);
            }
            if (!TextUtils.isEmpty(mNickName)) {
                cv.put("nickname", mNickName);
            }
            if (!TextUtils.isEmpty(mPy)) {
                cv.put("pinyin", mPy);
            }
            if (!TextUtils.isEmpty(mFpy)) {
                cv.put("fristpinyin", mFpy);
            }
            if (mEnable > -1) {
                cv.put("isenable", mEnable);
            }
            if (!TextUtils.isEmpty(mIsSelect)) {
                cv.put("selected", mIsSelect);
            }
            if (mColor > -1) {
                cv.put("color", mColor);
            }
            if (mUnread2Top > -1) {
                cv.put("unread2top", mUnread2Top);
            }
            if (mPop > -1) {
                cv.put("pop", mPop);
            }
            if (!TextUtils.isEmpty(mMyEmail)) {
                cv.put("myemail", mMyEmail);
            }
            if (mTimeStamp > -1) {
                cv.put("timeStamp", mTimeStamp);
            }
            return cv;
        }
    }

    /**
     * Crowd-sourced rule row: type maps to source_type_id, data to data1, rule type to data2, rule
     * to data3 and timestamp to data4; identity is type plus data.
     */
    private class Crowd {
        private int mType;
        private String mData;
        private int mRuleType;
        private String mRule;
        private String mTimeStamp;

        public static final String TYPE = "type";
        public static final String DATA = "data";
        public static final String RULETYPE = "ruleType";
        public static final String RULE = "rule";
        public static final String TIMESTAMP = "timestamp";

        public void restoreFromJson(JSONObject jo) {
            mType = jo.optInt(TYPE, -1);
            mData = jo.optString(DATA);
            mRuleType = jo.optInt(RULETYPE, -1);
            mRule = jo.optString(RULE);
            mTimeStamp = jo.optString(TIMESTAMP);
        }

        /**
         * Reads columns 1 to 5 of CROWDDATA_PROJECTION, keeping the timestamp as a string as in
         * the JSON form.
         */
        public void restoreFromCursor(Cursor cursor) {
            mType = cursor.getInt(1);
            mData = cursor.getString(2);
            Integer i = cursor.getInt(3);
            mRuleType = (i != null ? i.intValue() : -1);
            mRule = cursor.getString(4);
            mTimeStamp = cursor.getString(5);
        }

        /**
         * Returns null when type is negative or data is empty, which parseCrowdDataJsonResult
         * treats as skip; otherwise optional fields are added only when present.
         */
        public ContentValues toValues() {
            ContentValues cv = new ContentValues();
            if (mType >= 0) {
                cv.put("source_type_id", mType);
                if (!TextUtils.isEmpty(mData)) {
                    cv.put("data1", mData);
                    if (mRuleType > -1) {
                        cv.put("data2", mRuleType);
                    }

                    if (!TextUtils.isEmpty(mRule)) {
                        cv.put("data3", mRule);
                    }

                    if (!TextUtils.isEmpty(mTimeStamp)) {
                        cv.put("data4", mTimeStamp);
                    }
                } else {
                    cv = null;
                }
            } else {
                cv = null;
            }
            return cv;
        }

        /**
         * Equality on type and data only; ArrayList.remove in parseCrowdDataJsonResult relies on
         * it to find the cached row.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Crowd) {
                Crowd cd = (Crowd) o;
                if (mType == cd.mType && mData.equals(cd.mData))
                    return true;
            }
            return false;
        }
    }

}
