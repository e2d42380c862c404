package com.velberia.email.mail.store;

import com.android.emailcommon.provider.HostAuth;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Sockets to mail servers, by the HostAuth flags: SSL from the start, STARTTLS later, and
 * "trust all certificates" when the user chose it for the account.
 */
public class MailSockets {
    public static Socket connect(String host, int port, int flags, int connectTimeout,
            int readTimeout) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), connectTimeout);
        socket.setSoTimeout(readTimeout);
        if ((flags & HostAuth.FLAG_SSL) != 0) {
            return startTls(socket, host, port, flags);
        }
        return socket;
    }

    /** Wraps a connected socket in TLS and runs the handshake. */
    public static Socket startTls(Socket socket, String host, int port, int flags) throws IOException {
        SSLSocket ssl = (SSLSocket) factory(flags).createSocket(socket, host, port, true);
        try {
            ssl.setSoTimeout(socket.getSoTimeout());
            ssl.startHandshake();
            if ((flags & HostAuth.FLAG_TRUST_ALL) == 0
                    && !HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.getSession())) {
                throw new SSLPeerUnverifiedException("Certificate does not match host " + host);
            }
        } catch (IOException e) {
            ssl.close();
            throw e;
        }
        return ssl;
    }

    public static SSLSocketFactory factory(int flags) throws IOException {
        if ((flags & HostAuth.FLAG_TRUST_ALL) == 0) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
