/*
 * Shows the feedback conversation as a list and lets the user send text or picked images. All
 * database, compression, send and keyboard work goes through a FeedbackController, which must be
 * set before onActivityCreated; the fragment wires views, reports analytics events and reloads the
 * list. Every send or delete passes mOnMessageUpdateListener, whose callback runs
 * loadMessage(true), which queries on the caller's thread and hands the cursor to the adapter on
 * the UI thread. Picked images return through onActivityResult, are compressed asynchronously into
 * mCompressedImages and are sent from the compression listener.
 */
package com.velberia.email.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.feedback.FeedbackMessage.MessageCategory;
import com.velberia.email.feedback.FeedbackModel.OnCompressCompletedListener;
import com.velberia.email.feedback.FeedbackModel.OnMessageUpdateListener;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.FileManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackConversationFragment extends Fragment implements
        View.OnClickListener {

    public static final String TAG = FeedbackConversationFragment.class
            .getSimpleName();

    /**
     * Request code for the image picker; onActivityResult only handles results with this code and
     * passes any other to the superclass.
     */
    private static final int REQUEST_PICK_PICTURE = 0;

    /**
     * Used from onActivityCreated onward, so setFeedbackController must be called before the
     * fragment reaches that point.
     */
    private FeedbackController mFeedbackController;

    /**
     * Set by any edit while the input has focus, then read and reset when focus leaves, so each
     * focus session reports whether the user typed.
     */
    private boolean isFeedbackTextChanged = false;

    public void setFeedbackController(FeedbackController controller) {
        mFeedbackController = controller;
    }

    private OnMessageUpdateListener mOnMessageUpdateListener;

    private OnCompressCompletedListener mOnCompressCompletedListener;

    /**
     * Last cursor returned by loadMessage, kept so onDestroy can close it.
     */
    private Cursor mCursor;

    private CursorAdapter mListAdapter;

    private ListView mListView;

    private ImageButton mAddImage;

    private ImageButton mSend;

    private EditText mInput;

    /**
     * Filled by the controller's compression with compressed image paths and read by
     * sendImageMessages once compression finishes; cleared before each batch so an earlier pick is
     * not sent again.
     */
    private ArrayList<String> mCompressedImages = new ArrayList<String>();

    public static final int DISPLAY_NUM = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_conversation, container,
                false);
        mListView = (ListView) view.findViewById(android.R.id.list);

        // The header is added here, before setAdapter in onActivityCreated, which older ListView
        // versions require; it also counts toward getCount, which loadMessage relies on when
        // scrolling.
        View header = inflater.inflate(R.layout.feedback_item_top, null);
        mListView.addHeaderView(header);
        mInput = (EditText) view.findViewById(android.R.id.input);
        // Reports one analytics event on gaining focus, and on losing it one of two others
        // depending on whether the text changed since focus was gained.
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KingsoftAgent.onEventHappened("WPSMAIL_F0C");
                } else {
                    if (isFeedbackTextChanged) {
                        KingsoftAgent.onEventHappened("WPSMAIL_F0F");
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_F0E");
                    }
                    isFeedbackTextChanged = false;
                }

            }
        });
        // Only onTextChanged matters; any edit marks the text as changed, including the
        // programmatic clear in sendTextMessages.
        mInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                isFeedbackTextChanged = true;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAddImage = (ImageButton) view.findViewById(R.id.add_image);
        mSend = (ImageButton) view.findViewById(R.id.send_conversation);

        // The delete-all control lives in the action bar's custom view, so the hosting activity
        // must have set one containing R.id.delete_all or this lookup fails.
        View customView = getActivity().getActionBar().getCustomView();
        View deleteAll = customView.findViewById(R.id.delete_all);
        deleteAll.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it does appear, so the
        // input row stays above it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |

                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every send and delete is given this listener, so each completed change reloads the list
        // and scrolls to the newest message.
        mOnMessageUpdateListener = new OnMessageUpdateListener() {

            @Override
            public void afterMessageUpadte() {
                loadMessage(true);
            }

        };
        mOnCompressCompletedListener = new OnCompressCompletedListener() {

            @Override
            public void onCompleted() {
                sendImageMessages();

            }

        };

        // Marking read and the first query run off the UI thread because both touch the database;
        // loadMessage posts its result back, and that post is queued behind the rest of this
        // method, so mListAdapter is set by the time it runs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mFeedbackController.markAllMessageRead();
                loadMessage(false);
            }
        }).start();

        mSend.setOnClickListener(this);
        mAddImage.setOnClickListener(this);
        mListAdapter = new FeedbackAdapter(getActivity(), mFeedbackController,
                mOnMessageUpdateListener);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAddImage.setEnabled(true); // 保证添加一次图片后，数据发送后能继续添加
        if (requestCode == REQUEST_PICK_PICTURE
                && resultCode == Activity.RESULT_OK) {
            // The picker returns chosen paths in the selectedFiles string list extra; the
            // controller compresses them into mCompressedImages and then calls the completion
            // listener.
            List<String> filePaths = data
                    .getStringArrayListExtra("selectedFiles");
            mCompressedImages.clear();
            mFeedbackController.compressImageAsync(filePaths,
                    mCompressedImages, mOnCompressCompletedListener);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // changeCursor(null) closes the cursor the adapter held; nulling the adapter then makes
        // any pending loadMessage post close its cursor instead of using it.
        if (mListAdapter != null) {
            mListAdapter.changeCursor(null);
            mListAdapter = null;
        }
        if (mCursor != null) {
            mCursor.close();
        }

        mOnMessageUpdateListener = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opening this screen clears the shared unread-feedback flag.
        if (FeedbackController.sHasUnreadFeedback) {
            FeedbackController.sHasUnreadFeedback = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_all:
            KingsoftAgent.onEventHappened("WPSMAIL_F08");
            mFeedbackController.deleteAllMessageAsync(mOnMessageUpdateListener);
            break;
        case R.id.add_image:
            KingsoftAgent.onEventHappened("WPSMAIL_F09");
            mAddImage.setEnabled(false); // 避免多次点击
            // Opens the file manager on its gallery loader; the choice comes back to
            // onActivityResult under REQUEST_PICK_PICTURE.
            Intent intent = new Intent(getActivity(), FileManager.class);
            intent.putExtra("loaderId", FileManager.GALLERY_FOLDER_LOADER_ID);
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_PICK_PICTURE);
            break;
        case R.id.send_conversation:
            KingsoftAgent.onEventHappened("WPSMAIL_F0A");
            sendTextMessages();
            break;
        default:
            break;
        }

    }

    /**
     * Builds one client-side Function-category message per compressed path, in list order, and
     * sends them as one batch; if compression produced no paths it shows the blank-feedback toast
     * instead.
     */
    private void sendImageMessages() {
        mFeedbackController.hideSoftKeyboard(getActivity(),
                mInput.getWindowToken());
        List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
        FeedbackMessage msg;
        if (mCompressedImages.size() > 0) {
            for (String imagePath : mCompressedImages) {
                msg = new FeedbackMessage(new Date(), imagePath,
                        FeedbackMessage.Role.ClientSide);
                msg.messagecategory = MessageCategory.Function;
                lstMsgs.add(msg);
            }
        }
        if (lstMsgs.size() == 0) {
            Utility.showToast(getActivity(), R.string.blank_feedback_toast);
        } else {
            mFeedbackController.sendMessageAsync(lstMsgs, mOnMessageUpdateListener,
                    false);
        }
    }

    /**
     * Input that is empty or only whitespace, such as three spaces, trims to an empty string and
     * instead refocuses the field and shows the blank-feedback toast. The field is cleared as soon
     * as the send is queued, not when it completes.
     */
    private void sendTextMessages() {
        mFeedbackController.hideSoftKeyboard(getActivity(),
                mInput.getWindowToken());
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            mInput.setFocusable(true);
            mInput.requestFocus();
            Utility.showToast(getActivity(), R.string.blank_feedback_toast);
        } else {
            List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
            FeedbackMessage msg = new FeedbackMessage(text, new Date(),
                    FeedbackMessage.Role.ClientSide);
            msg.messagecategory = MessageCategory.Function;
            lstMsgs.add(msg);
            mFeedbackController.sendMessageAsync(lstMsgs, mOnMessageUpdateListener,
                    false);
            mInput.setText("");
        }
    }

    private void onBackPressed() {
        mFeedbackController.hideSoftKeyboard(getActivity(),
                mInput.getWindowToken());
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().onBackPressed();
    }

    /**
     * With smooth true it scrolls to the last row: getCount includes the header, so the header
     * plus three messages gives 4 and the scroll goes to position 3, the newest message by
     * DATELINE order, while a count of 1 is the header alone and nothing scrolls.
     */
    public void loadMessage(final boolean smooth) {
        final Cursor cursor = mFeedbackController.queryAllMessages();
        mCursor = cursor;
        // When the fragment is detached or being removed nothing is posted, and the cursor is held
        // only in mCursor.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The adapter is null after onDestroy, so the cursor is closed here since
                    // nothing else will take it.
                    if (mListAdapter == null) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }
                    // changeCursor also closes the cursor the adapter held before.
                    mListAdapter.changeCursor(cursor);
                    if (smooth && mListView.getCount() > 1) {
                        mListView.smoothScrollToPosition(mListView.getCount() - 1);
                    }
                }
            });
        }

    }

}
