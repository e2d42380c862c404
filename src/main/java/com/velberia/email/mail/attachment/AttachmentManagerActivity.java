/*
 * Shows the attachments of mail accounts as a list and lets the user open, download, cancel,
 * search, sort, select, delete, forward and share them. The activity owns the views and menus,
 * while an AttachmentManagerController, built around an AttachmentManagerModel, holds the filter,
 * account, sort order, selection and mode. Loader results come back through onDataChanged, and UI
 * commands travel as messages through an AttachmentHandler that is shared with the controller.
 * There are two action modes: a search mode whose bar sits in the close-button slot of the action
 * bar, and a multi-choice mode whose start and end swap the bottom button panel. A search query
 * starts an intent for this same activity with searchFilter and searchCriteria extras, which
 * onCreate or onNewIntent read back into the controller before the list reloads.
 */
package com.velberia.email.mail.attachment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.activity.setup.SettingsRadioDialog;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.FeedbackEnabledActivity;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.widget.ActionBarSpinner;

/**
 * Keeps two independent action modes, mSearchActionMode for the search bar and mActionMode for
 * multi-choice, and uses mIsFromSearchToMultiChoice to reopen search when a multi-choice mode that
 * was entered from search ends. The current mode constant (normal, multi-choice, select-all,
 * select-clear) lives in the controller and is read on every list click.
 */
