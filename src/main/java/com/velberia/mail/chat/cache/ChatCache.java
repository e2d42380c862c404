/*
 * Holds the state of one open chat view in a single shared instance: the subject, account, mailbox
 * key and folder set by init, plus a table of ChatCacheItem values keyed by row position and
 * message id. Callers add items with putAtEnd or put and look them up by row or by message id.
 * They remove items with removeRowSafely or removeColumnSafely, which shift the later rows up so
 * positions stay 0..n-1. The account is null after clear, so init has to run before checkAccount,
 * checkMailBox or reply lookups.
 */
package com.velberia.mail.chat.cache;

import android.content.Context;

import com.android.emailcommon.provider.Mailbox;
import com.google.common.collect.HashBasedTable;
import com.velberia.mail.chat.view.ChatViewUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;

/**
 * Singleton cache of the chat items shown in the chat view, keyed by
 * position and message id.
 */
public class ChatCache {

    private static ChatCache chatCache = null;

    public String rawSubject = "";
    
    public ChatViewUtils.NamesInfo namesInfo = null;
    public Account account = null;
    public long mailboxKey;
    public Folder folder = null; // for reply view
    
    private int mQuickReplyIndex = -1;

    /**
     * The lookups take the first key of a row or column as its only one, so each row holds one
     * message id and rows run 0..n-1; put and the safe removals keep that, and putAtEnd relies on
     * it to find a free row.
     */
    public HashBasedTable<Integer/* positional index */, Long/* message id */, ChatCacheItem> hashTable;

    private ChatCache() {
        hashTable = HashBasedTable.create();
    }

    /**
     * Replaces all state, including the whole item table, so items from the previous conversation
     * are not carried into the new one.
     */
    public void init(String rawSubject, Context context, Account account, long mailboxKey, Folder folder) {
        this.rawSubject = rawSubject;
        this.account = account;
        this.mailboxKey = mailboxKey;
        this.folder = folder;
        hashTable = HashBasedTable.create();
        namesInfo = new ChatViewUtils.NamesInfo(context);
    }

    public static ChatCache getInstance() {
        // Created lazily on the first call; every later call returns the same instance, so clear
        // or init is what resets its contents.
        if (chatCache == null)
            chatCache = new ChatCache();
        return chatCache;
    }

    public Account getAccount() {
    	return this.account;
    }
    
    public long getMailboxKey() {
        return this.mailboxKey;
    }

    public String getRawSubject() {
        return rawSubject;
    }

    public Folder getFolder() {
        return folder;
    }
    /**
     * Needs the account set by init; after clear the account field is null.
     */
    public boolean checkAccount(long accountKey) {
        return account.getAccountKey() == accountKey;
    }

    /**
     * True for the cached mailbox or for the account's outbox, so messages in the outbox match as
     * well; each call looks the outbox up through the provider.
     */
    public boolean checkMailBox(long mailboxKey, Context context) {
        // 4 is the outbox mailbox type
        long outboxMailboxKey = Mailbox.findMailboxOfType(context, account.getAccountKey(), Mailbox.TYPE_OUTBOX);
        return this.mailboxKey == mailboxKey || outboxMailboxKey == mailboxKey;
    }

    public void clear() {
        folder = null;
        namesInfo = null;
        rawSubject = "";
        account = null;
        mailboxKey = -1;
        // Back to -1 so getQuickReplyItem falls back to the last row.
        mQuickReplyIndex = -1;
        if (hashTable != null)
            hashTable.clear();
    }

    public void putAtEnd(ChatCacheItem value) {
        putAtEnd(value.getMessage().id, value);
    }

    public void putAtEnd(long messageId, ChatCacheItem value) {
        // The row count is the next free position only while rows run 0..n-1; with rows 0, 1 and 2
        // the item goes to row 3.
        int rowKey = hashTable.rowKeySet().size();
        hashTable.put(rowKey, messageId, value);
    }

    /**
     * Does nothing if the row, the message id or the item itself is already present, so the first
     * entry stays and the caller gets no signal that nothing was stored.
     */
    public void put(int row, long messageId, ChatCacheItem value) {
        if (hashTable.containsRow(row)) {
            return;
        }
        if (hashTable.containsColumn(messageId)) {
            return;
        }
        if (hashTable.containsValue(value)) {
            return;
        }
        hashTable.put(row, messageId, value);
    }

