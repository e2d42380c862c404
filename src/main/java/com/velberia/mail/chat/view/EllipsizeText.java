package com.velberia.mail.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a read bubble: at most its max lines, the rest cut with an ellipsis.
 */
public class EllipsizeText extends TextView {

    public EllipsizeText(Context context) {
        this(context, null);
    }

    public EllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
