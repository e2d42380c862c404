package com.velberia.email;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.KSO.stat.KSOStat;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.service.ContactSyncCloudService;
import com.velberia.email.service.ImapPushService;
import com.velberia.email.statistics.MailActivityLifecycleCallbacks;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.photomanager.LetterUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Application: sets up what the rest of the app reads from its first line on.
 */
public class EmailApplication extends Application {
    private static EmailApplication sInstance;

    /** Messages synced and bytes downloaded since the process started. */
    public static int mSyncedMessageCount;
    public static int mFlowSaved;

    /** Set when the app has left the foreground (and at start), so the next screen asks for the gesture. */
    private boolean mShowGestureLock = true;

    /** The marked contacts, loaded on first use and dropped on every contact change. */
    private Map<String, Integer[]> mEmailVipOrBlack;

    public static EmailApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statistics first: every UI event reported before this would throw.
        KSOStat.KSOStatInit(this);
        registerActivityLifecycleCallbacks(new MailActivityLifecycleCallbacks(this));
        sInstance = this;
        EmailContent.init(this);
        ContactProvider.init(this);
        getContentResolver().registerContentObserver(ContactProvider.CONTENT_URI, false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        synchronized (EmailApplication.this) {
                            mEmailVipOrBlack = null;
                        }
                    }
                });
        AdvertisementAddressLoader.createADLoadCache(this, ContactProvider.CROWDSOURCING_URI);
        // the letter table gives contacts their tile colours 1..6, as the contact list reads them
        LetterUtil.loadHeaderNamesFromFile();
        startContactSync();
        // push restarts when the network returns: Android 7 and later send the connectivity
        // broadcast to registered receivers only
        registerReceiver(new ImapPushService.NetworkStatusBroadcastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Each start brings the ad senders list and every account's contacts down from the cloud. */
    private void startContactSync() {
        startService(new Intent(this, ContactSyncCloudService.class).putExtra(
                ContactSyncCloudService.EXTRAS_UP_OR_DOWN, ContactSyncCloudService.MSG_GET_AD_MAP));
        Cursor c = getContentResolver().query(Account.CONTENT_URI,
                new String[] { EmailContent.AccountColumns.EMAIL_ADDRESS }, null, null, null);
        while (c != null && c.moveToNext()) {
            startService(new Intent(this, ContactSyncCloudService.class)
                    .putExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN,
                            ContactSyncCloudService.MSG_DOWN_FROM_CLOUD)
                    .putExtra(ContactSyncCloudService.EXTRAS_ACCOUNT_EMAIL, c.getString(0)));
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Blacklisted, VIP and pop-up contacts: the contact's and the account's address, lower-cased
     * and joined, give {state (blacklist column: 1 black, 2 VIP), vip (1 or 0), popup}.
     */
    public synchronized Map<String, Integer[]> getEmailVipOrBlack() {
        if (mEmailVipOrBlack == null) {
            Map<String, Integer[]> marks = new HashMap<String, Integer[]>();
            Cursor c = getContentResolver().query(ContactProvider.CONTENT_URI,
                    new String[] { "email", "myemail", "blacklist", "pop" },
                    "blacklist!=0 or pop!=0", null, null);
            while (c != null && c.moveToNext()) {
                if (c.getString(0) != null && c.getString(1) != null) {
                    int state = c.getInt(2);
                    marks.put(c.getString(0).toLowerCase() + c.getString(1).toLowerCase(),
                            new Integer[] { state, state == 2 ? 1 : 0, c.getInt(3) });
                }
            }
            if (c != null) {
                c.close();
            }
            mEmailVipOrBlack = marks;
        }
        return mEmailVipOrBlack;
    }

    /**
     * Puts the number of unread inbox messages on the launcher icon (the launchers' badge
     * broadcast), or clears it when show is false.
     */
    public void setApplicationIconNumber(boolean show) {
        int count = 0;
        if (show) {
            Cursor c = getContentResolver().query(EmailContent.Message.CONTENT_URI,
                    EmailContent.ID_PROJECTION, EmailContent.MessageColumns.FLAG_READ + "=0 and "
                            + EmailContent.MessageColumns.MAILBOX_KEY + " in (select _id from "
                            + Mailbox.TABLE_NAME + " where type=?)",
                    new String[] { String.valueOf(Mailbox.TYPE_INBOX) }, null);
            if (c != null) {
                count = c.getCount();
                c.close();
            }
        }
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", getPackageName());
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            badge.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        sendBroadcast(badge);
    }

    public boolean isShowGestureLock() {
        return mShowGestureLock;
    }

    public void setShowGestureLock(boolean show) {
        mShowGestureLock = show;
    }

    /** Whether one of this app's processes is in the foreground. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
