package com.velberia.mail.ui;

import android.app.ActionBar;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velberia.mail.ui.controller.MailActionBarViewController;
import com.velberia.mail.widget.ActionBarSpinner;
import com.velberia.email.R;

/**
 * The custom view of the main screen's action bar: the up button, the title (or the quick
 * folder spinner) and a "more" menu whose entries follow the folder shown.
 */
public class MailActionBarView extends LinearLayout implements View.OnClickListener,
        ActionBarSpinner.OnSpinnerSelectedListener, PopupMenu.OnMenuItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    /** Entries of the "more" menu. */
    static final int MENU_MARK_ALL_READ = 1;
    static final int MENU_SHOW_UNREAD = 2;
    static final int MENU_EMPTY_TRASH = 3;
    static final int MENU_RESEND_OUTBOX = 4;
    static final int MENU_DELETE = 5;

    private MailActionBarViewController mController;
    private ActionBar mActionBar;
    private View mBack;
    private TextView mTitle;
    private ActionBarSpinner mFolderSpinner;
    private View mMore;
    /** On: a conversation reads as a chat; off: as its subject's merged list. */
    private CompoundButton mChatSwitch;
    private final boolean[] mMenuShown = new boolean[6];
    private View mOriginalView;
    private ActionBar.LayoutParams mOriginalParams;
    private int mOriginalDisplayOptions;

    public MailActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(MailActionBarViewController controller, ActionBar actionBar) {
        mController = controller;
        mActionBar = actionBar;
        mBack = findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mFolderSpinner = (ActionBarSpinner) findViewById(R.id.action_bar_spinner);
        mMore = findViewById(R.id.more);
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mFolderSpinner.setOnSpinnerSelectListener(this);
        mChatSwitch = (CompoundButton) findViewById(R.id.switch_view);
        mChatSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        mController.onChatSwitchChanged(checked);
        if (mController.isSwitchFailed()) {
            setChatSwitch(!checked);
        }
    }

    /** Shows the state without telling the controller. */
    private void setChatSwitch(boolean checked) {
        mChatSwitch.setOnCheckedChangeListener(null);
        mChatSwitch.setChecked(checked);
        mChatSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            mController.handleUpButtonPress();
        } else if (v == mTitle) {
            mController.handleSubjectTitleClicked(mTitle.getText().toString());
        } else if (v == mMore) {
            showMoreMenu();
        }
    }

    private void showMoreMenu() {
        PopupMenu popup = new PopupMenu(getContext(), mMore);
        Menu menu = popup.getMenu();
        if (mMenuShown[MENU_MARK_ALL_READ]) {
            menu.add(0, MENU_MARK_ALL_READ, 0, R.string.allread);
        }
        if (mMenuShown[MENU_SHOW_UNREAD]) {
            menu.add(0, MENU_SHOW_UNREAD, 0, R.string.main_show_unread);
        }
        if (mMenuShown[MENU_EMPTY_TRASH]) {
            menu.add(0, MENU_EMPTY_TRASH, 0, R.string.empty_trash);
        }
        if (mMenuShown[MENU_RESEND_OUTBOX]) {
            menu.add(0, MENU_RESEND_OUTBOX, 0, R.string.main_resend_outbox);
        }
        if (mMenuShown[MENU_DELETE]) {
            menu.add(0, MENU_DELETE, 0, R.string.bottom_bar_more_delete);
        }
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_MARK_ALL_READ:
                mController.handleAllreadMessagesClicked();
                return true;
            case MENU_SHOW_UNREAD:
                mController.handleShowOnlyUnreadMessagesClicked();
                return true;
            case MENU_EMPTY_TRASH:
                mController.handleEmptyTrashClicked();
                return true;
            case MENU_RESEND_OUTBOX:
                mController.handleResendAllOutboxMessagesClicked();
                return true;
            case MENU_DELETE:
                mController.handleDeleteConversationButton();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSpinnerSelected(Object selectedItem) {
        mController.handleFolderPickSelected(selectedItem);
    }

    /** Shows the spinner of quick folders when the adapter has any, else the title. */
    public void refreshFolderSpinner() {
        final boolean spinner = mController.isShowSpinerActionbar()
                && mController.getActionBarSpinerAdapter().getCount() > 0;
        if (spinner) {
            mFolderSpinner.setAdapter(mController.getActionBarSpinerAdapter());
        }
        mFolderSpinner.setVisibility(spinner ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(spinner ? View.GONE : View.VISIBLE);
    }

    /** Keeps the action bar's view and options, to put them back when leaving this mode. */
    public void saveActionBarOriginalInfo(View view, ActionBar.LayoutParams params,
            int displayOptions) {
        mOriginalView = view;
        mOriginalParams = params;
        mOriginalDisplayOptions = displayOptions;
    }

    /** Puts this view back into the action bar; with showBack, the up button shows. */
    public void restoreActionBarView(boolean showBack) {
        if (mActionBar != null && mOriginalView != null) {
            if (mActionBar.getCustomView() != mOriginalView) {
                mActionBar.setCustomView(mOriginalView, mOriginalParams);
            }
            // This view draws its own up button and title.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    mOriginalDisplayOptions | ActionBar.DISPLAY_SHOW_HOME);
        }
        mBack.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
    }

    /** At the top level the up button is the drawer's toggle (AbstractActivityController.onUpPressed). */
    public void goIntoConversationListMode(boolean topLevel) {
        ((ImageView) mBack).setImageResource(topLevel ? R.drawable.ic_ab_indicator
                : R.drawable.ic_back);
        mBack.setVisibility(View.VISIBLE);
        mMore.setVisibility(View.VISIBLE);
    }

    public void showAccountNameWhenAccountChanged(int accountCount, String accountName) {
        if (mActionBar != null) {
            mActionBar.setSubtitle(accountCount > 1 ? accountName : null);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    private void showMenu(int... entries) {
        java.util.Arrays.fill(mMenuShown, false);
        for (int e : entries) {
            mMenuShown[e] = true;
        }
        mMore.setVisibility(entries.length > 0 ? View.VISIBLE : View.GONE);
        mChatSwitch.setVisibility(View.GONE);
    }

    public void showForWaitSyncingMode() {
        mTitle.setText(R.string.wait_for_sync_title);
        mTitle.setVisibility(View.VISIBLE);
        mFolderSpinner.setVisibility(View.GONE);
        showMenu();
    }

    /**
     * Mark-all-read goes back afterwards (MailActionBarViewController), so it is offered in the
     * unread filter, which back leaves for the folder's list.
     */
    public void showForNormalConversationListMode(int unreadCount) {
        if (unreadCount > 0) {
            showMenu(MENU_SHOW_UNREAD);
        } else {
            showMenu();
        }
    }

    public void showForStarConversationListMode() {
        showMenu(MENU_SHOW_UNREAD);
    }

    public void showForUnreadConversationListMode() {
        showMenu();
    }

    public void showForDraftConversationListMode() {
        showMenu();
    }

    public void showForOutboxConversationListMode() {
        showMenu(MENU_RESEND_OUTBOX);
    }

    public void showForSentConversationListMode() {
        showMenu(MENU_SHOW_UNREAD);
    }

    public void showForTrashConversationListMode() {
        showMenu(MENU_EMPTY_TRASH);
    }

    public void hideForEmptyFolder() {
        showMenu();
    }

    private void showFilterTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        mFolderSpinner.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
    }

    public void showForFilterUnreadMode(String title) {
        showFilterTitle(title);
        showMenu(MENU_MARK_ALL_READ);
    }

    public void showForFilterAddressMode(String title) {
        showFilterTitle(title);
        showMenu();
    }

    public void showForADListMode(String title) {
        showFilterTitle(title);
        showMenu();
    }

    /** A conversation opened from the list: its subject, with delete in the menu. */
    public void initConversationActionBar(String subject) {
        showFilterTitle(subject);
        showMenu(MENU_DELETE);
    }

    /** The chat or the merged list of a subject: its subject as the title, and the switch. */
    public void initChatViewActionBar(String subject, boolean chatMode) {
        showFilterTitle(subject);
        showMenu();
        setChatSwitch(chatMode);
        mChatSwitch.setVisibility(View.VISIBLE);
    }

    boolean isMenuShown(int entry) {
        return mMenuShown[entry];
    }
}
