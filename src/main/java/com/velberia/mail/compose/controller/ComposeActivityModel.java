/*
 * Runs compose-screen background work (content queries, sending or saving a message, and
 * discarding a draft) one task at a time on a single shared worker thread, and delivers query
 * results back on the main thread. Callers build a Runnable with one of the get...Task factories
 * and pass it to addTask. A QueryTask posts its cursor and optional attachment to the static
 * main-looper handler. The handler finds the registered controller whose identification matches,
 * calls refreshUI and then closes the cursor. Send and save progress is reported through
 * SendOrSaveCallback, and a result whose controller is not registered when it arrives is dropped.
 */
package com.velberia.mail.compose.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.annotations.VisibleForTesting;
import com.velberia.common.contacts.DataUsageStatUpdater;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.ComposeMailUtils;
import com.velberia.mail.utils.ContentProviderTask;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComposeActivityModel {
    private static ComposeActivityModel mInstance = null;
    /**
     * Shared by every QueryTask and replaced each time the constructor runs; it is bound to the
     * main looper of the context passed to the first getInstance call.
     */
    private static Handler mHandler = null;

    /**
     * A single worker thread runs tasks strictly in submission order, so a save queued before a
     * discard finishes before the discard starts.
     */
    private static ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();
    
    /**
     * Bundle key for the controller identification string that routes a query result to its
     * controller.
     */
    public static final String TASK_CONTROLLER = "task_controller";
    /**
     * Bundle key for the caller-chosen task type, handed back to refreshUI as its id.
     */
    public static final String TASK_ID = "task_id";

    private TaskManager mTaskManager;

    public static final String LOG_TAG = LogTag.getLogTag();


    /**
     * Creates the instance on the first call only; later calls ignore their context.
     */
    public static synchronized ComposeActivityModel getInstance(Context context) {
        if (null == mInstance) {
            synchronized (ComposeActivityModel.class) {
                mInstance = new ComposeActivityModel(context);
            }
        }
        return mInstance;
    }

    private ComposeActivityModel(Context context) {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                if (null == bundle) {
                    return;
                }
                // The task type lets one controller tell apart results from several queries it
                // issued.
                int id = bundle.getInt(TASK_ID);
                String identification = bundle.getString(TASK_CONTROLLER);
                AbstractController controller = TaskManager.getInstance().getController(identification);
                // Each query's cursor and attachment travel in its own message.
                Object result = ((Object[]) msg.obj)[0];
                EmailContent.Attachment att = (EmailContent.Attachment) ((Object[]) msg.obj)[1];

                // The attachment slot is null for account and attachment queries, and for message
                // queries built without an AttachmentUri.
                if (null == controller) {
                    // The controller was unregistered before the result arrived.
                    if (result instanceof Cursor)
                    	((Cursor)result).close();
                    return;
                }
                // A null cursor, as a provider query may return, skips refreshUI entirely, but the
                // controller still stays registered.
                if (null != result) {
                    try {
                        // The cursor is closed as soon as refreshUI returns or throws, so a
                        // controller must read everything it needs during this call.
                        controller.refreshUI(id, result, att);
                    } finally {
                        if (result instanceof Cursor)
                        	((Cursor)result).close();
                    }
                }
            }

        };
        mTaskManager = TaskManager.getInstance();
    }

    /**
     * Registering the same controller twice has no effect, because TaskManager checks contains
     * first.
     */
    public void registerController(AbstractController con) {
        mTaskManager.registerController(con);
    }

    public void unregisterController(AbstractController con) {
        mTaskManager.unregisterController(con);
    }

    public void addTask(Runnable task) {
        mTaskManager.addTask(task);
    }

    /**
     * Only the controller list is cleared; tasks already queued still run, and their results then
     * find no controller and are discarded.
     */
    public void destroy() {
        mTaskManager.destroy();
    }

    /**
     * The taskType and controllerId values are echoed back through the handler so that the result
     * reaches controllerId's refreshUI with taskType as its id.
     */
    public Runnable getQueryAccountTask(Context context, int taskType, String controllerId, Uri uri) {
        return new QueryTask(context, uri, UIProvider.ACCOUNTS_PROJECTION, null, null,
                taskType, controllerId, null);
    }

    /**
     * When attUri is non-null, the task also loads the attachment with that id and passes it to
     * refreshUI alongside the message cursor.
     */
    public Runnable getQueryMessageTask(Context context, int taskType, String controllerId,
            Uri uri, AttachmentUri attUri) {
        return new QueryTask(context, uri, UIProvider.MESSAGE_PROJECTION, null, null, taskType,
                controllerId, attUri);
    }

    public Runnable getQueryAttachmentTask(Context context, int taskType, String controllerId, Uri uri) {
        return new QueryTask(context, uri, UIProvider.ATTACHMENT_PROJECTION, null, null, taskType,
                controllerId, null);
    }

    public Runnable getSendOrSaveTask(Context context,
            final SendOrSaveMessage message,
            final SendOrSaveCallback callback, Account draftAccount) {
        return new SendOrSaveTask(context, message, callback, draftAccount);
    }

    public Runnable getDiscardTask(Context context, Account account, long draftId,
            com.velberia.mail.providers.Message draft) {
        return new DiscardTask(context, account, draftId, draft);
    }

    /**
     * Holds the registered controllers and forwards tasks to the shared single-thread executor;
     * the list is read by the main-thread handler.
     */
    public static class TaskManager {
        private ArrayList<AbstractController> mControllerList = new ArrayList<AbstractController>();
        private static TaskManager mManager = null;

        private TaskManager() {

        }

        public static synchronized TaskManager getInstance() {
            if (mManager == null) {
                mManager = new TaskManager();
            }
            return mManager;
        }

        private void addTask(Runnable task) {
            mSingleThreadPool.execute(task);
        }

        /**
         * contains and remove rely on the controller's equals, so equal controllers count as one
         * entry.
         */
        private void registerController(AbstractController con) {
            if (!mControllerList.contains(con)) {
                mControllerList.add(con);
            }
        }

        private void unregisterController(AbstractController con) {
            if (mControllerList.contains(con)) {
                mControllerList.remove(con);
            }
        }

        /**
         * Returns the first controller whose getIdentification equals the given string, or null
         * when none matches, for example after unregisterController.
         */
        private AbstractController getController(String identification) {
            for (AbstractController controller : mControllerList) {
                if (controller.getIdentification().equals(identification)) {
                    return controller;
                }
            }
            return null;
        }

        public void destroy() {
            mControllerList.clear();
        }
    }

    /**
     * Runs one content query on the worker thread and posts the cursor, not its rows, to the main
     * thread; the handler owns closing it.
     */
    private class QueryTask implements Runnable {
        private Context mContext;
        private Uri mUri;
        private int mTaskType;
        private String[] mProjection;
        private String mSelection;
        private String[] mSelectionArgs;
        private String mControllerId;
        private AttachmentUri attUri;

        public QueryTask(Context context, Uri uri, String[] projection, String selection,
                         String[] selectionArgs, int taskType, String controllerId, AttachmentUri attachmentUri) {
            mContext = context;
            mUri = uri;
            mProjection = projection;
            mSelection = selection;
            mSelectionArgs = selectionArgs;
            mTaskType = taskType;
            mControllerId = controllerId;
            attUri = attachmentUri;
        }

        @Override
        public void run() {
            final ContentResolver resolver = mContext.getContentResolver();
            try {
                EmailContent.Attachment dealByWpsOffice = null;
                if (attUri != null) {
                    // Loaded here so that the handler passes it to refreshUI together with the cursor.
                    dealByWpsOffice = EmailContent.Attachment.restoreAttachmentWithId(mContext, attUri.id);
                }
                // Passes no sort order and no cancellation signal, so rows come back in provider
                // order and the query runs to completion.
                Cursor cursor = resolver.query(mUri, mProjection, mSelection, mSelectionArgs, null, null);
                Bundle bundle = new Bundle();
                bundle.putInt(TASK_ID, mTaskType);
                bundle.putString(TASK_CONTROLLER, mControllerId);
                Message msg = new Message();
                msg.obj = new Object[] { cursor, dealByWpsOffice };
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @VisibleForTesting
    private class SendOrSaveTask implements Runnable {
        /**
         * Fields are set once by the constructor, except mSendOrSaveFailed, which
         * sendOrSaveMessage sets when the provider call throws.
         */
        private final Context mContext;
        @VisibleForTesting
        public final SendOrSaveCallback mSendOrSaveCallback;
        @VisibleForTesting
        public final SendOrSaveMessage mSendOrSaveMessage;
        private Account mExistingDraftAccount;
        private boolean mSendOrSaveFailed = false;

        public SendOrSaveTask(Context context, SendOrSaveMessage message, SendOrSaveCallback callback, Account draftAccount) {
            mContext = context;
            mSendOrSaveCallback = callback;
            mSendOrSaveMessage = message;
            mExistingDraftAccount = draftAccount;
        }

        @Override
        public void run() {
            // The steps are: read the current message id, expunge the old draft if the account
            // changed, send or save, update contact stats for sends, then report completion.
            final SendOrSaveMessage sendOrSaveMessage = mSendOrSaveMessage;
            final Account selectedAccount = sendOrSaveMessage.mAccount;

            final com.velberia.mail.providers.Message message = mSendOrSaveCallback.getMessage();
            long messageIdToSave;
            // -1 marks a message with no stored copy yet, which makes sendOrSaveMessage create a
            // new one instead of updating.
            if (message != null) {
                messageIdToSave = message.id;
            } else {
                messageIdToSave = -1L;
            }

            boolean changeAccount = false;
            // Only counts as a change when a previous draft account is known and its URI differs
            // from the selected account's.
            if (mExistingDraftAccount != null && !selectedAccount.uri.equals(mExistingDraftAccount.uri)) {
                changeAccount = true;
            }
            if (changeAccount && (messageIdToSave != -1L)) {
                // The draft moved to another account: expunge it from the old one
                final ContentResolver resolver = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("_id", messageIdToSave);
                // Without an expunge URI the old draft is left in place, yet the id is still reset
                // so the message is created fresh under the new account.
                if (mExistingDraftAccount.expungeMessageUri != null) {
                    new ContentProviderTask.UpdateTask().run(resolver, mExistingDraftAccount.expungeMessageUri, values, null, null);
                }
                messageIdToSave = -1L;
            }
            sendOrSaveMessage(messageIdToSave, sendOrSaveMessage, selectedAccount);
            // Saving a draft does not count as contacting anyone, so only sends update recipient
            // usage.
            if (!sendOrSaveMessage.mSave) {
                incrementRecipientsTimesContacted(mContext, (String) sendOrSaveMessage.mValues.get("toAddresses"));
                incrementRecipientsTimesContacted(mContext, (String) sendOrSaveMessage.mValues.get("ccAddresses"));
                incrementRecipientsTimesContacted(mContext, (String) sendOrSaveMessage.mValues.get("bccAddresses"));

            }
            // Reports failure when sendOrSaveMessage caught an exception.
            mSendOrSaveCallback.sendOrSaveFinished(this, !mSendOrSaveFailed);
        }

        private void incrementRecipientsTimesContacted(Context context,
                String recipients) {
            if (!TextUtils.isEmpty(recipients)) {
                Rfc822Token[] addresses = Rfc822Tokenizer.tokenize(recipients);

                ArrayList<String> emailAddresses = new ArrayList<String>(
                        addresses.length);
                for (int i = 0; i < addresses.length; i++) {
                    emailAddresses.add(addresses[i].getAddress());
                }

                final DataUsageStatUpdater statsUpdater = new DataUsageStatUpdater(context);
                statsUpdater.updateWithAddress(emailAddresses);
            }
        }

        /**
         * Chooses the provider method from mSave and, for an existing message (id not -1), writes
         * that id into the values so the provider updates it rather than inserting.
         */
        private void sendOrSaveMessage(long messageToSaveId,
                SendOrSaveMessage sendOrSaveMessage, Account account) {
            final ContentResolver resolver = mContext.getContentResolver();
            final boolean sync = (messageToSaveId != -1L);
            final boolean save = sendOrSaveMessage.mSave;
            try {
                String method = save ? "save_message"
                        : "send_message";
                if (sync) {
                    // This puts _id into the caller's ContentValues, so the same SendOrSaveMessage
                    // object now carries the id for later reads.
                    sendOrSaveMessage.mValues.put("_id", messageToSaveId);
                    ComposeMailUtils.callAccountSendSaveMethod(resolver, account, method, sendOrSaveMessage.mValues);
                } else {
                    // For a new message the returned bundle is used only when saving, since only a
                    // saved draft needs its new id reported.
                    final Bundle res = ComposeMailUtils.callAccountSendSaveMethod(resolver, account, method, sendOrSaveMessage.mValues);
                    // Get the message id for the message we just saved
                    if (sendOrSaveMessage.mSave) {
                        // A null result bundle or a missing messageUri means the save is still
                        // treated as successful, but notifyMessageIdAllocated is not called.
                        final Uri messageUri = res == null ? null : (Uri)res.getParcelable("messageUri");
                        if (messageUri != null) {
                            // Query for this message.
                            final Cursor messageCursor = resolver.query(messageUri, UIProvider.MESSAGE_PROJECTION, null, null, null);
                            if (messageCursor != null) {
                                try {
                                    // Only the first row is read, and the callback receives a
                                    // Message built from it before the cursor is closed.
                                    if (messageCursor.moveToFirst()) {
                                        mSendOrSaveCallback.notifyMessageIdAllocated(sendOrSaveMessage,
                                                new com.velberia.mail.providers.Message(messageCursor));
                                    }
                                } finally {
                                    messageCursor.close();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged and recorded so the caller is told the send or save
                // failed.
                mSendOrSaveFailed = true;
                LogUtils.w(LOG_TAG, e, "Send or save message exception");
            }
        }
    }

    /**
     * Represents the arguments required to perform a send or save.
     */
    @VisibleForTesting
    public static class SendOrSaveMessage {
        /**
         * All fields are fixed at construction and describe one send or save request; mSave true
         * means save a draft, false means send.
         */
        final Account mAccount;
        public final ContentValues mValues;
        final String mRefMessageId;
        @VisibleForTesting
        public final boolean mSave;
        final int mRequestId;

        public SendOrSaveMessage(Context context, Account account,
                ContentValues values, String refMessageId, boolean save) {
            mAccount = account;
            mValues = values;
            mRefMessageId = refMessageId;
            mSave = save;
            // XOR of the values' hash and this object's own hashCode, which this class does not
            // override; for instance hashes 6 and 3 give 6 ^ 3 = 5.
            mRequestId = mValues.hashCode() ^ hashCode();
        }

        int requestId() {
            return mRequestId;
        }
    }

    /**
     * Represents the callback to implement in order to receive status updates about
     * the send or save process running in a separate thread.
     */
    @VisibleForTesting
    public interface SendOrSaveCallback{
        void initializeSendOrSave(Runnable sendOrSaveRunnable);

        /**
         * Called once at the end of every run, with success false when the provider call threw.
         */
        void sendOrSaveFinished(Runnable sendOrSaveTask, boolean success);

        /**
         * Called only after saving a message that had no id, once the provider has returned its
         * URI and the row was read.
         */
        void notifyMessageIdAllocated(SendOrSaveMessage sendOrSaveMessage, com.velberia.mail.providers.Message message);

        /**
         * Read at the start of run; a null result or one with id -1 means the message has not been
         * stored yet.
         */
        com.velberia.mail.providers.Message getMessage();
    }

    /**
     * Removes a stored draft on the worker thread, through the account's expunge URI when one is
     * set and otherwise by deleting the draft's own URI.
     */
    private class DiscardTask implements Runnable {
        private Context mContext;
        private long mDraftId;
        private Account mAccount;
        private com.velberia.mail.providers.Message mDraft;

        public DiscardTask(Context context, Account account, long draftId,
                com.velberia.mail.providers.Message draft) {
            mContext = context;
            mAccount = account;
            mDraftId = draftId;
            mDraft = draft;
        }

        @Override
        public void run() {
            // An id of -1 means nothing was ever stored, so there is nothing to remove.
            if (mDraftId != -1L) {
                final ContentValues values = new ContentValues();
                values.put("_id", mDraftId);
                // Uri.EMPTY marks an account that supports no expunge command, and the code then
                // falls back to deleting the draft's own URI.
                if (!mAccount.expungeMessageUri.equals(Uri.EMPTY)) {
                    mContext.getContentResolver().update(mAccount.expungeMessageUri, values, null, null);
                } else {
                    // The account doesn't support UIProvider commands, so call
                    // ContentProvider.delete
                    mContext.getContentResolver().delete(mDraft.uri, null, null);
                }
                // Resetting the id makes a second run of the same task do nothing.
                mDraftId = -1L;
            }
        }
    }
}
