package com.velberia.mail.ui;

/**
 * Told when the selection of conversations gains its first item, changes or empties.
 */
public interface ConversationSetObserver {
    void onSetPopulated(ConversationSelectionSet set);

    void onSetEmpty();

    void onSetChanged(ConversationSelectionSet set);
}
