/*
 * Shows a list of help entries and opens each one either inside this screen or elsewhere. The
 * conversation and the four web pages are shown as a fragment in the feedback_fragment container,
 * which hides the entry list. The kind of fragment is tracked in mCurrentType, and back removes
 * the fragment and restores the list. mCurrentType is saved in the instance state so initData can
 * re-wire a fragment the framework restores. A FeedbackController built from the "account" extra
 * is handed to the conversation fragment and disposed in onDestroy. The static
 * FeedbackController.sHasUnreadFeedback flag drives the unread badge and is refreshed by an async
 * check in onCreate.
 */
package com.velberia.email.feedback;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.statistics.KingsoftUpgrade;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentType and initData reads it back.
     */
    private static final String CURRENT_TYPE = "current_type";
    private static final String PREFIX_OPEN_MARKET = "market://details?id=";

    /**
     * Values for mCurrentType; 1 to 4 select both the URL in getUrlByType and the title in
     * getTitleByType, and -1 means the entry list is showing.
     */
    private static final int CONVERSATION = 0;
    private static final int WEBVIEW_TYPE_GUIDE = 1;
    private static final int WEBVIEW_TYPE_BLOG = 2;
    private static final int WEBVIEW_TYPE_OFFICAL = 3;
    private static final int WEBVIEW_TYPE_TERMS = 4;

    private View mFeedbackEntry;
    private View mSuggest;
    private View mUpdate;
    private View mGuide;
    private View mBlog;
    private View mSupport;
    private View mTermService;
    private View mOfficalSite;
    /**
     * Fragment currently in the container, or null while the entry list is visible; onBackPressed
     * uses it to choose between closing the fragment and leaving the screen.
     */
    private Fragment mFragment;

    private TextView mActionBarTitle;

    private View mDeleteAll;
    private FeedbackConversationFragment mConversationFragment;
    private WebviewFragment mWebviewFragment;
    private FeedbackController mFeedbackController;
    private int mCurrentType = -1;

    private BadgeView mUnreadBadgeView;
    private View mUnreadImage;
    /**
     * Radius handed to the badge background in setupView.
     */
    private final int mUnreadBadgeRadius = 9;

    /**
     * A null account only shows a toast and starts nothing; otherwise the account travels as the
     * "account" extra that onCreate reads.
     */
    public static void start(Context launcher, Account account) {
        if(account == null){
            Utility.showToast(launcher, R.string.empty_account_tip);
        }else{
            Intent intent = new Intent(launcher, FeedbackActivity.class);
            intent.putExtra("account", account);
            launcher.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = getIntent().getParcelableExtra("account");
        // Without an account no controller can be built, so the screen finishes before any layout
        // is inflated.
        if(account == null) {
            Utility.showToast(this, R.string.empty_account_tip);
            finish();
            return;
        }
        // The controller must exist before initData, which passes it to a restored conversation
        // fragment.
        mFeedbackController = new FeedbackController(this, account);
        setContentView(R.layout.feedback);
        setupView();
        initData(savedInstanceState);
        // New replies from the feedback server are stored and raise the unread badge.
        FeedbackModel.checkMessagesAsync(this, new FeedbackModel.OnCheckMessageListener() {
            @Override
            public void onCheckResult(final boolean hasUnRead) {
                // The callback may arrive off the UI thread, so only the static flag is set here
                // and the badge change is posted with runOnUiThread. Keeping the flag static lets
                // later instances read it in setupView and hideFragment.
                FeedbackController.sHasUnreadFeedback = hasUnRead;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnreadBadgeView.setBadgeCount(hasUnRead ? 1 : 0);
                    }
                });
            }
        });
    }

    private void setupView() {
        // Runs first so that mDeleteAll and mActionBarTitle exist before initData or the show
        // methods touch them.
        initActionBar();
        // open entry
        mFeedbackEntry = findViewById(R.id.feedback_entry);
        mSuggest = findViewById(R.id.suggest);
        mUpdate = findViewById(R.id.update);
        mGuide = findViewById(R.id.guide);
        mBlog = findViewById(R.id.trends);
        mSupport = findViewById(R.id.support);
        mOfficalSite = findViewById(R.id.offical_site);
        mTermService = findViewById(R.id.terms_service);

        mUnreadImage = findViewById(R.id.unread_image);
        mUnreadBadgeView = new BadgeView(this);
        mUnreadBadgeView.setBackground(mUnreadBadgeRadius, getResources().getColor(R.color.actionbar_unread_badge_color));
        mUnreadBadgeView.setTextColor(getResources().getColor(R.color.actionbar_unread_badge_color));
        mUnreadBadgeView.setTargetView(mUnreadImage);
        // The badge only signals that something is unread; it shows 1 or 0, never a real count.
        if (FeedbackController.sHasUnreadFeedback) {
            mUnreadBadgeView.setBadgeCount(1);
        }else {
            mUnreadBadgeView.setBadgeCount(0);
        }

        mSuggest.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mGuide.setOnClickListener(this);
        mBlog.setOnClickListener(this);
        mSupport.setOnClickListener(this);
        mOfficalSite.setOnClickListener(this);
        mTermService.setOnClickListener(this);
    }

    private void initActionBar () {
        final ActionBar actionBar = getActionBar();
        // Without an action bar, mActionBarTitle and mDeleteAll stay null, which is why every
        // later use checks them.
        if (actionBar == null) {
            LogUtils.w(LogUtils.TAG,"FeedbackActivity get actionbar failed !");
            return;
        }
        RelativeLayout customActionBar = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.feedback_action_bar_layout, null);
        actionBar.setCustomView(customActionBar, new ActionBar.LayoutParams(
                                                     ActionBar.LayoutParams.MATCH_PARENT,
                                                     ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The title is looked up through the activity window, not inside customActionBar.
        mActionBarTitle = (TextView) findViewById(android.R.id.title);

        View home = customActionBar.findViewById(android.R.id.home);
        home.setOnClickListener(this);

        mDeleteAll = customActionBar.findViewById(R.id.delete_all);
        mDeleteAll.setOnClickListener(this);
    }

    private void initData(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.feedback_fragment);
        // A null result means a fresh start with the entry list visible; a restored fragment is
        // found here after recreation.
        if (fragment == null) {
            LogUtils.w(LogUtils.TAG,"FeedbackActivity find fragment by id feedback_fragment failed !");
            return;
        }

        mCurrentType = savedInstanceState.getInt(CURRENT_TYPE, -1);
        // With no saved type, mFragment stays unset and the entry list is left as it is.
        if (mCurrentType == -1) {
            LogUtils.w(LogUtils.TAG,"FeedbackActivity CURRENT_TYPE failed !");
            return;
        }

        // Restored fragments are wired the same way as new ones: the conversation fragment gets
        // the controller and shows delete-all, and the web fragment gets the URL for the saved
        // type.
        if (fragment instanceof FeedbackConversationFragment) {
            FeedbackConversationFragment conversationFragment = (FeedbackConversationFragment)fragment;
            conversationFragment.setFeedbackController(mFeedbackController);
            mFragment = conversationFragment;
            if (mDeleteAll != null) {
                mDeleteAll.setVisibility(View.VISIBLE);
            }
        }else if (fragment instanceof WebviewFragment) {
            WebviewFragment webviewFragment = (WebviewFragment)fragment;
            webviewFragment.setWebLocation(getUrlByType(mCurrentType));
            mFragment = webviewFragment;
            mWebviewFragment = webviewFragment;
        }
        mFeedbackEntry.setVisibility(View.GONE);
    }

    private void showConversation() {
        mCurrentType = CONVERSATION;
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(R.string.feedback_suggest);
        }
        if (mDeleteAll != null) {
            mDeleteAll.setVisibility(View.VISIBLE);
        }
        if (mConversationFragment == null) {
            mConversationFragment = new FeedbackConversationFragment();
        }
        mConversationFragment.setFeedbackController(mFeedbackController);
        showFragment(mConversationFragment);
    }

    private void showWebview(final int type) {
        // One WebviewFragment is reused for all four web entries; only its location and the title
        // change.
        mCurrentType = type;
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(getTitleByType(type));
        }
        if (mWebviewFragment == null) {
            mWebviewFragment = new WebviewFragment();
        }
        mWebviewFragment.setWebLocation(getUrlByType(type));
        showFragment(mWebviewFragment);
    }

    private String getUrlByType (int type) {
        String url;
        // Any other type falls back to the guide URL; for example CONVERSATION (0) gives
        // feedback_faq_url.
        switch (type) {
        case WEBVIEW_TYPE_GUIDE:
            url = getResources().getString(R.string.feedback_faq_url);
            break;
        case WEBVIEW_TYPE_BLOG:
            url = getResources().getString(R.string.feedback_bbs_url);
            break;
        case WEBVIEW_TYPE_OFFICAL:
            url = getResources().getString(R.string.official_site);
            break;
        case WEBVIEW_TYPE_TERMS:
            url = getResources().getString(R.string.service_terms);
            break;
        default:
            url = getResources().getString(R.string.feedback_faq_url);
            break;
        }
        return url;
    }

    private int getTitleByType (int type) {
        int title;
        // Falls back to the guide title, matching the URL fallback in getUrlByType.
        switch (type) {
        case WEBVIEW_TYPE_GUIDE:
            title = R.string.feedback_guide;
            break;
        case WEBVIEW_TYPE_BLOG:
            title = R.string.feedback_trends;
            break;
        case WEBVIEW_TYPE_OFFICAL:
            title = R.string.official_website;
            break;
        case WEBVIEW_TYPE_TERMS:
            title = R.string.the_terms_of_service;
            break;
         default:
            title = R.string.feedback_guide;
            break;
        }
        return title;
    }

    private void showFragment(Fragment fragment) {
        // Recorded first so onBackPressed and hideFragment know what to remove.
        mFragment = fragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fragment is added, not replaced, into the container, and the entry list is then
        // hidden.
        transaction.add(R.id.feedback_fragment, fragment, "");
        transaction.commit();
        mFeedbackEntry.setVisibility(View.GONE);
    }


    private void hideFragment() {
        // Returns every piece of state to the entry-list view: type -1, the about title,
        // delete-all hidden, the fragment removed and mFragment cleared.
        mCurrentType = -1;
        if (mActionBarTitle != null) {
           mActionBarTitle.setText(R.string.about_wps_mail);
        }
        if (mDeleteAll != null) {
            mDeleteAll.setVisibility(View.GONE);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(mFragment);
        transaction.commit();
        mFragment = null;
        mFeedbackEntry.setVisibility(View.VISIBLE);
        // The badge is attached to mUnreadImage only while the unread flag is set; otherwise it is
        // detached from any view.
        if (FeedbackController.sHasUnreadFeedback) {
            mUnreadBadgeView.setTargetView(mUnreadImage);
        } else {
            mUnreadBadgeView.setTargetView(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch records an analytics event before acting; update and support leave
        // mCurrentType and the shown fragment unchanged.
        switch (v.getId()) {
            // 返回键
            case android.R.id.home:
                // 统计
                KingsoftAgent.onEventHappened("WPSMAIL_F00");
                // Hides any open keyboard before going back, so it does not stay on screen over
                // the entry list.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                mFeedbackController.hideSoftKeyboard(this, mFeedbackEntry.getWindowToken());
                // Goes through onBackPressed, so an open fragment is closed before the activity
                // itself is left.
                onBackPressed();
                break;
            // 官方网站
            case R.id.offical_site:
                KingsoftAgent.onEventHappened("WPSMAIL_F06");
                showWebview(WEBVIEW_TYPE_OFFICAL);
                break;
            // 服务条款
            case R.id.terms_service:
                KingsoftAgent.onEventHappened("WPSMAIL_F07");
                showWebview(WEBVIEW_TYPE_TERMS);
                break;
            // 意见反馈
            case R.id.suggest:
                KingsoftAgent.onEventHappened("WPSMAIL_F01");
                showConversation();
                break;
            // 检查更新
            case R.id.update:
                KingsoftAgent.onEventHappened("WPSMAIL_F02");
                // Runs an upgrade check; no fragment is shown.
                new KingsoftUpgrade(this).check(false);
                break;
            // 使用指南
            case R.id.guide:
                KingsoftAgent.onEventHappened("WPSMAIL_F03");
                showWebview(WEBVIEW_TYPE_GUIDE);
                break;
            // 动态
            case R.id.trends:
                KingsoftAgent.onEventHappened("WPSMAIL_F04");
                showWebview(WEBVIEW_TYPE_BLOG);
                break;
            // 评论支持
            case R.id.support:
                KingsoftAgent.onEventHappened("WPSMAIL_F05");
                openMarket();
                break;
        }
    }

    private void openMarket(){
        final Uri marketUri = Uri.parse(PREFIX_OPEN_MARKET +
                getApplicationContext().getPackageName());
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // If no app can handle the market URI, startActivity throws ActivityNotFoundException; it
        // is caught so the tap simply does nothing.
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // No market app installed; ignore.
        }
    }
    @Override
    public void onBackPressed() {
        // The first back closes an open fragment; the next one leaves the activity.
        if (mFragment != null) {
            hideFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Inside the web fragment, back first walks the page history. Only when the page cannot go
        // back does the key fall through to onBackPressed and hideFragment.
        if ((mFragment instanceof WebviewFragment)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && mWebviewFragment.canGoBack()) {
            mWebviewFragment.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        KingsoftAgent.onEventHappened("WPSMAIL_F10");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so it sits in the same bundle that initData reads on recreation.
        outState.putInt(CURRENT_TYPE, mCurrentType);
    }

    @Override
    protected void onPause() {
        // Paired with the event in onResume to mark when the screen leaves the foreground.
        KingsoftAgent.onEventHappened("WPSMAIL_F11");
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are passed to super only; no views are rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is null when onCreate finished early for lack of an account.
        if (mFeedbackController != null) {
            mFeedbackController.dispose();
        }
    }
}
