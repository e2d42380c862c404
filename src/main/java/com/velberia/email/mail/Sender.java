package com.velberia.email.mail;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;

import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The outgoing side of an account: an SMTP server as set in its send HostAuth. The protocol work
 * is the angus-mail SMTP transport's.
 */
public class Sender {
    private final Session mSession;
    private final HostAuth mAuth;
    private final String mFrom;
    private Transport mTransport;

    private Sender(Context context, Account account) {
        mAuth = account.getOrCreateHostAuthSend(context);
        mFrom = account.getEmailAddress();
        boolean ssl = (mAuth.mFlags & HostAuth.FLAG_SSL) != 0;
        String p = ssl ? "mail.smtps." : "mail.smtp.";
        Properties props = new Properties();
        props.put(p + "connectiontimeout", "30000");
        props.put(p + "timeout", "60000");
        props.put(p + "auth", String.valueOf(mAuth.mLogin != null && !mAuth.mLogin.isEmpty()));
        if ((mAuth.mFlags & HostAuth.FLAG_TLS) != 0) {
            props.put(p + "starttls.enable", "true");
            props.put(p + "starttls.required", "true");
        }
        if ((mAuth.mFlags & HostAuth.FLAG_TRUST_ALL) != 0) {
            props.put(p + "ssl.trust", "*");
            props.put(p + "ssl.checkserveridentity", "false");
        }
        mSession = Session.getInstance(props);
    }

    public static Sender getInstance(Context context, Account account) throws MessagingException {
        return new Sender(context, account);
    }

    /** Connects and logs in; a refused login throws AuthenticationFailedException. */
    public void open() throws MessagingException {
        if (mTransport != null && mTransport.isConnected()) {
            return;
        }
        boolean ssl = (mAuth.mFlags & HostAuth.FLAG_SSL) != 0;
        try {
            mTransport = mSession.getTransport(ssl ? "smtps" : "smtp");
            mTransport.connect(mAuth.mAddress, mAuth.mPort, mAuth.mLogin, mAuth.mPassword);
        } catch (jakarta.mail.AuthenticationFailedException e) {
            mTransport = null;
            throw new AuthenticationFailedException(e.getMessage(), e);
        } catch (jakarta.mail.MessagingException e) {
            mTransport = null;
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    /** Sends the message to its To, Cc and Bcc addresses. */
    public void sendMessage(Message message) throws MessagingException {
        open();
        if (message.getFrom() == null || message.getFrom().length == 0) {
            message.setFrom(new Address[] { new Address(mFrom, null) });
        }
        ArrayList<InternetAddress> rcpts = new ArrayList<InternetAddress>();
        for (Address[] list : new Address[][] { message.getTo(), message.getCc(), message.getBcc() }) {
            if (list != null) {
                for (Address a : list) {
                    try {
                        rcpts.add(new InternetAddress(a.getAddress()));
                    } catch (jakarta.mail.internet.AddressException e) {
                        throw new MessagingException("Bad recipient " + a.getAddress(), e);
                    }
                }
            }
        }
        if (rcpts.isEmpty()) {
            throw new MessagingException("No recipients");
        }
        try {
            MimeMessage mm = new MimeMessage(mSession, new ByteArrayInputStream(MimeUtility.toRfc822(message)));
            mTransport.sendMessage(mm, rcpts.toArray(new InternetAddress[0]));
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    public void close() {
        try {
            if (mTransport != null) {
                mTransport.close();
            }
        } catch (jakarta.mail.MessagingException e) {
            // closing anyway
        }
        mTransport = null;
    }
}
