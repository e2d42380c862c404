/*
 * Implements the Wi-Fi connected callback with an empty call; a private helper passes a message id
 * and HTML body to AttachmentUtils.downloadInlineImage using the application instance.
 */
package com.velberia.email.callback;

import com.velberia.email.EmailApplication;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

public class InlineImageDownload implements WifiConnectedCallback{

    @Override
    public void call() {
    }


    private static void downloadInlineImageOnWifi(Long mId, String mBodyHtml) {
        AttachmentUtils.downloadInlineImage(EmailApplication.getInstance(), mId,
                mBodyHtml);
    }
}
