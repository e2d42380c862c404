package com.velberia.mail.chat.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Cuts the sender's signature off a body's text: from a "-- " separator line, from a
 * "Sent from my ..." line, or from the closing paragraph that carries the sender's own address.
 */
public class ChatSignatureParser {

    /** Signature separators and the lines mail apps add at the end of what is sent. */
    private static final Pattern SIGNATURE_LINE = Pattern.compile(
            "^(?:--\\s*|__+\\s*|sent from my .*|sent from .{1,40}|get outlook for .*"
            + "|发自我的.*|来自我的.*|从我的.{1,30}发送.*)$", Pattern.CASE_INSENSITIVE);

    /** How many lines from the end a paragraph with the sender's address may start. */
    private static final int TAIL_LINES = 6;

    private static ChatSignatureParser sInstance;

    public static synchronized ChatSignatureParser getInstance() {
        if (sInstance == null) {
            sInstance = new ChatSignatureParser();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    /** The body text without the signature (the message's own buffer when nothing is cut). */
    public StringBuffer parser(ChatSignatureParserMessage message) {
        StringBuffer body = message.mBody;
        if (body == null) {
            return new StringBuffer();
        }
        String[] lines = body.toString().split("\n", -1);
        int offset = 0;
        int[] starts = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            starts[i] = offset;
            offset += lines[i].length() + 1;
            if (SIGNATURE_LINE.matcher(lines[i].trim()).matches()) {
                return new StringBuffer(body.substring(0, starts[i]));
            }
        }
        String from = message.mFromAddress;
        if (!TextUtils.isEmpty(from)) {
            from = from.toLowerCase();
            int nonEmpty = 0;
            for (int i = lines.length - 1; i > 0 && nonEmpty < TAIL_LINES; i--) {
                if (lines[i].trim().isEmpty()) {
                    continue;
                }
                nonEmpty++;
                if (lines[i].toLowerCase().contains(from)) {
                    // The paragraph starts after the nearest empty line above.
                    int p = i;
                    while (p > 0 && !lines[p - 1].trim().isEmpty()) {
                        p--;
                    }
                    if (p > 0) {
                        return new StringBuffer(body.substring(0, starts[p]));
                    }
                    break;
                }
            }
        }
        return body;
    }
}
