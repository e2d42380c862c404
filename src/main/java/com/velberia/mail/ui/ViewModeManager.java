package com.velberia.mail.ui;

import com.velberia.mail.ConversationListContext;

/**
 * Keeps what the conversation list of the current mode shows.
 */
public class ViewModeManager {
    private ConversationListContext mListContext;

    public ConversationListContext getConversationListContext() {
        return mListContext;
    }

    public void setConversationListContext(ConversationListContext listContext) {
        mListContext = listContext;
    }
}
