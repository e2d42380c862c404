/*
 * Shows a swipeable series of welcome pages in a dialog, one page for each valid layout in an
 * array resource, with a row of dot indicators beneath them. onCreate inflates the container
 * layout and then calls initViews, which inflates each page, wires its start and close buttons to
 * dismiss the dialog, and adds a matching dot whose click jumps to that page. Pages and dots sit
 * in two parallel lists that share indexes: the adapter serves pages from one list, and the
 * page-change listener redraws the other.
 */
package com.velberia.email2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.R;

import java.util.ArrayList;

public class IntroduceDialog extends Dialog {
	private View rootView;
	/**
	 * views and idx_views are appended together in initViews, so position i in each list refers to
	 * the same page, and both the adapter and the dot listener depend on that pairing.
	 */
	final ArrayList<View> views = new ArrayList<View>();
	final ArrayList<ImageView> idx_views = new ArrayList<ImageView>();
	LinearLayout index_panel;
	private Animation mLoadingAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.whatsnew_viewpager, null);
		setContentView(rootView);

		// The back key closes the dialog and reports the event as handled, while other keys return
		// false so default handling continues.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean dismissFlag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissFlag = true;
					IntroduceDialog.this.dismiss();
				}
				return dismissFlag;
			}
		});
		// initViews must run after setContentView, because it looks up the pager and the indicator
		// panel inside the inflated content.
		initViews();
	}

	private ViewPager mViewPager;

	public IntroduceDialog(Context context) {
		super(context);
	}

	public IntroduceDialog(Context context, int theme) {
		super(context, theme);
	}

	public IntroduceDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		index_panel = (LinearLayout) findViewById(R.id.whatsnew_indexs);
		LayoutInflater mLi = LayoutInflater.from(getContext());
		View.OnClickListener mclickCloseListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.welcome_start_btn) {
					KingsoftAgent.onEventHappened("WPSMAIL_L01");
				}
				IntroduceDialog.this.dismiss();
			}
		};
		View.OnClickListener mclickIndexListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// indexOf finds the clicked dot's position, which equals its page index because
				// both lists grow in step; for example, clicking the third dot selects page 2.
				mViewPager.setCurrentItem(idx_views.indexOf(v));
			}
		};

		TypedArray welcome_pages = getContext().getResources()
				.obtainTypedArray(R.array.welcome_pages);
		// With an empty array the dialog closes at once and no adapter is ever set on the pager.
		if (welcome_pages.length() == 0) {
			dismiss();
		} else {
			for (int idx = 0; idx < welcome_pages.length(); idx++) {
				int page_layout_id = welcome_pages.getResourceId(idx, -1);
				// Entries that are not resource references yield -1 and are skipped, so neither a
				// page nor a dot is added for them.
				if (page_layout_id == -1)
					continue;
				View page = mLi.inflate(page_layout_id, null);
				View btn = page.findViewById(R.id.welcome_start_btn);
				if (btn != null)
					btn.setOnClickListener(mclickCloseListener);
				View btn_close = page.findViewById(R.id.welcome_btn_colse);
				if (btn_close != null)
					btn_close.setOnClickListener(mclickCloseListener);
				views.add(page);
				ImageView idx_item = (ImageView) mLi.inflate(
						R.layout.whatsnew_idx_item, null);
				idx_item.setOnClickListener(mclickIndexListener);
				idx_views.add(idx_item);
				index_panel.addView(idx_item,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the first dot is set to the current-page image, matching the pager's
				// initial page; the other dots keep whatever image the item layout gives them.
				if (idx == 0)
					idx_item.setImageDrawable(getContext().getResources()
							.getDrawable(R.drawable.page_now));
			}

			PagerAdapter mPagerAdapter = new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the page view itself as its key, so an identity
					// comparison is enough here.
					return view == object;
				}

				@Override
				public int getCount() {
					return views.size();
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(views.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(views.get(position));
					return views.get(position);
				}
			};

			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
		// Recycling releases the TypedArray and runs on both the empty and non-empty branches.
		welcome_pages.recycle();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int current_idx) {
			// The page index is hidden on the last page
			if (current_idx == idx_views.size() - 1) {
				index_panel.setVisibility(View.GONE);
			} else {
				index_panel.setVisibility(View.VISIBLE);
				for (int i = 0; i < idx_views.size(); i++) {
					idx_views.get(i).setImageDrawable(
							getContext().getResources().getDrawable(
									(i == current_idx ? R.drawable.page_now
											: R.drawable.page)));
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

}
