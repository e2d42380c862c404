package com.velberia.email.statistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSettingsAbout;
import com.velberia.mail.utils.LogUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The update check: asks URLMap's upgrade URL for the newest version; when it is newer than the
 * installed one, offers it and hands the download to the DownloadManager. DownloadCompleteReceiver
 * starts the installer when the download saved here ("xieyi": downloadid) completes.
 */
public class KingsoftUpgrade {
    private static final String TAG = "KingsoftUpgrade";
    private static final String PREFS = "xieyi";

    public enum State {
        INITIAL(0),
        DOWNLOADING(1),
        DOWNLOADCOMPLETE(2);

        private final int mValue;

        State(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private final Activity mActivity;

    public KingsoftUpgrade(Activity activity) {
        mActivity = activity;
    }

    /**
     * Runs the check on a worker thread. With quiet set, only a newer version is shown; otherwise
     * the user also sees the progress, a network failure and "already the latest".
     */
    public void check(final boolean quiet) {
        final Context context = mActivity.getApplicationContext();
        final ProgressDialog progress = quiet ? null
                : ProgressDialog.show(mActivity, null, mActivity.getString(R.string.checking_if_there_is_a_new_version));
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(context);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("versionCode", String.valueOf(device.getAppVersionCode())));
                params.add(new BasicNameValuePair("versionName", device.getAppVersionName()));
                params.add(new BasicNameValuePair("channel", device.getAppChannelName()));
                params.add(new BasicNameValuePair("deviceId", device.getDeviceID()));
                final String result = KingsoftHttpUtils.getInstance(context)
                        .sentHttpPostRequest(URLMap.getUpgradeUrl(context), params);
                final int installed = device.getAppVersionCode();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            try {
                                progress.dismiss();
                            } catch (IllegalArgumentException e) {
                                LogUtils.w(TAG, "progress window already gone");
                            }
                        }
                        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                            showResult(result, installed, quiet);
                        }
                    }
                });
            }
        }, "KingsoftUpgrade").start();
    }

    private void showResult(String result, int installed, boolean quiet) {
        JSONObject latest = null;
        if (!KingsoftHttpUtils.isErrorResult(result)) {
            try {
                latest = new JSONObject(result);
            } catch (Exception e) {
                LogUtils.w(TAG, "bad upgrade reply: %s", result);
            }
        }
        if (latest == null) {
            if (!quiet) {
                Toast.makeText(mActivity, R.string.upgrade_network_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final int versionCode = latest.optInt("versionCode");
        final String url = latest.optString("url");
        String versionName = latest.optString("versionName");
        if (versionCode <= installed || url.isEmpty()) {
            if (!quiet) {
                Toast.makeText(mActivity, mActivity.getString(R.string.current_version_name,
                        AppDeviceInfo.getTheAppDeviceInfo(mActivity).getAppVersionName()), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // About marks the newer release
        AccountSettingsAbout.HAS_NEW_VERSION = true;
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.upgrade_title, versionName))
                .setMessage(latest.optString("description"))
                .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url, versionCode);
                    }
                })
                .setNegativeButton(R.string.update_next_time, null)
                .show();
    }

    /** Queues the APK with the DownloadManager and keeps its id for DownloadCompleteReceiver. */
    private void download(String url, int versionCode) {
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(KingsoftHttpUtils.resolve(url)));
        request.setTitle(mActivity.getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = dm.enqueue(request);
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        settings.edit().putLong("downloadid", id).putInt("versionCode", versionCode)
                .putInt("state", State.DOWNLOADING.getValue()).commit();
        Toast.makeText(mActivity, R.string.downloading, Toast.LENGTH_SHORT).show();
    }
}
