/*
 * Lays out a horizontal row of tabs, one for each name in the search_tabs_name_array resource. A
 * blank divider view sits between each pair of neighbouring tabs. onMeasure splits the measured
 * width evenly among the tabs after taking out the divider widths, and sets the row height to the
 * first tab's height. Each tab stores its index as a tag. A click reports that index to the
 * listener and then marks only that tab as selected. At start and in onDestory the last tab is
 * selected.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.mail.ui.view.MailSearchTabItem;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;

public class MailSearchTab extends LinearLayout{
	
	private Context mContext;
	private OnTabSelectionChanged mSelectionChangedListener;
	private List<View> lineViews = new ArrayList<View>();
	private List<View> tabViews = new ArrayList<View>();
	/**
	 * Pixel width of each divider; it is subtracted once for every gap between tabs.
	 */
	private int mDividLineWidth;
	private String[] mArrays;
	
	public MailSearchTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	public MailSearchTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public MailSearchTab(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		mDividLineWidth = (int) mContext.getResources().getDimension(R.dimen.search_tabs_divild_line_width);
		mArrays = getResources().getStringArray(R.array.search_tabs_name_array);
		if (mArrays != null) {
			int i = 0;
			for (String tabName : mArrays) {
				// Passing the array length lets addTab skip the divider after the last tab, so N
				// tabs get N-1 dividers.
				addTab(tabName, i++, mArrays.length);
			}
			// The last tab starts selected.
			setSelect(tabViews.size() -1);
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode != MeasureSpec.UNSPECIFIED) {
			// For example, a width of 1000 with 3 tabs and 2 px dividers leaves 1000 - 2 * 2 = 996
			// for the tabs.
			int tabsWidth = getMeasuredWidth() - (tabViews.size() - 1) * mDividLineWidth;
			
			int count = tabViews.size();
			if(count == 0)
				return;
			// Integer division drops the remainder: 996 / 3 gives 332 per tab.
			int _w = tabsWidth / count;
			for (int i = 0; i < count; i++) {
				View child = tabViews.get(i);
				android.view.ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				layoutParams.width = _w;
				layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.search_tab_item_min_height);
				measureView(child);
			}
			count = lineViews.size();
			for (int i = 0; i < count; i++) {
				View child = lineViews.get(i);
				android.view.ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				layoutParams.width = mDividLineWidth;
				measureView(child);
			}
			//设置高度为tab的高度
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(tabViews.get(0).getMeasuredHeight(),
					MeasureSpec.EXACTLY);
			// the specs are passed as sizes; only their size bits are read back
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/**
	 * Measures the child with an unspecified size, or with its fixed height
	 * if its layout params give one.
	 */
	private void measureView(View child) {
		LayoutParams p = (LayoutParams) child.getLayoutParams();
		if (p == null) {
			p = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED with size 0. Any width of 0 or more set above
		// therefore comes back as an EXACTLY spec of that width.
		int childWidthSpec = getChildMeasureSpec(0,0,
				p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Tabs get the fixed minimum height set in onMeasure. Dividers, whose height is not set
		// there, are measured with an unspecified height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**添加一个tab item,默认不选中，index为Integer类型*/
	public void addTab(String tabName, int index, int size) {
		MailSearchTabItem tabItem = new MailSearchTabItem(mContext);
		tabItem.setTabTag(tabName);
		// The index is boxed as an Integer; the click handler casts it back to choose the tab.
		tabItem.setTag(index);
		tabViews.add(tabItem);
		addView(tabItem);
		tabItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (null != mSelectionChangedListener) {				    
			    	// The listener is told before the selection changes, so during the callback
			    	// the old tab is still selected.
			    	mSelectionChangedListener.onTabSelectionChanged((Integer)v.getTag(), true);
			    }
				MailSearchTab.this.setSelect((Integer)v.getTag());
			}
		});
		// Adds a divider after every tab except the last.
		if (index != size - 1) {
			View line = new View(mContext);
			addView(line);
			lineViews.add(line);
		}
	}
	
	public void setTabSelectionListener(OnTabSelectionChanged listener) {
		mSelectionChangedListener = listener;
	}
	
	public void onDestory() {
		// Resets the row to its first state, with the last tab selected.
		setSelect(tabViews.size() - 1);
	}
	
	/**
	 * 选择index－tab
	 * @param index
	 */
	public void setSelect(int index) {
		// Every tab is cleared before one is set, so only one tab is ever selected.
		for (View view : tabViews) 
			view.setSelected(false);
		//设置选择项
		tabViews.get(index).setSelected(true);
	}
	
	/**
	 * Listener for tab click event.
	 */
	public interface OnTabSelectionChanged {
		/**
		 * Tab is clicked.
		 *
		 * @param index Index of the clicked tab.
		 * @param clicked Whether a tab is clicked or not.
		 */
		void onTabSelectionChanged(int index, boolean clicked);
	}
	
}
