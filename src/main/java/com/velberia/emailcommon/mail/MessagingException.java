package com.velberia.emailcommon.mail;

/**
 * A failure of the mail layer. The exception type tells the setup screens and the sync what went
 * wrong; -1 is the "no error" result code of Store.checkSettings.
 */
public class MessagingException extends Exception {
    public static final int NO_ERROR = -1;
    public static final int UNSPECIFIED_EXCEPTION = 0;
    public static final int IOERROR = 1;
    public static final int TLS_REQUIRED = 2;
    public static final int AUTHENTICATION_FAILED = 5;
    public static final int GENERAL_SECURITY = 6;

    private static final long serialVersionUID = 1L;

    protected final int mExceptionType;
    /** Extra data of the failure, e.g. the unsupported policies of type 8. */
    protected final Object mExceptionData;

    public MessagingException(String message) {
        this(UNSPECIFIED_EXCEPTION, message, (Throwable) null);
    }

    public MessagingException(String message, Throwable cause) {
        this(UNSPECIFIED_EXCEPTION, message, cause);
    }

    public MessagingException(int exceptionType) {
        this(exceptionType, null, (Throwable) null);
    }

    public MessagingException(int exceptionType, String message) {
        this(exceptionType, message, (Throwable) null);
    }

    public MessagingException(int exceptionType, String message, Throwable cause) {
        super(message, cause);
        mExceptionType = exceptionType;
        mExceptionData = null;
    }

    public MessagingException(int exceptionType, String message, Object data) {
        super(message);
        mExceptionType = exceptionType;
        mExceptionData = data;
    }

    public int getExceptionType() {
        return mExceptionType;
    }

    public Object getExceptionData() {
        return mExceptionData;
    }
}
