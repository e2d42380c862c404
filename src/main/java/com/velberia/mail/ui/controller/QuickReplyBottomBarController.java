package com.velberia.mail.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;

import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.QuickReplyEditText;
import com.velberia.mail.ui.view.QuickReplyBottomBar;
import com.velberia.mail.utils.ComposeMailUtils;

/**
 * Drives a quick reply bar for one message: the field, the send button (a quick reply to all)
 * and the "more" grid, whose star, read, move, quick-response and delete items act through the
 * screen's ConversationUpdater and whose reply items open compose.
 */
public class QuickReplyBottomBarController {

    private final Context mContext;
    private final QuickReplyBottomBar mBar;
    private Account mAccount;
    private Message mMessage;
    private Conversation mConversation;
    private ConversationUpdater mUpdater;
    private Activity mActivity;
    private Handler mHandler;

    public QuickReplyBottomBarController(Context context, QuickReplyBottomBar bar) {
        mContext = context;
        mBar = bar;
    }

    /** Binds the bar to a message; may be called again when another message is chosen. */
    public void initMoreOption(Account account, Message message, Conversation conversation,
            Folder folder, ConversationUpdater updater, Activity activity, Handler handler) {
        mAccount = account;
        mMessage = message;
        mConversation = conversation;
        mUpdater = updater;
        mActivity = activity;
        mHandler = handler;
        mBar.initMoreOption(conversation != null ? conversation.starred : message.starred, folder);
        mBar.initMoreOptionEvent(new BottomBarAdapter.IMoreOption() {
            @Override
            public void reply() {
                ComposeOpenUtils.reply(mActivity, mAccount, mMessage.id, null);
            }

            @Override
            public void replyMail() {
                ComposeMailUtils.createQuickReplyMessage(mActivity, false, mBar.getMessageEdit(),
                        mAccount, mMessage, mHandler);
            }

            @Override
            public void replyAll() {
                ComposeOpenUtils.replyAll(mActivity, mAccount, mMessage.id, null);
            }

            @Override
            public void forward() {
                ComposeOpenUtils.forward(mActivity, mAccount, mMessage.id, null);
            }

            @Override
            public void moveTo() {
                mUpdater.moveTo(Conversation.listOf(mConversation));
            }

            @Override
            public void star() {
                mUpdater.StarConversations(Conversation.listOf(mConversation),
                        !(mConversation != null ? mConversation.starred : mMessage.starred));
            }

            @Override
            public void markUnRead() {
                mUpdater.markConversationsRead(Conversation.listOf(mConversation),
                        !mMessage.read, false);
            }

            @Override
            public void quickReply() {
                mUpdater.quickReply();
            }

            @Override
            public void delete() {
                mUpdater.deleteConversations(BottomBarAdapter.DELETE,
                        Conversation.listOf(mConversation), false);
            }
        });
    }

    public void refreshBottomBarAdapter(int type, boolean hasAttr) {
        mBar.refreshBottomBarAdapter(type, hasAttr);
    }

    public String getEditContent() {
        return mBar.getEditContent();
    }

    public void setEditContent(String content) {
        mBar.setEditContent(content);
    }

    public int getEditSelectionStart() {
        return mBar.getEditSelectionStart();
    }

    public void setEditSelection(int pos) {
        mBar.setEditSelection(pos);
    }

    public void requestEditFocus() {
        mBar.requestEditFocus();
    }

    public void setEditFocusable(boolean focusable) {
        mBar.setEditFocusable(focusable);
    }

    public void setEditHint(String hint) {
        mBar.setEditHint(hint);
    }

    public void showMoreOp() {
        mBar.showMoreOp();
    }

    public void hideMoreOp() {
        mBar.hideMoreOp();
    }

    public boolean isMoreOpVisiable() {
        return mBar.isMoreOpVisiable();
    }

    public void hideSoftKeyBoard() {
        mBar.hideSoftKeyBoard();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mBar.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        mBar.removeTextChangedListener(watcher);
    }

    public void setEditOnTouch(View.OnTouchListener listener) {
        mBar.setEditOnTouch(listener);
    }

    public void setEditOnSizeChange(QuickReplyEditText.OnEditTextSizeChangedListener listener) {
        mBar.setEditOnSizeChange(listener);
    }

    public void setMoreBtnListenerForChat(QuickReplyBottomBar.IMoreBtnListener listener) {
        mBar.setMoreBtnListenerForChat(listener);
    }

    public void setOnOptionItemClickLisener(QuickReplyBottomBar.OnOptionItemClickLisener listener) {
        mBar.setOnOptionItemClickLisener(listener);
    }

    public void setSendButtonEnable(boolean enable) {
        mBar.setSendButtonEnable(enable);
    }

    public int getBottomBarHeight() {
        return mBar.getHeight();
    }

    public void showQuickReplyBottomBar() {
        mBar.setVisibility(View.VISIBLE);
    }

    public void hideQuickReplyBottomBar() {
        mBar.setVisibility(View.GONE);
    }
}
