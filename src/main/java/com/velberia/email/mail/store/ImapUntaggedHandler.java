package com.velberia.email.mail.store;

import com.velberia.email.mail.store.imap.ImapResponse;

/** Gets the untagged responses a running command receives (IDLE's "* n EXISTS"). */
public interface ImapUntaggedHandler {
    void handleAsyncUntaggedResponse(ImapResponse response);
}
