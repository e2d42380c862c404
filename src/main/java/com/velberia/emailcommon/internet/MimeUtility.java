package com.velberia.emailcommon.internet;

import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Part;

import jakarta.activation.DataHandler;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.InternetHeaders;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimePart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * MIME work of the mail layer: sorting a message's parts into the ones shown and the attachments,
 * decoding header words and bodies, reading a whole RFC 822 message into the Part model and writing
 * a Message out as RFC 822.
 */
public class MimeUtility {
    private static final Session SESSION = Session.getInstance(new Properties());

    /**
     * Walks the part tree: text/plain and text/html parts that are not attachments go to viewables,
     * every other leaf to attachments.
     */
    public static void collectParts(Part part, ArrayList<Part> viewables, ArrayList<Part> attachments) {
        if (part.isMultipart()) {
            for (Part child : part.getChildren()) {
                collectParts(child, viewables, attachments);
            }
            return;
        }
        String type = part.getMimeType() == null ? "" : part.getMimeType();
        boolean text = type.equals("text/plain") || type.equals("text/html");
        if (text && !"attachment".equals(part.getDisposition()) && part.getFileName() == null) {
            viewables.add(part);
        } else {
            attachments.add(part);
        }
    }

    public static void collectParts(Message message, ArrayList<Part> viewables,
            ArrayList<Part> attachments) {
        collectParts((Part) message, viewables, attachments);
    }

    /** Decodes MIME encoded words ("=?UTF-8?B?...?="); text without them comes back as it is. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return jakarta.mail.internet.MimeUtility.decodeText(text);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Decodes a part's transfer encoding (base64, quoted-printable, ...). */
    public static byte[] decodeBody(byte[] raw, String encoding) throws MessagingException {
        if (encoding == null || raw == null) {
            return raw;
        }
        encoding = encoding.toLowerCase();
        if (encoding.equals("base64")) {
            // a body cut by a size limit may end inside a quantum
            int n = 0;
            byte[] clean = new byte[raw.length];
            for (byte b : raw) {
                if (b != '\r' && b != '\n' && b != ' ' && b != '\t') {
                    clean[n++] = b;
                }
            }
            while (n > 0 && clean[n - 1] != '=' && n % 4 != 0) {
                n--;
            }
            raw = java.util.Arrays.copyOf(clean, n);
        } else if (!encoding.equals("quoted-printable") && !encoding.equals("uuencode")) {
            return raw;
        }
        try (InputStream in = jakarta.mail.internet.MimeUtility.decode(
                new ByteArrayInputStream(raw), encoding)) {
            return readAll(in);
        } catch (IOException | jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot decode " + encoding, e);
        }
    }

    /** Bytes of a text part in its charset, as a String. */
    public static String toText(byte[] bytes, String charset) {
        Charset cs = StandardCharsets.UTF_8;
        if (charset != null) {
            try {
                cs = Charset.forName(jakarta.mail.internet.MimeUtility.javaCharset(charset));
            } catch (RuntimeException e) {
                // unknown charset: read as UTF-8
            }
        }
        return new String(bytes, cs);
    }

    /** Reads the envelope headers (as fetched from the server) into the message. */
    public static void readHeaders(Message message, byte[] headerBytes) throws MessagingException {
        try {
            InternetHeaders h = new InternetHeaders(new ByteArrayInputStream(headerBytes));
            message.setSubject(decode(h.getHeader("Subject", null)));
            message.setFrom(Address.parse(h.getHeader("From", ",")));
            message.setTo(Address.parse(h.getHeader("To", ",")));
            message.setCc(Address.parse(h.getHeader("Cc", ",")));
            message.setBcc(Address.parse(h.getHeader("Bcc", ",")));
            message.setReplyTo(Address.parse(h.getHeader("Reply-To", ",")));
            message.setMessageId(trim(h.getHeader("Message-ID", null)));
            message.setInReplyTo(trim(h.getHeader("In-Reply-To", null)));
            message.setReferences(trim(h.getHeader("References", " ")));
            String date = h.getHeader("Date", null);
            if (date != null) {
                try {
                    message.setSentDate(new jakarta.mail.internet.MailDateFormat().parse(date.trim()));
                } catch (java.text.ParseException e) {
                    message.setSentDate(null);
                }
            }
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot read headers", e);
        }
    }

