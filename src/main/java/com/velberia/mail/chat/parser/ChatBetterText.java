package com.velberia.mail.chat.parser;

/**
 * Tidies a body's text into a snippet: images become the picture text, invisible and control
 * characters go, blank lines and runs of spaces fold.
 */
public class ChatBetterText {

    private static ChatBetterText sInstance;
    private String mPictureText = "";

    public static synchronized ChatBetterText getInstance() {
        if (sInstance == null) {
            sInstance = new ChatBetterText();
        }
        return sInstance;
    }

    /** The text an image (U+FFFC in the parsed body) reads as. */
    public void init(String pictureText) {
        mPictureText = pictureText == null ? "" : pictureText;
    }

    public String eraseSpecialStr(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFC') {
                sb.append(mPictureText);
            } else if (c == '\u00a0' || c == '\u3000' || c == '\t') {
                sb.append(' ');
            } else if ((c >= '\u200b' && c <= '\u200f') || c == '\ufeff' || c == '\r'
                    || (Character.isISOControl(c) && c != '\n')) {
                continue;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Lines trimmed, runs of spaces made one, empty lines dropped; {@code oneLine} joins the
     * lines with a space (a snippet), else they stay lines.
     */
    public String getBetterBodytext(String text, boolean oneLine) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) {
            line = line.replaceAll(" {2,}", " ").trim();
            if (line.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(oneLine ? ' ' : '\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
