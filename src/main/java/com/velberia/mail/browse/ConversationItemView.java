package com.velberia.mail.browse;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.AnimatedAdapter;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationSelectionSet;

/**
 * One row of the conversation list: sender, time, subject and snippet, bold while unread, with
 * a star mark and the picked state of multi-select.
 */
public class ConversationItemView extends LinearLayout implements ToggleableItem {
    private final Account mAccount;
    private final TextView mSenders;
    private final TextView mDate;
    private final TextView mSubject;
    private final TextView mSnippet;
    private final TextView mStar;
    /** The sender's picture: a tap shows the sender's mail (in the sent folder the recipient's). */
    private final ImageView mSenderImage;
    private ControllableActivity mActivity;
    private Conversation mConversation;
    private ConversationSelectionSet mSelectedSet;

    public ConversationItemView(Context context, Account account) {
        super(context);
        mAccount = account;
        setOrientation(VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        LinearLayout top = new LinearLayout(context);
        mSenderImage = new ImageView(context);
        mSenderImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity.getActivityController() instanceof AbstractActivityController) {
                    ((AbstractActivityController) mActivity.getActivityController())
                            .showSenderList(mConversation);
                }
            }
        });
        final int size = context.getResources().getDimensionPixelSize(
                R.dimen.contact_header_image_width);
        top.addView(mSenderImage, new LayoutParams(size, size));
        mSenders = new TextView(context);
        mSenders.setSingleLine();
        mSenders.setEllipsize(TextUtils.TruncateAt.END);
        mSenders.setTextSize(16);
        mStar = new TextView(context);
        mStar.setText("\u2605");
        mDate = new TextView(context);
        mDate.setPadding(pad, 0, 0, 0);
        top.addView(mSenders, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(mStar);
        top.addView(mDate);
        mSubject = new TextView(context);
        mSubject.setSingleLine();
        mSubject.setEllipsize(TextUtils.TruncateAt.END);
        mSnippet = new TextView(context);
        mSnippet.setSingleLine();
        mSnippet.setEllipsize(TextUtils.TruncateAt.END);
        addView(top);
        addView(mSubject);
        addView(mSnippet);
    }

    /** Binds the row to the conversation, within the selection set of the list. */
    public void bind(Conversation conversation, ControllableActivity activity, Object listener,
            ConversationSelectionSet set, Folder folder, int checkboxOrSenderImage,
            boolean showAttachmentPreviews, boolean parallaxSpeedAlternative,
            boolean parallaxDirectionAlternative, boolean swipeEnabled,
            boolean priorityArrowEnabled, AnimatedAdapter adapter, Object tag,
            boolean divided) {
        mConversation = conversation;
        mActivity = activity;
        mSelectedSet = set;
        mSubject.setText(conversation.subject);
        mStar.setVisibility(conversation.starred ? View.VISIBLE : View.GONE);
        final int style = conversation.read ? Typeface.NORMAL : Typeface.BOLD;
        mSenders.setTypeface(null, style);
        mSubject.setTypeface(null, style);
        setBackgroundResource(conversation.read ? R.drawable.conversation_read_selector
                : R.drawable.conversation_unread_selector);
        setActivated(set != null && set.containsKey(conversation.id));
    }

    /** The senders (an address list), the snippet and the time of the conversation. */
    public void setHeader(String senders, String snippet, long dateMs) {
        StringBuilder sb = new StringBuilder();
        final Address[] from = Address.parse(senders);
        mSenderImage.setImageBitmap(LetterTileProvider.getContactIcon(getContext(),
                from.length > 0 ? from[0].getSimplifiedName() : null,
                from.length > 0 ? from[0].getAddress() : null, mAccount.getEmailAddress(), false));
        for (Address a : from) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(a.getSimplifiedName());
        }
        mSenders.setText(sb);
        mSnippet.setText(snippet);
        mDate.setText(dateMs > 0 ? DateUtils.getRelativeTimeSpanString(getContext(), dateMs)
                : "");
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getSendersText() {
        return mSenders.getText().toString();
    }

    @Override
    public boolean toggleSelectedState() {
        if (mSelectedSet == null || mConversation == null) {
            return false;
        }
        mSelectedSet.toggle(mConversation);
        final boolean selected = mSelectedSet.containsKey(mConversation.id);
        setActivated(selected);
        return selected;
    }
}
