/*
 * Groups the views of one attachment list row, including the ProgressImageView that shows its
 * download ring, together with integer keys for the attachment, its message, mailbox and account
 * and a state value, so one object carries everything a row needs.
 */
package com.velberia.email.mail.attachment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public View itemContainer;
    public View saveIconContainer;
    public ImageView formatIcon;
    public ProgressImageView saveIcon;
    public View deletePlaceHolder;
    public CheckBox selectionIcon;
    public TextView attName;
    public TextView attSize;
    public TextView mail;
    public TextView percentage;
    public TextView recvTime;
    public TextView attSender;
    public TextView mimeType;
    public View formatIconContainer;
    public View attachmentContainer;
    public ViewGroup mailContent;
    public TextView downloadStatus;
    public TextView downloadStatusDivider;
    public View deletion;
    public int messageKey;
    public int mailboxKey;
    public int accountKey;
    public int attId;
    public int state;
}
