/*
 * Binds each cursor row of an attachment list to a row view and turns taps in that row into
 * commands sent to a controller. getView inflates or reuses a row and caches its child views in a
 * holder. It then reads the cursor row into an ItemInfos snapshot and updates the selection or
 * format icon, the save icon and the text area, before setState picks one of three layouts. The
 * controller must be set before any row is bound, because every bind reads its mode, filter and
 * checked items. Image thumbnails load on a cached thread pool that the adapter owns until
 * releasePool shuts it down.
 */
package com.velberia.email.mail.attachment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.IAdapterThreadPool;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Implements the pool-release contract through releasePool, which ends the thumbnail threads this
 * adapter creates.
 */
public class AttachmentManagerAdapter extends SimpleCursorAdapter implements IAdapterThreadPool{
    public static final String TAG = "AttachmentMgrAdapter";

    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Names the threads of the thumbnail pool; it is dropped together with the pool in
     * releasePool.
     */
    private ThreadFactory sThreadFactory;

    /* -------------- Thread Pool ------------*/
    private ExecutorService mThreadPool;
    /* -------------- Thumbnail ------------*/
    private int mThumbnailWidth;
    /**
     * Thumbnail target size in pixels, together with the width above, read once from dimension
     * resources and passed to every thumbnail load.
     */
    private int mThumbnailHeight;

    /**
     * Source of the list mode, the text filter and the checked set, and receiver of download,
     * cancel and delete commands; stays null until setController runs.
     */
    private AttachmentManagerController mController;


