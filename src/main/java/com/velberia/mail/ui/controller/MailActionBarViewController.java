/*
 * Builds the custom action bar view and keeps it in step with the current folder, account and view
 * mode. The constructor inflates a MailActionBarView, installs it on the ActionBar and registers
 * three observers. The folder observer feeds onFolderUpdated, the account observer feeds
 * updateAccount, and the all-accounts observer refreshes the account-name display. Folder changes
 * and mode changes both end in setFolderAndAccount, which compares mMode with mPreUpdateMode to
 * decide whether to restyle the bar, then picks a layout by folder type. The handle* methods
 * forward presses from the view to the ActivityController, and onDestroy unregisters the
 * observers.
 */
package com.velberia.mail.ui.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.common.collect.ImmutableList;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.adapter.ConversationListActionBarSpinerAdapter;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.preferences.AccountPreferences;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.AllAccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.ActionBarFolderPickActivity;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationListUtils;
import com.velberia.mail.ui.MailActionBarView;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.ui.model.ContentDestruction;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

/**
* 管理ActionBarView
*/
public class MailActionBarViewController implements ViewMode.ModeChangeListener{
    
    private Context mContext;
    
    private Account mAccount;
    private Folder mFolder;

    private ActionBar mActionBar;
    public ActivityController mActivityController;
    private FolderObserver mFolderObserver;
    private AccountObserver mAccountObserver;
    private AllAccountObserver mAllAccountsObserver;

    private ControllableActivity mActivity;
    private ConversationListActionBarSpinerAdapter mFolderSpinerAdapter;
    
    private MailActionBarView mActionBarView;
    private Conversation mCurrentConversation;
    
    /**
     * Current mode, set only by onViewModeChanged; mPreUpdateMode is the mode setFolderAndAccount
     * last applied, and a difference between the two makes it rebuild the bar's layout.
     */
    private int mMode = ViewMode.UNKNOWN;
    private int mPreUpdateMode = ViewMode.UNKNOWN;

    /**
     * Holds the negation of the last chat or merge-list transition result from
     * onChatSwitchChanged, so true means the switch did not happen.
     */
    private boolean isSwitchFailed;
    
