/*
 * Shows the selected account's email address as a text title with a drop-down arrow and, when
 * tapped with more than one account loaded, opens a popup list of all accounts. Accounts come in
 * through setItems into the inner adapter; picking a row closes the popup, stores the index
 * through setSelectedItem and reports it to OnAccountItemSelectedListener. The popup sits just
 * below the view, and a global layout listener, registered only while attached, moves it along
 * whenever layout changes. OnGrayLayerVisibleListener hears true when the popup opens and false
 * from onDismiss, so a host can dim the content behind it.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.mail.providers.Account;
import com.velberia.email.R;

public class AccountSpinner extends TextView implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {

    private SpinnerAdapter mAdapter;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private Drawable mArrowDown, mArrowUp;
    /**
     * Index of the shown account in the adapter, also read by the adapter to colour the selected
     * row; it is not range-checked, and lookups with an out-of-range value return null.
     */
    private int mSelectedIndex;
    /**
     * Pixels the popup is pulled up from the view's bottom edge when it is placed.
     */
    private int mWrapperTop;
    /**
     * Reused buffer for getLocationInWindow, holding x then y.
     */
    private int[] mLocation = new int[2];
    private int mUW, mUH;
    private int mWrapper;
    private Context mContext;
    private OnGrayLayerVisibleListener mGaryLayerLisener;
    private OnAccountItemSelectedListener mItemSelectedListener;

    public interface OnAccountItemSelectedListener {
        public void onAccountItemSelected(int index);
    }

    public interface OnGrayLayerVisibleListener {
        public void onGrayLayerVisible(boolean isVisible);
    }

    public AccountSpinner(Context context) {
        this(context, null);
    }

    public AccountSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWrapperTop = getResources().getDimensionPixelOffset(R.dimen.lenovo_pop_height_wrapper_top);
        mWrapper = getResources().getDimensionPixelOffset(R.dimen.lenovo_pop_height_wrapper);
        setupView(context);
    }

    private void setupView(Context context) {
        mUW = getResources().getDimensionPixelSize(R.dimen.folder_list_spinner_width);
        mUH = getResources().getDimensionPixelSize(R.dimen.account_item_minimum_height);
        mArrowDown = getResources().getDrawable(R.drawable.arrow_down);
        mArrowUp = getResources().getDrawable(R.drawable.arrow_up);
        // Bounds are needed because setCompoundDrawables uses each drawable's existing bounds;
        // without them the arrows would draw at zero size.
        mArrowDown.setBounds(0, 0, mArrowDown.getMinimumWidth(), mArrowDown.getMinimumHeight());
        mArrowUp.setBounds(0, 0, mArrowUp.getMinimumWidth(), mArrowUp.getMinimumHeight());
        mAdapter = new SpinnerAdapter(context);
        mListView = new ListView(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.contact_divider_line)));
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mListView.setSelector(R.color.transparent_color);
        mListView.setVerticalScrollBarEnabled(false);
        // mUW is the popup's width, and its height wraps the list.
        mPopupWindow = new PopupWindow(mListView, mUW, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it, which then runs onDismiss.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lenovo_pop_bg));
        mPopupWindow.setOutsideTouchable(true);
        // Runs on every layout pass of the view tree, so an open popup follows the view if it
        // moves.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onPostionChanged();
            }
        };
    }

    private void onPostionChanged() {
        if (mPopupWindow.isShowing()) {
            // Same placement as showOrDismissPopup: centred horizontally on the view and
            // overlapping its bottom by mWrapperTop; for a view at x=100, width 400 and mUW 300,
            // the popup's x is 100 + (400 - 300) / 2 = 150.
            this.getLocationInWindow(mLocation);
            try {
                // -1 keeps the current popup width and height
                mPopupWindow.update(mLocation[0] + (this.getWidth() - mUW) / 2, mLocation[1]
                        + this.getHeight() - mWrapperTop, -1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Click listeners are attached only here, which runs after inflation from a layout.
        setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mPopupWindow.setOnDismissListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        // A ViewTreeObserver that is no longer alive throws on add or remove, so it is checked
        // first.
        if ((vto != null) && (vto.isAlive())) {
            vto.addOnGlobalLayoutListener(mLayoutListener);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if ((vto != null) && (vto.isAlive())) {
            vto.removeOnGlobalLayoutListener(mLayoutListener);
        }
        // Dismissing here keeps the popup from outliving the window the view was attached to.
        mPopupWindow.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        final int count = mAdapter.getCount();
        // With zero or one account there is nothing to switch to, so the tap does nothing.
        if (count > 1) {
            // The arrow turns up before opening; onDismiss turns it back down.
            refreshTitleImage(false);
            showOrDismissPopup();
        }
    }

    public void refresh() {
        // Re-reads the account at the stored index, for example after setItems; an out-of-range
        // index leaves the old text and only removes the arrow.
        Account account = mAdapter.getItem(mSelectedIndex);
        String selectedTitle = (account != null) ? account.getEmailAddress() : null;
        if (selectedTitle != null) {
            refreshTitleView(selectedTitle, true);
        } else
            setCompoundDrawables(null, null, null, null);
    }

    private void refreshTitleView(String title, boolean down) {
        setText(title);
        refreshTitleImage(down);
    }

    private void refreshTitleImage(boolean down) {
        // Refreshing with one or no account always shows no arrow, whatever the direction asked
        // for.
        if (mAdapter.getCount() <= 1) {
            setCompoundDrawables(null, null, null, null);
        } else if (down) {
            setCompoundDrawables(null, null, mArrowDown, null);
        } else {
            setCompoundDrawables(null, null, mArrowUp, null);
        }
    }

    private void showOrDismissPopup() {
        if (mPopupWindow.isShowing())
            mPopupWindow.dismiss();
        else {
            final int count = mAdapter.getCount();
            if (count > 1) {
                this.getLocationInWindow(mLocation);
                mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mLocation[0]
                        + (this.getWidth() - mUW) / 2, mLocation[1] + this.getHeight() - mWrapperTop
                );
                // The matching false is sent from onDismiss, not from this method.
                if (mGaryLayerLisener != null) {
                    mGaryLayerLisener.onGrayLayerVisible(true);
                }
            }
        }

    }

    public void dismissPopup() {
        if (mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ((mPopupWindow != null) && (mPopupWindow.isShowing()))
            mPopupWindow.dismiss();
    }

    public void setOnAccountItemSelectListener(OnAccountItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setOnGrayLayerVisibleListener(OnGrayLayerVisibleListener listener) {
        mGaryLayerLisener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is open when a row is tapped, so this call closes it and onDismiss runs before
        // the selection changes.
        showOrDismissPopup();
        setSelectedItem(position);
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onAccountItemSelected(position);
        }
    }

    @Override
    public void onDismiss() {
        refreshTitleImage(true);
        if (mGaryLayerLisener != null) {
            mGaryLayerLisener.onGrayLayerVisible(false);
        }
    }

    /**
     * An index with no account gives an empty title; either way the arrow points down.
     */
    public void setSelectedItem(int selectedIndex) {

        mSelectedIndex = selectedIndex;

        Account account = mAdapter.getItem(selectedIndex);

        if (account != null) {
            refreshTitleView(account.getEmailAddress(), true);
        } else {
            refreshTitleView("", true);
        }
    }

    /**
     * Only replaces the adapter's data; mSelectedIndex and the title stay as they were until
     * refresh or setSelectedItem is called.
     */
    public void setItems(Account[] mData) {
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
    }

    private class SpinnerAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Drawable mArrow;
        private int mArrowWidth;
        private Account[] mAccounts;

        public SpinnerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mArrow = getResources().getDrawable(R.drawable.ic_arrow_r);
            mArrowWidth = mArrow.getMinimumWidth();
            mArrow.setBounds(0, 0, mArrowWidth, mArrow.getMinimumHeight());
        }

        public void setData(Account[] accounts) {
            mAccounts = accounts;
        }

        @Override
        public int getCount() {
            return mAccounts == null ? 0 : mAccounts.length;
        }

        @Override
        public Account getItem(int position) {
            // Returns null for any position outside the array or when no data is set, which lets
            // callers pass an unchecked index.
            return (mAccounts != null && position >= 0 && position < mAccounts.length) ? mAccounts[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.action_bar_spinner_account_item, null);

            ImageView accountIcon = (ImageView) convertView.findViewById(R.id.account_graphic);
            TextView accountName = (TextView) convertView.findViewById(R.id.name);

            Account account = getItem(position);

            String email = account.getEmailAddress();
            if (account.isVirtualAccount()) {
                accountIcon.setImageResource(R.drawable.account_icon_all);
            } else {
                accountIcon.setImageResource(AccountItemView.getAccountIcon(email, account.getType()));
            }
            accountIcon.setVisibility(View.GONE);
            accountName.setText(email);
            int color;
            // The selected row is picked by the outer mSelectedIndex, so the list's colours follow
            // setSelectedItem.
            if (mSelectedIndex == position)
                color = mContext.getResources().getColor(R.color.contact_list_text_color_selected);
            else
                color = mContext.getResources().getColor(R.color.contact_list_text_color_normal);
            accountName.setTextColor(color);

            return convertView;
        }

    }

}
