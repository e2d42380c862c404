package com.velberia.email.mail.store;

/** Push of new mail for one folder (IMAP IDLE): started, stopped and restarted by ImapPushService. */
public interface ImapPusher {
    void start();

    void stop();

    void refresh();
}
