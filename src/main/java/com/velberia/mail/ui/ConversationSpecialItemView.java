package com.velberia.mail.ui;

import android.app.LoaderManager;
import android.os.Bundle;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Folder;

/**
 * A row of the conversation list that is not a conversation (a header such as the sender's
 * contact card), kept in step with the list.
 */
public interface ConversationSpecialItemView {
    void onUpdate(Folder folder, ConversationCursor cursor);

    void onGetView();

    boolean getShouldDisplayInList();

    int getPosition();

    void setAdapter(AnimatedAdapter adapter);

    void bindFragment(LoaderManager loaderManager, Bundle savedInstanceState);

    void cleanup();

    void onConversationSelected();

    void onCabModeEntered();

    void onCabModeExited();

    void onConversationListVisibilityChanged(boolean visible);

    void saveInstanceState(Bundle outState);

    boolean acceptsUserTaps();
}
