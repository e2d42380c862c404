/*
 * Paints a dark, see-through mask over a chat item and cuts transparent holes in it: a rounded
 * rectangle for the message body and a circle for the sender's avatar. Both holes are placed from
 * the rect passed to setClipRect. The view uses a software layer, so the DST_OUT paints erase
 * pixels of the mask itself. Until a clip rect with positive width and height is set, the whole
 * view is covered by the mask. setIsSendFromMyself picks which side the avatar hole is on.
 */
package com.velberia.mail.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.mail.utils.ProjectUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

/**
 * 聊天视图中的遮罩填充控件，根据裁剪区域进行调整;
 */
public class ChatFillView extends View {
	private Path mPath;
	private Paint mPaint;
	
	/**
	 * Corner radius of the body hole in pixels: 20 by default, 10 for tablet UI, and 30 when
	 * display density is above 2.
	 */
	private int ROUND_RECT_ANGLE = 20;
	
	private int mHeadIconHeight;
	private int mHeadPaddingLeft;
	private boolean mIsSendFromMyself;
	
	/**
	 * Starts empty, so onDraw draws the plain mask until a real rect is supplied.
	 */
	private Rect mClipRt = new Rect();
	public void setClipRect(Rect rt){
		mClipRt = rt;
	}

	public ChatFillView(Context context) {
		this(context, null);
	}

	public ChatFillView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatFillView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		mPath = new Path();
		mPaint = new Paint();
		mHeadIconHeight = getResources().getDimensionPixelSize(R.dimen.chat_user_head_size);
		mHeadPaddingLeft = getResources().getDimensionPixelSize(R.dimen.chat_user_head_margin_to_border);
		mPaint.setColor(getResources().getColor(R.color.chat_view_dark_transparent));
		mPaint.setAntiAlias(true);
		
		// 平板与高密度屏幕使用不同的圆角
        boolean isTabletUI = Utils.useTabletUI(getResources());
        if (isTabletUI) {
            ROUND_RECT_ANGLE = 10;
        } else {
            float screenRatio = getResources().getDisplayMetrics().density;
            if (screenRatio > 2) {
                ROUND_RECT_ANGLE = 30;
            }
        }
        
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        
	}
	
	@SuppressLint("DrawAllocation")
    @Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(getResources().getColor(R.color.transparent_color));
		
		int left = getLeft();
		int top = getTop();
		int right = getRight();
		int bottom = getBottom();
		
        if (mClipRt.width() > 0 && mClipRt.height() > 0) {
	        //内容部分
			canvas.save();
			// The body section starts half an avatar height below the clip top, so the avatar hole
			// straddles the boundary between the two masked sections.
			Rect clipRt = new Rect(left, mClipRt.top + mHeadIconHeight/2, right, bottom);
    		canvas.drawRect(clipRt, mPaint);
    		
    		RectF roundRect = new RectF(mClipRt.left, mClipRt.top + mHeadIconHeight/2, mClipRt.right, mClipRt.bottom);
    		Paint paint = new Paint();
    		paint.setAntiAlias(true);
    		// DST_OUT clears the pixels already drawn wherever the round rect is painted, leaving
    		// a see-through body area inside the mask.
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawRoundRect(roundRect, ROUND_RECT_ANGLE, ROUND_RECT_ANGLE, paint);
            paint.setXfermode(null);
            
            canvas.restore();

	        //头像圆心以上部分
	        canvas.save();
            Rect clipRtTop = new Rect(left, top, right, mClipRt.top + mHeadIconHeight/2);
    		
    		canvas.drawRect(clipRtTop, mPaint);
    		
    		Paint paintCircle = new Paint();
    		paintCircle.setAntiAlias(true);
    		paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    		
        	// For one project type the circle is centred on the clip rect's left or right edge,
        	// one avatar height below its top, and the sides are mirrored under RTL.
        	if("oppo".equals(ProjectUtils.getProjectType(getContext()))){
    			if (mIsSendFromMyself) {
        		    canvas.drawCircle(((getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? mClipRt.left : mClipRt.right),
        		                  mClipRt.top + mHeadIconHeight, mHeadIconHeight/2, paintCircle);
                } else {
            		canvas.drawCircle(((getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? mClipRt.right : mClipRt.left), 
            		              mClipRt.top + mHeadIconHeight, mHeadIconHeight/2, paintCircle);
                }
    		}else{
    		    if(mIsSendFromMyself){
					// Otherwise the circle sits inside the rect, inset by the head margin. With a
					// 48 px head and a 12 px margin, a left avatar is centred at left + 36, top +
					// 24, with radius 24.
					canvas.drawCircle(mClipRt.right - mHeadIconHeight / 2 - mHeadPaddingLeft, mClipRt.top
							+ mHeadIconHeight / 2, mHeadIconHeight / 2, paintCircle);
				}else{
					canvas.drawCircle(mClipRt.left + mHeadIconHeight / 2 + mHeadPaddingLeft, mClipRt.top
							+ mHeadIconHeight / 2, mHeadIconHeight / 2, paintCircle);
				}
    		}
    		
    		paintCircle.setXfermode(null);
    		canvas.restore();
    		
        }else{
            canvas.drawRect(new Rect(left, top, right, bottom), mPaint);
        }
	}

	/**
	 * Appends to mPath a 180-segment half circle of the given radius, rising above the point at
	 * the head margin and half the head height. For radius 10 the path reaches minWidth + 10,
	 * minHeight - 10 at 90 degrees and ends at minWidth + 20, minHeight. The path is not cleared
	 * here, so repeated calls add further arcs.
	 */
	public void calcLinePoint(int radius) {
		float minWidth = mClipRt.left + mHeadPaddingLeft;
		float minHeight = mClipRt.top + mHeadIconHeight/2;
		
		mPath.moveTo(minWidth, minHeight);
		int intervalDegree = 180;
		for (int i = 0; i < intervalDegree; i++) {
			int currentDegree = 180 * (i + 1) / intervalDegree;
			float x = minWidth + (float) (radius - radius * Math.cos((currentDegree/180f * Math.PI)));
			float y = minHeight - (float) (radius * Math.sin((currentDegree/180f * Math.PI)));
			if(i >= 90){
				x = (float) (minWidth + radius - radius * Math.cos((currentDegree/180f * Math.PI)));
			}
			mPath.lineTo(x, y);
		}
	}

	public void setIsSendFromMyself(boolean isSendFromMyself) {
		this.mIsSendFromMyself = isSendFromMyself;
	}
}
