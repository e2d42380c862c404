/*
 * Wraps a MessageHeaderView, forwarding initialize, bind and prompt calls to it, and adds helpers
 * that need the screen's context. calRecipientText fits a sender name and recipient list onto one
 * line by measuring text against the screen width. getAddress memoizes address parsing in a map
 * shared by its callers. sendEmail finds the account of the hosting screen, either a
 * SecureConversationViewFragment or an EmlViewerActivity, and opens compose to an address with it.
 */
package com.velberia.mail.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Display;

import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.browse.ConversationAccountController;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.EmlViewerActivity;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.ui.SecureConversationViewControllerCallbacks;
import com.velberia.mail.ui.SecureConversationViewFragment;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageHeaderViewController {

    private MessageHeaderView mHeaderView;
    private Context mContext;

    public MessageHeaderViewController( Context context,MessageHeaderView headerView) {
        super();
        this.mContext = context;
        this.mHeaderView = headerView;
    }
    public void showImagePromptOnce(){
        mHeaderView.showImagePromptOnce();
    }
    
    public MessageHeaderView getHeaderView() {
        return mHeaderView;
    }
    public void showImagePromptOnce(boolean isshow) {
        if(isshow){
            mHeaderView.showImagePromptOnce();
        }else {
            mHeaderView.hideShowImagePrompt();
        }
    }

    public void bind(ConversationMessage mMessage, FormattedDateBuilder mDateBuilder){
    	// Unbinding first clears the previous message's state before the new message is bound.
    	mHeaderView.unbind();
        mHeaderView.bind(mMessage, false,mDateBuilder);
    }
    
    public void init(SecureConversationViewControllerCallbacks mSecureConversationViewControllerCallbacks,
            MessageHeaderView.MessageHeaderViewCallbacks mSecureConversationViewFragment) {
            mHeaderView.initialize(mSecureConversationViewControllerCallbacks.getConversationAccountController(),
                    mSecureConversationViewControllerCallbacks.getAddressCache());
            mHeaderView.setContactInfoSource(mSecureConversationViewControllerCallbacks.getContactInfoSource());
            mHeaderView.setCallbacks(mSecureConversationViewFragment);
        
    }
    
    public void bindActivity(SecureConversationViewControllerCallbacks callback) {
        mHeaderView.setActivity(callback.getFragment().getActivity());
    }


    /**
     * Returns "" for empty recipients. Otherwise it returns the sender's short name, a space and
     * the sent-to label with as many recipients as fit in the width left, adding the count string
     * when some are cut.
     */
    public String calRecipientText(CharSequence recipient, int recipienCount, Paint paint, Activity activity, String mFrom, Account account, Map<String, Address> addressCache ) {
      
        String str = "";
        if(recipient == null || recipient.length() <= 0){
            return str;
        }        
        StringBuilder builder = new StringBuilder();
        builder.append(recipient);
        // The extra ';' gives the last recipient an end marker, so each position ends one
        // recipient prefix. For example, "a;b;c" becomes "a;b;c;" with positions [1,3,5] and
        // prefixes "a", "a;b" and "a;b;c".
        builder.append(";");
        String recipientList = builder.toString();
        
        List<Integer> positions = new ArrayList<>();
        int len = recipientList.length();
        int i=0;
        for( i=0; i<len; ++i){
            if(recipientList.charAt(i) == ';'){
                positions.add(i);
            }
        }
        Resources resources = mContext.getResources();
        String sendTo = resources.getString(R.string.conversation_msg_header_sent_to);
        String recipientCountString = mContext.getString(R.string.conversation_msg_header_count, recipienCount );
        len = positions.size();
        
        String name = "";
        String sentToText = "";
        if(len <= 0){
            sentToText = sendTo + recipient;
        }
        else{
            name = transFromName(mFrom, account, addressCache);
            float name_width = 0 ;
            if(!TextUtils.isEmpty(name)){
                name_width = paint.measureText(name);
            }
            
            // The width is the full display width, so the margins and the avatar size below are
            // subtracted to get the text area.
            Display display = activity.getWindowManager().getDefaultDisplay();
            int screen_w = display.getWidth();

            // width left for the recipient text
            double maxWidth = screen_w -resources.getDimension(R.dimen.conversation_header_margin_side)
                    -resources.getDimension(R.dimen.conversation_contact_info_pic_size)
                    -resources.getDimension(R.dimen.conversation_header_sender_right_margin)
                    -name_width
                    -paint.measureText(recipientCountString);
            int lastIndex = 0;
            boolean addCount = false;
            // Grows the prefix while label, prefix and count still fit, recording the last fitting
            // index. With the example above, if "a;b" plus count fits but "a;b;c" does not, the
            // loop stops at index 2 with lastIndex 1.
            for(i=0; i<len; ++i){
                sentToText = sendTo + recipientList.subSequence(0, positions.get(i));
                if( (paint.measureText(sentToText) < maxWidth) || (paint.measureText(sentToText+recipientCountString) < maxWidth) ){
                    if(paint.measureText(sentToText+recipientCountString) < maxWidth){
                        lastIndex = i;
                        continue;
                    }
                    else{
                        // When the prefix fits only without the count, the count is added unless
                        // this is the first recipient, so a lone first recipient that fits is
                        // shown without a count.
                        if(i>0){
                           addCount = true;
                        }
                        break;
                    }
                }
                else{
                    addCount = true;
                    break;
                }
            }

            // lastIndex starts at 0, so even when nothing fits the first recipient is still shown,
            // followed by the count.
            if(addCount){
                sentToText = sendTo + recipientList.subSequence(0, positions.get(lastIndex)) + recipientCountString;
            }
            else{
                sentToText = sendTo + recipientList.subSequence(0, positions.get(lastIndex));
            }
        }
        str = sentToText;
        if(!TextUtils.isEmpty(name)){
            str = name + " "+ sentToText;
        }
        return str;
    }
    
    
    public String transFromName(String from, Account account, Map<String, Address> addressCache){
        
        if(!TextUtils.isEmpty(from))
        {
            // The address comes through the shared cache, so repeated headers for the same sender
            // parse the string once.
            return getAddress(addressCache, from).getSimplifiedName();
        }else{
            return "";
        }
    }
    
    public static Address getAddress(Map<String, Address> addressCache,
            String emailStr) {
        Address addr = null;
        // Lookup and insertion share one lock on the map, so concurrent callers see one parsed
        // Address per string.
        synchronized (addressCache) {
            if (addressCache != null) {
                addr = addressCache.get(emailStr);
            }
            if (addr == null) {
                addr = Address.getEmailAddress(emailStr);
                if (addressCache != null) {
                    addressCache.put(emailStr, addr);
                }
            }
            return addr;
        }
    }
     public void sendEmail(Account account, String email, ConversationAccountController mCallbacks, ConversationMessage mMessage){
        try {
            Activity mActivity = null;
            Account reAccount=null;
            boolean  isSecureConversationViewFragment = false;
            // Any callback that is not a SecureConversationViewFragment is cast to
            // EmlViewerActivity, so the method relies on one of these two hosts; a failed cast
            // ends in the catch below.
            if (mCallbacks instanceof SecureConversationViewFragment) {
                reAccount = ((SecureConversationViewFragment) mCallbacks).getAccount();
                isSecureConversationViewFragment = true;
            } else {
                reAccount = ((EmlViewerActivity) mCallbacks).getAccount();
            }
            if (reAccount != null && reAccount.uri != null) {
                Long accountId = Long.valueOf(reAccount.uri.getLastPathSegment());
                // Only when the account id equals the 0x10000000 constant is the account swapped
                // for the UI account given by the message's account uri; if that lookup throws,
                // the original account is kept.
                if(accountId.compareTo((long)0x10000000)==0){
                	 try {
                         reAccount = LoginPublicUtils.getUIAccount(isSecureConversationViewFragment ? ((SecureConversationViewFragment) mCallbacks).getActivity() : (EmlViewerActivity) mCallbacks, Long.valueOf(mMessage.accountUri.getLastPathSegment()));
                     } catch (Exception eu) {

                     }
                }
            }
            // Falls back to the caller's account when the host supplied none; with neither, no
            // compose is started.
            Account mAccount = reAccount != null ?reAccount: account;
            if (mAccount != null) {
                 if(isSecureConversationViewFragment){
                    mActivity = ((SecureConversationViewFragment) mCallbacks).getActivity();
                }else{
                    mActivity = (EmlViewerActivity) mCallbacks;
                }
                 ComposeOpenUtils.composeToAddress(mActivity, mAccount, email);
            }
        } catch (Exception e) {
            // Any failure while resolving the account or opening compose is logged and swallowed,
            // so the tap simply does nothing.
            LogUtils.e("------initToDetails", e.getMessage());
        }
    }
}
