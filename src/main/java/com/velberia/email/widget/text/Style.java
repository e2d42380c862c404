package com.velberia.email.widget.text;

/**
 * One style of the editor: its type and, for FONT_SIZE (in sp) and FONT_COLOR (ARGB), an Integer
 * main argument.
 */
public class Style {
    private final IStyleable.StyleType mType;
    private final Object mMainArgument;

    private Style(IStyleable.StyleType type, Object mainArgument) {
        mType = type;
        mMainArgument = mainArgument;
    }

    public IStyleable.StyleType getType() {
        return mType;
    }

    public Object getMainArgument() {
        return mMainArgument;
    }

    public static class StyleBuilder {
        private IStyleable.StyleType mType;
        private Object mMainArgument;

        public StyleBuilder setType(IStyleable.StyleType type) {
            mType = type;
            return this;
        }

        public StyleBuilder setMainArgument(Object mainArgument) {
            mMainArgument = mainArgument;
            return this;
        }

        public Style create() {
            return new Style(mType, mMainArgument);
        }
    }
}
