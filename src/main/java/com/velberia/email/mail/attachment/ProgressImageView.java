/*
 * An ImageView that draws circular stroke rings over its image to show an attachment's download
 * state and progress. The draw mode picks where the ring's bounding rectangle comes from: the
 * view's own width and height, inset by padding resources and stroke width, or a centre and
 * half-size set through init. On each draw the base ring is stroked in the not-saved colour, then
 * the one shared Paint is recoloured for the current state. A full ring is overlaid for failed or
 * saved, and for downloading an arc sweeps clockwise from the top in proportion to progress out of
 * 100. setDownloadState and setProgress both invalidate, so the next draw reflects them.
 */
package com.velberia.email.mail.attachment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

public class ProgressImageView extends ImageView {
	/**
	 * Shared Paint for every arc; restore() changes its colour between the base ring and the state
	 * ring, and STROKE style makes the arcs outlines rather than filled wedges.
	 */
	private Paint mPainter;

	/**
	 * 未保存
	 */
	public static final int NOT_SAVED = 0;
	
	/**
	 * 下载失败
	 */
	public static final int FAILED = 1;
	
	/**
	 * 正在下载
	 */
	public static final int DOWNLOADING = 2;
	
	/**
	 * 已下载
	 */
	public static final int SAVED = 3;
	
	/**
	 * 重新下载
	 */
	public static final int REDOWNLOADING = 4;
	
	/**
	 * 下载暂停
	 */
	public static final int PAUSED = 5;
	
	/**
	 * onDraw方法使用getWidth() getHeight() 作为运算参数
	 */
	public static final int DM_BY_PARENT = 0;
	
	/**
	 * onDraw方法使用内部x, y, r 以及stroke为运算参数
	 */
	public static final int DM_BY_X_Y_R = 1;
	/**
	 * With this mode onDraw returns right after the ImageView's own drawing, so no ring is drawn.
	 */
	public static final int DM_BY_NONE = -1;
	
	/**
	 * Used both as the Paint's stroke width and to inset the ring's rectangle in both draw modes.
	 */
	private int mStrokeWidth;
	/**
	 * Read as a percentage: onDraw divides it by 100 and scales it to the 360 degree sweep.
	 */
	private int mProgress;
	private int mColor;
	
	/**
	 * Canvas的Arc如果起始点使用0：0 则边界会显示在右侧
	 * 如果边框使用内部x，y，r值，则xyr会对显示产生影响
	 * 并且绘制过程中不算stoke宽度
	 * 如果使用getWidth() and getHeight()
	 * 则需要考虑stoke的宽度
	 */ 
	private int mDrawMode = DM_BY_PARENT;
	/**
	 * mX, mY and mR are used only in DM_BY_X_Y_R mode; mR defaults to 10 until init is called.
	 */
	private int mX;
	private int mY;
	private int mR = 10;
	/**
	 * In Android canvas angles 0 is three o'clock and angles grow clockwise, so 270 is the top of
	 * the circle.
	 */
	private static final int START_ANGLE = 270;
	/**
	 * Passed to drawArc as the sweep, not as an end angle, so a value of 360 draws a full ring.
	 */
	private static final int END_ANGLE = 360;
	
	/**
	 * 下载状态
	 */
	private int mDownloadState;
	
	/**
	 * The four padding values are read once at construction and applied only in DM_BY_PARENT mode.
	 */
	private int mLeftPadding = getResources().getInteger(R.integer.left_padding);
	private int mTopPadding = getResources().getInteger(R.integer.top_padding);
	private int mRightPadding = getResources().getInteger(R.integer.right_padding);
	private int mBottomPadding = getResources().getInteger(R.integer.bottom_padding);
	
	// 状态颜色
	public final int STATE_COLOR_NOT_SAVED = getResources().getColor(R.color.download_not_saved_color);
	public final int STATE_COLOR_FAILED = getResources().getColor(R.color.download_failed_color);
	public final int STATE_COLOR_DOWNLOADING = getResources().getColor(R.color.download_downloading_color);
	public final int STATE_COLOR_SAVED = getResources().getColor(R.color.download_saved_color);
	/**
	 * Redownloading shares the downloading colour resource.
	 */
	public final int STATE_COLOR_REDOWNLOADING = getResources().getColor(R.color.download_downloading_color);
	public final int STATE_COLOR_PAUSED = getResources().getColor(R.color.download_paused_color);
	public final int STATE_COLOR_DEFAULT = STATE_COLOR_NOT_SAVED;
	
