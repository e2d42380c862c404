package com.velberia.emailcommon.mail;

/** The server refused the login or password. */
public class AuthenticationFailedException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public AuthenticationFailedException(String message) {
        super(AUTHENTICATION_FAILED, message);
    }

    public AuthenticationFailedException(String message, Throwable cause) {
        super(AUTHENTICATION_FAILED, message, cause);
    }
}
