/*
 * An EditText that shows a drop-down list of suggestion strings in a PopupWindow just under itself
 * and puts the text of a tapped row into the field. Callers fill the list returned by getMList and
 * then call notifyDataSetChanged. That call sizes the popup and opens it, or closes it when the
 * list is empty. While the view is attached, scroll and global-layout callbacks keep mUW and mUH
 * up to date and move an open popup along with the field; the popup and its rows are sized from
 * these two values. Detaching removes both callbacks and closes the popup.
 */
package com.velberia.email.view;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;

import java.util.ArrayList;

public class KSOAutoEditView extends EditText {
    private PopupWindow mPopupWindow;
    /**
     * mUW is the parent view's width and mUH is this field's height. Both stay zero until the
     * first scroll or layout callback, and the popup height and row sizes are computed from them.
     */
    private int mUW, mUH;
    private int mPaddingLeft, mGravity;
    private Context mContext;
    private int[] mLocation = new int[2];
    private final int mPaddingTop = 0, mPaddingBottom = 0;
    private ListViewAdapter mListViewAdapter;
    /**
     * Backing list of suggestions, shared with the adapter, which reads it directly for every
     * count and every row bind.
     */
    private ArrayList<String> mData;
    /**
     * List size seen by the previous notifyDataSetChanged, used to skip recomputing the popup
     * height when it cannot change.
     */
    private int mPreSize;
    private ListView mListView;
    private OnGlobalLayoutListener mLayoutListener;
    private OnScrollChangedListener mScrollListener;
    private CustomItemListener mCustomItemListener;
    /**
     * Resource offsets that shift the popup up and to the left of the field's bottom-left corner;
     * mWrapperTop also adds to the popup width.
     */
    private int mWrapperTop, mWrapperLeft;

    public KSOAutoEditView(Context context) {
        super(context);
        init();
    }

