package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The quick reply field; it tells a listener when its size changes (it grows with the text, or
 * the keyboard comes and goes).
 */
public class QuickReplyEditText extends EditText {

    public interface OnEditTextSizeChangedListener {
        boolean onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnEditTextSizeChangedListener mListener;

    public QuickReplyEditText(Context context) {
        super(context);
    }

    public QuickReplyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnEditTextSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
