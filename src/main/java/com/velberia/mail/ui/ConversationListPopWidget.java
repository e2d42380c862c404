/*
 * Holds the star, read and move icons shown on a long click in the conversation list, as public
 * fields that callers use directly. Only the viewMode constructor inflates the layout. The
 * AttributeSet constructor leaves mContext and all three views null.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberia.email.R;

public class ConversationListPopWidget extends LinearLayout{
	
	private Context mContext;
	public ImageView mMoveView;
	public ImageView mReadView;
	public ImageView mStarView;
	
	public ConversationListPopWidget(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public ConversationListPopWidget(Context context, int viewMode) {
		super(context);
		mContext = context;
		init(viewMode);
	}
	
	private void init(int viewMode){
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// With attachToRoot set to true, the inflated views become children of this LinearLayout,
		// so the findViewById calls below search this view's own subtree.
		mInflater.inflate(R.layout.conversation_list_long_click_widget, this, true);

		
		mStarView = (ImageView)findViewById(R.id.conversation_list_star);
		mReadView = (ImageView)findViewById(R.id.conversation_list_read);
		mMoveView = (ImageView)findViewById(R.id.conversation_list_move);
		

	}

}
