package com.velberia.mail.ui;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Conversation;

/**
 * What the conversation list and its selection ask of the controller.
 */
public interface ConversationListCallbacks {
    ConversationCursor getConversationListCursor();

    void onConversationSelected(Conversation conversation, boolean inLoaderCallbacks);

    void commitDestructiveActions(boolean animate);

    void onCabModeEntered();

    void onCabModeExited();

    void disableCabMode();
}
