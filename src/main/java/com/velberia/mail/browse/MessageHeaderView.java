package com.velberia.mail.browse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.ui.controller.MessageHeaderViewController;

import java.util.Map;

/**
 * The header of a shown message: the sender's picture and name, the date, the recipients ("sent
 * to", cut to the width), and the prompt that offers the message's pictures, then those of its
 * sender always.
 */
public class MessageHeaderView extends LinearLayout {

    /** What the header asks of the screen. */
    public interface MessageHeaderViewCallbacks {
        /** The user asked to see the pictures of the message. */
        void showExternalResources(ConversationMessage message);
    }

    /** A picture of a contact, by address; null when there is none. */
    public interface ContactInfoSource {
        Bitmap getContactPicture(String address);
    }

    private final ImageView mPhoto;
    private final TextView mSender;
    private final TextView mDate;
    private final TextView mRecipients;
    private final TextView mImagePrompt;
    private ConversationAccountController mAccountController;
    private Map<String, Address> mAddressCache;
    private ContactInfoSource mContactInfoSource;
    private MessageHeaderViewCallbacks mCallbacks;
    private Activity mActivity;
    private ConversationMessage mMessage;

    public MessageHeaderView(Context context) {
        this(context, null);
    }

    public MessageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        mPhoto = new ImageView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.chat_user_head_size);
        top.addView(mPhoto, new LayoutParams(size, size));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(VERTICAL);
        mSender = new TextView(context);
        mRecipients = new TextView(context);
        names.addView(mSender);
        names.addView(mRecipients);
        top.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDate = new TextView(context);
        top.addView(mDate);
        addView(top);
        mImagePrompt = new TextView(context);
        mImagePrompt.setText(R.string.download_show_image);
        mImagePrompt.setVisibility(GONE);
        mImagePrompt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean always = mImagePrompt.getTag() != null;
                hideShowImagePrompt();
                if (mMessage == null) {
                    return;
                }
                if (always) {
                    MailPrefs.get(getContext()).addSenderToWhiteList(MessageHeaderViewController
                            .getAddress(mAddressCache, mMessage.getFrom()).getAddress());
                    Toast.makeText(getContext(), R.string.always_show_images_toast,
                            Toast.LENGTH_SHORT).show();
                } else if (mCallbacks != null) {
                    mCallbacks.showExternalResources(mMessage);
                    mImagePrompt.setText(R.string.always_show_images);
                    mImagePrompt.setTag(Boolean.TRUE);
                    mImagePrompt.setVisibility(VISIBLE);
                }
            }
        });
        addView(mImagePrompt);
    }

    public void initialize(ConversationAccountController accountController,
            Map<String, Address> addressCache) {
        mAccountController = accountController;
        mAddressCache = addressCache;
    }

    public void setContactInfoSource(ContactInfoSource source) {
        mContactInfoSource = source;
    }

    public void setCallbacks(MessageHeaderViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void bind(ConversationMessage message, boolean measureOnly, FormattedDateBuilder dateBuilder) {
        mMessage = message;
        Account account = mAccountController != null ? mAccountController.getAccount() : null;
        Address from = MessageHeaderViewController.getAddress(mAddressCache, message.getFrom());
        mSender.setText(from.getSimplifiedName());
        mDate.setText(dateBuilder.formatShortDate(message.dateReceivedMs));
        if (measureOnly) {
            return;
        }
        Bitmap photo = mContactInfoSource != null
                ? mContactInfoSource.getContactPicture(from.getAddress()) : null;
        if (photo == null) {
            photo = LetterTileProvider.getContactIcon(getContext(), from.getSimplifiedName(),
                    from.getAddress() == null ? "" : from.getAddress().toLowerCase(),
                    account != null ? account.getEmailAddress() : "", true);
        }
        mPhoto.setImageBitmap(photo);
        String to = message.getTo();
        int count = message.getToAddresses().length + message.getCcAddresses().length;
        if (mActivity != null && !TextUtils.isEmpty(to)) {
            StringBuilder names = new StringBuilder();
            for (Address a : Address.parse(to)) {
                names.append(names.length() > 0 ? ";" : "").append(a.getSimplifiedName());
            }
            mRecipients.setText(new MessageHeaderViewController(getContext(), this).calRecipientText(
                    names, count, mRecipients.getPaint(), mActivity, null, account, mAddressCache));
        } else {
            mRecipients.setText(to);
        }
    }

    public void unbind() {
        mMessage = null;
        mPhoto.setImageDrawable(null);
        mSender.setText(null);
        mDate.setText(null);
        mRecipients.setText(null);
        hideShowImagePrompt();
    }

    public void showImagePromptOnce() {
        mImagePrompt.setText(R.string.download_show_image);
        mImagePrompt.setTag(null);
        mImagePrompt.setVisibility(VISIBLE);
    }

    public void hideShowImagePrompt() {
        mImagePrompt.setVisibility(GONE);
    }
}
