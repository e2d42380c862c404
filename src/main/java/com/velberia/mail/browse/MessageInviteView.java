package com.velberia.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The meeting details of an invitation, shown above its body.
 */
public class MessageInviteView extends TextView {

    public MessageInviteView(Context context) {
        super(context);
    }

    public MessageInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ConversationMessage message, String meetingInfo) {
        setText(meetingInfo);
        setVisibility(meetingInfo == null || meetingInfo.isEmpty() ? GONE : VISIBLE);
    }
}
