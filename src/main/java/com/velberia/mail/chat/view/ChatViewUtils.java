/*
 * Collects shared pieces of the chat message list: timing constants, static helpers that fill an
 * item's body, reply hint and recipient header from a ChatCacheItem, and the holder and listener
 * classes the list items use. The header helpers switch between a collapsed state (one summary
 * line, To and Cc rows hidden) and an expanded state (sender line plus To and Cc rows). They store
 * the choice in the cache item and swap the arrow icon. UserInfoClickListener picks the direction
 * from ViewHolder.isCollapse, which reads the row visibility those helpers set.
 */
package com.velberia.mail.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.chat.cache.ChatCacheItem;
import com.velberia.mail.ui.view.QuickReplyBottomBar;
import com.velberia.email.R;

/**
 * 聊天视图组件类。 将一些公共的、其他组件的、实体的、通用的属性和状态；
 */

public class ChatViewUtils {

    /********************************* 属性常量 *****************************************/

    public static final int MIN_SOFT_KEYBOARD_THRESHOLD = 100;
    public static int DELAY_TIME_FOR_SELECTED = 100;
    public static final int DELAY_TIME_FOR_SCROLL_MESSAGE = 150;
    public static final int DELAY_TIME_FOR_SELECTED_LAST_POSITION = 300;
    public static final int DELAY_TIME_FOR_SCROLL = 300;
    public static final int WHAT_LISTVIEW_SMOOTH_SCROLL = 1;

    /**
     * 填充邮件正文，靠左显示邮件摘要
     */
    public static void setEmailContent(ChatCacheItem cacheItem,
            ViewHolder viewHolder, Context context) {
        // The content container is aligned left and given the colored snippet.
        viewHolder.content.setGravity(Gravity.LEFT);
        viewHolder.content.setText(cacheItem.getColorSnippet(context));
    }

    /**
     * 填充邮件正文,已读时显示的是一个ellipsizetext,未读时html在webview中显示
     */
    public static void setEmailContentForWebView(ChatCacheItem cacheItem,
            ViewHolder viewHolder, Context context) {
        // 设置显示的文本
        if (viewHolder.content.isRead()) {
            // The read state relies on content having been built as read, so its child is the
            // EllipsizeText and the snippet is set on it directly.
            EllipsizeText t = (EllipsizeText) viewHolder.content
                    .getEmailContentView();
            t.setText(cacheItem.getColorSnippet(context));
        } else {
            // A missing HTML body becomes an empty string, because the content view's setText
            // calls toString on its argument.
            if (cacheItem.getHtml() == null) {
                viewHolder.content.setText("");
            } else {
                viewHolder.content.setText(cacheItem.getHtml());
            }
        }
    }

