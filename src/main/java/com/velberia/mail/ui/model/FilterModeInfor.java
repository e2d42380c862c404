package com.velberia.mail.ui.model;

import android.text.TextUtils;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ViewMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter state for the conversation list. The mode setters switch one filter on without clearing
 * the others, so call clear() first to start from a plain list.
 */
public class FilterModeInfor {
    public int mCurrentViewMode;// 当前使用的过滤界面模式
    public String mFilterRawSubject;// 要过滤的 rawSubject，为 null 时不过滤
    public boolean mFilterSender = false;
    public String mFilterSenderAddress;// 存储要过滤的sender的关键字
    public String mFilterSenderName; // store from name
    public boolean mFiltAD = false;// 是否对广告界面进行过滤 false,不过滤，true，过滤
    public String mSearchFilter;// 搜索框中，要过滤的 关键字
    public boolean mFiltUnread = false;// 是否只显示未读邮件
    public EmailContent.Message mMergeMessage;// 用于进入到非手动搜索界面时，保存作为过滤条件的邮件
    public boolean mChatFlag = false;//用于标志在聊天界面进入搜索对话界面

    /**
     * Sets only the message and the AD flag. Other flags keep their earlier values.
     */
    public void setModeInfor4ADList(EmailContent.Message m) {
        mMergeMessage = m;
        mFiltAD = true;
        mCurrentViewMode = ViewMode.AD_LIST;
    }

    public void setModeInfor4FilterFromList(EmailContent.Message m) {
        mMergeMessage = m;
        mFilterSender = true;
        mCurrentViewMode = ViewMode.FILTER_ADDRESS_LIST;
    }

    public void setModeInfor4FilterUnreadList() {
        mFiltUnread = true;
        mCurrentViewMode = ViewMode.FILTER_UNREAD_LIST;
    }

    /**
     * m must be non-null. Its rawSubject switches the subject filter on.
     */
    public void setModeInfor4FilterMessageList(EmailContent.Message m) {
        mMergeMessage = m;
        mFilterRawSubject = m.mRawSubject;
        mChatFlag = false;
        mCurrentViewMode = ViewMode.SUBJECT_LIST;
    }
    
    
    /**
     * Same as setModeInfor4FilterMessageList except for mChatFlag and the view mode.
     */
    public void setModeInfor4ChatList(EmailContent.Message m) {
        mMergeMessage = m;
        mFilterRawSubject = m.mRawSubject;
        mChatFlag = true;
        mCurrentViewMode = ViewMode.CHAT;
    }

    public void setModeInfor4Conversation() {
        mCurrentViewMode = ViewMode.CONVERSATION;
    }

    /**
     * mFilterSenderName and mChatFlag are not copied, and mMergeMessage is shared by reference.
     */
    public void copyToOther(FilterModeInfor other) {
        other.mCurrentViewMode = mCurrentViewMode;
        other.mFilterRawSubject = mFilterRawSubject;
        other.mFilterSender = mFilterSender;
        other.mFiltAD = mFiltAD;
        other.mSearchFilter = mSearchFilter;
        other.mFiltUnread = mFiltUnread;
        other.mMergeMessage = mMergeMessage;
        other.mFilterSenderAddress = mFilterSenderAddress;
    }

    /**
     * Resets to mode 1. mFilterSenderName and mChatFlag keep their values.
     */
    public void clear() {
        mCurrentViewMode = ViewMode.CONVERSATION_LIST;
        mFilterRawSubject = null;
        mFilterSender = false;
        mFilterSenderAddress = null;
        mFiltAD = false;
        mSearchFilter = null;
        mFiltUnread = false;
        mMergeMessage = null;
    }

    /**
     * 根据当前的过滤模式生成会话列表的过滤条件，通过json返回
     * 
     * @param folder 当前文件夹，已发送文件夹按收件人过滤
     * @return 过滤条件
     */
    public JSONObject getConversationListCondition(Folder folder) {
        JSONObject info = new JSONObject();
        if (mMergeMessage != null) {
            // mFilterRawSubject only switches this filter on. The value sent is the merge
            // message's own rawSubject.
            if (mFilterRawSubject != null) {
                try {
                    info.put("rawSubject",
                            mMergeMessage.mRawSubject);
                    info.put("accountKey", mMergeMessage.mAccountKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Subject and sender conditions need mMergeMessage. Without it, only the unread, AD
            // and search conditions can appear.
            if (mFilterSender) {
                try {
                    // In AD mode the stored sender address is used as is. Otherwise the address is
                    // parsed and lower-cased, and mFilterSenderAddress and mFilterSenderName are
                    // overwritten as a side effect.
                    if (!mFiltAD) {
                        // Folders of type 16 filter by recipient, using the first non-null of To,
                        // Cc and Bcc and only its first address. If all three are null, no toList
                        // is added, but accountKey still is.
                        if (folder != null && folder.isType(UIProvider.FolderType.SENT)) {
                            if (mMergeMessage.mTo != null) {
                                mFilterSenderAddress = Rfc822Tokenizer.tokenize(
                                        mMergeMessage.mTo.toLowerCase())[0].getAddress();
                                info.put("toList",
                                        mFilterSenderAddress);
                                if (!TextUtils.isEmpty(mMergeMessage.mTo)) {
                                	// The name is read from the original-case field, so the
                                	// display name keeps its case.
                                	mFilterSenderName = Address.decodeAddressName(Rfc822Tokenizer.tokenize(mMergeMessage.mTo)[0].getName());
                                }
                            } else if (mMergeMessage.mCc != null) {
                                mFilterSenderAddress = Rfc822Tokenizer.tokenize(
                                        mMergeMessage.mCc.toLowerCase())[0].getAddress();
                                info.put("toList",
                                        mFilterSenderAddress);
                                if (!TextUtils.isEmpty(mMergeMessage.mCc)) {
                                	mFilterSenderName = Address.decodeAddressName(Rfc822Tokenizer.tokenize(mMergeMessage.mCc)[0].getName());
                                }
                            } else if (mMergeMessage.mBcc != null) {
                                mFilterSenderAddress = Rfc822Tokenizer.tokenize(
                                        mMergeMessage.mBcc.toLowerCase())[0].getAddress();
                                info.put("toList",
                                        mFilterSenderAddress);
                                if (!TextUtils.isEmpty(mMergeMessage.mBcc)) {
                                	mFilterSenderName = Address.decodeAddressName(Rfc822Tokenizer.tokenize(mMergeMessage.mBcc)[0].getName());
                                }
                            }                        
                        } else {
                            mFilterSenderAddress = Rfc822Tokenizer.tokenize(
                                    mMergeMessage.mFrom.toLowerCase())[0].getAddress();
                            info.put("fromList",
                                    mFilterSenderAddress);
                            if (!TextUtils.isEmpty(mMergeMessage.mFrom)) {
                            	mFilterSenderName = Address.decodeAddressName(Rfc822Tokenizer.tokenize(mMergeMessage.mFrom)[0].getName());
                            }
                        }
                    } else {
                        mFilterSenderAddress = mMergeMessage.mFromAddress;
                        info.put("fromAddress", mFilterSenderAddress);
                    }
                    info.put("accountKey", mMergeMessage.mAccountKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mFiltUnread) {
            try {
                info.put("flagRead",
                        "unread");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mFiltAD) {
            try {
                info.put("messageType",
                        Message.MESSAGE_TYPE_AD_PARAMS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Whitespace-only text passes this check and is sent as an empty string after trim().
        if (!TextUtils.isEmpty(mSearchFilter)) {
            try {
                info.put("searchFilter", mSearchFilter.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}