    public KSOAutoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSOAutoEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Saves the starting left padding and gravity so suggestion rows line up with the typed text,
     * then builds the list, adapter and popup once. Both view-tree callbacks go to
     * onPostionChanged.
     */
    private void init() {
        mContext = getContext();
        mPaddingLeft = getPaddingLeft();
        mGravity = getGravity();
        mWrapperTop = getResources().getDimensionPixelOffset(R.dimen.lenovo_pop_height_account_wrapper_top);
        mWrapperLeft = getResources().getDimensionPixelOffset(R.dimen.lenovo_spinner_left_wrapper);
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
        mPreSize = 0;
        mData = new ArrayList<String>(20);
        mListViewAdapter = new ListViewAdapter(mContext);
        mListView = new ListView(mContext);
        mListView.setAdapter(mListViewAdapter);
        Drawable lineDivider = getResources().getDrawable(R.drawable.line);
        mListView.setDivider(lineDivider);
        mListView.setDividerHeight(1);
        mPopupWindow = new PopupWindow(mListView);
        // The popup does not take focus but still allows the input method, so the field keeps
        // focus and the keyboard while suggestions show. The adjust-nothing mode keeps the window
        // from resizing under it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lenovo_pop_bg));
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Reads the latest sizes and, if the popup is open, moves it to stay below the field at its
     * current window position. The height argument of -1 keeps the popup's current height.
     */
    private void onPostionChanged() {
        mUW = ((ViewGroup)getParent()).getWidth();
        mUH = getHeight();
        try {
            mPopupWindow.setWidth(mUW + mWrapperTop + 4);
            if (mPopupWindow.isShowing()) {
                getLocationInWindow(mLocation);
                mPopupWindow.update(mLocation[0] - mWrapperLeft, mLocation[1] + mUH - mWrapperTop, mUW + mWrapperTop,
                        -1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The callbacks are added here and removed in onDetachedFromWindow, so the popup follows the
     * field only while the field is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnScrollChangedListener(mScrollListener);
            vto.addOnGlobalLayoutListener(mLayoutListener);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.removeOnScrollChangedListener(mScrollListener);
            vto.removeOnGlobalLayoutListener(mLayoutListener);
        }
        try {
            // Closes the popup so it is not left showing once the field has left its window.
            mPopupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * set the listener notified when a popup item is clicked
     * 
     * @param l control item click event listener
     */
    public void setCustomItemListener(CustomItemListener l) {
        mCustomItemListener = l;
    }

    /**
     * 获得item数据的list
     */
    public ArrayList<String> getMList() {
        // Returns the backing list itself, which the adapter reads. After changing it, callers
        // must call notifyDataSetChanged so the popup size and the rows catch up.
        return mData;
    }

    /**
     * 刷新listViewadapter中的数据
     */
    public void notifyDataSetChanged() {
        // Sizes, shows or hides the popup for the current list, then refreshes the rows.
        int size = mData.size();
        // An empty list sets the height to zero and closes the popup.
        if (size <= 0) {
            mPopupWindow.setHeight(0);
            mPopupWindow.dismiss();
        } else {
            // The height depends on the size only up to three rows and is fixed above that. So
            // going from 5 to 8 entries keeps the height, while going from 2 to 5 or from 5 to 2
            // recomputes it.
            if (size != mPreSize
                    && (size <= 3 || mPreSize <= 3)) {
                int height;
                if (size <= 3) {
                    // Each row is mUH tall, plus one pixel per entry and one extra. With mUH 48
                    // and two entries: 48*2 + 2 + 1 = 99.
                    height = mUH * size + size + 1;
                } else {
                    // Longer lists get four and one-fifth rows, so the cut-off row shows there is
                    // more to scroll. With mUH 48: 48*21/5 = 201 by integer division.
                    height = mUH * 21 / 5;
                }
                mPopupWindow.setHeight(height);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.update(mUW + mWrapperTop, height);
                }
            }
            // mUH is zero before the first layout callback, so the popup does not open until the
            // field has a measured height.
            if (mUH != 0 && !mPopupWindow.isShowing()) {
                getLocationInWindow(mLocation);
                mPopupWindow.showAtLocation(this,
                        Gravity.NO_GRAVITY, mLocation[0] - mWrapperLeft,
                        mLocation[1] + mUH - mWrapperTop);
            }
        }
        // Recording 0 while mUH is still zero makes the next call recompute the height once the
        // size is known.
        mPreSize = mUH != 0 ? size : 0;
        mListViewAdapter.notifyDataSetChanged();
    }

    public boolean isPWShowing() {
        return mPopupWindow.isShowing();
    }

    public void reShowPW() {
        // Reopens the popup at the same offsets notifyDataSetChanged uses, but only when there are
        // entries. The height is not recomputed here.
        if (mData.size() > 0) {
            getLocationInWindow(mLocation);
            mPopupWindow.showAtLocation(this,
                    Gravity.NO_GRAVITY, mLocation[0] - mWrapperLeft,
                    mLocation[1] + mUH - mWrapperTop);
        }
    }

    public void dismissPW() {
        mPopupWindow.dismiss();
    }

    /**
     * user custom data listener interface
     */
    public interface CustomItemListener {
        public void onItemClick();
    }

    /**
     * One handler shared by every row. It copies the tapped row's text into the field, closes the
     * popup, then tells the custom listener.
     */
    private OnClickListener mItemClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView)v;
            setText(tv.getText());
            mPopupWindow.dismiss();
            if (mCustomItemListener != null) {
                mCustomItemListener.onItemClick();
            }
        }
    };

    /**
     * item data adapter 类型：继承BaseAdapter
     */
    private class ListViewAdapter extends BaseAdapter {

        // 布局加载器
        private LayoutInflater mInflater;
        private int mPadding = 0;

        // 构造函数
        public ListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mPadding = (int)context.getResources().getDimension(
                    R.dimen.action_bar_spinner_item_name_left_margin);
        }

        public int getCount() {
            return KSOAutoEditView.this.mData == null ? 0 : KSOAutoEditView.this.mData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * 返回每个item的具体样式
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Rows are created once and then recycled, so their width, height, padding, gravity
            // and click handler are fixed from the values at creation time. Only the text and tag
            // change on each bind.
            if (convertView == null) {
                tv = (TextView)mInflater.inflate(R.layout.kso_dropdown_item, null);
                tv.setWidth(mUW);
                tv.setHeight(mUH);
                // The start padding comes from a resource, and the end padding reuses the field's
                // left padding.
                tv.setPaddingRelative(mPadding, mPaddingTop, mPaddingLeft, mPaddingBottom);
                tv.setGravity(mGravity);
                tv.setOnClickListener(mItemClick);
                convertView = tv;
            } else {
                tv = (TextView)convertView;
            }
            tv.setText(mData.get(position));
            tv.setTag(position);
            return convertView;
        }
    }
}
