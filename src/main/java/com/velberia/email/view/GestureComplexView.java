package com.velberia.email.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The gesture lock's drawing pad: a 3x3 grid of points, numbered 0-8 row by row. A finger that
 * touches a point starts a gesture; every further point it passes over joins it once, in order,
 * and lifting the finger ends it. The drawn path stays on screen (red after setResultWrong) until
 * postOneFadeOut clears it.
 */
public class GestureComplexView extends View {

    public interface GestureListener {
        /** The finger reached its first point. */
        void onGestureStart();

        /** Point index (0-8) that just joined the gesture. */
        void onGesturing(int index);

        /** The finger was lifted; the points in the order they were joined. */
        void onGestureEnd(int[] choose);
    }

    private static final int COLOR_IDLE = Color.rgb(0xC8, 0xC8, 0xC8);
    private static final int COLOR_NORMAL_DARK = Color.rgb(0x3D, 0x9A, 0xE8);
    private static final int COLOR_WRONG = Color.rgb(0xFF, 0x8C, 0x8C);

    private final float[] mCenterX = new float[9];
    private final float[] mCenterY = new float[9];
    private float mRadius;

    private final ArrayList<Integer> mChosen = new ArrayList<Integer>();
    private boolean mDrawing;
    private boolean mWrong;
    private float mFingerX;
    private float mFingerY;

    private GestureListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            mChosen.clear();
            mDrawing = false;
            mWrong = false;
            invalidate();
        }
    };

    public GestureComplexView(Context context) {
        this(context, null);
    }

    public GestureComplexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureComplexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureListener(GestureListener listener) {
        mListener = listener;
    }

    public int getNormalDarkC() {
        return COLOR_NORMAL_DARK;
    }

    /** Shows the current path as wrong until it fades out. */
    public void setResultWrong() {
        mWrong = true;
        invalidate();
    }

    /** Clears the drawn path after delayMillis (at once when 0 or less). */
    public void postOneFadeOut(int delayMillis) {
        removeCallbacks(mFadeOut);
        if (delayMillis <= 0) {
            mFadeOut.run();
        } else {
            postDelayed(mFadeOut, delayMillis);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());
        float cell = side / 3f;
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2f;
        for (int i = 0; i < 9; i++) {
            mCenterX[i] = left + cell * (i % 3 + 0.5f);
            mCenterY[i] = top + cell * (i / 3 + 0.5f);
        }
        mRadius = cell * 0.3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drawing replaces whatever is still waiting to fade.
                removeCallbacks(mFadeOut);
                mFadeOut.run();
                track(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    track(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                track(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrawing) {
                    mDrawing = false;
                    int[] choose = new int[mChosen.size()];
                    for (int i = 0; i < choose.length; i++) {
                        choose[i] = mChosen.get(i);
                    }
                    invalidate();
                    if (mListener != null) {
                        mListener.onGestureEnd(choose);
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void track(float x, float y) {
        mFingerX = x;
        mFingerY = y;
        int hit = hitPoint(x, y);
        if (hit >= 0 && !mChosen.contains(hit)) {
            mChosen.add(hit);
            if (!mDrawing) {
                mDrawing = true;
                if (mListener != null) {
                    mListener.onGestureStart();
                }
            }
            if (mListener != null) {
                mListener.onGesturing(hit);
            }
        }
        invalidate();
    }

    private int hitPoint(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - mCenterX[i];
            float dy = y - mCenterY[i];
            if (dx * dx + dy * dy <= mRadius * mRadius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mWrong ? COLOR_WRONG : COLOR_NORMAL_DARK;
        mPaint.setStrokeWidth(mRadius / 6f);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(mChosen.contains(i) ? color : COLOR_IDLE);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mPaint);
        }
        mPaint.setColor(color);
        for (int i = 1; i < mChosen.size(); i++) {
            int a = mChosen.get(i - 1);
            int b = mChosen.get(i);
            canvas.drawLine(mCenterX[a], mCenterY[a], mCenterX[b], mCenterY[b], mPaint);
        }
        if (mDrawing && !mChosen.isEmpty()) {
            int last = mChosen.get(mChosen.size() - 1);
            canvas.drawLine(mCenterX[last], mCenterY[last], mFingerX, mFingerY, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int i : mChosen) {
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius / 3f, mPaint);
        }
    }
}
