package com.velberia.ex.chips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A recipient chip. A tap reports whether it was lifted on the right-hand drawable (the delete
 * mark) or on the rest of the chip.
 */
public class RecipientText extends TextView {

    public interface OnRangeClickListener {
        /** rightUp is true when the tap ended on the right drawable. */
        void onRangeClick(boolean rightUp);
    }

    private OnRangeClickListener mRangeClickListener;

    public RecipientText(Context context) {
        super(context);
    }

    public void setOnRangeClickListener(OnRangeClickListener listener) {
        mRangeClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRangeClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() >= 0
                && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
            Drawable right = getCompoundDrawables()[2];
            boolean rightUp = right != null && event.getX() >= getWidth() - getCompoundPaddingRight();
            mRangeClickListener.onRangeClick(rightUp);
        }
        return true;
    }
}
