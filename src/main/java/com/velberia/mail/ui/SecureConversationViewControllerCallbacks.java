package com.velberia.mail.ui;

import android.app.Fragment;

import com.velberia.mail.browse.ConversationAccountController;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.providers.Address;

import java.util.Map;

/**
 * What the parts of a single-message view (header, body, footer) ask of the screen holding them.
 */
public interface SecureConversationViewControllerCallbacks {
    ConversationAccountController getConversationAccountController();

    /** Parsed addresses, shared by the parts so each string is parsed once. */
    Map<String, Address> getAddressCache();

    MessageHeaderView.ContactInfoSource getContactInfoSource();

    Fragment getFragment();

    AbstractConversationWebViewClient getWebViewClient();
}
