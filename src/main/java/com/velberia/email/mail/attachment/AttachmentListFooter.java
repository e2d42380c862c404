/*
 * Plain holder of public view references for an attachment list footer, filled in and read by
 * other code; it has no behavior.
 */
package com.velberia.email.mail.attachment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AttachmentListFooter
{
    public View mBottomDivider;
    public View mLastAttachmentBar;
    public LinearLayout mAttachmentBarListOrginInvisible;
    public View mMoreAttsDropDownLayout;
    public TextView mDownloadAll;
    public TextView mMoreAttText;
}
