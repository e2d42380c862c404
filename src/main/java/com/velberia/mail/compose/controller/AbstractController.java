package com.velberia.mail.compose.controller;

import com.android.emailcommon.provider.EmailContent;

/**
 * A controller that ComposeActivityModel hands query results to. Results are routed by the
 * identification the controller gives, on the main thread.
 */
public interface AbstractController {
    void initUI();

    /**
     * A query finished: requestId is the loader id it was queued with, result its cursor (closed
     * once this returns) and att the attachment loaded with it, or null.
     */
    void refreshUI(int requestId, Object result, EmailContent.Attachment att);

    String getIdentification();
}
