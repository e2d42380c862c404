package com.google.android.mail.common.html.parser;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTML document as a flat list of nodes: start tags, end tags, text and comments, in document
 * order. A message's quote index counts these nodes, and getHtml(0, n) gives back the part of the
 * document before node n as it was written.
 */
public class HtmlTree {

    public static final int TEXT = 0;
    public static final int START_TAG = 1;
    public static final int END_TAG = 2;
    public static final int COMMENT = 3;

    /** Elements that never hold content, so they have no end tag. */
    private static final String VOID_TAGS = " area base br col embed hr img input link meta param source wbr ";

    private static final Pattern TOKEN = Pattern.compile(
            "<!--.*?(?:-->|\\z)|<![^>]*>?|<\\?[^>]*>?|</?([a-zA-Z][a-zA-Z0-9:-]*)[^>]*>?", Pattern.DOTALL);

    /** One node of the document. */
    public static class Node {
        public final int type;
        /** Lower-case element name of a tag, null for text and comments. */
        public final String tag;
        /** The node as written in the document. */
        public final String html;

        Node(int type, String tag, String html) {
            this.type = type;
            this.tag = tag;
            this.html = html;
        }

        /** The text of a text node with its character references decoded. */
        public String getText() {
            return type == TEXT ? StringEscapeUtils.unescapeHtml4(html) : "";
        }

        public boolean isVoid() {
            return tag != null && VOID_TAGS.contains(" " + tag + " ");
        }

        /** The value of an attribute of a start tag, or null. */
        public String getAttribute(String name) {
            if (type != START_TAG) {
                return null;
            }
            Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                    Pattern.CASE_INSENSITIVE).matcher(html);
            if (!m.find()) {
                return null;
            }
            String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            return StringEscapeUtils.unescapeHtml4(v);
        }
    }

    private final List<Node> mNodes = new ArrayList<Node>();

    public HtmlTree(String html) {
        if (html == null) {
            return;
        }
        Matcher m = TOKEN.matcher(html);
        int pos = 0;
        while (m.find(pos)) {
            if (m.start() > pos) {
                mNodes.add(new Node(TEXT, null, html.substring(pos, m.start())));
            }
            String token = m.group();
            String name = m.group(1);
            if (name == null) {
                mNodes.add(new Node(COMMENT, null, token));
                pos = m.end();
                continue;
            }
            name = name.toLowerCase(Locale.ROOT);
            boolean end = token.startsWith("</");
            mNodes.add(new Node(end ? END_TAG : START_TAG, name, token));
            pos = m.end();
            // The content of a script or style element is taken whole, as one text node.
            if (!end && (name.equals("script") || name.equals("style"))) {
                Matcher close = Pattern.compile("</" + name + "\\s*>", Pattern.CASE_INSENSITIVE)
                        .matcher(html);
                int stop = close.find(pos) ? close.start() : html.length();
                if (stop > pos) {
                    mNodes.add(new Node(TEXT, null, html.substring(pos, stop)));
                }
                pos = stop;
            }
        }
        if (pos < html.length()) {
            mNodes.add(new Node(TEXT, null, html.substring(pos)));
        }
    }

    public int getNumNodes() {
        return mNodes.size();
    }

    public Node getNode(int index) {
        return mNodes.get(index);
    }

    /** The document from node {@code from} up to, not including, node {@code to}. */
    public String getHtml(int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, from); i < Math.min(to, mNodes.size()); i++) {
            sb.append(mNodes.get(i).html);
        }
        return sb.toString();
    }

    public String getHtml() {
        return getHtml(0, mNodes.size());
    }
}
