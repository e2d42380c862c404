/*
 * Builds SnippetInfo summaries of message bodies. Plain text goes straight to TextUtilities, with
 * no quote text and a quote index of -1. HTML above 150,000 characters takes the same coarse
 * route. Smaller HTML has its quoted part stripped by QuoteParser and is cut at the signature,
 * either at the horizontal-rule position or by ChatSignatureParser. It is then capped at
 * MAX_LENGTH and cleaned by ChatBetterText.
 */
package com.velberia.emailcommon.utility;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.mail.chat.parser.ChatBetterText;
import com.velberia.mail.chat.parser.ChatSignatureParser;
import com.velberia.mail.chat.parser.ChatSignatureParserMessage;
import com.velberia.mail.chat.parser.QuoteParser;
import com.velberia.mail.chat.parser.QuoteParserUtils;
import com.velberia.mail.ui.SubjectMergeInfo;

public class SnippetUtility {
    //摘要从邮件提取的最大长度
    public static final int MAX_LENGTH = 2000;
    //摘要信息
    public static class SnippetInfo {
        /**
         * False only for the oversized-HTML path; every other path sets it true.
         */
        private boolean isBodyCalc;
        private String snippet;
        /**
         * Body text with quoted content removed; an empty buffer when no quote parsing was done.
         */
        private StringBuffer mNoQuoteText;
        /**
         * Start of the quoted part as reported by QuoteParser; -1 when no quote parsing was done.
         */
        private long mQuoteIdx;

        public boolean getBodyCalc() {
            return isBodyCalc;
        }

        public void setBodyCalc(boolean isBodyCalc) {
            this.isBodyCalc = isBodyCalc;
        }

        public String getSnippet() {
            return snippet;
        }

        public void setSnippet(String snippet) {
            this.snippet = snippet;
        }

        public StringBuffer getNoQuoteText() {
            return mNoQuoteText;
        }

        public void setNoQuoteText(StringBuffer noQuoteText) {
            this.mNoQuoteText = noQuoteText;
        }

        public long getQuoteIdx() {
            return mQuoteIdx;
        }

        public void setQuoteIdx(long mQuoteIdx) {
            this.mQuoteIdx = mQuoteIdx;
        }
    }

    /**
     * Plain text skips quote parsing, so the no-quote text is empty and the quote index is -1.
     */
    public static SnippetInfo makeSnippetFromText(StringBuffer plainText) {
        SnippetInfo snippetInfo = new SnippetInfo();
        String snippet = TextUtilities.makeSnippetFromPlainText(plainText);
        //store snippet
        snippetInfo.setSnippet(snippet);
        snippetInfo.setNoQuoteText(new StringBuffer(""));
        snippetInfo.setQuoteIdx(-1L);
        snippetInfo.setBodyCalc(true);
        return snippetInfo;
    }



    public static SnippetInfo makeSnippetFromHtmlText(String fromAddr, String rawSubject, StringBuffer htmlText, Context context) {
        SnippetInfo snippetInfo = new SnippetInfo();
        // The threshold is 150 * 1000 = 150,000 characters, so a 200,000-character body takes the
        // coarse branch and a 149,999-character one is parsed fully.
        if (htmlText.length() > 150 * 1000) {
            // 网页长度大于150K时，不做精细的解析和摘取，直接使用摘取网页Html的一般方式
            String snippet = TextUtilities.makeSnippetFromHtmlText(htmlText);                       // 直接提取部分文字
            snippetInfo.setSnippet(snippet);
            snippetInfo.setNoQuoteText(new StringBuffer(""));
            snippetInfo.setQuoteIdx(-1L);
            snippetInfo.setBodyCalc(false);
        } else {
            // The normalised subject is passed to the signature parser below.
            final String subject = SubjectMergeInfo.findRawSubject(rawSubject);
            QuoteParser quoteParser = new QuoteParser(htmlText, context);
            StringBuffer preBodytext = new StringBuffer(quoteParser.getBodyWithoutQuoteText());   // 去除引用内容
            // This keeps the same buffer as preBodytext. If neither branch below swaps preBodytext
            // for a new buffer, the MAX_LENGTH cap further down works on a copy and leaves this stored text whole.
            snippetInfo.setNoQuoteText(preBodytext);                        // 纯白名单网页
            snippetInfo.setQuoteIdx(quoteParser.getBodyNodesIndex());       // 纯白名单引用开始位置
            // Returns -1 when no rule was found. In that case the signature parser decides where
            // the body ends. Otherwise the text is cut at that offset when it lies inside the
            // text, e.g. length 500 with offset 120 keeps the first 120 characters. An offset at
            // or past the end leaves the text unchanged.
            int signIndex= quoteParser.getHrPositionInText();
            if (signIndex == -1 ) {
                // The singleton is initialised with the context before each parse call.
                ChatSignatureParser.getInstance().init(context);
                preBodytext = ChatSignatureParser.getInstance().parser(new ChatSignatureParserMessage(fromAddr, subject, preBodytext));
            } else if (signIndex < preBodytext.length()) {
                preBodytext = new StringBuffer(preBodytext.substring(0,signIndex));
            }
            // Must be initialised before eraseSpecialStr and getBetterBodytext are called below.
            ChatBetterText.getInstance().init(QuoteParserUtils.getStringPictureInBody(context));
            // Only shrinks capacity; the content, and so the no-quote text stored above, is
            // unchanged.
            preBodytext.trimToSize();

            if (TextUtils.isEmpty(preBodytext)) {
                new StringBuffer("");
            }

            // For example, 3,500 characters are cut to the first 2,000 before cleanup.
            if (preBodytext.length() > MAX_LENGTH) {
                preBodytext = new StringBuffer(preBodytext.substring(0, MAX_LENGTH));
            }

            // Special strings are erased first; the result is then reshaped into the final snippet
            // text.
            String str = ChatBetterText.getInstance().eraseSpecialStr(preBodytext.toString());
            str = ChatBetterText.getInstance().getBetterBodytext(str, true);
            snippetInfo.setSnippet(str);
            snippetInfo.setBodyCalc(true);
        }
        return snippetInfo;
    }

}