	public ProgressImageView(Context context) {
		super(context);
		initPainter();
		
	}
	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPainter();
	}

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPainter();
	}
	
	/**
	 * 初始化绘制参数
	 */
	private void initPainter() {
		// Runs from every constructor, after the field initialisers have already read the colour
		// resources.
		mStrokeWidth = getResources().getInteger(R.integer.default_stroke_width);
		mColor = STATE_COLOR_DEFAULT;
		
		mPainter = new Paint();
		mPainter.setStyle(Paint.Style.STROKE);
		mPainter.setColor(mColor);
		mPainter.setStrokeWidth(mStrokeWidth);
		mPainter.setAntiAlias(true);
		mPainter.setFilterBitmap(true);
		mPainter.setDither(true);
	}
	
	/**
	 * 设置绘制颜色
	 */
	public void setColor(int color) {
		mColor = color;
	}
	
	public int getColor() {
		return mColor;
	}
	
	/**
	 * 获取边框宽度
	 */
	public int getStokeWidth() {
		return mStrokeWidth;
	}
	
	/**
	 * 设置边框宽度
	 */
	public void setStokeWidth(int stokeWidth) {
		// Updates the field and the Paint together, since the rectangle inset uses the field while
		// the stroke uses the Paint.
		mStrokeWidth = stokeWidth;
		mPainter.setStrokeWidth(stokeWidth);
	}
	
	/**
	 * 设置绘制坐标
	 */
	public void init(int x, int y, int r) {
		// Does not invalidate; the new centre and size apply from the next draw.
		mX = x;
		mY = y;
		mR = r;
	}
	
	/**
	 * 设置下载状态
	 */
	public void setDownloadState(int downloadState) {
		mDownloadState = downloadState;
		invalidate();
	}
	
	public int getDownloadState() {
		return mDownloadState;
	}
	
	/**
	 * 设置绘制模式
	 */
	public void setDrawMode(int drawMode) {
		// Any other value is ignored and the current mode stays.
		if (drawMode == DM_BY_PARENT
				|| drawMode == DM_BY_X_Y_R
				|| drawMode == DM_BY_NONE) {
			mDrawMode = drawMode;
		}
	}
	
	public int getDrawMode() {
		return mDrawMode;
	}
	
    @Override
    protected synchronized void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	RectF rect = null;
		if (mDrawMode == DM_BY_PARENT) {
			rect = draw(mStrokeWidth, getWidth(), getHeight());
		} else if (mDrawMode == DM_BY_X_Y_R) {
			rect = draw(mStrokeWidth, mR, mX, mY);
		} else if (mDrawMode == DM_BY_NONE) {
			return;
		}
    	
    	// The full base ring is stroked first, so a partial downloading arc sits on top of the
    	// remaining track.
    	restore(NOT_SAVED);
    	canvas.drawArc(rect, START_ANGLE, END_ANGLE, false, mPainter);
    	
    	// NOT_SAVED, REDOWNLOADING and PAUSED fall to the default case below, so for them only the
    	// base ring is visible.
    	restore(mDownloadState);
    	switch(mDownloadState) {
    	case FAILED:
        	canvas.drawArc(rect, START_ANGLE, END_ANGLE, false, mPainter);
    		break;
    	case DOWNLOADING:
    		// For example, progress 25 gives 25 / 100 * 360 = 90 degrees, a quarter ring from the
    		// top to three o'clock; progress 0 adds nothing.
    		canvas.drawArc(rect,// RectF 圆形 
    				START_ANGLE, // 起始角度
    				(float)((double)getProgress() / 100 * END_ANGLE), // 旋转区域 
    				false, // 无边框链接
    				mPainter);
    		break;
    	case SAVED:
    		canvas.drawArc(rect, START_ANGLE, END_ANGLE, false, mPainter);
    		break;
		default:
			break;
    	}
    }
    
    /**
     * Maps a download state to its colour resource; an unknown state leaves the Paint's current
     * colour in place.
     */
    private void restore(int state) {
		switch (state) {
		case NOT_SAVED:
			mPainter.setColor(STATE_COLOR_NOT_SAVED);
			break;
		case DOWNLOADING:
			mPainter.setColor(STATE_COLOR_DOWNLOADING);
			break;
		case SAVED:
			mPainter.setColor(STATE_COLOR_SAVED);
			break;
		case FAILED:
			mPainter.setColor(STATE_COLOR_FAILED);
			break;
		case REDOWNLOADING:
			mPainter.setColor(STATE_COLOR_REDOWNLOADING);
			break;
		case PAUSED:
			mPainter.setColor(STATE_COLOR_PAUSED);
			break;
		default:
			break;
		}
    }
	
    /**
     * 设置进度
     */
    public void setProgress(int progress) {
    	// Stored as given and redrawn.
    	mProgress = progress;
    	invalidate();
    }
    
    /**
     * 获取进度
     */
    public int getProgress() {
    	return mProgress;
    }
    
    /**
     * 以ImageView的区域为参数绘制
     */
    private RectF draw(int strokeWidth, int width, int height) {
    	int left, top, right, bottom;
    	// Fits a square centred along the longer side. For example, width 100, height 140, stroke
    	// 4 and zero padding give left 4, top 24, right 96 and bottom 116, a 92 by 92 square.
    	if (width <= height) {
	    	left = mLeftPadding + strokeWidth + 0;
	    	top = mTopPadding + strokeWidth + (height - width) / 2;
	    	right = width - strokeWidth - mRightPadding;
	    	bottom = height - ((height - width) / 2) - strokeWidth - mBottomPadding;
    	} else {
	    	// A wider view shifts the square horizontally by half the width surplus instead.
	    	left = mLeftPadding + (width - height) / 2 + strokeWidth;
	    	top = mTopPadding + 0 + strokeWidth;
	    	right = width - (((width - height) /2)) - strokeWidth - mRightPadding;
	    	bottom = height - strokeWidth - mBottomPadding;
    	}
    	return new RectF(left, top, right, bottom);
    }
    
    /**
     * 以内部x，y，r为参数   绘制 
     */
    private RectF draw(int stokeWidth, int r, int x, int y) {
    	// Centres on (x, y), with a half side of r plus stroke. For example, x 30 and y 30
    	// with r 10 and stroke 2 give (18, 18, 42, 42).
    	int x0 = x;
    	int y0 = y;
    	int left = x0 - r - stokeWidth;
    	int top = y0 - r - stokeWidth;
    	int right = x0 + r + stokeWidth;
    	int bottom = y0 + r + stokeWidth; 
    	return new RectF(left, top, right, bottom);
    }
    
}
