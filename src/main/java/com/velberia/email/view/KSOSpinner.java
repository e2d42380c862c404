/*
 * A TextView that acts as a spinner: tapping it opens a PopupWindow under it listing the strings
 * from setData, and tapping a row selects that row. The selected index in mSelectIndex drives the
 * shown text, its color and the highlighted row, and -1 means nothing is chosen. While the view is
 * attached, scroll and layout callbacks keep mUW and mUH current and move an open popup; rows and
 * the popup height are sized from these two values. The arrow drawable is swapped when the popup
 * opens and restored by its dismiss listener. Selections are reported through SpinnerItemListener.
 */
package com.velberia.email.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;

/**
 * 自定义实现Spinner控件
 */
public class KSOSpinner extends TextView {
    private String[] mData;
    private ListView mListView;
    private ListViewAdapter mAdapter;
    /**
     * Zero-based index of the chosen item, or -1 when nothing is chosen.
     */
    private int mSelectIndex = -1;
    private PopupWindow mPopupWindow;
    /**
     * mUW and mUH are this view's width and height, both zero until the first layout or scroll
     * callback. The two popup paddings are applied only to short lists.
     */
    private int mUW, mUH, mPopWindowPaddingTop, mPopWindowPaddingBottom;
    private int mPaddingLeft, mPaddingRight, mGravity;
    private Drawable mBackground, mBackground1, mSpinnerArrowClosed, mSpinnerArrowOpen;
    private Context mContext;
    private int[] mLocation = new int[2];
    private SpinnerItemListener mSpinnerItemListener;
    private OnGlobalLayoutListener mLayoutListener;
    private OnScrollChangedListener mScrollListener;
    private int mWrapperTop, mWrapper;

    public KSOSpinner(Context context) {
        super(context);
        init();
    }

    public KSOSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSOSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Keeps only the first two entries and drops the rest, so mData must already hold at least two
     * entries.
     */
    public void hideEasItem() {
        mData = new String[] {
                mData[0], mData[1]
        };
    }

    public void showEasItem() {
        // With no data set, falls back to the three default entries. Otherwise it checks whether
        // any entry contains the exchange label. If none does, the array is rebuilt as the first
        // two entries plus that label, so a list of two grows to three and a longer list is cut to
        // three.
        if (mData != null) {
            boolean hasEas = false;
            String exchange = mContext.getString(R.string.default_exchange);
            for (int i = 0; i < mData.length; i++) {
                if (mData[i].contains(exchange)) {
                    hasEas = true;
                    break;
                }
            }
            if (!hasEas) {
                mData = new String[] {
                        mData[0], mData[1], exchange
                };
            }
        } else {
            setDefaultItemsText();
        }
    }

