/*
 * Connects the attachment manager screen to its model. The screen calls in with user actions such
 * as share, forward, delete, view, download and selection. The controller turns each one into
 * model updates, intents or calls on an AttachmentActionHandler. That handler is built in
 * onCreate, so download, cancel, clear and delete calls depend on onCreate having run; sendMessage
 * also needs setHandler, and the selection helpers need setListView. Loader results come back
 * through swapCursor, which hands the attachment cursor to the activity and then posts a finish
 * message. Preview times recorded when an attachment is opened are queued in the model and written
 * out in onDestroy.
 */
package com.velberia.email.mail.attachment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentManagerController implements IController {
    private AttachmentManagerActivity mActivity;
    private AttachmentManagerModel mModel;
    private static final String TAG = "AttachmentManagerController";
    /**
     * Created in onCreate and null before that; cancelAttachment logs that case, while
     * clearDownloadAttachment skips it silently.
     */
    private AttachmentActionHandler mAttachmentActionHandler;
    private Handler mHandler;
    private ListView mListview;

    public AttachmentManagerController(final AttachmentManagerActivity act,
            AttachmentManagerModel model) {
        // Both arguments are required: if either is null, the constructor logs and returns before
        // setting any field.
        if (act == null) {
            LogUtils.e(TAG, "AttachmentManagerController's buddy is not allowed null!");
            return;
        }
        if (model == null) {
            LogUtils.e(TAG, "There is no model for attachment manager!");
            return;
        }

        this.mActivity = act;
        mModel = model;

        // Seeds the model with the last viewed account's address; with no account it stores null,
        // and the attachment loader passes that to its account selection.
        final Account account = AttachmentUtils.getLastViewedAccount();

        if (account != null) {
            setAccountEmailAddress(account.getEmailAddress());
        } else { // The current account is gone.
            setAccountEmailAddress(null);
        }
    }

    public String getAccountEmailAddress() {
        return mModel.getAccountEmailAddress();
    }
    
    public void setAccountEmailAddress(String accountEmailAddress) {
        mModel.setAccountEmailAddress(accountEmailAddress);
    }
    
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setListView(ListView listview) {
        this.mListview = listview;
    }

    public void shareAttachment(List<Long> attIds) {
        // The list is all-or-nothing: it is null when any id has no row or is not saved. One
        // undownloaded item therefore blocks sharing the whole batch and shows the download-first
        // toast.
        List<String> attContentUriList = mModel.idToAttachmentUriList(mActivity, attIds);
        if (attContentUriList == null) {
            Utility.showToast(mActivity, mActivity.getResources().getString(R.string.download_before_sharing));
        } else {
            share(attContentUriList);
        }
    }

    public void shareSelectedAttachment() {
        ArrayList<Long> selectedAtt = new ArrayList<Long>();
        // Copies the model's live id set, so the list handed on does not change with later
        // selection edits.
        selectedAtt.addAll(mModel.toSet());

        shareAttachment(selectedAtt);
    }

    public void forwardAttachment(final ArrayList<Long> selectedAtt) {
        Account account;
        // An empty or null selection only shows a toast; otherwise the ids go to the compose
        // screen together with the last viewed account.
        if (selectedAtt == null || selectedAtt.size() == 0) {
            LogUtils.w(TAG, "no attachment!");
            Utility.showToast(mActivity, R.string.select_no_file);
            return;
        } else {
            account = mModel.getLastViewedAccount();
            ComposeOpenUtils.composeWithAttachments(mActivity, account, selectedAtt);
        }
    }

    public void forwardSelectedAttachment() {
        ArrayList<Long> selectedAtt = new ArrayList<Long>();
        selectedAtt.addAll(mModel.toSet());

        forwardAttachment(selectedAtt);
    }

    private void asyncDeleteAttachment(List<Long> attIds) {
        // Deletion runs off the UI thread. The toast shown afterwards reports how many ids were
        // passed in, not how many deletions took effect.
        new AttAsyncTask().execute(attIds);
    }

    public void deleteAttachment(List<Long> attIds) {
        asyncDeleteAttachment(attIds);
    }

    public void deleteSelectedAttachment() {
        List<Long> selectedAtt = new ArrayList<Long>();
        selectedAtt.addAll(mModel.toSet());

        deleteAttachment(selectedAtt);
    }

    public void deleteAttachment(long attachmentId) {
        List<Long> selectedAtt = new ArrayList<Long>();
        selectedAtt.add(attachmentId);

        deleteAttachment(selectedAtt);
    }

    // share the given attachments
    private void share(final List<String> attachmentUris) {

        if (attachmentUris == null || attachmentUris.isEmpty()) {
            LogUtils.w(TAG, "empty");
            Utility.showToast(mActivity, R.string.select_no_file);
            return; // if there is no attachment, just return
        }

        ArrayList<Uri> attachmentUriList = new ArrayList<Uri>();

        for (String uri : attachmentUris) {
            // Null or blank strings are dropped, so the list passed on can be shorter than the
            // input, or empty. A null intent from buildSendFile then shows the same toast as an
            // empty selection.
            if (uri != null && uri.trim().length() > 0) {
                attachmentUriList.add(Uri.parse(uri));
            }
        }

        Intent sendIntent = AttachmentManagerUtilities.buildSendFile(mActivity, attachmentUriList);

        if (sendIntent != null) {
            // Wraps the send intent in a chooser, so the user picks the target app on every share.
            mActivity.startActivityForResult(Intent.createChooser(sendIntent, mActivity.getResources().getText(R.string.sharing)),
                    Integer.MAX_VALUE);

        } else {
            Utility.showToast(mActivity, R.string.select_no_file);
        }
    }

    public void cancelAttachment(long attachmentId) {
        if (mAttachmentActionHandler != null) {
            mAttachmentActionHandler.cancelAttachment(attachmentId);
        } else {
            LogUtils.e(TAG, "An invalid attachment bind to its controller!");
        }
    }

    public void clearDownloadAttachment(long attachmentId) {
        if (mAttachmentActionHandler != null) {
            mAttachmentActionHandler.clearDownloadAttachment(attachmentId);
        }
    }

    public void startDownloadingAttachment(final Long attachmentId, int destination, int rendition, int additionalPriority, boolean delayDownload, boolean needConfirm) {
        // Passes -1 as the size. The private overload calls the action handler without a null
        // check, so onCreate must have run first.
        startDownloadingAttachment(attachmentId, -1, destination, rendition, additionalPriority, delayDownload, needConfirm);
    }

    private void startDownloadingAttachment(final Long attachmentId, int size, int destination, int rendition, int additionalPriority, boolean delayDownload, boolean needConfirm) {
        mAttachmentActionHandler.startDownloadingAttachment(attachmentId, size, destination, rendition, additionalPriority, delayDownload, needConfirm);

    }

    /**
     * 
     * @param attachment
     * @return 0 which means operation succeeded, 1 which indicates a fatal
     *         error, 2 says this attachment falls behind a manual viewing,
     *         3 represents an invalid account and 5 means no activity
     *         could open the attachment.
     */
    public int showAttachment(EmailContent.Attachment attachment) {
        // Defaults to the account-invalid code, so the null-account branch, which sets nothing,
        // returns it.
        int errCode = AttachmentContants.ERR_ACCOUNT_INVALID;

        if (attachment == null) {
            LogUtils.w(TAG, "an invalid attachment!");
            return AttachmentContants.ERR_ATTACHMENT_INVALID;
        }

        Account lastViewedAccount = mModel.getLastViewedAccount();
        if (lastViewedAccount == null) { // These problem shall not
                                         // be reached.
            LogUtils.w(TAG, "an invalid accoutn");
        } else {
            // Records a statistics event tagged with the account address before the attachment is
            // checked.
            KingsoftAgent.onEventHappened("WPSMAIL_A0E", lastViewedAccount.getEmailAddress());
            boolean canBeOpened = mModel.isAttachmentSaved(attachment);

            if (!canBeOpened) {
                LogUtils.w(TAG, "Not saved attachment is viewed: " + attachment);
                errCode = AttachmentContants.ERR_ATTACHMENT_NOT_SAVED;
            } else {
                // Queues the preview time before the file is checked on disk. An attachment whose
                // content turns out to be missing still gets a new preview time when the queue is
                // flushed.
                mModel.updatePreviewTime(attachment.mId);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (attachment.getContentUri() != null && AttachmentUtils.attachmentExists(mActivity, Uri.parse(attachment.getContentUri()))) {
                    // Compressed files open in the in-app zip viewer, keyed by attachment id, and
                    // return success at once.
                    if (AttachmentUtils.isHandleableCompressedFile(attachment.getMimeType())) {
                        intent.setClass(mActivity, ZipViewerActivity.class);
                        intent.putExtra("attachmentId", attachment.mId);
                        mActivity.startActivity(intent);
                        return AttachmentContants.ERR_NONE;
                    } else {
                        if (AttachmentUtilities.isWPSOfficeDocument(attachment.getMimeType(),
                                attachment.getContentUri())) {
                            // For documents the office check accepts, the intent is pinned to the
                            // package found and carries this app's package name. If no package is
                            // found, any viewer may handle it.
                            String wpsOfficeAppPackage = AttachmentUtilities.getWpsOfficeAppPackageName(mActivity);
                            if (!TextUtils.isEmpty(wpsOfficeAppPackage)) {
                                intent.setPackage(wpsOfficeAppPackage);
                                intent.putExtra("frompackage", mActivity.getPackageName());
                            }
                        }
                        Utils.setIntentDataAndTypeAndNormalize(intent,
                              Uri.parse(attachment.getContentUri()), attachment.getMimeType());
                        // Set before the launch so the catch can return it; after a successful
                        // launch it is overwritten with ERR_NONE below.
                        errCode = AttachmentContants.ERR_ACTIVITY_NOT_FOUND;
                        try {
                            mActivity.startActivityForResult(intent, Integer.MAX_VALUE);
                        } catch (ActivityNotFoundException e) {// no app can open it
                            return errCode;
                        }
                    }
                                  
                    errCode = AttachmentContants.ERR_NONE;
                } else {
                    // There is no content URI, or no file behind it, so the saved state alone is
                    // not enough to open the attachment.
                    errCode = AttachmentContants.ERR_ATTACHMENT_INVALID;
                }
            }
        }

        return errCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "AttachmentManagerController is created!");
        if (mActivity == null) {
            LogUtils.e(TAG, "you haven't bind a valid activity for this controller!");
            return;
        }
        // Built only when the constructor received an activity; the download, cancel, clear and
        // delete paths all go through this handler.
        mAttachmentActionHandler = new AttachmentActionHandler(mActivity, null);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "Destroy the AttachmentManagerController");
        // Writes the queued preview times to the database; times queued after this point are
        // written only by a later flush.
        mModel.updateAllPreviewTime();
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
    }

    public void onActionBarChecked() {
        // Compares counts only: when the checked count equals the row count, the selection is
        // cleared; otherwise every row id is added. Example: 5 rows with 2 checked add all 5 ids,
        // and the set ignores duplicates, so the count becomes 5 and the next call clears.
        if (mModel.getCheckedItemSize() == mListview.getCount()) {
            mModel.clearCheckedItem();
            mModel.setMode(AttachmentContants.MODE_SELECT_CLEAR);

        } else {
            // check all
            for (int i = 0; i < mListview.getCount(); i++) {
                long id = mListview.getItemIdAtPosition(i);
                mModel.add(id);
            }

            mModel.setMode(AttachmentContants.MODE_SELECT_ALL);
        }
    }

    public void onItemClick(int position, long id) {
        // Toggles the id: a checked id is unchecked and an unchecked id is checked.
        if (mModel.containsCheckedItem(id)) {
            mModel.remove(id);

        } else {
            mModel.add(id);

        }
    }

    public int getCheckedItemSize() {
        return mModel.getCheckedItemSize();
    }

    public void clearCheckedItem() {
        mModel.clearCheckedItem();
    }

    public boolean containsCheckedItem(long id) {
        return mModel.containsCheckedItem(id);
    }

    public boolean isAllItemSelected() {
        int size = mModel.getCheckedItemSize();
        // The size > 0 test means an empty list with nothing checked is not reported as all
        // selected.
        return (size > 0 && size == mListview.getCount());
    }

    public void setMode(int mode) {
        mModel.setMode(mode);
    }

    public int getMode() {
        return mModel.getMode();
    }

    public void setFilter(String filter) {
        mModel.setFilter(filter);
    }

    public String getFilter() {
        return mModel.getFilter();
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        // setHandler must have been called before any message is sent.
        mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    public void swapCursor(int id, Cursor cursor) {
        // Only the attachment loader's cursor reaches the activity; mailbox and unknown ids are
        // just logged, but the finish message is posted for every id.
        if (id == AttachmentContants.ATTACHMENT_LOADER_ID) {
            mActivity.onDataChanged(id, cursor);
        } else if (id == AttachmentContants.MAILBOX_LOADER_ID) {
            LogUtils.d(TAG, "An mailbox loader: " + id);
        } else {
            LogUtils.d(TAG, "An unknown loader: " + id);
        }

        sendMessage(AttachmentContants.CMD_FINISH_LOADER, 0, 0, null);
    }

    public String getAllInboxIds() {
        return mModel.getAllInboxIds();
    }

    public void setSortId(int sortId) {
        mModel.setSortId(sortId);
    }

    public int getSortId() {
        return mModel.getSortId();
    }

    public void setConversationId(String covId) {
        mModel.setConversationId(covId);
    }

    public String getConversationId() {
        return mModel.getConversationId();
    }

    public void setSenderAddress(String sender) {
        mModel.setSenderEmail(sender);
    }

    public String getSenderAddress() {
        return mModel.getSenderEmail();
    }

    public void initLoader(int loaderId) { 
        // The callbacks come from the model's loader, which exists only after the model's
        // setController has run. initLoader reuses an existing loader with this id, while
        // restartLoader below rebuilds it from the current model state.
        mActivity.getLoaderManager().initLoader(loaderId, null, this.mModel.getLoader());
    }
    
    public void restartLoader(int loaderId) {
        mActivity.getLoaderManager().restartLoader(loaderId, null, this.mModel.getLoader());
    }
    
    public void updateAllPreviewTime() {
        mModel.updateAllPreviewTime();
    }

    private class AttAsyncTask extends AsyncTask<List<Long>, Void, Void> {
        private List<Long> mAttIds = new ArrayList<Long>();

        @Override
        protected Void doInBackground(List<Long>... params) {
            // Kept in a field so onPostExecute can count the ids; a null list skips every
            // deletion.
            mAttIds = params[0];
            if (mAttIds != null) {
                for (int i = 0; i < mAttIds.size(); i++) {
                    mAttachmentActionHandler.deleteAttachment(mAttIds.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the loop, formatting the toast with the number of ids
            // requested.
            Utility.showToast(mActivity, mActivity.getResources().getString(R.string.att_deleted, mAttIds.size()));
        }
    }
}
