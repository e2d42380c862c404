/*
 * Callbacks a chat list adapter uses to reach its host: scroll state, item clicks and long clicks,
 * option updates and the view controller.
 */
package com.velberia.mail.chat.callback;

import android.view.View;

import com.velberia.mail.chat.cache.ChatCacheItem;
import com.velberia.mail.chat.controller.ChatViewController;

public interface ChatAdapterCallback {
    boolean isScrolling();
    void onViewClick(int position);
    void onViewLongClick(View v,int position);
    void updateMoreOptions(ChatCacheItem item);
    ChatViewController getController();
}
