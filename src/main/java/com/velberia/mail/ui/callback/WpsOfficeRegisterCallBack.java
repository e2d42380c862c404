package com.velberia.mail.ui.callback;

/**
 * Handed from the message footer to its attachment bars, for the office-documents app's
 * registration of the attachments it opens.
 */
public interface WpsOfficeRegisterCallBack {
}
