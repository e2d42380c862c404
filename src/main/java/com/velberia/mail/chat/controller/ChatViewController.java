/*
 * Shows one conversation thread as a chat view and handles the actions taken on it. onCreate reads
 * the account, folder, mode and conversation from the fragment's arguments, resets the ChatCache
 * and posts updateRunnable to a background handler thread. That runnable fills the cache from a
 * chat cursor, requests bodies for messages that are not fully loaded and asks the callback to
 * render. Delete, star, move, mark-read and quick reply act on the cache's quick-reply item and on
 * the selected conversation, which is derived lazily; they update the activity's conversation list
 * cursor and record a statistics event. Methods that read mChatCache need onCreate to have set it
 * first.
 */
package com.velberia.mail.chat.controller;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.QuickResponse;
import com.google.common.collect.ImmutableList;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.Preferences;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.browse.AttachmentLoader;
import com.velberia.mail.browse.ConfirmDialogChatViewFragment;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatCacheItem;
import com.velberia.mail.chat.cache.ChatCacheItemUtils;
import com.velberia.mail.chat.cache.ChatCacheUtils;
import com.velberia.mail.chat.callback.ChatControllerCallback;
import com.velberia.mail.chat.model.DelayedTaskManager;
import com.velberia.mail.chat.view.ChatViewUtils;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.FolderSelectionDialog;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.MessageBodySync;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatViewController implements ConversationUpdater {

    private Context mContext;
    private ChatControllerCallback mChatCallback;
    private Conversation mSelectedConversation;

    /**
     * Static, so every controller shares it and it keeps its value between screens. The value -1
     * means unset; getLastReadIndex then replaces it with the last cache index.
     */
    public static int mLastReadIndex = -1;
    /**
     * 1 means the screen was opened from the main list (see isFromMainList). Bundle.getInt returns
     * 0 when the "premode" key is absent.
     */
    private int preMode = 0;

    /**
     * Static and created only once, so all controllers share one task manager. Stopping it in one
     * controller's onDestroy stops it for all of them.
     */
    private static DelayedTaskManager mTaskManager;
    private AnswerDialog mQuickReplayDialog;
    private ChatCache mChatCache;
    /**
     * Handler() binds to the looper of the thread that constructs the controller. quickReply uses
     * it for its delayed keyboard and scroll posts.
     */
    private Handler mHandler = new Handler();
    /**
     * -2 marks that getNetworkType has not queried the network yet.
     */
    private int mNetworkType = -2;
    /**
     * Cache index of the first unread row that updateRunnable meets while it walks the cursor; -1
     * when none is unread.
     */
    public int mUnreadPosition = -1;
    /**
     * Created once in onCreate and stopped by stopThread; mBgHandler posts work to its looper.
     */
    public HandlerThread mBgHandlerThread;
    public Handler mBgHandler;
    private final int actionBarFromLongClick = 1;
    private final int actionBarFromMenuBtn = 2;
    /**
     * Chooses which statistics event delete, star, move and mark-read record; it starts as the
     * menu-button origin.
     */
    private int mActionBarFrom = actionBarFromMenuBtn;
    private ActivityController mActivityController;

    public ChatViewController(ChatControllerCallback callback, ActivityController activityController) {
        mActivityController = activityController;
        mChatCallback = callback;

        // The first controller creates the shared manager and later ones reuse it. resume is
        // called on every construction, including after an earlier onDestroy has called stop.
        if (mTaskManager == null) {
            mTaskManager = new DelayedTaskManager();
        }
        mTaskManager.resume();
    }

    public DelayedTaskManager getDelayedTaskManager() {
        return mTaskManager;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The context is the hosting activity. Later code casts it to ControllableActivity,
        // Activity and MailActivity, so it must be one of those.
        mContext = mChatCallback.getFragment().getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            Account account = bundle.getParcelable("account");
            Folder folder = bundle.getParcelable("folder");
            preMode = bundle.getInt("premode");
            Conversation conversation = bundle.getParcelable("conversationUri");
            // With no conversation argument, mChatCache stays null and nothing is loaded. getRow,
            // remove, getAccount and the action methods would then throw NullPointerException.
            if (conversation != null) {
                mChatCache = ChatCache.getInstance();
                // Clearing before init means updateRunnable's putAtEnd calls start from an empty
                // cache.
                clearCache();
                mChatCache.init(conversation.rawSubject, mContext, account,
                        conversation.mailboxKey, folder);
                // The thread is started only once per controller. A later onCreate reuses it and
                // posts the load again.
                if (mBgHandlerThread == null) {
                    mBgHandlerThread = new HandlerThread("run-background");
                    mBgHandlerThread.start();
                    mBgHandler = new Handler(mBgHandlerThread.getLooper());
                }
                // The cursor query and cache filling run off the calling thread.
                mBgHandler.post(updateRunnable);
            }
        }
    }

    public void onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    }

    public void onDestroyView() {

    }

    public void onStart() {
    }

    public void onPause() {

    }

    public void onResume() {
    }

    public void onDestroy() {
        if (mTaskManager != null) {
            mTaskManager.stop();
        }
    }

    /**
     * Unlike the other accessors, this fetches the instance lazily, so it also works before
     * onCreate.
     */
    public ChatCache getChatCache() {
        if (mChatCache == null) {
            mChatCache = ChatCache.getInstance();
        }
        return mChatCache;
    }

    public int getUnreadPosition() {
        return mUnreadPosition;
    }

    /**
     * Precondition: onCreate must have set mChatCache. The row key is the cache index, and index 0
     * is the cursor's last row.
     */
    public ChatCacheItem getRow(int rowKey) {
        return mChatCache.getRow(rowKey);
    }

    public void remove(long id) {
        mChatCache.removeColumnSafely(id);
    }

    /**
     * Marks an unread row as read in the provider, opens it as a conversation, then records one of
     * two events depending on the item's view type.
     */
    public void onViewClick(int position) {
        final ChatCacheItem cacheItem = getRow(position);
        if (cacheItem != null) {
            PerformanceLogUtils.pStart(
                    "open_email_from_conversation" + cacheItem.getMessage().id,
                    "open_email_from_conversation");
            if (!cacheItem.getMessage().read) {
                ChatCacheUtils.updateChatCacheStatus(mContext, cacheItem.getMessage().id, ChatCacheUtils.STATUS_READ, true);
            }
            viewConversation(cacheItem);
            if (cacheItem.getViewType()) {
                KingsoftAgent.onEventHappened("WPSMAIL_C6A");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_C69");
            }
        }
    }

    /**
     * A ConcurrentHashMap, so it rejects null keys and null values.
     */
    private Map<Long, WebView> inlineMap = new ConcurrentHashMap<Long, WebView>();

    public Map<Long, WebView> getInlineMap() {
        return inlineMap;
    }

    public int getLastReadIndex() {
        // Lazy default: with 8 cached rows it becomes 7. With an empty cache it stays -1, so the
        // next call computes it again.
        if (mLastReadIndex == -1)
            mLastReadIndex = mChatCache.size() - 1;
        return mLastReadIndex;
    }

    public void setLastReadIndex(int pos) {
        mLastReadIndex = pos;
    }

    public int getQuickReplyIndex() {
        int position = mChatCache.getQuickReplyIndex();
        // -1 means the cache has no quick-reply index, so the last row is used: a size of 6 gives
        // 5, and an empty cache gives -1.
        if (position == -1) {
            position = mChatCache.size() - 1;
        }
        return position;
    }

    public void setQuickReplyIndex(int pos) {
        mChatCache.setQuickReplyIndex(pos);
    }

    public boolean isFromMainList() {
        return preMode == 1;
    }

    /**
     * Builds a Conversation from the row and passes it to the activity's list handler as the
     * selected conversation; a null item is ignored.
     */
    public void viewConversation(ChatCacheItem cacheItem) {
        if (cacheItem != null) {
            Conversation conversation = ChatControllerUtils.getViewConversation(mContext,
                    cacheItem);
            ((ControllableActivity) mContext).getListHandler().onConversationSelected(conversation,
                    true);
        }
    }

    private Bundle getArguments() {
        return mChatCallback.getFragment().getArguments();
    }

    public Account getAccount() {
        return mChatCache.getAccount();
    }

    public Conversation getSelectedConversation() {
        // Derived once from the current quick-reply item and then kept. A later change of the
        // quick-reply index does not replace it until setSelectedConversation is called.
        if (mSelectedConversation == null) {
            mSelectedConversation = ChatControllerUtils.getViewConversation(mContext, mChatCache.getQuickReplyItem());
        }
        return mSelectedConversation;
    }

    public void setSelectedConversation(Conversation conversation) {
        mSelectedConversation = conversation;
    }

    public void stopThread() {
        if (mBgHandlerThread != null && mBgHandlerThread.isAlive()) {
            // quitSafely lets messages that are already due run and drops delayed ones. A thread
            // that has already ended is left alone.
            mBgHandlerThread.quitSafely();
        }
    }

    public void clearCache() {
        if (mChatCache != null) {
            mChatCache.clear();
        }
    }

    public void setItemsAsReadInUnreadFolder() {
        // Only the unread folder is handled here; for other folders, updateRunnable marks items
        // read when the screen came from the main list.
        if (mChatCache.getFolder().isUnreadFolder()) {
            ChatCacheUtils.setItemsAsRead(mContext, mChatCache);
        }
    }

    public int getNetworkType() {
        // Queried once and then cached, so later changes in connectivity are not seen by this
        // controller.
        if (mNetworkType == -2) {
            mNetworkType = EmailConnectivityManager.getActiveNetworkType(mContext);
        }
        return mNetworkType;
    }

    public void destroyCursorLoader() {

        // LoaderManager is reached through the Activity, so any other context is only logged.
        if (!(mContext instanceof Activity)) {
            LogUtils.w(LogUtils.TAG, "Invalid context");
        } else {
            final Activity act = (Activity) mContext;
            final LoaderManager lm = act.getLoaderManager();
            // Only rows between the list view's first and last visible positions are checked.
            for (int i = mChatCallback.getListView().getFirstVisiblePosition(); i <= mChatCallback
                    .getListView().getLastVisiblePosition(); i++) {
                final ChatCacheItem cacheItem = mChatCache.getRow(i);
                if (cacheItem != null
                        && cacheItem.getMessage().attachmentListUri != null) {
                    // Loaders are looked up by the hashCode of the attachment list URI. Only an
                    // AttachmentLoader under that id is destroyed; other loader types are left
                    // running.
                    Loader<Cursor> loader = lm.getLoader(cacheItem.getMessage().attachmentListUri
                            .hashCode());
                    if (loader instanceof AttachmentLoader) {
                        lm.destroyLoader(cacheItem.getMessage().attachmentListUri.hashCode());
                    }
                }
            }
        }
    }

    @Override
    public void deleteConversations(int actionId, Collection<Conversation> target, boolean isBatch) {
        Preferences mPreferences = Preferences.getPreferences(mContext);
        boolean showDialog = mPreferences.getConfirmDelete();
        // The action always targets the quick-reply item, not the target collection; target is
        // used only for the plural count in the dialog text. Without a quick-reply item, nothing
        // happens.
        ChatCacheItem cacheItem = mChatCache.getQuickReplyItem();
        if (cacheItem != null) {
            // The user's confirm-delete preference chooses between showing a dialog keyed by the
            // message id and deleting at once.
            if (showDialog) {
                makeDialogListener(actionId, target, isBatch);
                CharSequence message = Utils.formatPlural(mContext,
                        R.plurals.confirm_delete_conversation, target.size());
                ConfirmDialogChatViewFragment c = ConfirmDialogChatViewFragment.newInstance(
                        message, cacheItem.getMessage().id);
                c.displayDialog(mChatCallback.getFragment().getActivity().getFragmentManager());
            } else {
                delete(cacheItem.getMessage().id);
            }
        }
    }

    public void delete(long id) {
        // The row leaves the cache before the selected conversation is deleted through the
        // activity's conversation list cursor.
        mChatCache.removeColumnSafely(id);
        ((MailActivity) mContext).getActivityController().getConversationListCursor()
                .delete(ImmutableList.of(getSelectedConversation()));
        // The hint names the chat/mail location with a fixed count of 1 and is shown for 2000 ms.
        // A refresh broadcast follows so other views reload.
        String folderName = mContext.getResources().getString(R.string.chat_type_name) + "/"
                + mContext.getResources().getString(R.string.mail);
        String hintString = mContext.getResources().getString(
                R.string.delete_conversation_hint_message, 1, folderName);
        Utility.showToast(mContext, hintString, 2000);
        ChatCacheUtils.sendRefreshBroadCast(mContext, false);
        if (mActionBarFrom == actionBarFromLongClick) {
            KingsoftAgent.onEventHappened("WPSMAIL_C63");
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_C67");
        }
    }

    @Override
    public void StarConversations(Collection<Conversation> target, boolean star) {
        // The star argument is not read. The new state is the inverse of the cached message's
        // starred flag, so each call toggles it.
        ChatCacheItem cacheItem = mChatCache.getQuickReplyItem();
        if (cacheItem != null) {
            boolean isStarred;
            if (!cacheItem.getMessage().starred) {
                isStarred = true;
            } else {
                isStarred = false;
            }
            // The bottom bar, the cached message and the provider row through the activity
            // controller are all set to the same toggled value.
            mChatCallback.getBottomController().refreshBottomBarAdapter(BottomBarAdapter.STAR, isStarred);
            cacheItem.getMessage().starred = isStarred;
            Collection<Conversation> conversations = new ArrayList<Conversation>();
            conversations.add(getSelectedConversation());
            ((MailActivity) mContext).getActivityController().updateConversation(conversations,
                    "starred", isStarred);
            if (mActionBarFrom == actionBarFromLongClick) {
                KingsoftAgent.onEventHappened("WPSMAIL_C61");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_C65");
            }
        }
    }

    @Override
    public void moveTo(Collection<Conversation> target) {
        ChatCacheItem cacheItem = mChatCache.getQuickReplyItem();
        if (cacheItem != null) {
            // The dialog gets the activity's ConversationUpdater, the account, the selected
            // conversation and the item's current folder.
            ConversationUpdater updater = ((MailActivity) mContext).getConversationUpdater();
            final Folder currentFolder = cacheItem.getFolder(mContext);

            FolderSelectionDialog dialog = FolderSelectionDialog.getInstance(mContext, mChatCache.getAccount(), updater,
                    Conversation
                    .listOf(getSelectedConversation()), false, currentFolder, false);

            // getInstance may return null; then no dialog is shown, but the statistics event is
            // still recorded.
            if (dialog != null) {
                dialog.show();
            }
            if (mActionBarFrom == actionBarFromLongClick) {
                KingsoftAgent.onEventHappened("WPSMAIL_C60");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_C64");
            }
        }
    }

    @Override
    public boolean quickReply() {
        Uri uri;
        Cursor cur = null;
        try {
            // The account id is the last path segment of the account URI. A non-numeric segment
            // throws NumberFormatException, which the catch below logs. The method returns true
            // whether or not a dialog opens.
            uri = ContentUris.withAppendedId(QuickResponse.ACCOUNT_ID_URI,
                    Long.valueOf(mChatCache.getAccount().uri.getLastPathSegment()));
            cur = mContext.getContentResolver().query(uri, new String[] {
                "quickResponse"
            }, null, null, null);

            // An empty result opens no dialog.
            if (cur != null && cur.moveToFirst()) {
                // All responses are copied into an array that the click listener reads after the
                // cursor is closed.
                final String[] source = new String[cur.getCount()];
                int index = cur.getColumnIndex("quickResponse");
                for (int i = 0; i < cur.getCount(); i++) {
                    source[i] = cur.getString(index);
                    cur.moveToNext();
                }
                AdapterView.OnItemClickListener responseClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Inserts the chosen response at the caret and moves the caret past it.
                        // For example, the text "Hi" with the caret at 2 and the response "Thanks"
                        // becomes "HiThanks" with the caret at 8.
                        int pos = mChatCallback.getBottomController().getEditSelectionStart();
                        StringBuilder sb = new StringBuilder(mChatCallback.getBottomController()
                                .getEditContent());
                        sb.insert(pos, source[position]);
                        mChatCallback.getBottomController().setEditContent(sb.toString());
                        mChatCallback.getBottomController().setEditSelection(
                                pos + source[position].length());
                        // Dismisses the dialog and clears the field so a later quickReply builds a
                        // new one.
                        if (mQuickReplayDialog != null) {
                            mQuickReplayDialog.dismiss();
                            mQuickReplayDialog = null;
                        }
                        // 弹出输入法
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChatCallback.getBottomController().requestEditFocus();
                                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, ChatViewUtils.DELAY_TIME_FOR_SELECTED);
                        // After 300 ms, scrolls the list to the quick-reply index, or to the last
                        // row when no index is set.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChatCallback.smoothScrollToPosition(getQuickReplyIndex(), true);
                            }
                        }, 300L);

                    }
                };

                mQuickReplayDialog = new AnswerDialog(mChatCallback.getFragment().getActivity());
                mQuickReplayDialog.show();
                mQuickReplayDialog.setTitleText(R.string.quick_reply_dialog_title);
                mQuickReplayDialog.setButtonPanelDismiss();
                mQuickReplayDialog.setItems(source, responseClickListener);
            }
        } catch (Exception e) {
            Log.e("------>quickReply", e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
        return true;
    }

    /**
     * These ConversationUpdater overloads do nothing here; starring and read changes go through
     * the activity controller in StarConversations and markConversationsRead.
     */
    @Override
    public void updateConversation(Collection<Conversation> target, String columnName, String value) {

    }

    @Override
    public void updateConversation(Collection<Conversation> target, String columnName, int value) {

    }

    @Override
    public void updateConversation(Collection<Conversation> target, String columnName,
            boolean value) {

    }

    @Override
    public void updateConversation(Collection<Conversation> target, ContentValues values) {

    }

    /**
     * Does nothing; deletion from this screen goes through deleteConversations and delete.
     */
    @Override
    public void delete(int actionId, Collection<Conversation> target, DestructiveAction action,
            boolean isBatch) {

    }

    @Override
    public void markConversationsRead(Collection<Conversation> targets, boolean read,
            boolean viewed) {

        // The bottom bar is refreshed even when there is no quick-reply item. The cursor update
        // uses getSelectedConversation, which fills the field when it is still empty.
        mChatCallback.getBottomController().refreshBottomBarAdapter(BottomBarAdapter.UNREAD, read);
        ChatCacheItem cacheItem = mChatCache.getQuickReplyItem();
        if (cacheItem != null) {
            // The cached message, the list cursor row and the event are changed only when a
            // quick-reply item exists.
            cacheItem.getMessage().read = read;
            ((MailActivity) mContext).getActivityController().getConversationListCursor()
                    .updateBoolean(getSelectedConversation(), "read", read);
            if (mActionBarFrom == actionBarFromLongClick) {
                KingsoftAgent.onEventHappened("WPSMAIL_C62");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_C66");
            }
        }

    }

    /**
     * No batch actions are provided, so callers get null.
     */
    @Override
    public DestructiveAction getBatchAction(int action) {
        return null;
    }

    @Override
    public DestructiveAction getDeferredBatchAction(int action) {
        return null;
    }

    /**
     * Runs on mBgHandler. It fills the cache, finds the first unread row, marks rows read and
     * requests missing message bodies.
     */
    public Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {

            // The query covers the cached account, mailbox, folder and raw subject. A null or
            // closed cursor ends the run without rendering.
            Cursor cursor = ChatCacheUtils.getChatCursor(mContext, mChatCache.getAccount()
                    .getAccountKey(), mChatCache.getMailboxKey(), mChatCache.getFolder(),
                    mChatCache.getRawSubject(), false);
            if (null == cursor || cursor.isClosed()) {
                return;
            }

            List<String> idList = new ArrayList<String>();
            // Walks from the last row to the first, and putAtEnd appends each one, so cache index
            // 0 is the cursor's last row.
            cursor.moveToLast();
            for (; !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                final Message uiMessage = new Message(cursor);
                // If the account disappears part-way through, the cursor is closed and the partly
                // filled cache is not rendered.
                if (mChatCache.getAccount() == null) {
                    cursor.close();
                    return;
                }
                final ChatCacheItem cacheItem = ChatCacheItemUtils.getCacheItemFromMessage(mContext,
                        mChatCache.getAccount(), uiMessage, isFromMainList());
                mChatCache.putAtEnd(cacheItem);
                if (mUnreadPosition == -1 && !uiMessage.read) {
                    // Converts the cursor position to a cache index: with 5 rows, position 4 gives
                    // 0 and position 2 gives 2. Only the first unread row found is kept.
                    mUnreadPosition = cursor.getCount() - cursor.getPosition() - 1;
                }
                // When opened from the main list, items whose flag reports them loaded are shown
                // as read in the cache.
                if (isFromMainList() && cacheItem.isFlagLoaded()) {
                    cacheItem.getMessage().read = true;
                }
                // Server ids of messages whose bodies are not completely loaded are collected for
                // one body request.
                if (EmailContent.Message.FLAG_LOADED_COMPLETE != uiMessage.flagLoaded) {
                    idList.add(uiMessage.serverId);
                }
            }
            cursor.close();

            if (mChatCache.getAccount() != null) {
                // Marks the cache's items read in the provider only for folders other than the
                // unread folder, and only when the screen came from the main list.
                if (!mChatCache.getFolder().isUnreadFolder() && isFromMainList()) {
                    ChatCacheUtils.setItemsAsRead(mContext, mChatCache);
                }
                if (!idList.isEmpty()) {
                    MessageBodySync body = MessageBodySync.getInstance(EmailApplication
                            .getInstance().getApplicationContext());
                    // The account is checked again right before the body request uses its key.
                    if (mChatCache.getAccount() == null) return;
                    body.add2BodyOpenRequests(mChatCache.getAccount().getAccountKey(),
                            mChatCache.getMailboxKey(), idList, null);
                }
                // Rendering is requested from the background thread, and only while the account is
                // still present.
                mChatCallback.renderView();
            }
        }
    };

    /**
     * The remaining ConversationUpdater methods return null or do nothing. makeDialogListener,
     * which deleteConversations calls, is one of them.
     */
    @Override
    public DestructiveAction getDeferredRemoveFolder(Collection<Conversation> target,
            Folder toRemove, boolean isDestructive, boolean isBatch, boolean showUndo) {
        return null;
    }

    @Override
    public void assignFolder(Collection<FolderOperation> folders,
            Collection<Conversation> target, boolean batch, boolean showUndo,
            boolean isMoveTo) {

    }

    @Override
    public void refreshConversationList() {

    }

    @Override
    public void showNextConversation(Collection<Conversation> conversations) {

    }

    @Override
    public void makeDialogListener(int action, Collection<Conversation> conversations,
            boolean fromSelectedSet) {

    }

    @Override
    public DialogInterface.OnClickListener getListener() {
        return null;
    }

}
