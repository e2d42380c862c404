/*
 * Sits between the feedback screens and FeedbackModel, forwarding each call and holding the
 * current account. Send and praise calls pass the account's email address, or an empty string when
 * there is no account. The static sHasUnreadFeedback flag is shared across screens to drive the
 * unread badge. dispose releases the model and is called from the activity's onDestroy.
 */
package com.velberia.email.feedback;

import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.velberia.mail.providers.Account;

import java.util.List;

public class FeedbackController {

    /**
     * Set from the activity's async unread check and read whenever the badge is built or
     * re-targeted.
     */
    public static boolean sHasUnreadFeedback;
    Account mCurrentAccount;
    FeedbackModel mFeedbackModel;

    public FeedbackController(Context context, Account account) {
        mFeedbackModel = new FeedbackModel(context);
        mCurrentAccount = account;
    }

    public Account getAccount() {
        return mCurrentAccount;
    }

    public void dispose() {
        mFeedbackModel.dispose();
    }

    public Cursor queryAllMessages() {
        return mFeedbackModel.queryAllMessages();
    }

    public void sendMessageAsync(List<FeedbackMessage> lstMsgs,
            FeedbackModel.OnMessageUpdateListener onMessageUpdateListener, boolean retry) {
        // A null account sends an empty address instead of failing.
        mFeedbackModel.sendMessageAsync(lstMsgs, mCurrentAccount == null ? "" : mCurrentAccount.getEmailAddress(), onMessageUpdateListener, retry);
    }

    public void deleteAllMessageAsync(FeedbackModel.OnMessageUpdateListener onMessageUpdateListener) {
        mFeedbackModel.deleteAllMessageAsync(onMessageUpdateListener);
    }

    public void praiseMessage(FeedbackMessage refMessage,
            FeedbackModel.OnMessageUpdateListener onMessageUpdateListener, boolean praise) {
        mFeedbackModel.praiseMessageAsync(refMessage, mCurrentAccount == null ? "" : mCurrentAccount.getEmailAddress(), onMessageUpdateListener);
    }

    // 压缩图片,在异步线程中执行
    public void compressImageAsync(List<String> filePaths,
                                   List<String> compressedImages,
                                   FeedbackModel.OnCompressCompletedListener listener) {
        mFeedbackModel.compressImageAsync(filePaths, compressedImages, listener);
    }

    public void markAllMessageRead() {
        mFeedbackModel.markAllMessageRead();
    }

    public void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard shown for the window that the token identifies.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static boolean hasUUID(Context context) {
        return FeedbackModel.hasUUID(context);
    }
}
