package com.velberia.mail.chat.parser;

/**
 * What the signature parser looks at: the sender, the merged subject and the body text.
 */
public class ChatSignatureParserMessage {
    final String mFromAddress;
    final String mSubject;
    final StringBuffer mBody;

    public ChatSignatureParserMessage(String fromAddress, String subject, StringBuffer body) {
        mFromAddress = fromAddress;
        mSubject = subject;
        mBody = body;
    }
}
