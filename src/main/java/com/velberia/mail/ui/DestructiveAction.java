package com.velberia.mail.ui;

/**
 * An action that changes or removes conversations, run once the list may lose them.
 */
public interface DestructiveAction {
    void performAction();
}
