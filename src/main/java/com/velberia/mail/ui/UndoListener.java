package com.velberia.mail.ui;

/**
 * Told when an action that can be undone has been done.
 */
public interface UndoListener {
    void onUndoAvailable(ToastBarOperation op);
}
