/*
 * Keeps an IMAP folder connection in IDLE on one background worker and asks the platform sync
 * framework for an inbox sync when the server reports new mail. start() runs a loop that holds a
 * wake lock during setup, opens the folder read-only, arms a per-account alarm, compares the
 * newest server UID with the newest local one, and then blocks in IDLE with a five-minute read
 * timeout. handleAsyncUntaggedResponse ends IDLE on an EXISTS notice and sets needsPoll, so the
 * next pass requests the sync. Failures either restart IDLE at once or stop the worker and leave
 * the Watchdog alarm to trigger a refresh. stop() and start() share the stop flag and the
 * single-thread pool, which is why start() first waits for any old worker to exit.
 */
package com.velberia.email.mail.store;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.store.imap.ImapElement;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.email.mail.store.imap.ImapSimpleString;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.email.service.ImapPushService;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImapPushFolder extends ImapFolder implements ImapPusher, ImapUntaggedHandler {
    private static final String TAG = "IMAP-PUSH";

    /**
     * 1000 * 60 * 3 = 180000 ms. This is the minimum time an IDLE must have lasted before it
     * failed for the worker to retry at once rather than stop.
     */
    private static final long MAX_IDLE_WAIT_TIME = 1000 * 60 * 3;
    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory(
    "ImapPushFolderPush");

    /**
     * These flags are read and written from the worker thread and from callers of stop() and the
     * response handler, hence atomics. The stop flag ends the loop, idling is true only while the
     * IDLE command blocks, and needsPoll carries an EXISTS notice into the next pass.
     */
    final AtomicBoolean stop = new AtomicBoolean(false);
    final AtomicBoolean idling = new AtomicBoolean(false);
    final AtomicBoolean needsPoll = new AtomicBoolean(false);
    /**
     * Fires the Watchdog broadcast. It is built once in the constructor and reused for every set
     * and cancel so that a later set replaces the pending alarm.
     */
    private PendingIntent pi;

    private String mAccountName;
    /**
     * Set when a pass has already requested a sync for needsPoll, so the UID comparison later in
     * the same pass does not request a second one.
     */
    private boolean syncFlag = false;

    private ExecutorService mThreadPool = null;

    private AlarmManager am = null;
    private PowerManager pm = null;
    private PowerManager.WakeLock mIdleWakeLock = null;
    private Account mAndroidAccount = null;

    private static class LatestTimestampInfo {
        /**
         * A single aggregate column: the highest syncServerId among the matching local messages.
         */
        private static final String[] PROJECTION = { "MAX(syncServerId)" };
        private static final int COLUMN_LATEST_SERVERID = 0;
    }


    public ImapPushFolder(ImapStore store, String name) {
        super(store, name);

        am = (AlarmManager) getStore().getContext()
        .getSystemService(Context.ALARM_SERVICE);
        pm = (PowerManager) getStore().getContext().getSystemService(
        Context.POWER_SERVICE);

        Intent intent = new Intent(getStore().getContext(), Watchdog.class);
        intent.putExtra("account_id", getStore().getAccount().getId());
        // The request code is the account id cast to int, so each account gets its own alarm.
        // FLAG_UPDATE_CURRENT refreshes the account_id extra when a matching intent already
        // exists.
        pi = PendingIntent.getBroadcast(getStore().getContext(), (int) getStore().getAccount().getId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final Context context = getStore().getContext();
        final com.android.emailcommon.provider.Account account = getStore().getAccount();
        final EmailServiceUtils.EmailServiceInfo info = EmailServiceUtils.getServiceInfo(context, "imap");
        // Builds the platform account used for every ContentResolver sync call, from the email
        // address and the imap service's account type.
        mAndroidAccount = new Account(account.mEmailAddress, info.accountType);
    }

    /**
     * get account name (email address)
     */
    private String getAccountName() {
        // Lazily cached on first use; later changes to the account's address are not picked up.
        if (mAccountName == null)
            mAccountName = getStore().getAccount().getEmailAddress();

        return mAccountName;
    }


    /**
     * get the most recent message's server id (uid) by query the local provider
     */
    private static long getlatestLocalServerId(final Context context, long accountId, long mailboxId) {

        // Stays 0 when the query yields no cursor or no row. The worker treats 0 as meaning there
        // is nothing to compare against.
        long latestServerId = 0;

        Cursor cursor = null;
        try {
            // Only messages with a nonzero timeStamp in this account and mailbox count toward the
            // maximum.
            cursor = context
            .getContentResolver()
            .query(
            EmailContent.Message.CONTENT_URI,
            LatestTimestampInfo.PROJECTION,
            "accountKey=? AND mailboxKey=? AND timeStamp!=0",
            new String[] {
            String.valueOf(accountId),
            String.valueOf(mailboxId) }, null);

            if (cursor != null && cursor.moveToFirst())
                latestServerId = cursor.getLong(LatestTimestampInfo.COLUMN_LATEST_SERVERID);

            return latestServerId;

        } finally {
            if (cursor != null)
            cursor.close();
        }
    }

    public boolean isStoped() {
        return stop.get();
    }



    /**
     * broadcast a notice to the system to ignite a background sync that it should fetch messages
     * @throws MessagingException
     */
    protected void requestSync() throws MessagingException {

        final Context context = getStore().getContext();
        final com.android.emailcommon.provider.Account account = getStore().getAccount();

        // Push always targets the account's inbox, whichever folder this object was created for.
        final Mailbox mailbox = Mailbox.restoreMailboxOfType(context, account.getId(), Mailbox.TYPE_INBOX);
        final android.os.Bundle extras = Mailbox.createSyncBundle(mailbox.mId);

        // do not retry when the sync fails
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, true);
        // Expedited so the sync runs soon after the EXISTS notice instead of waiting in the queue.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // extra for indentifying that this sync request is from push service.
        extras.putBoolean("__push_only__", true);

        ContentResolver.requestSync(mAndroidAccount, EmailContent.AUTHORITY, extras);
    }

    private static long getNextWakeupOffset() {
        // 1000 * 60 * 5 = 300000 ms. It equals the IDLE read timeout set in the worker, so the
        // watchdog fires on about the same schedule.
        return 1000 * 60 * 5;
    }


    private void startIdleWakeLock() {

        // Releases any lock left from an earlier pass before taking a new one, so at most one lock
        // from this object is held.
        if (mIdleWakeLock != null && mIdleWakeLock.isHeld())
            mIdleWakeLock.release();

        mIdleWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "email_for_idle");
        mIdleWakeLock.acquire();
    }

    private void releaseIdleWakeLock() {

        if (mIdleWakeLock != null && mIdleWakeLock.isHeld()) {
            try {
                mIdleWakeLock.release();
            } catch (Exception e) {
            }
        }

        // Cleared even when the lock was not held, so the next startIdleWakeLock always creates a
        // fresh lock.
        mIdleWakeLock = null;
    }

    private void setPeriodicSync(int syncInternal) {
        LogUtils.d(TAG, "setPeriodicSync as 5 minutes, as it doesn't support imap idle.");
        // Removes every existing periodic sync for the account under this authority before adding
        // the new one, so only one schedule remains.
        List<PeriodicSync> periodics = ContentResolver.getPeriodicSyncs(mAndroidAccount, EmailContent.AUTHORITY);
        for (PeriodicSync p : periodics) {
            ContentResolver.removePeriodicSync(mAndroidAccount, EmailContent.AUTHORITY, p.extras);
        }

        // When the silence-period preference blocks syncing, the old schedules are still removed
        // but none is added.
        if (!MailPrefs.get(getStore().getContext()).getIsSilencePeriodBlocked()) {
            // add a new periodic sync (interval in minutes) for this account
            ContentResolver.addPeriodicSync(
                    mAndroidAccount,
                    EmailContent.AUTHORITY, Bundle.EMPTY,
                    (syncInternal * 60 * 1000L) / 1000);
        }

    }


    @Override
    public void start() {
        // A worker from a stopped pool may still be running; the flag is cleared only after it exits.
        if (mThreadPool != null && mThreadPool.isShutdown()) {
            try {
                mThreadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Reached only after any earlier worker has terminated, so clearing the flag cannot revive
        // a worker that was told to stop.
        stop.set(false);

        Runnable runner = new Runnable() {
            @Override
			public void run() {
                long idleStartTime = 0, nowTime;
                while (!stop.get()) {
                    try {
                        startIdleWakeLock();

                        syncFlag = false;
                        idleStartTime = 0;

                        // getAndSet consumes the notice, so one EXISTS produces at most one sync
                        // request. When automatic sync is off, the notice is only logged.
                        if (needsPoll.getAndSet(false)) {
                            if (ContentResolver.getSyncAutomatically(mAndroidAccount, EmailContent.AUTHORITY)) {
                                LogUtils.d(TAG, "need to poll message from server, request sync here. for account = " + getAccountName());
                                syncFlag = true;
                                requestSync();
                            } else {
                                LogUtils.d(TAG, "need to stop push for account = " + getAccountName());
                            }
                        }

                        if (stop.get())
                            continue;

                        LogUtils.d(TAG, "start imap idle for " + getName() + " " + getAccountName());
                        // Opening assigns mConnection. The alarm is re-armed each pass, so it goes
                        // off five minutes after the latest connect unless stop() or the exit path
                        // cancels it.
                        openInternal(Folder.OpenMode.READ_ONLY);
                        if (mConnection == null) {
                            LogUtils.d(TAG, "Could not establish connection for IDLE");
                        } else {
                            // set the watchdog for 5 minutes to keep alive
                            am.cancel(pi);
                            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()	+ getNextWakeupOffset(), pi);
                        }

                        LogUtils.d(TAG, "establish connection OK");

                        if (!mConnection.isIdleCapable()) {
                            LogUtils.d(TAG, "IMAP server is not IDLE capable: " + mConnection.toString());
                            // With the stop flag set, the continue below ends the loop and the
                            // worker runs its cleanup.
                            stop.set(true);


                            ImapPushService.unsupported.add(getStore().getAccount()
                                    .getEmailAddress());

                            // setPeriodicSync if we got nowhere to do futher, as it doesn't support imap idle.
                            setPeriodicSync(60);

                            continue;
                        }

                        if (!syncFlag) {
                            try
                            {
                                // get the maximum messge number and latest message's serverid
                                // if the latest messsage's serverid is lower than the counterparties', request a sync immediately
                                int maxNumber = ImapPushFolder.this.getMessageCount();
                                com.android.emailcommon.provider.Account account = getStore().getAccount();
                                Mailbox inbox = Mailbox.restoreMailboxOfType(getStore().getContext(), account.getId(), Mailbox.TYPE_INBOX);
                                long serverId = ImapPushFolder.getlatestLocalServerId(getStore().getContext(), account.mId, inbox.mId);
                                if (serverId > 0) {
                                    String[] uids = getMessages(maxNumber);
                                    if (uids.length == 1)
                                    {
                                        long uid = Long.parseLong(uids[0]);
                                        if (uid > serverId) {
                                            if (ContentResolver.getSyncAutomatically(mAndroidAccount, EmailContent.AUTHORITY)) {

                                                LogUtils.d(TAG, "latest server id > local server id, so request sync. for account = " + getAccountName());
                                                requestSync();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in this check, including a null result from
                                // getMessages, is logged, and the pass goes on into IDLE.
                                e.printStackTrace();
                            }
                        }

                        // 300000 ms, five minutes. A silent server makes the blocking read fail
                        // here, which sends the worker into the catch block below.
                        mConnection.setReadTimeout(300000);

                        LogUtils.d(TAG, "start idle command, for account = " + getAccountName());
                        if (!stop.get()) {
                            idling.set(true);
                            idleStartTime = System.currentTimeMillis();
                            // don't hold the wake lock while waiting for the server
                            releaseIdleWakeLock();
                            // Blocks until the server ends the command. Untagged responses arrive
                            // in handleAsyncUntaggedResponse because this object is passed as the
                            // handler.
                            mConnection.executeSimpleCommand("IDLE", ImapPushFolder.this);
                            idling.set(false);
                        }

                    } catch (Exception e) {
                        releaseIdleWakeLock();

                        idling.set(false);
                        e.printStackTrace();
                        LogUtils.d(TAG, e.getMessage() != null ? e.getMessage() : "unknownError");
                        if (mConnection != null) {
                            mConnection.close();
                        }
                        mConnection = null;

                        // Example: if IDLE began at t and failed at t + 240000 ms, then 240000 >=
                        // 180000 and the loop reconnects at once, as after a normal read timeout.
                        // A failure before IDLE leaves idleStartTime at 0 and stops the worker.
                        nowTime = System.currentTimeMillis();
                        // ignore all force-close after connecting
                        if (idleStartTime != 0
                                && (nowTime - idleStartTime >= MAX_IDLE_WAIT_TIME)) {
                            continue;
                        }

                        // Shutdown the idling thread when an exception occurs, just
                        // let the watchdog try it again in five minutes later.
                        stop.set(true);

                        am.cancel(pi);
                        // Arms the watchdog so that the Watchdog receiver asks ImapPushService to
                        // refresh this account in five minutes.
                        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()	+ getNextWakeupOffset(), pi);
                        LogUtils.d(TAG, "network issue, try it 5 minutes later.");
                    }
                }

                releaseIdleWakeLock();

                try {
                    // Cancelling here means a worker that exits on purpose leaves no pending
                    // watchdog. When the exit came through the failure path, the alarm set just
                    // before is cancelled too.
                    am.cancel(pi);
                    LogUtils.d(TAG, "close connection");
                    if (mConnection != null) {
                        mConnection.close();
                    }
                    mConnection = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A live pool is reused. After stop() the pool is shut down, so a new single-thread pool
        // is created.
        if (mThreadPool == null || mThreadPool.isShutdown()) {
            mThreadPool = Executors.newFixedThreadPool(1, sThreadFactory);
        }

        mThreadPool.execute(runner);
    }

    @Override
    public void refresh() {
        try {
            // stop() shuts the pool down, so the start() that follows waits in awaitTermination
            // until the old worker has finished.
            this.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.start();
    }

    @Override
    public void stop() {
        stop.set(true);

        if (mConnection != null) {
            // Closing the connection makes any blocked IDLE read fail, so the worker falls into
            // its catch block and then sees the stop flag.
            mConnection.close();
            mConnection = null;
        }

        if (mThreadPool != null) {
            if (!mThreadPool.isShutdown())
                mThreadPool.shutdownNow();
        }
    }


    @Override
    public void handleAsyncUntaggedResponse(ImapResponse response) {
        LogUtils.d(TAG, "handle imap response: " + response + " , for account = " + getAccountName());

        if (response.size() > 1) {
            ImapElement elem = response.getElementOrNone(1);
            if (elem instanceof ImapSimpleString) {
                String value = ((ImapSimpleString) elem).getString();
                // Only an EXISTS notice, such as "* 121 EXISTS", triggers a poll. Element 1 is the
                // keyword after the count, and other untagged responses are only logged.
                if ("EXISTS".equalsIgnoreCase(value)) {
                    // DONE ends the IDLE command so executeSimpleCommand returns, and the loop
                    // then reads needsPoll on its next pass.
                    sendDone();
                    needsPoll.set(true);
                }
            }
        }
    }

    private void sendDone() {
        LogUtils.d(TAG, "sendDone for imapidle, for account " + getAccountName());
        if (mConnection != null) {
            mConnection.sendContinuation("DONE");
        }
    }

    public String[] getMessages(long startBoundary)
    throws MessagingException {
        String[] uids = null;
        // For startBoundary 120 this builds "120:* NOT DELETED", the non-deleted messages from
        // that sequence number to the last.
        String searchString = String.format(Locale.US, "%d:*%s", startBoundary, " NOT DELETED");

        try {
            // An ImapException is logged and null is returned. Other MessagingExceptions reach the
            // caller.
            uids = searchForUids(searchString, false);
        } catch (ImapStore.ImapException e) {
            e.printStackTrace();
        }
        return uids;
    }

    public static class Watchdog extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the extra is missing. The long id is cast to int before it is
            // passed on.
            long accountId = intent.getLongExtra("account_id", -1);
            ImapPushService.actionRefresh(context, (int) accountId);
        }
    }

}
