package com.velberia.email.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.mail.attachment.PrefetchedAttachment;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.Part;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads attachments from the mail server, one at a time, the one of highest priority first.
 * Started with "attachmentId" (long; "priority", "destination": UIProvider.AttachmentDestination),
 * with "cancel" (true) to drop that download, or with "messageKey" (a String) and "contentId" for
 * an inline part of a message. The part is fetched by the section the sync stored in its row
 * (mLocation), written to a file, and the row gets its file: content URI and the state SAVED
 * (FAILED when it can't be had, NOT_SAVED when it was canceled); a fetched inline part is
 * announced with ACTION_ATTACHMENT_INLINELOAD. While the part comes in, uiDownloadedSize follows
 * its progress; once saved, size is the decoded size (the server tells the encoded one).
 */
public class AttachmentDownloadService extends Service {
    private static final String TAG = Logging.LOG_TAG;

    public static final String EXTRA_ATTACHMENT_ID = "attachmentId";
    public static final String EXTRA_PRIORITY = "priority";
    public static final String EXTRA_DESTINATION = "destination";
    public static final String EXTRA_CANCEL = "cancel";

    private static final Set<Long> sQueued = Collections.synchronizedSet(new HashSet<Long>());
    private static final Set<Long> sCanceling = Collections.synchronizedSet(new HashSet<Long>());
    private static final Set<Long> sDecoding = Collections.synchronizedSet(new HashSet<Long>());
    /** Downloads asked for again while their cancel was stopping them, by attachment id. */
    private static final Map<Long, Download> sAgain =
            Collections.synchronizedMap(new HashMap<Long, Download>());
    private static final AtomicLong sOrder = new AtomicLong();

    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(1, 1, 30,
            TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

    /** True while a cancel of that attachment waits for its download to stop. */
    public static boolean isCancelingDownload(long attachmentId) {
        return sCanceling.contains(attachmentId);
    }

    /** True while the fetched bytes of that attachment are written to its file. */
    public static boolean isDecoding(long attachmentId) {
        return sDecoding.contains(attachmentId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        long attId = intent.getLongExtra(EXTRA_ATTACHMENT_ID, -1);
        String messageKey = intent.getStringExtra("messageKey");
        if (attId < 0 && messageKey != null) {
            attId = findInlinePart(this, messageKey, intent.getStringExtra("contentId"));
        }
        if (attId < 0) {
            LogUtils.w(TAG, "no attachment to download");
        } else if (intent.getBooleanExtra(EXTRA_CANCEL, false)) {
            cancel(this, attId);
        } else {
            enqueue(this, attId, intent.getIntExtra(EXTRA_PRIORITY, 0),
                    intent.getIntExtra(EXTRA_DESTINATION,
                            messageKey != null ? UIProvider.AttachmentDestination.CACHE
                                    : UIProvider.AttachmentDestination.EXTERNAL));
        }
        return START_NOT_STICKY;
    }

    private static long findInlinePart(Context context, String messageKey, String contentId) {
        Cursor c = context.getContentResolver().query(EmailContent.Attachment.CONTENT_URI,
                new String[] { "_id" }, "messageKey=? AND contentId=?",
                new String[] { messageKey, String.valueOf(contentId) }, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * On Wi-Fi, the new attachments of a message just synced are fetched ahead into the cache;
     * their size is added to the account's prefetched size, which the notice (PrefetchedAttachment)
     * reports unless the account's flag 0x4000 says not to. Priority -1 marks them: they come
     * after what the user asks for.
     */
    public static void prefetch(Context context, List<EmailContent.Attachment> attachments) {
        if (EmailConnectivityManager.getActiveNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        for (EmailContent.Attachment att : attachments) {
            if (att.mContentId == null) { // inline pictures come with their message's body
                enqueue(context, att.mId, -1, UIProvider.AttachmentDestination.CACHE);
            }
        }
    }

    private static void enqueue(Context context, long attId, int priority, int destination) {
        synchronized (sQueued) {
            if (!sQueued.add(attId)) {
                if (sCanceling.contains(attId)) {
                    // asked again while its cancel stops it: it starts anew once that one ends
                    setState(context, attId, UIProvider.AttachmentState.DOWNLOADING, destination);
                    sAgain.put(attId, new Download(context.getApplicationContext(), attId,
                            priority, destination));
                }
                return;
            }
        }
        sCanceling.remove(attId);
        setState(context, attId, UIProvider.AttachmentState.DOWNLOADING, destination);
        sExecutor.execute(new Download(context.getApplicationContext(), attId, priority,
                destination));
    }

    private static void cancel(Context context, long attId) {
        if (sQueued.contains(attId)) {
            sAgain.remove(attId);
            sCanceling.add(attId);
            setState(context, attId, UIProvider.AttachmentState.NOT_SAVED, -1);
        }
    }

    private static void setState(Context context, long attId, int state, int destination) {
        ContentValues cv = new ContentValues();
        cv.put("uiState", state);
        if (destination >= 0) {
            cv.put("uiDestination", destination);
        }
        context.getContentResolver().update(
                Uri.withAppendedPath(EmailContent.Attachment.CONTENT_URI, Long.toString(attId)),
                cv, null, null);
    }

    private static final class Download implements Runnable, Comparable<Download> {
        private final Context mContext;
        private final long mAttId;
        private final int mPriority;
        private final int mDestination;
        private final long mOrder = sOrder.incrementAndGet();

        Download(Context context, long attId, int priority, int destination) {
            mContext = context;
            mAttId = attId;
            mPriority = priority;
            mDestination = destination;
        }

        @Override
        public int compareTo(Download other) {
            if (mPriority != other.mPriority) {
                return mPriority > other.mPriority ? -1 : 1;
            }
            return Long.compare(mOrder, other.mOrder);
        }

        @Override
        public void run() {
            try {
                if (!sCanceling.contains(mAttId)) {
                    download();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e, "attachment download %d", mAttId);
                if (!sCanceling.contains(mAttId)) {
                    setState(mContext, mAttId, UIProvider.AttachmentState.FAILED, -1);
                }
            } finally {
                sDecoding.remove(mAttId);
                synchronized (sQueued) {
                    sCanceling.remove(mAttId);
                    Download again = sAgain.remove(mAttId);
                    if (again != null) {
                        sExecutor.execute(again);
                    } else {
                        sQueued.remove(mAttId);
                    }
                }
            }
        }

        private void download() throws Exception {
            final EmailContent.Attachment att =
                    EmailContent.Attachment.restoreAttachmentWithId(mContext, mAttId);
            EmailContent.Message msg = att == null ? null
                    : EmailContent.Message.restoreMessageWithId(mContext, att.mMessageKey);
            if (msg != null && msg.mServerId == null && !TextUtils.isEmpty(msg.mDraftInfo)) {
                // a draft's forwarded part is on the server in the message the draft refers to
                msg = EmailContent.Message.restoreMessageWithId(mContext,
                        ContentUris.parseId(Uri.parse(msg.mDraftInfo)));
            }
            Mailbox mailbox = msg == null ? null
                    : Mailbox.restoreMailboxWithId(mContext, msg.mMailboxKey);
            Account account = mailbox == null ? null
                    : Account.restoreAccountWithId(mContext, msg.mAccountKey);
            if (account == null || att.mLocation == null) {
                throw new IOException("attachment " + mAttId + " has no server part");
            }
            Folder folder = Store.getInstance(account, mContext).getFolder(mailbox.mServerId);
            byte[] data;
            folder.open(Folder.OpenMode.READ_ONLY);
            try {
                Message message = folder.createMessage(msg.mServerId);
                Part part = new Part();
                part.setSection(att.mLocation);
                part.setEncoding(att.mEncoding);
                part.setMimeType(att.mMimeType);
                message.addChild(part);
                FetchProfile fp = new FetchProfile();
                fp.add(part);
                folder.fetch(new Message[] { message }, fp, new Folder.MessageRetrievalListener() {
                    @Override
                    public void messageRetrieved(Message m) {
                    }

                    @Override
                    public void loadAttachmentStatus(int status, int percent) {
                        ContentValues cv = new ContentValues();
                        cv.put("uiDownloadedSize", att.mSize * percent / 100);
                        att.update(mContext, cv);
                    }
                });
                // a POP3 fetch reads the whole message anew, with parts of its own
                part = find(message, att.mLocation);
                data = part == null ? null : part.getData() != null ? part.getData()
                        : part.getText() != null
                                ? part.getText().getBytes(StandardCharsets.UTF_8) : null;
            } finally {
                folder.close(false);
            }
            if (data == null) {
                throw new IOException("the server sent no body for attachment " + mAttId);
            }
            if (sCanceling.contains(mAttId)) {
                return;
            }
            sDecoding.add(mAttId);
            File dir = mDestination == UIProvider.AttachmentDestination.EXTERNAL
                    ? AttachmentUtilities.getAttachmentDirectoryExternal()
                    : new File(mContext.getFilesDir(), "attachments");
            dir.mkdirs();
            File file = AttachmentUtilities.createUniqueAttachmentFilename(dir,
                    att.mFileName != null ? att.mFileName : Long.toString(mAttId));
            if (file == null) {
                throw new IOException("no free file name for " + att.mFileName);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (sCanceling.contains(mAttId)) {
                file.delete();
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put("uiState", UIProvider.AttachmentState.SAVED);
            cv.put("uiDestination", mDestination);
            cv.put("uiDownloadedSize", data.length);
            cv.put("size", data.length);
            cv.put("contentUri", Uri.fromFile(file).toString());
            att.saveOrUpdate(mContext, cv);
            if (mPriority < 0) { // fetched ahead (prefetch)
                long prefetched = account.mPrefetchedAttachmentSize + data.length;
                ContentValues size = new ContentValues();
                size.put("prefetchedAttachmentSize", prefetched);
                account.update(mContext, size);
                if ((account.getFlags() & 0x4000) == 0) {
                    mContext.startActivity(new Intent(PrefetchedAttachment.ACTION)
                            .setPackage(mContext.getPackageName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("prefetchedAttachmentSize",
                                    Formatter.formatFileSize(mContext, prefetched))
                            .putExtra("_id", account.mId));
                }
            }
            if (att.mContentId != null) {
                // An open chat shows the fetched inline picture in its message.
                mContext.sendBroadcast(new Intent(AttachmentContants.ACTION_ATTACHMENT_INLINELOAD)
                        .setPackage(mContext.getPackageName())
                        .putExtra("messageKey", String.valueOf(att.mMessageKey))
                        .putExtra("contentId", att.mContentId)
                        .putExtra("contentUri", Uri.fromFile(file).toString()));
            }
        }
    }

    /** The part of the tree at the server section, or null. */
    private static Part find(Part tree, String section) {
        if (section.equals(tree.getSection()) && !tree.isMultipart()) {
            return tree;
        }
        for (Part child : tree.getChildren()) {
            Part part = find(child, section);
            if (part != null) {
                return part;
            }
        }
        return null;
    }
}
