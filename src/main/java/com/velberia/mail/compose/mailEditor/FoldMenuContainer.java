/*
 * Horizontal scroll view whose width is animated open to a requested size and closed to zero, with
 * its children held in an inner horizontal LinearLayout. unfold and fold each start a Scroller.
 * run, posted to the view's queue, takes the scroller's current x as the new layout width each
 * frame and reposts itself. When the scroll ends it calls the finish listener.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velberia.email.R;

public class FoldMenuContainer extends HorizontalScrollView implements Runnable
{
    public static interface OnAnimateFinishListener {
        public void onAnimateFinish();
    }

    /**
     * The duration and distance only drive the scroller's x value; run aborts the scroll once x
     * reaches the target width.
     */
    private static final int SCROLL_DURATION = 10000;

    private static final int SCROLL_MAX_DIST = 32767;

    private LinearLayout container;

    private Scroller scroller;

    private boolean isUnfold;

    private int expectWidth;

    private OnAnimateFinishListener listener;

    public FoldMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void setOnFoldFinishListener(OnAnimateFinishListener lst) {
        this.listener = lst;
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // super.addView is used here because the addView overrides below redirect every child into
        // container.
        super.addView(container, -1, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        isUnfold = false;
        this.setVisibility(GONE);
        this.setHorizontalScrollBarEnabled(false);
        this.setBackground(context.getResources().getDrawable(R.drawable.edittoolbar_foldmenu_bg));
    }

    public void unfold(int width) {
        if (this.getVisibility() != VISIBLE)
        {
            this.setVisibility(VISIBLE);
        }
        ViewGroup.LayoutParams lay = this.getLayoutParams();
        // The width is forced to 0 first, so an unfold always opens from closed.
        lay.width = 0;

        isUnfold = true;
        expectWidth = width;
        scroller.startScroll(0, 0, SCROLL_MAX_DIST, 0, SCROLL_DURATION);
        this.requestLayout();
        this.invalidate();
        this.post(this);
    }

    public void fold() {
        if (this.getVisibility() == VISIBLE) {
            isUnfold = false;
            // Folding shrinks from the current width down to zero.
            expectWidth = this.getWidth();
            scroller.startScroll(0, 0, SCROLL_MAX_DIST, 0, SCROLL_DURATION);
            this.requestLayout();
            this.invalidate();
            this.post(this);
        }
    }

    public boolean isUnfold() {
        return isUnfold;
    }

    @Override
    public void addView(View child) {
        container.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        container.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        container.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        container.addView(child, index, params);
    }

    @Override
    public void run()
    {
        // After abortAnimation, computeScrollOffset returns false. So the pass after the target is
        // reached is the one that reports the finish.
        if (!scroller.computeScrollOffset())
        {
            if (listener != null) {
                listener.onAnimateFinish();
            }
            return;
        }

        int curx = scroller.getCurrX();
        if (isUnfold)
        {
            if (curx >= expectWidth)
            {
                curx = expectWidth;
                scroller.abortAnimation();
                // Once fully open, the width switches to WRAP_CONTENT so it follows the content
                // rather than the fixed target.
                curx = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        else
        {
            // The width counts down from the start width: starting at 300 with x at 120 gives 180.
            curx = expectWidth - curx;
            if (curx <= 0) {
                curx = 0;
                scroller.abortAnimation();
                setVisibility(View.GONE);
            }
        }

        ViewGroup.LayoutParams lay = this.getLayoutParams();
        lay.width = curx;
        this.requestLayout();
        this.invalidate();
        this.post(this);
    }
}
