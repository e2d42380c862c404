package com.velberia.mail.browse;

import android.content.Context;
import android.widget.FrameLayout;

import com.velberia.mail.providers.Account;

/**
 * The frame a conversation row sits in, so the row can be swiped away.
 */
public class SwipeableConversationItemView extends FrameLayout implements ToggleableItem {
    private final ConversationItemView mItemView;

    public SwipeableConversationItemView(Context context, Account account) {
        super(context);
        mItemView = new ConversationItemView(context, account);
        addView(mItemView);
    }

    public ConversationItemView getSwipeableItemView() {
        return mItemView;
    }

    @Override
    public boolean toggleSelectedState() {
        return mItemView.toggleSelectedState();
    }
}
