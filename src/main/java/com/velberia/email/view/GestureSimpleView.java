package com.velberia.email.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Thumbnail of a gesture: the same 3x3 points as GestureComplexView, small, with the points added
 * so far filled in the draw color.
 */
public class GestureSimpleView extends View {

    private static final int COLOR_IDLE = Color.rgb(0xC8, 0xC8, 0xC8);

    private final ArrayList<Integer> mPoints = new ArrayList<Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDrawColor = Color.DKGRAY;

    public GestureSimpleView(Context context) {
        this(context, null);
    }

    public GestureSimpleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureSimpleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawColor(int color) {
        mDrawColor = color;
        invalidate();
    }

    public void addPoint(int index) {
        if (index >= 0 && index < 9 && !mPoints.contains(index)) {
            mPoints.add(index);
            invalidate();
        }
    }

    public void clear() {
        mPoints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float cell = side / 3f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(mPoints.contains(i) ? mDrawColor : COLOR_IDLE);
            canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f),
                    cell * 0.25f, mPaint);
        }
    }
}
