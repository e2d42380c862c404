/*
 * Shows the app's "about" screen from one activity that hosts a single fragment container. It
 * starts with AccountSettingsAboutFragment, which shows the version, update and rating entries,
 * and two links; their clicks go to the activity's onClick. The official-site and terms links push
 * an AboutInfoFragment web page onto the back stack. The back-stack listener then reads whichever
 * fragment is on top and sets the custom action-bar title to match. setActionBar must run before
 * onBackStackChanged, because it is what assigns titleTextView.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftUpgrade;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.widget.ProgressWebView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class AccountSettingsAbout extends BaseActivity implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener {
    ProgressDialog mProgressDialog;
    /**
     * Argument key that tells AboutInfoFragment which page to load; its value is OFFICIAL_SITE or
     * TERMS_SERVICE.
     */
    private final static String FRAGMENT_KEY = "fragment_key";
    private final static int OFFICIAL_SITE = 0;
    private final static int TERMS_SERVICE = 1;
    private Fragment mCurrentFragment;
    private TextView titleTextView = null;
    /**
     * This class only reads this static flag. Each time the about fragment resumes, the flag
     * decides whether the new-version marker is shown.
     */
    public static boolean HAS_NEW_VERSION = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings_about_layout);
        // Runs before any title update, because onBackStackChanged writes through the
        // titleTextView this call assigns.
        setActionBar();

        Fragment f = new AccountSettingsAboutFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The first replace below is not added to the back stack, so it raises no back-stack
        // callback. The initial "about" title comes from setActionBar instead; a recreated screen
        // keeps its restored page and takes that page's title.
        getFragmentManager().addOnBackStackChangedListener(this);
        // A null bundle means a first launch, so the about fragment is placed in the container.
        // Otherwise the framework restores the fragments on its own and the transaction commits
        // with no operations.
        if (savedInstanceState == null) {
            transaction.replace(R.id.fragment_container, f);
        } else {
            // Called directly so the restored page sets its title, since a restore raises no
            // back-stack callback.
            onBackStackChanged();
        }
        transaction.commit();
    }

    @Override
    public void onBackStackChanged() {
        // After a push or pop this returns the fragment now shown in the container.
        Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container);
        mCurrentFragment = f;
        if (mCurrentFragment instanceof AboutInfoFragment) {
            // Every AboutInfoFragment gets its arguments in toOfficialSitOrTermsService, so
            // getArguments is set here. A key other than the two constants leaves the title
            // unchanged.
            switch (f.getArguments().getInt(FRAGMENT_KEY)) {
                case OFFICIAL_SITE:
                    titleTextView.setText(getString(R.string.official_website));
                    break;
                case TERMS_SERVICE:
                    titleTextView.setText(R.string.the_terms_of_service);
                    break;
            }
        } else if (mCurrentFragment instanceof AccountSettingsAboutFragment) {
            titleTextView.setText(R.string.about);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so the fragment manager stops calling into this
        // destroyed activity.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    private String getUIData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Static, with a public no-argument constructor, so the framework can recreate it after the
     * activity is restored.
     */
    public static class AccountSettingsAboutFragment extends Fragment {
        private View checkUpdate, comment;
        private TextView mVersionText;
        private BaseDialog mSettingsDialog4UI, mSettingsDialog4CommitId;
        /**
         * Counts taps on the log entry. A timer task started on the first tap resets the count to
         * zero after 2000 ms.
         */
        private int clickCount = 0;
        private Timer timer = new Timer();
        private View hasnewversion;

        public AccountSettingsAboutFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View account_settings_about_fragment = inflater.inflate(
                    R.layout.account_settings_about_fragment, null);
            checkUpdate = account_settings_about_fragment
                    .findViewById(R.id.account_settings_about_check_update);
            comment = account_settings_about_fragment
                    .findViewById(R.id.account_settings_about_comment);
            hasnewversion = account_settings_about_fragment.findViewById(R.id.hasnewversion);
            AppDeviceInfo mAppDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(getActivity().getApplicationContext());
            // If no device info is available, the version text keeps whatever the layout defines.
            if (mAppDeviceInfo != null) {
                mVersionText = (TextView) account_settings_about_fragment.findViewById(R.id.account_settings_version_txt);
                mVersionText.setText(String.format(getString(R.string.version_name),
                        mAppDeviceInfo.getAppVersionName()));
            }
            // The cast needs the host to be AccountSettingsAbout, so the update, comment, site and
            // terms taps all go through that activity's onClick.
            final AccountSettingsAbout activity = (AccountSettingsAbout) getActivity();
            checkUpdate.setOnClickListener(activity);
            comment.setOnClickListener(activity);
            // four taps within two seconds show the prompt dialog
            account_settings_about_fragment.findViewById(R.id.account_settings_log).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace: tap 1 schedules the reset and sets the count to 1, taps 2 and 3 raise
                    // it to 3, and tap 4 finds 3, resets to 0 and opens the dialog. If the timer
                    // fires first, counting starts again at 1.
                    if (clickCount == 0) {
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                clickCount = 0;
                            }
                        };
                        timer.schedule(task, 2000);
                        clickCount++;
                    } else if (clickCount < 3) {
                            clickCount++;
                    } else {
                        clickCount = 0;
                        mSettingsDialog4CommitId = new BaseDialog(activity);
                        mSettingsDialog4CommitId.show();
                        mSettingsDialog4CommitId.setEditTextVisible(false);
                        // The dialog has no editable field and no negative button. Its only exit
                        // is the positive button, because touching outside does not close it.
                        mSettingsDialog4CommitId.setTitleText(Utils.createPromptTxt(getActivity()));
                        mSettingsDialog4CommitId.getNegativeButton().setVisibility(View.GONE);
                        mSettingsDialog4CommitId.setCanceledOnTouchOutside(false);
                        mSettingsDialog4CommitId.setPositiveButtonClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mSettingsDialog4CommitId != null && mSettingsDialog4CommitId.isShowing()) {
                                    mSettingsDialog4CommitId.dismiss();
                                }
                            }
                        });
                    }
                }
            });
            account_settings_about_fragment.findViewById(R.id.offical_site).setOnClickListener(activity);
            account_settings_about_fragment.findViewById(R.id.terms_service).setOnClickListener(activity);
            return account_settings_about_fragment;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Checked on every resume, so the marker also updates when the user returns to this
            // page.
            if (HAS_NEW_VERSION) {
                hasnewversion.setVisibility(View.VISIBLE);
            } else {
                hasnewversion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_settings_about_check_update:
                new KingsoftUpgrade(AccountSettingsAbout.this).check(false);
                break;
            case R.id.account_settings_about_comment:
                // The market URI opens the store page for this app's own package name.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // With no activity to handle the URI, the exception is caught and the tap does
                // nothing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
                break;
            case R.id.offical_site:
                // Both link taps share one helper and differ only in the page constant they pass.
                toOfficialSitOrTermsService(OFFICIAL_SITE);
                break;
            case R.id.terms_service:
                toOfficialSitOrTermsService(TERMS_SERVICE);
                break;

            default:
                break;
        }

    }

    private ViewGroup mActionBarView;

    private void setActionBar() {
        // The custom view is inflated without a parent. It is attached only when the activity has
        // an action bar.
        mActionBarView = (ViewGroup) LayoutInflater.from(AccountSettingsAbout.this).inflate(
                R.layout.actionbar_view_4_set_up_basics, null);
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null && mActionBarView != null) {
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            mActionBar.setCustomView(mActionBarView, lp);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        // Looked up from the inflated view, so titleTextView is set even without an action bar.
        titleTextView = (TextView) mActionBarView.findViewById(R.id.legacy_title);
        mActionBarView.findViewById(R.id.back).setVisibility(View.VISIBLE);
        // Tapping the title area acts like Back: it pops a web page off the back stack, or
        // finishes the activity from the about page.
        mActionBarView.findViewById(R.id.title_container).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AccountSettingsAbout.this.onBackPressed();
                    }
                });

        titleTextView.setText(getResources().getString(R.string.about));
    }

    /**
     * @param type TERMS_SERVICE/OFFICIAL_SITE
     */
    private void toOfficialSitOrTermsService(int type) {
        Fragment f;
        Bundle data;
        FragmentTransaction transaction;
        // Each case replaces the container with a new AboutInfoFragment tagged by type. Adding it
        // to the back stack lets Back return to the about page, and the push and pop raise
        // onBackStackChanged, which updates the title.
        switch (type) {
            case OFFICIAL_SITE:
                f = new AboutInfoFragment();
                data = new Bundle();
                data.putInt(FRAGMENT_KEY, OFFICIAL_SITE);
                f.setArguments(data);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, f);
                transaction.addToBackStack("");
                transaction.commit();
                break;
            case TERMS_SERVICE:
                f = new AboutInfoFragment();
                data = new Bundle();
                data.putInt(FRAGMENT_KEY, TERMS_SERVICE);
                f.setArguments(data);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, f);
                transaction.addToBackStack("");
                transaction.commit();
                break;

        }

    }


    /**
     * Needs FRAGMENT_KEY in its arguments; onCreateView reads it to choose which page to load.
     */
    public static class AboutInfoFragment extends Fragment {
        private ProgressWebView mOfficalWebView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mOfficalWebView = (ProgressWebView) LayoutInflater.from(getActivity()).inflate(
                    R.layout.officical_web_site_layout, null);
            WebSettings webSettings = mOfficalWebView.getSettings();
            // JavaScript and zoom are enabled for the loaded pages.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            mOfficalWebView.requestFocus();
            mOfficalWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // keep navigation inside this web view
                    view.loadUrl(url);
                    return true;
                }
            });

            // Downloads are not handled in the web view. The URL goes to whatever activity answers
            // an ACTION_VIEW intent.
            mOfficalWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            });

            // Both page addresses come from string resources, so changing them needs no code
            // change here.
            switch (getArguments().getInt(FRAGMENT_KEY)) {
                case OFFICIAL_SITE:
                    mOfficalWebView.loadUrl(getString(R.string.official_site));
                    break;
                case TERMS_SERVICE:
                    mOfficalWebView.loadUrl(getString(R.string.service_terms));
                    break;
            }
            return mOfficalWebView;
        }
    }
}
