/*
 * Keeps local copies of IMAP mailboxes in step with the server, and runs server searches, behind
 * an Android bound service. A sync first pushes pending local deletes, uploads and flag or folder
 * changes to the server. It then reads the local message index, picks a window of remote messages,
 * stores envelopes for new ones, copies server flags onto local rows, removes local rows missing
 * from that window, and loads bodies according to the account's load type. All calls share static
 * state: a cancel flag, two timed sets of recently pushed UIDs that keep a sync from undoing a
 * local change, a one-entry mailbox lookup cache, and search results cached per account.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.UidTimestamp;
import com.android.emailcommon.service.SearchParams;
import com.velberia.KSO.stat.KSOStat;
import com.velberia.email.EmailApplication;
import com.velberia.email.LegacyConversions;
import com.velberia.email.NotificationController;
import com.velberia.email.mail.Store;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.Utilities;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.TrafficFlags;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Part;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.lib.base.Strings;
import com.velberia.mail.preferences.AccountPreferences;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.ui.MessageBodySync;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.TwoStringKeysTimeoutSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImapService extends Service {
	/**
	 * Per-address answers stored in MailPrefs by obtainSearchSupportType. UNIDENTIFIED means the
	 * server has not been probed yet, so the next sync runs the probe and replaces it with one of
	 * the other two values.
	 */
	public static final int DATE_SEARCH_UNIDENTIFIED = -1;
	public static final int DATE_SEARCH_NOT_SUPPORTED = 0;
	public static final int DATE_SEARCH_SUPPORTED = 1;
	
	/**
	 * Picks the key MessageSort compares on. With UNDEFINED every pair compares equal, so a stable
	 * sort leaves the order unchanged.
	 */
	public enum SORT_TYPE{UNDEFINED, UID, INTERNAL_DATE} ;
	
	/**
	 * Caps how many messages a first sync takes. On the date-search path, messages beyond this
	 * count only have their UID and date cached in the UidTimestamp table; they are not
	 * downloaded.
	 */
	private static final int FIRST_SYNC_MAXIMUM_TO_SYNC = 25;
	/**
	 * Size of one load-more step: at most this many older messages are added per request, on both
	 * the date-search path and the sequence-number path.
	 */
	private static final int LOAD_MORE_MAX_INCREMENT = 25;
	/**
	 * fetchDateAdapter sends date fetches of up to this many messages as one command; above it,
	 * messages are split into batches by UID text length.
	 */
	private static final int BATCH_FETCH_POINT = 300;
	private static final int REFRESH_MAX_INCREMENT = 10;
	/**
	 * Used as two budgets: the character length of the UID list in one batched date fetch, and the
	 * total size of text parts fetched per message when loadType is 2.
	 */
	private static final int UID_MAX_LENGTH = 5000;
	
	/**
	 * Server ids with this prefix are treated as local-only: processPendingDataChange and
	 * processPendingMoveToTrash return before touching the server for them.
	 */
	private static final String LOCAL_SERVERID_PREFIX = "Local-";
	
    /**
     * One-element flag arrays passed to Folder.setFlags, so a single flag kind changes at a time.
     */
    private static final Flag[] FLAG_LIST_SEEN = new Flag[] { Flag.SEEN };
    private static final Flag[] FLAG_LIST_FLAGGED =  new Flag[] { Flag.FLAGGED };

    private static final Flag[] FLAG_LIST_ANSWERED = new Flag[] { Flag.ANSWERED };
    
    /**
     * Cache for getRemoteMailboxForMessage: the account key and searched-folder server id of the
     * last successful lookup, and the Mailbox found. It is static and holds a single entry, so it
     * pays off when consecutive search results come from the same folder.
     */
    private static long mLastSearchAccountKey = -1;
    private static String mLastSearchServerId = null;
    private static Mailbox mLastSearchRemoteMailbox = null;
    
    /**
     * Search results sorted by descending UID, keyed by account id. A search at offset 0 replaces
     * the entry; later pages at non-zero offsets read it back without searching the server again.
     */
    private static final HashMap<Long, SortableMessage[]> sSearchResults
            = new HashMap<Long, SortableMessage[]>();
    
    /**
     * Set by setCancelSync and cleared at the start of synchronizeMailboxSynchronous.
     * synchronizeMailboxGeneric checks it once, just after new envelopes are stored, and ends the
     * sync there.
     */
    private static boolean mCancelSync = false;

	/**
	 * A cancel only counts when requested after a sync has started, because
	 * synchronizeMailboxSynchronous resets the flag to false before it begins.
	 */
	public static void setCancelSync(){
		mCancelSync = true;
	}

	/**
	 * Snapshot of one local message row, read through PROJECTION, that sync uses to compare with
	 * the server without reloading the full message.
	 */
	public static class LocalMessageInfo {
        private static final int COLUMN_ID = 0;
        private static final int COLUMN_FLAG_READ = 1;
        private static final int COLUMN_FLAG_FAVORITE = 2;
        private static final int COLUMN_FLAG_LOADED = 3;
        private static final int COLUMN_SERVER_ID = 4;
        private static final int COLUMN_FLAGS = 5;
        private static final int COLUMN_TIMESTAMP = 6;
        private static final int COLUMN_FROM = 7;
        private static final int COLUMN_OTHER_TIMESTAMP = 8;
        /**
         * Column order must match the COLUMN_ indexes above. mTimestamp comes from
         * syncServerTimeStamp (the server date), while mOtherTimestamp comes from timeStamp.
         */
        private static final String[] PROJECTION = new String[] {
            "_id", "flagRead", "flagFavorite",
            "flagLoaded", "syncServerId",
            "flags", "syncServerTimeStamp", "fromList",
            "timeStamp"
        };

        final long mId;
        final boolean mFlagRead;
        final boolean mFlagFavorite;
        final int mFlagLoaded;
        final String mServerId;
        final int mFlags;
        final long mTimestamp;
        final String mFrom;
        final long mOtherTimestamp;
        /**
         * Reads the cursor's current row; the caller positions the cursor. Read and favourite
         * flags are stored as integers, and any non-zero value counts as true.
         */
        public LocalMessageInfo(Cursor c) {
            mId = c.getLong(COLUMN_ID);
            mFlagRead = c.getInt(COLUMN_FLAG_READ) != 0;
            mFlagFavorite = c.getInt(COLUMN_FLAG_FAVORITE) != 0;
            mFlagLoaded = c.getInt(COLUMN_FLAG_LOADED);
            mServerId = c.getString(COLUMN_SERVER_ID);
            mFlags = c.getInt(COLUMN_FLAGS);
            mTimestamp = c.getLong(COLUMN_TIMESTAMP);
            mFrom = c.getString(COLUMN_FROM);
            mOtherTimestamp = c.getLong(COLUMN_OTHER_TIMESTAMP);
        }
    }
	
	/**
	 * Projection that returns the smallest syncServerTimeStamp of the selected rows in column 0.
	 */
	private static class OldestTimestampInfo{
		private static final int COLUMN_OLDEST_TIMESTAMP = 0;
		private static final String[] PROJECTION = new String[] { "MIN(syncServerTimeStamp)" };
	}
	
	/**
	 * Timed sets of (account address, server UID) pairs, built with a timeout of 30 * 1000.
	 * processPendingUpdatesSynchronous and processPendingDeleteFromTrash add a UID after pushing a
	 * change. Sync then leaves flags of UIDs in the changed set alone and skips downloading UIDs
	 * in the deleted set, so a server that has not caught up cannot revert the local action.
	 */
	static TwoStringKeysTimeoutSet _flagChangedSet = new TwoStringKeysTimeoutSet(30 * 1000);
	static TwoStringKeysTimeoutSet _flagDeletedSet = new TwoStringKeysTimeoutSet(30 * 1000);
	
    /**
     * A null intent, which a sticky restart can deliver, is ignored. Only the FORCE_SHUTDOWN extra
     * stops the service. START_STICKY is returned in every case, so the system may restart it
     * after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean forceShutdown = intent.getBooleanExtra("ServiceProxy.FORCE_SHUTDOWN", false);
            if (forceShutdown) {
                stopSelf();
            }
        }

        return START_STICKY;
    }
    
    /**
     * Remote interface handed out by onBind. Only searchMessages and getCapabilities do work;
     * loadMore and serviceUpdated are empty.
     */
    private final EmailServiceStub mBinder = new EmailServiceStub() {
        @Override
        public void loadMore(long messageId) throws RemoteException {
        }

        // Delegates to searchMailboxImpl. On a MessagingException it sets the destination
        // mailbox's uiSyncStatus back to 0, undoing the 2 that searchMailboxImpl set at start, and
        // reports 0 results.
        @Override
        public int searchMessages(long accountId, SearchParams params, long destMailboxId) {
            try {
                return searchMailboxImpl(getApplicationContext(), accountId, params, destMailboxId);
            } catch (MessagingException e) {
                LogUtils.e(Logging.LOG_TAG, "searchMessages failed: " + e);
                // If the destination mailbox is not cached, the status reset is skipped and only
                // the log line remains.
                final Mailbox destMailbox = Mailbox.getCachedMailbox(getApplicationContext(), destMailboxId);
                if (destMailbox != null) {
                    final ContentValues cv = new ContentValues(1);
                    cv.put("uiSyncStatus", 0);
                    destMailbox.update(getApplicationContext(), cv);
                }
            }
            return 0;
        }

        @Override
        public int getCapabilities(Account acct) throws RemoteException {
            // Returns the same constant whatever account is passed; acct is not read.
            return 1065025;
        }

        @Override
        public void serviceUpdated(String emailAddress) throws RemoteException {
        }
    };

	/**
	 * Static and synchronized on the class, like synchronizeMailboxGeneric, so syncs of all
	 * accounts and mailboxes run one at a time on this lock. It returns 0 on success; any
	 * MessagingException is logged and rethrown unchanged.
	 */
	public static synchronized int synchronizeMailboxSynchronous(Context context,
			Account account, Mailbox inBoxMailbox, boolean loadMore, boolean uiRefresh) throws MessagingException{
		mCancelSync = false;
        // Tags this thread's sockets with the account's sync flags so TrafficStats counts the sync
        // traffic under them.
        TrafficStats.setThreadStatsTag(TrafficFlags.getSyncFlags(context, account));
		final NotificationController nc = NotificationController.getInstance(context);
    	try
    	{
    		// Both timed sets are validated for this address before the pending-action pass adds
    		// UIDs to them and the sync below reads them.
    		_flagChangedSet.validate(account.getEmailAddress());
    		_flagDeletedSet.validate(account.getEmailAddress());
    		// Local changes are pushed before the remote list is read. A message deleted or moved
    		// here is then already gone from its server folder, so the pull does not bring it
    		// back.
    		processPendingActionsSynchronous(context, account, inBoxMailbox);
    		synchronizeMailboxGeneric(context, account, inBoxMailbox, loadMore, uiRefresh);
    		// Reached only when both steps finish, so a successful sync clears any login-failed
    		// notification for the account.
    		nc.cancelLoginFailedNotification(account.mId);
    		return 0;
    	}catch(MessagingException e){
    		if (Logging.LOGD) {
                LogUtils.d(Logging.LOG_TAG, "synchronizeMailboxSynchronous", e);
            }
    		e.printStackTrace();
    		throw e;
    	}		
	}
	
	/**
	 * Load type 1 does nothing. Any other type fetches body structure for every message in one
	 * command and then loads each message on its own. The list is the one downloadFlagAndEnvelope
	 * already trimmed of blocked senders.
	 */
	public static void loadUnsyncedMessages(Context context,
			Account account, Folder remoteFolder, ArrayList<Message> messages,
			Mailbox toMailbox, int loadType) throws MessagingException {
		if (loadType != 1) {
			FetchProfile fp = new FetchProfile();
	        fp.add(FetchProfile.Item.STRUCTURE);
	        // Structure must come first: collectParts in loadOneUnsyncedMessage needs it to find
	        // the viewable parts whose bodies are fetched next.
	        remoteFolder.fetch(messages.toArray(new Message[messages.size()]),
	                fp, null);
	        
	        for (Message message : messages) {
				loadOneUnsyncedMessage(context, message, account, toMailbox, remoteFolder, loadType);
			}
		}
	}
	
	/**
	 * Splits the message into viewable and attachment parts, fetches text bodies by loadType, and
	 * stores the message with the resulting loaded status. It returns false only when no structure
	 * came back.
	 */
	private static boolean loadOneUnsyncedMessage(Context context,
			Message message, Account account, Mailbox toMailbox,
			Folder remoteFolder, int loadType) throws MessagingException {
		// No structure came back (no part has a section): the message is gone from the server,
		// and what is stored of it stays as it is rather than being marked loaded
		if (message.getSection() == null) {
			return false;
		}
		ArrayList<Part> viewables = new ArrayList<Part>();
        ArrayList<Part> attachments = new ArrayList<Part>();
        MimeUtility.collectParts(message, viewables, attachments);
        Message[] oneMessageArray = new Message[] { message };
        // Stays 5 when loadType is neither 2, 3 nor 4, and is stored as is.
        int loadStatus = 5;
        FetchProfile fp = new FetchProfile();
		if (2 == loadType) {
            // Fetch text parts until the size budget is used up
            int size = UID_MAX_LENGTH;
            // Only parts whose MIME type starts with "text" are fetched and reduce the budget.
            // With a 5000 budget and text parts of 3000 and 2500: the first leaves 2000, the
            // second is fetched capped at 2000 and leaves -500, and the loop stops with a partial
            // status. A single 3000 part leaves 2000, which counts as complete.
            for (Part part : viewables) {
                fp.clear();
                // Limit reset each pass, so a non-text part skipped here does not carry the
                // previous part's cap.
                fp.sizeLimit = 0;
                if (Strings.nullToEmpty(part.getMimeType()).toLowerCase().startsWith("text")) {
                    fp.add(part);
                    // The cap is the budget still left, so a large part is cut off instead of
                    // loaded whole.
                    fp.sizeLimit = size;
                    remoteFolder.fetch(oneMessageArray, fp, null);
                    size -= part.getSize();
                }
                if (size <= 0) {
                    break;
                }
            }
            // A budget used up exactly (size 0) still counts as complete; only going below zero
            // marks the message partial.
            if (size >= 0) {
                loadStatus = EmailContent.Message.FLAG_LOADED_COMPLETE;
            } else {
                loadStatus = EmailContent.Message.FLAG_LOADED_PARTIAL;
            }
		}else if (3 == loadType
				|| loadType == 4) {
            // Types 3 and 4 fetch every text part with no size cap, so the message is always
            // marked complete.
            for (Part part : viewables) {
                if (Strings.nullToEmpty(part.getMimeType()).toLowerCase().startsWith("text")) {
                    fp.clear();
                    fp.add(part);
                    remoteFolder.fetch(oneMessageArray, fp, null);
                }
            }
            loadStatus = EmailContent.Message.FLAG_LOADED_COMPLETE;
		}
		// Writes the message and its fetched parts to the provider under toMailbox with the chosen
		// status.
		Utilities.copyOneMessageToProvider(context, message, account,
				toMailbox, loadStatus);
		return true;
	}
	
	/**
	 * One fetch brings envelope, structure and flags for all unsynced messages; the listener
	 * stores each one as it arrives. It also edits the caller's unsyncedMessages list, so later
	 * body loading sees only the messages kept here, and adds local ids of unseen messages to
	 * unseenMessages.
	 */
	public static void downloadFlagAndEnvelope(final Context context, final Account account,
			final Mailbox mailbox, Folder remoteFolder,
			final ArrayList<Message> unsyncedMessages,
			HashMap<String, LocalMessageInfo> localMessageMap,
			final ArrayList<Long> unseenMessages) throws MessagingException {
		FetchProfile fp = new FetchProfile();
		fp.add(FetchProfile.Item.ENVELOPE);
		fp.add(FetchProfile.Item.STRUCTURE);
		fp.add(FetchProfile.Item.FLAGS);
		// The listener works on a copy of the local map. A null map gives an empty copy, so every
		// retrieved message becomes a new local row.
		final HashMap<String, LocalMessageInfo> map = (localMessageMap != null) ? 
				new HashMap<String, LocalMessageInfo>(localMessageMap) : new HashMap<String, LocalMessageInfo>();
		// The array is built before the fetch, so removing blocked messages from the list inside
		// the callback does not change what is being fetched.
		remoteFolder.fetch(unsyncedMessages.toArray(new Message[unsyncedMessages.size()]), fp,
				new Folder.MessageRetrievalListener() {
					@Override
					public void messageRetrieved(Message message) {
						try {
							int type = Utilities.getContactType(context,
									account, message);
							// Messages from blocked senders are neither stored nor loaded further.
							if (ContactContent.ContactValue.BLACK == type) {
								// Sender is blocked: drop the message from the unsynced list
								for (int i = 0; i < unsyncedMessages.size(); i++) {
									Message usm = unsyncedMessages.get(i);
									if (usm.getUid().equals(message.getUid())) {
										unsyncedMessages.remove(usm);
										// Stepping the index back re-checks the slot the next
										// element shifted into, so consecutive matches are all
										// removed.
										i--;
									}
								}
							}else {
								if (ContactContent.ContactValue.VIP == type) {
									// VIP senders also get a body-sync request for this UID, on
									// top of the envelope stored below.
									ArrayList<String> idList = new ArrayList<String>();
									idList.add(message.getUid());
									MessageBodySync body = MessageBodySync
											.getInstance(EmailApplication
													.getInstance()
													.getApplicationContext());
									body.add2BodySyncRequests(account, mailbox,
											idList, null);
								}
								LocalMessageInfo localMessageInfo = map
										.get(message.getUid());
								EmailContent.Message localMessage = null;
								// A UID that is not known locally gets a new message row; a known
								// one is reloaded by its local id and updated in place.
								if (localMessageInfo == null) {
									localMessage = new EmailContent.Message();
								} else {
									localMessage = EmailContent.Message
											.restoreMessageWithId(context,
													localMessageInfo.mId);
								}
								LegacyConversions.updateMessageFields(
										localMessage, message, account.mId,
										mailbox.mId);
								Utilities.saveOrUpdate(localMessage, context);
								if (localMessage != null) {
									// Unseen messages are collected only when the caller passed a
									// list.
									if ((!message.isSet(Flag.SEEN))
											&& (unseenMessages != null)) {
										unseenMessages.add(localMessage.mId);
									}
								}
								// Stores the message again through the provider helper with loaded
								// status 5, after the envelope fields were saved above.
								Utilities.copyOneMessageToProvider(context,
										message, account, mailbox,
										5);
							}
						} catch (Exception e) {
							// Failures are caught per message, so one bad message is logged and
							// the fetch carries on with the others.
							LogUtils.e(Logging.LOG_TAG,
									"Error while storing downloaded message."
											+ e.toString());
						}
					}

					@Override
					public void loadAttachmentStatus(int status, int percent) {
					}
					
				});
	}
	
	/**
	 * Adds one to the global synced-message count. The message size is added to the flow-saved
	 * total only when the sender is not a VIP.
	 */
	private static void increaseMessageCountAndFlowSavedSize(Context context,
			Account account, Message msg) throws MessagingException {
		EmailApplication.mSyncedMessageCount++;
		if (!isVip(context, account, msg)) {
			EmailApplication.mFlowSaved += msg.getSize() ;
		}
	}

	/**
	 * Returns cached UID-to-date pairs for one mailbox with date in [sinceT, beforeT). A bound
	 * that is zero or below is left open. Example: sinceT 100 and beforeT 0 select timeStamp>=100.
	 * If both bounds are open, or sinceT is not below beforeT (for example 200 and 100), no query
	 * runs and the map is empty.
	 */
	private static HashMap<String, Long> getUidTimestamp(Context context, long mailboxId, long sinceT, long beforeT){
		HashMap<String, Long> localUidTimestamp = new HashMap<String, Long>();
		if ((sinceT > 0 || beforeT > 0) && (sinceT <= 0 || beforeT <= 0 || sinceT < beforeT)){
			ContentResolver resolver = context.getContentResolver();
			Cursor localUidTimestampCursor = null;
			try {
				final StringBuilder selection = new StringBuilder();
				selection.append("mailboxId=" + mailboxId);
				if (sinceT > 0)
					selection.append(" AND timeStamp>=" + sinceT);
				if (beforeT > 0)
					selection.append(" AND timeStamp<" + beforeT);
			    localUidTimestampCursor = resolver.query(
			    		UidTimestamp.CONTENT_URI, 
			    		UidTimestamp.CONTENT_PROJECTION,
			    		selection.toString(), 
			    		null, null);
				// Column 0 holds the UID and column 1 the date. Keys are the UID's decimal string,
				// which lines up with getUid() for numeric UIDs.
				while (localUidTimestampCursor.moveToNext()) {
					final long uid = localUidTimestampCursor.getLong(0);
					final long timestamp = localUidTimestampCursor.getLong(1);
					localUidTimestamp.put(String.valueOf(uid), timestamp);
				}
			}finally{
				if (null != localUidTimestampCursor){
					localUidTimestampCursor.close();
				}				
			}
		}
		return localUidTimestamp;
	}
	
	/**
	 * Bulk-inserts UID and internal date for each message under one mailbox. Every message must
	 * have a numeric UID and an internal date already fetched; otherwise Long.valueOf or getTime
	 * throws.
	 */
	private static void saveUidTimestamp(Context context, long mailboxId, Message[] toSaveMsgs ){
		if (null != toSaveMsgs && toSaveMsgs.length > 0){
			final ContentValues[] insertValues = new ContentValues[toSaveMsgs.length];
			final UidTimestamp uidTimestamp = new UidTimestamp();
			// The mailbox id is narrowed to int for the row.
			uidTimestamp.mMailboxId = (int)mailboxId;
			for (int i = 0; i < toSaveMsgs.length; i++) {
				// One UidTimestamp is reused; each pass turns its current fields into a new
				// ContentValues before they are overwritten.
				uidTimestamp.mUid = Long.valueOf(toSaveMsgs[i].getUid());
				uidTimestamp.mTimestamp = toSaveMsgs[i].getInternalDate().getTime();
				insertValues[i] = uidTimestamp.toContentValues();
			}
			final ContentResolver resolver = context.getContentResolver();
			resolver.bulkInsert(UidTimestamp.CONTENT_URI, insertValues);
		}
	}

	/**
	 * Removes cached rows of the mailbox dated at or after the given time. getRemoteMessages calls
	 * it before saving new rows, so rows at that boundary are replaced rather than duplicated.
	 */
	private static void deleteUidTimestamp(Context context, long mailboxId, long needDeleteSinceTime){
		final String mailboxSelection = "mailboxId=" + mailboxId;
		final String timeSelection = "timeStamp>=" + needDeleteSinceTime;
		final ContentResolver resolver = context.getContentResolver();
		resolver.delete(UidTimestamp.CONTENT_URI, mailboxSelection + " AND " + timeSelection, null);
	}
	
	// Probes once whether the server honours date based searches and caches the result per account
	private static int obtainSearchSupportType(Context context, Folder remoteFolder, int remoteMessageCount, String email)
			throws MessagingException {
		// The probe runs once per email address, and NOT_SUPPORTED is stored too. First it
		// searches for messages since two days ago. If every message in the folder matches, the
		// server may be ignoring the date, so a search since two days ahead must return nothing to
		// prove support.
		int support = MailPrefs.get(context).getImapServerSupportDateSearch(email);
		if (support == DATE_SEARCH_UNIDENTIFIED){
			support = DATE_SEARCH_NOT_SUPPORTED;
			final long endDate = System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS;
			Message[] remoteMessages = remoteFolder.getMessages(0, endDate, null);
			if (remoteMessages.length == remoteMessageCount){
				Message[] probeMessages = remoteFolder.getMessages(0, System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS, null);
				if (probeMessages.length == 0){
					support = DATE_SEARCH_SUPPORTED;
				}
			}else if (remoteMessages.length == 0){
				// Nothing in the last two days: the newest message by sequence number has its date
				// fetched, and a search since that date must find something for the server to
				// count as supporting dates.
				Message[] probeMessages = remoteFolder.getMessages(remoteMessageCount, remoteMessageCount, null);
				if (probeMessages.length > 0){
					remoteFolder.fetch(probeMessages, new FetchProfile() {
						{
							add(FetchProfile.Item.DATE);
						}
					}, null);
					Date internalDate = probeMessages[0].getInternalDate();
					if (internalDate != null){
						probeMessages = remoteFolder.getMessages(0, internalDate.getTime(), null);
						if (probeMessages.length != 0) {
							support = DATE_SEARCH_SUPPORTED;
						}
					}
				}
			}else{
				// A result between none and all shows the date was applied.
				support = DATE_SEARCH_SUPPORTED;
			}
			// Stored under the address alone, so every mailbox of the account uses the same
			// answer.
			MailPrefs.get(context).setImapServerSupportDateSearch(email, support);
		}
		return support;
	}

	/**
	 * Picks the messages for a mailbox's first sync. Without date search it takes the newest
	 * sequence numbers. With date search it takes recent messages, keeps at most
	 * FIRST_SYNC_MAXIMUM_TO_SYNC of the newest, and caches the dates of the rest for later
	 * load-more steps.
	 */
	private static Message[] getRemoteMessagesFirst(Context context,
			Folder remoteFolder, int remoteMessageCount,
			final String email,
			final long mailboxId) throws MessagingException {
		Message[] remoteMessages;
		int support = obtainSearchSupportType(context, remoteFolder, remoteMessageCount, email);
		if (support == DATE_SEARCH_NOT_SUPPORTED){
			// Takes the last 25 sequence numbers. With 100 messages that is 76..100; with 10 it is
			// max(1, -14) = 1, so 1..10.
			int lastSyncMinSeqId = Math.max(1, remoteMessageCount - FIRST_SYNC_MAXIMUM_TO_SYNC + 1);
			remoteMessages = remoteFolder.getMessages(lastSyncMinSeqId, remoteMessageCount, null);
			if (remoteMessages.length > 0) {
				// The UID range taken is saved under "address_mailboxId" for the sequence path in
				// getRemoteMessages.
				MailPrefs.get(context).setImapServerLastSyncMinUid(email + "_" + Long.toString(mailboxId),
						remoteMessages[0].getUid());
				MailPrefs.get(context).setImapServerLastSyncMaxUid(email + "_" + Long.toString(mailboxId),
						remoteMessages[remoteMessages.length - 1].getUid());
			}else{
				// With nothing taken, min is Long.MAX_VALUE and max is "0"; a max of 0 makes the
				// fallback scan in getRemoteMessages skip its UID comparison.
				MailPrefs.get(context).setImapServerLastSyncMinUid(email + "_" + Long.toString(mailboxId), 
						Long.toString(Long.MAX_VALUE));
				MailPrefs.get(context).setImapServerLastSyncMaxUid(email + "_" + Long.toString(mailboxId), "0");
			}
		}else{
			final long endDate = System.currentTimeMillis() - 7 * DateUtils.DAY_IN_MILLIS;
			remoteMessages = remoteFolder.getMessages(0, endDate, null);
			// If a small folder has nothing in the last week, all of it is taken by sequence
			// number; a larger one widens the date window.
			if (remoteMessages.length == 0){
				if ( remoteMessageCount <= FIRST_SYNC_MAXIMUM_TO_SYNC ){
					remoteMessages = remoteFolder.getMessages(1, remoteMessageCount, null);
				}else{
					// Widen the date window, doubling each step, until something is found
					long sinceT = endDate;
					// Starting at a week ago, the since date moves back by 7, 14, 28 days and so
					// on, so the window reaches 2, 4 and 8 weeks. The date is clamped at 0, which
					// ends the loop even if nothing was found.
					long windowIncreaseSize = 7 * DateUtils.DAY_IN_MILLIS;
					while (remoteMessages.length == 0 && sinceT > 0){
						sinceT -= windowIncreaseSize;
						if (sinceT < 0){
							sinceT = 0;
						}
						remoteMessages = remoteFolder.getMessages(0, sinceT, null);
						windowIncreaseSize = 2 * windowIncreaseSize;
					}					
				}
			}
			// Dates are needed for sorting, so they are fetched first. After a newest-first sort,
			// the first 25 are kept.
			if (remoteMessages.length > FIRST_SYNC_MAXIMUM_TO_SYNC) {
				fetchDateAdapter(remoteFolder, remoteMessages);
				Arrays.sort(remoteMessages, new MessageSort(SORT_TYPE.INTERNAL_DATE));
				// The older surplus has only its UID and date cached, so a later load-more can
				// date these messages without fetching them again.
				saveUidTimestamp(context, mailboxId, Arrays.copyOfRange(remoteMessages,
						FIRST_SYNC_MAXIMUM_TO_SYNC, remoteMessages.length));
				remoteMessages = Arrays.copyOfRange(remoteMessages, 0, FIRST_SYNC_MAXIMUM_TO_SYNC);
			}
		}
		return remoteMessages;
	}

	/**
	 * Picks the remote messages for a later sync. The caller deletes every local row whose UID is
	 * missing from the result, so the result must contain all local messages that are to stay.
	 * minSyncTime is the oldest server date among local messages.
	 */
	private static Message[] getRemoteMessages(Context context,
			Folder remoteFolder, int remoteMessageCount, boolean loadMore,
			Map<String, LocalMessageInfo> localMessageMap,
			final String email, final long mailboxId, final long minSyncTime) 
					throws MessagingException {
		Message[] remoteMessages;
		int support = obtainSearchSupportType(context, remoteFolder, remoteMessageCount, email);
		// Date path: searches since minSyncTime. Messages already stored are kept as they are.
		// Undownloaded ones become new mail when dated after minSyncTime, or load-more candidates
		// when at or before it.
		if (support == DATE_SEARCH_SUPPORTED){
			final Message[] remoteMsg = remoteFolder.getMessages(0, minSyncTime, null);
			final ArrayList<Message> syncMsgs = new ArrayList<Message>();
			final ArrayList<Message> newMsgs = new ArrayList<Message>();
			final ArrayList<Message> loadMoreMsgs = new ArrayList<Message>();
			long needDeleteSinceTime = minSyncTime;
			final ArrayList<Message> needSaveMsgs = new ArrayList<Message>();
			// The cache is read from two whole days before minSyncTime's day, by integer division
			// in UTC days. Example: minSyncTime at 10.5 days gives (10 - 2) × 86,400,000 =
			// 691,200,000.
			final long localUidStampT1 = (minSyncTime / (24*3600*1000) - 2) * (24*3600*1000);
			final HashMap<String, Long> localUidTimestamp1 = getUidTimestamp(context, mailboxId, localUidStampT1, 0);
			HashMap<String, Long> localUidTimestamp2 = null;
			final ArrayList<Message> canLoadMoreMsgs = new ArrayList<Message>();
			final ArrayList<Message> needFetchDateMsgs = new ArrayList<Message>();
			final ArrayList<Message> unDownMsgs = new ArrayList<Message>();
			// Undownloaded messages get their date from the cache when it is there; the rest are
			// marked for a server date fetch.
			for (Message m : remoteMsg){
				if (localMessageMap.containsKey(m.getUid())) {
					syncMsgs.add(m);
				}else{
					unDownMsgs.add(m);
					String uid = m.getUid();
					if (!localUidTimestamp1.containsKey(uid)){
						needFetchDateMsgs.add(m);
					}else{
						final long timestamp = localUidTimestamp1.get(uid);
						m.setInternalDate(new Date(timestamp));
					}
				}
			}
			// Every undownloaded message needs a date before the split below compares
			// getInternalDate().
			if (needFetchDateMsgs.size() > 0){
				fetchDateAdapter(remoteFolder, needFetchDateMsgs.toArray(new Message[needFetchDateMsgs.size()]));
				needFetchDateMsgs.clear();
			}
			// With no local messages, every undownloaded message is a candidate for loading.
			if (localMessageMap.size() == 0){
				canLoadMoreMsgs.addAll(unDownMsgs);
			}else{
				for (Message m : unDownMsgs){
					if (m.getInternalDate().getTime() <= minSyncTime){
						canLoadMoreMsgs.add(m);
					}else{
						newMsgs.add(m);
					}
				}
			}
			unDownMsgs.clear();
			if (newMsgs.size() > 0){
				// New mail is ordered newest first.
				Collections.sort(newMsgs, new MessageSort(SORT_TYPE.INTERNAL_DATE));
			}
			// More candidates are sought only on a load-more request, when fewer than 25 are known
			// and the folder holds messages the search did not return.
			if (loadMore && canLoadMoreMsgs.size() < LOAD_MORE_MAX_INCREMENT
					&& remoteMsg.length < remoteMessageCount){
				// Example: 10 candidates give extNeed 15. With 200 in the folder and 50 returned,
				// surplus is 150, so a widening window is searched; otherwise everything older
				// than minSyncTime is taken.
				final int extNeed = LOAD_MORE_MAX_INCREMENT - canLoadMoreMsgs.size();
				final int surplus = remoteMessageCount - remoteMsg.length;
				Message[] extMsgs = new Message[]{};
				long sinceT = 0;
				if (extNeed < surplus){
					sinceT = minSyncTime;
					long windowIncreaseSize = 7 * DateUtils.DAY_IN_MILLIS;
					// The window before minSyncTime is widened back by 7, 14, 28 days and so on,
					// until it holds at least extNeed messages or reaches 0. Each pass replaces
					// extMsgs with the full window.
					while (extMsgs.length < extNeed && sinceT > 0){
						sinceT -= windowIncreaseSize;
						if (sinceT < 0){
							sinceT = 0;
						}
						extMsgs = remoteFolder.getMessages(minSyncTime, sinceT,
								null);
						windowIncreaseSize = 2 * windowIncreaseSize;
					}
				}else{
					// Here sinceT stays 0, so the second cache range below has no lower bound: (0
					// - 2) days is negative, and getUidTimestamp treats it as open.
					extMsgs = remoteFolder.getMessages(minSyncTime, 0, null);
				}
				// The address must contain "@", or split()[1] throws. For this one domain the
				// second cache range starts at 0, not at the window start.
				if (email.split("@")[1].equalsIgnoreCase("qq.com")){
					localUidTimestamp2 = getUidTimestamp(context, mailboxId, 0, localUidStampT1);
				}else {
					// Together with the first map, this covers cached dates from two days before
					// the window up to where the first range begins.
					final long localUidStampT2 = (sinceT / (24*3600*1000) - 2) * (24*3600*1000);
					localUidTimestamp2 = getUidTimestamp(context, mailboxId, localUidStampT2, localUidStampT1);
				}
				// The same per-message date lookup as above, now over both cache ranges.
				for (Message m : extMsgs){
					// The day-precision search also finds mail stored here already: it is kept, and
					// takes no place among the messages to load
					if (localMessageMap.containsKey(m.getUid())) {
						syncMsgs.add(m);
						continue;
					}
					canLoadMoreMsgs.add(m);
					String uid = m.getUid();
					Long timestamp = localUidTimestamp1.get(uid);
					if (timestamp != null){
						m.setInternalDate(new Date(timestamp));
					}else{
						timestamp = localUidTimestamp2.get(uid);
						if (timestamp != null){
							m.setInternalDate(new Date(timestamp));
						}else{
							needFetchDateMsgs.add(m);
						}
					}
				}
				// Dates are fetched only for extension messages that neither cache map held.
				if (needFetchDateMsgs.size() > 0){
					fetchDateAdapter(remoteFolder, needFetchDateMsgs.toArray(new Message[needFetchDateMsgs.size()]));
					needFetchDateMsgs.clear();
				}
			}
			// Up to 25 candidates are loaded, and only on load-more or when nothing is stored
			// locally. Example: with 40 candidates, the 25 newest are loaded and
			// needDeleteSinceTime becomes the date of the 25th.
			int loadmoreL = 0;
			if ((loadMore || localMessageMap.size() == 0) && canLoadMoreMsgs.size() > 0){
				if (canLoadMoreMsgs.size() < LOAD_MORE_MAX_INCREMENT){
					loadmoreL = canLoadMoreMsgs.size();
				}else{
					loadmoreL = LOAD_MORE_MAX_INCREMENT;
				}
				Collections.sort(canLoadMoreMsgs, new MessageSort(SORT_TYPE.INTERNAL_DATE));
				needDeleteSinceTime = canLoadMoreMsgs.get(loadmoreL-1).getInternalDate().getTime();
			}
			// Candidates beyond the load count are cached for later unless already cached. When
			// nothing is loaded, all candidates fall here and the delete boundary stays at
			// minSyncTime.
			for (int i = 0; i < canLoadMoreMsgs.size(); i++){
				Message m = canLoadMoreMsgs.get(i);
				if (i < loadmoreL){
					loadMoreMsgs.add(m);
				}else{
					String uid = m.getUid();
					// The second map is null when no extension search ran.
					if (!localUidTimestamp1.containsKey(uid) && !(localUidTimestamp2 != null && localUidTimestamp2.containsKey(uid))){
						needSaveMsgs.add(m);
					}
				}
			}
			// Delete runs before save: a saved candidate can share the boundary date, and deleting
			// afterwards would remove the row just written.
			deleteUidTimestamp(context, mailboxId, needDeleteSinceTime);
			saveUidTimestamp(context, mailboxId,
					needSaveMsgs.toArray(new Message[needSaveMsgs.size()]));
			// Result order: already stored, then new mail newest first, then the load-more batch
			// newest first.
			syncMsgs.addAll(newMsgs);
			syncMsgs.addAll(loadMoreMsgs);
			remoteMessages = syncMsgs.toArray(new Message[syncMsgs.size()]);
		}else{
			// Sequence path: continues from the UID range stored under "address_mailboxId".
			final String syncConfigKey = email + "_" + Long.toString(mailboxId);
			String lastSyncMinUid = MailPrefs.get(context).getImapServerLastSyncMinUid(syncConfigKey);
			String lastSyncMaxUid = MailPrefs.get(context).getImapServerLastSyncMaxUid(syncConfigKey);

			// The stored lowest UID is turned into its current sequence number; -1 means it was
			// not found.
			final int seqId = remoteFolder.getSeqNums(lastSyncMinUid);
			if (seqId != -1){
				// Example: sequence number 60 in a 100-message folder. Load-more takes 35..100, 25
				// further back; otherwise 60..100. The start never goes below 1.
				if (loadMore) {
					remoteMessages = remoteFolder.getMessages(Math.max(1, seqId - LOAD_MORE_MAX_INCREMENT), 
							remoteMessageCount, null);
				}else{
					remoteMessages = remoteFolder.getMessages(seqId, 
							remoteMessageCount, null);
				}				
			}else {
				// Fallback over every message of the folder, scanned in returned order. The cut
				// starts at the first locally stored UID. When none is found, it starts at the
				// first UID not below the stored max, unless that max is 0.
				remoteMessages = remoteFolder.getMessages((String[]) null, null);
				if (remoteMessages.length > 0){
					int i = remoteMessages.length;
					if (localMessageMap.size() > 0){
						for (i = 0; i < remoteMessages.length; i++){
							if (localMessageMap.containsKey(remoteMessages[i].getUid())){
								break;
							}
						}
					}
					// UIDs are compared as numbers, so the stored max and the remote UIDs must be
					// numeric.
					final long lastSyncMaxUidL = Long.parseLong(lastSyncMaxUid);
					if (i == remoteMessages.length && lastSyncMaxUidL > 0){
						for(i = 0; i < remoteMessages.length; i++){
							if (Long.parseLong(remoteMessages[i].getUid()) >= lastSyncMaxUidL){
								break;
							}
						}
					}
					// Load-more keeps 25 messages before the cut plus everything after it; when
					// the cut is at index 25 or less, the whole list is kept. Without load-more, a
					// cut at the end yields an empty array.
					if (loadMore){
						if (i > LOAD_MORE_MAX_INCREMENT){
							remoteMessages = Arrays.copyOfRange(remoteMessages, 
									i - LOAD_MORE_MAX_INCREMENT, remoteMessages.length);
						}						
					}else {
						remoteMessages = Arrays.copyOfRange(remoteMessages, i, remoteMessages.length);
					}
				}
			}				
			// The range just returned is saved for the next sync, or the empty-range values when
			// nothing was returned.
			if (remoteMessages.length > 0) {
				lastSyncMinUid = remoteMessages[0].getUid();
				lastSyncMaxUid = remoteMessages[remoteMessages.length - 1]
						.getUid();
			} else {
				lastSyncMinUid = Long.toString(Long.MAX_VALUE);
				lastSyncMaxUid = "0";
			}
			MailPrefs.get(context).setImapServerLastSyncMinUid(syncConfigKey, lastSyncMinUid);
			MailPrefs.get(context).setImapServerLastSyncMaxUid(syncConfigKey, lastSyncMaxUid);
		}
		return remoteMessages;
	}

	// Fetches internal dates, splitting large sets so the UID list of one command stays bounded
	private static void fetchDateAdapter(Folder remoteFolder,
			Message[] needFetchDateMsgs) throws MessagingException {
		// Null, empty input or a null folder does nothing.
		if (remoteFolder != null && needFetchDateMsgs != null
				&& needFetchDateMsgs.length > 0) {
			if (needFetchDateMsgs.length <= BATCH_FETCH_POINT){
				remoteFolder.fetch(needFetchDateMsgs, new FetchProfile() {{add(FetchProfile.Item.DATE);}}, null);
			}else{
				// For large sets, each message adds its UID length plus one separator. A batch is
				// sent once the total reaches 5000. With 5-digit UIDs that is 6 per message, so
				// the 834th message brings it to 5004 and triggers the fetch.
				int uidLength = 0;
				ArrayList<Message> batchMsgs = new ArrayList<Message>();
				for (Message m : needFetchDateMsgs){
					batchMsgs.add(m);
					uidLength += (m.getUid().length()+1);
					if (uidLength >= UID_MAX_LENGTH){
						remoteFolder.fetch(batchMsgs.toArray(new Message[batchMsgs.size()]), new FetchProfile() {{add(FetchProfile.Item.DATE);}}, null);
						uidLength = 0;
						batchMsgs.clear();
					}
				}
				// A non-zero count means the last batch still holds messages, since each message
				// adds at least 1.
				if (uidLength > 0){
					remoteFolder.fetch(batchMsgs.toArray(new Message[batchMsgs.size()]), new FetchProfile() {{add(FetchProfile.Item.DATE);}}, null);
				}
			}
		}	
	}
	
    
	/**
	 * Pulls one mailbox. It opens the folder, indexes local rows by server id, chooses the remote
	 * window, stores new envelopes, copies flags, deletes local rows missing from the window,
	 * loads bodies, and on a first sync saves the sync key. The folder is closed on normal exit,
	 * on cancel and on a MessagingException.
	 */
	private synchronized static void synchronizeMailboxGeneric(
			Context context, final Account account, final Mailbox mailbox,
			final boolean loadMore, boolean uiRefresh) throws MessagingException {
		PerformanceLogUtils.pStart("sync_header", "sync_header");
		PerformanceLogUtils.pData("sync_header", "mailbox", mailbox.mDisplayName);
    	LogUtils.d(Logging.LOG_TAG, "synchronizeMailboxGeneric " + account + " " + mailbox + " " + loadMore + " " + uiRefresh );
		final ArrayList<Long> unseenMessages = new ArrayList<Long>();
		final ContentResolver resolver = context.getContentResolver();

		// Drafts (3) and outbox (4) are never synced from the server
		if (mailbox.mType == Mailbox.TYPE_OUTBOX
        		|| mailbox.mType == Mailbox.TYPE_DRAFTS) {
            // These two types are skipped before any server connection is made.
            return;
        }
    	
		// Without a store for the account there is nothing to sync, and it returns quietly.
		final Store remoteStore = Store.getInstance(account, context);
		if (remoteStore == null) {
			LogUtils.d(Logging.LOG_TAG, "account is apparently deleted");
			return;
		}
    	
		final Folder remoteFolder = remoteStore.getFolder(mailbox.mServerId);
		// Trash and Sent are created on the server when missing; a failed create ends the sync
		// with a warning.
		if ((mailbox.mType == Mailbox.TYPE_TRASH || mailbox.mType == Mailbox.TYPE_SENT) &&
        		!remoteFolder.exists()) {
        	if (!remoteFolder.create(Folder.FolderType.HOLDS_MESSAGES)) {
        		LogUtils.w(Logging.LOG_TAG, "could not create remote folder type %d", mailbox.mType);
        		return;
        	}
        }
    	
		LogUtils.d("ImapService.synchronizeMailboxGeneric()", "open()");
		// Opened read-write; the try below closes it again if a MessagingException escapes.
		remoteFolder.open(Folder.OpenMode.READ_WRITE);
		try {

		final int remoteMessageCount = remoteFolder.getMessageCount();
		
		// The server's message count is stored on the mailbox before the window is chosen.
		mailbox.updateMessageCount(context,remoteMessageCount);
		
		Cursor localUidCursor = null;
		final HashMap<String, LocalMessageInfo> localMessageMap = new HashMap<String, LocalMessageInfo>();
		
		long minTimestamp = Long.MAX_VALUE;
		
		ArrayList<String> idList = new ArrayList<String>();
    	// The timeStamp>=0 test selects every row of this account and mailbox with a non-negative
    	// date.
    	try {
            localUidCursor = resolver.query(
                    EmailContent.Message.CONTENT_URI,
                    LocalMessageInfo.PROJECTION,
                    "accountKey=?"
                    + " AND mailboxKey=?"
                    +" AND timeStamp>=?",
                    new String[] {
                            String.valueOf(account.mId),
                            String.valueOf(mailbox.mId),
                            String.valueOf(0)
                    },
                    null);
            while (localUidCursor.moveToNext()) {
                LocalMessageInfo info = new LocalMessageInfo(localUidCursor);
                // Rows without a server id have not reached the server. They stay out of the map,
                // so the delete pass below never removes them.
                if (!TextUtils.isEmpty(info.mServerId) ) {
                	localMessageMap.put(info.mServerId, info);
                	// The oldest server date (syncServerTimeStamp) of the stored mail: a sender's Date
                	// (timeStamp) running ahead would move the window past stored mail. If no local
                	// message has a server id, the window falls back to seven days ago.
                	if (info.mTimestamp < minTimestamp){
                		minTimestamp = info.mTimestamp;
                	}
                	
                    // VIP messages stored only with loaded status 5 are queued for body sync.
                    if (info.mFlagLoaded == 5 && Utility.isVip(context, account, info.mFrom)) {
                    	 idList.add(info.mServerId);
                    }
                }
            }
            
            if (idList.size() > 0) {
                MessageBodySync body = MessageBodySync.getInstance(context);
                body.add2BodySyncRequests(account, mailbox, idList, null);
            }
    	}finally{
    		if (localUidCursor != null){
    		    localUidCursor.close();
    		}
    	}
    	if (minTimestamp == Long.MAX_VALUE){
    		minTimestamp = System.currentTimeMillis() - 7 * DateUtils.DAY_IN_MILLIS;
    	}
		final boolean isFirstSync;
		// A sync counts as first only when the mailbox has no indexed rows and the account's sync
		// key is empty or "0".
		if (localMessageMap.isEmpty()
				&& (TextUtils.isEmpty(account.mSyncKey) || account.mSyncKey
						.equals("0"))) {
			isFirstSync = true;
		} else {
			isFirstSync = false;
		}

		final Message[] remoteMessages;
		// An empty server folder gives an empty window, so the delete pass below removes every
		// indexed local row.
		if (remoteMessageCount == 0) {
			remoteMessages = Message.EMPTY_ARRAY;
		} else {
			if (isFirstSync) {
				remoteMessages = getRemoteMessagesFirst(context, remoteFolder,
						remoteMessageCount, account.getEmailAddress(), mailbox.mId);
				// Changed in memory only. It is written to the account after the folder closes at
				// the end, so a first sync that fails or is cancelled runs as a first sync again.
				account.mSyncKey = "1";
			} else {
				remoteMessages = getRemoteMessages(context, remoteFolder, 
						remoteMessageCount, loadMore, localMessageMap, 
						account.getEmailAddress(), mailbox.mId, minTimestamp);
			}
		}

		LogUtils.d(Logging.LOG_TAG, "received " + remoteMessages.length
				+ " messages");

		ArrayList<Message> unsyncedMessages = new ArrayList<Message>();
		final HashMap<String, Message> remoteUidMap = new HashMap<String, Message>();
		Cursor updatingCursor = null;
		// Server ids with pending updated or deleted rows anywhere in this account. Such UIDs are
		// not downloaded again while their change is still waiting.
		final HashMap<String, String> deletingMessageMap = new HashMap<String, String>();
		try{
	        updatingCursor = resolver.query(
	                EmailContent.Message.UPDATED_CONTENT_URI,
	                new String[] { "syncServerId" },
	                "accountKey=?",
	                new String[] { String.valueOf(account.mId) },
	                null);
	
	        while (updatingCursor.moveToNext()) {
	            String key = updatingCursor.getString(0);
	            deletingMessageMap.put(key, key);
	        }
		} finally {
			if (updatingCursor != null) {
				updatingCursor.close();
			}
		}
		
		Cursor deletingCursor = null;
		try{		
			deletingCursor = resolver.query(
                    EmailContent.Message.DELETED_CONTENT_URI,
                    new String[] { "syncServerId" },
                    "accountKey=?",
                    new String[] { String.valueOf(account.mId) },
                    null);
    
            while (deletingCursor.moveToNext()) {
                String key = deletingCursor.getString(0);
                deletingMessageMap.put(key, key);
            }
		} finally {
			if (deletingCursor != null) {
				deletingCursor.close();
			}
		}

		// Every remote UID goes into remoteUidMap for the delete pass. A UID is new only if it is
		// not stored locally, has no pending change and was not deleted in the last timeout
		// period.
		for (int i = 0; i < remoteMessages.length; i++) {
			Message message = remoteMessages[i];
			LogUtils.d(Logging.LOG_TAG, "remote message " + message.getUid());

			remoteUidMap.put(message.getUid(), message);
			
			LocalMessageInfo localMessageInfo = localMessageMap.get(message
					.getUid());

			if (localMessageInfo == null
					&& !deletingMessageMap.containsKey(message.getUid())
					&& !_flagDeletedSet.contains(account.getEmailAddress(), message.getUid()
							)) {
				unsyncedMessages.add(message);
			}
		}

		// After new envelopes are stored, the mailbox's sync status is cleared and its sync time
		// set in the provider.
		if (unsyncedMessages.size() > 0) {
			downloadFlagAndEnvelope(context, account, mailbox, remoteFolder,
					unsyncedMessages, localMessageMap, unseenMessages);
			
            final ContentValues values = new ContentValues();
            final Uri mailboxUri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.mId);
            values.put("uiSyncStatus", 0);
            values.put("syncTime", System.currentTimeMillis());
            resolver.update(mailboxUri, values, null, null);
            
            // A cancel ends the sync here: flags, deletions, bodies and the first-sync key are
            // skipped, and the flag is cleared for the next run.
            if (mCancelSync) {
            	mCancelSync = false;
            	remoteFolder.close(false);
            	return;
            }
            // mailbox.mSyncTime is the value loaded before this run; the provider update above
            // does not change the object. A mailbox loaded with syncTime 0 reports no count, and
            // neither does a load-more.
            if (0 != mailbox.mSyncTime && !loadMore) {
            	if ( (Mailbox.TYPE_INBOX == mailbox.mType) || (Mailbox.TYPE_MAIL == mailbox.mType)) {
            		KSOStat.setCountEvent("WPSMAIL_B1E", unsyncedMessages.size(), account.mEmailAddress);
            	} else if (Mailbox.TYPE_SENT == mailbox.mType){
            		KSOStat.setCountEvent("WPSMAIL_B2D", unsyncedMessages.size(), account.mEmailAddress);
            	}
            }
		}

		PerformanceLogUtils.pEnd("sync_header");
		

        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.FLAGS);
        // Flags are fetched for the whole window, including messages whose envelopes were just
        // stored.
        remoteFolder.fetch(remoteMessages, fp, null);
        
        
        boolean remoteSupportsSeen   = false;
        boolean remoteSupportsFlagged  = false;
        boolean remoteSupportsAnswered  = false;
        // Only flag kinds the folder keeps permanently are compared with local state.
        for (Flag flag : remoteFolder.getPermanentFlags()) {
            if (flag == Flag.SEEN) {
                remoteSupportsSeen = true;
            }
            if (flag == Flag.FLAGGED) {
                remoteSupportsFlagged = true;
            }
            if (flag == Flag.ANSWERED) { 
                remoteSupportsAnswered = true;
            }
        }

        // Local ids with a pending update row are skipped, and so are UIDs pushed within the
        // timeout, so an unsent or just-sent local change wins over the server. Messages stored in
        // this run are not in the index and are not compared.
        if (remoteSupportsSeen || remoteSupportsFlagged || remoteSupportsAnswered) {
        		HashMap<String, String> updatingMessageMap = new HashMap<String, String>();
        		Cursor updatingCursor2 = null;
        		try{
		            // The query has no account filter; keys are local _id values as strings,
		            // matched against mId.
		            updatingCursor2 = resolver.query(
		                    EmailContent.Message.UPDATED_CONTENT_URI,
		                    new String[] { "_id" },
		                    null,
		                    null,
		                    null);
		            while (updatingCursor2.moveToNext()) {
		                String key = String.valueOf(updatingCursor2.getLong(0));
		                updatingMessageMap.put(key, key);
		            }
        		} finally {
        			if (updatingCursor2 != null) {
        				updatingCursor2.close();
        			}
        		}
        		
        		for (Message remoteMessage: remoteMessages) {
        			LocalMessageInfo localMessageInfo = localMessageMap.get(remoteMessage.getUid());
        			if (localMessageInfo != null) {
        				boolean localSeen = localMessageInfo.mFlagRead;
        				boolean remoteSeen = remoteMessage.isSet(Flag.SEEN);
        				// A kind counts as changed only when the server supports it and the two
        				// sides differ.
        				boolean newSeen = (remoteSupportsSeen && (remoteSeen != localSeen));
        				boolean localFlagged = localMessageInfo.mFlagFavorite;
        				boolean remoteFlagged = remoteMessage.isSet(Flag.FLAGGED);
        				boolean newFlagged = (remoteSupportsFlagged && (localFlagged != remoteFlagged));
        				int localFlags = localMessageInfo.mFlags;           
        				// 0x40000 marks a message as answered locally
        				boolean localAnswered = (localFlags & EmailContent.Message.FLAG_REPLIED_TO) != 0;
        				boolean remoteAnswered = remoteMessage.isSet(Flag.ANSWERED);
        				boolean newAnswered = (remoteSupportsAnswered && (localAnswered != remoteAnswered));
        				if (newSeen || newFlagged || newAnswered)
        				{
	        				if (!_flagChangedSet.contains(account.getEmailAddress(), remoteMessage.getUid())
	        						&& !updatingMessageMap.containsKey(String.valueOf(localMessageInfo.mId))){
		        				Uri uri = ContentUris.withAppendedId(
					                EmailContent.Message.CONTENT_URI, localMessageInfo.mId);
		        				ContentValues updateValues = new ContentValues();
		        				// Once any kind differs, read, favourite and replied are all
		        				// written from the server values.
		        				updateValues.put("flagRead", remoteSeen);
		        				updateValues.put("flagFavorite", remoteFlagged);
		        				if (remoteAnswered)
		        				{
		        					localFlags |= EmailContent.Message.FLAG_REPLIED_TO;
		        				}
		        				else
		        				{
		        					localFlags &= ~EmailContent.Message.FLAG_REPLIED_TO;
		        				}
		        				updateValues.put("flags", localFlags);
								resolver.update(uri, updateValues, null, null);
	        				}
						}
					}
				}
		}
        
        // Any indexed local message whose UID is missing from the window is removed, with its
        // attachment files and its pending updated and deleted rows.
        for (LocalMessageInfo info : localMessageMap.values()) {
            if (!remoteUidMap.containsKey(info.mServerId)) {
            	AttachmentUtilities.deleteAllAttachmentFiles(context, account.mId, info.mId);
					
                Uri uriToDelete = ContentUris.withAppendedId(
                        EmailContent.Message.CONTENT_URI, info.mId);
                resolver.delete(uriToDelete, null, null);
                
                Uri syncRowToDelete = ContentUris.withAppendedId(
                		EmailContent.Message.UPDATED_CONTENT_URI,
                        info.mId);
                resolver.delete(syncRowToDelete, null, null);
                
                Uri deletERowToDelete = ContentUris.withAppendedId(
                		EmailContent.Message.DELETED_CONTENT_URI,
                        info.mId);
                resolver.delete(deletERowToDelete, null, null);
            }
        }
		
        // The body load type defaults to 2. Types 2 and 3 fetch bodies now, only for the messages
        // new in this run. Type 4 queues every message without a body for background body sync.
        // Other types load nothing here.
        AccountPreferences prefs = AccountPreferences.get(context, account.mEmailAddress);
        int loadType = prefs.getMessageLoadType(account.mEmailAddress,
                2);
        if (2 == loadType
                || 3 == loadType) {
        	 loadUnsyncedMessages(context, account, remoteFolder, unsyncedMessages, mailbox,
                     loadType);
		} else if (4 == loadType) {
			idList = Utility.getNoLoadBodyMailList(context, account, mailbox);
			
			if (idList.size() > 0) {
				final MessageBodySync body = MessageBodySync
						.getInstance(EmailApplication.getInstance()
								.getApplicationContext());
				body.add2BodySyncRequests(account, mailbox, idList, null);
			}
		}
		
		// The folder is closed before the first-sync key is written.
		remoteFolder.close(false);
		if (isFirstSync){
			final ContentValues cv = new ContentValues(1);
			cv.put("syncKey", account.mSyncKey);
			account.update(context, cv);
		}
		} catch (MessagingException e) {
			// The folder is closed before the exception is passed on to
			// synchronizeMailboxSynchronous.
			remoteFolder.close(false);
			throw e;
		}
	}
	
	/**
	 * True only when the message has a From address, the account is known, and ContactHelper rates
	 * the first sender as VIP for this account.
	 */
	private static boolean isVip(Context context, Account account, Message message) throws MessagingException {
		final Address[] from = message.getFrom();
		return (from != null && from.length > 0 && account != null && ContactContent.ContactValue.VIP == ContactHelper.getContactVip(context, from[0].getAddress(), account.getEmailAddress()));
	}
	
    /**
     * Runs the three pending queues of the whole account in a fixed order: deletes, then uploads
     * (only when the synced mailbox is Sent), then updates.
     */
    private static void processPendingActionsSynchronous(Context context,
            final Account account, final Mailbox mailbox) throws MessagingException {
        TrafficStats.setThreadStatsTag(TrafficFlags.getSyncFlags(context, account));
        String[] accountIdArgs = new String[] { Long.toString(account.mId) };

        processPendingDeletesSynchronous(context, account, accountIdArgs);
        
        if (mailbox.mType == Mailbox.TYPE_SENT) {
            processPendingUploadsSynchronous(context, account, accountIdArgs);
        }
       
        // Updates come last. A move to trash found here rewrites the matching deleted row, which
        // the delete step then handles on the next sync.
        processPendingUpdatesSynchronous(context, account, accountIdArgs);
    }

    /**
     * Finds the server folder a local message lives in. Search results carry the searched folder's
     * server id in protocolSearchInfo, because their mailboxKey points at the search mailbox; that
     * id plus the account picks the real mailbox. Other messages use mailboxKey. Returns null when
     * nothing matches.
     */
    private static Mailbox getRemoteMailboxForMessage(Context context, EmailContent.Message message) {
        Mailbox mailbox = null;
        if (!TextUtils.isEmpty(message.mProtocolSearchInfo)) {
            long accountKey = message.mAccountKey;
            String protocolSearchInfo = message.mProtocolSearchInfo;
            // A hit on the one-entry cache skips the query. Only successful lookups are cached.
            if (accountKey == mLastSearchAccountKey &&
                protocolSearchInfo.equals(mLastSearchServerId)) {
                mailbox = mLastSearchRemoteMailbox;
            } else {
                Cursor c = context.getContentResolver().query(
                        Mailbox.CONTENT_URI, Mailbox.CONTENT_PROJECTION, 
                        "serverId=? and accountKey=?",
			    new String[] {protocolSearchInfo, Long.toString(accountKey)}, null);
                if (c != null) {
                    try {
                        if (c.moveToNext()) {
                            mailbox = new Mailbox();
                            mailbox.restore(c);
                            mLastSearchAccountKey = accountKey;
                            mLastSearchServerId = protocolSearchInfo;
                            mLastSearchRemoteMailbox = mailbox;
                        }
                    } finally {
                        c.close();
                    }
                }
            }
        }else {
            mailbox = Mailbox.restoreMailboxWithId(context, message.mMailboxKey);
        }
        return mailbox;
    }
    
    private static void processPendingDeletesSynchronous(Context context, Account acct,
            String[] accountIdArgs) {
        // Pending deletes for the account, ordered by mailbox.
        Cursor c = context.getContentResolver().query(
                EmailContent.Message.DELETED_CONTENT_URI, EmailContent.Message.CONTENT_PROJECTION, 
                "accountKey=?", accountIdArgs, "mailboxKey");
        long lastMessageId = -1;
        if (c == null) {
            return;
        }
        try {
            Store remoteStore = null;
            try {
                // The store is created on first use. A MessagingException ends the whole pass; the
                // rows not yet handled stay for the next sync, and the id of the message at fault
                // is logged.
                while (c.moveToNext()) {
                    EmailContent.Message oldMessage = EmailContent.getContent(c, EmailContent.Message.class);
                    if (oldMessage != null) {
                        lastMessageId = oldMessage.mId;
                        Mailbox mailbox = getRemoteMailboxForMessage(context, oldMessage);

                        // Rows whose folder cannot be resolved are left in place.
                        if (mailbox != null) {
                            if (remoteStore == null) {
                                remoteStore = Store.getInstance(acct, context);
                            }
                            // The pending row is removed only after the server delete returns, so
                            // a failure keeps it for a retry.
                            processPendingDeleteFromTrash(remoteStore, mailbox, oldMessage);

                            Uri uri = ContentUris.withAppendedId(
                                    EmailContent.Message.DELETED_CONTENT_URI, oldMessage.mId);
                            context.getContentResolver().delete(uri, null, null);
                        }
                    }
                }
            } catch (MessagingException me) {
                LogUtils.d(Logging.LOG_TAG, "Unable to process pending delete for id=" +
                        lastMessageId + ": " + me);
            }
        } finally {
            c.close();
        }
    }

    private static void processPendingUploadsSynchronous(Context context, Account acct,
            String[] accountIdArgs) {
        ContentResolver resolver = context.getContentResolver();

        // Mailboxes of type 5 for this account; each message there without a server id is
        // uploaded.
        Cursor mailboxes = resolver.query(
                Mailbox.CONTENT_URI, EmailContent.ID_PROJECTION, "accountKey=? and type=5",
                accountIdArgs, null);

        try {
            long lastMessageId = -1;
            try {
                Store remoteStore = null;
                while (mailboxes.moveToNext()) {
                    long mailboxId = mailboxes.getLong(0);
                    String[] mailboxKeyArgs = new String[] { Long.toString(mailboxId) };
                    Mailbox mailbox = null;

                    // A null or empty server id means the message was never appended to the
                    // server.
                    Cursor upsyncs1 = resolver.query(
                            EmailContent.Message.CONTENT_URI, EmailContent.ID_PROJECTION, 
                            "mailboxKey=? and (syncServerId is null or syncServerId='')",
                            mailboxKeyArgs, null);
                    try {
                        while (upsyncs1.moveToNext()) {
                            if (remoteStore == null) {
                                remoteStore = Store.getInstance(acct, context);
                            }
                            // The mailbox is resolved once per mailbox on first need. If it is not
                            // cached, each of its messages is skipped.
                            if (mailbox == null) {
                                mailbox = Mailbox.getCachedMailbox(context, mailboxId);
                                if (mailbox == null) {
                                    continue;
                                }
                            }
                            long id = upsyncs1.getLong(0);
                            lastMessageId = id;
                            // A MessagingException here leaves the loop, so remaining uploads wait
                            // for the next sync.
                            processUploadMessage(context, remoteStore, mailbox, id);
                        }
                    } finally {
                        if (upsyncs1 != null) {
                            upsyncs1.close();
                        }
                    }

                }
            } catch (MessagingException me) {
                LogUtils.d(Logging.LOG_TAG, "Unable to process pending upsync for id="
                        + lastMessageId + ": " + me);
            }
        } finally {
            if (mailboxes != null) {
                mailboxes.close();
            }
        }
    }

    private static void processPendingUpdatesSynchronous(Context context, Account acct,
            String[] accountIdArgs) {
        ContentResolver resolver = context.getContentResolver();
        // Each pending row is a snapshot of the message as it was; the current row is compared
        // with it to find what changed.
        Cursor c = resolver.query(
                EmailContent.Message.UPDATED_CONTENT_URI,EmailContent.Message.CONTENT_PROJECTION,
                "accountKey=?", accountIdArgs, "mailboxKey");
        long lastMessageId = -1;
        if (c == null) {
            return;
        }
        try {
            Store remoteStore = null;
            while (c.moveToNext()) {
                boolean changeMoveToTrash = false;
                boolean changeRead = false;
                boolean changeFlagged = false;
                boolean changeMailbox = false;
                boolean changeAnswered = false;

                EmailContent.Message oldMessage = EmailContent.getContent(c, EmailContent.Message.class);

                lastMessageId = oldMessage.mId;
                // A message deleted since its snapshot, or whose mailbox is not cached, is
                // skipped; its pending row stays.
                EmailContent.Message newMessage = EmailContent.Message.restoreMessageWithId(context, oldMessage.mId);
                if (newMessage == null) {
                    continue;
                }
                // This is the current mailbox; a mailbox change means a move, and a move into a
                // trash-type mailbox is handled as a move to trash.
                Mailbox mailbox = Mailbox.getCachedMailbox(context, newMessage.mMailboxKey);
                if (mailbox == null) {
                    continue;
                }

                if (oldMessage.mFlagRead != newMessage.mFlagRead) {
                    changeRead = true;
                }
                if (oldMessage.mFlagFavorite != newMessage.mFlagFavorite) {
                    changeFlagged = true;
                }

                if (oldMessage.mMailboxKey != newMessage.mMailboxKey) {
                    // 6: trash mailbox
                    if (mailbox.mType == Mailbox.TYPE_TRASH) {
                        changeMoveToTrash = true;
                    } else {
                        changeMailbox = true;
                    }
                }
                // Only the replied bit of the flags is compared.
                if ((oldMessage.mFlags & EmailContent.Message.FLAG_REPLIED_TO) != (newMessage.mFlags & EmailContent.Message.FLAG_REPLIED_TO)) {
                    changeAnswered = true;
                }
                // The store is created only when some change needs the server.
                if (remoteStore == null && (changeMoveToTrash ||
                        changeRead || changeFlagged || changeMailbox || changeAnswered)) {
                    remoteStore = Store.getInstance(acct, context);
                }
                if(changeMoveToTrash) {
                    processPendingMoveToTrash(context, remoteStore, mailbox, oldMessage, newMessage);
                    _flagDeletedSet.add(acct.getEmailAddress(), oldMessage.mServerId);
                } else if (changeRead || changeFlagged || changeMailbox || changeAnswered) {
                    // Read, favourite, replied and folder changes are pushed in one call, and the
                    // UID is remembered so the next flag pull does not revert them.
                    processPendingDataChange(context, remoteStore, mailbox,
                            changeRead, changeFlagged, changeMailbox, changeAnswered, oldMessage, newMessage);
                    _flagChangedSet.add(acct.getEmailAddress(), oldMessage.mServerId);
                }

                // The pending row is removed whether or not anything changed or the push returned
                // early, so each snapshot is handled once.
                Uri uri = ContentUris.withAppendedId(
                    EmailContent.Message.UPDATED_CONTENT_URI, oldMessage.mId);
                resolver.delete(uri, null, null);
                // For a trash move, the matching deleted row, if any, gets the copy's new UID and
                // mailbox, so a later delete removes the trash copy.
                if (changeMoveToTrash) {
                    ContentValues cv = new ContentValues();
                    cv.put("syncServerId", newMessage.mServerId);
                    cv.put("mailboxKey", newMessage.mMailboxKey);
                    context.getContentResolver().update(
                            EmailContent.Message.DELETED_CONTENT_URI, cv,
                            "_id=?",
                            new String[] { String.valueOf(oldMessage.mId) });
                }
            }
        } catch (MessagingException me) {
            LogUtils.d(Logging.LOG_TAG, "Unable to process pending update for id=" +
                    lastMessageId + ": " + me);
        } finally {
            c.close();
        }
    }

    /**
     * Uploads one message and then drops its pending update row if the upload ran or the message
     * no longer exists. Drafts, outbox, trash and messages moved away leave the row in place.
     */
    private static void processUploadMessage(Context context, Store remoteStore, Mailbox mailbox, long messageId)
            throws MessagingException {

        EmailContent.Message newMessage = EmailContent.Message.restoreMessageWithId(context, messageId);
        boolean deleteUpdate = false;
        if (newMessage == null) {
            deleteUpdate = true;
            LogUtils.d(Logging.LOG_TAG, "Upsync failed for null message, id=" + messageId);
        } else if (mailbox.mType == Mailbox.TYPE_DRAFTS) {
            LogUtils.d(Logging.LOG_TAG, "Upsync skipped for mailbox=drafts, id=" + messageId);
        } else if (mailbox.mType == Mailbox.TYPE_OUTBOX) {
            LogUtils.d(Logging.LOG_TAG, "Upsync skipped for mailbox=outbox, id=" + messageId);
        }  else if (mailbox.mType == Mailbox.TYPE_TRASH) {
            deleteUpdate = false;
            LogUtils.d(Logging.LOG_TAG, "Upsync skipped for mailbox=trash, id=" + messageId);
        }else if (newMessage.mMailboxKey != mailbox.mId) {
            deleteUpdate = false;
            LogUtils.d(Logging.LOG_TAG, "Upsync skipped; mailbox changed, id=" + messageId);
        } else {
            LogUtils.d(Logging.LOG_TAG, "Upsyc triggered for message id=" + messageId);
            // processPendingAppend returns false only when the folder cannot be created or opened
            // read-write.
            deleteUpdate = processPendingAppend(context, remoteStore, mailbox, newMessage);
        }
        if (deleteUpdate) {
            Uri uri = ContentUris.withAppendedId(
                    EmailContent.Message.UPDATED_CONTENT_URI, messageId);
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * Pushes flag changes and folder moves for one message to the folder it lived in, found from
     * the old snapshot. Local-only ids, unresolved folders and draft or outbox sources are
     * skipped.
     */
    private static void processPendingDataChange(Context context, Store remoteStore,
            Mailbox newMailbox, boolean changeRead, boolean changeFlagged, boolean changeMoved, boolean changmeAnswered,
            EmailContent.Message oldMessage, EmailContent.Message newMessage) throws MessagingException {

    	Mailbox oldMailbox = getRemoteMailboxForMessage(context, oldMessage);
    			
        if (newMessage.mServerId == null || newMessage.mServerId.equals("")
                || newMessage.mServerId.startsWith(LOCAL_SERVERID_PREFIX)
                || oldMailbox == null
                || oldMailbox.mType == Mailbox.TYPE_DRAFTS
        		|| oldMailbox.mType == Mailbox.TYPE_OUTBOX) {
            return;
        }

        Folder remoteFolder = remoteStore.getFolder(oldMailbox.mServerId);
        if (!remoteFolder.exists()) {
        	return;
        }
            
        LogUtils.d("ImapService.processPendingDataChange()", "open()");
        remoteFolder.open(Folder.OpenMode.READ_WRITE);
        // Nothing is changed unless the folder really opened read-write.
        if (remoteFolder.getMode() != Folder.OpenMode.READ_WRITE) {
            return;
        }

        // Builds a handle for the UID without a server round trip; every flag kind that changed is
        // set to the current local value.
        Message remoteMessage = remoteFolder.createMessage(newMessage.mServerId);
        if (remoteMessage == null) {
            return;
        }

        LogUtils.d(Logging.LOG_TAG, "Update for msg id=" + newMessage.mId
                + " read=" + newMessage.mFlagRead
                + " flagged=" + newMessage.mFlagFavorite
                + " answered=" + ((newMessage.mFlags & EmailContent.Message.FLAG_REPLIED_TO) != 0)
                + " new mailbox=" + newMessage.mMailboxKey);
        Message[] messages = new Message[] { remoteMessage };

        if (changeRead) {
            remoteFolder.setFlags(messages, FLAG_LIST_SEEN, newMessage.mFlagRead);
        }
        if (changeFlagged) {
            remoteFolder.setFlags(messages, FLAG_LIST_FLAGGED, newMessage.mFlagFavorite);
        }
        if (changmeAnswered) {
            remoteFolder.setFlags(messages, FLAG_LIST_ANSWERED, (newMessage.mFlags & EmailContent.Message.FLAG_REPLIED_TO) != 0);
        }

        // For a move the target folder must exist. The message is copied there, the copy's UID
        // becomes the local row's server id, and the source copy is flagged deleted and expunged.
        if (changeMoved) {
        	
        	Folder toFolder = remoteStore.getFolder(newMailbox.mServerId);
			if (!toFolder.exists()) {
				remoteFolder.close(false);
				return;
        	}
        	
        	final Context    context1 = context;
            final   EmailContent.Message newMessage1 = newMessage;
			// The Message-ID of the local row is set on the handle before the copy.
			remoteMessage.setMessageId(newMessage.mMessageId);
			remoteFolder.copyMessages(messages, toFolder,
					new Folder.MessageUpdateCallbacks() {
						@Override
						public void onMessageUidChange(Message message, String newUid) {
							final ContentValues cv = new ContentValues();
							cv.put("syncServerId", newUid);
							context1.getContentResolver().update(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, newMessage1.mId), cv, null, null);
						}

						@Override
						public void onMessageNotFound(Message message) {
						}
					});
			remoteMessage.setFlag(Flag.DELETED, true);
			remoteFolder.expunge();
        }
        remoteFolder.close(false);
        
    }

    /**
     * Moves one message on the server from its old folder into the trash folder. Local-only ids,
     * unresolved old folders and messages already in trash are skipped.
     */
    private static void processPendingMoveToTrash(Context context,
            Store remoteStore, Mailbox newMailbox, EmailContent.Message oldMessage,
            final EmailContent.Message newMessage) throws MessagingException {

        if (newMessage.mServerId == null || newMessage.mServerId.equals("")
                || newMessage.mServerId.startsWith(LOCAL_SERVERID_PREFIX)) {
            return;
        }

        Mailbox oldMailbox = getRemoteMailboxForMessage(context, oldMessage);
        if (oldMailbox == null) {
            return;
        }

        if (oldMailbox.mType == Mailbox.TYPE_TRASH) {
            return;
        }

        Folder remoteFolder = remoteStore.getFolder(oldMailbox.mServerId);
        if (!remoteFolder.exists()) {
        	return;
        }

        LogUtils.d("ImapService.processPendingMoveToTrash()", "open()");
        remoteFolder.open(Folder.OpenMode.READ_WRITE);
        if (remoteFolder.getMode() != Folder.OpenMode.READ_WRITE) {
            remoteFolder.close(false);
            return;
        }

        // The handle is made from the old snapshot's UID in the old folder.
        Message remoteMessage = remoteFolder.createMessage(oldMessage.mServerId);

        Folder remoteTrashFolder = remoteStore.getFolder(newMailbox.mServerId);
        // Trash is created on the server when missing; if it still does not exist, no copy is
        // made.
        if (!remoteTrashFolder.exists()) {
            remoteTrashFolder.create(Folder.FolderType.HOLDS_MESSAGES);
        }

        if (remoteTrashFolder.exists()) {
            remoteTrashFolder.open(Folder.OpenMode.READ_WRITE);
            if (remoteTrashFolder.getMode() != Folder.OpenMode.READ_WRITE) {
                remoteFolder.close(false);
                remoteTrashFolder.close(false);
                return;
            }

            final Context context1 = context;
            // On a new UID, both the caller's newMessage and the local row take it;
            // processPendingUpdatesSynchronous then writes that UID into the deleted row.
            remoteFolder.copyMessages(
                    new Message[] {
                        remoteMessage
                    }, remoteTrashFolder,
                    new Folder.MessageUpdateCallbacks() {
                        @Override
                        public void onMessageUidChange(Message message, String newUid) {
                        	newMessage.mServerId = newUid;
                            ContentValues cv = new ContentValues();
                            cv.put("syncServerId", newUid);
                            context1.getContentResolver().update(newMessage.getUri(), cv, null, null);
                        }

                        @Override
                        public void onMessageNotFound(Message message) {
                        	// If the server reports the message missing, the local row is deleted
                        	// as well.
                        	context1.getContentResolver().delete(newMessage.getUri(), null, null);
                        }
                    });
            remoteTrashFolder.close(false);
        }

        // The source copy is flagged deleted and expunged after the copy step.
        remoteMessage.setFlag(Flag.DELETED, true);
        remoteFolder.expunge();
        remoteFolder.close(false);
    }

    
    /**
     * Deletes one message by UID from the server folder of the given mailbox.
     */
    private static void processPendingDeleteFromTrash(
            Store remoteStore, Mailbox oldMailbox, EmailContent.Message oldMessage)
            throws MessagingException {

        Folder remoteFolder = remoteStore.getFolder(oldMailbox.mServerId);
        if (!remoteFolder.exists()) {
            return;
        }

        remoteFolder.open(Folder.OpenMode.READ_WRITE);
        if (remoteFolder.getMode() != Folder.OpenMode.READ_WRITE) {
            remoteFolder.close(false);
            return;
        }

        Message remoteMessage = remoteFolder.createMessage(oldMessage.mServerId);
        // The UID is remembered before the expunge, so the next sync does not download it again,
        // even if the server still lists it.
        _flagDeletedSet.add(remoteStore.getAccount().getEmailAddress(), oldMessage.mServerId);
        remoteMessage.setFlag(Flag.DELETED, true);
        remoteFolder.expunge();
        remoteFolder.close(false);
    }

    /**
     * Appends a local message to its server folder and stores the new UID and server date. If the
     * server holds a newer copy, the local row is deleted instead.
     */
    private static boolean processPendingAppend(Context context, Store remoteStore,
                Mailbox mailbox, EmailContent.Message message) throws MessagingException {
        boolean updateInternalDate = false;
        boolean updateMessage = false;
        boolean deleteMessage = false;

        Folder remoteFolder = remoteStore.getFolder(mailbox.mServerId);
        if (!remoteFolder.exists()) {
            if (!remoteFolder.create(Folder.FolderType.HOLDS_MESSAGES)) {
                return false;
            }
        }

        LogUtils.d("ImapService.processPendingAppend()", "open()");
        remoteFolder.open(Folder.OpenMode.READ_WRITE);
        if (remoteFolder.getMode() != Folder.OpenMode.READ_WRITE) {
            return false;
        }

        Message remoteMessage = null;
        // Without a server id there is nothing to look up, and the message is appended as new.
        if (message.mServerId != null && message.mServerId.length() > 0) {
            remoteMessage = remoteFolder.getMessage(message.mServerId);
        }

        if (remoteMessage == null) {
            Message localMessage = LegacyConversions.makeMessage(context, message);
			remoteFolder.appendMessages(new Message[] { localMessage });
			message.mServerId = localMessage.getUid();
			
			// An append that yields no UID leaves no way to match the row to the server, so the
			// row is deleted.
			if (TextUtils.isEmpty(message.mServerId)) {
			    deleteMessage = true;
			}
			updateInternalDate = true;
			updateMessage = true;
        } else {

            // The server copy's internal date decides. Example: local server stamp 1000 and remote
            // 2000 mean the server is newer and the local row is deleted; a remote date of 1000 or
            // less is replaced by the local version.
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            remoteFolder.fetch(new Message[] { remoteMessage }, fp, null);

            Date localDate = new Date(message.mServerTimeStamp);
            Date remoteDate = remoteMessage.getInternalDate();
            if (null != remoteDate && remoteDate.compareTo(localDate) > 0) {
                deleteMessage = true;
            } else {
                // The local version is appended first, and only then is the old server copy
                // flagged deleted and expunged.
                Message localMessage1 = LegacyConversions.makeMessage(context, message);
                remoteFolder.appendMessages(new Message[] { localMessage1 });
                message.mServerId = localMessage1.getUid();

                if (message.mServerId == null) {
                    deleteMessage = true;
                }
                updateInternalDate = true;
                updateMessage = true;
                remoteMessage.setFlag(Flag.DELETED, true);
                remoteFolder.expunge();
            }
		}

        // The new copy's internal date is fetched; a MessagingException here is ignored, and the
        // row still gets its new UID.
        if (updateInternalDate && message.mServerId != null) {
            try {
                remoteMessage = remoteFolder.createMessage(message.mServerId);
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                remoteFolder.fetch(new Message[] { remoteMessage }, fp, null);
                if (remoteMessage.getInternalDate() != null) {
                    long newTimeStamp = remoteMessage.getInternalDate().getTime();
                    if (newTimeStamp > 0) {
                        message.mServerTimeStamp = newTimeStamp;
                        updateMessage = true;
                    }
                }
            } catch (MessagingException e) {
            }
        }

        // When both apply, deletion wins; otherwise server id and server date are written.
        if (deleteMessage || updateMessage) {
            Uri uri = ContentUris.withAppendedId(
                    EmailContent.Message.CONTENT_URI, message.mId);
            ContentResolver cr = context.getContentResolver();
            if (deleteMessage) {
                cr.delete(uri, null, null);
            } else if (updateMessage) {
                ContentValues cv = new ContentValues();
                cv.put("syncServerId", message.mServerId);
                cv.put("syncServerTimeStamp", message.mServerTimeStamp);
                cr.update(uri, cv, null, null);
            }
        }

        return true;
    }

    /**
     * Runs or pages a server search into destMailbox. It returns the total result count, not the
     * number loaded this call, and sets uiSyncStatus to 2 while working and to 0 at the end.
     */
    private static int searchMailboxImpl(final Context context, final long accountId,
            final SearchParams searchParams, final long destMailboxId) throws MessagingException {
		final Account account = Account.restoreAccountWithId(context, accountId);
		final Mailbox mailbox = Mailbox.getCachedMailbox(context, searchParams.mMailboxId);
		final Mailbox destMailbox = Mailbox.getCachedMailbox(context, destMailboxId);
		int numSearchResults = 0;
        
        // If the account, searched mailbox or destination is missing, it only logs and returns 0.
        if (account != null && mailbox != null && destMailbox != null) {		
        	ContentValues cv = new ContentValues(2);
        	cv.put("uiSyncStatus", 2);
        	destMailbox.update(context,cv);
        	final Store remoteStore = Store.getInstance(account, context);
        	final Folder remoteFolder = remoteStore.getFolder(mailbox.mServerId);
        	final Message[] messages;
        	LogUtils.d("ImapService.searchMailboxImpl()", "open()");
        	remoteFolder.open(Folder.OpenMode.READ_WRITE);
        	SortableMessage[] sortedMessages = new SortableMessage[0];
        	
        	// Offset 0 searches the server and caches the results. An empty result returns 0 but
        	// leaves the previous cached array in place. Other offsets reuse the cache, and with
        	// no entry they return 0.
        	if (searchParams.mOffset == 0) {
        	    messages = remoteFolder.getMessages(searchParams, null);
                int mailboxSize = messages.length;
        	    if (mailboxSize > 0) {
        		    sortedMessages = new SortableMessage[mailboxSize];
        		    int listCount = 0;
        		    for (Message msg : messages) {
        			    // UIDs must be numeric, or parseLong throws.
        			    sortedMessages[listCount++] = new SortableMessage(msg, 
        				    Long.parseLong(msg.getUid()));
        		    }
        		
        		    // Newest (highest UID) first
        		    Arrays.sort(sortedMessages, new Comparator<SortableMessage>() {
        			    @Override
        			    public int compare(SortableMessage s1, SortableMessage s2) {
        				    if (s1.mUid > s2.mUid) {
        					    return -1;
        				    } else if (s1.mUid < s2.mUid) {
        					    return 1;
        				    } else {
        					    return 0;
        				    }
        				
        			    }
        		    });
        		    sSearchResults.put(accountId, sortedMessages);
        	    }
        	} else {
        	    sortedMessages = sSearchResults.get(accountId);
        	}        	
        	// Example: 57 results, offset 50, limit 25 give min(7, 25) = 7, loading indexes
        	// 50..56. Offset 75 gives -18, so the status is reset and 0 is returned.
        	numSearchResults = (sortedMessages != null) ? sortedMessages.length : 0;
        	int numToLoad = Math.min(numSearchResults - searchParams.mOffset, 
        	        searchParams.mLimit);
        	    
            // The count is set to the total results even when only one page is loaded.
            destMailbox.updateMessageCount(context, numSearchResults);
        	
            if (numToLoad <= 0) {
        	    numSearchResults = 0;
        	    cv.put("uiSyncStatus", 0);
        	    destMailbox.update(context,cv);
        	}  else {
    		    ArrayList<Message> messageList = new ArrayList<Message>();
    		    final int loadFrom = searchParams.mOffset;
    		    final int loadTo = searchParams.mOffset + numToLoad;
    		    for (int i = loadFrom; i < loadTo; i++) {
    			    messageList.add(sortedMessages[i].mMessage);
    		    }
    		    final FetchProfile fetchProfile = new FetchProfile();
    		    fetchProfile.add(FetchProfile.Item.FLAGS);
    		    fetchProfile.add(FetchProfile.Item.ENVELOPE);		
    		    final Message[] messageArray = messageList.toArray(new Message[]{});
    		    // Each envelope is stored in the destination mailbox. mMainMailboxKey keeps the
    		    // key derived from the searched mailbox, and mProtocolSearchInfo keeps its server
    		    // id, which getRemoteMailboxForMessage later uses to find the real folder.
    		    remoteFolder.fetch(messageArray, fetchProfile, new Folder.MessageRetrievalListener() {
    				@Override
    				public void messageRetrieved(Message message) {
    					try {
    						EmailContent.Message localMessage = new EmailContent.Message();
    						try {
    							LegacyConversions.updateMessageFields(localMessage,	message, account.mId, mailbox.mId);
    							localMessage.mMainMailboxKey = localMessage.mMailboxKey;
    							localMessage.mMailboxKey = destMailboxId;
    							localMessage.mProtocolSearchInfo = mailbox.mServerId;
    							Utilities.saveOrUpdate(localMessage, context);
    						} catch (MessagingException me) {
    							LogUtils.e(Logging.LOG_TAG, "Error while copying downloaded message." + me);
    						}
    					} catch (Exception e) {
    						LogUtils.e(Logging.LOG_TAG, "Error while storing downloaded message."+ e.toString());
    					}
    				}

                            @Override
                            public void loadAttachmentStatus(int status, int progress) {
                                LogUtils.d(Logging.LOG_TAG, "status: " + status + "|progress:  " 
                                        + progress);
                            }


    			});
 
        		// Bodies come after envelopes: structure first, then every viewable part whole,
        		// and the message is stored as fully loaded.
        		fetchProfile.clear();
            	fetchProfile.add(FetchProfile.Item.STRUCTURE);
            	
    		    remoteFolder.fetch(messageArray, fetchProfile,null);
        	        		
        		for (Message message : messageArray) {
        			ArrayList<Part> viewables = new ArrayList<Part>();
        			ArrayList<Part> attachments = new ArrayList<Part>();
        			MimeUtility.collectParts(message, viewables, attachments);
        			final Message[] oneMessageArray = new Message[] { message };
        			for (Part part : viewables) {
        				fetchProfile.clear();
        				fetchProfile.add(part);
        				remoteFolder.fetch(oneMessageArray, fetchProfile, null);
        			}
        	 
        	       Utilities.copyOneMessageToProvider(context, message, account, destMailbox,EmailContent.Message.FLAG_LOADED_COMPLETE);
        	    }
				// The sync time and the cleared status are written after the last message is
				// stored.
				cv.put("syncTime", System.currentTimeMillis());			
	    		cv.put("uiSyncStatus", 0);
	    		destMailbox.update(context,cv);
            } 
            
        } else {
        	LogUtils.d(Logging.LOG_TAG, "Attempted search for " + searchParams + " but account or" +
        			" mailbox information was missing");        	
        }
        return numSearchResults;
    }

    /**
     * Compares Message objects, newest date or highest numeric UID first. INTERNAL_DATE needs
     * fetched dates on both sides, and UID needs numeric UIDs.
     */
    public static class MessageSort implements Comparator<Object>{
    	public final String UID_SEPERATOR = ":";
    	public SORT_TYPE mSortType = SORT_TYPE.UNDEFINED;
    	
    	public MessageSort(SORT_TYPE sortType){
    		mSortType = sortType;
    	}
    	
    	// Descending order: newer dates / higher UIDs first
    	@Override
		public int compare(Object lhs, Object rhs) {
    		int result = 0;
    		if (SORT_TYPE.UNDEFINED != mSortType){
    			Message left = (Message)lhs;
    			Message right = (Message)rhs;
    			long l = 0L;
    			long r = 0L;
    			if (SORT_TYPE.INTERNAL_DATE == mSortType){
    				l = left.getInternalDate().getTime();
    				r = right.getInternalDate().getTime();
    			}else if (SORT_TYPE.UID == mSortType){
    				l = Long.parseLong(left.getUid());
    				r = Long.parseLong(right.getUid());
    			}
    			// Uses comparisons instead of subtracting, so large long values cannot overflow
    			// the int result.
    			if (l < r){
    				result = 1;
    			}else if (l > r){
    				result = -1;
    			}
    		}
    		return result;
		}
    }
    
    /**
     * Pairs a search result with its UID parsed once, so the comparator does not parse strings on
     * every comparison.
     */
    private static class SortableMessage {
        private final Message mMessage;
        private final long mUid;
        
        SortableMessage(Message message, long uid) {
            mMessage = message;
            mUid = uid;
        }
    }

    /**
     * The binder is given this service before it is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        mBinder.init(this);
        return mBinder;
    }
    
}
