/*
 * Lays out recipient chips in wrapped rows followed by a trailing EditText, and resizes itself and
 * any enclosing ScrollView to fit. RecipientListAdapter supplies the children and calls
 * setChanged. onLayout moves children only while that flag is set, choosing the LTR or RTL pass by
 * layout direction, and each pass clears the flag. Both passes assume the last child is the text
 * field, as do editTextFocused, editRequestFocus and getEditText.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.velberia.ex.chips.RecipientText;
import com.velberia.mail.utils.LogUtils;

public class RecipientListView extends RelativeLayout {
	private static final String TAG = "RecipientListView";
	/**
	 * Horizontal gap between chips and vertical gap between rows; both default to 0 and are read
	 * during layout.
	 */
	private int mDividerHeight = 0;
	private int mDividerWidth = 0;
	private RecipientListAdapter mAdapter;
	/**
	 * Set by setChanged and cleared at the end of each layout pass; while it is false, onLayout
	 * leaves the children where they are.
	 */
	private boolean mChanged = false;
	/**
	 * Bound to the constructing thread's looper, and used to apply LayoutParams changes after the
	 * current layout pass.
	 */
	private Handler mHandler = new Handler();
	public RecipientListView(Context context) {
		super(context,null);		
	}
	public RecipientListView(Context context, AttributeSet attributeset) {
		super(context, attributeset, 0);		
	}
	public RecipientListView(Context context, AttributeSet attributeset, int theme) {
		super(context, attributeset, theme);		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {		
		// The layouts requested by the posted size updates below arrive with the flag cleared, so
		// they do not run the flow again.
		if(mChanged){
			if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				layoutRTL(l,t,r,b);
			} else {
				layoutLTR(l,t,r,b);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any exception from normal dispatch is logged and swallowed, and the event is then
		// reported as not handled.
		boolean result = false;
		try {
			result =super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			//onInterceptTouchEvent 正常执行偶尔会抛空指针
			LogUtils.e(TAG, " Too frequency touch event, cause that ViewGroup.resetCancelNextUpFlag post a NullPointerException here");
		}
		return result;
	}
	
	/**
	 * Mirrors layoutLTR. Rows fill from the right, so each chip's left edge is t_width - lengthX,
	 * and the EditText spans from 0 to t_width - (divider + lengthX), to the left of the last
	 * row's chips.
	 */
	private void layoutRTL(int l, int t, int r, int b) {
		int count = getChildCount();
		int lengthX = 0;
    	int lengthY = t;
    	int line = 0;
    	int height = 0;
    	int cellHeight = 0;
    	int width;
    	int t_width = r-l;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			boolean isLast = (i == (count - 1))? true:false;
    			width = child.getMeasuredWidth();
    			height = child.getMeasuredHeight();
    			
    			if(isLast){
    				if(cellHeight == 0){
    					cellHeight = height;
    				}
    				if(lengthX == 0){
        				lengthY += height;
        				child.layout(0, lengthY-height, t_width-(getDividerWidth()+lengthX), lengthY);
        			}else{
        				if((t_width-lengthX)<100){//Edit文本框的宽度一定要大于100
        					line ++;
        					lengthY += height;
        					child.layout(0, lengthY-height, t_width, lengthY);
        				}else{
        					child.layout(0, lengthY-height, t_width-(getDividerWidth()+lengthX), lengthY);	
        				}
        			}
    			}else{
    				if(cellHeight == 0){
    					cellHeight = height;
    				}
    				if(lengthX == 0){
    					lengthX += width;
    				}else{
    					lengthX += getDividerWidth()+width;
    				}
    				if(i == 0){
    					if(lengthX <= t_width){
    						lengthY += height;
    					}
    				}
    				if(lengthX > t_width){
    					line ++;
    					lengthX = width;
    					lengthY += 	getDividerHeight()+height;
    					child.layout(t_width - lengthX, lengthY-height, t_width - lengthX +width, lengthY);
    				}else{
    					child.layout(t_width - lengthX, lengthY-height, t_width - lengthX+width, lengthY);
    				}
    			}
		}
		
		if (line >= 2){
			line = 1;
		}
		int scrollviewheight = (line + 1) * cellHeight + getDividerHeight() * line;
		
		ViewParent vp = getParent();
		if (vp instanceof ScrollView){
			final ScrollView parent = (ScrollView) vp;
			final android.view.ViewGroup.LayoutParams lp = parent.getLayoutParams();
			lp.height = scrollviewheight;
			mHandler.post(new Runnable() {	
				@Override
				public void run() {
					parent.setLayoutParams(lp);			
				}
			});
		}
		final android.view.ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = lengthY;
		setLayoutParams(lp);
		mHandler.post(new Runnable() {	
			@Override
			public void run() {
				setLayoutParams(lp);		
			}
		});
		mChanged = false;   
	}
	/**
	 * Walks the children in order, tracking lengthX (the width used in the current row) and
	 * lengthY (the bottom of the current row, starting at t). Example with width 300, no dividers
	 * and chips of 120, 120 and 100: the first two sit at 0-120 and 120-240. The third makes 340 >
	 * 300, so it wraps to row two at 0-100. The EditText, with 200 px left, fills 100-300.
	 */
	private void layoutLTR(int l, int t, int r, int b) {
		int count = getChildCount();
		int lengthX = 0;
    	int lengthY = t;
    	int line = 0;
    	int height = 0;
    	int cellHeight = 0;
    	int width;
    	int t_width = r-l;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			boolean isLast = (i == (count - 1))? true:false;
    			width = child.getMeasuredWidth();
    			height = child.getMeasuredHeight();
    			
    			if(isLast){
    				if(cellHeight == 0){
    					cellHeight = height;
    				}
    				// lengthX is still 0 only when no chip comes before the EditText, so it takes
    				// the whole first row.
    				if(lengthX == 0){
        				lengthY += height;
        				child.layout(getDividerWidth()+lengthX, lengthY-height, t_width, lengthY);
        			}else{
        				if((t_width-lengthX)<100){//Edit文本框的宽度一定要大于100
        					// A wrapped EditText spans the full width and adds only its own height
        					// to lengthY, with no divider.
        					line ++;
        					lengthY += height;
        					child.layout(0, lengthY-height, t_width, lengthY);
        				}else{
        					child.layout(getDividerWidth()+lengthX, lengthY-height, t_width, lengthY);	
        				}
        			}
    			}else{
    				if(cellHeight == 0){
    					cellHeight = height;
    				}
    				if(lengthX == 0){
    					lengthX += width;
    				}else{
    					lengthX += getDividerWidth()+width;
    				}
    				// The first chip opens the first row here; if it is wider than the row, the
    				// overflow branch adds its height instead, together with one divider.
    				if(i == 0){
    					if(lengthX <= t_width){
    						lengthY += height;
    					}
    				}
    				if(lengthX > t_width){
    					line ++;
    					lengthX = width;
    					lengthY += 	getDividerHeight()+height;
    					child.layout(lengthX - width, lengthY-height, lengthX, lengthY);
    				}else{
    					child.layout(lengthX - width, lengthY-height, lengthX, lengthY);
    				}
    			}
		}
		
		// Caps the ScrollView at two rows: line counts wraps, so three or more rows give 2 *
		// cellHeight + one divider, where cellHeight is the first child's measured height.
		if (line >= 2){
			line = 1;
		}
		int scrollviewheight = (line + 1) * cellHeight + getDividerHeight() * line;
		
		ViewParent vp = getParent();
		if (vp instanceof ScrollView){
			final ScrollView parent = (ScrollView) vp;
			final android.view.ViewGroup.LayoutParams lp = parent.getLayoutParams();
			lp.height = scrollviewheight;
			mHandler.post(new Runnable() {	
				@Override
				public void run() {
					parent.setLayoutParams(lp);			
				}
			});
		}
		// This view's own height becomes lengthY, the bottom of the last row, so rows beyond the
		// capped ScrollView scroll. It is applied now and again after the pass.
		final android.view.ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = lengthY;
		setLayoutParams(lp);
		mHandler.post(new Runnable() {	
			@Override
			public void run() {
				setLayoutParams(lp);		
			}
		});
		mChanged = false;   
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Each child is measured with a zero spec, which is UNSPECIFIED, so it reports its natural
		// size. super.onMeasure then runs RelativeLayout's measurement and sets the final size.
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSpecSize, heightSpecSize);
		
    	final int count = getChildCount();
    	for(int i =0;i<count;i++){
    		View child=getChildAt(i);
    		child.measure(0, 0);
    	}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	
		
	public void setChanged(){
		this.mChanged = true;
	}
	
	/**
	 * Both focus helpers act only when the last child is an EditText; otherwise, including when
	 * there are no children, they return false.
	 */
	public boolean editTextFocused(){
    	boolean result = false;
    	View v = getChildAt(getChildCount() - 1);
		if(v instanceof EditText){
			result = v.isFocused(); 
		}
    	return result;
    }
    
    public boolean editRequestFocus(){
    	boolean result = false;
    	View v = getChildAt(getChildCount() - 1);
		if(v instanceof EditText){
			result = v.requestFocus(); 
		}
    	return result;
    	
    }
    
	final int getDividerHeight() {
		return mDividerHeight;
	}

	public void setDividerHeight(int dividerHeight) {
		mDividerHeight = dividerHeight;
	}

	final int getDividerWidth() {
		return mDividerWidth;
	}

	public void setDividerWidth(int dividerWidth) {
		mDividerWidth = dividerWidth;
	}
	
	/**
	 * Binding rebuilds the children at once.
	 */
	public void setAdapter(RecipientListAdapter adapter) {
		this.mAdapter = adapter;
		mAdapter.notifyRecipientListView(this);
	}
	
	public RecipientListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Returns null when there are no children or when the last child is not an EditText.
	 */
	public EditText getEditText(){
		View v = getChildAt(getChildCount() - 1);
		if(v!= null && v instanceof EditText){
			v= (EditText) v;
		}else{
			v = null;
		}
		return (EditText) v;
	}
	
	/**
	 * Does nothing until an adapter is set; the adapter keeps the listener across rebuilds.
	 */
	public void setOnItemClickListener(OnRecipientItemCickListener listener) {
		if (mAdapter != null){
			mAdapter.setOnItemClickListener(listener);
		}
		
	}
	
	/**
	 * position is the chip's index in the adapter's To, Cc, Bcc order, the same index that getItem
	 * and getType accept; leftOrRight is passed through from RecipientText.
	 */
	public interface OnRecipientItemCickListener {
		void onItemClick(RecipientListView parent, RecipientText view, int position, boolean leftOrRight);
	}
}
