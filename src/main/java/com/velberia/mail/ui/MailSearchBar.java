/*
 * Builds a search bar from the search_bar layout and reports edits, back clicks and cover clicks
 * to one CallBack. Each edit is stored in the static AbstractActivityController.searchParam, so
 * the query outlives this view and can be put back with setSearchParam. The cover layout lives in
 * the host activity and is looked up lazily through getCoverView. For that reason setActivity must
 * be called before the text first changes or the cover is first needed. onDestory detaches the
 * text watcher before clearing the field.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.utils.ProjectUtils;
import com.velberia.email.R;

/**
 * 邮件搜索栏
 * 接收MailSearchBarPage的CallBack回调函数做逻辑处理
 */
public class MailSearchBar extends RelativeLayout {

	private EditText mSearchEditText;
	private ImageButton mSearchIcon;
	private  View mBack;
	private CallBack mCallBack;
	private FrameLayout mCoverLayout; 
	private ImageButton mDeleteButton;
	
	/**
	 * Factor applied to the edit text's font size to size the hint icon.
	 */
	private final double SCALE = 1.25;

	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including programmatic setText calls from the delete button,
			// setSearchParam and onDestory while the watcher is still attached.
			String newText = s.toString();
			AbstractActivityController.searchParam = newText;  //record search param
			// An empty query shows the cover and hides the delete button; any text reverses both.
			// getCoverView needs mActivity here, so setActivity must already have been called.
			if(TextUtils.isEmpty(newText)){
				getCoverView().setVisibility(View.VISIBLE);  //show cover layout
				mDeleteButton.setVisibility(View.INVISIBLE);
			}else{
				getCoverView().setVisibility(View.GONE);  //hide cover layout
				mDeleteButton.setVisibility(View.VISIBLE);
			}
			
			if (mCallBack != null) {
				mCallBack.afterTextChanged(newText);  //call back whit new text 
			}
		}
	};

	private ControllableActivity mActivity;


	public MailSearchBar(Context context) {
		super(context);
		init(context);
	}
	
	public MailSearchBar(Context context,  AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MailSearchBar(Context context,  AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The inflated layout is added first so that every findViewById below can resolve its views
	 * inside it.
	 */
	private void init(Context context) {
		addView(LayoutInflater.from(context).inflate(R.layout.search_bar, null));
		//back btn
		mBack = findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onBackClick();
				}
			}
		});
		//edit text
		mSearchEditText = (EditText) findViewById(R.id.edit);
		// Only one project type gets the icon hint; the others keep the layout's own hint.
		if (ProjectUtils.getProjectType(context).equals("kingsoft")) {
			mSearchEditText.setHint(getDecoratedHint(context, mSearchEditText));
		}
		mDeleteButton = (ImageButton) findViewById(R.id.delete_button);
		mDeleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing goes through the text watcher, so searchParam becomes "", the cover
				// shows, the delete button hides and the callback gets "".
				mSearchEditText.setText("");
			}
		});
		// Focus is taken only when there is no stored query, so returning to an earlier search
		// does not grab focus.
		if(TextUtils.isEmpty(AbstractActivityController.searchParam)){
			mSearchEditText.requestFocus();
		}
		//search icon
		mSearchIcon = (ImageButton) findViewById(R.id.search_icon);
		
		mSearchEditText.addTextChangedListener(mTextWatcher);
	}

	private CharSequence getDecoratedHint(Context context, EditText editText) {
		// Three spaces, so the icon can replace the middle one and keep a space on each side of
		// it.
		SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
		
		Drawable searchIcon = context.getResources().getDrawable(R.drawable.search_icon);
		// With a 40 px text size the icon becomes (int)(40 * 1.25) = 50 px square.
		int textSize = (int) (editText.getTextSize() * SCALE);
		searchIcon.setBounds(0, 0, textSize, textSize);
		
		ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}
    
    public void setCallBack(CallBack callBack){
    	mCallBack = callBack;
    }
    
    public void setActivity(ControllableActivity activity){
    	mActivity = activity;
    }
    
    /**
     * 暴露给外界控制 cover view
     */
    public FrameLayout getCoverView(){
    	// Looked up once in the activity and cached. The click listener is attached only on this
    	// first lookup.
    	if(mCoverLayout == null){
    		mCoverLayout = (FrameLayout)mActivity.findViewById(R.id.cover_layout);
    		mCoverLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the cover hides it and the keyboard before telling the callback.
					mCoverLayout.setVisibility(View.GONE);
					hideSoftInput();
					if (mCallBack != null) {
						mCallBack.onCoverClick();
					}
				}
			});
    	}
    	return mCoverLayout;
    }
    
    /**
     * show soft input
     */
    public void showSoftInput(){
    	InputMethodManager imm = ( InputMethodManager ) getContext( ).getSystemService( Context.INPUT_METHOD_SERVICE );
    	imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * hide soft input
     */
    public void hideSoftInput(){
    	InputMethodManager imm = ( InputMethodManager ) getContext( ).getSystemService( Context.INPUT_METHOD_SERVICE );
    	imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public void onDestory(){
    	hideSoftInput();
    	getCoverView().setVisibility(View.GONE);
    	// The watcher is removed first, so the clear below keeps searchParam, skips the cover
    	// toggle and sends no callback.
    	mSearchEditText.removeTextChangedListener(mTextWatcher);
    	mSearchEditText.setText("");
    	mDeleteButton.setOnClickListener(null);
    }
    
	private void setCoverAnmi(FrameLayout coverLayout, int anim) {
		AttachmentUtils.setCoverAnmi(coverLayout, anim);
	}
	
    public interface CallBack{
		public void afterTextChanged(String newText);
		public void onBackClick();
		public void onCoverClick();
	}
	
    public EditText getEditText(){
    	return mSearchEditText;
    }
    
    public void setSearchParam(){
    	if (mSearchEditText != null) {
			// This goes through the watcher, which writes the same value back to searchParam and
			// sets the cover and delete button to match it.
			mSearchEditText.setText(AbstractActivityController.searchParam);
		}
    }
}