    /** Reads a whole RFC 822 message into the message: envelope, part tree and content. */
    public static void readMessage(Message message, InputStream in) throws MessagingException {
        try {
            MimeMessage mm = new MimeMessage(SESSION, in);
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            java.util.Enumeration<String> lines = mm.getAllHeaderLines();
            while (lines.hasMoreElements()) {
                headers.write((lines.nextElement() + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            readHeaders(message, headers.toByteArray());
            readPart(message, mm, "");
        } catch (jakarta.mail.MessagingException | IOException e) {
            throw new MessagingException(MessagingException.IOERROR, "Cannot read message", e);
        }
    }

    private static void readPart(Part part, MimePart mp, String section)
            throws jakarta.mail.MessagingException, IOException {
        ContentType ct = new ContentType(mp.getContentType() == null ? "text/plain" : mp.getContentType());
        part.setMimeType(ct.getBaseType());
        part.setCharset(ct.getParameter("charset"));
        part.setDisposition(mp.getDisposition());
        String name = mp.getFileName();
        part.setFileName(name == null ? null : decode(name));
        String cid = mp.getContentID();
        part.setContentId(cid == null ? null : cid.replaceAll("^<|>$", ""));
        part.setEncoding(mp.getEncoding());
        part.setSection(section.isEmpty() ? "TEXT" : section);
        Object content = mp.getContent();
        if (content instanceof Multipart) {
            Multipart multi = (Multipart) content;
            int size = 0;
            for (int i = 0; i < multi.getCount(); i++) {
                Part child = new Part();
                readPart(child, (MimePart) multi.getBodyPart(i),
                        (section.isEmpty() ? "" : section + ".") + (i + 1));
                size += child.getSize();
                part.addChild(child);
            }
            part.setSize(size);
        } else if (content instanceof String && part.getMimeType().startsWith("text/")) {
            part.setText((String) content, true);
            part.setSize(((String) content).length());
        } else {
            byte[] data = readAll(mp.getInputStream());
            part.setData(data);
            part.setSize(data.length);
        }
    }

    /** Writes the message, with its parts' content, as an RFC 822 message. */
    public static byte[] toRfc822(Message message) throws MessagingException {
        try {
            MimeMessage mm = new MimeMessage(SESSION);
            if (message.getFrom() != null && message.getFrom().length > 0) {
                mm.setHeader("From", Address.toHeader(message.getFrom()));
            }
            setAddressHeader(mm, "To", message.getTo());
            setAddressHeader(mm, "Cc", message.getCc());
            setAddressHeader(mm, "Reply-To", message.getReplyTo());
            if (message.getSubject() != null) {
                mm.setSubject(message.getSubject(), "UTF-8");
            }
            mm.setSentDate(message.getSentDate() != null ? message.getSentDate() : new Date());
            if (message.getInReplyTo() != null) {
                mm.setHeader("In-Reply-To", message.getInReplyTo());
            }
            if (message.getReferences() != null) {
                mm.setHeader("References", message.getReferences());
            }
            writePart(mm, message);
            mm.saveChanges();
            if (message.getMessageId() != null) {
                mm.setHeader("Message-ID", message.getMessageId());
            } else {
                message.setMessageId(mm.getMessageID());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mm.writeTo(out);
            return out.toByteArray();
        } catch (jakarta.mail.MessagingException | IOException e) {
            throw new MessagingException(MessagingException.IOERROR, "Cannot write message", e);
        }
    }

    private static void setAddressHeader(MimeMessage mm, String name, Address[] list)
            throws jakarta.mail.MessagingException {
        String value = Address.toHeader(list);
        if (value != null) {
            mm.setHeader(name, value);
        }
    }

    private static void writePart(MimePart target, Part part) throws jakarta.mail.MessagingException {
        String type = part.getMimeType() == null ? "text/plain" : part.getMimeType();
        if (part.isMultipart()) {
            MimeMultipart multi = new MimeMultipart(type.substring("multipart/".length()));
            for (Part child : part.getChildren()) {
                MimeBodyPart bp = new MimeBodyPart();
                writePart(bp, child);
                multi.addBodyPart(bp);
            }
            target.setContent(multi);
            // a MimeMessage only updates its Content-Type from the multipart on saveChanges
            target.setHeader("Content-Type", multi.getContentType());
            return;
        }
        if (part.getText() != null) {
            target.setText(part.getText(), "UTF-8", type.substring(type.indexOf('/') + 1));
        } else {
            byte[] data = part.getData() != null ? part.getData() : new byte[0];
            target.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type)));
        }
        if (part.getFileName() != null) {
            try {
                target.setFileName(jakarta.mail.internet.MimeUtility.encodeText(part.getFileName(), "UTF-8", null));
            } catch (UnsupportedEncodingException e) {
                target.setFileName(part.getFileName());
            }
        }
        if (part.getDisposition() != null) {
            target.setDisposition(part.getDisposition());
        }
        if (part.getContentId() != null) {
            target.setHeader("Content-ID", "<" + part.getContentId() + ">");
        }
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