    public boolean contains(int row, long messageId) {
        return hashTable.contains(row, messageId);
    }

    public ChatCacheItem getRow(int rowKey) {
        ChatCacheItem ret = null;
        if (containsRow(rowKey)) {
            // Under the one-id-per-row rule the first column key of the row is its only message
            // id.
            long columnKey = hashTable.row(rowKey).keySet().iterator().next();
            ret = get(rowKey, columnKey);
        }
        return ret;
    }

    // get the item with the given message id, whatever its position
    public ChatCacheItem getColumn(long columnKey) {
        ChatCacheItem ret = null;
        if (containsColumn(columnKey)) {
            int rowKey = hashTable.column(columnKey).keySet().iterator().next();
            ret = get(rowKey, columnKey);
        }
        return ret;
    }

    public ChatCacheItem get(int rowKey, long columnKey) {
        return hashTable.get(rowKey, columnKey);
    }

    // removes the item and shifts the following rows up by one
    public boolean removeRowSafely(int rowKey) {
        boolean ret = false;
        // Returns false and changes nothing when the row does not exist.
        if (containsRow(rowKey)) {
            long columnKey = hashTable.row(rowKey).keySet().iterator().next();
            removeSafely(rowKey, columnKey);
            ret = true;
        }
        return ret;
    }

    public boolean removeColumnSafely(long columnKey) {
        boolean ret = false;
        if (containsColumn(columnKey)) {
            int rowKey = hashTable.column(columnKey).keySet().iterator().next();
            removeSafely(rowKey, columnKey);
            ret = true;
        }
        return ret;
    }

    private void removeSafely(int rowKey, long columnKey) {
        // Removing first frees the row, and restore then pulls each later row up into the gap.
        remove(rowKey, columnKey);
        restore(rowKey);
    }

    private void removeRow(int rowKey) {
        long columnKey = hashTable.row(rowKey).keySet().iterator().next();
        remove(rowKey, columnKey);
    }

    private void removeColumn(long columnKey) {
        int rowKey = hashTable.column(columnKey).keySet().iterator().next();
        remove(rowKey, columnKey);
    }

    private void removeValue(ChatCacheItem cacheItem) {
        hashTable.remove(cacheItem, cacheItem.getMessage().id);
    }

    private void remove(int rowKey, long columnKey) {
        hashTable.remove(rowKey, columnKey);
    }

    public boolean containsColumn(long columnKey) {
        return hashTable.containsColumn(columnKey);
    }

    public boolean containsRow(int rowKey) {
        return hashTable.containsRow(rowKey);
    }

    public boolean containsValue(ChatCacheItem cacheItem) {
        return hashTable.containsValue(cacheItem);
    }

    public int size() {
        return hashTable.size();
    }

    // moves every row after rowKey one position up
    private void restore(int rowKey) {
        // size() is read after the removal and stays the same through the loop, since each step
        // removes one cell and puts one back. Example: with rows 0-3, removing row 1 leaves size
        // 3; i=1 moves row 2 to row 1, i=2 moves row 3 to row 2, and i=3 ends the loop.
        for (int i = rowKey; i < size(); i++) {
            ChatCacheItem cacheItem = getRow(i + 1);
            removeRow(i + 1);
            // put stores here because row i was just emptied and the item and its message id were
            // taken out of row i+1.
            put(i, cacheItem.getMessage().id, cacheItem);
        }
    }

    public int getQuickReplyIndex() {
        return mQuickReplyIndex;
    }
    
    public void setQuickReplyIndex(int mQuickReplyIndex) {
        this.mQuickReplyIndex = mQuickReplyIndex;
    }

    public ChatCacheItem getQuickReplyItem() {
        if (size() == 0) {
            return null;
        } else {
            // -1 means no index was chosen, so the last row is used; with 5 items that is row 4.
            if (mQuickReplyIndex != -1) {
                return getRow(mQuickReplyIndex);
                
            } else {
                return getRow(size()-1);
            }
        }
    }

}