@SuppressLint("ValidFragment")
public class AttachmentManagerActivity extends BaseActivity implements
        FeedbackEnabledActivity, ActionBarSpinner.OnGrayLayerVisibleListener {
    private static final String TAG = "AttachmentManager";

    /**
     * Set to this activity in onCreate and used to inflate views, build dialogs and show toasts.
     */
    private Context mContext;
    private AttachmentManagerController mController;
    private AttachmentManagerModel mModel;
    private FlingListView mListview;
    /**
     * Count label built by customizeActionModeCloseButton; while it is null, updateCABTitles
     * writes the count into the action mode title instead.
     */
    private TextView mTitle;
    private AttachmentManagerAdapter mAdapter;
    /**
     * Created on the main thread in onCreate and passed to the controller, so commands from this
     * class and from the controller are handled one at a time on the main looper.
     */
    private AttachmentHandler mHandler;
    private ActionBar mActionBar;
    private LinearLayout mBottomBtnPanel;
    /**
     * Dim cover over the list while the search bar is open. It is shown while the search text is
     * empty and hidden once text is typed. It is also hidden when search ends, unless multi-choice
     * is taking over.
     */
    private FrameLayout mCoverLayout;
    private AttachmentSearchBar mSearchBar;
    /** the ActionMode only for searching */
    private ActionMode mSearchActionMode;
    /**
     * Multi-choice action mode. It is assigned in onCreateActionMode and again from the return
     * value of startActionMode, and the bottom buttons use it to finish the mode.
     */
    private ActionMode mActionMode;
    /**
     * Registered in onResume and unregistered in onPause, so it listens for connectivity changes
     * only while the activity is in the foreground.
     */
    private AttachmentUtils.NetWorkBroadcastReceiver mNetWorkBroadcastReceiver = new AttachmentUtils.NetWorkBroadcastReceiver();
    private RelativeLayout mActionBarView;
    private TextView mEmptyView;
    private ProgressBar mLoadingIndicator;
    private ImageView mNoAttachment;
    /**
     * Set as the list's empty view, so it appears whenever the adapter holds no rows, including
     * before the first cursor arrives.
     */
    private LinearLayout mEmptyGroup;
    /** From search to multi choice, cannot finish the search data collection, if true */
    private boolean mIsFromSearchToMultiChoice = false;
    /**
     * Shown and hidden with an animation through onGrayLayerVisible, which the action bar spinner
     * listener calls.
     */
    private View mGrayLayer;
    /**
     * Select-all checkbox inside the multi-choice custom view. It is null until initActionMode
     * runs, and updateCABTitles dereferences it, so titles may only be updated after that.
     */
    private CheckBox mSelectButton;
    private TextView mSelecttv;
    /**
     * Account filter for the list. Null means no single account is chosen, which is what the
     * spinner sets when the virtual all-accounts entry is picked. query also sends it as
     * searchCriteria.
     */
    private String mEmailAddress;
    /**
     * Kept after the first search so that onDestroyActionMode of multi-choice can restart the same
     * search mode.
     */
    private ActionMode.Callback mSearchAttModeCallback = null;
    /**
     * Order matters here. The controller is created and initialised before the model is linked to
     * it. The intent extras reach the controller before customizeActionbar reads mEmailAddress.
     * The handler exists before the controller and the first loader message use it. The adapter
     * starts with a null cursor and is filled later through onDataChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mModel = new AttachmentManagerModel(this);
        mController = new AttachmentManagerController(this, mModel);
        mController.onCreate(savedInstanceState);
        mModel.setController(this, mController);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Missing keys yield null, so the controller receives null filter, sender or
                // conversation values when the caller set only some of them.
                String senderEmail = extras.getString("senderAddress");
                String searchFilter = extras.getString("searchFilter");
                String conversationId = extras.getString("conversationId");
                mController.setFilter(searchFilter);
                mController.setSenderAddress(senderEmail);
                mController.setConversationId(conversationId);
            }
            // A searchCriteria extra wins even when its value is null, which keeps the
            // all-accounts view. Only when the key is absent is the last viewed account used, and
            // a virtual last viewed account also leaves the address null.
            if (intent.hasExtra("searchCriteria")) {
                mEmailAddress = intent.getStringExtra("searchCriteria");
            } else {
                if (mEmailAddress == null) {
                    Account account = AttachmentUtils.getLastViewedAccount();
                    if (account != null && !account.isVirtualAccount()) {
                        mEmailAddress = account.getEmailAddress();
                    }
                }
            }
            mController.setAccountEmailAddress(mEmailAddress);
        }
        // Records a statistics event for opening the screen.
        KingsoftAgent.onEventHappened("WPSMAIL_A00");
        // May be null depending on the theme; customizeActionbar does nothing in that case.
        mActionBar = this.getActionBar();
        setContentView(R.layout.att_mgr_activity_layout);
        customizeActionbar();
        mHandler = new AttachmentHandler();
        mController.setHandler(mHandler);
        // The null cursor leaves the list empty until onDataChanged swaps in the attachment
        // cursor.
        mAdapter = new AttachmentManagerAdapter(this, R.layout.att_mgr_group_layout, null,
                AttachmentContants.ATT_FROM_COLUMNS, AttachmentContants.ATT_TO_VIEWS, 0);
        mAdapter.setController(mController);
        mListview = (FlingListView)findViewById(R.id.att_mgr_activity_listview);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(mItemClickListener);
        // The list and the controller are linked both ways: the list is bound to the controller,
        // and the controller receives the list.
        mListview.bind(mController);
        mController.setListView(mListview);
        mListview.setOnItemLongClickListener(mItemLongClickListener);
        mListview.setClickable(true);
        mEmptyGroup = (LinearLayout)findViewById(R.id.empty_view_group);
        mListview.setEmptyView(mEmptyGroup);
        mEmptyView = (TextView)findViewById(R.id.att_mgr_empty_view);
        mLoadingIndicator = (ProgressBar)findViewById(R.id.att_mgr_loading);
        mNoAttachment = (ImageView)findViewById(R.id.att_mgr_no_attachment);
        // init loader for the mailbox loader
        mHandler.obtainMessage(AttachmentContants.CMD_INIT_LOADER, AttachmentContants.MAILBOX_LOADER_ID, 0).sendToTarget();
        // These lookups come after the posted CMD_INIT_LOADER but are still ready in time, because
        // the message is handled only after onCreate returns to the main looper.
        mBottomBtnPanel = (LinearLayout)findViewById(R.id.att_mgr_btn_panel);
        mGrayLayer = findViewById(R.id.attachment_gray_layer);
        mCoverLayout = (FrameLayout)findViewById(R.id.dim_bg_layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike onCreate, the address is replaced only when extras exist. Without extras the
        // previous account is kept, and the last viewed account is used only if it is still null
        // and no searchCriteria extra was given.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String searchFilter = extras.getString("searchFilter");
                // getStringExtra returns null when the key is absent, so extras without
                // searchCriteria clear the previous address and fall through to the last viewed
                // account check below.
                mEmailAddress = intent.getStringExtra("searchCriteria");
                mController.setFilter(searchFilter);
                mController.setSenderAddress(extras.getString("senderAddress"));
                mController.setConversationId(extras.getString("conversationId"));
            }
            // Worked case: query("pdf") with no account chosen sends searchCriteria as null.
            // hasExtra is still true, so the address stays null and the search covers all
            // accounts.
            if (mEmailAddress == null && !intent.hasExtra("searchCriteria")) {
                Account account = AttachmentUtils.getLastViewedAccount();
                if (account != null && !account.isVirtualAccount()) {
                    mEmailAddress = account.getEmailAddress();
                }
            }
            mController.setAccountEmailAddress(mEmailAddress);
            // restart loader for the mailbox loader
            mHandler.obtainMessage(AttachmentContants.CMD_RESTART_LOADER, AttachmentContants.MAILBOX_LOADER_ID, 0).sendToTarget();
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Fills the multi-choice action mode with its custom view, hides that view's own back button,
     * and wires both the select-all checkbox and its label to the same toggle. It does nothing
     * while mActionMode is null; enterCAB calls it from onCreateActionMode after mActionMode has
     * been stored.
     */
    @SuppressLint("InflateParams")
    private void initActionMode() {
        if(mActionMode != null) {
            View customView = LayoutInflater.from(mContext).inflate(R.layout.actionmode_view, null);
            // Inflating with a null root gives the view no layout params, so the usual path builds
            // new MATCH_PARENT params here.
            ViewGroup.LayoutParams layoutParams = customView.getLayoutParams();
            if(layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            customView.setLayoutParams(layoutParams);
            mActionMode.setCustomView(customView);
            // the back of this screen's mode is the close button's (customizeActionModeCloseButton)
            customView.findViewById(R.id.back).setVisibility(View.GONE);
            mSelectButton = (CheckBox) customView.findViewById(R.id.select_btn);
            mSelecttv = (TextView) customView.findViewById(R.id.select_tv);
            if (mSelectButton != null) {
                mSelectButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After the controller updates the selection, the list redraws its
                        // checkboxes and the count and select-all label refresh. The bottom
                        // buttons are enabled only while at least one item stays checked.
                        mController.onActionBarChecked();
                        mAdapter.notifyDataSetChanged();
                        updateCABTitles();
                        enableBottomBtn(mController.getCheckedItemSize() != 0);
                    }
                });
            }

            if (mSelecttv != null) {
                // Runs the same steps as the checkbox, so tapping the label acts exactly like
                // tapping the box.
                mSelecttv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mController.onActionBarChecked();
                        mAdapter.notifyDataSetChanged();
                        updateCABTitles();
                        enableBottomBtn(mController.getCheckedItemSize() != 0);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the platform's action mode close button, looked up by its resource name, into a
     * back arrow and a selected-count label; tapping either one finishes the multi-choice mode. If
     * the platform has no such view, the default close button stays. It is called from enterCAB
     * and again right after startActionMode returns. Each call removes the old children first, so
     * the button ends up with one arrow and one label, and mTitle points at the newest label.
     */
    @SuppressWarnings("deprecation")
    private void customizeActionModeCloseButton() {
        int buttonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View v = findViewById(buttonId);
        if (v != null) {
            LinearLayout action_mode_close_button = (LinearLayout) v;
            if (action_mode_close_button != null) {
                action_mode_close_button.removeAllViews();
                action_mode_close_button.setClickable(false);
                action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams lp = action_mode_close_button.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                action_mode_close_button.setLayoutParams(lp);
                action_mode_close_button.setBackground(null);
                ((View) mActionMode.getCustomView().getParent())
                        .setBackgroundResource(R.drawable.custom_actionbar_bg);
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    }
                };

                ImageView iv = new ImageView(mContext);
                iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_back));
                iv.setBackgroundResource(R.drawable.common_btn_background);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setVisibility(View.VISIBLE);
                iv.setPadding(getResources().getDimensionPixelSize(R.dimen.click_area_padding_left),
                        0, getResources().getDimensionPixelSize(R.dimen.lenovo_actionbar_back_btn_margin_right),
                                0);
                iv.setOnClickListener(listener);
                action_mode_close_button.addView(iv);

                TextView tv = new TextView(mContext);
                // Starts from the current checked count, for example one after a long click.
                tv.setText(Utils.formatPlural(mContext, R.plurals.num_selected, mController.getCheckedItemSize()));
                tv.setTextColor(mContext.getResources().getColor(R.color.actionbar_main_title));
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(listener);
                tv.setTextSize(16);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The right padding is in raw pixels, not scaled by screen density.
                tv.setPadding(0, 0, 35, 0);
                // From here on, updateCABTitles writes the count into this label instead of the
                // mode title.
                mTitle = tv ;
                action_mode_close_button.addView(tv);

                action_mode_close_button.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Opens the search action mode and places the search bar into the close-button slot. The
     * callback is kept in mSearchAttModeCallback so that multi-choice can reopen the same search
     * later.
     */
    private void startSearch(){
        if (mSearchBar != null) {
            // Clears text left from an earlier search, since the bar is reused rather than
            // rebuilt.
            mSearchBar.setSearchText("");
        }
        mSearchAttModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // The bar, the cover and the soft keyboard are set up only the first time; a
                // restarted search mode reuses the existing bar.
                if (mSearchBar == null) {
                    mSearchBar = new AttachmentSearchBar(AttachmentManagerActivity.this);
                    mSearchBar.setActivity(AttachmentManagerActivity.this);
                    mSearchBar.setCallBack(new AttachmentSearchCallback());
                    mCoverLayout.setVisibility(View.VISIBLE);
                    mSearchBar.showSoftInput();
                }
                mSearchActionMode = actionMode;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // There is nothing to refresh and no menu items, so both hooks report false.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // When search closes without switching to multi-choice, the cover goes away and
                // query("") relaunches the list with an empty filter for the current account. When
                // multi-choice takes over, the cover and the results stay so that search can
                // resume afterwards.
                mSearchBar.hideSoftInput();
                mSearchActionMode = null;
                if(!mIsFromSearchToMultiChoice){
                    mCoverLayout.setVisibility(View.GONE);
                    query("");
                }
            }
        };
        // startActionMode calls onCreateActionMode before it returns, so mSearchBar exists when
        // the next line adds it to the action bar.
        startActionMode(mSearchAttModeCallback);
        addSearchAttToActionbar();
    }

    /**
     * Resets the backgrounds, then replaces the contents of the platform's action mode close
     * button with the search bar. Without that view, the search mode shows no bar.
     */
    @SuppressWarnings("deprecation")
    private void addSearchAttToActionbar() {
        int buttonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View v = findViewById(buttonId);
        if (v != null) {
            try {
                LinearLayout action_mode_close_button = (LinearLayout) v;
                if (action_mode_close_button != null) {
                    // 先将actionbar背景灰度值去除
                    if (action_mode_close_button.getParent() != null) {
                        ((View) action_mode_close_button.getParent()).setBackgroundResource(R.drawable.custom_actionbar_bg);
                    }
                    action_mode_close_button.setBackground(null);
                    // Clearing the slot first lets a restarted search mode add the same bar again
                    // without stacking views.
                    action_mode_close_button.removeAllViews();
                    action_mode_close_button.setClickable(false);
                    action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);
                    action_mode_close_button.addView(mSearchBar);
                    action_mode_close_button.setPadding(0, 0, 0, 0);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes a tap by the controller's mode, but only after external storage write permission is
     * granted. Without it, the permission is requested and the tap is dropped, so the user taps
     * again after granting.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!PermissionUtil.grantedPermission(AttachmentManagerActivity.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(AttachmentManagerActivity.this,
                        new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, PermissionUtil.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                int mode = mController.getMode();
                switch (mode) {
                    // normal mode
                    case AttachmentContants.MODE_NORMAL:
                        // The row id serves as the attachment id that clickAttachment restores
                        // from the provider.
                        clickAttachment(id);
                        break;

                    // multi choice mode
                    case AttachmentContants.MODE_CAB:
                        // Toggles the row in the controller's selection, then refreshes the list,
                        // the count label and the bottom buttons.
                        mController.onItemClick(position, id);
                        mAdapter.notifyDataSetChanged();
                        updateCABTitles();
                        enableBottomBtn(mController.getCheckedItemSize() == 0 ? false : true);
                        break;
                    // search modes
                    case AttachmentContants.MODE_SELECT_ALL:
                    case AttachmentContants.MODE_SELECT_CLEAR:
                        // Select-all and select-clear fall back to plain multi-choice before the
                        // row is toggled, so one tap after a bulk choice behaves like an ordinary
                        // toggle.
                        mController.setMode(AttachmentContants.MODE_CAB);
                        mController.onItemClick(position, id);
                        mAdapter.notifyDataSetChanged();
                        updateCABTitles();
                        enableBottomBtn(mController.getCheckedItemSize() == 0 ? false : true);
                        break;
                    default:
                        LogUtils.w(TAG, "unknown mode: " + mode);
                        break;
                }
            }

        }
    };

    /**
     * Starts multi-choice from normal mode with the pressed row already checked. In any other mode
     * the long press is ignored.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //enter multi choice mode
            if (mController.getMode() == AttachmentContants.MODE_NORMAL) {
                // The row is checked before the action mode starts, so enterCAB shows a count of
                // one and enables the bottom buttons.
                mController.onItemClick(position, id);
                //used for multichoice finish back to the searching status
                if (mSearchActionMode != null) {
                    mIsFromSearchToMultiChoice = true;
                }
                mActionMode = startActionMode(mChoiceModeListener);
                customizeActionModeCloseButton();
                mAdapter.notifyDataSetChanged();
            }
            // The long press is always consumed, so no click follows it.
            return true;
        }

    };

    /**
     * Callbacks for the multi-choice action mode started with startActionMode. The selection is
     * kept in the controller, so the per-item checked-state hook is left empty.
     */
    AbsListView.MultiChoiceModeListener mChoiceModeListener = new AbsListView.MultiChoiceModeListener() {


        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int pos, long id, boolean checked) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        // Ending the mode clears the selection, swaps the bottom panel back to the normal buttons,
        // returns to normal mode and redraws the list. If multi-choice was entered while
        // searching, the search mode is started again in a posted runnable, so it begins after
        // this teardown completes rather than inside it.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mController.clearCheckedItem();
            switchBottomBtn();
            mController.setMode(AttachmentContants.MODE_NORMAL);
            mAdapter.notifyDataSetChanged();
            if (mIsFromSearchToMultiChoice && mSearchAttModeCallback != null) {
                mIsFromSearchToMultiChoice = false;
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        startActionMode(mSearchAttModeCallback);
                        addSearchAttToActionbar();
                    }
                });
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored here as well as from startActionMode's return value, so that enterCAB, which
            // runs inside this callback, already sees the mode.
            mActionMode = mode;
            mController.setMode(AttachmentContants.MODE_CAB);
            enterCAB();
            if (mListview != null) {
                mListview.clearStateWithoutAnim();
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete, forward and share each finish the mode and hand the selection to the
            // controller. Any other item id returns false, so it is not treated as handled.
            boolean result = true;
            int itemId = item.getItemId();
            if (itemId == R.id.menu_att_mgr_delete){
                mode.finish();
                mController.deleteSelectedAttachment();
            } else if (itemId == R.id.menu_att_mgr_forward) {
                mode.finish();
                mController.forwardSelectedAttachment();
            } else if (itemId == R.id.menu_att_mgr_share) {
                mode.finish();
                mController.shareSelectedAttachment();
            } else {
                result = false;
            }
            return result;
        }

    };

    /**
     * Receives search bar events. Text changes toggle the cover, a cover tap or the back button
     * ends search, and a submitted query relaunches the list.
     */
    class AttachmentSearchCallback implements AttachmentSearchBar.CallBack {
        @Override
        public void afterTextChanged(String newText) {
            // Example: typing "a" hides the cover, and deleting back to "" shows it again.
            if (TextUtils.isEmpty(newText)) {
                mCoverLayout.setVisibility(View.VISIBLE);
            } else {
                mCoverLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCoverClick() {
            if (mSearchActionMode != null) {
                mSearchActionMode.finish();
            }
        }

        @Override
        public void onBackClick() {
            // Unlike onCoverClick, there is no null check here, so this assumes the search mode is
            // still open.
            mSearchActionMode.finish();
        }

        @Override
        public void onSearch(String text) {
            query(text);
        }
    }

    @Override
    protected void onPause() {
        KingsoftAgent.onEventHappened("WPSMAIL_A0F");
        super.onPause();
        mContext.unregisterReceiver(mNetWorkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext.registerReceiver(mNetWorkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EmailApplication.getInstance().setApplicationIconNumber(true);
    }

    /**
     * Replaces the default action bar with a custom view that holds a home button, a title and an
     * account spinner. The spinner lists the accounts headed by an entry that stands for all of
     * them. Choosing an entry resets the list state, updates the controller's account and restarts
     * the mailbox loader.
     */
    private void customizeActionbar() {
        if(mActionBar != null){
            mActionBarView = (RelativeLayout) this.getLayoutInflater().
                    inflate(R.layout.attach_actionbar_view, null);
            TextView title = (TextView) mActionBarView.findViewById(R.id.ab_title);
            // With a non-empty searchFilter extra the title reads as the search-result label
            // followed by the filter text.
            if (getIntent() != null && getIntent().getExtras() != null
                    && !TextUtils.isEmpty(getIntent().getExtras().getString("searchFilter"))) {
                title.setText(this.getApplicationContext().
                        getResources().getString(R.string.search_result) +
                            getIntent().getExtras().getString("searchFilter"));
            }
            mActionBarView.findViewById(R.id.ic_home).
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home icon records a statistics event and then behaves like the back key.
                    KingsoftAgent.onEventHappened("WPSMAIL_A0B");
                    onBackPressed();
                }
            });
            ActionBarSpinner spinner = (ActionBarSpinner)mActionBarView.findViewById(R.id.action_bar_spinner);
            String allAttachments = (String) this.getResources().getText(R.string.all_attachments);
            Account[] accounts = AccountUtils.getAccounts(this);
            // Example: two real accounts a and b give a spinner list of [all, a, b]. If the first
            // provider account is already virtual, the list is used as it is.
            if (accounts.length == 0 || !accounts[0].isVirtualAccount()) {
                // the provider lists the real accounts only: the virtual one stands for them all
                MatrixCursor all = new MatrixCursor(new String[] {
                        UIProvider.AccountColumns.TYPE, UIProvider.AccountColumns.ACCOUNT_MANAGER_NAME });
                // The synthetic row carries only a type and a display name, which is the label for
                // all attachments.
                all.addRow(new Object[] { "unknown", allAttachments });
                all.moveToFirst();
                Account[] withAll = new Account[accounts.length + 1];
                withAll[0] = new Account(all);
                System.arraycopy(accounts, 0, withAll, 1, accounts.length);
                accounts = withAll;
            }
            String emailAddress = null;
            // With no account chosen, the spinner preselects the first virtual account, which
            // stands for all attachments.
            if (mEmailAddress == null) {
                if (accounts != null && accounts.length > 0) {
                    for (Account account : accounts) {
                        if (account != null && account.isVirtualAccount()) {
                            emailAddress = account.getEmailAddress();
                            break;
                        }
                    }
                }
            } else {
                emailAddress = mEmailAddress;
            }
            // Without an address, neither the adapter nor the selection listener is set, which
            // leaves the spinner empty.
            if (emailAddress != null) {
                AccountSpinnerAdapter accountAdapter = new AccountSpinnerAdapter(this, accounts, allAttachments);
                spinner.setAdapter(accountAdapter, emailAddress);
                spinner.setOnSpinnerSelectListener(new ActionBarSpinner.OnSpinnerSelectedListener() {
                    @Override
                    public void onSpinnerSelected(Object object) {
                        if (object != null) {
                            // List state is cleared before switching. A virtual choice then maps
                            // to a null address, meaning all accounts, and a real one maps to its
                            // email address.
                            mListview.clearState();
                            Account account = (Account) object;
                            if (account.isVirtualAccount()) {
                                mEmailAddress = null;
                            } else {
                                mEmailAddress = account.getEmailAddress();
                            }
                            mController.setAccountEmailAddress(mEmailAddress);
                            mHandler.obtainMessage(AttachmentContants.CMD_RESTART_LOADER, AttachmentContants.MAILBOX_LOADER_ID, 0).sendToTarget();
                        }
                    }
                });
            } else {
                LogUtils.e(TAG, "There is no valid account, show all attachments!");
            }
            mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Called by the spinner when its dim layer should show or hide; fades the gray layer in or out
     * with the matching animation.
     */
    @Override
    public void onGrayLayerVisible(boolean visible) {
        mGrayLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        AttachmentUtils.setCoverAnmi(mGrayLayer,
                visible ? R.anim.cover_layout_appear : R.anim.cover_layout_disappear);
    }

    /**
     * Receives loader results keyed by loader id. Only the attachment cursor reaches the adapter,
     * and swapping in null empties the list and brings up the empty view group. Mailbox results
     * are only logged, and unknown ids are logged as warnings.
     */
    public void onDataChanged(int id, Cursor c) {
        switch(id) {
            // attachments loader
            case AttachmentContants.ATTACHMENT_LOADER_ID:
                if (mAdapter != null) {
                    mAdapter.swapCursor(c);
                }
                break;
            // mailbox loader
            case AttachmentContants.MAILBOX_LOADER_ID:
                LogUtils.d(TAG, "mailbox loader id: " + id);
                break;
            default:
                LogUtils.w(TAG, "An unknown loader: " + id);
                break;
        }
    }

    /**
     * Inflates the menu and makes the settings and feedback items post handler commands instead of
     * acting inline. Both listeners return true, so the click is consumed before
     * onOptionsItemSelected sees it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(
                R.menu.attachment_mgr_menu, menu);

        MenuItem settingsItem = menu.findItem(R.id.menu_att_mgr_settings);
        settingsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mHandler.obtainMessage(AttachmentContants.CMD_OPEN_SETTINGS_MENU).sendToTarget();
                return true;
            }

        });
        MenuItem feedbackItem = menu.findItem(R.id.menu_att_mgr_feedback);
        feedbackItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mHandler.obtainMessage(AttachmentContants.CMD_OPEN_FEEDBACK_MENU).sendToTarget();
                return true;
            }
        });
        return true;
    }

    /**
     * Every selected item records a statistics event, and checkable items are marked checked. The
     * home item goes back, and the platform's default handling still runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        KingsoftAgent.onEventHappened("WPSMAIL_Z_03");
        if (item.isCheckable())
            item.setChecked(true);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the tapped attachment from the provider by id and acts on its saved UI state. A row
     * that no longer exists only shows a toast.
     */
    private void clickAttachment(long id) {
        KingsoftAgent.onEventHappened("WPSMAIL_A0D");
        EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(getApplicationContext(), id);
        if(attachment == null) {
            // the attachment associated with the id is deleted.
            LogUtils.w(TAG, "Attachment id: "+ id +  "is deleted!");
            Utility.showToast(mContext, R.string.attachment_not_exists);
            return;
        }

        int attachmentState = attachment.mUiState;
        switch (attachmentState) {
            case UIProvider.AttachmentState.NOT_SAVED:
                // To save the attachment
                LogUtils.d(TAG, "Saving the attachment: " + attachment);
                // A not-saved attachment asks for confirmation, showing its size in readable form,
                // but only when the size passes the external storage check. Otherwise a toast
                // reports insufficient space.
                if (AttachmentUtils.isEligibleForDownloadExternal(attachment.mSize)) {
                    showCustomDialog4DownloadConfirm(id,
                            com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(
                                    mContext, attachment.mSize));
                } else {
                    LogUtils.w(TAG, "There is no sufficient space to saved the attachment: " + attachment.mId);
                    Utility.showToast(this, R.string.dialog_insufficient_space_on_external);
                }
                break;
            case UIProvider.AttachmentState.FAILED:
                LogUtils.w(TAG, "The attachment state is failed: " + attachment);
                // A failed attachment is retried at once, with the same arguments that the confirm
                // dialog and CMD_DOWNLOAD_START use.
                mController.startDownloadingAttachment(attachment.mId,
                        UIProvider.AttachmentDestination.EXTERNAL,
                        1,
                        0,
                        false,
                        true);
                break;
            case UIProvider.AttachmentState.DOWNLOADING:
                // To cancel the attachment
                LogUtils.d(TAG, "Canceling the attachment: " + attachment);
                showCustomDialog4DownloadCancel(id);
                break;
            case UIProvider.AttachmentState.SAVED:
                // To open the attachment;
                LogUtils.d(TAG, "Open the attachment: " + attachment);
                // A saved attachment whose content uri is missing or no longer resolves is reset
                // through clearDownloadAttachment, and a toast asks for a new download. Only an
                // existing file reaches showAttachment.
                if (attachment.getContentUri() == null ||
                        !AttachmentUtils.attachmentExists(this, Uri.parse(attachment.getContentUri()))) {
                    mController.clearDownloadAttachment(attachment.mId);
                    Utility.showToast(this, R.string.file_not_found_reDownload);
                    return;
                }
                int errCode = mController.showAttachment(attachment);
                // The controller returns an error code, which processShowAttachment turns into
                // user feedback.
                processShowAttachment(attachment, errCode);
                break;
            default:
                LogUtils.w(TAG, "An unknown attachment state: " + attachmentState);
                break;
        }
    }

    /**
     * Maps error codes from showAttachment to user feedback. An invalid attachment shows a toast,
     * a not-saved one opens the download confirmation, and no viewing app opens an info dialog. An
     * invalid account does nothing, and any other code is logged.
     */
    private void processShowAttachment(EmailContent.Attachment attachment, int errCode) {
        if (attachment == null) {
            LogUtils.w(TAG, "An invalid attachment!");
            return;
        }
        switch (errCode) {
            case AttachmentContants.ERR_ATTACHMENT_INVALID:
                LogUtils.w(TAG, "an invalid attachment!");
                Utility.showToast(this, R.string.attachment_not_exists);
                break;

            case AttachmentContants.ERR_ATTACHMENT_NOT_SAVED:
                showCustomDialog4DownloadConfirm(
                        attachment.mId,
                        com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(
                                mContext, attachment.mSize));
                break;
            case AttachmentContants.ERR_ACCOUNT_INVALID:
                // nothing to do
                break;
            case AttachmentContants.ERR_ACTIVITY_NOT_FOUND:
                showCustomDialog4NoViewableApp();
                break;

            default:
                LogUtils.w(TAG, "unhandled error code: " + errCode);
                break;
        }
    }

    /**
     * Opens a single-choice sort dialog with the entry at index cmd checked; callers pass the
     * controller's current sort id. The dialog is shown before its title view is made visible and
     * its items are set.
     */
    private void showSortDialog(int cmd) {
        final SettingsRadioDialog sortDialog = new SettingsRadioDialog(this,
                R.style.SettingsDialog);
        sortDialog.setActivity(this);
        sortDialog.show();
        sortDialog.findViewById(R.id.dialog_layout_title).setVisibility(View.VISIBLE);
        sortDialog.setSingleChoiceItems(
                getResources().getStringArray(R.array.menu_att_mgr_sort_string_array),
                cmd, new SortChoiceDialog());
    }

    /**
     * Example: with sort id 0, choosing entry 2 stores 2 and posts CMD_INIT_LOADER for the
     * attachment loader, which also shows the loading indicator. Choosing 0 again only dismisses
     * the dialog.
     */
    private class SortChoiceDialog implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mController.getSortId() != which) {
                mController.setSortId(which);
                // init loader for the attachments loader
                mHandler.obtainMessage(AttachmentContants.CMD_INIT_LOADER, AttachmentContants.ATTACHMENT_LOADER_ID, 0).sendToTarget();
            }
            dialog.dismiss();
        }
    }

    /**
     * Asks before downloading, with attSize inserted into the message. Confirm dismisses the
     * dialog and starts the download to external storage; cancel only dismisses.
     */
    private void showCustomDialog4DownloadConfirm(final long attId, String attSize) {
        final BaseDialog dialog = new BaseDialog(this, R.style.SettingsDialog);
        dialog.show();
        dialog.setEditTextVisible(false);
        dialog.setTitleDismiss();
        dialog.setMessage(getString(R.string.download_confirm_message, attSize));
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mController.startDownloadingAttachment(attId,
                        UIProvider.AttachmentDestination.EXTERNAL,
                        1,
                        0,
                        false,
                        true);
            }
        });
        dialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks whether to cancel a running download. Confirm cancels through the controller unless the
     * service reports that the download is already being cancelled or the attachment is being
     * decoded; in those cases a toast asks the user to wait. Continuing keeps the download, and
     * when the active network type is reported as -1 it builds a network alert dialog.
     */
    private void showCustomDialog4DownloadCancel(final long attId) {
        final BaseDialog dialog = new BaseDialog(this, R.style.SettingsDialog);
        dialog.show();
        dialog.setTitleDismiss();
        dialog.setPositiveButtonText(R.string.downlaod_cancel_confirm_download);
        dialog.setNegativeButtonText(R.string.downlaod_cancel_continue_download);
        dialog.setEditTextVisible(false);
        dialog.setMessage(getString(R.string.download_cancel_confirm_title));
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCanceling = AttachmentDownloadService.isCancelingDownload(attId);
                dialog.dismiss();
                if (isCanceling) {
                    LogUtils.w(TAG, "it is canceling the downloding now, please waiting...");
                    Utility.showToast(mContext, R.string.attachment_canceling);
                } else {
                    // don't cancel while the attachment is being decoded
                    boolean isDecoding = AttachmentDownloadService.isDecoding(attId);
                    if (isDecoding) {
                        LogUtils.w(TAG, "it is decoding the attachment now, please waiting...");
                        Utility.showToast(mContext, R.string.attachment_decoding);
                    } else {
                        mController.cancelAttachment(attId);
                    }
                }
            }
        });
        dialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (EmailConnectivityManager.getActiveNetworkType(mContext) == -1) {
                    AttachmentUtils.buildNetWorkAlertDialog(mContext);
                }
            }
        });
    }

    /**
     * Tells the user that no installed app can open the attachment; both buttons only dismiss.
     */
    private void showCustomDialog4NoViewableApp() {
        final BaseDialog dialog = new BaseDialog(this, R.style.SettingsDialog);
        dialog.show();
        dialog.setEditTextVisible(false);
        dialog.setTitleText(getString(R.string.more_info_attachment));
        dialog.setMessage(R.string.no_application_found);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButtonDismiss();
    }

    /**
     * Saves preview times through the controller first. It then drops every pending handler
     * message, since a null token removes all of them, so no command runs against a destroyed
     * activity. The adapter's pool is released before the platform teardown.
     */
    @Override
    protected void onDestroy() {
        mController.updateAllPreviewTime();
        mHandler.removeCallbacksAndMessages(null);
        if (mAdapter != null) {
            mAdapter.releasePool();
        }
        super.onDestroy();
    }

    /**
     * Runs UI commands on the main thread. msg.arg1 carries an attachment id for download, cancel
     * and delete, and a loader id for init and restart. Ids passed this way must fit in an int,
     * and they are widened to long for downloads.
     */
    private class AttachmentHandler extends Handler {

        private static final String TAG = "AttachmentHandler";

        @SuppressWarnings("unused")
        private LoaderManager mLoaderManager;

        public AttachmentHandler() {
            mLoaderManager = AttachmentManagerActivity.this.getLoaderManager();
        }

        @Override
        public void handleMessage(Message msg) {
            int attId = msg.arg1;
            switch (msg.what) {
                // download
                case AttachmentContants.CMD_DOWNLOAD_START:
                    mController.startDownloadingAttachment((long) attId,
                            UIProvider.AttachmentDestination.EXTERNAL,
                            1,
                            0,
                            false,
                            true);
                    break;

                // cancel
                case AttachmentContants.CMD_DOWNLOAD_CANCEL:
                    mController.cancelAttachment(attId);
                    break;

                // delete
                case AttachmentContants.CMD_DELETE_ATTACHMENT:
                    mController.deleteAttachment(attId);
                    break;

                // init loader
                case AttachmentContants.CMD_INIT_LOADER:
                    // Init hides the empty text and icon and shows an indeterminate spinner.
                    // CMD_FINISH_LOADER below reverses this when loading ends with no attachments.
                    mEmptyView.setVisibility(View.GONE);
                    mNoAttachment.setVisibility(View.GONE);
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                    mLoadingIndicator.setIndeterminate(true);
                    mController.initLoader(msg.arg1);
                    break;

                // restart loader
                case AttachmentContants.CMD_RESTART_LOADER:
                    mController.restartLoader(msg.arg1);
                    break;

                // show sort dialog
                case AttachmentContants.CMD_OPEN_OPTION_MENU:
                    // The sort dialog opens with the controller's current sort id checked.
                    showSortDialog(mController.getSortId());
                    break;

                // no attachment
                case AttachmentContants.CMD_FINISH_LOADER:
                    mEmptyView.setVisibility(View.VISIBLE);
                    mNoAttachment.setVisibility(View.VISIBLE);
                    mLoadingIndicator.setVisibility(View.GONE);
                    mLoadingIndicator.setIndeterminate(false);
                    break;

                // settings
                case AttachmentContants.CMD_OPEN_SETTINGS_MENU:
                    // Settings open for the model's last viewed account.
                    Utils.showSettings(mContext, mModel.getLastViewedAccount());
                    break;

                // feedback
                case AttachmentContants.CMD_OPEN_FEEDBACK_MENU:
                    Utils.sendFeedback(AttachmentManagerActivity.this, false);
                    break;
                default:
                    LogUtils.w(TAG, "An unknown command: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Refreshes the multi-choice header: the selected count, the select-all checkbox state and the
     * label that toggles between select all and select none. It requires initActionMode to have
     * set mSelectButton and mSelecttv. Example: with three rows all checked, the box is checked
     * and the label reads select none; with an empty list, the box is disabled.
     */
    private void updateCABTitles() {
        if (mTitle == null) {
            mActionMode.setTitle(Utils.formatPlural(mContext, R.plurals.num_selected, mController.getCheckedItemSize()));
        } else {
            mTitle.setText(Utils.formatPlural(mContext, R.plurals.num_selected, mController.getCheckedItemSize()));
        }
        mSelectButton.setChecked(mController.isAllItemSelected());
        mSelectButton.setEnabled(mListview.getCount() != 0);

        if (mController.isAllItemSelected()) {
            mSelecttv.setText(R.string.str_select_none);
        } else {
            mSelecttv.setText(R.string.str_select_all);
        }

        if (mListview.getCount() != 0) {
            mSelectButton.setEnabled(true);
        } else {
            mSelectButton.setEnabled(false);
        }
    }

    /**
     * Enables or disables each visible LinearLayout in the bottom panel and its first child. Only
     * the button set currently shown is affected, and the hidden set keeps its state.
     */
    private void enableBottomBtn(boolean isEnable) {
        if (mBottomBtnPanel != null) {
            for (int i = 0; i < mBottomBtnPanel.getChildCount(); i ++) {
                View v = mBottomBtnPanel.getChildAt(i);
                if (v instanceof LinearLayout && v.getVisibility() == View.VISIBLE) {
                    // Enable or disable the root LinearLayout and the item LinearLayout
                    v.setEnabled(isEnable);
                    LinearLayout child = (LinearLayout) v;
                    if (child.getChildCount() > 0) {
                        child.getChildAt(0).setEnabled(isEnable);
                    }
                }
            }
        }
    }

    /**
     * Returns the activity itself; query uses it to start the relaunch intent.
     */
    @Override
    public Context getActivityContext() {
        return this;
    }
    /**
     * initActionMode must run first, because updateCABTitles needs the select controls and the
     * close-button rebuild needs the custom view. The panel then switches to the multi-choice
     * buttons, which are enabled only when something is checked.
     */
    private void enterCAB() {
        initActionMode();
        updateCABTitles();
        customizeActionModeCloseButton();
        switchBottomBtn();
        enableBottomBtn(mController.getCheckedItemSize() != 0);
    }
    /**
     * Click handler for the bottom panel buttons; every tap first clears the list state.
     */
    public void onBottomBtn(View v) {
        mListview.clearState();
        switch (v.getId()) {
            case R.id.bottom_btn_att_mgr_search:
                KingsoftAgent.onEventHappened("WPSMAIL_A02");
                startSearch();
                break;

            case R.id.bottom_btn_att_mgr_order_sort:
                mHandler.obtainMessage(AttachmentContants.CMD_OPEN_OPTION_MENU).sendToTarget();
                KingsoftAgent.onEventHappened("WPSMAIL_A01");
                break;

            case R.id.bottom_btn_att_mgr_multichoice:
                KingsoftAgent.onEventHappened("WPSMAIL_A06");
                // Entering multi-choice from this button starts with nothing checked, so the
                // action buttons begin disabled. Tapping it in any other mode returns to normal
                // and finishes the mode.
                if (mController.getMode() == AttachmentContants.MODE_NORMAL) {
                    // The flag is set only when a search is open, so onDestroyActionMode
                    // restores search only in that case.
                    mIsFromSearchToMultiChoice = mSearchActionMode != null;
                    mActionMode = startActionMode(mChoiceModeListener);
                    customizeActionModeCloseButton();
                } else {
                    mController.setMode(AttachmentContants.MODE_NORMAL);
                    mActionMode.finish();
                }
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.bottom_btn_att_mgr_order_delete:
                KingsoftAgent.onEventHappened("WPSMAIL_A03");
                // The controller acts on the selection before finish(), because ending the mode
                // runs onDestroyActionMode, which clears the checked items. Forward and share
                // below follow the same order.
                mController.deleteSelectedAttachment();
                mActionMode.finish();
                break;

            case R.id.bottom_btn_att_mgr_fwd:
                KingsoftAgent.onEventHappened("WPSMAIL_A04");
                mController.forwardSelectedAttachment();
                mActionMode.finish();
                break;

            case R.id.bottom_btn_att_mgr_share:
                KingsoftAgent.onEventHappened("WPSMAIL_A05");
                mController.shareSelectedAttachment();
                mActionMode.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Swaps the normal set (sort, search, multi-choice) with the multi-choice set (delete,
     * forward, share). The choice depends only on whether the sort button is visible, not on the
     * controller's mode. It must therefore run exactly once on entering multi-choice, from
     * enterCAB, and once on leaving, from onDestroyActionMode; an extra call would show the wrong
     * set.
     */
    private void switchBottomBtn() {
        View buttonNormalLeft = findViewById(R.id.bottom_btn_att_mgr_order_sort);
        View buttonNormalMiddle = findViewById(R.id.bottom_btn_att_mgr_search);
        View buttonNormalRight = findViewById(R.id.bottom_btn_att_mgr_multichoice);
        View buttonCABLeft = findViewById(R.id.bottom_btn_att_mgr_order_delete);
        View buttonCABMiddle = findViewById(R.id.bottom_btn_att_mgr_fwd);
        View buttonCABRight = findViewById(R.id.bottom_btn_att_mgr_share);
        if (buttonNormalLeft.getVisibility() == View.VISIBLE) {
            buttonNormalLeft.setVisibility(View.GONE);
            buttonNormalMiddle.setVisibility(View.GONE);
            buttonNormalRight.setVisibility(View.GONE);
            buttonCABLeft.setVisibility(View.VISIBLE);
            buttonCABMiddle.setVisibility(View.VISIBLE);
            buttonCABRight.setVisibility(View.VISIBLE);
        } else {
            buttonNormalLeft.setVisibility(View.VISIBLE);
            buttonNormalMiddle.setVisibility(View.VISIBLE);
            buttonNormalRight.setVisibility(View.VISIBLE);
            buttonCABLeft.setVisibility(View.GONE);
            buttonCABMiddle.setVisibility(View.GONE);
            buttonCABRight.setVisibility(View.GONE);
        }
    }
    /**
     * Relaunches this activity with the query as searchFilter and the current address as
     * searchCriteria. Example: query("") after a search on account a sends an empty filter and a,
     * so the list reloads unfiltered for a. A non-empty filter on a new instance also makes
     * customizeActionbar prefix the title with the search-result label.
     */
    private void query(String query){
        Intent intent = new Intent(getActivityContext(), AttachmentManagerActivity.class);
        intent.putExtra("searchFilter", query);
        intent.putExtra("searchCriteria", mEmailAddress);
        getActivityContext().startActivity(intent);
    }
}
