package com.velberia.mail.ui;

import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * Shows a conversation's message on its own in the content pane.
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
        mController.getActivity().getFragmentManager().beginTransaction()
                .replace(R.id.content_pane, SecureConversationViewFragment.newInstance(account,
                        EmailProvider.uiUri("uimessage", conversation.id)))
                .commitAllowingStateLoss();
    }

    public void hide(boolean changeVisibility) {
        mShown = null;
    }

    public boolean isShown() {
        return mShown != null;
    }
}
