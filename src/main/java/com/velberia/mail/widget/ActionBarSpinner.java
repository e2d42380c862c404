/*
 * A title bar control that shows the current choice of a SpinnerAbstractAdapter as text plus an
 * arrow, and on click opens a PopupWindow holding a ListView of every row just below itself.
 * setAdapter picks the first row and title, and onFinishInflate must have bound the title TextView
 * and listeners before clicks or setAdapter work. Picking a row closes the popup, stores the index
 * in the adapter and passes the item to OnSpinnerSelectedListener, while
 * OnGrayLayerVisibleListener hears when the popup opens or closes. Layout and scroll callbacks,
 * registered while attached, keep the popup's width and position following this view.
 */
package com.velberia.mail.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.mail.adapter.SpinnerAbstractAdapter;
import com.velberia.email.R;

public class ActionBarSpinner extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener {

    private TextView mTitleView;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Reused [x, y] buffer that getLocationInWindow fills before each show or update.
     */
    private int[] mLocation = new int[2];
    /**
     * Size saved by onPostionChanged; both stay 0 until the first layout or scroll callback.
     */
    private int mSpinnerWidth;
    private int mSpinnerHeight;
    /**
     * Pixels taken off the popup's y when it is repositioned while showing.
     */
    private int mWrapperTop;
    /**
     * Height of one list row, used to size the popup per item.
     */
    private int mUnit;
    /**
     * Extra height added to the popup when its full row count fits.
     */
    private int mWrapper;
    private Context mContext;
    private OnSpinnerSelectedListener mSelectedListener;
    private Drawable mArrowDown;
    private Drawable mArrowUp;
    /**
     * True caps the popup at the integer resource's row count; false caps it at the Activity
     * content height.
     */
    private boolean mHightLimited = true;
    private OnGrayLayerVisibleListener mGaryLayerLisener;
    
    public ActionBarSpinner(Context context) {
        this(context, null);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read from the constructor's context argument, since mContext is not yet
        // assigned here.
        initAttribute(context, attrs);
        mContext = context;
        mWrapperTop = getResources().getDimensionPixelOffset(R.dimen.lenovo_pop_height_wrapper_top);
        mUnit = getResources().getDimensionPixelOffset(R.dimen.account_item_minimum_height);
        mWrapper = getResources().getDimensionPixelOffset(R.dimen.lenovo_pop_height_wrapper);
        setupView(context);
    }
    
