/*
 * Presents the To, Cc and Bcc recipient lists as one sequence of chips inside a RecipientListView,
 * with To entries first, then Cc, then Bcc. notifyRecipientListView binds the view and rebuilds
 * its children: one RecipientText chip per entry from getView, then a single EditText inflated for
 * mType as the last child. After each rebuild the hosting activity is told which field changed,
 * and the stored click listener is attached to the new chips. getItem and getType share the same
 * position-to-list mapping.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velberia.common.Rfc822Validator;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.ex.chips.RecipientText;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.email.R;

import java.util.List;

public class RecipientListAdapter {
	/**
	 * Any of the three lists may be null; the counting and lookup methods treat a null list as
	 * empty and keep the To, Cc, Bcc order.
	 */
	private List<EmailSmallBean> mTo;
	private List<EmailSmallBean> mCc;
	private List<EmailSmallBean> mBcc;
	/**
	 * One Drawable instance is attached to every chip, and getView resets its bounds each time.
	 */
	Drawable mChipDelete;
	private static final int TYPE_TO = 0;
	private static final int TYPE_CC = 1;
	private static final int TYPE_BCC = 2;
	int mChipPadding;
	/**
	 * mView and mViewGroup are not assigned in this class, so rebuildChipViews passes null to
	 * getView and a new chip is created for each entry.
	 */
	private View mView;
	private ViewGroup mViewGroup;
	private Context mContext;
	private float mHeight;
	private int mPaddingRight;
	/**
	 * Compared with "cc" and "bcc" to choose the EditText layout; any other value, null included,
	 * gives the To layout.
	 */
	private String mType;
	private RecipientListView mRecipientScrollView;
	private int mSelected = -1;
	private RecipientListView.OnRecipientItemCickListener mItemListener;
	private Rfc822Validator mValidator;

	public RecipientListAdapter(Context c, List<EmailSmallBean> to,
			List<EmailSmallBean> cc, List<EmailSmallBean> bcc, String type) {
		mContext = c;
		mTo = to;
		mCc = cc;
		mBcc = bcc;
		this.mType = type;
		// 24dp converted to pixels, used as the fixed height of each chip.
		mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, mContext.getResources().getDisplayMetrics());
		mPaddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());

		mChipPadding = (int)mContext.getResources().getDimension(R.dimen.chip_padding);
		mChipDelete = mContext.getResources().getDrawable(R.drawable.chip_delete);
	}

	public void setValidator(Rfc822Validator validator){
		this.mValidator = validator;
	}
	/**
	 * Returns 0 when all three lists are null or empty.
	 */
	public int getCount() {
		int count = 0;
		if (mTo != null){
			count += mTo.size();
		}
		if (mCc != null){
			count += mCc.size();
		}
		if (mBcc != null){
			count += mBcc.size();
		}
		return count;
	}

	/**
	 * Subtracts the sizes of earlier non-null lists from position. With To size 2 and Cc size 3,
	 * position 3 gives 3 - 2 = 1, Cc item 1; with Cc null it gives Bcc item 1 instead. A position
	 * past every list returns null.
	 */
	public Object getItem(int position) {
		if (mTo != null){
			if(position <=( mTo.size()-1)){
				return mTo.get(position);
			}else if(mCc != null){
				if(position-mTo.size()<=(mCc.size()-1))
				{
					return mCc.get(position-mTo.size());
				}else if(mBcc != null){
					if(position-mTo.size()-mCc.size()<=(mBcc.size()-1)){
						return mBcc.get(position-mTo.size()-mCc.size());
					}		
				}
			}else if(mBcc!=null){
				if(position-mTo.size()<=(mBcc.size()-1))
				{
					return mBcc.get(position-mTo.size());
				} 
			}
			
		}else if(mCc != null){
			if(position<=(mCc.size()-1)){
				return mCc.get(position);
			}else if(mBcc != null){
				if(position-mCc.size()<=(mBcc.size()-1))
				{
					return mBcc.get(position-mCc.size());
				}		
			}
		}else if(mBcc != null){
			if(position<=(mBcc.size()-1))
			{
				return mBcc.get(position);
			} 
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The chip shows only the name, and the email only chooses the text colour. The item at
	 * position must exist, because the result of getItem is cast and dereferenced.
	 */
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new RecipientText(mContext);
			holder.tv = (RecipientText) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = ((EmailSmallBean) getItem(position)).name;
		String email = ((EmailSmallBean)getItem(position)).email;
		holder.tv.setText(name);
		holder.tv.setHeight((int)mHeight);
		holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelSize(R.dimen.recipient_text_size));
		holder.tv.setGravity(Gravity.CENTER);
		
		// The invalid colour needs a validator plus a non-empty email that fails it; otherwise the
		// normal colour is used.
		if(mValidator != null && !TextUtils.isEmpty(email) && !mValidator.isValid(email)){
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_chip_text_invalid));
		}else{
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.lenovo_text_color));
		}
		
		// The intrinsic width goes through Utility.px2dip first, and the bounds are then widened
		// by half the chip padding on the left and on the right.
		int w=Utility.px2dip(mContext, mChipDelete.getIntrinsicWidth());
		mChipDelete.setBounds(-mChipPadding/2,0,w+45+mChipPadding/2,w+45+mChipPadding);
		holder.tv.setCompoundDrawables(null, null, mChipDelete,
		null);
	    holder.tv.setCompoundDrawablePadding(mChipPadding / 2);
		return convertView;
	}

	/**
	 * setChanged must run first so that the next onLayout flows the new children. The typed text
	 * is read from the old last child before removeAllViewsInLayout discards it, and is then
	 * restored into the new EditText.
	 */
	private final void rebuildChipViews() {
		mRecipientScrollView.setChanged();
		EditText e = (EditText) mRecipientScrollView.getChildAt(mRecipientScrollView.getChildCount()-1);
		String oldText = "";
		if(e != null){
			oldText = e.getText().toString();
		}
		
		mRecipientScrollView.removeAllViewsInLayout();	
		
		// Chips take indices 0 to getCount()-1, and the EditText is added at getCount(), making it
		// the last child.
		for (int i = 0; i < getCount(); i++) {
			View view = getView(i, mView, mViewGroup);
			mRecipientScrollView.addView(view, i);
		}
		EditText edit = null;

		LayoutInflater inflater = LayoutInflater.from(mRecipientScrollView.getContext());
		if ("cc".equals(mType)){
			edit = (EditText) inflater.inflate(R.layout.recipient_scroll_edit_text_cc, null);
		}else if ("bcc".equals(mType)) {
			edit = (EditText) inflater.inflate(R.layout.recipient_scroll_edit_text_bcc, null);
		}else {
			edit = (EditText) inflater.inflate(R.layout.recipient_scroll_edit_text_to, null);
		}
		edit.setText(oldText);
		mRecipientScrollView.addView(edit, getCount());
		edit.setHint("");
	}

	public class ViewHolder {
		public TextView tv;
	}
	
	
	/**
	 * Uses the same mapping as getItem, but returns TYPE_TO rather than null for a position past
	 * every list.
	 */
	public int getType(int position){
		int type = TYPE_TO;
		if (mTo != null){
			if(position <=( mTo.size()-1)){
				type = TYPE_TO ;
			}else if(mCc != null){
				if(position-mTo.size()<=(mCc.size()-1))
				{
					type = TYPE_CC ;
				}else if(mBcc != null){
					if(position-mTo.size()-mCc.size()<=(mBcc.size()-1)){
						type = TYPE_BCC;
					}		
				}
			}else if(mBcc!=null){
				if(position-mTo.size()<=(mBcc.size()-1))
				{
					type = TYPE_BCC ;
				} 
			}
			
		}else if(mCc != null){
			if(position<=(mCc.size()-1)){
				type = TYPE_CC;
			}else if(mBcc != null){
				if(position-mCc.size()<=(mBcc.size()-1))
				{
					type = TYPE_BCC;
				}		
			}
		}else if(mBcc != null){
			if(position<=(mBcc.size()-1))
			{
				type = TYPE_BCC;
			} 
		}
		return type;
	}

	/**
	 * The Context is cast to MultiChoiceContactListActivity, so the adapter must be built with
	 * that activity. The stored listener is attached again because the rebuilt chips have none.
	 */
	public void notifyRecipientListView(RecipientListView formateList) {
		mRecipientScrollView = formateList;
		rebuildChipViews();
		MultiChoiceContactListActivity danfei = (MultiChoiceContactListActivity) mContext;
		danfei.onChangeEditText(mType);
		
		setOnItemClickListener(mItemListener);
	}

	/**
	 * Needs a bound view, so it works only after notifyRecipientListView has run. The loop stops
	 * before the last child to skip the EditText. Each callback reads mItemListener at click time,
	 * so a newer listener takes over without rewiring, and clicks are ignored while it is null.
	 */
	public void setOnItemClickListener(RecipientListView.OnRecipientItemCickListener listener) {
		this.mItemListener = listener;
		for (int i = 0; i < mRecipientScrollView.getChildCount() - 1; i++) {
			final int position = i;
			final RecipientText view = (RecipientText) mRecipientScrollView.getChildAt(i);
			view.setOnRangeClickListener(new RecipientText.OnRangeClickListener() {
				
				@Override
				public void onRangeClick(boolean leftOrRight) {
					if (mItemListener != null) {
						mItemListener.onItemClick(
								mRecipientScrollView,
								view, position, leftOrRight);
					}
				}
			});
		}
		
	}
	
	public void setSelected(int position) {
		this.mSelected = position;
	}
	
	public int getSelected(){
		return mSelected;
	}
	
}
