package com.velberia.email.widget.text;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import com.google.common.eventbus.EventBus;
import com.velberia.email.widget.text.notifier.ChStyleNotifierEvent;
import com.velberia.email.widget.text.notifier.ParStyleNotifierEvent;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The rich-text body editor. Styles set from the tool bar become spans on the text; getHtml gives
 * the mail body. After each selection or style change it posts a ChStyleNotifierEvent and a
 * ParStyleNotifierEvent to the listeners registered with registerNotifierListener.
 */
public class MailEditor extends EditText implements IStyleable {
    private EventBus mNotifier;
    /** Styles set or cleared at an empty selection, for the text typed next at mPendingAt. */
    private Map<StyleType, Style> mPendingStyles;
    private Set<StyleType> mPendingClears;
    private int mPendingAt = -1;

    public MailEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPendingStyles = new EnumMap<StyleType, Style>(StyleType.class);
        mPendingClears = EnumSet.noneOf(StyleType.class);
        mNotifier = new EventBus("MailEditor");
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0 && start == mPendingAt) {
                    Editable text = getText();
                    for (Style style : mPendingStyles.values()) {
                        applyCharacterStyle(text, start, start + count, style);
                    }
                    for (StyleType type : mPendingClears) {
                        removeCharacterStyle(text, start, start + count, type);
                    }
                    clearPending();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public EditText innerGetEditText() {
        return this;
    }

    public void registerNotifierListener(Object listener) {
        mNotifier.register(listener);
    }

    public int getDefaultFontColor() {
        return getTextColors().getDefaultColor();
    }

    /** The text size in sp, the unit of FONT_SIZE styles. */
    public int getDefaultFontSize() {
        return Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity);
    }

    public void removeComposingSpans() {
        BaseInputConnection.removeComposingSpans(getText());
    }

    /** mask is a set of Linkify flags (15 = all). */
    public void addLinks(int mask) {
        Linkify.addLinks(getText(), mask);
    }

    public String getHtml() {
        return SpannedHtmlParser.toHtml(getText());
    }

    @Override
    public void setStyle(Style style) {
        applyOrClear(style.getType(), style);
    }

    @Override
    public void clearStyle(StyleType type) {
        applyOrClear(type, null);
    }

    private void applyOrClear(StyleType type, Style style) {
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(start, Math.max(getSelectionStart(), getSelectionEnd()));
        if (type == StyleType.P_BULLET || type == StyleType.P_NUMBERING) {
            int ps = TextUtils.lastIndexOf(text, '\n', start - 1) + 1;
            // A selection that ends just after a line break leaves the next paragraph out.
            int pe = TextUtils.indexOf(text, '\n', end > start && text.charAt(end - 1) == '\n' ? end - 1 : end);
            pe = pe < 0 ? text.length() : pe + 1;
            removeParagraphStyle(text, ps, pe, type);
            if (style != null) {
                // A paragraph is in one list only: the other list type goes.
                removeParagraphStyle(text, ps, pe, type == StyleType.P_BULLET
                        ? StyleType.P_NUMBERING : StyleType.P_BULLET);
                // One span a paragraph: a bullet is drawn only where its span starts
                int p = ps;
                do {
                    int q = TextUtils.indexOf(text, '\n', p, pe);
                    q = q < 0 ? pe : q + 1;
                    setSpan(text, SpannedHtmlParser.newSpan(type, null), p, q);
                    p = q;
                } while (p < pe);
            }
        } else if (start == end) {
            mPendingAt = start;
            if (style != null) {
                mPendingClears.remove(type);
                mPendingStyles.put(type, style);
            } else {
                mPendingStyles.remove(type);
                mPendingClears.add(type);
            }
        } else if (style != null) {
            applyCharacterStyle(text, start, end, style);
        } else {
            removeCharacterStyle(text, start, end, type);
        }
        notifyStyles();
    }

    private void setSpan(Editable text, Object span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private static void applyCharacterStyle(Editable text, int start, int end, Style style) {
        removeCharacterStyle(text, start, end, style.getType());
        text.setSpan(SpannedHtmlParser.newSpan(style.getType(), style.getMainArgument()), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /** Takes the style off [start, end), keeping the parts of its spans outside the range. */
    private static void removeCharacterStyle(Editable text, int start, int end, StyleType type) {
        for (Object span : text.getSpans(start, end, Object.class)) {
            int ss = text.getSpanStart(span);
            int se = text.getSpanEnd(span);
            if (SpannedHtmlParser.typeOf(span) != type || se <= start || ss >= end) {
                continue;
            }
            Object arg = SpannedHtmlParser.argOf(span);
            text.removeSpan(span);
            if (ss < start) {
                text.setSpan(SpannedHtmlParser.newSpan(type, arg), ss, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (se > end) {
                text.setSpan(SpannedHtmlParser.newSpan(type, arg), end, se, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /** Takes the list type off the paragraphs [ps, pe), keeping its spans' other paragraphs. */
    private void removeParagraphStyle(Editable text, int ps, int pe, StyleType type) {
        for (Object span : text.getSpans(ps, pe, Object.class)) {
            int ss = text.getSpanStart(span);
            int se = text.getSpanEnd(span);
            if (SpannedHtmlParser.typeOf(span) != type
                    || (se == ps && ss < se) || (ss == pe && se > ss && pe < text.length())) {
                continue;
            }
            text.removeSpan(span);
            if (ss < ps) {
                setSpan(text, SpannedHtmlParser.newSpan(type, null), ss, ps);
            }
            if (se > pe) {
                setSpan(text, SpannedHtmlParser.newSpan(type, null), pe, se);
            }
        }
    }

    private void clearPending() {
        mPendingStyles.clear();
        mPendingClears.clear();
        mPendingAt = -1;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mNotifier == null) {
            // called from the super constructor, before the fields are set
            return;
        }
        if (selStart != mPendingAt || selEnd != selStart) {
            clearPending();
        }
        notifyStyles();
    }

    private void notifyStyles() {
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        // The styles of the first selected character, or of the character before the cursor.
        int from = start == end ? start - 1 : start;
        Map<StyleType, Style> styles = new EnumMap<StyleType, Style>(StyleType.class);
        if (from >= 0 && from < text.length()) {
            for (Object span : text.getSpans(from, from + 1, Object.class)) {
                StyleType type = SpannedHtmlParser.typeOf(span);
                if (type != null && type.ordinal() <= StyleType.FONT_COLOR.ordinal()
                        && text.getSpanStart(span) <= from && text.getSpanEnd(span) > from) {
                    styles.put(type, new Style.StyleBuilder().setType(type)
                            .setMainArgument(SpannedHtmlParser.argOf(span)).create());
                }
            }
        }
        styles.putAll(mPendingStyles);
        styles.keySet().removeAll(mPendingClears);
        mNotifier.post(new ChStyleNotifierEvent(styles));

        int ps = TextUtils.lastIndexOf(text, '\n', start - 1) + 1;
        int pe = TextUtils.indexOf(text, '\n', ps);
        StyleType list = SpannedHtmlParser.listTypeAt(text, ps, pe < 0 ? text.length() : pe);
        mNotifier.post(new ParStyleNotifierEvent(new Style.StyleBuilder()
                .setType(list == null ? StyleType.P_NORMAL : list).create()));
    }
}
