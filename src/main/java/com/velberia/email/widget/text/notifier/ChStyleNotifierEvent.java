package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.Style;

import java.util.Map;

/**
 * Posted by the editor when the selection or its styles change: the character styles in force
 * at the selection, keyed by type. A type that is absent is not in force.
 */
public class ChStyleNotifierEvent {
    private final Map<IStyleable.StyleType, Style> mStyles;

    public ChStyleNotifierEvent(Map<IStyleable.StyleType, Style> styles) {
        mStyles = styles;
    }

    public Map<IStyleable.StyleType, Style> getStyles() {
        return mStyles;
    }
}
