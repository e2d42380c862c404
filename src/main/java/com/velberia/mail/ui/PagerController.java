package com.velberia.mail.ui;

import android.os.Bundle;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * Shows a conversation in the content pane, as the chat view of its messages.
 */
public class PagerController {
    private final AbstractActivityController mController;
    private Conversation mShown;

    public PagerController(AbstractActivityController controller) {
        mController = controller;
    }

    public void show(Account account, Folder folder, Conversation conversation,
            boolean changeVisibility) {
        mShown = conversation;
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", account);
        bundle.putParcelable("folder", folder);
        bundle.putInt("premode", ViewMode.CONVERSATION_LIST);
        bundle.putParcelable("conversationUri", conversation);
        mController.showChatView(bundle);
    }

    public void hide(boolean changeVisibility) {
        mShown = null;
    }

    public boolean isShown() {
        return mShown != null;
    }
}
