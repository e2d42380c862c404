/*
 * Keeps IMAP push listeners running on each account's Inbox and stops the service when none
 * remain. Static helper methods send explicit start, stop, refresh and shutdown intents to this
 * service, and onStartCommand turns each one into a task on a single-thread executor, so the tasks
 * run one at a time in arrival order. Those tasks share folderPushers, a map from email address to
 * ImapPushFolder, and a static executor that is created lazily and guarded by mThreadPoolLock.
 * When a task finds no accounts or leaves no pushers, stopPushService shuts the executor down and
 * stops the service. A nested receiver turns network connect and disconnect broadcasts into
 * start-all and stop-all requests.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.IBinder;

import com.velberia.email.mail.store.ImapPushFolder;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ImapPushService extends Service {

    /**
     * Action strings set by the static helper methods below and matched in onStartCommand.
     */
    private static final String ACTION_IMAPPUSH_START = "com.velberia.email.ACTION_IMAPPUSH_START";
    private static final String ACTION_IMAPPUSH_STOP = "com.velberia.email.ACTION_IMAPPUSH_STOP";
    private static final String ACTION_IMAPPUSH_REFRESH = "com.velberia.email.ACTION_IMAPPUSH_REFRESH";
    private static final String ACTION_IMAPPUSH_SHUTDOWN = "com.velberia.email.ACTION_IMAPPUSH_SHUTDOWN";

    private static final String TAG = "IMAP";

    /**
     * Sentinel account id meaning every account; it also equals the default onStartCommand uses
     * when the account_id extra is missing, so a stop intent without that extra acts as a full
     * reset.
     */
    public static final int ALL_ACCOUNTS = -1;

    /**
     * Active pushers keyed by email address rather than account id; the executor tasks read and
     * change it, and its size decides whether the service stops itself.
     */
    private HashMap<String, ImapPushFolder> folderPushers = new HashMap<String, ImapPushFolder>();

    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory("ImapPushServicePool");
    /**
     * Static, so it outlives a single service instance; stopPushService sets it to null and
     * ensureThreadPool rebuilds it, both while holding mThreadPoolLock.
     */
    private static ExecutorService mThreadPool = null;
    private static final Object mThreadPoolLock = new Object();

    public static final String ACCOUNT_ID = "account_id";

    /**
     * Email addresses the all-accounts start skips; the single-account start does not consult this
     * set.
     */
    public static HashSet<String> unsupported = new HashSet<String>();

    public static void actionStart(Context context, int accountId) {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.putExtra(ACCOUNT_ID, accountId);
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_START);
        context.startService(i);
    }

    public static void actionStop(Context context, int accountId) {
        Intent i = new Intent();
        i.putExtra(ACCOUNT_ID, accountId);
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_STOP);
        context.startService(i);
    }

    public static void actionShutdown(Context context) {
        Intent i = new Intent();
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_SHUTDOWN);
        context.startService(i);
    }

    public static void actionRefresh(Context context, int accountId) {
        Intent i = new Intent();
        i.putExtra(ACCOUNT_ID, accountId);
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_REFRESH);
        context.startService(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra yields -1, the same value as ALL_ACCOUNTS.
            int accountId = intent.getIntExtra(ACCOUNT_ID, -1);
            String action = intent.getAction();

            if (ACTION_IMAPPUSH_START.equals(action)) {
                reschedulePushers(accountId);
            } else if (ACTION_IMAPPUSH_STOP.equals(action)) {
                // Stopping all accounts is handled as a full reset rather than as a per-account
                // stop.
                if (accountId == -1) {
                    reset();
                } else {
                    stop(accountId);
                }
            } else if (ACTION_IMAPPUSH_SHUTDOWN.equals(action)) {
                reset();
                // Shutdown is not sticky, so the system will not restart the service for it; every
                // other path returns START_STICKY.
                return START_NOT_STICKY;
            } else if (ACTION_IMAPPUSH_REFRESH.equals(action)) {
                refresh(accountId);
            }
        } else {
            // A null intent is what a sticky service receives when the system restarts it, so
            // every push account is started again.
            reschedulePushers(ALL_ACCOUNTS);
        }

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "ImapPushService onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "ImapPushService onDestroy()");
    }

    /**
     * Must be called while holding mThreadPoolLock; a pool that stopPushService shut down is
     * replaced by a new one-thread pool, which keeps tasks running one at a time.
     */
    private void ensureThreadPool() {
        if (mThreadPool == null || mThreadPool.isShutdown()) {
            mThreadPool = Executors.newFixedThreadPool(1, sThreadFactory);
        }
    }

    private boolean isImapProtocol(Account account) {
        String protocol = account.getProtocol();
        // equalsIgnoreCase lets both IMAP and imap match, and a null protocol yields false.
        if ("imap".equalsIgnoreCase(protocol)) {
            return true;
        } else {
            return false;
        }
    }

    private void reschedulePushers(final int accountId) {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            // The account lookups and push setup run on the pool thread, not on the thread that
            // called onStartCommand.
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    Account[] accounts = AccountUtils.getAccounts(getApplicationContext());
                    if (accounts != null && accounts.length != 0) {
                        if (accountId == ALL_ACCOUNTS) {
                            /**
                             * start or reset all push accounts.
                             */
                                // start
                                ArrayList<Long> validIds = new ArrayList<Long>();
                                // Collects the keys of IMAP accounts whose address is not in
                                // unsupported; all other accounts are ignored by this branch.
                                for (Account account : accounts) {
                                    if (!isImapProtocol(account) || unsupported.contains(account.getEmailAddress())) {
                                        continue;
                                    }

                                    validIds.add(account.getAccountKey());
                                }

                                for (long id : validIds) {
                                    // The try sits inside the loop, so a MessagingException for
                                    // one account skips only that account and the rest are still
                                    // started.
                                    try {
                                    com.android.emailcommon.provider.Account account = com.android.emailcommon.provider.Account.restoreAccountWithId(
                                            getApplicationContext(), id);

                                    if (account == null) {
                                        continue;
                                    }

                                    if (account.getSyncInterval() == -2) {
                                        // imap push account
                                        ImapStore store = ImapStore
                                                .getInstance(account, getApplicationContext());
                                        ImapPushFolder pushFolder = folderPushers.get(account
                                                .getEmailAddress());

                                        // A new pusher is stored in the map before start is
                                        // called; an existing pusher is started again only if it
                                        // reports it has stopped, so a running one is left alone.
                                        if (pushFolder == null) {
                                            pushFolder = new ImapPushFolder(store, "Inbox");
                                            folderPushers.put(account.getEmailAddress(),
                                                    pushFolder);
                                            pushFolder.start();
                                        } else if (pushFolder.isStoped()) {
                                            pushFolder.start();
                                        }
                                    }
                                    } catch (MessagingException e) {
                                        e.printStackTrace();
                                    }
                                }
                        } else {
                            /**
                             * start or reset a imap push account whose Account id equals to 'accountId'.
                             */
                            try {
                                // Account keys are compared with the int id; only the first IMAP
                                // account whose key matches is handled, because of the break
                                // below.
                                for (Account a : accounts) {
                                    // This branch starts the matching account without checking its
                                    // sync interval or the unsupported set.
                                    if (a.getAccountKey() != accountId) {
                                        continue;
                                    } else {
                                        if (!isImapProtocol(a)) {
                                            continue;
                                        }

                                        com.android.emailcommon.provider.Account account = com.android.emailcommon.provider.Account
                                                .restoreAccountWithId(getApplicationContext(),
                                                        accountId);

                                        if (account == null) {
                                            continue;
                                        }

                                        ImapStore store = ImapStore.getInstance(
                                                account, getApplicationContext());
                                        ImapPushFolder pushFolder = folderPushers.get(account
                                                .getEmailAddress());

                                        if (pushFolder == null) {
                                            pushFolder = new ImapPushFolder(store, "Inbox");
                                            folderPushers.put(account.getEmailAddress(),
                                                    pushFolder);
                                            pushFolder.start();
                                        } else if (pushFolder.isStoped()) {
                                            pushFolder.start();
                                        }

                                        break;
                                    }
                                }
                            } catch (MessagingException e) {
                                e.printStackTrace();
                            }
                        }

                        // Applies to both branches: if the map is still empty afterwards, for
                        // example because no account has sync interval -2, the service stops.
                        if (folderPushers.size() == 0) {
                            stopPushService();
                        }
                    } else {
                        // Having no accounts at all also ends the service.
                        stopPushService();
                    }
                }
            });
        }
    }

    /**
     * Every caller shown runs on the pool's own worker, so shutdownNow drops tasks still queued
     * behind the caller and sets that thread's interrupt flag; the next request gets a fresh pool
     * through ensureThreadPool.
     */
    private void stopPushService() {
        synchronized (mThreadPoolLock) {
            if (mThreadPool != null && !mThreadPool.isShutdown()) {
                mThreadPool.shutdownNow();
            }
            mThreadPool = null;
        }

        // stopSelf runs after the lock is released and has no start id, so it stops the service
        // whichever request came last.
        stopSelf();
    }

    private void reset() {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, "reset()");

                    // Each pusher is stopped before the map is cleared, and the loop only reads
                    // the key set, so no entry is removed while iterating.
                    Set<String> keys = folderPushers.keySet();
                    for (String key : keys) {
                        ImapPushFolder pushFolder = folderPushers.get(key);
                        if (pushFolder != null) {
                            pushFolder.stop();
                        }
                    }

                    folderPushers.clear();
                    // A reset ends the service unless more requests are already queued behind it.
                    synchronized (mThreadPoolLock) {
                        // Executors.newFixedThreadPool returns a ThreadPoolExecutor, so this queue
                        // check applies: a start queued right after a shutdown leaves the queue
                        // non-empty, the service keeps running and that start runs next. The lock
                        // is reentrant, so calling stopPushService while holding it is allowed.
                        if (mThreadPool instanceof ThreadPoolExecutor
                                && !((ThreadPoolExecutor) mThreadPool).getQueue().isEmpty()) {
                            return;
                        }
                        stopPushService();
                    }
                }
            });
        }
    }

    /**
     * Asks the matching IMAP account's pusher to refresh; an account without a pusher is ignored,
     * and this task never stops the service.
     */
    private void refresh(final int accountId) {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, "refresh imap push, account id = " + accountId);

                    Account[] accounts = AccountUtils.getAccounts(getApplicationContext());
                    if (accounts == null || accounts.length == 0) {
                        return;
                    }

                    for (Account account : accounts) {
                        if (account.getAccountKey() != accountId || !isImapProtocol(account)) {
                            continue;
                        }

                        ImapPushFolder pushFolder = folderPushers.get(account.getEmailAddress());
                        if (pushFolder != null) {
                            pushFolder.refresh();
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Stops and removes one account's pusher, then stops the service if the map has become empty.
     */
    private void stop(final int accountId) {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, "stop imap push, account Id = " + accountId);

                    Account[] accounts = AccountUtils.getAccounts(getApplicationContext());
                    if (accounts == null || accounts.length == 0) {
                        return;
                    }

                    for (Account account : accounts) {
                        if (account.getAccountKey() != accountId || !isImapProtocol(account)) {
                            continue;
                        }

                        ImapPushFolder pushFolder = folderPushers.get(account.getEmailAddress());
                        // A pusher already marked stopped stays in the map, so it still counts in
                        // the size check below and a later start can restart it.
                        if (pushFolder != null && !pushFolder.isStoped()) {
                            pushFolder.stop();
                            folderPushers.remove(account.getEmailAddress());
                        }
                        break;
                    }

                    if (folderPushers.size() == 0) {
                        stopPushService();
                    }
                }
            });
        }
    }

    /**
     * CONNECTED starts all push accounts and DISCONNECTED stops all of them, which onStartCommand
     * turns into a reset; other states such as CONNECTING are ignored.
     */
    public static class NetworkStatusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    NetworkInfo info = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        State state = info.getState();
                        if (state == State.CONNECTED) {
                            LogUtils.d(TAG, "network avaliable");
                            ImapPushService.actionStart(context, ALL_ACCOUNTS);
                        } else if (state == State.DISCONNECTED) {
                            LogUtils.d(TAG, "network lost");
                            ImapPushService.actionStop(context, ALL_ACCOUNTS);
                        }
                    }

                }
            }

        }

    }

    /**
     * Controls the heartbeat loop below, which runs until this flag becomes false.
     */
    private boolean threadFlag = true;
    /**
     * Logs the pusher count every 3000 ms while threadFlag is true; an interrupt is printed and
     * the loop carries on.
     */
    private Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (threadFlag) {
                try {
                    LogUtils.d(TAG, "head beat, push folder size = " + folderPushers.size());
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    });

    private static final boolean idle_debug = false;
}