    /**
     * Saves the start and end padding and the gravity, loads offsets and drawables, then builds
     * the click handling, list and popup once. Both view-tree callbacks go to onPostionChanged.
     */
    private void init() {
        mContext = getContext();
        mPaddingLeft = getPaddingStart();
        mPaddingRight = getPaddingEnd();
        mPopWindowPaddingTop = getResources().getDimensionPixelSize(R.dimen.lenovo_set_up_pop_padding_top);
        mPopWindowPaddingBottom = getResources().getDimensionPixelSize(R.dimen.lenovo_set_up_pop_padding_bottom);
        mGravity = getGravity();
        mWrapperTop = getResources().getDimensionPixelOffset(R.dimen.lenovo_pop_height_wrapper_top);
        mWrapper = getResources().getDimensionPixelOffset(R.dimen.lenovo_pop_height_account_wrapper);
        mBackground = getResources().getDrawable(R.drawable.kso_spinner_bg);
        mBackground1 = getResources().getDrawable(R.drawable.kso_spinner_bac1);
        mSpinnerArrowClosed = getResources().getDrawable(R.drawable.arrow_down_dark);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each arrow is
        // given its minimum size here before use.
        mSpinnerArrowClosed.setBounds(0, 0, mSpinnerArrowClosed.getMinimumWidth(), mSpinnerArrowClosed.getMinimumHeight());
        mSpinnerArrowOpen = getResources().getDrawable(R.drawable.arrow_down_dark);
        mSpinnerArrowOpen.setBounds(0, 0, mSpinnerArrowOpen.getMinimumWidth(), mSpinnerArrowOpen.getMinimumHeight());
        setCompoundDrawables(null, null, mSpinnerArrowClosed, null);
        // Removes the vertical padding and keeps the horizontal padding.
        setPadding(mPaddingLeft, 0, mPaddingRight, 0);
        mScrollListener = new OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                onPostionChanged();
            }
        };
        mLayoutListener = new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onPostionChanged();
            }
        };
        // Registered through super because this class's own setOnClickListener ignores its
        // argument. This is what makes the view open and close the popup.
        super.setOnClickListener(new View.OnClickListener() {
            // Item count when the height was last computed. The height is recomputed only when the
            // count differs, so reopening with the same count reuses the old height.
            int preCount = 0;

            @Override
            public void onClick(View v) {
                v.requestFocus();
                v.requestFocusFromTouch();
                KingsoftAgent.onEventHappened("WPSMAIL_L07");
                // A click while the popup is open closes it, so the spinner toggles.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    int count = mAdapter.getCount();
                    // Opens only with two or more items; with one item or none, the list never
                    // shows.
                    if (count > 1) {
                        getLocationInWindow(mLocation);
                        if (preCount != count) {
                            int tempHight;
                            if (count <= 3) {
                                mPopupWindow.getContentView().setPadding(0, mPopWindowPaddingTop, 0, mPopWindowPaddingBottom);
                                // Short lists use mUH per row, plus a pixel per item and one
                                // extra, plus mWrapper and both paddings. For example, mUH 48,
                                // count 3, mWrapper 10 and paddings 8 and 8 give 144 + 3 + 1 + 10
                                // + 16 = 174.
                                tempHight = mUH * count + count + 1 + mWrapper + mPopWindowPaddingTop + mPopWindowPaddingBottom;
                                mPopupWindow.setHeight(tempHight);
                            } else {
                                // Longer lists get a fixed three and four-fifths rows plus
                                // mWrapper. For example, 48*19/5 = 182 by integer division, plus
                                // 10 gives 192.
                                tempHight = mUH * 19 / 5 + mWrapper;
                                mPopupWindow.setHeight(tempHight);
                            }
                            // When the context is an Activity and the popup would reach the bottom
                            // of the decor view, the popup is cut to end there. With a window
                            // height of 1000, y of 900 and height 192, the height becomes 100.
                            if (tempHight != 0 && mContext instanceof Activity) {
                                int windowHight = ((Activity)mContext).getWindow().getDecorView().getHeight();
                                int y = mLocation[1] + mUH;
                                if (y + tempHight >= windowHight) {
                                    mPopupWindow.setHeight(windowHight - y);
                                }
                            }
                            preCount = count;
                        }
                        // mSpinnerArrowOpen shows while the popup is open, and the dismiss listener
                        // restores mSpinnerArrowClosed. The padding is set again after each drawable
                        // swap.
                        setCompoundDrawables(null, null, mSpinnerArrowOpen, null);
                        setPadding(mPaddingLeft, 0, mPaddingRight, 0);
                        mPopupWindow.showAtLocation(KSOSpinner.this, Gravity.NO_GRAVITY, mLocation[0], mLocation[1] + mUH);
                    }
                }
            }
        });
        mListView = new ListView(mContext);
        mAdapter = new ListViewAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(R.drawable.custom_divider));
        mListView.setSelector(R.color.transparent_color);
        mPopupWindow = new PopupWindow(mListView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lenovo_pop_bg));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setCompoundDrawables(null, null, mSpinnerArrowClosed, null);
                setPadding(mPaddingLeft, 0, mPaddingRight, 0);
            }
        });
    }

    /**
     * Reads this view's own size into mUW and mUH, then resizes the popup and, if it is open,
     * keeps it under the spinner's left edge.
     */
    private void onPostionChanged() {
        mUW = getWidth();
        mUH = getHeight();
        // Width is the spinner width + 2*mWrapperTop + 2. update() uses the same position as when
        // shown, with a different width, and height -1 keeps the current height.
        mPopupWindow.setWidth(mUW + mWrapperTop * 2 + 2);
        if (mPopupWindow.isShowing()) {
            getLocationInWindow(mLocation);
            mPopupWindow.update(mLocation[0],
                    mLocation[1] + mUH, mUW + mWrapperTop * 4, -1);
        }
    }

    /**
     * The callbacks are added here and removed in onDetachedFromWindow, so the popup follows the
     * spinner only while the spinner is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnGlobalLayoutListener(mLayoutListener);
            vto.addOnScrollChangedListener(mScrollListener);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.removeOnGlobalLayoutListener(mLayoutListener);
            vto.removeOnScrollChangedListener(mScrollListener);
        }
        // Closes the popup so it is not left showing after the spinner leaves its window.
        mPopupWindow.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks are handled internally; external listeners are ignored.
    }

    public void setSpinnerItemListener(SpinnerItemListener l) {
        mSpinnerItemListener = l;
    }

    /**
     * set render data for popwindow's listview each item
     * 
     * @param data show item's data
     */
    public void setData(String[] data) {
        // Null or empty data clears both the text and the selection.
        if (data == null || data.length == 0) {
            setText("");
            mSelectIndex = -1;
        } else {
            // When there is data but no selection, the default hint string shows in the hint
            // color. When there is a selection, the current text is kept and only the normal color
            // is restored.
            if (mSelectIndex == -1) {
                setTextColor(getResources().getColor(R.color.login_hint_color));
                setText(R.string.default_setup);
            } else {
                setTextColor(getResources().getColor(R.color.login_tv_color));
            }
        }

        // The popup is closed before the adapter re-reads mData.
        mData = data;
        mPopupWindow.dismiss();
        mAdapter.notifyDataSetChanged();
    }

    private void setDefaultItemsText() {
        // Used by showEasItem when no data has been set. It only replaces the array and changes
        // neither the shown text nor the adapter.
        mData = new String[] {
                mContext.getString(R.string.default_pop3),
                mContext.getString(R.string.default_imap),
                mContext.getString(R.string.default_exchange)
        };
    }

    /**
     * 设置spinner，传递入参从0开始，0代表第一个，依次类推
     */
    public void setSelectItem(int index) {
        // Indexes out of range are ignored and leave the text and selection unchanged. This covers
        // negative indexes and any index while mData is null or empty.
        if (index >= 0 && index < mAdapter.getCount()) {
            setText(mData[index]);
            setTextColor(getResources().getColor(R.color.login_tv_color));
            mSelectIndex = index;
            mPopupWindow.dismiss();
        }
    }

    public int getSelectItem() {
        // Returns -1 when nothing has been chosen or after setData cleared the data.
        return mSelectIndex;
    }

    /**
     * item data adapter 类型：继承BaseAdapter
     */
    private class ListViewAdapter extends BaseAdapter {

        // 布局加载器
        private LayoutInflater mInflater;
        private int mPadding = 0;

        public ListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mPadding = (int)context.getResources().getDimension(
                    R.dimen.action_bar_spinner_item_name_left_margin);
        }

        public int getCount() {
            return KSOSpinner.this.mData == null ? 0 : KSOSpinner.this.mData.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Rows are created once and then recycled, so their width, height, start padding,
            // gravity and click handler are fixed from the values at creation time.
            if (convertView == null) {
                tv = (TextView)mInflater.inflate(R.layout.kso_dropdown_item, null);
                tv.setWidth(mUW);
                tv.setHeight(mUH);
                tv.setPaddingRelative(mPadding, 0, 0,
                        0);
                tv.setGravity(mGravity);
                tv.setOnClickListener(mItemClick);
                convertView = tv;
            } else {
                tv = (TextView)convertView;
            }
            tv.setText(mData[position]);
            // The color is set on every bind, so a recycled row that was the selected one loses
            // its highlight.
            if (mSelectIndex > -1 && mSelectIndex == position) {
                tv.setTextColor(getContext().getResources().getColor(R.color.oppo_color_green));
            } else {
                tv.setTextColor(getContext().getResources().getColor(R.color.zuk_text_color));
            }
            // The position stored in the tag is how mItemClick knows which row was tapped.
            tv.setTag(position);
            return convertView;
        }
    }

    /**
     * One handler shared by every row. It selects the tapped position, which also sets the text
     * and color, then reports the new index to the listener.
     */
    private OnClickListener mItemClick = new OnClickListener() {

        @Override
        public void onClick(View view) {
            TextView tv = (TextView)view;
            setSelectItem((Integer)tv.getTag());
            mPopupWindow.dismiss();
            if (mSpinnerItemListener != null) {
                mSpinnerItemListener.onItemClick(mSelectIndex);
            }
        }
    };

    /**
     * Receives the zero-based index of the tapped row.
     */
    public interface SpinnerItemListener {
        public void onItemClick(int which);
    }
}
