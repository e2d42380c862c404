package com.velberia.mail.browse;

import com.velberia.mail.providers.Account;

/**
 * A screen that shows a message of an account.
 */
public interface ConversationAccountController {
    Account getAccount();
}
