package com.velberia.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A web view that draws a thin loading bar along its top edge while a page loads.
 */
public class ProgressWebView extends WebView {

    private final Paint mPaint = new Paint();
    private int mProgress = 100;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x3D, 0x9A, 0xE8));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress = newProgress;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 100) {
            final float top = getScrollY();
            canvas.drawRect(getScrollX(), top, getScrollX() + getWidth() * mProgress / 100f,
                    top + 3 * getResources().getDisplayMetrics().density, mPaint);
        }
    }
}
