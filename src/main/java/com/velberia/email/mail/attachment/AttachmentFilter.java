package com.velberia.email.mail.attachment;

import com.velberia.mail.providers.Attachment;

/**
 * Tells which parts of a message the attachment bar leaves out: parts without a name, S/MIME
 * signatures (*.p7s) and Outlook's TNEF wrapper (winmail.dat), which no viewer opens.
 */
public class AttachmentFilter {

    public static boolean isFilterOut(Attachment attachment) {
        String name = attachment.getName();
        if (StringUtil.isEmpty(name)) {
            return true;
        }
        name = name.trim().toLowerCase();
        return name.endsWith(".p7s") || name.equals("winmail.dat");
    }
}
