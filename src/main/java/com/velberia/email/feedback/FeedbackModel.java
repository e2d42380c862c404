/*
 * Handles the data work behind the feedback screen. It forwards storage calls to a
 * FeedbackDBOperator, sends messages and praise through FeedbackProtocol, compresses picked images
 * into the attachment snapshot directory, and polls the server for new replies. Each async method
 * does its work on a new Thread and then calls its listener on that same thread, so listeners must
 * move to the UI thread themselves. Sending first inserts or reuses a local row; when the server
 * answers, that row is overwritten with the returned message marked Send. dispose nulls the
 * operator and context that the instance methods use, so none of them may run afterwards.
 */
package com.velberia.email.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.Utilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.ex.photo.util.ImageUtils;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackModel {

    public static final String FEEDBACK_PREFERENCE_NAME = "feedback";
    public static final String FEEDBACK_PREFERENCE_UUID = "uuid";
    public static final String FEEDBACK_PREFERENCE_LAST_ID = "last_id";
    private static final String FEEDBACK_IMAGE_PREFIX = "kmail_feedback_";
    private static final String FEEDBACK_IMAGE_SUFFIX = ".jpeg";
    /**
     * Cap on stored feedback rows, checked only before sends that are not resends.
     */
    private static final int FEEDBACK_LIMIT_COUNT = 200;
    private static final String TAG = "FeedbackModel";

    FeedbackDBOperator mDBOperator;
    /**
     * Start of the current one-minute window for the success toast. It is read and written only by
     * send tasks.
     */
    private long mLastSendTime = 0;
    private static final int TOAST_FEEDBACK_SUCCESS_INTERVAL = 60 * 1000;
    private SimpleDateFormat mFileFormate;

    Context mContext;

    public FeedbackModel(Context context) {
        mContext = context;
        mDBOperator = new FeedbackDBOperator(mContext);
        // Used to name each compressed image by the time, down to the millisecond. Access is
        // synchronized because SimpleDateFormat is not thread-safe.
        mFileFormate = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
    }

    public void dispose() {
        if (mDBOperator != null) {
            mDBOperator.dispose();
            mDBOperator = null;
        }
        mContext = null;
    }

    public Cursor queryAllMessages() {
        return mDBOperator.queryAllMessage();
    }

    public long insertMessage(FeedbackMessage message) {
        return mDBOperator.insertMessage(message);
    }

    public boolean insertMessage(List<FeedbackMessage> lstMsgs) {
        return mDBOperator.insertMessage(lstMsgs);
    }

    public int updateMessage(FeedbackMessage message, long id) {
        return mDBOperator.updateMessage(message, id);
    }

    public void deleteAllMessage() {
        mDBOperator.deleteALlMessage();
    }

    public void markAllMessageRead() {
        mDBOperator.markAllMessageRead();
    }

    /**
     * With resend false, each message is inserted as a new row and the row limit applies. With
     * resend true, the row id comes from msg._id and the limit is skipped. A null or empty list
     * returns at once without calling the listener.
     */
    public void sendMessageAsync(final List<FeedbackMessage> lstMsgs, final String email,
        final OnMessageUpdateListener listener, final boolean resend) {
        if (lstMsgs == null || lstMsgs.size() == 0) {
            return;
        }

        Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                int needSendCount = lstMsgs.size();

                if (!resend) {
                    int feedbackCount = mDBOperator.getFeedbackCount();
                    // At or over the limit, nothing is sent and the listener is not called.
                    // Otherwise the batch is trimmed: e.g. 190 stored and 15 to send gives
                    // needSendCount 10, so the last 5 are neither stored nor sent.
                    if (feedbackCount >= FeedbackModel.FEEDBACK_LIMIT_COUNT) {
                        Utility.showToast(mContext, R.string.feedback_too_much);
                        return;
                    }
                    else if (feedbackCount + needSendCount > FeedbackModel.FEEDBACK_LIMIT_COUNT) {
                        needSendCount = FeedbackModel.FEEDBACK_LIMIT_COUNT - feedbackCount;
                    }
                }

                boolean sentFlag = false;
                for (int i = 0; i < needSendCount; i++) {
                    FeedbackMessage msg = lstMsgs.get(i);

                    long id = -1;
                    if (!resend) {
                        id = insertMessage(msg);
                    }
                    else {
                        id = msg._id;
                    }

                    //update message sent flag
                    if (Utilities.isNetworkAvailable(mContext)) {
                      String uuid = FeedbackProtocol.getUUID(mContext);
                      FeedbackMessage result = null;
                      // Function messages are sent with an empty content type. Every other
                      // category, Praise included, is sent as "bug".
                      String contentType = msg.messagecategory == FeedbackMessage.MessageCategory.Function ? "" : "bug";
                      switch (msg.type) {
                      case Text:
                          result = FeedbackProtocol.sendMessage(uuid, msg.content, contentType, email , mContext);
                          break;
                      case Image:
                          result = FeedbackProtocol.uploadImage(uuid, msg.imagepath, contentType, mContext);
                          break;
                      }
                      // A null result leaves the row unsent. A non-null result replaces the row's
                      // fields while keeping the local row id.
                      if (result != null) {
                          result.sendstate = FeedbackMessage.SendState.Send;
                          int recordUpdated = updateMessage(result, id);
                          if (recordUpdated > 0) {
                              sentFlag = true;
                          } else {
                              LogUtils.e(TAG, "ERROR : updating message sent failed");
                          }
                      }
                    }
                }

                // Throttles the success toast. E.g. a send at 0 s starts a window; another at 30 s
                // shows no toast and does not move the window start; one at 70 s shows the toast
                // again. The window also moves when nothing was sent.
                long now = System.currentTimeMillis();
                if (now - mLastSendTime > TOAST_FEEDBACK_SUCCESS_INTERVAL) {
                    mLastSendTime = now;
                }
                else {
                    sentFlag = false;
                }

                // show the success toast at most once per interval
                if (sentFlag)
                    Utility.showToast(mContext, R.string.feedback_sent);

                // reload feedback history
                if (listener != null)
                    listener.afterMessageUpadte();
            }
        };
        new Thread(sendTask).start();
    }

    /**
     * Inserts a local praise row that references refMessage.messageid, and marks refMessage as
     * Praised in its own row. Both happen before any network call, so the praise is recorded even
     * offline. The message is then sent with content type "praise".
     */
    public void praiseMessageAsync(final FeedbackMessage refMessage, final String email, final OnMessageUpdateListener listener) {
        Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                //update current status
                String praiseDetail = mContext.getResources().getString(R.string.feedback_user_praise);
                FeedbackMessage message = new FeedbackMessage(praiseDetail, new Date(), FeedbackMessage.Role.ClientSide);
                message.messagecategory = FeedbackMessage.MessageCategory.Praise;
                message.refid = refMessage.messageid;
                long id = insertMessage(message);

                // message record
                refMessage.praiseState = FeedbackMessage.PraiseState.Praised;
                updateMessage(refMessage, refMessage._id);

                if(Utilities.isNetworkAvailable(mContext)){
                  String uuid = FeedbackProtocol.getUUID(mContext);
                  FeedbackMessage praiseMsg = FeedbackProtocol.sendMessage(uuid, praiseDetail, "praise", email, mContext);
                  if (praiseMsg != null) {
                      // Category and refid are set again on the server's reply. Otherwise updating
                      // row id would drop them, and the row would no longer be Praise or linked to
                      // the referenced message.
                      praiseMsg.sendstate = FeedbackMessage.SendState.Send;
                      praiseMsg.messagecategory = FeedbackMessage.MessageCategory.Praise;
                      praiseMsg.refid = refMessage.messageid;
                      int recordUpdated = updateMessage(praiseMsg, id);
                      if (recordUpdated <= 0) {
                          LogUtils.e(TAG, "ERROR : praise message sent failed");
                      }
                  }
                }

              // reload message list
              if (listener != null)
                  listener.afterMessageUpadte();
            }
        };
        new Thread(sendTask).start();
    }

    /**
     * Clears the database rows first, then the image files. The listener runs after both.
     */
    public void deleteAllMessageAsync(final OnMessageUpdateListener listener) {

        Runnable deleteTask = new Runnable() {
            @Override
            public void run() {
                deleteAllMessage();
                clearFeedbackImage();

                // reload message list
                if (listener != null)
                    listener.afterMessageUpadte();
            }
        };
        new Thread(deleteTask).start();
    }

    /**
     * Deletes only files whose absolute path starts with the snapshot directory plus the feedback
     * prefix, i.e. the images that compressImageAsync writes. Other snapshots in that directory
     * are kept. Exceptions are caught per file, so one failure does not stop the loop.
     */
    private void clearFeedbackImage(){
        String savePath = AttachmentUtils.getAttachmentSnapshotStorageDirectory().getAbsolutePath();
        File fileDir = new File(savePath);
        if (fileDir.isDirectory()) {
            String[] files = fileDir.list();
            if (files != null && files.length != 0) {
                String fileImgName = savePath + File.separator + FEEDBACK_IMAGE_PREFIX;
                for (int i = 0; i < files.length; i++) {
                    try {
                        File fileSub = new File(savePath + File.separator + files[i]);
                        if (fileSub.exists() && fileSub.isFile()) {
                            String absolutePath = fileSub.getAbsolutePath();
                            if (absolutePath.startsWith(fileImgName)) {
                                // need to delete
                                fileSub.delete();
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * For each source path, writes a scaled JPEG at quality 50 into the snapshot directory and
     * appends its path to lstNew from the worker thread. Failed files are logged and skipped, so
     * lstNew may end up shorter than filePaths. The listener fires once after the whole loop, even
     * if every file failed.
     */
    public void compressImageAsync(final List<String> filePaths, final List<String> lstNew, final OnCompressCompletedListener listener){
        if (filePaths == null || filePaths.size() == 0)
            return;
        Runnable compressTask = new Runnable() {
            @Override
            public void run() {
                for (String f : filePaths) {
                    String fileStamp;
                    synchronized (mFileFormate) {
                        fileStamp = mFileFormate.format(new Date());
                    }
                    String filePath = AttachmentUtils.getAttachmentSnapshotStorageDirectory().getAbsolutePath()
                        + File.separator + FEEDBACK_IMAGE_PREFIX + fileStamp + FEEDBACK_IMAGE_SUFFIX;
                    File file = new File(filePath);
                    FileOutputStream fOut = null;
                    try {
                        Bitmap original = ImageUtils.getScaleBitmap(f, 200);
                        fOut = new FileOutputStream(file);
                        original.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                        fOut.flush();
                        lstNew.add(filePath);
                    }
                    catch (FileNotFoundException fne) {
                        LogUtils.e(TAG, "ERROR : saving bitmap failed, file not found, bitmap:%s", filePath);
                        fne.printStackTrace();
                    }
                    catch (IOException ioe) {
                        LogUtils.e(TAG, "ERROR : saving bitmap failed, IO exception, bitmap:%s", filePath);
                        ioe.printStackTrace();
                    }
                    catch (OutOfMemoryError oom) {
                        LogUtils.e(TAG, "ERROR : saving bitmap failed, out of memory, bitmap:%s", filePath);
                        oom.printStackTrace();
                    }
                    finally {
                        // Runs on every path once the stream has been opened, including after the
                        // caught errors.
                        if (fOut != null) {
                            try {
                                fOut.close();
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (listener != null)
                    listener.onCompleted();
            }
        };
        new Thread(compressTask).start();
    }

    /**
     * True only when a non-empty uuid is stored. Null and "" both count as missing.
     */
    public static boolean hasUUID(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(FEEDBACK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String uuid = sharedPref.getString(FEEDBACK_PREFERENCE_UUID, null);
        return !TextUtils.isEmpty(uuid);
    }

    /**
     * Returns "0" when the value was never set, so the first poll passes "0" as lastId.
     */
    public static String getLastId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(FEEDBACK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString(FEEDBACK_PREFERENCE_LAST_ID, "0");
    }

    public static void setLastId(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(FEEDBACK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putString(FEEDBACK_PREFERENCE_LAST_ID, value).apply();
    }

    /**
     * Static so it can run without a FeedbackModel. It opens its own FeedbackDBOperator and
     * disposes it in finally. When offline, it returns without calling the listener.
     */
    public static void checkMessagesAsync(final Context context, final OnCheckMessageListener listener) {
        // check unread message in SQL
        Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                if (!Utilities.isNetworkAvailable(context))
                    return;

                boolean hasUnReadFeedback = false;
                FeedbackDBOperator dbOperator = null;
                try {
                    dbOperator = new FeedbackDBOperator(context);
                    // The result starts from the local unread rows. Any message the server returns
                    // also counts as unread.
                    hasUnReadFeedback = dbOperator.hasUnreadMessage();

                    // check unread from server
                    String lastId = getLastId(context);
                    String uuid = FeedbackProtocol.getUUID(context);
                    List<FeedbackMessage> lstServerMsg = FeedbackProtocol.getMessage(uuid, lastId, context);
                    if (lstServerMsg != null && lstServerMsg.size() > 0) {
                        hasUnReadFeedback = true;
                        // lastId is advanced only after insertMessage returns.
                        dbOperator.insertMessage(lstServerMsg);
                        updateLastId(context, lstServerMsg);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    if (dbOperator != null)
                        dbOperator.dispose();
                    // The listener gets whatever result was reached. This is false if an exception
                    // came before any check set the result.
                    if (listener != null)
                        listener.onCheckResult(hasUnReadFeedback);
                }
            }

            // Stores the largest numeric messageid among the fetched messages. Null ids are
            // skipped, and ids that fail to parse stay at -1. E.g. ids "12", "15" and "x" store
            // "15".
            private void updateLastId(Context context, List<FeedbackMessage> lstServerMsg) {
                int lastMsgId = 0;
                for (FeedbackMessage msg : lstServerMsg) {
                    if (msg != null && msg.messageid != null) {
                        int msgId = -1;
                        try{ msgId = Integer.parseInt(msg.messageid); }catch(Exception e){};
                        if (msgId > lastMsgId)
                            lastMsgId = msgId;
                    }
                }
                setLastId(context, "" + lastMsgId);
            }
        };
        new Thread(checkTask).start();
    }

    /**
     * Called on the worker thread when a send, praise or delete task ends.
     */
    public interface OnMessageUpdateListener {
        void afterMessageUpadte();
    }

    /**
     * Called on the worker thread once every path has been tried.
     */
    public interface OnCompressCompletedListener {
        void onCompleted();
    }

    /**
     * Receives true when local or newly fetched server messages are unread.
     */
    public interface OnCheckMessageListener {
        void onCheckResult(boolean hasUnRead);
    }
}
