/*
 * A single-choice selector laid out as a row of RelativeLayout children. Each child's second child
 * is a marker, shown for the selected entry and made INVISIBLE for the rest. Selection comes
 * either from setSelect, which is deferred until the view is inflated, or from a tap, which also
 * notifies the registered listener with the tapped index.
 */
package com.velberia.ex.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class RecipientEditView extends LinearLayout implements View.OnClickListener {

    private OnCheckedListener mListener;

    /**
     * -1 means no selection is waiting for inflation.
     */
    private int mInitSelected = -1;

    public RecipientEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipientEditView(Context context) {
        super(context);
    }

    public RecipientEditView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }    

    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every direct child gets this view as click listener; onClick relies on that to map the
        // clicked view back to its index.
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            this.getChildAt(i).setOnClickListener(this);
        }
        
        // Applies a selection requested through setSelect before the children existed.
        if (mInitSelected != -1) {
            this.setSelect(mInitSelected);
        }
    }

    public void setSelect(int index) {
        // Only indices 0 to 5 are accepted; others are ignored. An accepted index with no child at
        // that position hides every marker.
        if (index >= 0 && index < 6) {
            if (this.getChildCount() == 0) {
                // Not inflated yet; applied in onFinishInflate
                mInitSelected = index;
            } else {
                int count = this.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Each child must be a RelativeLayout with at least two children, or the cast
                    // or the getChildAt(1) call fails.
                    RelativeLayout child = (RelativeLayout) this.getChildAt(i);
                    if (i == index) {
                        child.getChildAt(1).setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps each marker's space, so the rows do not
                        // shift.
                        child.getChildAt(1).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            RelativeLayout child = (RelativeLayout) this.getChildAt(i);
            if (child == v) {
                // The listener fires on every tap, even on the already selected entry, and runs
                // before the markers are updated.
                if (mListener != null) {
                    mListener.onCheckedChanged(this, i);
                }
                child.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                child.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }

    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    public interface OnCheckedListener {
        void onCheckedChanged(View selectedBtn, int selectedIndex);
    }
}
