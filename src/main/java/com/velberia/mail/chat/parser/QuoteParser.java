package com.velberia.mail.chat.parser;

import android.content.Context;

import com.google.android.mail.common.html.parser.HtmlTree;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds where the quoted part of an HTML body begins (a blockquote, a quote block that a mail
 * client marks by class or id, or a divider line such as "-----Original Message-----" or
 * "On ... wrote:"), and gives the text before it.
 */
public class QuoteParser {

    /** Divider lines of the common mail clients; each is a pattern matched at a line's start. */
    private static final int[] DIVIDERS = {
            R.string.quote_divider_2, R.string.quote_divider_3, R.string.quote_divider_4,
            R.string.quote_divider_5, R.string.quote_divider_6, R.string.quote_divider_7,
            R.string.quote_divider_8, R.string.quote_divider_9, R.string.quote_divider_11,
            R.string.quote_divider_12, R.string.quote_divider_apple,
            R.string.quote_divider_huawei_zh, R.string.quote_divider_ipad_zh,
            R.string.quote_divider_iphone_en, R.string.quote_divider_iphone_fwd_en,
            R.string.quote_divider_iphone_fwd_zh, R.string.quote_divider_ks_web,
            R.string.quote_divider_qq_en, R.string.quote_divider_qq_zh,
    };

    /** Class or id names that mail clients give the block holding the quoted mail. */
    private static final Pattern QUOTE_BLOCK = Pattern.compile(
            "gmail_quote|moz-cite-prefix|divRplyFwdMsg|OutlookMessageHeader|yahoo_quoted"
            + "|reply-quote|ksmail_quote|mail_quote|QuotedText|replyBox", Pattern.CASE_INSENSITIVE);

    /** Tags that break a line of text. */
    private static final String BLOCKS = " p div br tr li ul ol h1 h2 h3 h4 h5 h6 table blockquote"
            + " hr pre dl dt dd center address form ";
    private static final String HIDDEN = " head title script style ";

    private static List<Pattern> sDividers;

    private final StringBuilder mText = new StringBuilder();
    private int mQuoteNode = -1;
    private int mHrPosition = -1;

    public QuoteParser(StringBuffer html, Context context) {
        loadDividers(context);
        parse(new HtmlTree(html == null ? "" : html.toString()));
    }

    private static synchronized void loadDividers(Context context) {
        if (sDividers == null) {
            List<Pattern> list = new ArrayList<Pattern>();
            for (int id : DIVIDERS) {
                list.add(Pattern.compile("^\\s*(?:" + context.getString(id) + ")",
                        Pattern.CASE_INSENSITIVE));
            }
            sDividers = list;
        }
    }

    private void parse(HtmlTree tree) {
        int lineNode = 0; // first node of the current line
        int lineText = 0; // where the current line starts in mText
        int hrNode = -1; // the last hr
        int hrText = 0; // where the text after it starts
        int hidden = 0;
        for (int i = 0; i < tree.getNumNodes(); i++) {
            HtmlTree.Node node = tree.getNode(i);
            if (node.type == HtmlTree.TEXT) {
                if (hidden == 0) {
                    String s = node.getText().replaceAll("[\\s\\u00a0]+", " ");
                    if (mText.length() == 0 || mText.charAt(mText.length() - 1) == '\n') {
                        s = s.replaceAll("^ ", "");
                    }
                    mText.append(s);
                }
                continue;
            }
            if (node.tag == null) {
                continue;
            }
            String tag = " " + node.tag + " ";
            if (HIDDEN.contains(tag) && !node.isVoid()) {
                hidden = Math.max(0, hidden + (node.type == HtmlTree.START_TAG ? 1 : -1));
                continue;
            }
            if (node.type == HtmlTree.START_TAG && node.tag.equals("img")) {
                mText.append('\uFFFC');
                continue;
            }
            if (!BLOCKS.contains(tag)) {
                continue;
            }
            // A line ends here: is it a divider?
            if (isDivider(mText.substring(lineText))) {
                quoteAt(hrNode, hrText, lineNode, lineText);
                return;
            }
            if (node.type == HtmlTree.START_TAG && (node.tag.equals("blockquote")
                    || isQuoteBlock(node))) {
                quoteAt(hrNode, hrText, i, mText.length());
                return;
            }
            if (node.tag.equals("br") || (mText.length() > 0
                    && mText.charAt(mText.length() - 1) != '\n')) {
                mText.append('\n');
            }
            if (node.tag.equals("hr")) {
                hrNode = i;
                hrText = mText.length();
                if (mHrPosition == -1) {
                    mHrPosition = hrText;
                }
            }
            lineNode = node.type == HtmlTree.START_TAG && !node.isVoid() ? i : i + 1;
            lineText = mText.length();
        }
        if (isDivider(mText.substring(lineText))) {
            quoteAt(hrNode, hrText, lineNode, lineText);
        }
    }

    private static boolean isQuoteBlock(HtmlTree.Node node) {
        String cls = node.getAttribute("class");
        String id = node.getAttribute("id");
        return (cls != null && QUOTE_BLOCK.matcher(cls).find())
                || (id != null && QUOTE_BLOCK.matcher(id).find());
    }

    private static boolean isDivider(String line) {
        String s = line.trim();
        if (s.isEmpty()) {
            return false;
        }
        for (Pattern p : sDividers) {
            if (p.matcher(s).find()) {
                return true;
            }
        }
        return false;
    }

    /** The quote starts at the node given, or at the rule above it when only blanks lie between. */
    private void quoteAt(int hrNode, int hrText, int node, int textLength) {
        if (hrNode >= 0 && mText.substring(hrText, textLength).trim().isEmpty()) {
            node = hrNode;
            textLength = hrText;
        }
        mQuoteNode = node;
        mText.setLength(textLength);
        if (mHrPosition >= textLength) {
            mHrPosition = -1;
        }
    }

    /** The text of the body before the quote; an image is U+FFFC, lines end with "\n". */
    public String getBodyWithoutQuoteText() {
        return mText.toString();
    }

    /** The node (of the body's HtmlTree) where the quote begins, -1 when there is none. */
    public long getBodyNodesIndex() {
        return mQuoteNode;
    }

    /** Where the first horizontal rule before the quote falls in that text, -1 when none. */
    public int getHrPositionInText() {
        return mHrPosition;
    }
}