    private void setupView(Context context) {
        mListView = new ListView(mContext);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.contact_divider_line)));
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mListView.setSelector(R.color.transparent_color);
        mListView.setVerticalScrollBarEnabled(false);
        // The popup is focusable and touchable outside, so a touch outside it or Back dismisses
        // it, which runs onDismiss.
        mPopupWindow = new PopupWindow(mListView);
        mPopupWindow.setFocusable(true);
        
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lenovo_pop_bg));
        mPopupWindow.setOutsideTouchable(true);
        
        // Both callbacks go to onPostionChanged so size and placement are refreshed after any
        // layout pass or scroll.
        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            
            @Override
            public void onScrollChanged() {
                onPostionChanged();
            }
        };
        
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                onPostionChanged();
            }
        };
    }

    public void setAdapter(SpinnerAbstractAdapter<?> adapter) {
        if (adapter == null || adapter.getCount() <= 0) throw new IllegalArgumentException("SpinnerAbstractAdapter is not null and count must be >= 1 !");
        setAdapter(adapter,0);
    }
    
    /**
     * Finds the first row whose selected name equals the text and uses index 0 when none match;
     * with names a, b, c and "b", index 1 is chosen.
     */
    public void setAdapter(SpinnerAbstractAdapter<?> adapter , String selected) {
        if (adapter == null || adapter.getCount() <= 0 || selected == null) throw new IllegalArgumentException("SpinnerAbstractAdapter is not null and count must be >= 1 and currentName not null!");
        int defaultIndex = 0;
        int count = adapter.getCount();
        for(int i = 0 ; i < count ; i++){
            if(adapter.getSelectedItemName(i).equals(selected)){
                defaultIndex = i;
                break;
            }
        }
        setAdapter(adapter, defaultIndex);
    }
    /**
     * index is default Selected position ,set view text as adapter selectedName .
     */
    public void setAdapter(SpinnerAbstractAdapter<?> adapter , int index) {
        if (adapter == null || adapter.getCount() <= 0 || index <0 || index >= adapter.getCount()) {
            throw new IllegalArgumentException(
                    "SpinnerAbstractAdapter is not null && count >= 1 && 0 <= defaultIndex < count  !");
        }
        // Must come before refreshTitleView, which reads the row count from the list view's
        // adapter to choose the arrow.
        mListView.setAdapter(adapter);
        refreshTitleView(adapter.getSelectedItemName(index), true);
        adapter.setSelectIndex(index);
    }

    /**
     * Its only call is in onFinishInflate, so a spinner never inflated from XML gets no click,
     * item or dismiss handlers.
     */
    private void setListener() {
        setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mPopupWindow.setOnDismissListener(this);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold a TextView with this id; every title and arrow update writes to it.
        mTitleView  = (TextView) findViewById(R.id.action_bar_spinner_text);
        setListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is showing at this point, so showAccounts dismisses it, which runs onDismiss
        // and sets the down arrow.
        showAccounts();
        if(null != mGaryLayerLisener){
            mGaryLayerLisener.onGrayLayerVisible(false);
        }
        SpinnerAbstractAdapter<?> adapter = (SpinnerAbstractAdapter<?>) mListView.getAdapter();
        adapter.setSelectIndex(position);
        refreshTitleView(adapter.getSelectedItemName(position), true);
        if(null != mSelectedListener){
            mSelectedListener.onSpinnerSelected(adapter.getItem(position));
        }
    }
    /**
     * Selects like a row click but leaves the popup alone; the listener is told even for this call
     * from code.
     */
    public void setSelectedByPosition(int position){
        SpinnerAbstractAdapter<?> adapter = (SpinnerAbstractAdapter<?>) mListView.getAdapter();
        adapter.setSelectIndex(position);
        refreshTitleView(adapter.getSelectedItemName(position), true);
        if(null != mSelectedListener){
            mSelectedListener.onSpinnerSelected(adapter.getItem(position));
        }
    }
    
    @Override
    public void onClick(View v) {
        // With one row or no adapter there is nothing to choose, so the popup never opens and no
        // arrow is drawn.
        if (v == this && mListView.getAdapter() != null && mListView.getAdapter().getCount() > 1) {
            refreshTitleImage(false);
            showAccounts();
            if(null != mGaryLayerLisener){
                mGaryLayerLisener.onGrayLayerVisible(true);
            }
        }
    }
    
    /**
     * Puts the same value into dimAmount and alpha, so 0.5 both dims behind the window and makes
     * it half opaque; mContext must be an Activity or the cast throws.
     */
    private void dimWindow(float amount){
        Activity activity = (Activity) mContext;
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = amount;
        params.alpha = amount;
        window.setAttributes(params);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
    
    @Override
    public void onDismiss() {
        refreshTitleImage(true);
        if(null != mGaryLayerLisener){
            mGaryLayerLisener.onGrayLayerVisible(false);
        }
    }
    public void refresh() {
       // Shows the name from row 0 of the adapter; a null name removes the arrow.
       String title = ((SpinnerAbstractAdapter<?>) mListView.getAdapter()).getSelectedItemName(0);
       if (title != null) {
           refreshTitleView(title , true);
       } else {
           mTitleView.setCompoundDrawables(null, null, null, null);
       }
    }

    private void refreshTitleView(String text , boolean dimDirection) {
        mTitleView.setText(text);
        refreshTitleImage(dimDirection);
    }

    private void refreshTitleImage(boolean dimDirection){
        SpinnerAbstractAdapter<?> adapter = (SpinnerAbstractAdapter<?>) mListView.getAdapter();
        // A single row gets no arrow because the popup cannot open; otherwise true draws the down
        // arrow and false the up arrow.
        if (adapter.getCount() == 1){
            mTitleView.setCompoundDrawables(null, null, null, null);
        }else if (dimDirection) {
            if (mArrowDown != null) {
                // Bounds start 5 pixels down, so a 24 by 24 arrow gets (0, 5, 24, 29), with 4
                // pixels between text and arrow.
                mArrowDown.setBounds(0, 5, mArrowDown.getMinimumWidth(), mArrowDown.getMinimumHeight() + 5);
                mTitleView.setCompoundDrawables(null, null, mArrowDown, null);
                mTitleView.setCompoundDrawablePadding(4);
            }
        } else if (mArrowUp != null) {
            mArrowUp.setBounds(0, 5, mArrowUp.getMinimumWidth(), mArrowUp.getMinimumHeight() + 5);
            mTitleView.setCompoundDrawables(null, null, mArrowUp, null);
            mTitleView.setCompoundDrawablePadding(4);
        }
    }
  
    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        // A dead observer cannot take listeners, so registering is skipped; detaching removes them
        // from the same observer.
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
        // Closes the popup so it does not stay on screen once its anchor view leaves the window.
        mPopupWindow.dismiss();
        super.onDetachedFromWindow();
    }
    
    private void onPostionChanged(){
        mSpinnerWidth = getWidth();
        mSpinnerHeight = getHeight();
        // Width is set even when hidden, so the next show matches this view's current width.
        mPopupWindow.setWidth(mSpinnerWidth);
        if(mPopupWindow.isShowing()){
            getLocationInWindow(mLocation);
            try {
                // height -1 keeps the popup's current height
                mPopupWindow.update(mLocation[0], mLocation[1]+ mSpinnerHeight - mWrapperTop ,mSpinnerWidth, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showAccounts() {
        // Acts as a toggle: a showing popup is only dismissed.
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            return;
        }else{
            int count = 0;
            if(mListView.getAdapter() != null){
                count = mListView.getAdapter().getCount();
            }
            if(count > 1){
                setPopHight(count);
                getLocationInWindow(mLocation);
                View contentView = mPopupWindow.getContentView();
                if (contentView != null) {
                    // A View can have only one parent, so the ListView is removed from any earlier
                    // container before the popup shows it again.
                    ViewGroup parent = (ViewGroup)contentView.getParent();
                    if (parent != null) {
                        parent.removeView(contentView);
                    }
                }
                // mSpinnerHeight is the height recorded by the last layout or scroll callback, so
                // it stays 0 until the first layout has run.
                mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mLocation[0], mLocation[1]+ mSpinnerHeight);
            }
        }
    }

    public void setHightSelfAdaption(boolean enable){
        // Passing true lets the popup grow with its rows up to the content height instead of a
        // fixed row count.
        mHightLimited = !enable;
    }
    
    private void setPopHight(int count) {
        if (mHightLimited) {
            int maxWindowSize = getResources().getInteger(R.integer.account_spinner_window_size);
            if(count <= maxWindowSize){
                // Rows plus one pixel per gap plus mWrapper: with mUnit 60, 3 rows and mWrapper 10
                // the height is 60*3+2+10 = 192.
                mPopupWindow.setHeight(mUnit * count + count -1 + mWrapper);
            }else{
                // Over the cap the list scrolls; with cap 5 and mUnit 60 the height is 60*5+4 =
                // 304, without mWrapper.
                mPopupWindow.setHeight(mUnit * maxWindowSize + maxWindowSize -1);
            }
        } else {
            Context context = getContext();
            int contentHight = 0;
            if (context instanceof Activity) {
                // Content height is 0 if that view has not been laid out yet.
                contentHight = ((Activity) context).findViewById(android.R.id.content).getHeight();
            } else {// context wraps the Activity
                // Otherwise the context must be a ContextThemeWrapper whose base is the Activity,
                // or a cast throws.
                ContextThemeWrapper wrapper = ((ContextThemeWrapper) context);
                contentHight = ((Activity) wrapper.getBaseContext()).findViewById(android.R.id.content).getHeight();
            }  
            ContextThemeWrapper temt = (ContextThemeWrapper) getContext();
            // With mUnit 60, 20 rows and mWrapper 10 the wanted 1229 pixels is cut to a content
            // height of, say, 900.
            mPopupWindow.setHeight(Math.min(mUnit * count + count -1 + mWrapper , contentHight));
        }
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's placement was worked out for the old layout, so it is closed rather than
        // left out of place.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    
    /**
     * Gets adapter.getItem for the chosen row, from a row click or setSelectedByPosition.
     */
    public interface OnSpinnerSelectedListener{
        void onSpinnerSelected(Object selectedItem);
    }
    public void setOnSpinnerSelectListener(OnSpinnerSelectedListener listener){
        mSelectedListener = listener;
    }
    
    /**
     * Called with true when the popup opens from a click and false each time it closes.
     */
    public interface OnGrayLayerVisibleListener{
        void onGrayLayerVisible(boolean visible);
    }
    public void setOnGrayLayerVisibleListener(OnGrayLayerVisibleListener listener){
        mGaryLayerLisener = listener;
    }
    
    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.velberia.email.R.styleable.ActionbarSpinner, 0, 0);

        Resources r = getContext().getResources();

        // Arrows from XML attributes win; the drawable resources are used only when an attribute
        // is missing.
        mArrowDown = a.getDrawable(R.styleable.ActionbarSpinner_arrow_down);
        if (mArrowDown == null) {
            mArrowDown = r.getDrawable(R.drawable.arrow_down);
        }
        mArrowUp = a.getDrawable(R.styleable.ActionbarSpinner_arrow_up);
        if (mArrowUp == null) {
            mArrowUp = r.getDrawable(R.drawable.arrow_up);
        }
        // The TypedArray is recycled only after both drawables have been read from it.
        a.recycle();
    }
    
}
