package com.velberia.mail.ui;

import com.google.common.collect.ImmutableList;
import com.velberia.mail.providers.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The conversations picked in multi-select, keyed by id, with the observers told of changes and
 * whether the list is in multi-select (CAB) mode.
 */
public class ConversationSelectionSet {
    private final LinkedHashMap<Long, Conversation> mInternalMap =
            new LinkedHashMap<Long, Conversation>();
    private final ArrayList<ConversationSetObserver> mObservers =
            new ArrayList<ConversationSetObserver>();
    private boolean mInCabMode;

    public synchronized int size() {
        return mInternalMap.size();
    }

    public synchronized boolean isEmpty() {
        return mInternalMap.isEmpty();
    }

    public synchronized boolean containsKey(long id) {
        return mInternalMap.containsKey(id);
    }

    public synchronized List<Conversation> values() {
        return ImmutableList.copyOf(mInternalMap.values());
    }

    public void addObserver(ConversationSetObserver observer) {
        synchronized (mObservers) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(ConversationSetObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public boolean getInCabMode() {
        return mInCabMode;
    }

    public void setInCabMode(boolean inCabMode) {
        mInCabMode = inCabMode;
    }

    /**
     * Asks for multi-select (a long press): the observers hear of it as populated, and the one
     * that starts the selection menu sets the mode.
     */
    public void initCabMode() {
        dispatchOnBecomeUnempty();
    }

    /** Picks the conversation, or drops it when picked, and tells the observers. */
    public void toggle(Conversation conversation) {
        final boolean hadEntries = !isEmpty();
        toggleNotDispatchChange(conversation);
        notifyChange(hadEntries);
    }

    public synchronized void toggleNotDispatchChange(Conversation conversation) {
        if (mInternalMap.remove(conversation.id) == null) {
            mInternalMap.put(conversation.id, conversation);
        }
    }

    /**
     * Tells the observers of the set as it is; hadEntries is whether it had any before the
     * change (as the selection menu's select all/none passes it).
     */
    public void notifyChange(boolean hadEntries) {
        if (isEmpty()) {
            if (hadEntries) {
                dispatchOnEmpty();
            }
            return;
        }
        if (!hadEntries) {
            dispatchOnBecomeUnempty();
        }
        dispatchOnChange();
    }

    public void clear() {
        final boolean wasEmpty;
        synchronized (this) {
            wasEmpty = mInternalMap.isEmpty();
            mInternalMap.clear();
        }
        if (!wasEmpty) {
            dispatchOnEmpty();
        }
    }

    private ArrayList<ConversationSetObserver> observers() {
        synchronized (mObservers) {
            return new ArrayList<ConversationSetObserver>(mObservers);
        }
    }

    private void dispatchOnBecomeUnempty() {
        for (ConversationSetObserver o : observers()) {
            o.onSetPopulated(this);
        }
    }

    private void dispatchOnChange() {
        for (ConversationSetObserver o : observers()) {
            o.onSetChanged(this);
        }
    }

    private void dispatchOnEmpty() {
        for (ConversationSetObserver o : observers()) {
            o.onSetEmpty();
        }
    }

    @Override
    public String toString() {
        return "[ConversationSelectionSet " + mInternalMap.keySet() + "]";
    }
}
