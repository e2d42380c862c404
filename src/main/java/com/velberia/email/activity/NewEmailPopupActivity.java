/*
 * Shows one new conversation's message in a bottom-anchored popup dialog with subject, snippet,
 * sender, dismiss and delete buttons and a quick-reply bar. onCreate reads the Conversation from
 * the intent and starts a background query task. On the main thread, the task's result becomes
 * mMessage and resolves mAccount. The first successful result builds the dialog and starts a
 * contact-name lookup. While the body is not loaded, a content observer debounces change
 * notifications through MainHandler, which re-runs the query and refreshes the snippet. Every
 * closing path goes through destroyDlgAndActivity, and onDestroy then asks the app's notification
 * service to resend notifications for the account and folder.
 */
package com.velberia.email.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.ImmutableList;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.mail.Address;
import com.velberia.mail.browse.ConfirmDialogFragment;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.controller.QuickReplyBottomBarController;
import com.velberia.mail.ui.view.QuickReplyBottomBar;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.NotificationActionUtils;
import com.velberia.mail.utils.Utils;

import java.util.Collection;
import java.util.concurrent.Executors;

/**
 * Of the ConversationUpdater methods, only markConversationsRead, deleteConversations,
 * StarConversations, moveTo and getListener do work. The rest are empty, return null, or return
 * false. The quick-reply bar reports its option clicks through onItemClick.
 */
