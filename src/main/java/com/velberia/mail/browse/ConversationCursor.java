package com.velberia.mail.browse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.emailcommon.provider.EmailContent.MessageColumns;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.EmailApplication;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.SubjectMergeInfo;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The rows of a conversation list (UIProvider.CONVERSATION_PROJECTION), read from the folder's
 * conversation list URI, and the changes made to them: each change goes to the provider through
 * the conversation's URI. When the provider's data changes, the observers registered with
 * {@link #registerRefreshObserver} are told so the list can load a fresh cursor.
 */
public class ConversationCursor extends CursorWrapper {
    private static final String LOG_TAG = LogTag.getLogTag();

    /** Where a search on this list stands. */
    public enum SearchState {
        NO, LOCAL_FINISH, REMOTE_FINISH
    }

    /** Told of the steps of a search on the server. */
    public interface RemoteSearchCallBack {
        void onPreRemoteSearch();

        void onPostRemoteSearch();

        void onCancelRemoteSearch();
    }

    /** One change of one conversation: the values to store under its URI. */
    public static class ConversationOperation {
        final Conversation mConversation;
        final ContentValues mValues;

        ConversationOperation(Conversation conversation, ContentValues values) {
            mConversation = conversation;
            mValues = values;
        }
    }

    /** Value keys of folder changes (see addFolderUpdates); the provider reads mailboxKey. */
    private static final String FOLDERS_UPDATED = "foldersUpdated";
    private static final String TARGET_FOLDERS = "targetFolders";

    public SearchState mSearchState = SearchState.NO;
    /** The field of {@link #search} that keeps the unread conversations (the query is ""). */
    public static final String UNREAD = "unread";
    /** The query parameter of a list URI that holds FilterModeInfor's list condition (JSON). */
    public static final String FILTER = "filter";

    private final ContentResolver mResolver;
    private final Uri mUri;
    private final String mName;
    private final DataSetObservable mRefreshObservers = new DataSetObservable();
    private ContentObserver mObserver;
    private String mLocalSearchType;
    private boolean mRemoteSearching;
    private int mRemoteSearchGeneration;

    /**
     * @param uri the conversation list URI; null gives an empty cursor that only makes changes
     * @param name a name for the logs
     */
    public ConversationCursor(Activity activity, Uri uri, boolean initialLimit, String name) {
        this(activity, uri, query(activity.getContentResolver(), uri), name);
    }

    private ConversationCursor(Activity activity, Uri uri, Cursor rows, String name) {
        super(rows);
        mResolver = activity.getContentResolver();
        mUri = uri;
        mName = name;
        if (uri != null) {
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    mRefreshObservers.notifyChanged();
                }
            };
            // Registered on the provider's root: it notifies there for every change.
            mResolver.registerContentObserver(uri.buildUpon().path("").build(), true, mObserver);
        }
    }

    /**
     * The conversations of the list at uri whose field holds the query, case aside: "from" the
     * senders, "to" the recipients, "subject" the subject; null any of them or the snippet;
     * {@link #UNREAD} the unread ones.
     */
    public static ConversationCursor search(Activity activity, Uri uri, String query,
            String field) {
        final ContentResolver resolver = activity.getContentResolver();
        final Cursor all = query(resolver, uri);
        final MatrixCursor found = new MatrixCursor(UIProvider.CONVERSATION_PROJECTION);
        final String q = query.toLowerCase();
        try {
            final int n = all.getColumnCount();
            while (all.moveToNext()) {
                if (matches(resolver, all, q, field)) {
                    Object[] row = new Object[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = all.getType(i) == Cursor.FIELD_TYPE_INTEGER ? all.getLong(i)
                                : all.getString(i);
                    }
                    found.addRow(row);
                }
            }
        } finally {
            all.close();
        }
        ConversationCursor c = new ConversationCursor(activity, uri, found, "search");
        c.mLocalSearchType = field;
        c.mSearchState = SearchState.LOCAL_FINISH;
        return c;
    }

    private static boolean matches(ContentResolver resolver, Cursor row, String q, String field) {
        final boolean any = field == null;
        if (UNREAD.equals(field)) {
            return row.getInt(row.getColumnIndex(UIProvider.ConversationColumns.READ)) == 0;
        }
        if ((any || "from".equals(field)) && contains(row, UIProvider.ConversationColumns.SENDERS, q)) {
            return true;
        }
        if ((any || "subject".equals(field))
                && contains(row, UIProvider.ConversationColumns.SUBJECT, q)) {
            return true;
        }
        if (any && contains(row, UIProvider.ConversationColumns.SNIPPET, q)) {
            return true;
        }
        if (any || "to".equals(field)) {
            final String list = row.getString(row.getColumnIndex(
                    UIProvider.ConversationColumns.MESSAGE_LIST_URI));
            final Cursor m = list == null ? null : resolver.query(Uri.parse(list),
                    new String[] { UIProvider.MessageColumns.TO }, null, null, null);
            if (m != null) {
                try {
                    while (m.moveToNext()) {
                        if (m.getString(0) != null && m.getString(0).toLowerCase().contains(q)) {
                            return true;
                        }
                    }
                } finally {
                    m.close();
                }
            }
        }
        return false;
    }

    private static boolean contains(Cursor row, String column, String q) {
        final String value = row.getString(row.getColumnIndex(column));
        return value != null && value.toLowerCase().contains(q);
    }

    private static Cursor query(ContentResolver resolver, Uri uri) {
        Cursor c = uri == null ? null
                : resolver.query(uri, UIProvider.CONVERSATION_PROJECTION, null, null, null);
        c = c != null ? c : new MatrixCursor(UIProvider.CONVERSATION_PROJECTION);
        final String condition = uri == null ? null : uri.getQueryParameter(FILTER);
        return condition == null ? c : filter(resolver, c, condition);
    }

    /**
     * The rows that meet the list condition of a view mode (FilterModeInfor): the subject without
     * reply and forward prefixes, the sender's address, or a recipient's address.
     */
    private static Cursor filter(ContentResolver resolver, Cursor all, String condition) {
        final MatrixCursor kept = new MatrixCursor(UIProvider.CONVERSATION_PROJECTION);
        try {
            final JSONObject c = new JSONObject(condition);
            final String subject = c.has(MessageColumns.RAW_SUBJECT)
                    ? SubjectMergeInfo.findRawSubject(c.getString(MessageColumns.RAW_SUBJECT)) : null;
            while (all.moveToNext()) {
                if ((subject == null || subject.equalsIgnoreCase(SubjectMergeInfo.findRawSubject(
                        all.getString(all.getColumnIndex(UIProvider.ConversationColumns.RAW_SUBJECT)))))
                        && (!c.has(MessageColumns.FROM_LIST) || hasAddress(all.getString(
                                all.getColumnIndex(UIProvider.ConversationColumns.SENDERS)),
                                c.getString(MessageColumns.FROM_LIST)))
                        && (!c.has(MessageColumns.TO_LIST) || hasAddress(recipients(resolver, all),
                                c.getString(MessageColumns.TO_LIST)))) {
                    Object[] row = new Object[all.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = all.getType(i) == Cursor.FIELD_TYPE_INTEGER ? all.getLong(i)
                                : all.getString(i);
                    }
                    kept.addRow(row);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, e, "list condition %s", condition);
        } finally {
            all.close();
        }
        return kept;
    }

    private static boolean hasAddress(String list, String address) {
        for (Address a : Address.parse(list)) {
            if (address.equalsIgnoreCase(a.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /** The To list of the row's message. */
    private static String recipients(ContentResolver resolver, Cursor row) {
        final String list = row.getString(row.getColumnIndex(
                UIProvider.ConversationColumns.MESSAGE_LIST_URI));
        final Cursor m = list == null ? null : resolver.query(Uri.parse(list),
                new String[] { UIProvider.MessageColumns.TO }, null, null, null);
        if (m == null) {
            return null;
        }
        try {
            return m.moveToFirst() ? m.getString(0) : null;
        } finally {
            m.close();
        }
    }

    public Uri getUri() {
        return mUri;
    }

    /** Told when the rows under this cursor have changed and a fresh cursor should be loaded. */
    public void registerRefreshObserver(DataSetObserver observer) {
        mRefreshObservers.registerObserver(observer);
    }

    public void unregisterRefreshObserver(DataSetObserver observer) {
        mRefreshObservers.unregisterObserver(observer);
    }

    /** Asks the observers to load the list again. */
    public void refresh() {
        mRefreshObservers.notifyChanged();
    }

    @Override
    public void close() {
        if (mObserver != null) {
            mResolver.unregisterContentObserver(mObserver);
            mObserver = null;
        }
        super.close();
    }

    /** The conversation of the current row. */
    public Conversation getConversation() {
        return new Conversation(this);
    }

    @Override
    public Bundle getExtras() {
        Bundle b = new Bundle();
        b.putInt("cursor_error", lastSyncResult());
        b.putInt("cursor_message_count", getCount());
        return b;
    }

    /** How the last sync of the list's folder ended (UIProvider.LastSyncResult); 0 when unknown. */
    private int lastSyncResult() {
        final Cursor c = mUri == null ? null : mResolver.query(mUri.buildUpon().path("uifolder")
                .appendPath(mUri.getLastPathSegment()).build(),
                new String[] { UIProvider.FolderColumns.LAST_SYNC_RESULT }, null, null, null);
        try {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // ---- search ----

    public void setLocalSearchType(String type) {
        mLocalSearchType = type;
    }

    /** The field of the local search ("from", "to", "subject"), or null for all. */
    public String getLocalSearchType() {
        return mLocalSearchType;
    }

    /**
     * Asks the server for more results: the account's service searches the mailbox for the query
     * off the main thread, its hits become the remote search count, and the list reloads.
     */
    public void requireRemoteSearch(final String accountId, final String query, boolean isInit,
            final long mailboxId, final RemoteSearchCallBack callBack) {
        if (mRemoteSearching || mUri == null) {
            return;
        }
        mRemoteSearching = true;
        final int generation = ++mRemoteSearchGeneration;
        if (callBack != null) {
            callBack.onPreRemoteSearch();
        }
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                final long id = Long.parseLong(accountId);
                return EmailServiceUtils.getServiceForAccount(EmailApplication.getInstance(), id)
                        .searchMessages(id, new SearchParams(mailboxId, query), mailboxId);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (generation != mRemoteSearchGeneration) {
                    return; // a newer search came first and owns the footer
                }
                if (!mRemoteSearching) { // stopSearchTask came first
                    if (callBack != null) {
                        callBack.onCancelRemoteSearch();
                    }
                    return;
                }
                AbstractActivityController.remoteSearchCount = count;
                mRemoteSearching = false;
                mSearchState = SearchState.REMOTE_FINISH;
                if (callBack != null) {
                    callBack.onPostRemoteSearch();
                }
                refresh();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopSearchTask() {
        mRemoteSearching = false;
        mSearchState = SearchState.NO;
    }

    // ---- changes ----

    public void updateBoolean(Conversation conversation, String columnName, boolean value) {
        updateBoolean(Collections.singletonList(conversation), columnName, value);
    }

    public void updateBoolean(Collection<Conversation> conversations, String columnName,
            boolean value) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, value ? 1 : 0);
        for (Conversation c : conversations) {
            if (UIProvider.ConversationColumns.READ.equals(columnName)) {
                c.read = value;
            } else if (UIProvider.ConversationColumns.STARRED.equals(columnName)) {
                c.starred = value;
            }
        }
        updateValues(conversations, cv);
    }

    public void updateInt(Collection<Conversation> conversations, String columnName, int value) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, value);
        updateValues(conversations, cv);
    }

    private int updateValues(Collection<Conversation> conversations, ContentValues values) {
        int count = 0;
        for (Conversation c : conversations) {
            count += mResolver.update(c.uri, values, null, null);
        }
        return count;
    }

    public void delete(Collection<Conversation> conversations) {
        for (Conversation c : conversations) {
            mResolver.delete(c.uri, null, null);
        }
    }

    /** Deletes at once; the list drops the rows on its next load. */
    public void mostlyDelete(Collection<Conversation> conversations) {
        delete(conversations);
    }

    public void discardDrafts(Collection<Conversation> conversations) {
        delete(conversations);
    }

    /** Archiving, muting and the spam reports are flags the provider keeps when it has them. */
    public void archive(Collection<Conversation> conversations) {
        updateFlag(conversations, "archived");
    }

    public void mostlyArchive(Collection<Conversation> conversations) {
        archive(conversations);
    }

    public void mute(Collection<Conversation> conversations) {
        updateFlag(conversations, "muted");
    }

    public void reportSpam(Collection<Conversation> conversations) {
        updateFlag(conversations, "spam");
    }

    public void reportNotSpam(Collection<Conversation> conversations) {
        ContentValues cv = new ContentValues();
        cv.put("spam", 0);
        updateValues(conversations, cv);
    }

    public void reportPhishing(Collection<Conversation> conversations) {
        updateFlag(conversations, "phishing");
    }

    private void updateFlag(Collection<Conversation> conversations, String column) {
        ContentValues cv = new ContentValues();
        cv.put(column, 1);
        if (updateValues(conversations, cv) == 0) {
            LogUtils.w(LOG_TAG, "%s: the provider keeps no %s flag", mName, column);
        }
    }

    public void mostlyDestructiveUpdate(Collection<Conversation> conversations,
            ContentValues values) {
        ArrayList<ConversationOperation> ops = new ArrayList<ConversationOperation>();
        for (Conversation c : conversations) {
            ops.add(new ConversationOperation(c, values));
        }
        updateBulkValues(ops);
    }

    /**
     * Puts the folder changes into values: the folder URIs joined by ",", each with its add flag
     * ("uri|1" adds, "uri|0" removes). A message lives in one mailbox, so the folder added
     * becomes its mailbox.
     */
    public static void addFolderUpdates(ArrayList<Uri> folderUris, ArrayList<Boolean> add,
            ContentValues values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < folderUris.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(folderUris.get(i)).append('|').append(add.get(i) ? '1' : '0');
            if (add.get(i) && !values.containsKey(UIProvider.MessageColumns.MAILBOX_KEY)) {
                values.put(UIProvider.MessageColumns.MAILBOX_KEY,
                        Long.parseLong(folderUris.get(i).getLastPathSegment()));
            }
        }
        values.put(FOLDERS_UPDATED, sb.toString());
    }

    /** Puts the folders the conversation ends up in; a single one is its mailbox. */
    public static void addTargetFolders(Collection<Folder> targetFolders, ContentValues values) {
        StringBuilder sb = new StringBuilder();
        for (Folder f : targetFolders) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(f.folderUri.fullUri);
        }
        values.put(TARGET_FOLDERS, sb.toString());
        if (targetFolders.size() == 1 && !values.containsKey(UIProvider.MessageColumns.MAILBOX_KEY)) {
            values.put(UIProvider.MessageColumns.MAILBOX_KEY,
                    (long) targetFolders.iterator().next().id);
        }
    }

    public ConversationOperation getConversationFolderOperation(Conversation conv,
            ArrayList<Uri> folderUris, ArrayList<Boolean> add, Collection<Folder> targetFolders) {
        return getConversationFolderOperation(conv, folderUris, add, targetFolders,
                new ContentValues());
    }

    public ConversationOperation getConversationFolderOperation(Conversation conv,
            ArrayList<Uri> folderUris, ArrayList<Boolean> add, Collection<Folder> targetFolders,
            ContentValues values) {
        ContentValues cv = new ContentValues(values);
        addFolderUpdates(folderUris, add, cv);
        addTargetFolders(targetFolders, cv);
        return new ConversationOperation(conv, cv);
    }

    /** Stores each operation's values under its conversation's URI. */
    public void updateBulkValues(Collection<ConversationOperation> ops) {
        for (ConversationOperation op : ops) {
            mResolver.update(op.mConversation.uri, op.mValues, null, null);
        }
    }
}
