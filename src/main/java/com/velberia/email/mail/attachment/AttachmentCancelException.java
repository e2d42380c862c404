/*
 * Checked exception that carries only a message, passed to its Exception superclass.
 */
package com.velberia.email.mail.attachment;

/**
 * Attachment Exceptions.
 */
public class AttachmentCancelException extends Exception {
	private static final long serialVersionUID = 1073871994154702296L;


	public AttachmentCancelException(String message) {
        super(message);
    }
}