    /**
     * 快速回复中抄送、密送的提示样式设置
     */
    public static SpannableStringBuilder getReplyHintStringBuilder(
            ChatCacheItem cacheItem, Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String string = null;
        // Hints are appended in order: the Cc hint, then the Bcc hint in the hint color, then the
        // formatted receiver-count hint. With neither flag set, only the last part appears.
        if (cacheItem.isCcToMe()) {
            string = context.getString(R.string.quick_reply_hint_cc);
            sb.append(string);
        }

        if (cacheItem.isBccToMe()) {
            string = context.getString(R.string.quick_reply_hint_bcc);
            SpannableString spanableString = new SpannableString(string);
            spanableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.quick_reply_hint_color)),
                    0, spanableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(spanableString);
        }

        String quick_reply_hint = context.getString(R.string.quick_reply_hint);
        // The format string receives the receiver count as its only argument.
        string = String.format(quick_reply_hint, cacheItem.getReceiversCount());
        sb.append(string);
        return sb;
    }

    /**
     * 设置View的收缩状态
     */
    public static void setUserInfoCollaps(ViewHolder viewHolder,
            ChatCacheItem cacheItem) {
        viewHolder.tvNames.setText(cacheItem.getCollapseUserInfo());
        // 将TO CC界面隐藏
        if (viewHolder.tvDetailsToNames.getVisibility() == View.VISIBLE) {
            viewHolder.tvDetailsToNames.setVisibility(View.GONE);
        }
        if (viewHolder.tvDetailsCcNames.getVisibility() == View.VISIBLE) {
            viewHolder.tvDetailsCcNames.setVisibility(View.GONE);
        }
        // Messages sent by the user and received messages use different arrow drawables.
        if (cacheItem.isFromMe()) {
            // 更换箭头图标
            viewHolder.mMsgItemExpandRecipient
                    .setImageResource(R.drawable.arrow_down);
        } else {
            // 更换箭头图标
            viewHolder.mMsgItemExpandRecipient
                    .setImageResource(R.drawable.arrow_down_dark);
        }
        // setUserInfoExpand sets this back to false, so the cache item tracks the same state as
        // the rows.
        cacheItem.setReceiverCollaps(true);
    }

    /**
     * 设置View的展开状态
     */
    public static void setUserInfoExpand(ViewHolder viewHolder,
            ChatCacheItem cacheItem, Context context, String accountName) {
        // The expanded header names only the sender; the recipients move to their own rows.
        viewHolder.tvNames.setText(cacheItem.getFromName(context));
        // 显示TO
        Resources r = context.getResources();
        // An empty To list falls back to the account name; if that is also empty, the To row stays
        // hidden.
        String to = cacheItem.getToName(context).trim();
        if (to.length() == 0) {
            // 收件人为空时显示账户名
            to = accountName;
        }
        if (to.length() != 0) {
            viewHolder.tvDetailsToNames.setText(r.getString(R.string.to)
                    + r.getString(R.string.colon) + " " + to);
            viewHolder.tvDetailsToNames.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDetailsToNames.setVisibility(View.GONE);
        }
        // 显示CC
        String cc = cacheItem.getCcName(context).trim();
        // The Cc row appears only when there are Cc names. Expanding with no To names, no account
        // name and no Cc leaves both rows hidden, so isCollapse is still true.
        if (cc.length() != 0) {
            viewHolder.tvDetailsCcNames.setText(r.getString(R.string.cc)
                    + r.getString(R.string.colon) + " " + cc);
            viewHolder.tvDetailsCcNames.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDetailsCcNames.setVisibility(View.GONE);
        }

        if (cacheItem.isFromMe()) {
            // 更换箭头图标
            viewHolder.mMsgItemExpandRecipient
                    .setImageResource(R.drawable.arrow_up);
        } else {
            // 更换箭头图标
            viewHolder.mMsgItemExpandRecipient
                    .setImageResource(R.drawable.arrow_up_dark);
        }

        cacheItem.setReceiverCollaps(false);
    }

    /*********************** listViewItem需要配合使用的独立实体类 *****************************/

    /**
     * Viewholder实体类， Viewholder中持有的实体有：内容组件，附件组件，以及item项本身。
     */
    public static class ViewHolder {
        // 用戶頭像
        public ImageView icon;
        // 用戶信息
        public TextView tvNames;
        // 發送時間
        public TextView tvSendTime;
        // Item内容
        public ChatEmailContentView content;
        // 用户信息背景
        public LinearLayout infoBackground;

        // listViewItem的折叠框
        public RelativeLayout llCollapseUserInfo;
        /**
         * These rows are shown only in the expanded header, and their visibility is what
         * isCollapse checks.
         */
        public TextView tvDetailsToNames;
        public TextView tvDetailsCcNames;
        // 含有邮件附件和操作栏的组件
        public LinearLayout mListViewItemLayout;
        // Item中附件
        public AttachmentHolder mAttachmentHolder;
        // 列表层缓存实体
        public ChatCacheItem mItem;
        // 用於用戶信息的展開和收縮
        public ImageView mMsgItemExpandRecipient;
        // 已读
        public ImageView ItemRead;
        // 星标
        public ImageView ItemStarred;
        // 未读分隔线
        public FrameLayout mUnreadDivider;
        // 下载进度条
        public ProgressBar dowdloadProgressBar;
        // 下载文本
        public TextView tvDownloadImg;

        /**
         * True only when neither the To row nor the Cc row is visible; a hidden To row with a
         * visible Cc row counts as expanded.
         */
        public boolean isCollapse() {
            if (tvDetailsToNames.getVisibility() != View.VISIBLE
                    && this.tvDetailsCcNames.getVisibility() != View.VISIBLE) {
                return true;
            }
            return false;
        }

        /**
         * Takes a View visibility constant such as View.VISIBLE or View.GONE.
         */
        public void setDividerVisible(int dividerVisible) {
            mUnreadDivider.setVisibility(dividerVisible);
        }

    }

    public static class AttachmentHolder {
        // 附件容器
        public LinearLayout mAttachmentBarList;
        public LinearLayout mAttachmentBarListOriginInvisible;
        public RelativeLayout mMoreAttsDropDownLayout;
        // 附件栏附件数目
        public TextView mMoreAttIndicator;
        // 附件栏下载全部按钮
        public TextView mDownloadAll;
        // 附件容器底部分隔线
        public View mBottomDivider;

    }

    /**
     * 处理更多菜单项点击，根据邮件的星标、已读状态更新Item中对应图标的显示。
     */
    public static class MoreMenuItemClick implements
            QuickReplyBottomBar.OnOptionItemClickLisener {

        private ViewHolder mViewHolder;
        private ChatCacheItem mCacheItem;

        public MoreMenuItemClick(ViewHolder vh, ChatCacheItem cacheItem) {
            this.mViewHolder = vh;
            this.mCacheItem = cacheItem;
        }

        /**
         * Icons are set from the message's current starred and read flags rather than toggled, and
         * other positions are ignored.
         */
        @Override
        public void onItemClick(int position) {
            switch (position) {
            // 4: 星标, 5: 已读
            case BottomBarAdapter.STAR:
                // A starred message shows the star icon; otherwise the icon is removed from the
                // layout.
                int starVisibility = mCacheItem.getMessage().starred ? View.VISIBLE
                        : View.GONE;
                this.mViewHolder.ItemStarred.setVisibility(starVisibility);
                break;
            case BottomBarAdapter.UNREAD:
                // The ItemRead icon is shown for unread messages and removed for read ones.
                int readVisibility = mCacheItem.getMessage().read ? View.GONE
                        : View.VISIBLE;
                this.mViewHolder.ItemRead.setVisibility(readVisibility);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Toggles the recipient header of one list item between collapsed and expanded.
     */
    public static class UserInfoClickListener implements View.OnClickListener {

        private ChatCacheItem mChatCacheItem;
        private Context mContext;
        private String accountName;
        private ViewHolder mViewHolder;

        public UserInfoClickListener(ChatCacheItem chatCacheItem,
                Context context, String accountName, ViewHolder viewHolder) {
            this.mChatCacheItem = chatCacheItem;
            this.mContext = context;
            this.accountName = accountName;
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // Items whose cache entry does not need expanding ignore the click entirely.
            if (mChatCacheItem.isNeedExpend()) {
                if (mViewHolder.isCollapse()) {
                    // Whichever state is showing, the opposite helper runs, so repeated clicks
                    // alternate.
                    setUserInfoExpand(mViewHolder, mChatCacheItem, mContext,
                            accountName);
                } else {
                    setUserInfoCollaps(mViewHolder, mChatCacheItem);
                }
            }
        }
    }

    /**
     * 聊天列表名称实体类
     */
    public static class NamesInfo {
        public int mScreenWidth;// 屏幕宽度
        public int mListPadding;// 列表两侧的padding
        public int mItemMargin;// 列表内部两linearLayout间的margin
        public int mUserHeadSpaceTakerWidth;// 用户头像占用的空间
        public int mUserHeadMarginLeft;// 用户头像边框距离
        public int mUserHeadMarginRight;// 用户头像到用户名距离
        public int mMsgItemStarMarginLeft;// 星星左边距
        public int mMsgItemStarMarginRigth;// 星星右边距
        public int mItemExpandRecipientMarginLeft;// 展开控件左边距
        public int mItemExpandRecipientMarginRight;// 展开控件右边距

        public String mTo;
        public String mItemMsgUserEtc;
        public String mItemMsgPeopleUnit;

        /**
         * Reads screen width, list and avatar spacing, icon margins (all in pixels) and label
         * strings from resources once, for use when measuring name rows.
         */
        private void init(Context context) {

            Resources res = context.getResources();
            this.mScreenWidth = res.getDisplayMetrics().widthPixels;// 屏幕宽度
            this.mListPadding = res
                    .getDimensionPixelSize(R.dimen.chat_view_padding_left_right);// 列表两侧的padding
            this.mItemMargin = res
                    .getDimensionPixelSize(R.dimen.chat_view_item_margin);// 列表内部两linearLayout间的margin
            this.mUserHeadSpaceTakerWidth = res
                    .getDimensionPixelSize(R.dimen.chat_user_head_size);// 用户头像占用的空间
            this.mUserHeadMarginLeft = res
                    .getDimensionPixelSize(R.dimen.chat_user_head_margin_to_border);// 用户头像边框距离
            this.mUserHeadMarginRight = res
                    .getDimensionPixelSize(R.dimen.chat_user_head_margin_to_userinfo);// 用户头像到用户名距离
            this.mMsgItemStarMarginLeft = res
                    .getDimensionPixelSize(R.dimen.chat_msg_item_star_margin_left);// 星星左边距
            this.mMsgItemStarMarginRigth = res
                    .getDimensionPixelSize(R.dimen.chat_msg_item_star_margin_right);// 星星右边距
            this.mItemExpandRecipientMarginLeft = res
                    .getDimensionPixelSize(R.dimen.chat_msg_itemexpand_recipient_margin_left);// 展开控件左边距

            this.mItemExpandRecipientMarginRight = res
                    .getDimensionPixelSize(R.dimen.chat_msg_itemexpand_recipient_margin_right);// 展开控件右边距

            this.mTo = res.getString(R.string.to);
            this.mItemMsgUserEtc = res.getString(R.string.chat_item_msg_user_etc);// 列表中人名显示等
            this.mItemMsgPeopleUnit = res
                    .getString(R.string.chat_item_msg_people_unit);
        }

        public NamesInfo(Context context) {
            init(context);
        }
    }
}
