/*
 * Adapts a ChatCache to a list of chat bubbles. Each row inflates a left or right layout depending
 * on whether the message is from the user, and keeps its widget lookups in a ViewHolder stored as
 * the view's tag. getView binds each row through fillDataToViewHolder, which sets flags, time,
 * icon, content and the inline-image button. It also queues a NameTextViewTask on the controller's
 * DelayedTaskManager to fill in the names. Attachments are rendered at once from the item's own
 * list, then again when a LoaderManager loader keyed by the attachment list URI's hash delivers a
 * cursor; bar views move through mScrapViews when a row is rebound. Long clicks record the row's
 * screen rectangles, which the callback reads back through the getters.
 */
package com.velberia.mail.chat.view;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.velberia.annotation.ForAutoTest;
import com.velberia.email.mail.attachment.AttachmentFilter;
import com.velberia.email.mail.attachment.AttachmentOffOn;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.browse.AttachmentLoader;
import com.velberia.mail.browse.AttachmentLoader.AttachmentCursor;
import com.velberia.mail.browse.MessageAttachmentBar;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatCacheItem;
import com.velberia.mail.chat.cache.ChatCacheItemUtils;
import com.velberia.mail.chat.callback.ChatAdapterCallback;
import com.velberia.mail.chat.controller.ChatControllerUtils;
import com.velberia.mail.chat.controller.ChatViewController;
import com.velberia.mail.chat.model.DelayedTaskManager;
import com.velberia.mail.chat.view.ChatViewUtils.AttachmentHolder;
import com.velberia.mail.chat.view.ChatViewUtils.UserInfoClickListener;
import com.velberia.mail.chat.view.ChatViewUtils.ViewHolder;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.email.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class ChatViewAdapter extends BaseAdapter {
    private static final String TAG = "ChatViewAdapter";

    /**
     * Reported by getViewTypeCount, while getItemViewType returns cacheItem.getItemType(). The
     * list requires every type to fall in 0..ITEMCOUNT-1, so a new item type needs this value
     * raised.
     */
    private static final int ITEMCOUNT = 6;
    private ChatCache mChatCache;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Static, so it is shared by every adapter instance. It is recomputed on each bind from the
     * parent width and read later by NameTextViewTask.execute, which therefore uses the width from
     * the most recent bind.
     */
    private static int nameInfoMaxWidth;
    /**
     * Rectangles of the last long-clicked row, written by ContentLongClickListener just before it
     * calls the callback.
     */
    private Rect mSelectItemOnGloableVisibleRt = new Rect();
    private Rect mSelectIemOnRealRt = new Rect();
    /**
     * Pool of detached attachment bar views. destroyAttachment fills it, and renderBarAttachments
     * takes from it before inflating a new bar.
     */
    private ArrayDeque<View> mScrapViews = new ArrayDeque<View>();
    /**
     * When false, ContentLongClickListener returns false, so the long click is not consumed.
     */
    private boolean mEnableLongClick = true;
    public ChatAdapterCallback mCallback;
    private ChatViewController mViewController;

    /**
     * Set the first time the last row is bound, so the open-conversation performance log is ended
     * only once.
     */
    @ForAutoTest
    private boolean isChatListFinished = false;

    public Rect getSelectItemOnGloableVisibleRt() {
        return mSelectItemOnGloableVisibleRt;
    }

    public void setSelectItemOnGloableVisibleRt(Rect rt) {
        mSelectItemOnGloableVisibleRt = rt;
    }

    public Rect getSelectItemOnRealRt() {
        return mSelectIemOnRealRt;
    }

    public void setSelectItemOnRealRt(Rect rt) {
        mSelectIemOnRealRt = rt;
    }

    /**
     * Calls getController() on the callback right away, so the callback must be non-null and
     * already hold its controller.
     */
    public ChatViewAdapter(Context context, ChatCache cache, ChatAdapterCallback callback) {
        mChatCache = cache;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        mViewController = mCallback.getController();
    }

    @Override
    public int getCount() {
        return mChatCache.size();
    }

    @Override
    public ChatCacheItem getItem(int position) {
        // Positions at or beyond the cache size give null, which getItemViewType maps to type 0
        // and getView turns into a placeholder row.
        return getCount() > position ? mChatCache.getRow(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a message when the cache changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatCacheItem cacheItem = getItem(position);
        return cacheItem == null ? 0 : cacheItem.getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ChatCacheItem cacheItem = getItem(position);
        if (cacheItem == null) {
            // Placeholder for a position with no cache item, inflated without a ViewHolder tag.
            return mInflater.inflate(android.R.layout.test_list_item, null);
        }
        final ViewHolder viewHolder;
        // A recycled view keeps the layout it was inflated with. The list hands back only views of
        // the same item type, so the left or right side of a recycled row follows its type.
        if (convertView == null) {
            if (cacheItem.isFromMe()) {
                convertView = mInflater.inflate(R.layout.chat_item_right, null);
            } else {
                convertView = mInflater.inflate(R.layout.chat_item_left, null);
            }
            viewHolder = new ViewHolder();
            // The drop-down and download-all listeners set here capture this first position and
            // item. fillDataToViewHolder replaces the drop-down handler on every bind, and also
            // the download-all handler when the same flag is on.
            initViewHolder(convertView, viewHolder, position, cacheItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        fillDataToViewHolder(cacheItem, viewHolder,position,parent);

        // Fires once when the last position is first bound. The log is keyed by that message's
        // subject, and setChatListFinished(false) re-arms it.
        if (position == getCount() - 1 && !isChatListFinished) {
            isChatListFinished = true;
            PerformanceLogUtils.pEnd(cacheItem.getMessage().subject, "Open Conversation end");
        }
        return convertView;
    }

    private void fillDataToViewHolder(final ChatCacheItem cacheItem, final ViewHolder viewHolder, final int position,ViewGroup parent){
        // NameTextViewTask reads mItem both to record and to later check which message this holder
        // shows.
        viewHolder.mItem = cacheItem;

        // Only the row at the controller's unread position shows the divider; every other row
        // hides it, so a recycled row loses an old divider.
        if (mViewController.getUnreadPosition() == position) {
            viewHolder.setDividerVisible(View.VISIBLE);
        } else {
            viewHolder.setDividerVisible(View.GONE);
        }

        nameInfoMaxWidth = ChatControllerUtils.calFromMaxWidth(mChatCache.namesInfo, viewHolder, parent.getWidth(), mContext);

        Account acc = cacheItem.getAccount();
        if(acc != null) {
            // The user-info click listener is installed only when the item has an account.
            UserInfoClickListener listener = new UserInfoClickListener(cacheItem, mContext,
                    acc.getSenderName(), viewHolder);
            viewHolder.llCollapseUserInfo.setOnClickListener(listener);
        }

        // Replaces the drop-down handler from initViewHolder, so expanding and collapsing act on
        // the item bound now rather than the one present at inflate time.
        ImageDownloadListener attListener = new ImageDownloadListener(viewHolder, cacheItem,
                mContext);
        viewHolder.mAttachmentHolder.mMoreAttsDropDownLayout.setOnClickListener(attListener);
        if (AttachmentOffOn.isAttDownloadViaOneKeyEnable) {
            viewHolder.mAttachmentHolder.mDownloadAll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    String stopAll = mContext.getResources().getString(
                            R.string.attachment_stop_all);
                    // The button's current label decides the action. renderBarAttachments sets the
                    // stop label while any attachment is downloading; otherwise it shows
                    // download-all.
                    if (viewHolder.mAttachmentHolder.mDownloadAll.getText().toString().equals(stopAll)) {
                        AttachmentUtilities.cancelAttachmentsByMsgId(mContext, cacheItem.getMessage().id);
                    } else {
                        AttachmentUtilities.downloadAttachmentsByMsgId(mContext, cacheItem.getMessage().id);
                    }

                }
            });
        }

        if (cacheItem.getMessage().starred) {
            viewHolder.ItemStarred.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ItemStarred.setVisibility(View.GONE);
        }

        if (!cacheItem.getMessage().read) {
            viewHolder.ItemRead.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ItemRead.setVisibility(View.GONE);
        }
        // The content view is rebuilt for this item's view type before its click and long-click
        // listeners are attached.
        viewHolder.content.build(cacheItem.getViewType());
        viewHolder.content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The position is captured at bind time, and a fresh listener is set on every bind
                // so a recycled row reports its new position.
                mCallback.onViewClick(position);
            }
        });
        viewHolder.content.setOnLongClickListener(new ContentLongClickListener(position, viewHolder));
        // Only the row at the quick-reply index asks the callback to refresh its options for this
        // item.
        if (mViewController.getQuickReplyIndex() == position) {
            mCallback.updateMoreOptions(cacheItem);
        }

        viewHolder.tvSendTime.setText(cacheItem.getDateText(mContext));

        setNamesAfterFirstTruncated(viewHolder, cacheItem, parent.getWidth());

        // While scrolling, only the default icon is set. The NameTextViewTask queued just before
        // is created with needImage true in that case, so it loads the real icon in execute and
        // sets it in update. That happens only if the parent width was known.
        if (mCallback.isScrolling()) {
            viewHolder.icon.setImageBitmap(cacheItem.getDefaultIcon(mContext));
        } else {
            viewHolder.icon.setImageBitmap(cacheItem.getIcon(mContext));
        }

        // Until the body is loaded, the content is hidden and a progress bar shows in its place.
        if (cacheItem.isFlagLoaded()) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.dowdloadProgressBar.setVisibility(View.GONE);
            ChatViewUtils.setEmailContentForWebView(cacheItem, viewHolder, mContext);
        } else {
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.dowdloadProgressBar.setVisibility(View.VISIBLE);
        }

        // item types 2 and 5 carry attachments
        if (cacheItem.getItemType() == ChatCacheItemUtils.TYPE_COM_MORE_ATT
                || cacheItem.getItemType() == ChatCacheItemUtils.TYPE_TO_MORE_ATT) {
            viewHolder.mAttachmentHolder.mMoreAttIndicator.setVisibility(View.VISIBLE);
            // The expanded state lives on the cache item, so it survives recycling. The
            // indicator's tag records which arrow drawable applies, and the drop-down handlers
            // compare against it to flip the state.
            if (cacheItem.isAttachmentListExpanded()) {
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                        .setVisibility(View.VISIBLE);

                viewHolder.mAttachmentHolder.mMoreAttIndicator
                        .setTag(Integer.valueOf(R.drawable.more_atts_up));
                String textFormat = mContext.getResources().getString(R.string.hide_atts_remaining);
                // The count is the hidden list's current child count. renderBarAttachments later
                // sets this text again, from its own count of bars minus one.
                viewHolder.mAttachmentHolder.mMoreAttIndicator.setText(String.format(textFormat,
                        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                                .getChildCount()));

                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.requestLayout();
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.invalidate();
            } else {
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                        .setVisibility(View.GONE);

                viewHolder.mAttachmentHolder.mMoreAttIndicator
                        .setTag(Integer.valueOf(R.drawable.more_atts_down));
                String textFormat = mContext.getResources().getString(R.string.more_atts_remaining);
                viewHolder.mAttachmentHolder.mMoreAttIndicator.setText(String.format(textFormat,
                        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                                .getChildCount()));

                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.requestLayout();
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.invalidate();
            }
        } else {
            viewHolder.mAttachmentHolder.mMoreAttIndicator.setVisibility(View.GONE);
        }

        // Hidden first on every bind, so a recycled row never keeps the button of a previous
        // message.
        viewHolder.tvDownloadImg.setVisibility(View.GONE);
        // The download-images button appears only for an unread message, off Wi-Fi, whose HTML
        // still has unloaded inline images and whose download the user has not already requested.
        if (!cacheItem.getMessage().read
                && mCallback.getController().getNetworkType() != ConnectivityManager.TYPE_WIFI
                && AttachmentUtils.hasUnloadedInlineImage(cacheItem.getMessage().bodyHtml)
                && !cacheItem.isDownloadInline()) {
            // Content ids are extracted once at bind time and captured by the click handler.
            final ArrayList<String> inlines = Utilities.getAllCids(cacheItem.getMessage().bodyHtml);
            viewHolder.tvDownloadImg.setVisibility(View.VISIBLE);
            viewHolder.tvDownloadImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking the item keeps the button hidden when this row is bound again.
                    cacheItem.setDownloadInline(true);
                    viewHolder.tvDownloadImg.setVisibility(View.GONE);
                    if (null != inlines && !inlines.isEmpty()) {
                        // Starts one download service per content id, each carrying the message id
                        // as a string plus that cid. The webview is registered in the inline map
                        // under the message id, so every iteration writes the same key.
                        for (String cid : inlines) {
                            mViewController.getInlineMap().put(cacheItem.getMessage().id,
                                    viewHolder.content.getWebview());
                            Intent intent = new Intent(mContext, AttachmentDownloadService.class);
                            intent.putExtra("messageKey", String.valueOf(cacheItem.getMessage().id));
                            intent.putExtra("contentId", cid);
                            mContext.startService(intent);
                        }
                    } else {
                        LogUtils.w(TAG, "no inline picture!");
                    }
                }
            });
        }

        // Hidden by default; renderBarAttachments shows it only under its own conditions.
        viewHolder.mAttachmentHolder.mDownloadAll.setVisibility(View.GONE);

        // The bar list's tag holds the hash of the attachment list URI last rendered into it,
        // which is also the loader id. An untagged list yields -1.
        Integer tag = (Integer) viewHolder.mAttachmentHolder.mAttachmentBarList.getTag();
        int oldId = -1;
        if (tag != null) {
            oldId = tag.intValue();
        }
        if(cacheItem.getMessage().attachmentListUri != null) {
            // The bars are rebuilt when the row now shows a different list, or when the item is
            // flagged changed. For example, a recycled row tagged 12345 bound to a list hashing to
            // 67890 sends its old bars to scrap and destroys loader 12345. With an equal hash and
            // no change, the existing bars are found by tag and rendered in place.
            if (oldId != cacheItem.getMessage().attachmentListUri.hashCode() || cacheItem.isFlagChanged()) {
                LogUtils.d(TAG, "Destroy views now!");
                destroyAttachment(oldId, cacheItem.getMessage(),
                        viewHolder.mAttachmentHolder.mAttachmentBarList,
                        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible);
            }
            // Renders at once from the cached list; the loader started next renders again when its
            // cursor arrives.
            renderAttachments(cacheItem.getAttachments(), cacheItem, viewHolder.mAttachmentHolder, true);
            initAttachment(cacheItem,viewHolder.mAttachmentHolder);
        } else {
            LogUtils.w(TAG, cacheItem.getMessage().id + ": find attachments but there is nothing indeed.");
            // Without an attachment URI, every attachment widget is hidden.
            postRender(viewHolder.mAttachmentHolder, ChatViewAdapter.RENDER_TYPE_NO_ATTACHMENT);
        }
    }

    private void initAttachment(final ChatCacheItem cacheItem,final AttachmentHolder attHolder){
        if(cacheItem.getMessage().attachmentListUri != null) {
            if (mContext instanceof Activity) {
                LoaderManager lm = ((Activity) mContext).getLoaderManager();
                // The loader id is the URI's hash, the same value renderAttachments writes into
                // the bar list's tag. initLoader reuses an existing loader with that id instead of
                // creating a new one.
                lm.initLoader(cacheItem.getMessage().attachmentListUri.hashCode(), null,
                        new LoaderCallbacks<Cursor>() {
                            @Override
                            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                                return new AttachmentLoader(mContext,
                                        cacheItem.getMessage().attachmentListUri);
                            }
                            @Override
                            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                                // Results are ignored when they come from a loader with another id
                                // or are not an AttachmentCursor.
                                if (loader.getId() == cacheItem.getMessage().attachmentListUri.hashCode()
                                        && data instanceof AttachmentCursor) {
                                    AttachmentCursor mAttachmentsCursor = (AttachmentCursor) data;

                                    if (mAttachmentsCursor == null || mAttachmentsCursor.isClosed()) {
                                        return;
                                    }

                                    // Starting at -1 makes the first move go to position 0. The
                                    // loop ends when moveToPosition fails past the last row, and
                                    // an empty cursor yields an empty list, which
                                    // renderAttachments treats as no attachments.
                                    int cursorIndex = -1;
                                    List<Attachment> atts = Lists.newArrayList();

                                    while (mAttachmentsCursor.moveToPosition(++cursorIndex)) {
                                        atts.add(mAttachmentsCursor.get());
                                    }

                                    renderAttachments(atts, cacheItem, attHolder, true);
                                }
                            }

                            @Override
                            public void onLoaderReset(Loader<Cursor> loader) {
                            }

                        });
            }else {
                // Without an Activity there is no LoaderManager, so the row keeps only the
                // immediate render.
                LogUtils.w(TAG, "invalid context!");
            }
        } else {
            LogUtils.w(TAG, "find some attachments in header-fetching phase, but there is nothing indeed.");
            postRender(attHolder, ChatViewAdapter.RENDER_TYPE_NO_ATTACHMENT);
        }
    }

    /**
     * Renders one message's attachments into the holder. A null list falls back to the message's
     * own attachments, and loaderResult is passed through to each bar's render.
     */
    private void renderAttachments(List<Attachment> attachments, ChatCacheItem cacheItem,
            AttachmentHolder attHolder, boolean loaderResult) {

        List<Attachment> atts;
        if (attachments != null) {
            atts = attachments;
        } else {
            atts = cacheItem.getMessage().getAttachments();
        }

        // An empty list or a missing URI hides every attachment widget, even if the item type
        // promised attachments.
        if (atts == null || atts.isEmpty() || cacheItem.getMessage().attachmentListUri == null) {
            LogUtils.w(TAG, "you lie to me, there is no attachment at all, hide all widgets");
            postRender(attHolder, ChatViewAdapter.RENDER_TYPE_NO_ATTACHMENT);
            return;
        }

        int maxSize = atts.size();
        List<Attachment> barAttachments = new ArrayList<Attachment>(maxSize);
        for (Attachment attachment : atts) {
            // Inline attachments (those with a content id) and filtered-out ones get no bar, but
            // they stay in the JSON stored below.
            if (attachment.contentId == null && !AttachmentFilter.isFilterOut(attachment)) {
                barAttachments.add(attachment);
            }
        }

        if(cacheItem.getMessage().attachmentListUri != null) {
            // This tag is what the next bind compares against to decide whether to destroy and
            // rebuild the bars.
            attHolder.mAttachmentBarList.setTag(cacheItem.getMessage().attachmentListUri.hashCode());
        }

        // The full list, inline attachments included, is written back to the message as JSON.
        cacheItem.getMessage().attachmentsJson = Attachment.toJSONArray(atts);
        renderBarAttachments(attHolder, cacheItem, barAttachments, loaderResult);
    }

    /**
     * Attachment layouts chosen for postRender: none hides everything, usual shows one list, more
     * also shows the drop-down and its indicator.
     */
    private static final int RENDER_TYPE_NO_ATTACHMENT = 0;
    private static final int RENDER_TYPE_USUAL = 1;
    private static final int RENDER_TYPE_MORE_ATTACHMENTS = 2;

    /**
     * Called with the 1-based bar index: the first bar goes to the visible list and every later
     * one to the hidden list. For example, 3 bars put 1 in the visible list and 2 in the hidden
     * one.
     */
    public boolean shouldAttsBarListCollapse(int atts) {
        return atts > 1;
    }

    private void renderBarAttachments(AttachmentHolder attHolder, ChatCacheItem cacheItem,
            List<Attachment> attachments, boolean loaderResult) {
        // Counts the bars processed, so after the loop it equals the number of bars.
        int i = 0;
        boolean allAttachmentsSaved = true;
        int downloadingAttachments = 0;
        MessageAttachmentBar lastAttachmentBar = null;
        for (Attachment attachment : attachments) {
            ++i;
            Uri id = attachment.getIdentifierUri();
            // A bar is found by its attachment's identifier URI in either list, so rebinding the
            // same message reuses its bars instead of adding duplicates.
            MessageAttachmentBar barAttachmentView = (MessageAttachmentBar) attHolder.mAttachmentBarList.findViewWithTag(id);
            if (barAttachmentView == null) {
                barAttachmentView = (MessageAttachmentBar) attHolder.mAttachmentBarListOriginInvisible
                        .findViewWithTag(id);
            }
            if (barAttachmentView == null) {
                long start = System.nanoTime();
                // Views from the scrap pool are reused before a new bar is inflated.
                if (mScrapViews.isEmpty()) {
                    barAttachmentView = MessageAttachmentBar.inflate(mInflater,
                            attHolder.mAttachmentBarList);
                    LogUtils.d(TAG, "inflat: " + (System.nanoTime() - start) / 1000, new Object[0]);
                } else {
                    barAttachmentView = (MessageAttachmentBar) mScrapViews.poll();
                    LogUtils.d(TAG, "cached: " + (System.nanoTime() - start) / 1000, new Object[0]);
                }
                barAttachmentView.setTag(id);
                // mContext must be an Activity here, otherwise the cast throws ClassCastException.
                barAttachmentView.initialize(((Activity) mContext).getFragmentManager());
                // Placement is decided only when a bar is first attached; bars that already exist
                // stay in the list they were put in.
                if (shouldAttsBarListCollapse(i)) {
                    attHolder.mAttachmentBarListOriginInvisible.addView(barAttachmentView);
                } else {
                    attHolder.mAttachmentBarList.addView(barAttachmentView);
                }
            }
            lastAttachmentBar = barAttachmentView;

            long start = System.nanoTime();
            // loaderResult is false when called from the drop-down click and true from the bind
            // and loader paths.
            barAttachmentView.render(attachment, cacheItem.getMessage().accountUri, loaderResult);
            LogUtils.d(TAG, "render: " + (System.nanoTime() - start) / 1000, new Object[0]);

            // state 3: saved
            if (attachment.state != UIProvider.AttachmentState.SAVED) {
                // An empty list leaves this true, which keeps the download-all button hidden.
                allAttachmentsSaved = false;
            }

            // state 2: downloading
            if (attachment.state == UIProvider.AttachmentState.DOWNLOADING) {
                downloadingAttachments += 1;
            }
        }

        // Download-all shows only with at least two bars, at least one not saved, and the list
        // expanded. For example, 3 bars with one pending show it when expanded and hide it when
        // collapsed.
        if (allAttachmentsSaved || i <= 1 || !cacheItem.isAttachmentListExpanded()) {
            attHolder.mDownloadAll.setVisibility(View.GONE);
        } else {
            attHolder.mDownloadAll.setVisibility(View.VISIBLE);
        }
        // The label chosen here is what the download-all click handler compares against to choose
        // between cancel and download.
        if (downloadingAttachments >= 1) {
            attHolder.mDownloadAll.setText(R.string.attachment_stop_all);
        } else {
            attHolder.mDownloadAll.setText(R.string.attachment_download_all);
        }

        // i is 0 when every attachment was inline or filtered out. Above one bar, the indicator
        // shows i - 1, the bars beyond the first, so 4 bars read 3.
        if (i == 0) {
            postRender(attHolder, RENDER_TYPE_NO_ATTACHMENT);
        } else if (i <= 1) {
            postRender(attHolder, RENDER_TYPE_USUAL);
        } else if (i > 1) {
            postRender(attHolder, RENDER_TYPE_MORE_ATTACHMENTS);
            String text;
            if (cacheItem.isAttachmentListExpanded()) {
                text = String.format(mContext.getResources().getString(R.string.hide_atts_remaining), i - 1);
            } else {
                text = String.format(mContext.getResources().getString(R.string.more_atts_remaining), i - 1);
            }
            attHolder.mMoreAttIndicator.setText(text);
        }
        if (lastAttachmentBar != null) {
            // The last bar's top divider is hidden even if that bar sits in the hidden list. The
            // holder's bottom divider shows only while the list is expanded.
            lastAttachmentBar.findViewById(R.id.attachment_top_divider).setVisibility(View.GONE);
            if (cacheItem.isAttachmentListExpanded()) {
                attHolder.mBottomDivider.setVisibility(View.VISIBLE);
            } else {
                attHolder.mBottomDivider.setVisibility(View.GONE);
            }
        }
    }

    private void postRender(AttachmentHolder attHolder, int attType) {
        // Only the low four bits of attType select the layout; unmatched values are just logged.
        switch (attType & 0x000F) {
            case RENDER_TYPE_NO_ATTACHMENT:
                attHolder.mAttachmentBarList.setVisibility(View.GONE);
                attHolder.mMoreAttsDropDownLayout.setVisibility(View.GONE);
                attHolder.mMoreAttIndicator.setVisibility(View.GONE);
                break;
            case RENDER_TYPE_USUAL:
                attHolder.mAttachmentBarList.setVisibility(View.VISIBLE);
                attHolder.mMoreAttsDropDownLayout.setVisibility(View.GONE);
                attHolder.mMoreAttIndicator.setVisibility(View.GONE);
                attHolder.mMoreAttIndicator.setVisibility(View.GONE);
                break;
            case RENDER_TYPE_MORE_ATTACHMENTS:
                attHolder.mAttachmentBarList.setVisibility(View.VISIBLE);
                attHolder.mMoreAttsDropDownLayout.setVisibility(View.VISIBLE);
                attHolder.mMoreAttIndicator.setVisibility(View.VISIBLE);
                attHolder.mMoreAttIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtils.w(TAG, "unknown attachment type");
                break;
        }
    }

    /**
     * Moves every bar from both lists into the scrap pool and empties the lists. The views are
     * read before removeAllViews, since getChildAt needs them still attached.
     */
    private void destroyAttachment(int oldId, Message uiMessage,
            LinearLayout barList, LinearLayout invisibleBarList) {
        int childCount = barList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = barList.getChildAt(i);
            mScrapViews.offer(v);
        }
        childCount = invisibleBarList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = invisibleBarList.getChildAt(i);
            mScrapViews.offer(v);
        }
        barList.removeAllViews();
        invisibleBarList.removeAllViews();

        if (uiMessage.attachmentListUri != null) {
            if (mContext instanceof Activity) {
                LoaderManager lm = ((Activity) mContext).getLoaderManager();
                // Destroying the loader under the old hash stops it from delivering results for
                // the previous message.
                lm.destroyLoader(oldId);
            } else {
                LogUtils.w(TAG, "invalid context!");
            }
        }

    }

    /**
     * Runs once per inflated row. It stores each widget lookup in the holder so later binds skip
     * findViewById, and it installs the first click handlers.
     */
    private void initViewHolder(View convertView, final ViewHolder viewHolder, final int position,final ChatCacheItem cacheItem) {

        viewHolder.mListViewItemLayout = (LinearLayout) convertView.findViewById(R.id.layout_for_long_click);
        // 初始化UI
        viewHolder.tvNames = (TextView) convertView.findViewById(R.id.tv_names);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.mMsgItemExpandRecipient = (ImageView) convertView
                .findViewById(R.id.chat_msg_itemexpand_recipient);
        viewHolder.mUnreadDivider = (FrameLayout) convertView.findViewById(R.id.unread_divider);
        viewHolder.ItemRead = (ImageView) convertView.findViewById(R.id.chat_msg_item_read);
        viewHolder.ItemStarred = (ImageView) convertView.findViewById(R.id.chat_msg_item_star);

        // user_info
        viewHolder.llCollapseUserInfo = (RelativeLayout) convertView
                .findViewById(R.id.chat_msg_item_userinfo);
        viewHolder.tvDetailsToNames = (TextView) convertView
                .findViewById(R.id.tv_expanded_to_names);
        viewHolder.tvDetailsCcNames = (TextView)convertView.findViewById(R.id.tv_expanded_cc_names);
        // The position tag is set only at inflate time and is not updated when the row is
        // recycled.
        viewHolder.llCollapseUserInfo.setTag(Integer.valueOf(position));

        viewHolder.infoBackground = (LinearLayout) convertView
                .findViewById(R.id.chat_content_background);
        viewHolder.dowdloadProgressBar = (ProgressBar) convertView
                .findViewById(R.id.downloading_content_progress);
        viewHolder.content = (ChatEmailContentView) convertView.findViewById(R.id.chat_content);

        viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvDownloadImg = (TextView) convertView.findViewById(R.id.download_image);
        viewHolder.mAttachmentHolder = new AttachmentHolder();
        viewHolder.mAttachmentHolder.mMoreAttIndicator = (TextView) convertView
                .findViewById(R.id.att_eml_more_atts);
        viewHolder.mAttachmentHolder.mDownloadAll = (TextView) convertView
                .findViewById(R.id.download_all_attachments);
        viewHolder.mAttachmentHolder.mBottomDivider = convertView
                .findViewById(R.id.attachment_bottom_divider);
        viewHolder.mAttachmentHolder.mAttachmentBarList = (LinearLayout) convertView
                .findViewById(R.id.attachment_bar_list);
        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible = (LinearLayout) convertView
                .findViewById(R.id.attachment_bar_list_origin_invisible);
        viewHolder.mAttachmentHolder.mMoreAttsDropDownLayout = (RelativeLayout) convertView
                .findViewById(R.id.att_eml_more_atts_layout);
        viewHolder.mAttachmentHolder.mMoreAttsDropDownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggling first updates the item's expanded flag. Unlike ImageDownloadListener,
                // this handler does not render the bars again.
                toggleAttachmentBarListVisibility(
                        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible,
                        cacheItem);

                // Flips the indicator: an up tag becomes down with the more-attachments text,
                // while a down or missing tag becomes up with the hide text. Either text shows the
                // hidden list's child count.
                if (viewHolder.mAttachmentHolder.mMoreAttIndicator.getTag() != null
                        && ((Integer) viewHolder.mAttachmentHolder.mMoreAttIndicator
                                .getTag()).intValue() != R.drawable.more_atts_down) {
                    viewHolder.mAttachmentHolder.mMoreAttIndicator
                            .setTag(Integer.valueOf(R.drawable.more_atts_down));
                    String textFormat = mContext.getResources().getString(R.string.more_atts_remaining);
                    viewHolder.mAttachmentHolder.mMoreAttIndicator
                            .setText(String.format(textFormat, viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                                            .getChildCount()));

                } else {
                    viewHolder.mAttachmentHolder.mMoreAttIndicator.setTag(Integer.valueOf(R.drawable.more_atts_up));
                    String textFormat = mContext.getResources().getString(R.string.hide_atts_remaining);
                    viewHolder.mAttachmentHolder.mMoreAttIndicator.setText(String.format(textFormat,
                            viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                                            .getChildCount()));
                }
            }
        });
        if (AttachmentOffOn.isAttDownloadViaOneKeyEnable) {
            viewHolder.mAttachmentHolder.mDownloadAll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    String stopAll = mContext.getResources().getString(R.string.attachment_stop_all);
                    if (viewHolder.mAttachmentHolder.mDownloadAll.getText().toString().equals(stopAll)) {
                        AttachmentUtilities.cancelAttachmentsByMsgId(mContext, cacheItem.getMessage().id);
                    } else {
                        AttachmentUtilities.downloadAttachmentsByMsgId(mContext, cacheItem.getMessage().id);
                    }
                }
            });
        }
    }

    /**
     * The expanded flag follows the resulting visibility. A list that is GONE or INVISIBLE becomes
     * VISIBLE, and a VISIBLE one becomes GONE.
     */
    public void toggleAttachmentBarListVisibility(LinearLayout invisibleAtts, ChatCacheItem cacheItem) {
        if (invisibleAtts.getVisibility() == View.VISIBLE) {
            invisibleAtts.setVisibility(View.GONE);
        } else {
            invisibleAtts.setVisibility(View.VISIBLE);
        }
        if (invisibleAtts.getVisibility() == View.VISIBLE) {
            cacheItem.setAttachmentListExpanded(true);
        } else {
            cacheItem.setAttachmentListExpanded(false);
        }
    }

    /**
     * Once the parent width is known, queues a delayed task that sets and
     * truncates the names; otherwise only updates the expand indicator.
     *
     * @param viewHolder
     */
    private void setNamesAfterFirstTruncated(ViewHolder viewHolder, ChatCacheItem cacheItem, int parentViewWidth) {
        // A width of 0 means the parent has not been laid out. Then only the expand arrow is set,
        // and the names are not filled on this bind.
        if (parentViewWidth > 0) {
            ChatViewController controller = mCallback.getController();
            DelayedTaskManager.DelayedTask nameTask = new NameTextViewTask(
                    viewHolder, cacheItem, mCallback.isScrolling());

            controller.getDelayedTaskManager().addTask(nameTask);
            controller.getDelayedTaskManager().addTask(nameTask);
        }else{
            if(cacheItem.isNeedExpend()){
                viewHolder.mMsgItemExpandRecipient.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mMsgItemExpandRecipient.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deferred name rendering for one row. execute computes the names and optionally loads the
     * icon; update applies the arrow, user info and icon to the holder's views.
     */
    private class NameTextViewTask extends
            DelayedTaskManager.DelayedTask {

        private ViewHolder mViewHolder;
        private ChatCacheItem mCacheItem;
        private long mId;
        private Bitmap iconBitmap;
        private boolean mNeedImage;

        public NameTextViewTask(ViewHolder viewHolder, ChatCacheItem cacheItem, boolean needImage) {
            mViewHolder = viewHolder;
            mCacheItem = cacheItem;
            // viewHolder.mItem is set at the start of fillDataToViewHolder, so it names the same
            // message as cacheItem.
            mId = viewHolder.mItem.getMessage().id;
            mNeedImage = needImage;
        }

        @Override
        public int hash() {
            // The message id is truncated to int, so ids that differ only above the low 32 bits
            // give the same hash.
            return (int)mId;
        }

        @Override
        public boolean isValid() {
            // Becomes false once the holder is rebound to another message, letting a stale task be
            // recognised.
            return mViewHolder.mItem.getMessage().id == mId;
        }

        @Override
        public void execute() {
            // Uses the static nameInfoMaxWidth as it stands when the task runs.
            ChatControllerUtils.setCacheItemNamesInfo(mViewHolder, mChatCache.namesInfo, mCacheItem, mContext, nameInfoMaxWidth);
            if (mNeedImage) {
                // The real icon is loaded only when the row was bound while scrolling, since
                // otherwise fillDataToViewHolder already set it.
                iconBitmap = mCacheItem.getIcon(mContext);
            }
        }

        @Override
        public void update() {
            final ImageView expandImageView = mViewHolder.mMsgItemExpandRecipient;
            if (mCacheItem.isNeedExpend()) {
                expandImageView.setVisibility(View.VISIBLE);
            } else {
                expandImageView.setVisibility(View.GONE);
            }

            // User info is shown collapsed when the item says so or when it has no account; it is
            // expanded with the sender name otherwise.
            if(mCacheItem.isReceiverCollaps()){
                ChatViewUtils.setUserInfoCollaps(mViewHolder, mCacheItem);
            } else {
                Account acc = mCacheItem.getAccount();
                if (acc != null) {
                    ChatViewUtils.setUserInfoExpand(mViewHolder, mCacheItem, mContext,
                            acc.getSenderName());
                } else {
                    ChatViewUtils.setUserInfoCollaps(mViewHolder,mCacheItem);
                }
            }

            if (mNeedImage) {
                mViewHolder.icon.setImageBitmap(iconBitmap);
            }

            // The arrow is set only while visible: light drawables for own messages, dark ones for
            // others, pointing down when the holder is collapsed.
            if (mViewHolder.mMsgItemExpandRecipient.getVisibility() != View.GONE) {
                if (mCacheItem.isFromMe()) {
                    if (mViewHolder.isCollapse()) {
                        mViewHolder.mMsgItemExpandRecipient
                                .setImageResource(R.drawable.arrow_down);
                    }else{
                        mViewHolder.mMsgItemExpandRecipient.setImageResource(R.drawable.arrow_up);
                    }
                } else {
                    if (mViewHolder.isCollapse()) {
                        mViewHolder.mMsgItemExpandRecipient.setImageResource(R.drawable.arrow_down_dark);
                    }else{
                        mViewHolder.mMsgItemExpandRecipient.setImageResource(R.drawable.arrow_up_dark);
                    }
                }
            }
        }

    }

    // long click listener
    class ContentLongClickListener implements View.OnLongClickListener {

        /**
         * The position and holder are captured when the listener is created on each bind.
         */
        private int mPosition;
        private ViewHolder mViewHolder;

        ContentLongClickListener(int position, ViewHolder holder) {

            mPosition = position;
            mViewHolder = holder;
        }

        @Override
        public boolean onLongClick(View view) {
            // The event is reported before the enable check, so it is sent even when long clicks
            // are disabled.
            KingsoftAgent.onEventHappened("WPSMAIL_C00");
            if (!mEnableLongClick) {
                return false;
            }
            // The global visible rect is clipped to what is on screen. The real rect keeps its top
            // but sets bottom to top plus the full height. For example, a 400 px row at top 900,
            // clipped at 1100, gives a visible bottom of 1100 and a real bottom of 1300.
            Rect globalVisibleRt = new Rect();
            mViewHolder.mListViewItemLayout.getGlobalVisibleRect(globalVisibleRt);
            setSelectItemOnGloableVisibleRt(globalVisibleRt);

            Rect real = new Rect();
            real.left = globalVisibleRt.left;
            real.top = globalVisibleRt.top;
            real.right = globalVisibleRt.right;
            real.bottom = globalVisibleRt.top + mViewHolder.mListViewItemLayout.getHeight();

            setSelectItemOnRealRt(real);
            // Both rectangles are stored before the callback runs, so it can read them through the
            // getters.
            mCallback.onViewLongClick(view, mPosition);
            return true;
        }
    }

    /**
     * Handles the more-attachments drop-down click. It toggles the hidden list, renders the bars
     * again and flips the indicator, like the handler in initViewHolder.
     */
    public class ImageDownloadListener implements OnClickListener {

        private ViewHolder mViewHolder;
        private ChatCacheItem mChatCacheItem;
        /**
         * This field shadows the adapter's own mContext inside the listener.
         */
        private Context mContext;

        ImageDownloadListener(ViewHolder viewHolder, ChatCacheItem item, Context context) {
            mViewHolder = viewHolder;
            mChatCacheItem = item;
            mContext = context;
        }

        @Override
        public void onClick(View view) {
            toggleAttachmentBarListVisibility(mViewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible,
                    mChatCacheItem);
            // Rendering after the toggle lets download-all and the dividers reflect the new
            // expanded state. The tag flip below then replaces the indicator text, using the
            // hidden list's child count.
            renderAttachments(mChatCacheItem.getAttachments(), mChatCacheItem, mViewHolder.mAttachmentHolder, false);
            if (mViewHolder.mAttachmentHolder.mMoreAttIndicator.getTag() != null
                    && ((Integer) mViewHolder.mAttachmentHolder.mMoreAttIndicator.getTag())
                            .intValue() != R.drawable.more_atts_down) {
                mViewHolder.mAttachmentHolder.mMoreAttIndicator
                        .setTag(Integer.valueOf(R.drawable.more_atts_down));
                String textFormat = mContext.getResources().getString(R.string.more_atts_remaining);
                mViewHolder.mAttachmentHolder.mMoreAttIndicator.setText(String.format(textFormat,
                        mViewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                                        .getChildCount()));

            } else {
                mViewHolder.mAttachmentHolder.mMoreAttIndicator
                        .setTag(Integer.valueOf(R.drawable.more_atts_up));
                String textFormat = mContext.getResources().getString(R.string.hide_atts_remaining);
                mViewHolder.mAttachmentHolder.mMoreAttIndicator.setText(String.format(textFormat,
                        mViewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                                        .getChildCount()));
            }
        }
    }

    /**
     * Read by ContentLongClickListener on each long click; takes effect without rebinding rows.
     */
    public void enableLongClick(boolean enable) {
        mEnableLongClick = enable;
    }

    @ForAutoTest
    public boolean isChatListFinished() {
        return isChatListFinished;
    }

    /**
     * Passing false re-arms the one-time end of the performance log in getView.
     */
    @ForAutoTest
    public void setChatListFinished(boolean isFinished) {
        isChatListFinished = isFinished;
    }

}
