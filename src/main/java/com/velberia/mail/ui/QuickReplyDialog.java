/*
 * Shows the quick reply strings in a list dialog, with a listener for item clicks. The list
 * container's height is set from the item count. Only the five-argument constructor supplies the
 * strings, the listener and the count; the other constructors leave them null and zero.
 */
package com.velberia.mail.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velberia.mail.adapter.QuickReplyListAdapter;
import com.velberia.email.R;

public class QuickReplyDialog extends Dialog {

	/**
	 * Row height in dp, converted to pixels with the display density in onCreate.
	 */
	private static final int DIALOG_LIST_ITEM_HEIGHT = 54;
	public ListView listView;
	private Context mContext;
	private String[] source;
	private AdapterView.OnItemClickListener onItemClickListener;
	private int size = 0;
	private LinearLayout ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_reply_dialog);
		ll = (LinearLayout)findViewById(R.id.quick_reply_dialog_layout);

        float density=mContext.getResources().getDisplayMetrics().density;
        int height = 0;
        FrameLayout.LayoutParams params = null;
        // The height is (size+1) rows, capped at 7 rows once size exceeds 5. For example, size 3
        // at density 2 gives 54*4*2 = 432 px, and size 10 at density 1.5 gives 54*7*1.5 = 567 px.
        // The width is fixed at 300 dp, and +0.5 rounds to the nearest pixel.
        if (size > 5){//limit max 6 menuitems
        	height = (int) (DIALOG_LIST_ITEM_HEIGHT*7*density + 0.5f);
        	params = new FrameLayout.LayoutParams((int)(300*density + 0.5f), height);
        } else {
        	height = (int) (DIALOG_LIST_ITEM_HEIGHT*(size+1)*density + 0.5f);
        	params = new FrameLayout.LayoutParams((int)(300*density + 0.5f), height);
        }
        
        ll.setLayoutParams(params);
		listView = (ListView)findViewById(R.id.quick_list);
		// The adapter and the click listener come from the constructor fields, so they are null
		// when a shorter constructor was used.
		listView.setAdapter(new QuickReplyListAdapter(mContext, source));
		listView.setOnItemClickListener(onItemClickListener);
		
	}

	public QuickReplyDialog(Context ct) {
		super(ct);
		mContext = ct;
	}

	public QuickReplyDialog(Context ct, int theme, String[] source, AdapterView.OnItemClickListener onItemClickListener, int size) {
		super(ct, theme);
		mContext = ct;
		this.source = source;
		this.onItemClickListener = onItemClickListener;
		this.size = size;
	}

	public QuickReplyDialog(Context ct, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(ct, cancelable, cancelListener);
		mContext = ct;
	}

}
