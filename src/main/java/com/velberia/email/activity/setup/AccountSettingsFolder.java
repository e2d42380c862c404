/*
 * Lets the user switch sync on or off for each syncable folder of one account, shown as an
 * indented folder tree. On create, a load task on a shared single-thread executor reads the
 * account's folders that report the sync-settings capability and pairs each with its stored
 * Mailbox. It links them into parent/child nodes and flattens them depth-first into mNodes, and
 * only after that does onPostExecute attach the list adapter. Check boxes write the chosen value
 * into each node. Leaving through the back key or either back button queues a save task on the
 * same executor, which writes one batched update for every node whose value differs from the
 * mailbox's stored sync interval.
 */
package com.velberia.email.activity.setup;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.email.controller.ActionBarFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountSettingsFolder extends BaseActivity implements View.OnClickListener,
        ActionBarCallback {
    public static final String EXTA_ACCOUNT_ID = "account";

    public static final String EXTA_ACCOUNT_NAME = "accountname";
    /**
     * These are the values a node holds after its check box is toggled; a stored interval that is
     * neither shows unchecked and, unless toggled, is never rewritten.
     */
    private static final int FOLDER_SYNC = 1;

    private static final int FOLDER_NO_SYNC = 0;

    /**
     * Used twice in getView: converted from dip for the base padding, and as a raw pixel step
     * multiplied by the nesting level.
     */
    private static final int FODLER_ITEM_DIMENS_PADDING = 20;

    private long accountId;

    private TextView titleTv = null;

    private LayoutInflater mLayoutInflater;

    /**
     * Flattened tree in display order, filled by the load task in the background and then read by
     * the adapter and the save task.
     */
    private List<NodeInfo> mNodes = new ArrayList<NodeInfo>();

    private List<Mailbox> mMailboxs = new ArrayList<Mailbox>();

    /**
     * Static, so every instance of this screen shares one worker: tasks run one at a time in
     * submit order, and a save queued on exit waits until an earlier load has finished.
     */
    private static ExecutorService sSinglePool = Executors.newSingleThreadExecutor();

    CharSequence[] entries;

    CharSequence[] values;

    String[] currentValues = new String[0];

    private LoadMailBoxTask mLoadMailBoxTask;

    /**
     * Held only while the save task copies mNodes into its own list.
     */
    private Object mSyncLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry extras, since getExtras() returns null otherwise.
        accountId = getIntent().getExtras().getLong(EXTA_ACCOUNT_ID);
        mLayoutInflater = LayoutInflater.from(this);
        initActionBar();
        setContentView(R.layout.account_settings_folder_layout);
        mLoadMailBoxTask = new LoadMailBoxTask();
        // Loading runs off the main thread; the list view gets its adapter only in the task's
        // onPostExecute.
        mLoadMailBoxTask.executeOnExecutor(sSinglePool);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                // The save is queued before finish(), so the write still runs after the activity
                // closes; handled stays true, so the key never reaches the superclass.
                new SaveMailBoxTask().executeOnExecutor(sSinglePool);
                this.finish();
                break;
            }

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadMailBoxTask != null) {
            Utility.cancelTaskInterrupt(mLoadMailBoxTask);
        }
        mLoadMailBoxTask = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // Same exit path as the back key: queue the save, then close.
            case R.id.back: {
                new SaveMailBoxTask().executeOnExecutor(sSinglePool);
                this.finish();
                break;
            }

            default:
                break;

        }
    }

    private void initActionBar() {
        ActionBarFactory.initActionBarDf(this, this, true, false,
                R.layout.actionbar_view_4_set_up_basics);
    }

    /**
     * Processes a cursor to find all folders provided by the chosen account.
     */
    private List<Folder> findFolders() {
        // The account's full folder list URI is queried with the provider's folder projection so
        // ObjectCursor can build a Folder model from each row.
        Account mAccount = LoginPublicUtils.getUIAccount(this, accountId);
        List<Folder> folders = new ArrayList<Folder>();
        Cursor cursor = null;
        ObjectCursor<Folder> cursortemp = null;
        cursor = getContentResolver().query(mAccount.fullFolderListUri, UIProvider.FOLDERS_PROJECTION, null, null, null);
        try {
            cursortemp = new ObjectCursor<Folder>(cursor, Folder.FACTORY);

            if (cursortemp.moveToFirst()) {

                do {

                    Folder f = cursortemp.getModel();
                    // Folders without the sync-settings capability are dropped here, so they never
                    // appear in the list and are never saved.
                    if (f.supportsCapability(UIProvider.FolderCapabilities.SYNC_SETTINGS)) {
                        folders.add(f);
                    }

                } while (cursortemp.moveToNext());
            }
        } finally {
            // Both the raw cursor and its wrapper are closed in finally, so an exception while
            // reading rows still releases the query.
            if (cursor != null) {
                cursor.close();
            }

            if (cursortemp != null) {
                cursortemp.close();
            }
        }

        return folders;

    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public void onBackBtnClick() {

        KingsoftAgent.onEventHappened("WPSMAIL_AS21");
        // Same save-then-finish exit as the back key, after the analytics event.
        new SaveMailBoxTask().executeOnExecutor(sSinglePool);
        this.finish();
    }

    @Override
    public void onDoneClick() {

    }

    @Override
    public void onSubTitleClick() {
    }

    @Override
    public void setTitle(TextView panel) {
        // Uses the account name passed in the intent extras as the action bar title.
        panel.setText(getIntent().getExtras().getString(EXTA_ACCOUNT_NAME));
    }

    @Override
    public void hock() {
    }

    @Override
    public void setDoneBtn(View view) {
    }

    /**
     * 文件夹树的节点
     */
    private class NodeInfo {
        private String folderName; // 名字

        /**
         * Direct children in the order they are first reached; the contains check in
         * createTreeStructur keeps each child listed once.
         */
        private List<NodeInfo> subNodes = new ArrayList<NodeInfo>(); // 子节点

        /**
         * Depth below the nearest root, 0 for roots, computed in createTreeStructur and used for
         * indentation.
         */
        private int level; // 基层

        /**
         * Starts as the mailbox's stored interval and becomes FOLDER_SYNC or FOLDER_NO_SYNC when
         * toggled; the save compares it with mailboxl.mSyncInterval.
         */
        private int mCurrentSyncInterval; // 当前同步时间

        /**
         * Mailbox as read at load time: its id is the update target and its interval the baseline
         * for detecting a change.
         */
        private Mailbox mailboxl;

        private Folder folder;
    }

    /**
     * Indexes nodes by folder id in input order, then for each non-root node walks up the parent
     * chain: each step links the current node under its parent and adds one to the starting node's
     * level. Example: with A a root, B under A and C under B, processing C adds C to B, then B to
     * A, giving C level 2. The walk stops at a folder with no parent or at a parent id missing
     * from the map, so a node whose direct parent was filtered out stays at level 0 and is treated
     * as a root.
     */
    private Map<Integer, NodeInfo> createTreeStructur(List<NodeInfo> mNodes) {

        Map<Integer, NodeInfo> nodemap = new LinkedHashMap<Integer, NodeInfo>();

        for (NodeInfo info : mNodes) {

            nodemap.put(info.folder.id, info);

        }

        for (NodeInfo info : mNodes) {

            // An absent or empty parent URI marks a top-level folder.
            if (null == info.folder.parent || TextUtils.isEmpty(info.folder.parent.toString())) {

                info.level = 0;

            } else {

                // Resets the Folder model's own level field; display depth is kept in
                // NodeInfo.level instead.
                info.folder.level = 0;

                // The parent id is the last segment of the parent URI; a non-numeric segment
                // throws NumberFormatException, which the load task handles by cancelling itself.
                int code = Integer.valueOf(info.folder.parent.getLastPathSegment());

                NodeInfo parent = nodemap.get(code);

                NodeInfo tem = info;

                while (parent != null) {

                    // Ancestors are reached again from every descendant, so without this check a
                    // child would be listed once per descendant below it.
                    if (!parent.subNodes.contains(tem)) {
                        parent.subNodes.add(tem);
                    }

                    // The count always goes to the starting node, not to tem, so it ends as the
                    // number of ancestors found.
                    info.level++;

                    if (null == parent.folder.parent
                            || TextUtils.isEmpty(parent.folder.parent.toString())) {
                        parent = null;
                    } else {
                        code = Integer.valueOf(parent.folder.parent.getLastPathSegment());

                        tem = parent;

                        parent = nodemap.get(code);
                    }
                }
            }
        }

        return nodemap;
    }

    /**
     * Emits each level-0 node in map (original folder) order, each followed by its whole subtree
     * in pre-order, which is the row order the adapter indents.
     */
    private void tree2List(List<NodeInfo> desList, final Map<Integer, NodeInfo> folderMap) {

        Iterator<Map.Entry<Integer, NodeInfo>> iter = folderMap.entrySet().iterator();

        while (iter.hasNext()) {

            @SuppressWarnings("rawtypes")
            Map.Entry entry = (Map.Entry) iter.next();

            NodeInfo val = (NodeInfo) entry.getValue();

            if (val.level == 0) {
                desList.add(val);
                addSubNode(desList, val.subNodes);
            }

        }

    }

    /**
     * Recursive pre-order append; a null or empty child list ends the branch.
     */
    private void addSubNode(List<NodeInfo> desList, List<NodeInfo> subNodes) {

        if (null != subNodes && subNodes.size() > 0) {

            for (NodeInfo node : subNodes) {

                desList.add(node);

                addSubNode(desList, node.subNodes);
            }

        }

    }

    private void initFolderSettings() {

        // Runs from onPostExecute on the main thread once mNodes has been filled.
        ListView mListView = (ListView) findViewById(R.id.list);
        FolderItemAdapter adapter = new FolderItemAdapter();
        mListView.setAdapter(adapter);

    }

    private class FolderItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (null == mNodes) ? 0 : mNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // New rows are inflated without a parent and initialised once; recycled rows skip
                // init and are only rebound below.
                convertView = mLayoutInflater.inflate(R.layout.settings_folder_layout, null);
                ((SettingsFolderItem) convertView).init();
            }

            final NodeInfo node = mNodes.get(position);
            SettingsFolderItem settingsFolderItem = (SettingsFolderItem) convertView;

            settingsFolderItem.setFolderName(node.folderName);

            // Checked only for FOLDER_SYNC, so any other stored interval shows unchecked.
            settingsFolderItem.setSelected(node.mCurrentSyncInterval == FOLDER_SYNC);

            // A fresh listener on each bind ties a recycled row's check box to the node now shown
            // at this position; it writes only to the node, and nothing reaches the provider until
            // the save task runs.
            settingsFolderItem
                    .setSettingsCheckListener(new SettingsFolderItem.SettingsFolderItemCheckListener() {

                        @Override
                        public void onFolderItemChecked(boolean isChecked) {
                            node.mCurrentSyncInterval = isChecked ? FOLDER_SYNC : FOLDER_NO_SYNC;
                        }
                    });

            // Left padding grows with depth: at level 2 it is the converted 20 dip plus 2 × 20 =
            // 40 raw pixels; the other sides use the converted value alone.
            int padding = Utility.dip2Px(getApplicationContext(), FODLER_ITEM_DIMENS_PADDING);
            settingsFolderItem.setPadding((padding + mNodes.get(position).level
                    * FODLER_ITEM_DIMENS_PADDING), padding, padding, padding);

            return convertView;
        }
    }

    private class SaveMailBoxTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Nothing to save if loading found no folders or has not filled the list.
            if (null == mNodes || mNodes.size() == 0) {
                return null;
            }

            List<NodeInfo> tempNodes = new ArrayList<NodeInfo>(mNodes.size());

            // Copies the shared list so the loop below iterates over its own snapshot.
            synchronized (mSyncLock) {
                for (NodeInfo nodes : mNodes) {
                    tempNodes.add(nodes);
                }
            }

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            for (NodeInfo entry : tempNodes) {

                // Only changed rows produce an update. Example: a mailbox stored at 1 that the
                // user unchecked now holds 0, so one update writes syncInterval 0 for its id,
                // while an untouched row is skipped.
                if (entry.mCurrentSyncInterval != entry.mailboxl.mSyncInterval) {

                    ContentValues cv = new ContentValues();

                    Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, entry.mailboxl.mId);

                    cv.put("syncInterval", entry.mCurrentSyncInterval);

                    ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(uri);
                    b.withValues(cv);
                    ops.add(b.build());

                }

            }

            // All updates go to the email provider in one applyBatch call; the analytics event
            // with the account address is sent only if the batch did not throw, and failures are
            // printed.
            if (ops.size() != 0) {

                try {

                    getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);

                    KingsoftAgent.onEventHappened("WPSMAIL_AS33",
                            LoginPublicUtils.getUIAccount(AccountSettingsFolder.this, accountId)
                                    .getEmailAddress());

                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

    }

    private class LoadMailBoxTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception while loading cancels the task, so onPostExecute does not run and
                // the list gets no adapter.
                List<Folder> mList = findFolders();
                NodeInfo node = null;
                List<NodeInfo> allNodes = new ArrayList<NodeInfo>();
                for (Folder folder : mList) {
                    // The mailbox id is path segment 1 of the folder URI, e.g. a path /folder/42
                    // gives 42; folders whose mailbox can't be restored are skipped.
                    long mailboxId = Long.parseLong(folder.folderUri.fullUri.getPathSegments()
                            .get(1));
                    Mailbox mMailbox = Mailbox.restoreMailboxWithId(getApplicationContext(),
                            mailboxId);
                    if (mMailbox == null) {
                        continue;
                    }
                    mMailboxs.add(mMailbox);
                    node = new NodeInfo();
                    node.folderName = folder.name;
                    node.mailboxl = mMailbox;
                    // The current value starts at the stored interval, so an untouched node
                    // matches its baseline and is not saved.
                    node.mCurrentSyncInterval = mMailbox.mSyncInterval;
                    node.folder = folder;
                    allNodes.add(node);
                }

                Map<Integer, NodeInfo> folderMap = createTreeStructur(allNodes);
                // Appends straight into the shared mNodes from this background thread.
                tree2List(mNodes, folderMap);
            } catch (Exception e) {
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            initFolderSettings();
        }

    }

}
