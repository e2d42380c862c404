package com.velberia.email.mail.store;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.mail.store.imap.ImapList;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.email.mail.store.imap.ImapResponseParser;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** One logged-in IMAP session: sends tagged commands and reads their responses. */
public class ImapConnection {
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;

    private final String mHost;
    private final int mPort;
    private final int mFlags;
    private final String mUsername;
    private final String mPassword;
    private Socket mSocket;
    private ImapResponseParser mParser;
    private OutputStream mOut;
    private int mNextTag = 1;
    private final HashSet<String> mCapabilities = new HashSet<String>();

    ImapConnection(String host, int port, int flags, String username, String password) {
        mHost = host;
        mPort = port;
        mFlags = flags;
        mUsername = username;
        mPassword = password;
    }

    /** Connects (SSL, or STARTTLS when the account asks for TLS) and logs in. */
    void open() throws MessagingException {
        try {
            mSocket = MailSockets.connect(mHost, mPort, mFlags, CONNECT_TIMEOUT, READ_TIMEOUT);
            setStreams();
            ImapResponse greeting = mParser.readResponse();
            if (greeting.is(0, "BYE")) {
                throw new MessagingException(MessagingException.IOERROR, greeting.getStatusText());
            }
            readCapabilities(executeSimpleCommand("CAPABILITY"));
            if ((mFlags & HostAuth.FLAG_TLS) != 0) {
                if (!mCapabilities.contains("STARTTLS")) {
                    throw new MessagingException(MessagingException.TLS_REQUIRED, "STARTTLS not offered");
                }
                executeSimpleCommand("STARTTLS");
                mSocket = MailSockets.startTls(mSocket, mHost, mPort, mFlags);
                setStreams();
                mCapabilities.clear();
                readCapabilities(executeSimpleCommand("CAPABILITY"));
            }
            try {
                readCapabilities(executeSimpleCommand("LOGIN " + quote(mUsername) + " "
                        + quote(mPassword), true));
            } catch (ImapStore.ImapException e) {
                throw new AuthenticationFailedException(e.getMessage());
            }
        } catch (IOException e) {
            close();
            throw new MessagingException(MessagingException.IOERROR, e.toString(), e);
        } catch (MessagingException e) {
            close();
            throw e;
        }
    }

    private void setStreams() throws IOException {
        mParser = new ImapResponseParser(new BufferedInputStream(mSocket.getInputStream()));
        mOut = new BufferedOutputStream(mSocket.getOutputStream());
    }

    private void readCapabilities(List<ImapResponse> responses) {
        for (ImapResponse r : responses) {
            ImapList code = r.getResponseCode();
            ImapList caps = r.is(0, "CAPABILITY") ? r
                    : "CAPABILITY".equalsIgnoreCase(code.getStringOrEmpty(0)) ? code : null;
            for (int i = 1; caps != null && i < caps.size(); i++) {
                mCapabilities.add(caps.getStringOrEmpty(i).toUpperCase(Locale.US));
            }
        }
    }

    /** The listener is told of the progress of the literals read, until set to null. */
    void setLiteralListener(Folder.MessageRetrievalListener listener) {
        mParser.setLiteralListener(listener);
    }

    public boolean isIdleCapable() {
        return mCapabilities.contains("IDLE");
    }

    boolean hasCapability(String capability) {
        return mCapabilities.contains(capability);
    }

    public void setReadTimeout(int millis) throws IOException {
        if (mSocket != null) {
            mSocket.setSoTimeout(millis);
        }
    }

    /** IMAP quoted string. */
    static String quote(String s) {
        return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    public List<ImapResponse> executeSimpleCommand(String command)
            throws IOException, MessagingException {
        return executeSimpleCommand(command, false);
    }

    List<ImapResponse> executeSimpleCommand(String command, boolean sensitive)
            throws IOException, MessagingException {
        return execute(command, null, null, sensitive);
    }

    /**
     * Runs a command; untagged responses that arrive meanwhile also go to the handler, on this
     * thread, as they come (IDLE's "* n EXISTS").
     */
    public List<ImapResponse> executeSimpleCommand(String command, ImapUntaggedHandler handler)
            throws IOException, MessagingException {
        return execute(command, null, handler, false);
    }

    /** Runs a command whose last argument is a literal, sent after the server's "+". */
    List<ImapResponse> executeWithLiteral(String command, byte[] literal)
            throws IOException, MessagingException {
        return execute(command, literal, null, false);
    }

    private synchronized List<ImapResponse> execute(String command, byte[] literal,
            ImapUntaggedHandler handler, boolean sensitive) throws IOException, MessagingException {
        if (mOut == null) {
            throw new IOException("connection closed");
        }
        String tag = Integer.toString(mNextTag++);
        String line = tag + " " + command + (literal != null ? " {" + literal.length + "}" : "");
        if (Logging.LOGD) {
            LogUtils.d(Logging.LOG_TAG, ">>> " + (sensitive ? tag + " [login]" : line));
        }
        mOut.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        mOut.flush();
        ArrayList<ImapResponse> responses = new ArrayList<ImapResponse>();
        while (true) {
            ImapResponse r = mParser.readResponse();
            if (r.isContinuation()) {
                if (literal != null) {
                    mOut.write(literal);
                    mOut.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    mOut.flush();
                    literal = null;
                }
                continue;
            }
            if (!r.isTagged()) {
                responses.add(r);
                if (handler != null) {
                    handler.handleAsyncUntaggedResponse(r);
                }
                continue;
            }
            if (!tag.equals(r.getTag())) {
                continue;
            }
            responses.add(r);
            if (!r.isOk()) {
                throw new ImapStore.ImapException(r.getStatusText(), r);
            }
            return responses;
        }
    }

    /** Sends a bare line, as DONE to end IDLE. */
    public void sendContinuation(String line) {
        try {
            OutputStream out = mOut;
            if (out != null) {
                out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        } catch (IOException e) {
            LogUtils.d(Logging.LOG_TAG, "sendContinuation failed: " + e);
        }
    }

    /** Closes the socket; a read blocked on it (IDLE) then fails. */
    public void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        mSocket = null;
        mOut = null;
    }

    /** Ends the session politely, then closes. */
    void logout() {
        try {
            if (mOut != null) {
                executeSimpleCommand("LOGOUT");
            }
        } catch (IOException | MessagingException e) {
            // the socket is closed below either way
        }
        close();
    }

    @Override
    public String toString() {
        return "ImapConnection " + mHost + ":" + mPort + " " + mCapabilities;
    }
}
