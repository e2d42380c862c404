package com.velberia.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A tool bar panel whose width is animated between 0 and the width it measures to with its
 * content ("width" property for ObjectAnimator).
 */
public class AnimatedLinearLayout extends LinearLayout {
    private int mOraWidth;

    public AnimatedLinearLayout(Context context) {
        super(context);
    }

    public AnimatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measures the content's own width, which getOraWidth then gives. */
    public void doMeasure() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        mOraWidth = getMeasuredWidth();
    }

    public int getOraWidth() {
        return mOraWidth;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }
}
