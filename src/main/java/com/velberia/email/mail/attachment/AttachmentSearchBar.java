package com.velberia.email.mail.attachment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ProjectUtils;

/**
 * Search bar for the attachment list. It reports back, search, text changes and cover taps through
 * CallBack, which may be unset.
 */
public class AttachmentSearchBar extends RelativeLayout {
	private static final String TAG = "AttachmentSearchBar";
	private final double SCALE = 1.25;
	private EditText mSearchEditText;
	private ImageButton mDeleteButton;
	private CallBack mCallBack;
	private FrameLayout mCoverLayout;
	private AttachmentManagerActivity mActivity;
    private ImageButton mBack,mSearchIcon;
	public AttachmentSearchBar(Context context) {
		super(context);
		init(context);
	}

	public AttachmentSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AttachmentSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All constructors inflate search_bar into this layout first, so the findViewById lookups
	 * below resolve inside it.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.search_bar, null);
		addView(view);
		mBack = (ImageButton) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallBack != null){
					mCallBack.onBackClick();
				}
			}
		});
		mSearchEditText = (EditText) findViewById(R.id.edit);
		// Only the "kingsoft" project type replaces the hint with the icon span.
		if(ProjectUtils.getProjectType(context).equals("kingsoft")){
            mSearchEditText.setHint(getDecoratedHint(context,mSearchEditText));
        }
		mDeleteButton = (ImageButton) findViewById(R.id.delete_button);
		mDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditText.setText("");
			}
		});

		mSearchEditText.requestFocus();
		mSearchEditText.addTextChangedListener(mTextWatcher);
		mSearchEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN of Enter searches, so one press fires once and not again on
				// ACTION_UP. Returning true consumes the key.
				if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					if(mCallBack != null)
						mCallBack.onSearch(mSearchEditText.getText().toString());
					return true;
				}
				return false;
			}
		});
		mSearchIcon = (ImageButton) findViewById(R.id.search_icon);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// INVISIBLE keeps the delete button's space, so the field does not shift as text
			// appears and disappears.
			if(TextUtils.isEmpty(text)){
				mDeleteButton.setVisibility(View.INVISIBLE);
				mSearchIcon.setVisibility(View.VISIBLE);
			}else{
				mDeleteButton.setVisibility(View.VISIBLE);
				mSearchIcon.setVisibility(View.VISIBLE);
			}
			// Runs for every change, including the clears from the delete button and
			// showSoftInput.
			if(mCallBack != null)
				mCallBack.afterTextChanged(text);
				
		}
	};
	
	// Hint showing the search icon, scaled relative to the text size.
	private CharSequence getDecoratedHint(Context ctx,EditText editText) {
        // The span covers only the middle of three spaces, leaving one space on each side of the
        // icon.
        SpannableStringBuilder hintBuilder = new SpannableStringBuilder("   ");
        Drawable hintDrawable = ctx.getResources().getDrawable(R.drawable.search_icon);
        // For example, a 16 px text size gives a 20 px square icon (1.25 × 16).
        int textSize = (int)(SCALE * editText.getTextSize());
        hintDrawable.setBounds(0, 0, textSize, textSize);
        hintBuilder.setSpan(new ImageSpan(hintDrawable), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return hintBuilder;
    }
	public void setCallBack(CallBack callBack){
		this.mCallBack = callBack;
	}
	
	/**
	 * Supplies the activity that showSoftInput and hideSoftInput check before touching the
	 * keyboard.
	 */
	public void setActivity(AttachmentManagerActivity activity){
		mActivity = activity;
		// The dim cover lives in the activity's layout, not in this bar. A tap animates it out,
		// hides it, closes the keyboard and then notifies the callback.
		mCoverLayout = (FrameLayout) mActivity.findViewById(R.id.dim_bg_layout);
		mCoverLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AttachmentUtils.setCoverAnmi(mCoverLayout, R.anim.cover_layout_disappear);
				mCoverLayout.setVisibility(View.GONE);
				hideSoftInput();
				if(mCallBack != null)
					mCallBack.onCoverClick();
			}
		});
	}
	
	public void showSoftInput(){
		if (BaseDialog.isUnableToShow(mActivity)) {
			LogUtils.w(TAG, "Invalid activity!");
			return;
		}
		// Clears the previous query each time the keyboard opens, which also reaches
		// afterTextChanged with "".
		mSearchEditText.setText("");
		InputMethodManager m = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
		m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	public void hideSoftInput() {
		if (BaseDialog.isUnableToShow(mActivity)) {
			LogUtils.w(TAG, "Invalid activity!");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
	}
	
	public void setSearchText(String searchText){
		if(mSearchEditText != null)
			mSearchEditText.setText(searchText);
	}
	
	public interface CallBack{
		public void onSearch(String searchText);
		public void onCoverClick();
		public void afterTextChanged(String text);
		public void onBackClick();
	}
}
