/*
 * Shows or hides the search status view and fills in its result text from the cursor's search
 * state.
 */
package com.velberia.mail.maillist.controller;

import android.content.Context;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ToggleableItem;
import com.velberia.mail.maillist.view.ConversationListSearchStatusView;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.ConversationContactItemView;
import com.velberia.email.R;

public class ConversationListSearchController {

    private ConversationListSearchStatusView mConversationListSearchStatusView;

    public ConversationListSearchController(ConversationListSearchStatusView conversationListSearchStatusView) {
        this.mConversationListSearchStatusView = conversationListSearchStatusView;
    }

    public void setSearchViewVisable(boolean visable) {
        mConversationListSearchStatusView.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * Clicking a ToggleableItem or ConversationContactItemView hides the status view; other views,
     * or null, leave it as is.
     */
    public void onListItemClick(View view) {
        // hide the search status view
        if (view != null) {
            if (view instanceof ToggleableItem
                    || view instanceof ConversationContactItemView) {
                mConversationListSearchStatusView.setVisibility(View.GONE);
            }
        }
    }

    public void onCursorUpdated(ConversationCursor cursor) {
        Context context = EmailApplication.getInstance().getApplicationContext();
        if (cursor != null) {
            switch (cursor.mSearchState) {
                case LOCAL_FINISH:
                    // Local results report the cursor's own row count, whereas remote results
                    // report the sum of the static local and remote counts kept on
                    // AbstractActivityController.
                    mConversationListSearchStatusView.setSearchResultTxt(context.getString(R.string.local_search_result, cursor.getCount()));
                    break;
                case REMOTE_FINISH:
                    mConversationListSearchStatusView.setSearchResultTxt(context.getString(R.string.remote_search_result, AbstractActivityController.localSearchCount + AbstractActivityController.remoteSearchCount));
                    break;
                // Other search states, and a null cursor, leave the current text unchanged.
                default:
                    break;
            }
        }
    }
}
