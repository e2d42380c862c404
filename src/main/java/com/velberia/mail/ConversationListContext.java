package com.velberia.mail;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;

/**
 * What a conversation list shows: the account, the folder and, for a search, the query.
 */
public class ConversationListContext {
    public final Account account;
    public final Folder folder;
    public final String searchQuery;

    private ConversationListContext(Account account, Folder folder, String searchQuery) {
        this.account = account;
        this.folder = folder;
        this.searchQuery = searchQuery;
    }

    public static ConversationListContext forFolder(Account account, Folder folder) {
        return new ConversationListContext(account, folder, null);
    }

    public static ConversationListContext forSearchQuery(Account account, Folder folder,
            String query) {
        return new ConversationListContext(account, folder, query);
    }

    public static boolean isSearchResult(ConversationListContext context) {
        return context != null && context.searchQuery != null;
    }
}
