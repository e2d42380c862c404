package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.Style;

/**
 * Posted with ChStyleNotifierEvent: the list style (P_BULLET, P_NUMBERING or P_NORMAL) of the
 * paragraph that holds the selection start.
 */
public class ParStyleNotifierEvent {
    private final Style mParagraphStyle;

    public ParStyleNotifierEvent(Style paragraphStyle) {
        mParagraphStyle = paragraphStyle;
    }

    public Style getParagraphStyle() {
        return mParagraphStyle;
    }
}
