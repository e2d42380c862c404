package com.velberia.mail.ui;

import java.util.regex.Pattern;

/**
 * Subjects that differ only in reply and forward prefixes belong to one merged conversation.
 */
public class SubjectMergeInfo {

    /** "Re:", "Fwd:", "回复:" and the like, with an optional count ("Re[2]:") and a full-width colon. */
    private static final Pattern PREFIX = Pattern.compile(
            "^\\s*(?:re|fw|fwd|aw|wg|sv|vs|回复|答复|转发)\\s*(?:\\[\\d+\\]|\\(\\d+\\))?\\s*[:：]\\s*",
            Pattern.CASE_INSENSITIVE);

    /**
     * The subject without its reply and forward prefixes, however many are stacked: "Re: Fwd: Re:
     * Plan" gives "Plan". Null gives "".
     */
    public static String findRawSubject(String subject) {
        if (subject == null) {
            return "";
        }
        String s = subject.trim();
        String prev;
        do {
            prev = s;
            s = PREFIX.matcher(s).replaceFirst("").trim();
        } while (!s.equals(prev));
        return s;
    }
}