    /**
     * The flags argument goes to the superclass unchanged; the thread pool is created here, so a
     * new adapter starts with a live pool.
     */
    public AttachmentManagerAdapter(Context context, int layout, Cursor c,
            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

        mThreadPool = null;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mThumbnailWidth = mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        mThumbnailHeight = mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        sThreadFactory = new CustomThreadPoolFactory("AttachmentManagerAdapter");
        // A cached pool creates threads on demand and reuses idle ones, with no fixed upper bound
        // on how many run at once.
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);

    }

    /**
     * Must run before the first getView, since every bind calls into the controller; it also
     * forces the controller back into normal mode.
     */
    public void setController(AttachmentManagerController controller) {
        mController = controller;
        mController.setMode(AttachmentContants.MODE_NORMAL);
    }

    /**
     * Shows the attachment layer alone, the mail layer over a hidden attachment layer, or the
     * attachment layer with its delete control, according to holder.state; an unknown state is
     * logged and leaves visibility unchanged.
     */
    void setState(ViewHolder holder) {
        if (holder == null) {
            LogUtils.w(TAG, "view holder is null");
            return;
        }
        LogUtils.d(TAG, "state: " + holder.state);
        switch (holder.state) {
            case AttachmentContants.UI_STABLE_ATTACHMENT:
                holder.attachmentContainer.setVisibility(View.VISIBLE);
                holder.deletion.setVisibility(View.GONE);
                holder.mail.setVisibility(View.GONE);
                holder.mailContent.setVisibility(View.GONE);
                holder.deletePlaceHolder.setVisibility(View.GONE);
                break;
            case AttachmentContants.UI_STABLE_MAIL:
                holder.attachmentContainer.setVisibility(View.INVISIBLE);
                holder.deletion.setVisibility(View.GONE);
                holder.mail.setVisibility(View.VISIBLE);
                holder.mailContent.setVisibility(View.VISIBLE);
                holder.deletePlaceHolder.setVisibility(View.GONE);
                // The mailbox, account and message keys are the ones handleTextInfoArea stored in
                // the holder during the current bind.
                AttachmentManagerUtilities.drawMail(mContext, holder.mailContent, holder.mailboxKey, holder.accountKey, holder.messageKey);
                break;
            case AttachmentContants.UI_STABLE_DELETE:
                holder.attachmentContainer.setVisibility(View.VISIBLE);
                holder.deletion.setVisibility(View.VISIBLE);
                holder.mail.setVisibility(View.GONE);
                holder.mailContent.setVisibility(View.GONE);
                holder.deletePlaceHolder.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtils.d(TAG, "invalid ui state: "+holder.state);
                break;
        }
    }

    /**
     * Does not call the superclass, so the from and to column mapping given to the constructor is
     * not applied by this method; all binding is done by the handle methods below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Cursor c = getCursor();
        FrameLayout rowLayout = null;
        if (convertView == null) {
            // Inflated without a parent, and the holder built here is kept in the row's tag, so a
            // reused row skips every findViewById lookup.
            rowLayout = (FrameLayout)mInflater.inflate(R.layout.att_mgr_group_layout, null);

            holder = initViewHolder(rowLayout);

            rowLayout.setTag(holder);
        }else {
            rowLayout = (FrameLayout)convertView;
            holder = (ViewHolder)convertView.getTag();
        }
        convertView = rowLayout;

        // ItemInfos reads from the cursor's current position, so the move has to come first.
        c.moveToPosition(position);
        int atLeastHeight = (int)mContext.getResources().getDimension(R.dimen.single_line_height);
        holder.itemContainer.setMinimumHeight(atLeastHeight);
        ItemInfos itemInfos = new ItemInfos(c);
        // A view reused for another attachment starts again in the plain attachment layout.
        if (holder.attId != itemInfos.attId) {
            holder.state = AttachmentContants.UI_STABLE_ATTACHMENT;
            // Clears any horizontal offset that the container kept from the attachment previously
            // shown in this row.
            holder.attachmentContainer.setTranslationX(0);
        }
        // Both icon handlers set the visibility of the selection checkbox, and in each mode they
        // set it the same way.
        handleSelectionIcon(holder, itemInfos);
        handleSaveIcon(holder, itemInfos);
        handleTextInfoArea(holder, itemInfos);
        // Runs after the row is rebound, so it uses the keys of this position.
        setState(holder);
        return convertView;
    }

    private ViewHolder initViewHolder(View parent){
        ViewHolder holder = new ViewHolder();
        View container = parent.findViewById(R.id.attachment_container);
        holder.attName = (TextView)container.findViewById(R.id.attachment_mgr_name);
        holder.attSender = (TextView)container.findViewById(R.id.attachment_mgr_sender);
        holder.recvTime = (TextView)container.findViewById(R.id.attachment_mgr_recv_time);
        holder.attSize = (TextView)container.findViewById(R.id.attachment_mgr_size);
        holder.saveIcon = (ProgressImageView)container.findViewById(R.id.attachment_mgr_save_icon);
        holder.formatIcon = (ImageView)container.findViewById(R.id.attachment_mgr_format_image);
        holder.percentage = (TextView)container.findViewById(R.id.attachment_mgr_downloading);
        holder.mimeType = (TextView)container.findViewById(R.id.attachment_mgr_mimeType);
        holder.mail = (TextView)parent.findViewById(R.id.mail_entry);
        holder.deletePlaceHolder = parent.findViewById(R.id.delete_placeholder);
        holder.mailContent = (ViewGroup)parent.findViewById(R.id.mail_content);
        holder.deletion = parent.findViewById(R.id.attachment_delete);

        holder.attachmentContainer = container;
        holder.state = AttachmentContants.UI_STABLE_ATTACHMENT;

        holder.saveIconContainer = container.findViewById(R.id.download_status_container);
        holder.formatIconContainer = container.findViewById(R.id.format_icon_container);
        // The row was inflated without a parent and is not attached yet, so getRootView reaches
        // the row's top view and finds the checkbox anywhere in the row.
        holder.selectionIcon = (CheckBox)container.getRootView().findViewById(R.id.attachment_mgr_select_image);
        holder.downloadStatusDivider = (TextView)container.findViewById(R.id.attachment_mgr_download_status_divider);
        holder.downloadStatus = (TextView)container.findViewById(R.id.attachment_mgr_download_status);
        holder.itemContainer = parent.findViewById(R.id.item_container);
        return holder;
    }

    /**
     * In any mode other than normal, the save icon gives way to the checkbox. In normal mode the
     * icon gets progress, a click handler and a look chosen by download state; the later state
     * branch replaces the image set from stateDrawableId.
     */
    private void handleSaveIcon(final ViewHolder holder, final ItemInfos ii) {
        if (mController.getMode() != AttachmentContants.MODE_NORMAL) {
            holder.saveIcon.setVisibility(View.GONE);
            holder.selectionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectionIcon.setVisibility(View.GONE);
            holder.saveIcon.setVisibility(View.VISIBLE);
            holder.saveIcon.setImageResource(ii.stateDrawableId);
            //set the progress state
            holder.saveIcon.setProgress(AttachmentUtils.adjustProgress((int)(ii.downloadedSize * 10.0 / ii.totalSize * 10.0)));
            holder.saveIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mContext instanceof AttachmentManagerActivity) {
                        AttachmentManagerActivity activity = (AttachmentManagerActivity)mContext;
                        // Only when hosted by the attachment manager activity, a missing storage
                        // permission triggers a request and the tap ends there, so the user has to
                        // tap again after granting it.
                        if (!PermissionUtil.grantedPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            ActivityCompat.requestPermissions(activity,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PermissionUtil.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                    }
                    // In CAB mode a tap on the save icon sends nothing.
                    if (mController.getMode() != AttachmentContants.MODE_CAB) {
                        if (ii.state == UIProvider.AttachmentState.DOWNLOADING) {//the state is downloading, now the view is cancel button, we can cancel it.
                            boolean isCanceling = false;
                            // A tap on a downloading row sends a cancel only when no cancel is
                            // already running and the attachment is not being decoded; while
                            // decoding it shows a toast instead.
                            isCanceling = AttachmentDownloadService.isCancelingDownload(ii.attId);
                            if (isCanceling) {
                                LogUtils.w(TAG, "it is canceling the downloding now, please waiting...");
                            } else {
                                boolean isDecoding = AttachmentDownloadService.isDecoding(ii.attId);
                                if (isDecoding) {
                                    LogUtils.w(TAG, "it is decoding the attachment now, please waiting...");
                                    Utility.showToast(mContext, R.string.attachment_decoding);
                                } else {
                                    holder.saveIcon.setVisibility(View.VISIBLE);
                                    mController.sendMessage(AttachmentContants.CMD_DOWNLOAD_CANCEL, ii.attId, -1, null);
                                }
                            }
                        } else if (ii.state == UIProvider.AttachmentState.NOT_SAVED) {
                            holder.saveIcon.setVisibility(View.VISIBLE);
                            // The second argument of the start command carries the attachment's
                            // total size in bytes.
                            mController.sendMessage(AttachmentContants.CMD_DOWNLOAD_START, ii.attId, ii.totalSize, null);
                        }
                    }

                }
            });
            // setOnClickListener above makes the view clickable, so the setClickable(false) calls
            // in the saved and fallback branches are what stop those icons from reacting.
            if (ii.state == UIProvider.AttachmentState.SAVED) {
                holder.saveIcon.setDrawMode(ProgressImageView.DM_BY_NONE);
                holder.saveIcon.setDownloadState(ProgressImageView.SAVED);
                holder.saveIcon.setProgress(100);
                holder.saveIcon.setImageResource(R.drawable.ic_arrow_r);
                holder.saveIcon.setClickable(false);
            } else if (ii.state == UIProvider.AttachmentState.DOWNLOADING) {
                holder.saveIcon.setDrawMode(ProgressImageView.DM_BY_PARENT);
                holder.saveIcon.setDownloadState(ProgressImageView.DOWNLOADING);
                holder.saveIcon.setVisibility(View.VISIBLE);
                holder.saveIcon.setClickable(true);
                holder.saveIcon.setImageResource(R.drawable.ic_download_cancel);
            } else if (ii.state == UIProvider.AttachmentState.NOT_SAVED) {
                holder.saveIcon.setDrawMode(ProgressImageView.DM_BY_PARENT);
                holder.saveIcon.setVisibility(View.VISIBLE);
                holder.saveIcon.setDownloadState(ProgressImageView.NOT_SAVED);
                holder.saveIcon.setClickable(true);
                holder.saveIcon.setImageResource(R.drawable.ic_download_normal);
            } else {
                holder.saveIcon.setDrawMode(ProgressImageView.DM_BY_PARENT);
                holder.saveIcon.setClickable(false);
                holder.saveIcon.setVisibility(View.VISIBLE);
                holder.saveIcon.setImageResource(R.drawable.ic_download_fail);
                holder.saveIcon.setDownloadState(ProgressImageView.FAILED);
            }
        }

    }

    /**
     * Normal mode shows the format icon or a thumbnail. CAB mode shows a checkbox that reflects
     * the controller's checked set, and the select-all and select-clear modes tick or untick every
     * row without consulting that set.
     */
    private void handleSelectionIcon(final ViewHolder holder, final ItemInfos ii) {
        int mode = mController.getMode();
        switch (mode) {
            case AttachmentContants.MODE_NORMAL:
                holder.formatIcon.setVisibility(View.VISIBLE);
                holder.selectionIcon.setVisibility(View.GONE);
                // Clears any tag the format icon kept from an earlier bind before it gets new
                // content.
                holder.formatIcon.setTag(null);
                // Only saved image attachments get a thumbnail, loaded on the adapter's pool at
                // the configured size with the format icon resource also passed in; every other
                // row shows the format icon directly.
                if(ii.state == UIProvider.AttachmentState.SAVED && ii.mimeType.startsWith("image")){
                    ThumbnailUtility.loadBitmap(mThreadPool, ii.contentUri != null ? ii.contentUri : null,
                            holder.formatIcon, mThumbnailWidth, mThumbnailHeight, ii.formatDrawableId, mContext);
                }else {
                    holder.formatIcon.setImageResource(ii.formatDrawableId);
                }
                break;
            case AttachmentContants.MODE_CAB:
                holder.formatIcon.setVisibility(View.GONE);
                holder.selectionIcon.setVisibility(View.VISIBLE);
                if (mController.containsCheckedItem(ii.attId)) {
                    holder.selectionIcon.setChecked(true);
                } else {
                    holder.selectionIcon.setChecked(false);
                }
                break;
            case AttachmentContants.MODE_SELECT_ALL:
                holder.formatIcon.setVisibility(View.GONE);
                holder.selectionIcon.setVisibility(View.VISIBLE);
                holder.selectionIcon.setChecked(true);
                break;
            case AttachmentContants.MODE_SELECT_CLEAR:
                holder.formatIcon.setVisibility(View.GONE);
                holder.selectionIcon.setVisibility(View.VISIBLE);
                holder.selectionIcon.setChecked(false);
                break;
            default:
                LogUtils.w(TAG, "unknown state: " + mode);
                break;
        }
    }

    /**
     * Besides filling the text views, this stores the row's keys and attachment id in the holder
     * and rebinds the delete and sender click handlers, so a reused row acts on its current
     * attachment.
     */
    private void handleTextInfoArea(final ViewHolder holder, final ItemInfos ii) {
        // setState reads these keys when it draws the mail layer, which is why getView calls it
        // after this method.
        holder.mailboxKey = ii.mailboxKey;
        holder.messageKey = ii.messageKey;
        holder.accountKey = ii.accountKey;
        SpannableStringBuilder sbSpanName = new SpannableStringBuilder(ii.name);
        SpannableStringBuilder sbSpanSender = null;
        if(ii.attSender != null){
            sbSpanSender = new SpannableStringBuilder(ii.attSender);
        }
        // When a filter is set, matches are highlighted in span copies of the name and sender; a
        // null sender leaves the sender text empty.
        if (!StringUtil.isEmpty(mController.getFilter())) {
            AttachmentUtils.highlightFilterString(mContext, sbSpanName, ii.name, mController.getFilter());
            if(sbSpanSender != null){
                AttachmentUtils.highlightFilterString(mContext, sbSpanSender, ii.attSender, mController.getFilter());
            }
        }
        holder.attName.setText(sbSpanName);
        if(sbSpanSender != null){
            holder.attSender.setText(sbSpanSender);
        } else {
            holder.attSender.setText("");
        }
        holder.attId = ii.attId;
        holder.deletion.setTag(ii.attId);
        holder.deletion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                KingsoftAgent.onEventHappened("WPSMAIL_A08");
                // The id comes from the tag set at bind time, and the same id is also sent as the
                // second argument of the delete command.
                int toBeDeleted = (Integer) holder.deletion.getTag();
                holder.state = AttachmentContants.UI_STABLE_ATTACHMENT;
                holder.attachmentContainer.setTranslationX(0);
                mController.sendMessage(AttachmentContants.CMD_DELETE_ATTACHMENT, toBeDeleted, holder.attId, null);
                // The row goes back to the plain attachment layout before the delete command has
                // any visible effect.
                setState(holder);
            }
        });
        if(ii.recTimeStr != null){
            // The stored time is parsed as milliseconds and shown relative to now; the pieces of
            // that text are joined again with nothing between them.
            holder.recvTime.setText(strArrayToStr(StringUtil.splitString(DateUtils.getRelativeTimeSpanString(mContext, Long.parseLong(ii.recTimeStr)).toString(), " ")));
        }

        holder.attSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext, ii.totalSize));
        // Same arithmetic as the save icon's progress, without adjustProgress: 512 of 2048 bytes
        // shows "25%".
        holder.percentage.setText(String.valueOf((int)(ii.downloadedSize * 10.0 / ii.totalSize * 10.0) + "%"));
        holder.mimeType.setText(ii.mimeType);
        // The status line appears only in CAB mode, and only saved rows have non-empty status
        // text.
        if (mController.getMode() == AttachmentContants.MODE_CAB && !TextUtils.isEmpty(ii.downloadStatus)) {
            holder.downloadStatusDivider.setVisibility(View.VISIBLE);
            holder.downloadStatus.setVisibility(View.VISIBLE);
            holder.downloadStatus.setText(ii.downloadStatus);
        } else {
            holder.downloadStatusDivider.setVisibility(View.GONE);
            holder.downloadStatus.setVisibility(View.GONE);
        }
        // Tapping the sender opens the attachment manager again, with the sender's address as an
        // extra.
        if (!AttachmentOffOn.isSenderAddressOff) {
            holder.attSender.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AttachmentManagerActivity.class);
                    intent.putExtra("senderAddress", ii.strSenderAddress);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Concatenates the items in order with no separator.
     */
    private String strArrayToStr(String[] sBuffer){
        StringBuffer sbString = new StringBuffer();
        for (String item:sBuffer){
            sbString.append(item);
        }
        return sbString.toString();
    }

    /**
     * Snapshot of the cursor row at its current position, built once per bind; as an inner class
     * it can use the adapter's context for strings and URI lookup.
     */
    class ItemInfos{
        public final String strSenderAddress;
        public String name;
        public int totalSize;
        public int downloadedSize;
        public final int formatDrawableId;
        public int stateDrawableId;
        public final int state;
        public final int attId;
        public String contentUri;
        public int mailboxKey;
        public int messageKey;
        public int accountKey;
        public String recTimeStr;
        public String attSender;
        public String mimeType;
        public String snapshotPath;
        public String downloadStatus;

        public ItemInfos(Cursor c){
            // Columns are looked up by name on every bind.
            int attAttIdIndex = c.getColumnIndex("_id");
            int attNameIndex = c.getColumnIndex("fileName");
            int attMimeIndex = c.getColumnIndex("mimeType");
            int attSizeIndex = c.getColumnIndex("size");
            int attStateIndex = c.getColumnIndex("uiState");
            int attDownloadedSizeIndex = c.getColumnIndex("uiDownloadedSize");
            int attRecvTimeIndex = c.getColumnIndex("recvTime");
            int attSenderNameIndex = c.getColumnIndex("senderDisplayName");
            int attSenderAddressIndex = c.getColumnIndex("senderAddress");
            int attContentUriIdx = c.getColumnIndex("contentUri");
            int attSnapShotPathIdx = c.getColumnIndex("snapshotPath");
            strSenderAddress = c.getString(attSenderAddressIndex);
            name = c.getString(attNameIndex);
            totalSize = c.getInt(attSizeIndex);
            downloadedSize = c.getInt(attDownloadedSizeIndex);
            formatDrawableId = AttachmentUtils.getAttachmentFormatIcon(c.getString(attMimeIndex), name);
            // Picks one of two save-status icons, depending only on whether the state is SAVED.
            stateDrawableId = AttachmentUtils.getAttachmentSaveStatusIcon(c.getInt(attStateIndex) == UIProvider.AttachmentState.SAVED);
            state = c.getInt(attStateIndex);
            attId = c.getInt(attAttIdIndex);
            contentUri = c.getString(attContentUriIdx);
            mailboxKey = c.getInt(c.getColumnIndex("mailboxKey"));
            messageKey = c.getInt(c.getColumnIndex("messageKey"));
            accountKey = c.getInt(c.getColumnIndex("accountKey"));
            recTimeStr = c.getString(attRecvTimeIndex);
            attSender = c.getString(attSenderNameIndex);
            mimeType = c.getString(attMimeIndex);
            snapshotPath = c.getString(attSnapShotPathIdx);
            // Status text exists only for saved attachments; every other state gets an empty
            // string, which hides the status line.
            if (state == UIProvider.AttachmentState.SAVED) {
                downloadStatus = mContext.getResources().getString(R.string.att_download_status);
            } else {
                downloadStatus = "";
            }
            // resolve internal content URIs of images to a file path for thumbnail loading
            if (!TextUtils.isEmpty(contentUri) && contentUri.startsWith("content://")
                    && c.getString(attMimeIndex).startsWith("image")) {
                contentUri = AttachmentUtils.getAbsolutePathFromInternalUri(mContext, Uri.parse(contentUri));
            }
        }
    }
    /**
     * shutdownNow interrupts running thumbnail loads and drops queued ones; the null check makes
     * repeated calls do nothing.
     */
    @Override
    public void releasePool() {
        if(mThreadPool != null  && !mThreadPool.isShutdown()){
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }
}
