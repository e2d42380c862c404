/*
 * Hooks a chat view controller calls on its host to get the handler, fragment, list view and reply
 * bar, redraw the view, and scroll the list.
 */
package com.velberia.mail.chat.callback;

import android.app.Fragment;
import android.os.Handler;
import android.widget.ListView;

import com.velberia.mail.ui.controller.QuickReplyBottomBarController;

public interface ChatControllerCallback {
    Handler getHandler();
    Fragment getFragment();
    ListView getListView();
    void renderView();
    void smoothScrollToPosition(int pos,boolean noRedraw);
    QuickReplyBottomBarController getBottomController();
}
