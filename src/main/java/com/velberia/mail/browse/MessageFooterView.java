/*
 * Shows a message's attachment bars below its body and keeps them in step with the attachment list
 * loaded for that message. bind hands the message to MessageFooterViewController, which starts a
 * loader. Whenever attachments are available, renderAttachments asks the controller for the
 * non-inline list and builds or reuses one MessageAttachmentBar per attachment, tagged with its
 * identifier URI. The first bars go into a list that is always shown, and the rest go into a
 * second list that is shown only when the footer is expanded. Counts and saved and downloading
 * state live in the controller's model and are read back to set the drop-down, the dividers and
 * the download-all button.
 */
package com.velberia.mail.browse;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.mail.attachment.AttachmentListFooter;
import com.velberia.email.mail.attachment.AttachmentOffOn;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.callback.WpsOfficeRegisterCallBack;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.util.List;

public class MessageFooterView extends LinearLayout implements
        ConversationContainer.DetachListener {
    private static final String TAG = "MessageFooterView";

    /**
     * The maximum number of "origin visible" attachments to show without further action. If the
     * number of visible attachments is greater than this limit, a 'more attachments' drop-down
     * will be shown to change the expanded state of the attachments area.
     */
    public static final int ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD = 1;

    private Uri mAccountUri;
    private LoaderManager mLoaderManager;
    private FragmentManager mFragmentManager;
    /**
     * Holds the bars shown without expanding; bars past the threshold live in the footer holder's
     * second list.
     */
    private LinearLayout mAttachmentBarList;

    private AttachmentListFooter mAttachmentListFooter;

    private MessageFooterViewController mController;

    private final LayoutInflater mInflater;
    private ConversationMessage mMessage;
    private WpsOfficeRegisterCallBack mCallBack;

    public MessageFooterView(Context context) {
        this(context, null);
    }

    public MessageFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The controller is created here, before inflation, so bind and the counter accessors
        // never see a null controller. It keeps a back reference so that loader results can call
        // renderAttachments.
        mController = new MessageFooterViewController(context);
        mController.setView(this);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The holder is filled with the views looked up below and is passed to the controller,
        // which sets their visibility and text. Every lookup needs its id to exist in the inflated
        // layout, or later calls fail on a null view.
        mAttachmentListFooter = new AttachmentListFooter();

        mAttachmentBarList = (LinearLayout) findViewById(R.id.attachment_bar_list);
        mAttachmentListFooter.mAttachmentBarListOrginInvisible = (LinearLayout) findViewById(
                R.id.attachment_bar_list_origin_invisible);
        mAttachmentListFooter.mDownloadAll = (TextView) findViewById(R.id.download_all_attachments);
        mAttachmentListFooter.mBottomDivider = findViewById(R.id.attachment_bottom_divider);
        mAttachmentListFooter.mBottomDivider.setVisibility(View.GONE);
        mAttachmentListFooter.mMoreAttText = (TextView) findViewById(R.id.att_eml_more_atts);
        mAttachmentListFooter.mMoreAttsDropDownLayout = findViewById(R.id.att_eml_more_atts_layout);
        // Toggling rebuilds the hidden list instead of only showing it. The hidden bars are
        // dropped and the count is reset, so the re-render below reuses the visible bars found by
        // tag and recreates the rest in the hidden list. The controller then reapplies visibility
        // for the new expand state.
        mAttachmentListFooter.mMoreAttsDropDownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.setExpand(!mController.getExpand());

                // remove the views of the initially hidden attachments
                mAttachmentListFooter.mAttachmentBarListOrginInvisible.removeAllViews();
                mController.setAttachmentCount(0);

                renderAttachments(false);
            }
        });

    }

    /**
     * Must run before bind, because the controller's bind uses this loader manager to destroy and
     * start loaders.
     */
    public void initialize(LoaderManager lm, FragmentManager fm) {
        mLoaderManager = lm;
        mFragmentManager = fm;
        mController.setLoaderManager(mLoaderManager);
    }

    public void bind(ConversationMessage msg, Uri accountUri, boolean measureOnly) {
        mAccountUri = accountUri;
        if (mMessage != null && (msg == null || mMessage.id != msg.id)) {
            // bars of the previously bound message must not stay in a recycled footer
            mAttachmentBarList.removeAllViews();
            mAttachmentListFooter.mAttachmentBarListOrginInvisible.removeAllViews();
        }
        // Stored before the controller sees the message; a null message makes the controller
        // throw.
        mMessage = msg;
        mController.bind(mMessage, measureOnly);

        // The controller's bind builds a new model, so every bind leaves the footer collapsed.
        mController.setExpand(false);

        if (AttachmentOffOn.isAttDownloadViaOneKeyEnable && mMessage != null) {
            // The button text, set by the controller from the downloading count, decides the
            // action. When it reads the stop-all string, every download for the message is
            // cancelled; otherwise all downloads are started.
            mAttachmentListFooter.mDownloadAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cancel = getContext().getResources().getString(
                            R.string.attachment_stop_all);
                    String all = mAttachmentListFooter.mDownloadAll.getText().toString();
                    if (all.equals(cancel)) {
                        AttachmentUtilities.cancelAttachmentsByMsgId(getContext(), mMessage.id);
                    } else {
                        AttachmentUtilities.downloadAttachmentsByMsgId(getContext(), mMessage.id);
                    }
                }
            });
        }

        // check for repeat rendering
        final int haveAttachments = mAttachmentBarList.getChildCount()
                + mAttachmentListFooter.mAttachmentBarListOrginInvisible.getChildCount() != 0 ? 1
                : 0;

        // Bars already present mean the footer was rendered before, so rendering is left to the
        // loader callback. An empty footer is rendered at once from whatever list the controller
        // has, which is the message's own attachments when no cursor is loaded yet.
        if (haveAttachments == 0) {
            renderAttachments(false);
        }

        // Make sure we are visible
        setVisibility(View.VISIBLE);
    }

    /**
     * Called from bind and, with fromLoader true, from the loader callback through the controller.
     * The flag is passed on to each bar's render.
     */
    public void renderAttachments(boolean fromLoader) {
        List<Attachment> attachments = mController.getAttachments();

        if (attachments == null) {
            LogUtils.w(TAG, "no attachment!");
        } else {
            renderBarAttachments(attachments, fromLoader);
        }
    }

    /**
     * Each pass recounts from scratch: the saved flag, downloading count and attachment count are
     * reset, rebuilt from the list, then used to update the footer controls.
     */
    private void renderBarAttachments(List<Attachment> attachments, boolean fromLoader) {
        MessageAttachmentBar barView;
        mAttachmentBarList.setVisibility(View.VISIBLE);

        View lastAttachmentBarView = null;

        mController.setAllAttachmentsSaved(true);
        mController.setDownloadingAttachment(0);
        mController.setAttachmentCount(0);
        for (Attachment attachment : attachments) {
            // state 3: saved
            if (attachment.state != UIProvider.AttachmentState.SAVED) {
                mController.setAllAttachmentsSaved(false);
            }
            // state 2: downloading
            if (attachment.state == UIProvider.AttachmentState.DOWNLOADING) {
                mController.setDownloadingAttachment(mController.getDownloadingAttachment() +1);
            }

            final Uri id = attachment.getIdentifierUri();
            // if we have already created the view for this uri, then there is no need
            // to make a new one.
            barView = (MessageAttachmentBar) mAttachmentBarList.findViewWithTag(id);

            if (barView == null) {
                barView = (MessageAttachmentBar) mAttachmentListFooter.mAttachmentBarListOrginInvisible
                        .findViewWithTag(id);
            }

            // create a new view for this attachment
            if (barView == null) {
                barView = MessageAttachmentBar.inflate(mInflater, this);
                barView.setTag(id);
                barView.initialize(mFragmentManager);

                // Placement uses the count of attachments handled so far. With three new
                // attachments and a threshold of 1, the first goes to the visible list (count 0)
                // and the second and third go to the hidden list (counts 1 and 2), leaving a count
                // of 3.
                if (mController.getAttachmentCount() >= ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD) {
                    mAttachmentListFooter.mAttachmentBarListOrginInvisible.addView(barView);
                } else {
                    mAttachmentBarList.addView(barView);
                }
            }

            lastAttachmentBarView = barView;
            mController.setAttachmentCount(mController.getAttachmentCount() + 1);
            barView.render(attachment, mAccountUri, fromLoader);

            barView.setCallBack(mCallBack);
        }
        // The controller shows this bar's top divider.
        mAttachmentListFooter.mLastAttachmentBar = lastAttachmentBarView;
        mController.updateAttachmentListFooter(getContext(), mAttachmentListFooter);
    }

    @Override
    public void onDetachedFromParent() {
        // Resetting the count makes the next render place bars starting from zero.
        mController.setAttachmentCount(0);
    }

    /**
     * Moves the loader onto new managers; the controller handles the order of steps.
     */
    public void refreshLoaderManager (LoaderManager lm, FragmentManager fm) {
        if (mController != null) {
            mController.refreshLoaderManager(lm, fm);
        }
    }

    public void setCallBack(WpsOfficeRegisterCallBack callBack) {
        mCallBack = callBack;
    }
}
