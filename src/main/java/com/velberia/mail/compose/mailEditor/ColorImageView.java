/*
 * Image view that tints its image from a color state list and can also map its drawable state to a
 * background color. The tint list is chosen from the selector_color attribute, and the tag
 * no_selector turns the default tint off.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

public class ColorImageView extends ImageView {
	private ColorStateList mSeletorlist;
	private ColorStateList mBgColorList;
	
	public ColorImageView(Context context) {
		this(context, null);
	}
	public ColorImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (null != attrs) {
			String tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
			// 如果为no_selector说明不做默认的select处理
			if ("no_selector".equals(tag)) {
				return;
			}
			
			// 这里的id是我们的实际颜色
			int scolor = attrs.getAttributeResourceValue(null, "selector_color",
					R.drawable.color_imageview_selector);
			// 设置点击
			this.setSelectorColorStateList(scolor);
		}
	}

	@Override
	public void refreshDrawableState() {
		// super marks the drawable state dirty first, so getDrawableState below reads the new one.
		super.refreshDrawableState();
		if ( mBgColorList != null ) {
			// A state that matches no entry in the list yields 0, which is a fully transparent
			// color.
			int color = mBgColorList.getColorForState(this.getDrawableState(), 0);
			this.setBackgroundColor(color);
		}
		if ( mSeletorlist != null ) {
			int selectorColor = mSeletorlist.getColorForState(this.getDrawableState(), 0);
			this.setColorFilter(selectorColor);
		}
	}
	
	@Override
	public void setPressed(boolean pressed) {
		if (!pressed) {
			// Releasing the press is posted to the message queue, so the pressed tint lasts until
			// the next pass instead of clearing at once on a quick tap.
			this.post(new Runnable() {
				@Override
				public void run() {
					ColorImageView.super.setPressed(false);
				}
			});
		} else {
			super.setPressed(pressed);
		}
	}
	
	public void setBackgroundColorStateList(int id) {
		setBackgroundColorStateList(this.getResources().getColorStateList(id));
	}
	
	public void setBackgroundColorStateList(ColorStateList stateList) {
		mBgColorList = stateList;
	}
	public void  setSelectorColorStateList(int id){
		setSelectorColorStateList(this.getResources().getColorStateList(id));
	}
	public void setSelectorColorStateList(ColorStateList stateList) {
		mSeletorlist = stateList;
	}
}
