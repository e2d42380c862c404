package com.velberia.email.mail.store.imap;

import com.velberia.emailcommon.mail.Folder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/** Reads IMAP responses (RFC 3501 syntax: atoms, quoted strings, literals, lists) from the server. */
public class ImapResponseParser {
    private final PushbackInputStream mIn;
    /** Told how much of a literal has come in (loadAttachmentStatus' percent), while one is read. */
    private Folder.MessageRetrievalListener mLiteralListener;

    public ImapResponseParser(InputStream in) {
        mIn = new PushbackInputStream(in, 2);
    }

    private int read() throws IOException {
        int c = mIn.read();
        if (c < 0) {
            throw new EOFException("connection closed");
        }
        return c;
    }

    private int peek() throws IOException {
        int c = read();
        mIn.unread(c);
        return c;
    }

    private String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = read()) != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    public void setLiteralListener(Folder.MessageRetrievalListener listener) {
        mLiteralListener = listener;
    }

    /** Reads one whole response. */
    public ImapResponse readResponse() throws IOException {
        StringBuilder tag = new StringBuilder();
        int c;
        while ((c = read()) != ' ' && c != '\r' && c != '\n') {
            tag.append((char) c);
        }
        if (c == '\r') {
            read();
        }
        String t = tag.toString();
        if (t.equals("+")) {
            ImapResponse r = new ImapResponse(null, true);
            r.setStatusText(c == ' ' ? readLine() : "");
            return r;
        }
        ImapResponse r = new ImapResponse(t.equals("*") ? null : t, false);
        if (c != ' ') {
            return r;
        }
        ImapSimpleString first = readAtom();
        r.add(first);
        if (first.is("OK") || first.is("NO") || first.is("BAD") || first.is("BYE")
                || first.is("PREAUTH")) {
            readStatusRest(r);
            return r;
        }
        readElements(r, false);
        return r;
    }

    private void readStatusRest(ImapResponse r) throws IOException {
        int c = peek();
        if (c == ' ') {
            read();
            c = peek();
        }
        if (c == '[') {
            read();
            ImapList code = new ImapList();
            readElements(code, true);
            r.setResponseCode(code);
            if (peek() == ' ') {
                read();
            }
        }
        r.setStatusText(readLine());
    }

    /** Reads elements up to the end of the line, or up to the closing ')' or ']' of a list. */
    private void readElements(ImapList list, boolean inList) throws IOException {
        while (true) {
            int c = read();
            switch (c) {
                case ' ':
                    break;
                case '\r':
                    break;
                case '\n':
                    if (inList) {
                        throw new IOException("unexpected end of line in list");
                    }
                    return;
                case ')':
                case ']':
                    if (inList) {
                        return;
                    }
                    throw new IOException("unexpected " + (char) c);
                case '(':
                    ImapList sub = new ImapList();
                    readElements(sub, true);
                    list.add(sub);
                    break;
                case '"':
                    list.add(new ImapSimpleString(readQuoted(), false));
                    break;
                case '{':
                    list.add(new ImapSimpleString(readLiteral(), false));
                    break;
                default:
                    mIn.unread(c);
                    list.add(readAtom());
            }
            if (!inList && c == '\n') {
                return;
            }
        }
    }

    private String readQuoted() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = read()) != '"') {
            if (c == '\\') {
                c = read();
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    private String readLiteral() throws IOException {
        StringBuilder n = new StringBuilder();
        int c;
        while ((c = read()) != '}') {
            n.append((char) c);
        }
        readLine();
        int len = Integer.parseInt(n.toString());
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) read();
            if (mLiteralListener != null && i % 4096 == 0) {
                mLiteralListener.loadAttachmentStatus(0, (int) (i * 100L / len));
            }
        }
        return new String(chars);
    }

    /**
     * An atom; a "[...]" inside it (BODY[HEADER.FIELDS (A B)]) is read whole, spaces included. A
     * literal may follow without a space ("BODY[1]{12}").
     */
    private ImapSimpleString readAtom() throws IOException {
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        while (true) {
            int c = read();
            if (depth == 0 && (c == ' ' || c == '(' || c == ')' || c == '{' || c == '\r' || c == '\n'
                    || (c == ']' && sb.length() > 0 && sb.indexOf("[") < 0))) {
                mIn.unread(c);
                break;
            }
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            }
            sb.append((char) c);
        }
        String s = sb.toString();
        return new ImapSimpleString(s, s.equalsIgnoreCase("NIL"));
    }
}
