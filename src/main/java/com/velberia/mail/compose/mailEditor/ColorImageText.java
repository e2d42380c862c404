/*
 * Draws one line of text centered in the view instead of an image. The text comes from
 * android:text, which may be a string resource reference, and its size comes from
 * android:textSize. Callers can change the font size and store a position index after inflation.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ColorImageText extends ColorImageView {
	private String mText;
	private String mDefaultFontSize;
	private float mFontSize = 12;
	private int mDefaultColor = Color.parseColor("#36363d");
	private int mPosIndex;
	
	public ColorImageText(Context context) {
		this(context, null);
	}
	
	public ColorImageText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ColorImageText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (null != attrs) {
			mText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
			if (null == mText) {
				mText = "";
			} 
			// A value of '@' plus digits is a compiled string resource reference and is replaced
			// by that string.
			if (mText.startsWith("@") &&
					mText.substring(1).matches("^[0-9]+$")) {
				String strRes = getResources().getString(Integer.parseInt(mText.replace("@", "")));
				if (strRes != null) {
					mText = strRes;
				}
			}
			
			mDefaultFontSize = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
			if (null == mDefaultFontSize) {
				mDefaultFontSize = "12sp";
			}
			// A value such as '14sp' becomes 14 scaled into pixels for the display. A bare number
			// or '@number' is treated as a dimension resource id. Any other unit leaves the
			// 12-pixel default.
			if (mDefaultFontSize.toLowerCase().endsWith("sp")) {
				mFontSize = Float.parseFloat(mDefaultFontSize.substring(0, mDefaultFontSize.length() - 2));
		        mFontSize = TypedValue.applyDimension(
		                    TypedValue.COMPLEX_UNIT_SP, mFontSize, getResources().getDisplayMetrics());
			} else if (mDefaultFontSize.matches("^[0-9]+$") ||
					mDefaultFontSize.replace("@", "").matches("^[0-9]+$")) {
				mFontSize = getResources().getDimension(Integer.parseInt(mDefaultFontSize.replace("@", "")));
			}
		}
	}
	
	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public float getFontSize() {
		return mFontSize;
	}

	public void setFontSize(float fontSize) {
		this.mFontSize = fontSize;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so the ImageView drawable is not drawn; only the text is.
		Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3.f);
        paint.setTextSize(mFontSize);
        paint.setColor(mDefaultColor);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // This puts the text's vertical middle at the view's middle. Example: height 40, font top
        // -11, font bottom 3 gives (40 - 3 - 11) / 2 + 11 = 24.
        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mText, targetRect.centerX(), baseline, paint);
	}

	public void setPosIndex(int posIndex) {
		this.mPosIndex = posIndex;
	}

	public int getPosIndex() {
		return mPosIndex;
	}
	
	/**
	 * This returns the same value as getFontSize.
	 */
	public float getTextSize() {
		return mFontSize;
	}
}
