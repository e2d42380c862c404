/*
 * Coordinates the compose screen's data work. It picks the sending account and queues account,
 * message and attachment queries, plus send, save and discard tasks, on the shared
 * ComposeActivityModel. Finished cursors come back in refreshUI and are routed to the screen
 * through ComposeControllerCallback according to their loader id. A send or save runs sendOrSave,
 * then downloadAttAndSend, which for a send first fetches attachments not yet on the device, then
 * sendOrSaveInternal, which builds the message ContentValues and queues the task.
 * MessageSendOrSaveCallback records the allocated draft id and message so that later saves target
 * the same draft. A Handler drives a two-minute autosave timer that only arms between onResume and
 * onPause, and the change flags decide whether a timed save writes anything.
 */
package com.velberia.mail.compose.controller;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.EmptyService;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.compose.view.AttachmentsView;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.MessageModification;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller is registered with the model in the constructor and must be unregistered through
 * onDestory, which also destroys the model.
 */
public class ComposeController implements AbstractController {
    /**
     * Request ids sent with each queued query and matched again in refreshUI to choose how the
     * returned cursor is read. They must stay distinct from one another.
     */
    public static final int ACCOUNT_LOADER = 0;
    public static final int DRAFT_USING_REFERENCE_MESSAGE_LOADER = 1;
    public static final int ORIGINAL_DRAFT_MESSAGE_LOADER = 2;
    public static final int REFERENCE_MESSAGE_LOADER = 3;
    public static final int ATTACHMENT_LOADER = 4;
    public static final int REFRESH_MESSAGE_LOADER = 5;
    /**
     * The normal delay time for automatically saving a draft.
     */
    private static final int SAVE_DRAFT_INTERVAL = 1000 * 60 * 2;
    /**
     * Message codes for mHandler. MSG_SAVE_DRAFT fires the timed save. MSG_UPDATE_ATTACHMENT asks
     * the screen to refresh attachments after a background save and then re-arms the timer.
     */
    private static final int MSG_SAVE_DRAFT = 1;
    private static final int MSG_UPDATE_ATTACHMENT = 2;

    /**
     * Key to store the current account.
     */
    private static final String EXTRA_SELECTED_ACCOUNT = "selectedAccount";

    public static final String LOG_TAG = LogTag.getLogTag();

    /**
     * Shared model for this activity. It receives every query, send, save and discard task this
     * controller builds, and it calls back into refreshUI with query results.
     */
    private ComposeActivityModel mModel;
    private ComposeControllerCallback mCallback;
    /**
     * Change flags set by the screen through the setters. isMessageChanged ORs all four, and a
     * timed save only writes when at least one is set. discardChanges clears them after a send,
     * after a discard and just before a timed save.
     */
    private boolean mAttachmentsChanged;
    private boolean mTextChanged;
    private boolean mTextStyleChanged;
    private boolean mReplyFromChanged;
    /**
     * Sender used for every send or save. After each task finishes, its URI is stored as the
     * last-sent-from account, which obtainAccount prefers the next time.
     */
    private Account mAccount;
    /**
     * Account under which the draft was first stored. It is set by the callback once an id is
     * allocated and is passed to every later send or save task.
     */
    private Account mDraftAccount;
    private com.velberia.mail.providers.Message mDraft;
    private com.velberia.mail.providers.Message mRefMessage;
    /**
     * Request id returned by the most recent sendOrSaveInternal call.
     */
    private int mRequestId;
    /**
     * Accounts the user may send from. It is null when none is ready, and it is filled by
     * checkValidAccounts or handleLoadAccounts.
     */
    private Account[] mAccounts;
    private ComposeActivity mActivity;
    /**
     * Set only by doDiscardWithoutConfirmation. When set, a background save that finishes later
     * does not post the attachment refresh that would restart the save timer.
     */
    private boolean mPerformedDiscard = false;

    /**
     * True if a send or discard of this message has been performed (i.e. the
     * message should not be saved).
     */
    private boolean mPerformedSendOrDiscard = false;

    /**
     * Id of the saved draft, -1 if the draft has not been saved yet.
     * Updates from the send/save callback are synchronized on {@link #mDraftLock}.
     */

    private long mDraftId = -1L;

    /**
     * Send or save tasks that are still running.
     */
    @VisibleForTesting
    public ArrayList<Runnable> mActiveTasks = Lists.newArrayList();

    /**
     * Guards mDraftAccount, mDraftId and mDraft when the send/save callback writes them and when
     * getMessage reads them. shouldSave also takes this lock.
     */
    private Object mDraftLock = new Object();

    /**
     * True between onResume and onPause. startNextSaveDraft only arms the timer while it is true,
     * so a paused screen never saves on the timer.
     */
    private boolean mResumeOrPause = false;

    /**
     * Optional static hook. When it is set, every callback event is forwarded to it after the
     * controller has done its own handling.
     */
    private static ComposeActivityModel.SendOrSaveCallback sTestSendOrSaveCallback = null;

