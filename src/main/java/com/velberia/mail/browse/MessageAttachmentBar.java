package com.velberia.mail.browse;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.callback.WpsOfficeRegisterCallBack;

/**
 * One attachment of a shown message: its name and size, a bar while it downloads. A tap opens a
 * saved attachment, or asks for its download (state DOWNLOADING on its uri) otherwise.
 */
public class MessageAttachmentBar extends LinearLayout implements View.OnClickListener {

    private Attachment mAttachment;
    private TextView mName;
    private TextView mSize;
    private ProgressBar mProgress;
    private FragmentManager mFragmentManager;
    private WpsOfficeRegisterCallBack mCallBack;

    public MessageAttachmentBar(Context context) {
        this(context, null);
    }

    public MessageAttachmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static MessageAttachmentBar inflate(LayoutInflater inflater, ViewGroup parent) {
        return (MessageAttachmentBar) inflater.inflate(
                R.layout.conversation_message_attachment_bar, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mName = (TextView) findViewById(R.id.attachment_mgr_name);
        mSize = (TextView) findViewById(R.id.attachment_mgr_size);
        mProgress = (ProgressBar) findViewById(R.id.attachment_mgr_downloading);
        setOnClickListener(this);
    }

    public void initialize(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setCallBack(WpsOfficeRegisterCallBack callBack) {
        mCallBack = callBack;
    }

    public void render(Attachment attachment, Uri accountUri, boolean loaderResult) {
        mAttachment = attachment;
        mName.setText(attachment.getName());
        mSize.setText(Formatter.formatShortFileSize(getContext(), attachment.size));
        boolean downloading = attachment.state == UIProvider.AttachmentState.DOWNLOADING;
        mProgress.setVisibility(downloading ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (mAttachment == null) {
            return;
        }
        if (mAttachment.state == UIProvider.AttachmentState.SAVED && mAttachment.contentUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(mAttachment.contentUri, mAttachment.contentType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Utility.showToast(getContext(), R.string.no_application_found);
            }
        } else if (mAttachment.state != UIProvider.AttachmentState.DOWNLOADING && mAttachment.uri != null) {
            ContentValues cv = new ContentValues();
            cv.put(UIProvider.AttachmentColumns.STATE, UIProvider.AttachmentState.DOWNLOADING);
            cv.put(UIProvider.AttachmentColumns.DESTINATION, UIProvider.AttachmentDestination.EXTERNAL);
            getContext().getContentResolver().update(mAttachment.uri, cv, null, null);
            mProgress.setVisibility(VISIBLE);
        }
    }
}
