/*
 * A tab cell for mail search. It inflates a layout holding a label and an underline into this
 * FrameLayout. When the selection changes, it colours the label with the theme colour and shows
 * the underline, or greys the label and removes the underline.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class MailSearchTabItem extends FrameLayout {

    private TextView mTextView;
    private View mLineView;
    private Context mContext;
    
    public MailSearchTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MailSearchTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MailSearchTabItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here, so the label and line exist before setTabTag or setSelected
     * run; inflating with a null parent drops the XML root's layout attributes, and the view is
     * added with FrameLayout defaults.
     */
    private void init(Context context) {
        mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.mail_search_tab_item, null);
        this.addView(v);
        mTextView = (TextView) findViewById(R.id.mail_search_tab_item_textview);
        mLineView = findViewById(R.id.mail_search_tab_item_line);
    }

    public void setTabTag(String tag) {
        mTextView.setText(tag);
    }
    
    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the view's selected state, and with it any state-based drawables,
        // in step; GONE rather than INVISIBLE means the underline takes no space when unselected.
        super.setSelected(selected);
        if (selected) {
            mTextView.setTextColor(this.getResources().getColor(com.velberia.email.R.color.theme_color));
        } else {
        	// Unselected labels use a fixed mid grey, with 117 for each channel.
        	mTextView.setTextColor(Color.rgb(0x75,0x75,0x75));
        }
        mLineView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

}
