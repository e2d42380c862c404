package com.velberia.email.widget.text;

/**
 * A text view whose selection takes character and paragraph styles from the editor tool bar.
 */
public interface IStyleable {

    /**
     * FONT_* types style characters, P_* types style whole paragraphs. P_NORMAL is the paragraph
     * style of a paragraph in no list.
     */
    enum StyleType {
        FONT_BOLD,
        FONT_ITALIC,
        FONT_UNDERLINE,
        FONT_SIZE,
        FONT_COLOR,
        P_BULLET,
        P_NUMBERING,
        P_NORMAL
    }

    /**
     * Applies the style to the selection. With an empty selection a character style applies to
     * the text typed next at the cursor; a paragraph style applies to the cursor's paragraph.
     */
    void setStyle(Style style);

    void clearStyle(StyleType type);
}
