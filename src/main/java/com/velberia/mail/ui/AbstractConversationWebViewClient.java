/*
 * Routes link taps from a conversation WebView to other apps instead of loading them in place.
 * shouldOverrideUrlLoading passes each URL to Utils.divertMailtoUri first. If that does not take
 * it, the method builds a proxy intent through generateProxyIntent when the account names a proxy
 * URI, or a plain view intent otherwise, and shows a dialog via noApp4Url when no activity accepts
 * it. onPageStarted separately halts page loads whose touched target is not an http or https link.
 * No intent is launched until setActivity supplies an Activity.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.List;
import java.util.Locale;

public class AbstractConversationWebViewClient extends WebViewClient {
    private static final String LOG_TAG = LogTag.getLogTag();

    /**
     * Null until setActivity is called; while it is null, links load in the WebView itself and no
     * dialog can be shown.
     */
    private Activity mActivity;
    private final String HTTP_SCHEME = "http:";
    private final String HTTPS_SCHEME = "https:";
    private final String INLINE_SCHEME = "cid:";
    private Account mAccount;

    public AbstractConversationWebViewClient(Account account) {
        this.mAccount = account;
    }

    public void setAccount(Account account) {
        this.mAccount = account;
    }
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Navigate to a url in a webview depending on the scheme of the URL passed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to load the URL itself; once an Activity is set,
        // every URL is claimed, whether or not an app was started.
        boolean handled =  true;
        if (mActivity == null) {
            return !handled;
        }
        final Uri uri = Uri.parse(url);
        // Intents are built only when divertMailtoUri returns false; when it returns true the URL
        // is still claimed but nothing else is started here.
        if (!Utils.divertMailtoUri(mActivity, uri, mAccount)) {
            Intent intent;
            // If we have registered to proxy this url, generate an intent for that
            if (mAccount != null && !Utils.isEmpty(mAccount.viewIntentProxyUri)) {
                intent = generateProxyIntent(uri);
            } else {
                // Otherwise pass the url to an external app.
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // Tags the intent with this app's package, so a browser can reuse one window for
                // links coming from this app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
            }
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing handler is not rethrown; the user sees a dialog instead.
                noApp4Url();
            }
        }
        return handled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Stop loading when the touched target is not an http(s) link
        boolean hideFileItem = false;
        // The hit test result describes the element the user last touched, so the decision depends
        // on that element rather than on the url argument.
        final WebView.HitTestResult hr = view.getHitTestResult();
        if (hr != null) {
            if (!TextUtils.isEmpty(hr.getExtra())) {
                String content = hr.getExtra().toLowerCase(Locale.ENGLISH);
                if (!content.startsWith(HTTP_SCHEME) && !content.startsWith(HTTPS_SCHEME)) {
                    hideFileItem = true;
                }
            }
        }

        if (hideFileItem) {

            view.stopLoading();

        } else {
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * Generates an intent that will be used to proxy the uri passed in.
     */
    private Intent generateProxyIntent(Uri uri) {

        final Intent intent = new Intent(Intent.ACTION_VIEW,
                mAccount.viewIntentProxyUri);
        // The tapped URI and the account travel as extras, so the proxy target receives both.
        intent.putExtra("original_uri", uri);
        intent.putExtra("account", mAccount);

        // Now see if this intent should be redirected to an app within our
        // application.
        PackageManager pm = null;
        // If the package manager cannot be obtained, the intent stays implicit and the system
        // picks the handler.
        try {
            pm = mActivity.getPackageManager();
        } catch(java.lang.UnsupportedOperationException e) {
            LogUtils.e(LOG_TAG, e, "Error getting package manager");
        }
        if (pm != null) {
            final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            String ourPkgName = mActivity.getPackageName();
            // Pins the intent to the first matching activity in this app's own package; with no
            // such match the intent stays implicit.
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo ai = ri.activityInfo;
                if (ourPkgName.equals(ai.packageName)) {
                    intent.setClassName(ai.packageName, ai.name);
                    break;
                }
            }
        }
        return intent;
    }

    private void noApp4Url() {
        // Skipped when there is no Activity or it is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            // Posted to the UI thread because the dialog is built and shown from there.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    BaseDialog dialog = new BaseDialog(mActivity, R.style.SettingsDialog);
                    dialog.show();
                    dialog.setEditTextVisible(false);
                    dialog.setTitleDismiss();
                    dialog.setMessage(R.string.conversation_no_app_handle_url);
                    dialog.setButtonPanelDismiss();
                }
            });

        }
    }
}
