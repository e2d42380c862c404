package com.velberia.email.mail.attachment;

/**
 * Switches of the attachment features.
 */
public class AttachmentOffOn {
    /** Hides the sender address in the attachment manager's rows. */
    public static boolean isSenderAddressOff = false;
    /** Lets the attachment manager search by name. */
    public static boolean isLocalSearchEabled = true;
    /** Offers "download all" for the attachments of a message. */
    public static boolean isAttDownloadViaOneKeyEnable = true;
}