public class NewEmailPopupActivity extends Activity implements ConversationUpdater,
        QuickReplyBottomBar.OnOptionItemClickLisener {
    private Context mContext;
    private Account mAccount;
    /**
     * Read from the intent extra named "conversationUri". Its id keys the message query and the
     * snippet observer URI, and its uri receives the seen/read, read, delete and star writes.
     */
    private Conversation mConversation;
    /**
     * Holds the most recent message row. It is replaced on every successful query, so fields read
     * later come from the latest query.
     */
    private Message mMessage;
    private QuickReplyBottomBar mQuickRBB;
    private QuickReplyBottomBarController mBottomController;
    private AnswerDialog mQuickRD;
    /**
     * Written on a background thread by the contact lookup and read in that task's onPostExecute.
     * mDefaultDisplayName and mSenderEmail are its inputs, taken from the first From address in
     * createPopDlg.
     */
    private String mDisplayName;
    private String mDefaultDisplayName;
    private String mSenderEmail;
    /**
     * Stays null until the first successful query. That null check is what limits createPopDlg to
     * a single run.
     */
    private BaseDialog mPopEmailDlg;
    private TextView mSnippet;
    private Handler mHandler;
    /**
     * What key 0 triggers is a fresh message query. The snippet observer removes and re-sends it
     * to debounce changes.
     */
    private static final int MSG_QUERY_MESSAGE = 0;
    /**
     * Keeps the snippet observer from being registered more than once.
     */
    private boolean mIsSORegistered = false;
    /**
     * An AsyncTask instance can execute only once. This field serves the first query, and later
     * queries construct new LocalTask objects.
     */
    private LocalTask mQueryMessageTask = new LocalTask(LocalTask.TASK_TYPE_QUERY_MESSAGE);
    /**
     * Set after the first seen/read update, so later re-queries skip that write.
     */
    private boolean mIsMarkSeenAndRead = false;

    public NewEmailPopupActivity() {
        // mMessage starts as an empty Message instead of null until the query task replaces it.
        mMessage = new Message();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setDarkStatusIcon(this);
        super.onCreate(savedInstanceState);

        mConversation = (Conversation) getIntent().getExtras().getParcelable(
                "conversationUri");

        mContext = this;
        mHandler = new MainHandler();
        // No content view is set on the activity itself. Anything visible appears only after this
        // task's onPostExecute builds the dialog.
        mQueryMessageTask.executeOnExecutor(Executors.newCachedThreadPool());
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
    protected void onDestroy() {
        // remove listener on snippet
        if (this.mSnippetObserver != null) {
            getContentResolver().unregisterContentObserver(mSnippetObserver);
        }

        // ReInit relative notification receiver.
        Uri folderUri = getIntent().getParcelableExtra("folderUri");
        // Scoped with setPackage, so only this app's component handles the resend for the
        // conversation's account and the intent's folder.
        Intent intent = new Intent(
                "com.android.mail.action.RESEND_NOTIFICATIONS");
        intent.setPackage(getPackageName());
        intent.putExtra("accountUri", mConversation.accountUri);
        intent.putExtra("folderUri", folderUri);
        // Sets the class loader used when these intent extras are unparcelled, so
        // NotificationAction types can be resolved.
        intent.setExtrasClassLoader(NotificationActionUtils.NotificationAction.class.getClassLoader());
        startService(intent);
        super.onDestroy();
    }

    /**
     * Runs once, from the first successful query's onPostExecute, after mMessage and mAccount are
     * assigned. setQuickReplyHint and initMoreOption both depend on them.
     */
    private void createPopDlg() {
        mPopEmailDlg = new BaseDialog(this, R.style.CustomPopupStyle);
        mPopEmailDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the first event of a back press (repeat count 0). Returning false
                // still lets the dialog's default key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    destroyDlgAndActivity();
                }
                return false;
            }
        });
        // Touching outside does not close the popup. Only dismiss, back, delete, or the bar
        // actions in onItemClick do.
        mPopEmailDlg.setCanceledOnTouchOutside(false);
        mPopEmailDlg.show();

        // The content view and window attributes are applied after show(). The findViewById calls
        // below rely on this layout being set.
        mPopEmailDlg.setContentView(R.layout.new_email_popup_activity);

        mPopEmailDlg.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this focusable dialog window interact with the input
        // method, so the quick-reply field can receive typing.
        mPopEmailDlg.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Display currentWinDisplay = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = mPopEmailDlg.getWindow()
                .getAttributes();
        // Stretches the dialog to the display width. Gravity keeps it at the bottom edge.
        lp.width = currentWinDisplay.getWidth();
        mPopEmailDlg.getWindow().setAttributes(lp);

        // If the From field has no addresses, mDefaultDisplayName and mSenderEmail stay null and
        // are passed that way to the contact lookup.
        Address[] from = Address.unpack(mMessage.getFrom());
        if (from.length > 0) {
            mDefaultDisplayName = from[0].getPersonal();
            mSenderEmail = from[0].getAddress();
        }

        TextView subject = (TextView) mPopEmailDlg.findViewById(R.id.subject);
        subject.setText(mMessage.subject);
        subject.setOnClickListener(new OnClickTextListener());
        mSnippet = (TextView) mPopEmailDlg.findViewById(R.id.snippet);
        mSnippet.setMaxLines(9);
        // An empty snippet shows the downloading placeholder. onPostExecute replaces it once the
        // message's flagLoaded is 1.
        if (TextUtils.isEmpty(mMessage.snippet)) {
            mSnippet.setText(R.string.mail_header_downloading_message_body);
        } else {
            mSnippet.setText(mMessage.snippet);
        }
        mSnippet.setOnClickListener(new OnClickTextListener());

        ImageView dismissBtn = (ImageView) mPopEmailDlg
                .findViewById(R.id.button_dismiss);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDlgAndActivity();
            }

        });

        ImageView deleteBtn = (ImageView) mPopEmailDlg
                .findViewById(R.id.button_trash);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the confirm-delete preference is on, a confirmation dialog for one
                // conversation is shown. Otherwise the delete runs at once on a new background
                // task.
                boolean showDialog = Preferences.getPreferences(mContext).getConfirmDelete();
                if (showDialog) {
                    ConfirmDialogFragment c = ConfirmDialogFragment.newInstance(
                            R.plurals.confirm_delete_conversation, 1);
                    // If isUnableToShow reports that this activity cannot host the fragment, the
                    // tap does nothing.
                    if (!BaseDialog.isUnableToShow(NewEmailPopupActivity.this)) {
                        c.displayDialog(getFragmentManager());
                    }
                } else {
                    new LocalTask(LocalTask.TASK_TYPE_DELETE)
                            .executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

        mQuickRBB = (QuickReplyBottomBar) mPopEmailDlg
                .findViewById(R.id.conversation_quick_reply);
        mBottomController = mQuickRBB.getController();
        setQuickReplyHint();
        Uri folderUri = getIntent().getParcelableExtra("folderUri");

        // Runs on the main thread. folder stays null when the cursor is null or empty, and
        // initMoreOption then receives null.
        Cursor folderCursor = getContentResolver().query(folderUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        Folder folder = null;
        if (folderCursor != null) {
            if (folderCursor.moveToFirst()) {
                folder = new Folder(folderCursor);
            }
        }

        if (folderCursor != null) {
            folderCursor.close();
        }
        // After initialisation, this activity is registered for option clicks, so the bar's items
        // arrive in onItemClick.
        mBottomController.initMoreOption(mAccount, mMessage, mConversation, folder, this, this,
                mHandler);
        mBottomController.setOnOptionItemClickLisener(this);
    }

    private void setQuickReplyHint() {
        Address[] to = Address.unpack(mMessage.getTo());
        String myEmail = mAccount.getEmailAddress();
        for (Address address : to) {
            if (myEmail.equals(address.getAddress().toLowerCase())) {
                mBottomController.setEditHint(mContext.getResources().getString(
                        R.string.hint_quick_reply_all));
                return;
            }
        }
        Address[] cc = Address.unpack(mMessage.getCc());
        for (Address address : cc) {
            if (myEmail.equals(address.getAddress().toLowerCase())) {
                String hint = getResources().getString(R.string.quick_reply_hint_cc)
                        + getResources().getString(R.string.hint_quick_reply_all);
                mBottomController.setEditHint(hint);
                return;
            }
        }
    }

    /**
     * Built in onCreate on the main thread, so it handles messages there. Each MSG_QUERY_MESSAGE
     * starts a new query task.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_QUERY_MESSAGE:
                    new LocalTask(LocalTask.TASK_TYPE_QUERY_MESSAGE)
                            .executeOnExecutor(Executors.newCachedThreadPool());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * One task type per instance, chosen by mType. Only the message query returns a cursor, and
     * the delete and contact jobs return null. Each execution gets its own new cached thread pool.
     */
    private class LocalTask extends AsyncTask<Void, Void, Cursor> {
        public static final int TASK_TYPE_QUERY_MESSAGE = 0;
        public static final int TASK_TYPE_DELETE = 1;
        public static final int TASK_TYPE_QUERY_CONTACT = 2;

        private int mType;

        public LocalTask(int type) {
            mType = type;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cursor = null;
            switch (mType) {
                case TASK_TYPE_QUERY_MESSAGE: {
                    // Seen and read are written before the query, at most once per activity,
                    // because setMessageSeenAndRead sets the flag.
                    if (!mIsMarkSeenAndRead) {
                        setMessageSeenAndRead();
                    }
                    // The message row is looked up by the conversation id.
                    Uri msgUri = EmailProvider.uiUri("uimessage", mConversation.id);
                    cursor = mContext.getContentResolver().query(msgUri,
                            UIProvider.MESSAGE_PROJECTION, null, null, null);
                    break;
                }
                case TASK_TYPE_DELETE: {
                    Uri uri = mConversation.uri
                            .buildUpon()
                            .appendQueryParameter(
                                    "forceUiNotifications",
                                    Boolean.TRUE.toString()).build();
                    mContext.getContentResolver().delete(uri, null, null);
                    break;
                }
                case TASK_TYPE_QUERY_CONTACT: {
                    // Resolves a contact name for the sender off the main thread. The result is
                    // only shown if it is non-null.
                    mDisplayName = ContactHelper.getContactNameByEmail(mSenderEmail,
                            mAccount.getEmailAddress(), mDefaultDisplayName, mContext);
                    break;
                }
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor messageCursor) {
            switch (mType) {
                case TASK_TYPE_QUERY_MESSAGE:
                    // Only the first row is used, since moveToNext on a fresh cursor moves to
                    // position 0. An empty cursor is closed and the result is ignored.
                    if (messageCursor != null && messageCursor.moveToNext()) {
                        mMessage = new Message(messageCursor);
                        if (messageCursor != null) {
                            messageCursor.close();
                        }
                        // The account id is the last path segment of the message's account URI.
                        // For example, a URI ending in "/5" gives id 5. A non-numeric segment
                        // would make parseLong throw.
                        mAccount = LoginPublicUtils.getUIAccount(mContext,
                                Long.parseLong(mMessage.accountUri.getLastPathSegment()));

                        // register content observer for snippet updates
                        if (mMessage.flagLoaded != 1 && !mIsSORegistered
                                && TextUtils.isEmpty(mMessage.snippet)) {
                            Uri notifySnippedUri = Uri.withAppendedPath(EmailContent.CONTENT_URI,
                                    String.valueOf(mConversation.id));
                            getContentResolver().registerContentObserver(notifySnippedUri, false,
                                    mSnippetObserver);
                            mIsSORegistered = true;
                        } else if (mMessage.flagLoaded == 1
                                && mIsSORegistered && !TextUtils.isEmpty(mMessage.snippet)) {
                            getContentResolver().unregisterContentObserver(mSnippetObserver);
                        }

                        // The first successful query builds the dialog and starts the contact
                        // lookup. Later re-queries from the observer only reach the snippet
                        // refresh below.
                        if (mPopEmailDlg == null) {
                            createPopDlg();
                            new LocalTask(LocalTask.TASK_TYPE_QUERY_CONTACT)
                                    .executeOnExecutor(Executors.newCachedThreadPool());
                        }

                        // The snippet text is replaced only after the body is marked loaded
                        // (flagLoaded 1). Before that, the earlier text or placeholder stays.
                        if (mMessage.flagLoaded == 1) {
                            mSnippet.setText(mMessage.snippet);
                        }
                    } else if (messageCursor != null) {
                        messageCursor.close();
                    }
                    break;
                case TASK_TYPE_QUERY_CONTACT:
                    // A null name leaves the sender view with whatever the layout provides.
                    if (mDisplayName != null) {
                        TextView sender = (TextView) mPopEmailDlg.findViewById(R.id.sender);
                        sender.setText(mDisplayName);
                    }
                    break;
                case TASK_TYPE_DELETE:
                    // Shows a deleted-message toast for a count of 1, then closes the popup and
                    // the activity.
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.delete_conversation_hint_message, 1,
                                    mContext.getResources().getString(R.string.message_type_name)), Toast.LENGTH_LONG).show();
                    destroyDlgAndActivity();
                    break;
            }
        }

        private void setMessageSeenAndRead() {
            ContentValues cv = new ContentValues();
            cv.put("seen", 1);
            cv.put("read", 1);
            // Writes 1 to both seen and read on the conversation URI.
            getContentResolver().update(mConversation.uri, cv, null, null);
            mIsMarkSeenAndRead = true;
        }
    }

    /**
     * Hides the keyboard through the bar's window token, dismisses the dialog if present, and
     * finishes. Finishing leads to onDestroy and its notification resend. mQuickRBB is only
     * assigned in createPopDlg.
     */
    private void destroyDlgAndActivity() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mQuickRBB.getWindowToken(), 0);

        if (mPopEmailDlg != null) {
            mPopEmailDlg.dismiss();
        }
        finish();
    }

    /**
     * Used for both the subject and the snippet. A tap opens the full conversation in the intent's
     * folder and then closes the popup.
     */
    private class OnClickTextListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Uri folderUri = getIntent().getParcelableExtra("folderUri");
            Intent intent = Utils.createViewConversationIntent(mContext, mConversation, folderUri,
                    mAccount);
            mContext.startActivity(intent);
            destroyDlgAndActivity();
        }

    }

    /**
     * Each change cancels any pending query and schedules a new one 300 ms later. A burst
     * collapses into one query. For example, changes at 0, 100 and 250 ms yield a single query
     * near 550 ms.
     */
    private ContentObserver mSnippetObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mHandler.removeMessages(MSG_QUERY_MESSAGE);
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_MESSAGE, 300);
        }
    };

    @Override
    public void delete(int actionId, Collection<Conversation> target, DestructiveAction action,
            boolean isBatch) {

    }

    @Override
    public DestructiveAction getBatchAction(int action) {
        return null;
    }

    @Override
    public DestructiveAction getDeferredBatchAction(int action) {
        return null;
    }

    @Override
    public void assignFolder(Collection<FolderOperation> folders,
            Collection<Conversation> target, boolean batch, boolean showUndo,
            boolean isMoveTo) {

    }

    @Override
    public DestructiveAction getDeferredRemoveFolder(
            Collection<Conversation> target, Folder folderType,
            boolean viewDestroyed, boolean isBatch, boolean showUndo) {
        return null;
    }

    @Override
    public void refreshConversationList() {

    }

    /**
     * Ignores targets and always writes to this popup's conversation. It then closes the popup.
     */
    @Override
    public void markConversationsRead(Collection<Conversation> targets, boolean read,
            boolean viewMode) {
        ContentValues cv = new ContentValues();
        cv.put("read", read ? 1 : 0);
        getContentResolver().update(mConversation.uri, cv, null, null);
        destroyDlgAndActivity();
    }

    @Override
    public void deleteConversations(int actionId, Collection<Conversation> target,
            boolean isBatch) {
        // actionId and target are ignored. The delete always targets mConversation, and the task's
        // onPostExecute closes the popup.
        new LocalTask(LocalTask.TASK_TYPE_DELETE)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void StarConversations(Collection<Conversation> target, boolean viewVisible) {
        // Flips the in-memory starred flag first, so the write and the bar refresh both use the
        // new value.
        mConversation.starred = !mConversation.starred;
        // A temporary ConversationCursor performs the boolean column update. The finally block
        // closes it even if the update throws.
        ConversationCursor cc = new ConversationCursor(
                this, null, false, null);
        try {
            cc.updateBoolean(ImmutableList.of(mConversation), "starred",
                    mConversation.starred);
        } finally {
            cc.close();
        }
        // Refreshes the bar with item 4 and the new starred state, then hides the more-options
        // menu. onItemClick's case 4 keeps the popup open for this.
        mBottomController.refreshBottomBarAdapter(4
                , mConversation.starred);
        mBottomController.hideMoreOp();

    }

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

    @Override
    public void showNextConversation(Collection<Conversation> target) {
    }

    /**
     * Opens the conversation view with the "moveto" extra set to true. This method does not close
     * the popup itself, and onItemClick decides that by type.
     */
    @Override
    public void moveTo(Collection<Conversation> target) {
        Uri folderUri = getIntent().getParcelableExtra("folderUri");
        Intent intent = Utils.createViewConversationIntent(mContext, mConversation, folderUri,
                mAccount);
        intent.putExtra("moveto", true);
        mContext.startActivity(intent);
    }

    @Override
    public void makeDialogListener(int actionId, Collection<Conversation> target, boolean isBatch) {

    }

    /**
     * Whichever button is reported, the listener starts a delete task for mConversation.
     */
    @Override
    public DialogInterface.OnClickListener getListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new LocalTask(LocalTask.TASK_TYPE_DELETE)
                        .executeOnExecutor(Executors.newCachedThreadPool());
            }
        };
    }

    @Override
    public boolean quickReply() {
        return false;
    }

    /**
     * Types 4, 6 and 7 return without closing. Any other type closes the dialog and finishes the
     * activity. Type 4 is the value StarConversations passes to refreshBottomBarAdapter.
     */
    @Override
    public void onItemClick(int type) {
        // these options keep the popup open
        switch (type) {
            case 4:
            case 6:
            case 7:
                return;
        }
        destroyDlgAndActivity();
    }
}
