package com.velberia.emailcommon.mail;

/** The message flags the sync keeps in step with the server. */
public enum Flag {
    SEEN, FLAGGED, ANSWERED, DELETED
}
