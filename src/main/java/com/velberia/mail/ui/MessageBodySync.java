/*
 * Queues message-body downloads per mailbox and runs them on two background threads: a
 * background-priority sync worker fed by add2BodySyncRequests and a default-priority open worker
 * fed by add2BodyOpenRequests. Each queue maps a mailbox id string to a MessageBodyRequest that
 * holds an ordered set of server ids. mBodySyncLock guards mSyncMap, mSyncRemoteCache and
 * mBodyDownloadThread, and mBodyOpenLock guards mOpenBodyMap and mBodyOpenThread. A worker takes a
 * request, obtains a remote folder or Exchange handler for its mailbox, and dispatches to an IMAP,
 * POP3 or Exchange download by protocol code. Sync requests are drained in database-filtered
 * batches, while open requests replace any pending one and report through MessageBodySyncCallback.
 */
package com.velberia.mail.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.email.mail.store.Pop3Store;
import com.velberia.email.mail.store.Pop3Store.Pop3Folder;
import com.velberia.email.mail.store.Pop3Store.Pop3Message;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.ImapService;
import com.velberia.email.service.Pop3Service;
import com.velberia.emailcommon.TempDirectory;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.service.EasMailboxSyncHandler;
import com.velberia.exchange.service.EasSyncHandler;
import com.velberia.mail.preferences.AccountPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageBodySync {
	private static final String TAG ="MessageBodySync";
	/**
	 * Created lazily by getInstance from the first context passed in; contexts passed on later
	 * calls are ignored.
	 */
	private static MessageBodySync mInstance = null;
	
	/**
	 * Batch size for getNeedLoadSetFromRequest: pending ids are checked against the local database
	 * this many at a time, so one sync pass downloads at most this many bodies.
	 */
	public static final int STEP_COUNT = 20;
	public static final int MESSAGE_TIME_OUT = 15 * 1000;

    public static final String PREFIX_SETTING_LOAD = "MessageLoad_";
    /**
     * SETTING_LOAD_COMPLETE is the default load type read in getFromDb, and it is also the mode
     * handed to ImapService when loading bodies.
     */
    public static final int SETTING_LOAD_HEAD_ONLY = 1;
    public static final int SETTING_LOAD_HEAD_ABSTRACT = 2;
    public static final int SETTING_LOAD_TEXT = 3;
    public static final int SETTING_LOAD_COMPLETE = 4;
    public static final int SIZE_LOAD_HEAD_ABSTRACT = 5000;
    public static final int SIZE_LOAD_COMPLETE = 1000000;
    /**
     * Protocol codes set by MessageBodyRequest from the account's protocol string and switched on
     * in downloadMessageBody; a request whose protocol matches none keeps the default 0.
     */
    public static final int PROTO_IMAP = 1;
    public static final int PROTO_POP = 2;
    public static final int PROTO_EXCHANGE = 3;
	
	private Context mContext;
	/**
	 * Pending background requests keyed by mailbox id string. An entry stays until
	 * getNeedLoadSetFromRequest has consumed all of its ids.
	 */
	private final HashMap<String, MessageBodyRequest> mSyncMap = new HashMap<String, MessageBodyRequest>();	
	/**
	 * Holds at most one pending request, because both add2BodyOpenRequests overloads clear it
	 * before inserting.
	 */
	private final HashMap<String, MessageBodyRequest> mOpenBodyMap = new HashMap<String, MessageBodyRequest>();	
	/**
	 * Remote folder or Exchange handler per mailbox key, reused by later sync batches for the same
	 * mailbox so the connection object is not rebuilt each time.
	 */
	private HashMap<String, Object> mSyncRemoteCache = new HashMap<String, Object>();
	/**
	 * Non-null while a sync worker is registered. It is read and written under mBodySyncLock, so
	 * add2BodySyncRequests starts a new worker only when none is registered.
	 */
	private Thread mBodyDownloadThread;
	private Lock mBodySyncLock = new ReentrantLock();
	private Thread mBodyOpenThread;
	private Lock mBodyOpenLock = new ReentrantLock();
	
	/**
	 * Last open request whose remote was obtained. getBodyOpenRequest reuses its remote for a
	 * matching mailbox and closes its folder connection when switching; it is accessed without a
	 * lock.
	 */
	MessageBodyRequest sBodyRequest = null;
	
	/**
	 * The temp directory is set only when the instance is first created.
	 */
	public static MessageBodySync getInstance(Context ctx){
        if (mInstance == null) {
            mInstance = new MessageBodySync(ctx);

            // Set temp directory
            TempDirectory.setTempDirectory(ctx);
        }

		return mInstance;
	}
	
	public MessageBodySync(Context ctx){
        mContext = ctx;
    }
	
	public static class DownloadingDialogFragment extends DialogFragment {
	    public static final String TAG = "DownloadingDialog";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setMessage(context.getString(R.string.mail_header_downloading_message_body));
            dialog.setCancelable(true);
            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        	super.onSaveInstanceState(outState);
        }
	}

	/**
	 *  This is an asynchronous operation.
	 */
	public boolean add2BodySyncRequests(Account account,  Mailbox mailbox, Collection<String> serveridList, MessageBodySyncCallback callback){
		if(serveridList == null || serveridList.size() == 0 || account == null || mailbox == null || Mailbox.TYPE_OUTBOX == mailbox.mType) 
			return false;
		
		LogUtils.d(TAG, "add2BodySyncRequests serveridList size is  %d", serveridList.size());
		
		mBodySyncLock.lock();
		try
		{
			String key = String.valueOf(mailbox.mId);
			// Ids for a mailbox that is already queued merge into the existing request, which
			// keeps its first callback and protocol; duplicate ids collapse in the LinkedHashSet.
			if(mSyncMap.containsKey(key)){
				MessageBodyRequest req = mSyncMap.get(key); 
				req.mServiceIds.addAll(serveridList);
			}else{
				String protocol = account.getProtocol(mContext);
				if(TextUtils.isEmpty(protocol)){
					return false;
				}
				MessageBodyRequest req = new MessageBodyRequest(mContext, protocol, account, mailbox, callback);
				req.mServiceIds.addAll(serveridList);
				mSyncMap.put(key, req);
			}
			
			// Runs under mBodySyncLock, which the worker also holds when it finds no request and
			// clears mBodyDownloadThread. A request added here is therefore either picked up by
			// the running worker or starts a new one.
			notifyStartSyncThread();

		}
		finally
		{
			mBodySyncLock.unlock();
		}
		
		return true;
	}
	
	private void notifyStartSyncThread(){
		if(mBodyDownloadThread == null){
			mBodyDownloadThread = new Thread(new Runnable() {				
				
				public void run() {
					PerformanceLogUtils.pStart("sync_body", "sync_body");
					while(true){
						Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
						// With no network, the worker shows a toast, drops every pending sync
						// request and exits, so callers must re-add those ids later.
						if(!Utilities.isNetworkAvailable(mContext)){
							Utility.showToast(mContext, R.string.mail_header_network_not_available, Toast.LENGTH_LONG);
							mBodySyncLock.lock();
							try
							{
								mSyncMap.clear();
							}
							finally
							{
								mBodySyncLock.unlock();
							}
							break;
						}

		                MessageBodyRequest req;
		                mBodySyncLock.lock();
		                try
		                {
		                	req = getBodySyncRequest();
		                	// Cleared in the same locked section that found no request, so a later
		                	// add starts a new thread.
		                	if(req == null)
		                		mBodyDownloadThread = null;
		                }
		                finally
		                {
		                	mBodySyncLock.unlock();
		                }
		                // Each pass downloads one batch of at most STEP_COUNT ids. The result is
		                // ignored, and the batch request carries a null callback.
		                if(req != null){
			        		LogUtils.d(TAG, "mBodyDownloadThread AccountKey is %d, MailboxKey is %d", req.mAccount.mId, req.mMailbox.mId);
				        	String[] idsArray = new String[req.mServiceIds.size()];
				        	req.mServiceIds.toArray(idsArray);
				        	downloadMessageBody(req.mAccount, req.mMailbox, req.mRemote, req.mProtocal, idsArray);
		                }
		                else{
		                	break;
		                }
					}
					
					// Reached after the network abort, which leaves the field set. The identity
					// check keeps this thread from clearing a newer worker registered after the
					// no-request path had already nulled the field.
					mBodySyncLock.lock();
		            try
		            {
		            	if(mBodyDownloadThread == Thread.currentThread())
		            		mBodyDownloadThread = null;
		            }
		            finally
		            {
		            	mBodySyncLock.unlock();
		            }
					
					PerformanceLogUtils.pEnd("sync_body");
					PerformanceLogUtils.pEnd("sync");
				}
			});
			
			mBodyDownloadThread.setName("BodyDownloadThread");
			mBodyDownloadThread.start();
		}
	}
	
	/**
	 * Takes the first key in mSyncMap's HashMap iteration order and builds a fresh request that
	 * carries one batch plus the shared remote. Returns null when the map is empty, when no remote
	 * can be made, or when the protocol is empty; in the last two cases the queued entry stays in
	 * the map.
	 */
	public MessageBodyRequest getBodySyncRequest(){
		MessageBodyRequest req = null;
		mBodySyncLock.lock();
		try
		{
			String key = getSyncMailboxKey();
			MessageBodyRequest queuedReq = mSyncMap.get(key);
			if(queuedReq == null)
				return req;
			
			// Requests built from keys alone have null account and mailbox until init loads them.
			if(queuedReq.mAccount == null && queuedReq.mMailbox == null){
				queuedReq.init(mContext);
			}
			
			// A cached remote for this mailbox takes precedence over the queued request's own
			// remote.
			if(mSyncRemoteCache.containsKey(key)){
				queuedReq.mRemote = mSyncRemoteCache.get(key);	
			}else{
				if(queuedReq.mRemote == null){
					if(!queuedReq.getRemote(mContext))
						return req;
				}
			}
			
			String protocol = queuedReq.mAccount.getProtocol(mContext);
			if(TextUtils.isEmpty(protocol)){
				return req;
			}
			
			req = new MessageBodyRequest(mContext, protocol, queuedReq.mAccount, queuedReq.mMailbox, null);
			
			req.mRemote = queuedReq.mRemote;
			mSyncRemoteCache.put(key, req.mRemote);
			
			// getNeedLoadSetFromRequest removes every scanned id from queuedReq. For example, with
			// 45 queued ids, if the first batch of 20 has no rows needing a load and the second
			// finds 3, this batch carries those 3 and 5 ids remain queued. The entry leaves the
			// map once none remain.
			req.mServiceIds = getNeedLoadSetFromRequest(mContext, queuedReq);
			if(queuedReq.mServiceIds.size() == 0){
				mSyncMap.remove(key);
			}		
		}
		finally
		{
			mBodySyncLock.unlock();
		}
		
		return req;
	}
	
	/**
	 * onBodySyncStart fires on the caller's thread before the lock is taken. Any pending open
	 * request is discarded, so only the latest one survives.
	 */
	public boolean add2BodyOpenRequests(Account account,  Mailbox mailbox, Collection<String> serveridList, MessageBodySyncCallback callback){
		if(serveridList == null || serveridList.size() == 0 || account == null || mailbox == null || Mailbox.TYPE_OUTBOX == mailbox.mType) 
			return false;
		
		LogUtils.d(TAG, "add2BodyOpenRequests serveridList size is  %d", serveridList.size());
			
		String key = String.valueOf(mailbox.mId);
		if(callback != null){
			callback.onBodySyncStart();
		}
		
		mBodyOpenLock.lock();
		try
		{
			mOpenBodyMap.clear();	
			String protocol = account.getProtocol(mContext);
			if(TextUtils.isEmpty(protocol)){
				return false;
			}
			MessageBodyRequest req = new MessageBodyRequest(mContext, protocol, account, mailbox, callback);
			req.mServiceIds.addAll(serveridList);
			mOpenBodyMap.put(key, req);
			
			notifyStartOpenThread();
		}
		finally
		{
			mBodyOpenLock.unlock();
		}
		return true;
	}
	
	
	/**
	 * Account and mailbox are loaded later by init on the worker thread, so no outbox or null
	 * checks happen here.
	 */
	public boolean add2BodyOpenRequests(long accountKey, long mailboxKey, Collection<String> serveridList, MessageBodySyncCallback callback){
		if(serveridList == null || serveridList.size() == 0) 
			return false;
		
		LogUtils.d(TAG, "add2BodyOpenRequests serveridList size is  %d", serveridList.size());

		mBodyOpenLock.lock();
		try
		{
			mOpenBodyMap.clear();	
			MessageBodyRequest req = new MessageBodyRequest(mContext, accountKey, mailboxKey, callback);
			req.mServiceIds.addAll(serveridList);
			
			String key = String.valueOf(mailboxKey);
			mOpenBodyMap.put(key, req);
			
			if(callback != null){
				callback.onBodySyncStart();
			}
			notifyStartOpenThread();	
		}
		finally
		{
			mBodyOpenLock.unlock();
		}
		return true;
		
	}
	
	
	/**
	 * Removes the request from the map under the lock, then does connection work outside it. On
	 * failure to get a remote, it reports onBodySyncFailed and returns null.
	 */
	public MessageBodyRequest getBodyOpenRequest(){
		MessageBodyRequest req = null;
		mBodyOpenLock.lock();
		
		try
		{
			String key = getOpenBodyMailboxKey();
			req = mOpenBodyMap.get(key);
			if(req == null)
				return null;
			
			mOpenBodyMap.remove(key);
		}
		finally
		{
			mBodyOpenLock.unlock();
		}
		
		// mMailboxKey is set only by the key-based constructor and stays 0 for requests built from
		// Account and Mailbox objects. In the cache case, useCache supplies account, mailbox,
		// remote and protocol.
		if(sBodyRequest != null && sBodyRequest.mMailbox.mId == req.mMailboxKey) {
			LogUtils.d(TAG, "getBodyOpenRequest use cache");
			req.useCache(sBodyRequest);	
			
			return req;
		}
		else{
			if(req.mAccount == null && req.mMailbox == null){
				req.init(mContext);
			}
			
			// getRemote returns true at once if the request already has a remote.
			if(!req.getRemote(mContext)){
				if(req.mCallback != null)
					req.mCallback.onBodySyncFailed();
				return null;
			}
			
			// The previous folder is closed only after the new remote was obtained. Exchange
			// handlers are not Folders, so nothing is closed for them.
			if(sBodyRequest != null) {
				if(sBodyRequest.mRemote instanceof Folder){
					Folder folder = (Folder)sBodyRequest.mRemote;
					folder.closeConnection();
				}
			}
			
			sBodyRequest = req;
		}
		
		return req;
	}
	
	/**
	 * Called under mBodyOpenLock, so the null check and the thread assignment do not interleave
	 * with the worker clearing the field.
	 */
	private void notifyStartOpenThread(){
		if(mBodyOpenThread == null){
			mBodyOpenThread = new Thread(new Runnable() {
				
				public void run() {
					while(true){
						Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
						// This exit sends no callback, and any queued open request stays in
						// mOpenBodyMap.
						if(!Utilities.isNetworkAvailable(mContext)){
							Utility.showToast(mContext, R.string.mail_header_network_not_available, Toast.LENGTH_LONG);
							//abort
							mBodyOpenLock.lock();
				            try
				            {
				            	mBodyOpenThread = null;
				            }
				            finally
				            {
				            	mBodyOpenLock.unlock();
				            }
				            
				            return;
						}
						// A null result means either the map was empty or the remote failed, and
						// that failure has already been reported.
						MessageBodyRequest req = getBodyOpenRequest();
		                if(req == null){
		                	mBodyOpenLock.lock();
		                	try
		                	{
		                		// Rechecks under the lock so that a request added after
		                		// getBodyOpenRequest is not stranded. The continue still runs the
		                		// finally block, so the lock is released before the next pass.
		                		if(!mOpenBodyMap.isEmpty())
		                			continue;
		                		mBodyOpenThread = null;
		                	}
		                	finally
		                	{
		                		mBodyOpenLock.unlock();
		                	}
		                	break;
		                }
		                
	                	LogUtils.d(TAG, "mBodyOpenThread mailboxkey is  %d, accountKey is %d ", req.mMailbox.mId, req.mAccount.mId);
		                
		                String[] idsArray = new String[req.mServiceIds.size()];
			        	req.mServiceIds.toArray(idsArray);
			        	boolean res = downloadMessageBody(req.mAccount, req.mMailbox, req.mRemote, req.mProtocal, idsArray);
			        	loadBodyComplete(res, req);
					}
					
					mBodyOpenLock.lock();
		            try
		            {
		            	if(mBodyOpenThread == Thread.currentThread())
		            		mBodyOpenThread = null;
		            }
		            finally
		            {
		            	mBodyOpenLock.unlock();
		            }	

				}
				
				// Maps the download result to onBodySyncFinished or onBodySyncFailed. It runs on
				// the worker thread.
				private void loadBodyComplete(boolean res, MessageBodyRequest req){
					if(req.mCallback != null){
						if(res)
							req.mCallback.onBodySyncFinished();
						else
							req.mCallback.onBodySyncFailed();
					}
				}
			});
			
			mBodyOpenThread.setName("BodyDownloadThread");
			mBodyOpenThread.start();
		}
	}
	
	
    /**
     * Returns false for a protocol code other than the three known ones, such as the default 0.
     */
    private boolean downloadMessageBody(Account account, Mailbox mailbox, Object remote, int proto, String[] syncServerIdList) {
    	boolean result = false;
        if (PROTO_IMAP == proto) {
            result = downloadMessageBodyByImap(account, mailbox, remote, syncServerIdList);
        }
        else if(PROTO_POP == proto){
        	result = downloadMessageBodyByPop3(account, mailbox, remote, syncServerIdList);
        }
        else if(PROTO_EXCHANGE == proto){
        	result = downloadMessageBodyByExchange(account, mailbox, remote, syncServerIdList);
        }
        else {
        	LogUtils.d(TAG, "协议不对，下载body失败");
        }
        
        return result;
    }
    
    /**
     * Opens the folder read-write, builds a message for each id and loads bodies completely
     * through ImapService. Returns true even when no message was created; a MessagingException
     * yields false.
     */
    private boolean downloadMessageBodyByImap(Account account, Mailbox mailbox, Object remote, String[] syncServerIdList){
        ArrayList<Message> unsyncedImapMessages = new ArrayList<Message>();
        boolean result = false;
        
        try {
                Folder remoteFolder = (Folder)remote;
                remoteFolder.open(Folder.OpenMode.READ_WRITE);
                for (String serviceId : syncServerIdList) {
                    final Message imapMessage = remoteFolder.createMessage(serviceId);
                    if (imapMessage != null) {
                        unsyncedImapMessages.add(imapMessage);
                    }
                }
                if (LogUtils.isLoggable(TAG, Log.DEBUG)) {
                    LogUtils.d(TAG, "loadBodyByImap list size is  %d", unsyncedImapMessages.size());
                }

                if (unsyncedImapMessages.size() > 0) {
                    ImapService.loadUnsyncedMessages(mContext, account, remoteFolder,
                                                     unsyncedImapMessages, mailbox,
                                                     SETTING_LOAD_COMPLETE);
                }

            result = true;
        } catch (MessagingException e) {
        	result = false;
        	e.printStackTrace();
		}
        
        return result;
    }
    
    private boolean downloadMessageBodyByPop3(Account account, Mailbox mailbox,
			Object remote, String[] syncServerIdList) {
		ArrayList<Pop3Message> unsyncedPop3Messages = new ArrayList<Pop3Message>();
		boolean result = false;
        
        try {
                Pop3Folder remotePop3Folder = (Pop3Folder)remote;
                // Closes first when the connection is not OK or isNeedReopen reports these ids
                // need a reopen, so the open below starts fresh.
                if (!remotePop3Folder.isConnectionOk() || remotePop3Folder.isNeedReopen(syncServerIdList)){
                    remotePop3Folder.close(false);
                }
                
                remotePop3Folder.open(Folder.OpenMode.READ_WRITE);
                for (String serviceId : syncServerIdList) {
                    final Pop3Message pop3Message = (Pop3Message)remotePop3Folder.getMessage(serviceId);
                    if (pop3Message != null) {
                        unsyncedPop3Messages.add(pop3Message);
                    }
                }
                
                LogUtils.d(TAG, "loadBodyByPop3 list size is  %d", unsyncedPop3Messages.size());
                if (unsyncedPop3Messages.size() > 0) {
                    Pop3Service.loadUnsyncedMessagesBody(mContext, account, remotePop3Folder,
                    									unsyncedPop3Messages, mailbox, false);                    
                }

            result = true;
        } catch (MessagingException e) {
			e.printStackTrace();
			result = false;
		} 
        
        return result;
	}

	/**
	 * Each id is synced on its own through the handler. One failure sets the result to false, but
	 * the remaining ids are still attempted; on success the empty branch leaves the result
	 * unchanged.
	 */
	private boolean downloadMessageBodyByExchange(Account account,
			Mailbox mailbox, Object remote, String[] syncServerIdList) {
		EasMailboxSyncHandler handler = (EasMailboxSyncHandler) remote;
		boolean result = true;
        LogUtils.d(TAG, "loadBodyByExchange list size is  %d", syncServerIdList.length);
		
        for (String serviceId : syncServerIdList) {
			if(handler.performSyncMessageBody(serviceId, mailbox, account))
				;
			else
				result = false;
		}
		return result;
	}

    /**
     * Collects matching keys first and removes them afterwards, so the HashMap is not modified
     * while it is being iterated. It touches neither the open queue nor mSyncRemoteCache, and it
     * returns false only when an exception is caught.
     */
    public boolean removeMessageBodyRequestByAccount(Context ctx, Account account){
    	boolean result = true;
    	mBodySyncLock.lock();
    	try{  		
    		
    		if(mSyncMap.size() == 0)
    			return result;
    		ArrayList<String> list = new ArrayList<String>();
	        for(Iterator<Entry<String, MessageBodyRequest>> it = mSyncMap.entrySet().iterator(); it.hasNext();){
	            Entry<String, MessageBodyRequest> entry = it.next();
	            MessageBodyRequest req = entry.getValue();
	            if(req.mAccount.mId == account.mId){
	            	list.add(entry.getKey());
	            }
	                
	        }
	        
	        for(String mailBoxKey : list){
	        	mSyncMap.remove(mailBoxKey);
	        }

    	}catch(Exception e){
    		result = false;
    		e.printStackTrace();
    	}finally{
    		mBodySyncLock.unlock();
    	}	 
    	
        return result;
    }
	
	
	// Queries the pending ids in batches of STEP_COUNT and returns the first batch that still needs loading.
	private LinkedHashSet<String> getNeedLoadSetFromRequest(Context ctx, MessageBodyRequest request){
		// Each batch becomes, for example, SYNC_SERVER_ID in ('a','b','c'), with every id escaped
		// by appendEscapedSQLString. The result is null only when the request holds no ids; if no
		// batch matches, it is the last empty set.
		String prefix = EmailContent.MessageColumns.SYNC_SERVER_ID + " in (";
		int count = 0;
		LinkedHashSet<String> set = null;
		LinkedHashSet<String> idList = request.mServiceIds;
		ArrayList<String> revoveList = new ArrayList<String>();
		
		StringBuilder sbSelection = new StringBuilder(prefix);
		for(String id : request.mServiceIds){
			DatabaseUtils.appendEscapedSQLString(sbSelection, id);
			revoveList.add(id);
			count++;
			// The query runs at every STEP_COUNT-th id or at the last id. With 45 ids, queries run
			// at counts 20, 40 and 45.
			if (count % STEP_COUNT == 0 || count == idList.size()) {
				sbSelection.append(")");
				set = getFromDb(ctx, request.mAccount, request.mMailbox, sbSelection.toString());
				if(set.size() > 0)
					break;
				else
				{
					sbSelection = new StringBuilder(prefix);
				}
			}
			else{
				sbSelection.append(",");
			}
		}
		
		// Removes every id scanned so far, including the returned batch; ids after the break stay
		// for the next call.
		request.mServiceIds.removeAll(revoveList);
		
		return set;
	}
	
	/**
	 * Selects rows in this mailbox whose load flag is not complete and whose server id is in the
	 * clause, newest first. Every row is kept when the load type is complete; otherwise only rows
	 * whose from list Utility.isVip accepts are kept. Exceptions are swallowed and give an empty
	 * set.
	 */
	private LinkedHashSet<String> getFromDb(Context ctx, Account account, Mailbox mailbox, String selection) {
		LinkedHashSet<String> existIds = new LinkedHashSet<String>();
        final ContentResolver resolver = ctx.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(EmailContent.Message.CONTENT_URI,
            		new String[] {
    	                	EmailContent.MessageColumns.SYNC_SERVER_ID,
    	                	EmailContent.MessageColumns.FROM_LIST,
                		},
                EmailContent.MessageColumns.FLAG_LOADED + "<>" + EmailContent.Message.FLAG_LOADED_COMPLETE + " AND "
                +EmailContent.MessageColumns.MAILBOX_KEY + "=" + Long.toString(mailbox.mId) 
                + " AND "
                + selection, null,
                EmailContent.MessageColumns.TIMESTAMP + " DESC");            

            if (c != null && c.getCount() > 0) {
            	// Preferences are read only when rows exist, defaulting to a complete load.
            	AccountPreferences prefs = AccountPreferences.get(mContext, account.mEmailAddress);
        		int loadType = prefs.getMessageLoadType(account.mEmailAddress, SETTING_LOAD_COMPLETE);
            	while (c.moveToNext()) {
                	String from = c.getString(1);
                	if(SETTING_LOAD_COMPLETE == loadType || Utility.isVip(ctx, account, from))
                		existIds.add(c.getString(0));
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        finally
        {
        	if (c != null) {
                c.close();
            }
        }
        return existIds;
    }
	
	/**
	 * Returns null for an empty map, and HashMap.get(null) then yields null in getBodySyncRequest.
	 * The caller holds mBodySyncLock.
	 */
	private String getSyncMailboxKey() {
		String key = null;
		Iterator<Entry<String, MessageBodyRequest>> it = mSyncMap.entrySet().iterator();
        if (it.hasNext()) {
            Entry<String, MessageBodyRequest> entry = it.next(); 
            key =  entry.getKey();        
        }    
        
        return key;
	}
	
	private String getOpenBodyMailboxKey() {
		String key = null;
		Iterator<Entry<String, MessageBodyRequest>> it = mOpenBodyMap.entrySet().iterator();
        if (it.hasNext()) {
            Entry<String, MessageBodyRequest> entry = it.next(); 
            key =  entry.getKey();        
        }    
        
        return key;
	}
	
	
	/**
	 * Returns true when this mailbox is queued or when any sync worker is registered, whichever
	 * mailbox it serves.
	 */
	public boolean hasBodyLoading(int mailboxKey){
		mBodySyncLock.lock();
		try
		{
			if(mSyncMap.containsKey(String.valueOf(mailboxKey)) || mBodyDownloadThread != null)
				return true;
			
			return false;
		}finally{
			mBodySyncLock.unlock();
		}
	}
	
	/**
	 * Cached remotes are dropped without being closed. A queued request that still holds its own
	 * remote keeps using it on the next batch.
	 */
	public void resetRemoteCache(){
		mBodySyncLock.lock();
		try
		{
			mSyncRemoteCache.clear();
		}
		finally
		{
			mBodySyncLock.unlock();
		}
	}

	/**
	 * Closes the current open request's folder if it belongs to this account. It then closes and
	 * uncaches Folder remotes for each of the account's mailboxes, taking the lock per mailbox;
	 * cached Exchange handlers are left in place.
	 */
	public void clearAccountConnection(Account account) {
		if(sBodyRequest != null && account.getId() == sBodyRequest.mAccount.getId() && sBodyRequest.mRemote instanceof Folder){
			Folder folder = (Folder)sBodyRequest.mRemote;
			folder.closeConnection();
		}
	    
		Cursor boxCursor = null;
	    try {
	        boxCursor = Mailbox.getMailboxIdsForAccount(mContext.getContentResolver(), account.getId());
	        while (boxCursor != null && boxCursor.moveToNext()) {
	            long mailboxId = boxCursor.getLong(0);
	            mBodySyncLock.lock();
	            try
	            {
	            Object object = mSyncRemoteCache.get(String.valueOf(mailboxId));
	            if(object instanceof Folder){
	            	Folder folder = (Folder)object;
					folder.closeConnection();
					mSyncRemoteCache.remove(String.valueOf(mailboxId));
				}
	            }
	            finally
	            {
	            	mBodySyncLock.unlock();
	            }
	        }
	    } finally {
	        if (boxCursor != null) {
	        	boxCursor.close();
	        }
	    }
	}
	
	
	/**
	 * Built either from Account, Mailbox and a protocol string, or from ids that init resolves.
	 * mServiceIds keeps insertion order and drops duplicates.
	 */
	public static class MessageBodyRequest{
		public long mAccountKey;
		public long mMailboxKey;
		public Account mAccount;
		public Mailbox mMailbox;
		public Object mRemote;
		public LinkedHashSet<String> mServiceIds;
		public MessageBodySyncCallback mCallback;
		public int mProtocal;
		
		public MessageBodyRequest(Context ctx, String protocol, Account account, Mailbox mailbox, MessageBodySyncCallback callback){
			mAccount = account;
			mMailbox = mailbox;
			mServiceIds = new LinkedHashSet<String>();
			mCallback = callback;
			
			if(protocol.equals(ctx.getString(R.string.protocol_imap))){  
				mProtocal = PROTO_IMAP;	
			}
			else if(protocol.equals(ctx.getString(R.string.protocol_pop3))){  
				mProtocal = PROTO_POP;
			} 
			else if(protocol.equals(ctx.getString(R.string.protocol_eas))){  
				mProtocal = PROTO_EXCHANGE;
			}
		}
		
		public MessageBodyRequest(Context ctx, long accountKey, long mailboxKey, MessageBodySyncCallback callback){
			mAccountKey = accountKey;
			mMailboxKey = mailboxKey;
			mServiceIds = new LinkedHashSet<String>();
			mCallback = callback;
		}
		
		/**
		 * Creates the remote lazily: a POP3 or IMAP folder named by the mailbox server id, or an
		 * Exchange sync handler. Returns false on a MessagingException, a null handler or an
		 * unknown protocol code.
		 */
		public boolean getRemote(Context ctx){
			
			if(mRemote != null)
				return true;
			
	        if(mProtocal == PROTO_POP){
				try {
					mRemote = Pop3Store.newInstance(mAccount, ctx).getFolder(mMailbox.mServerId);
				} catch (MessagingException e) {
					e.printStackTrace();
					return false;
				}
	            
	        }
	        else if(mProtocal == PROTO_IMAP){
				try {
					mRemote = ImapStore.newInstance(mAccount, ctx).getFolder(mMailbox.mServerId);
				} catch (MessagingException e) {
					e.printStackTrace();
					return false;
				}
	            
	        }
	        else if(mProtocal == PROTO_EXCHANGE){
				String protocol = mAccount.getProtocol(ctx);
	            if (protocol != null) {
	                // The sync bundle is scoped to this mailbox id, and the platform account is
	                // formed from the email address and protocol.
	                Bundle extras = Mailbox.createSyncBundle(mMailbox.mId);
	                mRemote = EasSyncHandler.getEasSyncHandler(ctx, 
	                		ctx.getContentResolver(), 
	                		new android.accounts.Account(mAccount.mEmailAddress, protocol), 
	                		mAccount, 
	                		mMailbox, 
	                		extras, 
	                		new SyncResult()); 				
	            }
	            if(mRemote == null){
	            	return false;
	            }
	        }
			else
				{
				LogUtils.d(TAG, "无效的账户协议类型");	
				return false;
			}
			return true;
		}
		
		/**
		 * Must run before getRemote on key-based requests, since it loads the mailbox, the account
		 * and the protocol code from the receive HostAuth.
		 */
		public void init(Context ctx){
			mMailbox = Mailbox.getCachedMailbox(ctx, mMailboxKey);
			mAccount = Account.restoreAccountWithId(ctx, mAccountKey);
			HostAuth hostAuth = mAccount.getOrCreateHostAuthRecv(ctx);
			String protocol = hostAuth.mProtocol;
			if(protocol.equals(ctx.getString(R.string.protocol_imap))){  
				mProtocal = PROTO_IMAP;	
			}
			else if(protocol.equals(ctx.getString(R.string.protocol_pop3))){  
				mProtocal = PROTO_POP;
			} 
			else if(protocol.equals(ctx.getString(R.string.protocol_eas))){  
				mProtocal = PROTO_EXCHANGE;
			}
			
		}
		
		/**
		 * Copies only connection state; this request keeps its own ids and callback.
		 */
		public void useCache(MessageBodyRequest request){
			mRemote = request.mRemote;
			mAccount = request.mAccount;
			mMailbox = request.mMailbox;
			mProtocal = request.mProtocal;
		}
	}
	
	/**
	 * onBodySyncStart is called on the enqueuing thread, while finish and failure come from the
	 * open worker thread. Sync-queue batch requests carry a null callback.
	 */
	public interface MessageBodySyncCallback{
		public void onBodySyncStart();
		public void onBodySyncFinished();
		public void onBodySyncFailed();
	}
}