    public static enum EActionBarOperationType{
    	None, //不进行任何操作
    	UnreadCount ,//更新未读数
    	AllRead ,//全部已读
    	EmptyTrash ,//清空垃圾箱
    	ReSendAll ,//重发所有
    }
    /**
     * 构造函数
     * 初始化actionbar
     * @param activity
     * @param callback
     */
    public MailActionBarViewController(ControllableActivity activity, ActivityController callback){
        mActivity = activity;
        mActivityController = callback;
        mActionBar = mActivity.getActionBar();
        mContext = mActivity.getActivityContext();
        
        // The adapter and the view must exist before initFolderAndAccountObserver runs, because
        // updateAccount is called there at once and uses both.
        mFolderSpinerAdapter = new ConversationListActionBarSpinerAdapter(mContext);
        mActionBarView = (MailActionBarView) LayoutInflater.from(
        		mActionBar.getThemedContext()).inflate(R.layout.actionbar_view, null);
        mActionBarView.init(this,mActivity.getActionBar());
        mActionBarView.refreshFolderSpinner();
        initFolderAndAccountObserver();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(
                        R.dimen.custom_actionbar_height));
        mActionBar.setCustomView(mActionBarView, layoutParams);
        mActionBarView.saveActionBarOriginalInfo(mActionBarView,layoutParams,29);
    }
    
    public ConversationListActionBarSpinerAdapter getActionBarSpinerAdapter(){
    	return mFolderSpinerAdapter;
    }
    
    public MailActionBarView getActionBarView(){
        return mActionBarView;
    }
    
    private void initFolderAndAccountObserver(){
        mFolderObserver = new FolderObserver(){
            @Override
            public void onChanged(Folder newFolder) {
                onFolderUpdated(newFolder);
            }
        };
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                updateAccount(newAccount);
            }
        };
        mAllAccountsObserver = new AllAccountObserver(){
            @Override
            public void onChanged(Account[] accounts) {
                // A null account array counts as zero accounts and a missing current account as an
                // empty name, so the view is always given a count and a non-null string.
                int length = 0;
                if(accounts != null){
                    length = accounts.length;
                }
                String accountName = "";
                if(mAccount!= null){
                    accountName = mAccount.name;
                }
                mActionBarView.showAccountNameWhenAccountChanged(length, accountName);
            }
        };
        mFolderObserver.initialize(mActivityController);
        mAllAccountsObserver.initialize(mActivity.getAccountController());
        // initialize returns the account already current, which is applied immediately instead of
        // waiting for the first change callback.
        updateAccount(mAccountObserver.initialize(mActivity.getAccountController()));
    }
    
    /**
     * 当Folder更新时调用，需要根据folder类型更新Actionbar
     * @param folder
     */
    public void onFolderUpdated(Folder folder){
        // Null folders are ignored, leaving the previous folder and bar untouched.
        if(folder!=null){
            boolean bFolderChanged = false;
            // The first folder ever received always counts as a change; after that, change is
            // decided by equals.
            if(mFolder == null || !mFolder.equals(folder)){
                bFolderChanged = true;
            }
            mFolder = folder;
            mFolderSpinerAdapter.onFolderChanged(folder);
            // Only the folder's list trades its title for the spinner; a chat keeps its subject
            if(mMode == ViewMode.CONVERSATION_LIST){
                mActionBarView.refreshFolderSpinner();
            }
            // Passing false as the second argument marks this as a folder update, so the list-mode
            // early return in setFolderAndAccount cannot apply.
            setFolderAndAccount(bFolderChanged,false);
        }
    }
    
    public void refreshFolderSpinnerAdapter(){
        if(mFolderSpinerAdapter != null){
            mFolderSpinerAdapter.refresh();
        }
    }
    /**
     * Change is detected by comparing account uris, so the first account always counts as changed
     * and a re-sent account with the same uri does not.
     */
    private void updateAccount(Account account){
        boolean accountChanged = true;
        if(mAccount != null && mAccount.uri.equals(account.uri)){
            accountChanged = false;
        }
        mAccount = account;
        
        
        Account[] accounts = mActivityController.getAllAccounts();
        int length = 0;
        if(accounts != null){
            length = accounts.length;
        }
        String name = "";
        if(mAccount!= null ){
            name = mAccount.name;
        }
        mActionBarView.showAccountNameWhenAccountChanged(length, name);
        
        // The spinner adapter is told about the account only when it really changed, while the
        // account name is refreshed on every call.
        if(mAccount!=null && accountChanged){
            mFolderSpinerAdapter.onAccountChanged(mAccount);
        }
    }
    
    /**
     * Nothing happens until a folder has arrived, so a mode change before the first folder update
     * leaves the bar as it was and mPreUpdateMode unchanged.
     */
    private void setFolderAndAccount(boolean bFolderChange, boolean isFromViewModeChnage){
        if(mActionBar == null || mActivity == null || mFolder == null){
            return;
        }
        
        // Waiting-for-sync modes get their own layout and skip all folder-based styling below.
        if(ViewMode.isWaitingForSync(mMode)){
            mActionBarView.showForWaitSyncingMode();
        }
        else if(mMode != mPreUpdateMode || mMode == ViewMode.CONVERSATION_LIST|| bFolderChange)
        {
            if(mMode != mPreUpdateMode){
                // Arriving at the conversation list from another list mode through a mode change
                // returns here without recording the mode, so mPreUpdateMode keeps the old list
                // mode and the next folder update does the restyling.
                if(isFromViewModeChnage && ViewMode.isListMode(mPreUpdateMode)
                        && mMode == ViewMode.CONVERSATION_LIST){
                    return;
                }
                // Every mode except waiting-for-account and the conversation list passes true
                // here; goIntoConversationListMode then gets true only for the conversation list.
                mActionBarView.restoreActionBarView(mMode != ViewMode.WAITING_FOR_ACCOUNT_INITIALIZATION
                        && mMode != ViewMode.CONVERSATION_LIST);
                mActionBarView.goIntoConversationListMode(mMode == ViewMode.CONVERSATION_LIST);
            }    		
            
            // Recorded before the mode-specific setup, so a repeated call with the same mode and
            // no folder change skips this block unless in the conversation list.
            mPreUpdateMode = mMode;
            if(ViewMode.CHAT == mMode || ViewMode.SUBJECT_LIST == mMode)
            {
                if(mActivityController.getMergedMessage()!=null)
                {
                    // The chat and subject-list modes take their title from the merged message's
                    // raw subject; with no merged message the title is left as it was.
                    mActionBarView.initChatViewActionBar(mActivityController.getMergedMessage().mRawSubject,ViewMode.CHAT == mMode? true:false);
                }
            }
            else if(ViewMode.CONVERSATION == mMode || ViewMode.SEARCH_RESULTS_CONVERSATION == mMode)
            {
                String subject = "";
                if (mCurrentConversation!=null){
                    subject = mCurrentConversation.subject;
                }
                mActionBarView.initConversationActionBar(subject);
            }
            
            
            boolean showFolderName = false;
            
            // Tablets always take the folder branch; phones do only in list modes, so a phone in
            // conversation mode keeps the subject title set above.
            if (Utils.useTabletUI(mContext.getResources())) {
                showFolderName = true;
            } else {
                if (ViewMode.isListMode(mMode)) {
                    showFolderName = true;
                }
            }        
            
            if (showFolderName)
            {
            	// Each folder type gets its own layout. For example, a trash folder with
            	// totalCount 0 calls hideForEmptyFolder, while one with 3 messages shows the trash
            	// layout; the unread folder is hidden by unreadCount instead.
            	if(mMode == ViewMode.CONVERSATION_LIST)
				{
                    mActionBarView.setTitle(mFolder.name);
                    if (mFolder.isInbox() || mFolder.isDefaultFolder()
                            || mFolder.isCombineInbox()) {
                        mActionBarView.showForNormalConversationListMode(mFolder.unreadCount);
                    } 
                    else if(mFolder.isStarredFolder()) {
                        mActionBarView.showForStarConversationListMode();
                    }
                    else if (mFolder.isUnreadFolder()) {
                        if (mFolder.unreadCount == 0) {
                            mActionBarView.hideForEmptyFolder();
                        } else {
                            mActionBarView.showForUnreadConversationListMode();
                        }
                    } else if (mFolder.isDraft()) {
                        mActionBarView.showForDraftConversationListMode();
                    } else if (mFolder.isOutbox()) {
                        if (mFolder.totalCount == 0) {
                            mActionBarView.hideForEmptyFolder();
                        } else {
                            mActionBarView.showForOutboxConversationListMode();
                        }
                    } else if (mFolder.isSent()) {
                        mActionBarView.showForSentConversationListMode();
                    } else if (mFolder.isTrash()) {
                        if (mFolder.totalCount == 0) {
                            mActionBarView.hideForEmptyFolder();
                        } else {
                            mActionBarView.showForTrashConversationListMode();
                        }
                    } else{
                        mActionBarView.showForNormalConversationListMode(mFolder.unreadCount);
                    }
                }
				else if (mMode == ViewMode.FILTER_UNREAD_LIST) 
				{
                    // The title is the folder name followed by the localized unread label in
                    // square brackets.
                    String folderActionBarString = mFolder.name +
                            "[" + mContext.getResources().getString(R.string.mailbox_name_display_unread) + "]";
                    mActionBarView.showForFilterUnreadMode(folderActionBarString);
                } 
				else if (mMode == ViewMode.FILTER_ADDRESS_LIST)
	            {
	                // Sent folders filter by recipient, so they use the to-someone text; every
	                // other folder uses from-someone.
	                if (mFolder.isSent()) {
	                    mActionBarView.showForFilterAddressMode(mContext.getString(R.string.message_to_someone));
	                } else {
	                    mActionBarView.showForFilterAddressMode(mContext.getString(R.string.message_from_someone));
	                }
	            } 
                else if (mMode == ViewMode.AD_LIST) {
                    mActionBarView.showForADListMode(mContext.getResources().getString(R.string.mailbox_name_display_ad));
                }
            }
        }
    }
    
    @Override
    public void onViewModeChanged(int newMode) {
        // Mode changes pass true for isFromViewModeChnage, which enables the list-to-list early
        // return, and false for the folder flag.
        mMode = newMode;
        setFolderAndAccount(false,true);
    }
    
    /**
     * Expects a folder to be set. In the unread folder the switch is refused with a toast and the
     * stored preference is left unchanged.
     */
    public void onChatSwitchChanged(boolean checkState){
        if( mFolder.isUnreadFolder() ){
            Toast.makeText(mContext, R.string.tip_cannot_switchview_in_unread_folder, Toast.LENGTH_SHORT).show();
        }
        else if(mActivityController instanceof AbstractActivityController)
        {
            AbstractActivityController abstractActivityController = (AbstractActivityController)mActivityController;
            // The preference is written before the transition is attempted, and a false result
            // from the transition is stored as a switch failure.
            if(checkState){
              MailPrefs.get(mContext).setIsShowChatViewEnabled(true);
              setSwitchFailed(!abstractActivityController.transitionBackToChatListMode());
            }
            else{
              MailPrefs.get(mContext).setIsShowChatViewEnabled(false);
              setSwitchFailed(!abstractActivityController.transitionBackToMergeListMode());
              KingsoftAgent.onEventHappened("WPSMAIL_C68");
            }
        }
    }
    
    public void setCurrentConversation(Conversation conversation){
        mCurrentConversation = conversation;
        if( mCurrentConversation != null ) {
            setSubjectTitleForConversation(conversation.subject);
        }
    }
    
    public void setSubjectTitleForConversation(String subject){
        // Only plain conversation mode updates the title here; search-result conversations get
        // theirs from setFolderAndAccount.
        if(mMode == ViewMode.CONVERSATION ){
            mActionBarView.initConversationActionBar(subject);
        }
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
        // After a configuration change the subject dialog is shown again with true as its last
        // argument, while a tap on the title passes false.
        if (ViewMode.CONVERSATION == mMode || ViewMode.SEARCH_RESULTS_CONVERSATION == mMode) {
            Utils.showConversationSubjectDialog((Activity)mActivity, mCurrentConversation.subject, true);
        } else if (ViewMode.CHAT == mMode || ViewMode.SUBJECT_LIST == mMode) {
            if (mActivityController.getMergedMessage() != null) {
                Utils.showConversationSubjectDialog((Activity)mActivity, mActivityController.getMergedMessage().mRawSubject, true);
            }
        }
    }
    
    public void handleUpButtonPress(){
        mActivityController.onUpPressed();
    }
    
    public void handleDeleteConversationButton(){
        // Does nothing when no conversation is current; otherwise it deletes just that one
        // conversation.
        if (mCurrentConversation!=null){
            mActivityController.deleteConversations(ContentDestruction.DESTRUCTION_DELETE_ID,
                    ImmutableList.of(mCurrentConversation), false);
        }
    }
    
    public void handleFolderPickSelected(Object tag){
        // A Folder tag switches folder directly; a null or any other tag opens the folder picker
        // instead.
        if(tag!=null && tag instanceof Folder){
            mActivity.getFolderController().changeFolder((Folder)tag, true);
        }
        else{
            showFolderPickFragment();
        }
    }
    
    public void handleSubjectTitleClicked(String subject){
        if(!TextUtils.isEmpty(subject)){
            Utils.showConversationSubjectDialog((Activity)mActivity, subject, false);
        }
    }
    
    public void showFolderPickFragment(){
        Intent intent = ActionBarFolderPickActivity.creatActionBarFolderPickActivityIntent(mContext, mAccount);
        // The picker's result comes back to the activity under FOLDER_PICK_REQUEST_CODE, not to
        // this controller.
        mActivity.startActivityForResult(intent, ConversationListUtils.FOLDER_PICK_REQUEST_CODE);
    }

    public void handleEmptyTrashClicked() {
        mActivityController.showEmptyDialog();
    }

    public void handleResendAllOutboxMessagesClicked() {
        mActivityController.resendAllOutboxMessages();
    }
    
    public void handleAllreadMessagesClicked(){
        AccountPreferences indicator = AccountPreferences.get(mContext, mAccount.getEmailAddress());
        // The confirmation dialog appears only when the host is a MailActivity and the account's
        // hint preference is still on (default true); otherwise everything is marked read and the
        // screen backs out at once.
        if(mActivity instanceof MailActivity && indicator.getMarkReadHintIsShow(mAccount.getEmailAddress(), true))
        {
            UndoDialogFragment undoDialogFragment = UndoDialogFragment.newInstance();
            undoDialogFragment.show(mActivity.getFragmentManager(), "UndoDialogFragmet");
        }
        else{
            mActivityController.MarkAllCurrentListConversationToRead();
            mActivityController.onBackPressed();
        }
    }
    
    /**
     * Confirmation dialog for marking all as read. Its positive button does the same two calls as
     * the no-dialog path, and if the checkbox is ticked it turns the hint off for the current
     * account, so later calls skip the dialog.
     */
    public static class UndoDialogFragment extends DialogFragment {
    	/**
    	 * 创建一个新实例
    	 */
    	public static UndoDialogFragment newInstance() {
            return new UndoDialogFragment();
        }
    	
       @Override
       public Dialog onCreateDialog(Bundle savedInstanceState) {
           AnswerDialog answerDialog = new AnswerDialog(
                   getActivity());
           View customView = getActivity().getLayoutInflater().inflate(
                   R.layout.settings_dialog_layout_mark_all_unread_to_read,
                   null);
           answerDialog.setCustomViewWithCheckBox(customView);
           final CheckBox notShowBox = (CheckBox) answerDialog
                   .findViewById(R.id.mark_all_read_hint_not_show);
           answerDialog.setTitleText(R.string.prompt_title);
           answerDialog
                   .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           UndoDialogFragment.this.dismiss();
                       }
                   });
           answerDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   ((MailActivity) getActivity()).getActivityController()
                           .MarkAllCurrentListConversationToRead();
                   ((MailActivity) getActivity()).getActivityController()
                           .onBackPressed();
                   if (notShowBox.isChecked()) {
                       Account account = ((MailActivity) getActivity())
                               .getActivityController().getCurrentAccount();
                       AccountPreferences indicator = AccountPreferences.get(
                               getActivity(), account.getEmailAddress());
                       indicator.setMarkReadHintIsShow(
                               account.getEmailAddress(), false);
                   }
                   UndoDialogFragment.this.dismiss();
               }
           });
           return answerDialog;
       }
       
       @Override
       public void onActivityCreated(Bundle savedInstanceState) {
           super.onActivityCreated(savedInstanceState);
           // The default of true means a fresh creation is never dismissed; only a state saved by
           // onSaveInstanceState carries false, so a dialog recreated after, for example, rotation
           // is closed at once.
           if (savedInstanceState != null && (!(savedInstanceState.getBoolean("isShow", true)))) {
               dismiss();
           }
       }
       
       @Override
       public void onSaveInstanceState(Bundle state) {
           state.putBoolean("isShow", false);
           super.onSaveInstanceState(state);
       }
    }

    public void handleShowOnlyUnreadMessagesClicked(){
        mActivityController.showOnlyUnreadMessage();
    }
    
    public void onDestroy(){
        // Each observer is unregistered and nulled, so a second onDestroy call does nothing.
        if(mFolderObserver!=null){
            mFolderObserver.unregisterAndDestroy();
            mFolderObserver = null;
        }
        if(mAllAccountsObserver!=null){
            mAllAccountsObserver.unregisterAndDestroy();
            mAllAccountsObserver = null;
        }
        if(mAccountObserver!=null){
            mAccountObserver.unregisterAndDestroy();
            mAccountObserver = null;
        }
    }
    
    //获取遮罩层
    public FrameLayout getConverLayout() {
        return (FrameLayout)mActivity.findViewById(R.id.cover_layout);
    }
    
    //是否在actionbar中显示文件夹下拉项
    public boolean isShowSpinerActionbar(){
    	// Whether the folder spinner shows comes from a boolean resource, so it can differ by
    	// device configuration.
    	return mContext.getResources().getBoolean(R.bool.show_actionbar_folder_spiner);
    }
    /**
     * 设置开关状态是否改变失败  
     * @param isFailed
     */
    public void setSwitchFailed(boolean isFailed) {
        this.isSwitchFailed = isFailed;
    }
    /*
     * 得到开关状态是否改变失败
     */
    public boolean isSwitchFailed() {
        return isSwitchFailed;
    }

    public void releaseHandler(){
        if(mFolderSpinerAdapter!=null){
            mFolderSpinerAdapter.releaseHandler();
        }
    }

}
