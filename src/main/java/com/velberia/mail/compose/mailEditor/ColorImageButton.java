/*
 * Image view that, while selected or pressed, draws a selection-box bitmap centered behind its
 * source image. In any other state it draws as a plain ImageView.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

/**
 * @ClassName: ColorImageButton
 * @Description: 颜色图片
 *
 */
public class ColorImageButton extends ImageView {
	private int mImageResId = 0;
	private int mBackgroundResId = 0;
	
	public ColorImageButton(Context context) {
		this(context, null);
	}
	
	public ColorImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ColorImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (null != attrs) {
			// The raw value of a compiled resource reference is '@' followed by the numeric id, so
			// both a bare number and '@number' are accepted. Any other value leaves mImageResId at
			// 0.
			String strAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
			if (null != strAttr) {
				if (strAttr.matches("^[0-9]+$") ||
						strAttr.replace("@", "").matches("^[0-9]+$")) {
					 mImageResId= Integer.parseInt(strAttr.replace("@", ""));
				}
			}
			mBackgroundResId = R.drawable.compose_fontcolor_selectedbox;
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The do/while(false) acts as a block that break can leave early.
		do {
			if (!this.isSelected() && !this.isPressed()) {
				super.onDraw(canvas);
				break;
			}
			
			// 有图片id时自行绘制选中背景和图片
			if (mImageResId > 0 && mBackgroundResId > 0) {
				float left = 0;
				float top = 0;
				Bitmap bpImage = null;
				if (null == bpImage) {
					bpImage = BitmapFactory.decodeResource(getResources(), mImageResId);
				}
				Bitmap bpBackGround = null;
				if (null == bpBackGround) {
					bpBackGround = BitmapFactory.decodeResource(getResources(), mBackgroundResId);
				}
				
				if (bpImage != null && bpBackGround != null) {
					float bgLeft = ((float)(getWidth() - bpBackGround.getWidth())) / 2;
                    float bgTop = ((float)(getHeight() - bpBackGround.getHeight())) / 2;
                    left = ((float)(getWidth() - bpImage.getWidth())) / 2;
                    top = ((float)(getHeight() - bpImage.getHeight())) / 2;
					// 画背景
					canvas.drawBitmap(bpBackGround, bgLeft, bgTop, null);
					// 画图片
					canvas.drawBitmap(bpImage, left, top, null);
				}
				
				if (null != bpImage) {
					bpImage.recycle();
				}
				if (null != bpBackGround) {
					bpBackGround.recycle();
				}
				break;
			}
			
			// Without a parsed image id, the selected or pressed state falls back to the default
			// drawing.
			super.onDraw(canvas);
		} while(false);
	}
}
