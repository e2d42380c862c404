/*
 * A `LinearLayout` that tells its `MessageWebView` parent to refresh the top or bottom area
 * whenever its size changes, chosen by whether its id is `webview_top` or `webview_bottom`. It
 * measures itself with an unbounded AT_MOST height, and does the same for its children under those
 * two ids, so the parent's height does not clip the content.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.mail.browse.MessageWebView;
import com.velberia.email.R;

public class SizeMonitorLinearLayout extends LinearLayout {

    private MessageWebView mParentWebview;

    public SizeMonitorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParentWebview();
    }

    public SizeMonitorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParentWebview();
    }

    public SizeMonitorLinearLayout(Context context) {
        super(context);
        initParentWebview();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A view usually has no parent while its constructor runs, so the lookup is tried again
        // here. If the parent is not a `MessageWebView`, the field stays null and nothing is
        // notified.
        if (mParentWebview == null) {
            initParentWebview();
        }
        if (mParentWebview != null) {
            if (getId() == R.id.webview_top) {
                mParentWebview.updateTopArea();
            }
            if (getId() == R.id.webview_bottom) {
                mParentWebview.updateBottomArea();
            }
        }
    }

    public void initParentWebview() {
        if (getParent() != null && getParent() instanceof MessageWebView) {
            mParentWebview = (MessageWebView) getParent();
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Children of a layout with any other id are measured with the parent's height spec
        // unchanged.
        if (getId() == R.id.webview_top || getId() == R.id.webview_bottom) {
            MeasureSpec.getMode(parentHeightMeasureSpec);
            parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                    MeasureSpec.AT_MOST);
        }
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignore the height constraint so the content can take its full height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST));
    }
}