    /**
     * Callback created for each send or save task. mSave separates a draft save from a send, and
     * mAutoSave marks a save started by the timer, which is the only kind that shows the auto-save
     * toast on success.
     */
    private class MessageSendOrSaveCallback implements
            ComposeActivityModel.SendOrSaveCallback {
        private boolean mSave;
        private boolean mAutoSave;

        public MessageSendOrSaveCallback(boolean save, boolean autoSave) {
            mSave = save;
            mAutoSave = autoSave;
        }

        @Override
         public void initializeSendOrSave(Runnable sendOrSaveTask) {
             // The empty service is started when the task list grows from zero to one, and
             // sendOrSaveFinished stops it when the list drops back to zero. It therefore runs
             // while any task is pending. Holding the list lock keeps the size check and the add
             // together.
             synchronized (mActiveTasks) {
                 final int numTasks = mActiveTasks.size();
                 if (numTasks == 0) {
                     // Start the empty service that prevents the application
                     // from
                     // being killed
                    mActivity.startService(new Intent(mActivity, EmptyService.class));
                }
                 mActiveTasks.add(sendOrSaveTask);
             }
             if (sTestSendOrSaveCallback != null) {
                 sTestSendOrSaveCallback.initializeSendOrSave(sendOrSaveTask);
             }
         }

        @Override
        public void notifyMessageIdAllocated(
                ComposeActivityModel.SendOrSaveMessage sendOrSaveMessage,
                com.velberia.mail.providers.Message message) {
            // Later saves pass mDraftAccount to their task and reuse this message, so they update
            // the stored draft instead of creating a new one.
            synchronized (mDraftLock) {
                // Once we have an ID for a message, set these variables to
                // make sure that
                // subsequent saves are for the same message.
                mDraftAccount = sendOrSaveMessage.mAccount;
                mDraftId = message.id;
                mDraft = message;
            }
            if (sTestSendOrSaveCallback != null) {
                sTestSendOrSaveCallback.notifyMessageIdAllocated(
                        sendOrSaveMessage, message);
            }
        }

        /**
         * Get message for purpose of sending or saving. Does not create or
         * write any changes to storage.
         */
        @Override
        public com.velberia.mail.providers.Message getMessage() {
            synchronized (mDraftLock) {
                return mDraft;
            }
        }

        @Override
        public void sendOrSaveFinished(Runnable task, boolean success) {
            // After a save, attachments are reloaded from storage into the view. Then, unless a
            // discard happened, a draft id exists and the resource flag enables the timer,
            // MSG_UPDATE_ATTACHMENT refreshes the attachments and restarts the save timer.
            if (mSave) {
                // if a draft is saved in the background,sync up the
                // those attachment added just now by the user.
                updateAttachmentsView();
                if (!mPerformedDiscard && mDraftId != -1L) {
                    if (mActivity.getResources().getBoolean(R.bool.use_default_save_draft_timer)) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_ATTACHMENT);
                    }
                }
            }

            // Runs for sends and saves alike, and whether or not the task succeeded.
            if (mAccount != null) {
                MailAppProvider.getInstance().setLastSentFromAccount(
                        mAccount.uri.toString());
            }

            if (success) {
                if (mSave && mAutoSave) {
                    // show auto save tips
                    Utility.showToast(mActivity, R.string.message_saved_auto,
                            Toast.LENGTH_SHORT);
                }
                 // Kick off a reload for any message listeners, to reflect
                 // the change.
                if (mDraftId != -1L && mDraft != null) {
                    // Queues a REFRESH_MESSAGE_LOADER query for the stored draft. Its cursor
                    // returns through refreshUI and is handed to loadRefreshMessage.
                    loadMessage(mActivity, REFRESH_MESSAGE_LOADER, getIdentification(), mDraft.uri, null);
                }
             } else {
                 // Show a toast on failure
            Toast.makeText(mActivity, R.string.send_failed,
                    Toast.LENGTH_SHORT).show();
            }

            int numTasks;
            // Removal and count happen under the same lock as the add in initializeSendOrSave.
            // This way, exactly the task that empties the list stops the service.
            synchronized (mActiveTasks) {
                mActiveTasks.remove(task);
                numTasks = mActiveTasks.size();
            }

