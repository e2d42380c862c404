package com.velberia.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the views of a shown conversation's messages; a view taken off it is told, so it can
 * drop what it worked out for its place (e.g. a message footer's attachment count).
 */
public class ConversationContainer extends FrameLayout {

    public interface DetachListener {
        void onDetachedFromParent();
    }

    public ConversationContainer(Context context) {
        super(context);
    }

    public ConversationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof DetachListener) {
            ((DetachListener) child).onDetachedFromParent();
        }
    }
}
