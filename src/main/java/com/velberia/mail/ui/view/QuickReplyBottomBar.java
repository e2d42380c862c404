/*
 * A reply bar for a message view: a text field, a send button, a more button, and a grid of
 * message actions shown and hidden under the bar. The more button hides the soft keyboard and, 150
 * ms later, toggles the grid and reports the new visibility to an optional listener; touching the
 * field closes the grid. initMoreOption fills the grid once from the star state and the folder's
 * move capability, and initMoreOptionEvent routes grid positions and the send button to an
 * IMoreOption callback. enableMoveTo is shared state, set by initMoreOption and
 * refreshBottomBarAdapter and read when a grid item is tapped.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.QuickReplyEditText;
import com.velberia.mail.ui.controller.QuickReplyBottomBarController;
import com.velberia.email.R;

public class QuickReplyBottomBar extends RelativeLayout{
    private TextView replyButton;
    private QuickReplyEditText messageEdit;
    private ImageView moreIv;
    private GridView moreOp;
    private OnOptionItemClickLisener mItemListener;
    private Context mContext;
    private QuickReplyBottomBarController mController;
    private BottomBarAdapter mBottomBarAdapter;
    private boolean enableMoveTo;
    private View replyLayout;
    private View bottomDivider;
    private IMoreBtnListener moreIvListener;

    /**
     * Delegates to the two-argument constructor, which already sets mContext, so the repeated
     * assignment stores the same context.
     */
    public QuickReplyBottomBar(Context context) {
        this(context, null);
        mContext = context;
    }

    public QuickReplyBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The controller is constructed with this view before initView inflates the children.
        mController = new QuickReplyBottomBarController(context, this);
        initView(context);
    }

    private void initView(Context context){
        // attachToRoot is true, so the layout's children become children of this bar and the
        // lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.quick_reply, QuickReplyBottomBar.this, true);

        replyLayout = (RelativeLayout) findViewById(R.id.quick_reply_layout);
        replyButton = (TextView) replyLayout.findViewById(R.id.reply);
        messageEdit = (QuickReplyEditText) replyLayout.findViewById(R.id.reply_message);
        // The divider and grid are found on the whole bar, while the button, field and more icon
        // are found inside replyLayout.
        bottomDivider = findViewById(R.id.quick_bottom_divider);
        moreOp = (GridView) findViewById(R.id.more_options);
        moreIv = (ImageView) replyLayout.findViewById(R.id.more);

        initViewListener();
    }

    private void initViewListener(){
        moreIv.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	// 关闭软键盘再显示菜单
            	hideSoftKeyBoard();
            	// The toggle is posted 150 ms later so the keyboard can start closing before the
            	// grid appears; visibility is read when the runnable runs, so two quick taps
            	// toggle twice against the then-current state.
            	messageEdit.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if(isMoreOpVisiable()) {
                        	hideMoreOp();
                        } else {
                        	showMoreOp();
                        }
                        if(moreIvListener != null) {
                            // Reports the state after the toggle: true when the grid is now shown.
                            moreIvListener.onClick(isMoreOpVisiable());
                        }
                    }
                }, 150);
            }
        });
        
        messageEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(isMoreOpVisiable()) {
		                hideMoreOp();
		            }
				}
				// Focus is requested on every touch event, not only on ACTION_DOWN; returning
				// false lets the field still handle the touch itself for the cursor and keyboard.
				requestEditFocus();
				return false;
			}
		});
    }

    /**
     * Builds the adapter only once; later calls with another folder or star state are ignored
     * while mBottomBarAdapter is set, and a null folder leaves enableMoveTo at its prior value,
     * false on first use.
     */
    public void initMoreOption(boolean starred,Folder mFolder){
        if(mBottomBarAdapter == null){
        	if(mFolder != null){
        		// capability flag that allows moving messages out of the folder
        		enableMoveTo = mFolder.supportsCapability(UIProvider.FolderCapabilities.MOVE_TO);
        	}
            mBottomBarAdapter = new BottomBarAdapter(mContext,starred,enableMoveTo);
            moreOp.setAdapter(mBottomBarAdapter);
        }        
    }

    /**
     * 修改BottomBar上某个Item的属性
     * @param type Item的类型
     * @param hasAttr Item是否拥有这个属性
     */
    public void refreshBottomBarAdapter(int type,boolean hasAttr){
        // Before initMoreOption has created the adapter, nothing happens, not even the
        // enableMoveTo update, so a MOVE_TO change made that early is lost.
        if(mBottomBarAdapter != null){        	
        	mBottomBarAdapter.refresh(type,hasAttr);
        	if(type == BottomBarAdapter.MOVE_TO){
        		enableMoveTo = hasAttr;
        	}
        }
    }
    
    /**
     * Posted so it runs after pending layout; getChildAt counts only grid children that currently
     * exist, so a position without a child is skipped silently.
     */
    public void setBarItemEnabled(final int position, final boolean enabled){
    	post(new Runnable() {
			@Override
			public void run() {
				View barItem = moreOp.getChildAt(position);
				if (barItem != null) {
					barItem.setEnabled(enabled);
					View image = barItem.findViewById(R.id.bottom_more_image);
					// Each grid item must contain both the image and text ids, or these calls
					// throw NullPointerException.
					image.setEnabled(enabled);
					View text = barItem.findViewById(R.id.bottom_more_text);
					text.setEnabled(enabled);
				}
			}
		});
    	
    }
    
    public void setMoreBtnListenerForChat(IMoreBtnListener listener) {
        this.moreIvListener = listener;
    }

    /**
     * Shows bottomDivider again; hideMoreOp hides it.
     */
    public void showMoreOp(){
    	moreOp.setVisibility(View.VISIBLE);
    	bottomDivider.setVisibility(View.VISIBLE);
    	moreIv.setImageResource(R.drawable.bottom_bar_more_pressed);
    }

    /**
     * GONE is what isMoreOpVisiable tests against, so after this the next tap on the more button
     * shows the grid, and the icon returns to its normal image.
     */
    public void hideMoreOp(){
    	moreOp.setVisibility(View.GONE);
    	bottomDivider.setVisibility(View.GONE);
    	moreIv.setImageResource(R.drawable.bottom_bar_more_normal);
    }

    /**
     * 设置消息是否可发送
     * @param enable true表示可发送，false为不可发
     */
    public void setSendButtonEnable(boolean enable){
        if(replyButton != null){
        	replyButton.setEnabled(enable);
        }
    }

    public void addTextChangedListener(TextWatcher tw){
        if(messageEdit != null){
        	messageEdit.addTextChangedListener(tw);
        }
    }

    public void removeTextChangedListener(TextWatcher tw){
        if(messageEdit != null){
        	messageEdit.removeTextChangedListener(tw);
        }
    }

    public void requestEditFocus(){
        if(messageEdit != null){
        	messageEdit.requestFocus();
        }
    }

    public void setEditHint(String hint){
        if(messageEdit != null){
        	messageEdit.setHint(hint);
        }
    }

    public void clearEditFocus(){
        if(messageEdit != null){
        	messageEdit.clearFocus();
        }
    }

    public void hideSoftKeyBoard(){
        // Flag 0 puts no restriction on hiding, so a keyboard that was shown explicitly is hidden
        // too.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
    }
    
    public EditText getMessageEdit() {
    	return messageEdit;
    }
    
    public void setEditFocusable(boolean focus) {
    	if (messageEdit != null) {
    		messageEdit.setFocusable(focus);
    	}
    }

    public int getEditSelectionStart() {
    	// Falls back to 0 if messageEdit is null.
    	return messageEdit != null ? messageEdit.getSelectionStart() : 0;
    }

    public int getEditSelectionEnd() {
        return messageEdit != null ? messageEdit.getSelectionEnd() : 0;
    }

    public void setEditSelection(int pos) {
        if (messageEdit != null) {
        	// EditText throws IndexOutOfBoundsException when pos is outside 0 to
        	// getEditTextLength().
        	messageEdit.setSelection(pos);
        }
    }

    public int getEditTextLength() {
        return messageEdit != null ? messageEdit.getText().length() : 0;
    }

    public void appendEditText(String content) {
        if (messageEdit != null) {
        	// Adds content after the current text, unlike setEditContent, which replaces it.
        	messageEdit.append(content);
        }
    }

    public void setEditContent(String content) {
        if (messageEdit != null) {
        	messageEdit.setText(content);
        }
    }

    public void setOnOptionItemClickLisener(OnOptionItemClickLisener item){
        // Only one listener is kept; initMoreOptionEvent calls it after its own handling of each
        // grid tap.
        mItemListener = item;
    }


    public interface OnOptionItemClickLisener{
        public void onItemClick(int position);
    }

    public boolean isMoreOpVisiable() {
        // Only VISIBLE counts as shown.
        return moreOp.getVisibility() == View.VISIBLE;
    }

    public void setOnMoreOpItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Replaces the grid item listener, including the one set by initMoreOptionEvent, and the
        // reverse: whichever is called last wins.
        moreOp.setOnItemClickListener(onItemClickListener);
    }

    public QuickReplyBottomBarController getController() {
        return mController;
    }

    public void setEditOnTouch(View.OnTouchListener listener) {
    	// Replaces the listener from initViewListener, so touching the field no longer closes the
    	// grid or requests focus unless the new listener does.
    	messageEdit.setOnTouchListener(listener);
    }

    public void setEditOnSizeChange(QuickReplyEditText.OnEditTextSizeChangedListener listener) {
    	messageEdit.setOnSizeChangedListener(listener);
    }

    /***
     * 获取编辑框内容
     */
    public String getEditContent() {
        // Gives an empty string rather than null when the field is missing.
        return messageEdit != null ? messageEdit.getText().toString() : "";
    }

    public interface IMoreBtnListener {
        public void onClick(boolean isMoreOpVisiable);
    }

	/**
	 * iListener must be non-null, since grid taps and the send button call it directly.
	 */
	public void initMoreOptionEvent(final BottomBarAdapter.IMoreOption iListener){
		if(moreOp != null){
			moreOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions are matched against BottomBarAdapter's constants, so the adapter's
					// item order must match them; a position with no case still closes the grid
					// and reaches mItemListener.
					switch(position){
					case BottomBarAdapter.REPLY:
						iListener.reply();
						break;
					case BottomBarAdapter.REPLYALL:
						iListener.replyAll();
						break;
					case BottomBarAdapter.FORWARD:
						iListener.forward();
						break;
					case BottomBarAdapter.MOVE_TO:
						// With move disabled the tap does nothing here, but it still reaches
						// mItemListener below.
						if(enableMoveTo)
						iListener.moveTo();
						break;
					case BottomBarAdapter.STAR:
						iListener.star();
						break;
					case BottomBarAdapter.UNREAD:
						iListener.markUnRead();
						break;
					case BottomBarAdapter.QUICK_REPLY:
						iListener.quickReply();
						break;
					case BottomBarAdapter.DELETE:
						iListener.delete();
						break;
					}
					// keep the menu open when "move to" is tapped but not allowed
					if(position != BottomBarAdapter.MOVE_TO
							|| enableMoveTo){
						hideMoreOp();
					}

					// Runs for every position, after the IMoreOption call and after any
					// hideMoreOp.
					if(mItemListener != null){
						mItemListener.onItemClick(position);
					}
				}
		    });	
		}
		
		if(replyButton != null){
			replyButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The send button always calls replyMail; setSendButtonEnable can disable the
					// button.
					iListener.replyMail();
				}
			});
		}
	    
	}
}