            if (numTasks == 0) {
                // Stop the service that prevents the app from being killed
                mActivity.stopService(new Intent(mActivity,
                        EmptyService.class));
            }
            if (sTestSendOrSaveCallback != null) {
                sTestSendOrSaveCallback.sendOrSaveFinished(task, success);
            }
        }

    }

    /**
     * True once this screen has started a send, save or discard since the last onResume. When it
     * is true, onPause does not save again.
     */
    private boolean mDraftHasHandle = false;
    /**
     * Registers with the per-activity model at once, so query results can reach refreshUI before
     * any load call returns.
     */
    public ComposeController(ComposeActivity activity,
            ComposeControllerCallback callback) {
        mCallback = callback;
        mActivity = activity;
        mModel = ComposeActivityModel.getInstance(mActivity);
        mModel.registerController(this);
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setDraft(com.velberia.mail.providers.Message message) {
        mDraft = message;
    }

    public com.velberia.mail.providers.Message getDraft() {
        return mDraft;
    }

    public long getDraftId() {
        return mDraftId;
    }

    public void setDraftId(long id) {
        mDraftId = id;
    }

    public void setDraftAccount(Account rfa) {
        mDraftAccount = rfa;
    }

    public boolean isAttachmentsChanged() {
        return mAttachmentsChanged;
    }

    public void setAttachmentsChanged(boolean attachmentsChanged) {
        mAttachmentsChanged = attachmentsChanged;
    }

    public boolean isTextChanged() {
        return mTextChanged;
    }

    public void setmTextChanged(boolean mTextChanged) {
        this.mTextChanged = mTextChanged;
    }

    public boolean isTextStyleChanged() {
        return mTextStyleChanged;
    }

    public void setmTextStyleChanged(boolean mTextStyleChanged) {
        this.mTextStyleChanged = mTextStyleChanged;
    }

    public boolean isReplyFromChanged() {
        return mReplyFromChanged;
    }

    public void setReplyFromChanged(boolean replyFromChanged) {
        this.mReplyFromChanged = replyFromChanged;
    }

    public void setPerformedSendOrDiscard(boolean performedSendOrDiscard) {
        mPerformedSendOrDiscard = performedSendOrDiscard;
    }

    public boolean isPerformedSendOrDiscard() {
        return mPerformedSendOrDiscard;
    }

    public boolean isMessageChanged() {// Input Window items are modified ?
        return mTextChanged || mTextStyleChanged
                || mAttachmentsChanged || mReplyFromChanged;
    }

    public Account[] getAccounts() {
        return mAccounts;
    }

    public void setAccounts(Account[] accounts) {
        mAccounts = accounts;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    /**
     * True only for a non-null array with at least one entry.
     */
    public boolean hasAccounts() {
        return mAccounts != null && mAccounts.length > 0;
    }

    public void setRefMessage(com.velberia.mail.providers.Message message) {
        mRefMessage = message;
    }

    public void setDraftHasHandle(boolean mDraftHasHandle) {
        this.mDraftHasHandle = mDraftHasHandle;
    }

    /**
     * Clears the handled flag, so a pause after resuming saves again unless something else is sent
     * or saved first.
     */
    public void onResume() {
        mResumeOrPause = true;
        mDraftHasHandle = false;
    }

    /**
     * Saves the draft when pausing, unless a send, save or discard already ran since onResume, the
     * screen is blank, or the screen is in feedback mode. This save shows no toast and is not
     * marked as automatic.
     */
    public void onPause() {

        if (!mDraftHasHandle) {
            // mode 4 is the feedback compose mode, which is never saved as a draft
            if (shouldSave() && mCallback.getMode() != ComposeActivity.FEEDBACK) {
                sendOrSave(true, false, false);
            }
        }
        mResumeOrPause = false;
    }

    /**
     * Check validity of current accounts. Reload the accounts if none of them
     * is ready yet.
     */
    public void checkValidAccounts() {
        // If there are no accounts, launch the no-account screen.
        Account[] accounts = AccountUtils.getAccounts(mActivity);
        // With no accounts at all, the no-account screen replaces this one when such an intent
        // exists. When no intent exists, mAccounts keeps its previous value.
        if (accounts == null || accounts.length == 0) {
            final Intent noAccountIntent = MailAppProvider.getNoAccountIntent(mActivity);
            if (noAccountIntent != null) {
                mAccounts = null;
                mActivity.startActivity(noAccountIntent);
                mActivity.finish();
            }
        } else {
            // One ready account is enough. The loop does not stop early, which only costs extra
            // checks.
            boolean hasReadyAccount = false;
            for (Account account:accounts){
                if (account.isAccountReady()){
                    hasReadyAccount = true;
                }
            }
            // No account is ready, so the list is cleared and the accounts provider is queried.
            // handleLoadAccounts receives that cursor through refreshUI as ACCOUNT_LOADER.
            if (!hasReadyAccount){
                mAccounts = null;
                loadAccount(mActivity,ACCOUNT_LOADER,getIdentification(),MailAppProvider.getAccountsUri());
            }else{
                mAccounts = AccountUtils.getSyncingAccounts(mActivity);
            }
        }
    }

    /**
     * Resolves the sender. An Account extra, or a string extra that Account.newinstance accepts,
     * is returned at once. Otherwise the candidate is the last-sent-from URI, then the last viewed
     * URI, then the string extra. The candidate is matched against mAccounts, falling back to
     * mAccounts[0]. The result is null when mAccounts is empty or null and no extra resolved.
     */
    public Account obtainAccount(final Intent intent) {
        Account account = null;
        Object realAccount = null;
        String selectedAccount = null;
        // process the intent to see if we were launched with an
        // account.

        if (intent != null && intent.getExtras() != null) {
            // If initialExtras are set, an unsupported account may have been
            // passed in.
            final Object accountExtra = intent.getExtras().get(
                    "account");
            if (accountExtra instanceof Account) {
                account = (Account) accountExtra;
                return account;
            } else if (accountExtra instanceof String) {
                account = Account.newinstance((String) accountExtra);
                if (account != null) {
                    return account;
                }
            }

            // Keeps the raw string from the account key, or from selectedAccount when that key is
            // absent, as the last fallback candidate.
            if (intent.hasExtra("account")) {
                realAccount = selectedAccount = intent
                        .getStringExtra("account");
            } else {
                realAccount = selectedAccount = intent
                        .getStringExtra(EXTRA_SELECTED_ACCOUNT);
            }
        }
        if (account == null) {
            // Let the user pick the sending account when there are at least
            // two accounts; the first entry is skipped
            if (mAccounts != null && mAccounts.length > 1) {
                // Example: with 3 accounts, the dialog lists mAccounts[1] and mAccounts[2]. The
                // dialog is only shown here, and this method still goes on to return a default
                // sender below.
                String[] accounts = new String[mAccounts.length - 1];
                int[] accountIcons = new int[mAccounts.length - 1];
                for (int i = 0, size = accounts.length; i < size; i++) {
                    accounts[i] = mAccounts[i + 1].getEmailAddress();
                    accountIcons[i] = AccountItemView
                            .getAccountIcon(mAccounts[i + 1]);
                }

                mCallback.showSelectAccountDlg(accounts, accountIcons);
            }

            final MailAppProvider provider = MailAppProvider.getInstance();
            String accountUri = provider.getLastSentFromAccount();
            if (TextUtils.isEmpty(accountUri)) {
                accountUri = provider.getLastViewedAccount();
            }

            // A stored account URI takes priority over the string extra, so the extra is only used
            // when neither stored URI exists.
            if (!TextUtils.isEmpty(accountUri)) {
                realAccount = Uri.parse(accountUri);
            } else {
                realAccount = selectedAccount;
            }
        }

        // A string candidate is compared with email addresses and a Uri candidate with account
        // URIs. Later matches overwrite earlier ones, so the last matching account wins.
        if (mAccounts != null && mAccounts.length > 0) {
            if (realAccount instanceof String && !TextUtils.isEmpty((String) realAccount)) {
                for (Account acc:mAccounts){
                    if (acc.getEmailAddress().equals(realAccount)){
                        account = acc;
                    }
                }
            } else if (realAccount instanceof Uri) {
                for (Account acc:mAccounts){
                    if (acc.uri.equals(realAccount)){
                        account = acc;
                    }
                }
            }

            if (account == null) {
                    account = mAccounts[0];
            }
        }
        return account;
    }

    /**
     * Each load method wraps its query in a model task tagged with the request id and this
     * controller's identification. The result arrives later in refreshUI.
     */
    public void loadAccount(Context context,int requestId,String identification,Uri accountUri){
        mModel.addTask(mModel.getQueryAccountTask(context,requestId,identification,accountUri));
    }

    public void loadMessage(Context context, int requestId, String identification, Uri messageUri,
                            AttachmentUri attachmentUri){
        mModel.addTask(mModel.getQueryMessageTask(context,requestId,identification,messageUri,attachmentUri));
    }

    public void loadAttachment(Context context,int requestId, String identification, Uri attachmentUri){
        mModel.addTask(mModel.getQueryAttachmentTask(context,requestId,identification,attachmentUri));
    }

    @Override
    public void initUI() {

    }

    /**
     * Dispatches a finished query by its request id. A null or empty cursor does nothing. The
     * first row is already current when a case runs, so the message cases read row one and the
     * attachment case reads from there to the end.
     */
    @Override
    public void refreshUI(int requestId, Object result, EmailContent.Attachment att) {
        Cursor resultCursor = (Cursor) result;

        if (resultCursor != null && resultCursor.moveToNext()){
            switch (requestId){
                case ComposeController.ACCOUNT_LOADER:
                    handleLoadAccounts(resultCursor);
                    break;
                case ComposeController.DRAFT_USING_REFERENCE_MESSAGE_LOADER:
                    com.velberia.mail.providers.Message loadedRefMessage = new com.velberia.mail.providers.Message(resultCursor);
                    mRefMessage = loadedRefMessage;
                    mCallback.afterLoadDftRefmsg(loadedRefMessage,att);
                    break;
                // The original draft becomes mDraft, so later saves overwrite it. The screen is
                // told through the same afterLoadRefMsg call used for reference messages.
                case ComposeController.ORIGINAL_DRAFT_MESSAGE_LOADER:
                    com.velberia.mail.providers.Message loadedDraft = new com.velberia.mail.providers.Message(resultCursor);
                    mDraft = loadedDraft;
                    mCallback.afterLoadRefMsg(mDraft);
                    break;
                case ComposeController.REFERENCE_MESSAGE_LOADER:
                    com.velberia.mail.providers.Message loadedMsg = new com.velberia.mail.providers.Message(resultCursor);
                    if (loadedMsg != null) {
                        mRefMessage = loadedMsg;
                    }
                    mCallback.afterLoadRefMsg(mRefMessage);
                    break;

                // Collects every remaining row as an attachment and hands the screen the whole
                // list at once.
                case ComposeController.ATTACHMENT_LOADER:
                    List<Attachment> list = new ArrayList<Attachment>();
                    do {
                        Attachment attachment = new Attachment(resultCursor);
                        list.add(attachment);
                    } while (resultCursor.moveToNext());
                    mCallback.afterLoadAtt(list);
                    break;

                case ComposeController.REFRESH_MESSAGE_LOADER:
                    com.velberia.mail.providers.Message refreshMsg = new com.velberia.mail.providers.Message(resultCursor);
                    mCallback.loadRefreshMessage(refreshMsg);
                    break;

                default:
                    break;

            }
        }


    }

    /**
     * Builds the ContentValues for the message: addresses, subject, body HTML with the quoted text
     * appended, draft type from the compose mode, attachments and reference URI. Screen-provided
     * extras go in last, so they override earlier keys. The values are wrapped in a
     * SendOrSaveMessage, the task is registered with the callback and queued, and the request id
     * is returned.
     */
    private int sendOrSaveInternal(final Context context,
            final Account replyFromAccount,
            final com.velberia.mail.providers.Message message,
            final com.velberia.mail.providers.Message refMessage, String body,
            final CharSequence quotedText,
            ComposeActivityModel.SendOrSaveCallback callback, final boolean save,int composeMode,Account draftAccount,ContentValues extraValues) {
        final ContentValues values = new ContentValues();
        final String refMessageId;
        // Without a reference message the id is empty, and no reference id is written below.
        if (refMessage != null) {
            refMessageId = refMessage.uri.toString();
        }else{
            refMessageId = "";
        }
        MessageModification.putToAddresses(values, message.getToAddresses());
        MessageModification.putCcAddresses(values, message.getCcAddresses());
        MessageModification.putBccAddresses(values, message.getBccAddresses());
        MessageModification.putCustomFromAddress(values, message.getFrom());
        MessageModification.putSubject(values, message.subject);

        final boolean appendRefMessageContent = !TextUtils.isEmpty(quotedText);

        // Append the quoted text.
        final StringBuilder fullBody = new StringBuilder(body);
        if (appendRefMessageContent) {
            final String quotedTextStr = quotedText.toString();
            // The stored quote start is the body length plus the quote's offset inside the quoted
            // text. Example: a 120-character body and a quote offset of 15 store 135.
            if (QuotedTextView.containsQuotedText(quotedTextStr)) {
                final int quotePos = QuotedTextView
                        .getQuotedTextOffset(quotedTextStr);
                final int dataLength = fullBody.length() + quotePos;
                fullBody.append(quotedTextStr);
                MessageModification.putQuoteStartPos(values, dataLength);
                MessageModification.putForward(values, composeMode == ComposeActivity.FORWARD);
                MessageModification.putAppendRefMessageContent(values, appendRefMessageContent);
            } else {
                // Quoted text without a recognised quote is still appended, but no quote position,
                // forward flag or append flag is recorded.
                LogUtils.w(LOG_TAG, "Couldn't find quoted text");
                fullBody.append(quotedTextStr);
            }
        }
        int draftType = ComposeOpenUtils.getDraftType(composeMode);
        MessageModification.putDraftType(values, draftType);
        MessageModification.putBodyHtml(values, fullBody.toString());
        MessageModification.putAttachments(values, message.getAttachments());

        // Set the reference message ID, if any.
        if (!TextUtils.isEmpty(refMessageId)) {
            MessageModification.putRefMessageId(values,
                    refMessageId);
        }

        if (extraValues != null) {
            // Put the extra values in.
            values.putAll(extraValues);
        }

        // Write the message to its intended Draft location.
        final ComposeActivityModel.SendOrSaveMessage sendOrSaveMessage =
                new ComposeActivityModel.SendOrSaveMessage(
                        context, replyFromAccount, values,
                        refMessageId,save);
        Runnable r = mModel.getSendOrSaveTask(context, sendOrSaveMessage, callback, draftAccount);
        // initializeSendOrSave must run before addTask. This puts the task in mActiveTasks and
        // starts the keep-alive service before the task can finish and remove itself.
        callback.initializeSendOrSave(r);
        mModel.addTask(r);

        return sendOrSaveMessage.requestId();
    }

    /**
     * Uses the default Object toString, which includes the identity hash, to tag the tasks this
     * controller queues.
     */
    @Override
    public String getIdentification() {
        return toString();
    }

    public void onDestory() {
        mModel.unregisterController(this);
        mModel.destroy();
    }

    /**
     * Builds the body, including feedback details in feedback mode, and the message from the
     * screen's current state. A send that has attachments not yet downloaded first asks for
     * confirmation in a dialog. Saves and all other sends go straight on.
     */
    public void sendOrSave(final boolean save, boolean showToast,boolean autoSave) {
        // Nothing is sent or saved while a monkey is running.
        if (!ActivityManager.isUserAMonkey()) {
             // Marks the draft as handled, so the following onPause does not queue a second save.
             mDraftHasHandle = true;
            // The performance log is keyed by the sender address. It reads null when no account is
            // set.
            String pLogId = "send" + (mAccount == null ? "null" : mAccount.getEmailAddress());
            PerformanceLogUtils.pStart(pLogId, "send");
            final ComposeActivityModel.SendOrSaveCallback callback =
                    new MessageSendOrSaveCallback(save, autoSave);
            final StringBuilder sb = new StringBuilder(mCallback.getBodyContent());

            // feedback mode: append the device and app information
            if (mCallback.getMode() == ComposeActivity.FEEDBACK) {
                final SpannableString spannableString = new SpannableString(getFeedbackVersionInfo());
                String appInfo = Html.toHtml(ComposeActivity.removeComposingSpans(spannableString));
                sb.append(appInfo);
            }

            final String body = sb.toString();
            com.velberia.mail.providers.Message msg = mCallback.createMessage(mCallback.getMode(),save);

            boolean hasUnloadedAtts = Utility.hasUnloadedAttachments(mActivity,msg,mAccount);
            if (hasUnloadedAtts && !save) {
                DialogFragment dialog = ComposeDialogFragmentFactory
                        .getInstance().createDownloadAttConfirmDlg(save, showToast, autoSave);
                dialog.show(mActivity.getFragmentManager(),
                        "attachment_downloade_sender");
                PerformanceLogUtils.pEnd(pLogId, "need download attachments");
            } else {
                downloadAttAndSend(msg, body, save, callback, showToast);
            }

        }
    }


    /**
     * Rebuilds the body and message in the same way as sendOrSave and packs them for a
     * confirmation dialog. The message reflects the screen at the time this method is called.
     */
    public DownloadAttConfirmCallback getDownloadAttConfirmCallback(boolean save, boolean showToast,boolean autoSave){

        final ComposeActivityModel.SendOrSaveCallback callback =
                new MessageSendOrSaveCallback(save, autoSave);
        final StringBuilder sb = new StringBuilder(
                mCallback.getBodyContent());

        if (mCallback.getMode() == ComposeActivity.FEEDBACK) {
            final SpannableString spannableString = new SpannableString(
                    getFeedbackVersionInfo());
            String appInfo = Html.toHtml(ComposeActivity
                    .removeComposingSpans(spannableString));
            sb.append(appInfo);
        }

        final String body = sb.toString();

        com.velberia.mail.providers.Message msg = mCallback.createMessage(mCallback.getMode(),save);

        return new DownloadAttConfirmCallback(msg,body,save,callback,showToast);
    }

    /**
     * Holds a prepared send. Only the positive answer acts: it calls downloadAttAndSend, which
     * fetches the missing attachments before sending. The negative answer and item selection do
     * nothing.
     */
    public class DownloadAttConfirmCallback
            implements ComposeDialogFragmentFactory.DlgCallback{

        private com.velberia.mail.providers.Message msg;
        private String body;
        private boolean save;
        private ComposeActivityModel.SendOrSaveCallback callback;
        private boolean showToast;
        @Override
        public void onPositiveCallback() {
            downloadAttAndSend(msg,body,save,callback,showToast);
        }

        @Override
        public void onNegativeCallback() {

        }

        @Override
        public void onItemSelected(int pos) {

        }

        public DownloadAttConfirmCallback(com.velberia.mail.providers.Message msg,
                String body,
                boolean save,
                ComposeActivityModel.SendOrSaveCallback callback,
                boolean showToast ){
            this.msg = msg;
            this.body = body;
            this.save = save;
            this.callback = callback;
            this.showToast = showToast;
        }
    }

    /**
     * Uses the looper of the thread that creates the controller. Every message is ignored unless
     * the use_default_save_draft_timer resource is true.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mActivity.getResources().getBoolean(R.bool.use_default_save_draft_timer)) {
                switch (msg.what) {
                    case MSG_SAVE_DRAFT:
                        saveIfTimed();
                        break;
                    case MSG_UPDATE_ATTACHMENT:
                        mCallback.updateAttachments();
                        startNextSaveDraft();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Update the attachments in UI thread.
     */
    private void updateAttachmentsView() {
        // Reads the draft's stored attachment rows on the calling thread and skips any that
        // convert to null. It then replaces the attachment views on the UI thread.
        if (mDraft != null && mDraft.hasAttachments && mDraft.getId() != -1) {
            final List<Attachment> attachments = new ArrayList<Attachment>();
            EmailContent.Attachment[] atts = EmailContent.Attachment.restoreAttachmentsWithMessageId(
                    mActivity, mDraft.getId());
            for (EmailContent.Attachment att : atts) {
                Attachment attachment = AttachmentUtils
                        .convertAttachmentToUiAttachment(att);
                if(attachment!=null){
                    attachments.add(attachment);
                }
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // inflateAttachmentViews will not make view duplicated,so
                    // delete all attachments first and add all new attachments
                    // back
                    mActivity.inflateAttachmentsView();
                    mActivity.deleteAllAttachemnts();
                    for (Attachment attachment : attachments) {
                        try {
                            mActivity.addAttachment(mAccount, attachment);
                        } catch (AttachmentsView.AttachmentFailureException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs in two passes for a send with attachments not yet on the device. The first pass fetches
     * them and calls this method again with the same arguments. fetchAttachments only calls back
     * when nothing is left unloaded, so the second pass goes on to send.
     */
    private void downloadAttAndSend(final com.velberia.mail.providers.Message msg,
                                    final String updated,
                                    final boolean save,
                                    final ComposeActivityModel.SendOrSaveCallback callback,
                                    final boolean showToast) {
        // The attachments not on the device yet are fetched first, then sent with their content
        if (!save && Utility.hasUnloadedAttachments(mActivity, msg, mAccount)) {
            // No timed save may rewrite the draft's attachment rows while they are fetched
            setPerformedSendOrDiscard(true);
            stopSaveDraftTimer();
            // Marking the message as sent before fetching keeps startNextSaveDraft from re-arming
            // the timer while the downloads run.
            fetchAttachments(msg, new Runnable() {
                @Override
                public void run() {
                    downloadAttAndSend(msg, updated, save, callback, showToast);
                }
            });
            return;
        }
        // Records an event only for sends that carry attachments. mAccount must be non-null here.
        if (!save && msg.hasAttachments) {
            KingsoftAgent.onEventHappened("WPSMAIL_B19", mAccount.getEmailAddress());
        }
        CharSequence quotedText = mCallback.getQuotedText();

        mRequestId = sendOrSaveInternal(mActivity, mAccount,msg,
                mRefMessage, updated, quotedText, callback,
                save,mCallback.getMode(),mDraftAccount,mCallback.getExtraValues());

        // No toast is shown while getChangingConfigurations reports an orientation change. A send
        // without network shows the network notice instead of the sending notice, but is still
        // queued.
        if (showToast && (mActivity.getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION)==0) {
               if (save) {
                   Utility.showToast(mActivity, R.string.message_saved);
               } else if (!Utilities.isNetworkAvailable(mActivity)){
                   Utility.showToast(mActivity,R.string.mail_header_network_not_available);
               } else {
                Utility.showToast(mActivity, R.string.sending_message);
                  }
               }
        // After a send, the change flags are cleared, so a pause or timed save that follows sees
        // nothing changed.
        if (!save) {
            // The message has been sent, so reset the change flags.
            discardChanges();
        }
        // A call with showToast set is a user-initiated send or save, so the screen closes. Timed
        // saves and pause saves pass false and keep it open.
        if(showToast) {
            mActivity.finish();
        }
    }

    /**
     * Downloads the message's attachments that are not saved (AttachmentDownloadService), waits
     * for them off the UI thread, and gives the message their saved rows; then runs next, or
     * tells the user the message was not sent when one could not be fetched, and the screen
     * saves on its timer again.
     */
    private void fetchAttachments(final com.velberia.mail.providers.Message msg,
            final Runnable next) {
        final List<Attachment> atts = msg.getAttachments();
        for (Attachment att : atts) {
            // Only attachments that have a URI and are not yet SAVED get a download request.
            if (att.state != UIProvider.AttachmentState.SAVED && att.uri != null) {
                mActivity.startService(new Intent(mActivity, AttachmentDownloadService.class)
                        .putExtra(AttachmentDownloadService.EXTRA_ATTACHMENT_ID,
                                ContentUris.parseId(att.uri)));
            }
        }
        // The polling thread re-queries each attachment every 200 ms until it is SAVED or FAILED.
        // A null cursor or a missing row counts as FAILED, which ends that attachment's loop.
        // Attachments without a URI pass through unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Attachment> fetched = new ArrayList<Attachment>();
                for (Attachment att : atts) {
                    while (att.uri != null && att.state != UIProvider.AttachmentState.SAVED
                            && att.state != UIProvider.AttachmentState.FAILED) {
                        SystemClock.sleep(200);
                        Cursor c = mActivity.getContentResolver().query(att.uri,
                                UIProvider.ATTACHMENT_PROJECTION, null, null, null);
                        if (c == null || !c.moveToFirst()) {
                            att.state = UIProvider.AttachmentState.FAILED;
                        } else {
                            // Reassigning the loop variable swaps in the refreshed row. That row
                            // is what gets added to fetched, while the list in msg is only
                            // replaced on the UI thread below.
                            att = new Attachment(c);
                        }
                        if (c != null) {
                            c.close();
                        }
                    }
                    fetched.add(att);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msg.setAttachments(fetched);
                        // If any attachment is still not loaded, the send is abandoned. The send
                        // flag set before fetching is cleared and the timer restarted, so the
                        // draft saves on its timer again.
                        if (Utility.hasUnloadedAttachments(mActivity, msg, mAccount)) {
                            Utility.showToast(mActivity, R.string.send_failed);
                            setPerformedSendOrDiscard(false);
                            startNextSaveDraft();
                        } else {
                            next.run();
                        }
                    }
                });
            }
        }, "FetchAttachments").start();
    }

    /**
     * Builds the device and app information appended to feedback mails.
     *
     * @return the feedback information text
     */
    private StringBuffer getFeedbackVersionInfo() {

        // Produces a divider followed by one "label: value" line per device and app detail, each
        // starting with a newline.
        final StringBuffer info = new StringBuffer();
        final AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(mActivity);
        info.append("\n\n");
        info.append("-----------------------------------");
        info.append("\n").append("deviceName").append(": ").append(appDeviceInfo.getDeviceName());
        info.append("\n").append("deviceId").append(": ").append(appDeviceInfo.getDeviceID());
        info.append("\n").append("sysVersion").append(": ").append(appDeviceInfo.getSystemApi());
        info.append("\n").append("versionCode").append(": ").append(appDeviceInfo.getAppVersionCode());
        info.append("\n").append("appVersion").append(": ").append(appDeviceInfo.getAppVersionName());
        info.append("\n").append("channel").append(": ").append(appDeviceInfo.getAppChannelName());
        if (mAccount == null || mAccount.uri == null) {
           info.append("\n").append("accountProtocol: obtain failed");
        } else {
            String id = mAccount.uri.getLastPathSegment();
            // The protocol is reported only when the account URI ends in a numeric id. Otherwise
            // the same failure text is used as for a missing account.
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)){
                String protocol = mAccount.getProtocol();
                info.append("\n").append("accountProtocol: ").append(protocol);
            }else{
                info.append("\n").append("accountProtocol: obtain failed");
            }
        }

        return info;
    }

    /**
     *
     * @param showToast
     *            Show toast after discarding?
     */
    public void doDiscardWithoutConfirmation(final boolean showToast) {

        // Marks the draft as handled, so onPause does not save it. Deletion is queued only for a
        // draft that was stored. The id is then reset, so no later save targets the deleted row.
        mDraftHasHandle = true;
        if (mDraftId != -1L) {
            mModel.addTask(mModel.getDiscardTask(mActivity,mAccount,mDraftId,mDraft));
            mDraftId = -1L;
        }
        if (showToast) {
            Toast.makeText(mActivity, R.string.message_discarded,
                    Toast.LENGTH_SHORT).show();
        }

        // Exit the activity without saving.
        mPerformedSendOrDiscard = true;
        // Both flags keep the timer from re-arming and stop a background save that finishes later
        // from posting its attachment refresh.
        mPerformedDiscard = true;
        discardChanges();
        mActivity.finish();
    }

    public void discardChanges() {
        mAttachmentsChanged = false;
        mTextChanged = false;
        mTextStyleChanged = false;
        mReplyFromChanged = false;
    }

    /**
     * Only checks that the screen is not blank. It does not look at the change flags, which
     * callers test separately.
     */
    public boolean shouldSave() {
        boolean result = false;
        synchronized (mDraftLock) {
            result = !mCallback.isBlank();
        }
        return result;
    }

    /**
     * Sets/resets the draft save timer.
     *
     */
    public void startNextSaveDraft() {
        // Any pending save is cancelled first, so each call restarts the full two-minute wait.
        // Example: calls at 0 s and at 90 s leave a single save due at 210 s. Nothing is armed
        // after a send or discard, while paused, or in feedback mode.
        if (mHandler.hasMessages(MSG_SAVE_DRAFT)) {
            mHandler.removeMessages(MSG_SAVE_DRAFT);
        }
        if(!isPerformedSendOrDiscard() && mResumeOrPause && mCallback.getMode() != ComposeActivity.FEEDBACK) {
           mHandler.sendEmptyMessageDelayed(MSG_SAVE_DRAFT, SAVE_DRAFT_INTERVAL);
   }
    }


    public void stopSaveDraftTimer() {
 if (mHandler.hasMessages(MSG_SAVE_DRAFT)) {
    mHandler.removeMessages(MSG_SAVE_DRAFT);
   }
 }
    public Handler getMainLoopHandler() {
        return mHandler;
  }

    /**
     * Saves the draft when the save timer fires and the message has changed;
     * otherwise restarts the timer.
     */
    private void saveIfTimed() {
        // With no account, or in feedback mode, the timer chain ends here: nothing is saved and
        // the timer is not re-armed.
        if (mAccount == null || mCallback.getMode() == ComposeActivity.FEEDBACK)
            return;
        // The flags are cleared before saving, so edits made while the save runs count toward the
        // next timed save. The automatic save re-arms the timer itself once it finishes with a
        // draft id, through MSG_UPDATE_ATTACHMENT.
        if (shouldSave() && isMessageChanged()) {
            discardChanges();
            sendOrSave(true, false,true);
        } else {
            if(mActivity.getResources().getBoolean(R.bool.use_default_save_draft_timer)) {
                startNextSaveDraft();
            }
        }
    }

    /**
     * Keeps accounts that are ready or already have an inbox, and makes them mAccounts with
     * isStillWait false. When none qualify, mAccounts is left as it was, and the first loaded
     * account, or null, is passed with isStillWait true.
     */
    private void handleLoadAccounts(Cursor cursor){
       if (cursor != null && cursor.moveToFirst()){
            ArrayList<Account> accounts = new ArrayList<Account>();
            ArrayList<Account> initializedAccounts = new ArrayList<Account>();
            Account account;
            do {
                account = new Account(cursor);
                if (account.isAccountReady()) {
                    initializedAccounts.add(account);
                } else {
                    // 0 is the inbox mailbox type, -1 means no mailbox
                    final long inboxId = Mailbox.findMailboxOfType(mActivity,
                            account.getAccountKey(), Mailbox.TYPE_INBOX);
                    if (inboxId != Mailbox.NO_MAILBOX) {
                            initializedAccounts.add(account);
                    }
                }
                accounts.add(account);
            } while (cursor.moveToNext());
            final boolean isStillWait;
            if (initializedAccounts.size() > 0) {
                setAccounts(initializedAccounts
                        .toArray(new Account[initializedAccounts.size()]));
                isStillWait = false;
            } else {
                if (accounts.size() > 0) {
                    account = accounts.get(0);
                } else {
                    account = null;
                }
                isStillWait = true;
            }
            mCallback.afterLoadAccount(isStillWait, account);
        }

    }

    /**
     * Implemented by the compose screen. It supplies the message content, mode, blank state and
     * extra values, and it receives the loaded accounts, messages and attachments from refreshUI.
     */
    public interface ComposeControllerCallback{
        com.velberia.mail.providers.Message createMessage(int mode, boolean save);
        boolean isBlank();
        int getMode();
        ContentValues getExtraValues();
        String getBodyContent();
        CharSequence getQuotedText();
        void afterLoadAccount(boolean isStillWait,
                              Account readyAccount);

        void afterLoadRefMsg(com.velberia.mail.providers.Message message);
        void afterLoadDftRefmsg(com.velberia.mail.providers.Message message, EmailContent.Attachment att);
        void afterLoadAtt(List<Attachment> atts);
        void showSelectAccountDlg(String[] accounts,
                                  int[] accountIcons);
        void updateAttachments();
        void loadRefreshMessage(com.velberia.mail.providers.Message message);
    }
}
