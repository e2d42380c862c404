/*
 * Shows a list of chat-style message rows with a quick-reply bottom bar and links the list, that
 * bar and a ChatViewController. onCreate builds the controller and onCreateView shows a loading
 * spinner. renderView, part of the controller callback interface, then builds the adapter, picks
 * the first row to show, registers the listeners and a broadcast receiver, and sets chatViewReady.
 * That flag, together with mKeyboardVisible (kept by a global layout listener), decides how
 * edit-box touches, fill-area touches, the more button and back presses behave, and what
 * onDestroyView tears down. The receiver refreshes the list or pushes loaded inline images into
 * message WebViews through JavaScript.
 */
package com.velberia.mail.chat.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.chat.cache.ChatCacheItem;
import com.velberia.mail.chat.callback.ChatAdapterCallback;
import com.velberia.mail.chat.callback.ChatControllerCallback;
import com.velberia.mail.chat.controller.ChatControllerUtils;
import com.velberia.mail.chat.controller.ChatViewController;
import com.velberia.mail.chat.model.DelayedTaskManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.QuickReplyEditText;
import com.velberia.mail.ui.controller.QuickReplyBottomBarController;
import com.velberia.mail.ui.view.QuickReplyBottomBar;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

public class ChatViewFragment extends Fragment implements ChatControllerCallback,
        ChatAdapterCallback {
    /**
     * Tags for where the more-options bar was last opened from: onViewLongClick stores the
     * long-click tag and the more-button listener stores the menu-button tag in mActionBarFrom.
     */
    private final int actionBarFromLongClick = 1;
    private final int actionBarFromMenuBtn = 2;
    private int mActionBarFrom = actionBarFromMenuBtn;
    private ActivityController mActivityController;
    private ListView mListView;
    private ProgressBar mLoadingView;
    private View mRootView;
    private View mFooterView;
    private ChatFillView mFillLayout;
    private Context mContext;
    /**
     * Plain flag that is read and written only through isViewMessage and setViewMessage.
     */
    private boolean viewMessage = false;

    private ChatViewController mViewController;
    private UpdateChatViewReceiver updateReceiver;

    /**
     * Handler bound to the looper of the thread that constructs the fragment; renderView, loadUrl
     * and the edit-box touch listener post their UI work through it, and getHandler and
     * updateMoreOptions pass it on.
     */
    private Handler mHandler = new Handler();
    /**
     * Last state reported by the list scroll listener; isScrolling treats any state other than
     * idle as scrolling.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Set when smoothScrollToPosition arms its delayed message; SmoothScrollHandler checks it
     * together with mListViewScrollStateChanged.
     */
    private boolean mListViewSmoothScroll;
    /**
     * Whether the selected row's folder supports MOVE_TO; computed in updateMoreOptions and read
     * by the option-click listener.
     */
    private boolean mEnableMoveTo;
    /**
     * Set by the scroll listener when the scroll state changes during a requested smooth scroll
     * while the more-options panel is open.
     */
    private boolean mListViewScrollStateChanged;

    private QuickReplyBottomBarController mBottomController;
    /**
     * Distance in pixels that a drag must exceed before the list touch listener treats it as a
     * move.
     */
    private int mTouchSlop;
    /**
     * Y coordinate where the current drag started; 0 means no start has been recorded yet.
     */
    private int mLastMotionY;
    private SmoothScrollHandler mSmoothScrollHandler;
    private ChatViewAdapter mAdapter;
    /**
     * True only after renderView's posted runnable has run, and false again after onDestroyView.
     */
    private boolean chatViewReady = false;

    /**
     * Written only by the global layout listener, from the gap between the screen and the visible
     * window frame.
     */
    private boolean mKeyboardVisible;

    /**
     * Receives the WHAT_LISTVIEW_SMOOTH_SCROLL message that smoothScrollToPosition sends after a
     * delay, and checks both scroll flags.
     */
    private class SmoothScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ChatViewUtils.WHAT_LISTVIEW_SMOOTH_SCROLL:
                    if (mListViewSmoothScroll && !mListViewScrollStateChanged) {
                    }
                    break;
            }
        }
    }

    /**
     * The framework needs a public no-argument constructor to recreate fragments; newInstance is
     * the factory that also supplies the controller.
     */
    public ChatViewFragment() {
    }

    /**
     * The ActivityController goes into a field and not the arguments bundle, so only instances
     * built here have it set.
     */
    public static ChatViewFragment newInstance(Bundle args, ActivityController controller) {
        ChatViewFragment fragment = new ChatViewFragment();
        fragment.setArguments(args);
        fragment.mActivityController = controller;
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is the hosting activity; the global layout listener later casts it back to
        // Activity.
        mContext = getActivity();
        mViewController = new ChatViewController(this, mActivityController);
        // The controller's onCreate runs only on a fresh creation and is skipped when state is
        // being restored.
        if (savedInstanceState == null) {
            mViewController.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        mRootView = inflater.inflate(R.layout.chat_view_layout, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        mLoadingView = (ProgressBar) mRootView.findViewById(R.id.load_chat_email);
        // The spinner stays visible and the list stays hidden until renderView swaps them.
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mFillLayout = (ChatFillView) mRootView.findViewById(R.id.chat_view_fill);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // Inflated with no parent and added as the list footer, so it scrolls below the last
        // message row.
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.chat_list_footer, null);
        mListView.addFooterView(mFooterView);
        mSmoothScrollHandler = new SmoothScrollHandler();

        // Runs before the controller's onCreateView so that getBottomController already returns
        // the bar's controller during the controller's view setup.
        initQuickReplyBar();
        mViewController.onCreateView(inflater, container, b);
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        mViewController.onStart();
    }

    @Override
    public void onPause() {
        KingsoftAgent.onEventHappened("WPSMAIL_C6C");
        super.onPause();
        mViewController.onPause();
        // The cursor loader is dropped on every pause; onResume re-notifies the adapter through
        // initCursorLoader.
        mViewController.destroyCursorLoader();
    }

    @Override
    public void onResume() {
        KingsoftAgent.onEventHappened("WPSMAIL_C6B");
        super.onResume();
        // On the first resume the adapter does not exist yet, because renderView has not run, so
        // initCursorLoader only logs a warning.
        initCursorLoader();
        mViewController.onResume();
    }

    /**
     * Teardown order: hide the keyboard, stop the controller thread, and hide the list. It then
     * removes the receiver and layout listener only if renderView added them, clears the cache
     * before notifying the adapter so the list sees empty data, and resets the adapter's finished
     * flag.
     */
    @Override
    public void onDestroyView() {
        if (mBottomController != null) {
            mBottomController.hideSoftKeyBoard();
        }

        if (mViewController != null) {
            mViewController.stopThread();
        }

        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, and renderView registers both the receiver and the layout listener only once
        // its runnable has run.
        if (chatViewReady) {
            if (updateReceiver != null) {
                mContext.unregisterReceiver(updateReceiver);
            }

            if (mRootView != null) {
                View chatLayout = mRootView.findViewById(R.id.chat_view_layout);
                if (chatLayout != null) {
                    chatLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                            mOnGlobalLayoutListener);
                }
            }

            chatViewReady = false;
        }

        if (mViewController != null) {
            mViewController.clearCache();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mViewController.onDestroyView();
        }

        if (mAdapter != null) {
            mAdapter.setChatListFinished(false);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // onDestroy follows onDestroyView, and the field still holds the list, so its first
        // visible row is saved as the last-read index that renderView falls back to next time.
        if (mListView != null) {
            mViewController.setLastReadIndex(mListView.getFirstVisiblePosition());
        }
        mViewController.onDestroy();

        if (mBottomController != null) {
            // The text watcher added in initQuickReplyBar is removed here, at the end of the
            // fragment's life, and not when the view is destroyed.
            mBottomController.removeTextChangedListener(mTextWatcher);
        }

        super.onDestroy();
    }

    /**
     * Connects the bar's controller to this fragment's touch, size, text and more-button
     * listeners; the send button starts disabled until the text watcher sees non-empty text.
     */
    private void initQuickReplyBar() {
        QuickReplyBottomBar mQRBar = (QuickReplyBottomBar) mRootView
                .findViewById(R.id.quick_reply_bar);
        mBottomController = mQRBar.getController();
        mBottomController.setEditOnTouch(mEditTextTouchListener);
        mBottomController.setEditOnSizeChange(mOnEditTextSizeChangedListenr);
        mBottomController.addTextChangedListener(mTextWatcher);
        mBottomController.setMoreBtnListenerForChat(mMoreBtnListener);
        mBottomController.setSendButtonEnable(false);
    }

    @Override
    public void renderView() {
        // Posted to mHandler so that the adapter and views are changed on the handler's thread,
        // whichever thread calls renderView.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter = new ChatViewAdapter(mContext, mViewController.getChatCache(),
                        ChatViewFragment.this);
                mListView.setAdapter(mAdapter);

                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                // First row shown: the unread row if the controller reports one (anything above
                // -1). Otherwise the last row when opened from the main list, so a cache of 5
                // selects row 4. Otherwise the saved last-read index.
                if (mViewController.getUnreadPosition() > -1) {
                    mListView.setSelection(mViewController.getUnreadPosition());
                } else if (mViewController.isFromMainList()) {
                    mListView.setSelection(mViewController.getChatCache().size() - 1);
                } else {
                    mListView.setSelection(mViewController.getLastReadIndex());
                }
                mListView.setSelector(R.color.transparent_color);
                // The hint comes from the last row by mAdapter's own count, which does not include
                // the list footer.
                ChatCacheItem cacheItem = mViewController.getRow(mAdapter.getCount() - 1);
                updateReplyInputBoxHint(cacheItem, mContext);
                // Listeners and the receiver are registered before chatViewReady is set, because
                // onDestroyView uses that flag to decide whether to remove them.
                registListener();
                registerUpdateReceiver();
                chatViewReady = true;
            }
        });
    }

    /**
     * The global layout listener added here is what keeps mKeyboardVisible up to date.
     */
    private void registListener() {
        mListView.setOnScrollListener(mListViewScrollListener);
        mListView.setOnTouchListener(mListViewOnTouchListener);
        mFillLayout.setOnTouchListener(mFillTouchListener);
        mRootView.findViewById(R.id.chat_view_layout).getViewTreeObserver()
                .addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velberia.emailcommon.attachment.inlineLoad");
        filter.addAction("com.android.email.action.UPDATE_CHAT_VIEW");

        updateReceiver = new UpdateChatViewReceiver();
        // From Android 13 (TIRAMISU) a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    public ListView getListView() {
        // Looks the list up again if the field is still null; this needs mRootView, so it only
        // works after onCreateView.
        if (mListView == null) {
            mListView = (ListView) mRootView.findViewById(R.id.listview);
        }
        return mListView;
    }

    /**
     * Priority: with the keyboard up, hide it and clear the quick-reply index to -1; otherwise
     * close an open more-options panel; both return true. If neither applies and the view is
     * ready, the unread-folder items are marked read and false is returned, so normal back
     * handling continues.
     */
    public boolean handleBackPress() {
        boolean consumed = false;
        if (mKeyboardVisible) {
            if (mBottomController != null) {
                mBottomController.hideSoftKeyBoard();
            }

            if (mViewController != null) {
                mViewController.setQuickReplyIndex(-1);
            }
            consumed = true;

        } else if (mBottomController != null && mBottomController.isMoreOpVisiable()) {
            mBottomController.hideMoreOp();
            consumed = true;

        } else if (chatViewReady && mViewController != null) {
            mViewController.setItemsAsReadInUnreadFolder();
        }

        return consumed;

    }

    public Account getAccount() {

        return mViewController.getAccount();

    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public ChatViewController getChatController() {
        return mViewController;
    }

    @Override
    public void onViewClick(int position) {
        mViewController.onViewClick(position);
    }

    /**
     * Makes the long-pressed row the quick-reply target, updates the hint, and replaces the
     * keyboard with the more-options panel. After 300 ms it scrolls to the row if the row lies
     * below the one shown in the first child.
     */
    @Override
    public void onViewLongClick(View v, final int position) {
        mActionBarFrom = actionBarFromLongClick;
        mViewController.setQuickReplyIndex(position);
        ChatCacheItem cacheItem = mViewController.getRow(position);
        updateReplyInputBoxHint(cacheItem, mContext);
        mBottomController.hideSoftKeyBoard();
        mBottomController.showMoreOp();
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int first = mListView.getPositionForView(mListView.getChildAt(0));
                if (position > first) {
                    smoothScrollToPosition(position, true);
                }
            }
        }, 300);
    }

    @Override
    public boolean isScrolling() {
        return mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @SuppressWarnings("unused")
    private void showFillLayout(int height, boolean keyboard) {
    }

    @SuppressWarnings("unused")
    private void hideFillLayout(boolean keyboard) {
    }

    @SuppressWarnings("unused")
    private void hideFillLayout() {
    }

    /**
     * Despite its name it only re-notifies the adapter, and returns early until renderView has
     * created it.
     */
    private void initCursorLoader() {
        if (mAdapter == null) {
            LogUtils.w(LogUtils.TAG, "ChatMsgViewAdapter is not ready");
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Escapes a value for use inside a single-quoted JavaScript string literal. */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslash added before a quote is not doubled
        // again: a'b\c becomes a\'b\\c. A null input stays null.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Runs the page's updateSrc function with the escaped content id and URI in the given WebView,
     * posted on mHandler.
     */
    private void loadUrl(final String contentId, final String contentUri,
            final WebView mWebView) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Utility.loadJs(mWebView,
                        "javascript:updateSrc('" + escapeJsString(contentId) + "','"
                                + escapeJsString(contentUri) + "')", null);
                mViewController.getInlineMap().remove(contentId);
            }
        });
    }

    @Override
    public void smoothScrollToPosition(final int position, boolean smoothScrollMeassage) {
        // -1 is the value the quick-reply index holds when no row is chosen, so nothing scrolls.
        if (position == -1) {
            return;
        }
        int lastIndex = mListView.getChildCount() - 1;
        if (mListView == null || mListView.getChildAt(lastIndex) == null) {
            return;
        }
        // Adapter position of the last visible child. If the target is 3 or more rows beyond it,
        // the list first jumps to 3 rows short of the target so the smooth scroll is short: last
        // 10 and target 20 selects 17. If the target is 3 or more rows above it and more than 1
        // row past the first visible, the list jumps to target+3: first 0, last 10 and target 2
        // selects 5.
        int pos = mListView.getPositionForView(mListView.getChildAt(lastIndex));
        int firstPos = mListView.getFirstVisiblePosition();
        if (position - pos >= 3) {
            mListView.setSelection(position - 3);
        } else if (pos - position >= 3) {
            if (position - firstPos > 1) {
                mListView.setSelection(position + 3);
            }
        }
        // When asked, it records that a smooth scroll was requested and sends the check message
        // after ChatViewUtils.DELAY_TIME_FOR_SCROLL_MESSAGE.
        if (smoothScrollMeassage) {
            mListViewSmoothScroll = true;
            mSmoothScrollHandler.sendMessageDelayed(mSmoothScrollHandler.obtainMessage(
                    ChatViewUtils.WHAT_LISTVIEW_SMOOTH_SCROLL), ChatViewUtils.DELAY_TIME_FOR_SCROLL_MESSAGE);
        }
        mListView.smoothScrollToPosition(position);

    }

    @Override
    public QuickReplyBottomBarController getBottomController() {
        return mBottomController;
    }

    public ChatViewAdapter getChatAdapter() {
        return mAdapter;
    }

    public void enableLongClick(boolean enable) {
        if (mAdapter != null) {
            mAdapter.enableLongClick(enable);
        }
    }

    /**
     * Receives both actions registered in registerUpdateReceiver. An update refreshes the list,
     * backs out of the screen when no rows remain, or jumps to the last row when the new_email
     * extra is true.
     */
    class UpdateChatViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.email.action.UPDATE_CHAT_VIEW")) {
                mAdapter.notifyDataSetChanged();
                boolean showNew = intent.getBooleanExtra("new_email", false);
                if (mAdapter.getCount() == 0) {
                    mActivityController.onBackPressed();
                } else if (showNew) {
                    mListView.setSelection(mAdapter.getCount() - 1);
                }

            } else if (intent.getAction().equals("com.velberia.emailcommon.attachment.inlineLoad")) {
                // messageKey arrives as a string; a missing or non-numeric value makes
                // Long.parseLong throw. The image is loaded only if the controller holds a WebView
                // for that message id.
                final long messageId = Long.parseLong(intent.getStringExtra("messageKey"));
                if (intent.getAction().equals("com.velberia.emailcommon.attachment.inlineLoad")
                        && mViewController.getInlineMap().containsKey(messageId)) {
                    loadUrl(intent.getStringExtra("contentId"),
                            intent.getStringExtra("contentUri"),
                            mViewController.getInlineMap().get(messageId));

                }
            }
        }

    }

    public boolean isViewMessage() {
        return viewMessage;
    }

    public void setViewMessage(boolean viewMessage) {
        this.viewMessage = viewMessage;
    }

    /**
     * Acts only while the fill layout is shown and the keyboard is up, and always returns false.
     */
    private QuickReplyEditText.OnEditTextSizeChangedListener mOnEditTextSizeChangedListenr = new QuickReplyEditText.OnEditTextSizeChangedListener() {
        @Override
        public boolean onSizeChanged(int w, int h, int oldw, int oldh) {
            if (mFillLayout == null || !mFillLayout.isShown() || !mKeyboardVisible) {
                return false;
            }

            // Posted to the list so it runs after the pending layout. The fill layout's bottom
            // margin is set to the bar's current height so the fill area ends at the top of the
            // bar. When the edit box is back at its one-line minimum height, the list is moved by
            // 1 pixel over 1 ms.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    int quickReplyBarHeight = mBottomController.getBottomBarHeight();

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.bottomMargin = quickReplyBarHeight;
                    mFillLayout.setLayoutParams(layoutParams);

                    int minHeight = mContext.getResources().getDimensionPixelSize(
                            R.dimen.quick_reply_input_height);
                    if (h == minHeight) {
                        mListView.smoothScrollBy(-1, 1);
                    }

                }
            });

            return false;
        }
    };

    /**
     * Pauses the controller's delayed tasks during a fling and resumes them in both the idle and
     * touch-scroll states.
     */
    private AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;

            DelayedTaskManager taskManager = mViewController.getDelayedTaskManager();
            if (taskManager != null) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    taskManager.pause();
                } else {
                    taskManager.resume();
                }
            }
            if (mListViewSmoothScroll && mBottomController.isMoreOpVisiable()) {
                mListViewScrollStateChanged = true;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mViewController.getQuickReplyIndex();
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    };

    /**
     * The first MOVE records the start Y, and a drag past the slop while the fill layout is shown
     * opens the more-options panel: slop 16, start 200 and now 230 gives 30 > 16. UP and CANCEL
     * reset the start, and false lets the list keep scrolling.
     */
    private View.OnTouchListener mListViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (mLastMotionY == 0) {
                        mLastMotionY = (int) event.getY();
                    }
                    int deltaY = (int) (event.getY() - mLastMotionY);
                    if (Math.abs(deltaY) > mTouchSlop) {
                        if (mFillLayout == null || !mFillLayout.isShown()) {
                            break;
                        }

                        mBottomController.showMoreOp();
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mLastMotionY = 0;
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    /**
     * While the more panel or keyboard is open, a touch inside the fill view (screen width by
     * measured height, in the view's own coordinates) closes both and is consumed; any other touch
     * is passed on.
     */
    private View.OnTouchListener mFillTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            if (mBottomController.isMoreOpVisiable() || mKeyboardVisible) {
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int fillViewHeight = v.getMeasuredHeight();
                Rect rt = new Rect(0, 0, screenWidth, fillViewHeight);
                if (rt.contains((int) event.getX(), (int) event.getY())) {
                    mBottomController.hideMoreOp();
                    if (mKeyboardVisible) {
                        mBottomController.hideSoftKeyBoard();
                    }
                    result = true;
                }
            }

            return result;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button is enabled exactly when the field holds at least one character.
            mBottomController.setSendButtonEnable(!TextUtils.isEmpty(s));
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        };

        @Override
        public void afterTextChanged(Editable s) {

        };
    };

    /**
     * When the panel is being opened on a ready view, it records the menu-button source and after
     * 300 ms scrolls to the quick-reply row; an index of -1 scrolls nothing.
     */
    private QuickReplyBottomBar.IMoreBtnListener mMoreBtnListener = new QuickReplyBottomBar.IMoreBtnListener() {
        @Override
        public void onClick(boolean visibility) {
            if (chatViewReady && visibility) {
                mActionBarFrom = actionBarFromMenuBtn;
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        smoothScrollToPosition(mViewController.getQuickReplyIndex(), true);

                    }
                }, 300);
            }
        }
    };

    public void showQuickReplyBottomBar() {
        mBottomController.showQuickReplyBottomBar();
    }

    public void hideQuickReplyBottomBar() {
        mBottomController.hideQuickReplyBottomBar();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, and does nothing before
     * the root view exists.
     */
    public void setRightDividerVisibile(int visibile) {
        if (mRootView != null) {
            View divider = mRootView.findViewById(R.id.chat_right_divider);
            if (divider != null) {
                divider.setVisibility(visibile);
            }
        }
    }

    /**
     * A null row leaves the current hint unchanged.
     */
    public void updateReplyInputBoxHint(ChatCacheItem cacheItem, Context context) {
        if (cacheItem != null) {
            CharSequence text = ChatViewUtils.getReplyHintStringBuilder(cacheItem, context);
            mBottomController.setEditHint(text.toString());
        }
    }

    private View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Swallow touches until the chat list is ready
            if (!chatViewReady) {
                return true;
            }
            // With the keyboard already up, false lets the edit box handle the touch normally.
            if (mKeyboardVisible) {
                return false;
            }

            // Focuses the edit box and asks for the keyboard. Only if the request is accepted is
            // the more panel closed, on the next handler turn. After 300 ms the hint is refreshed
            // and the quick-reply row is scrolled into view, and false still passes the touch to
            // the edit box.
            mBottomController.requestEditFocus();
            mBottomController.setEditFocusable(true);
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean openStatus = imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            if (openStatus) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mBottomController.hideMoreOp();
                    }
                });
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int position = mViewController.getQuickReplyIndex();
                    ChatCacheItem cacheItem = mViewController.getRow(position);
                    updateReplyInputBoxHint(cacheItem, mContext);
                    smoothScrollToPosition(position, true);
                }
            }, 300);

            return false;
        }
    };

    @Override
    public ChatViewController getController() {
        return mViewController;
    }

    /**
     * Resolves the row's conversation and stops with nothing changed if there is none. Otherwise
     * it sets it as selected, works out move-to support from the row's folder, builds the options,
     * and refreshes the star, unread and move-to entries; the unread entry gets the message's read
     * flag.
     */
    @Override
    public void updateMoreOptions(ChatCacheItem cacheItem) {
        Conversation conv = null;
        conv = ChatControllerUtils.getViewConversation(mContext, cacheItem);
        if (conv == null) {
            return;
        }
        mViewController.setSelectedConversation(conv);
        Folder selectedFolder = cacheItem.getFolder(mContext);
        mEnableMoveTo = selectedFolder != null
                && selectedFolder.supportsCapability(UIProvider.FolderCapabilities.MOVE_TO);
        mBottomController.initMoreOption(mViewController.getAccount(), cacheItem.getMessage(),
                conv, selectedFolder, mViewController, getActivity(), mHandler);
        mBottomController.refreshBottomBarAdapter(BottomBarAdapter.STAR, conv.starred);
        mBottomController.refreshBottomBarAdapter(BottomBarAdapter.UNREAD, cacheItem.getMessage().read);
        mBottomController.refreshBottomBarAdapter(BottomBarAdapter.MOVE_TO, mEnableMoveTo);
        mBottomController.setOnOptionItemClickLisener(new QuickReplyBottomBar.OnOptionItemClickLisener() {
            @Override
            public void onItemClick(int position) {
                // Any option closes the panel except move-to when the folder cannot move, which
                // leaves the panel open.
                if (position != BottomBarAdapter.MOVE_TO || mEnableMoveTo) {
                    mBottomController.hideMoreOp();
                }
            }
        });
    }
    /**
     * bottomGap is the height the visible window frame does not reach: a 1920 screen with a frame
     * at top 60 and height 1100 gives 760. A gap above ChatViewUtils.MIN_SOFT_KEYBOARD_THRESHOLD
     * marks the keyboard visible. When the gap drops back, a visible flag is cleared and the
     * adapter refreshed.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            int bottomGap = screenHeight - r.top - r.height();
            if (bottomGap > ChatViewUtils.MIN_SOFT_KEYBOARD_THRESHOLD) {
                mKeyboardVisible = true;

            } else if (mKeyboardVisible) {
                mKeyboardVisible = false;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }

        }
    };
}
