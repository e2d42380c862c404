/*
 * Static helpers around the app's contact table, which ContactProvider exposes and which holds one
 * row per sender address (email) and owning account address (myemail). Incoming address lists are
 * MIME-decoded and tokenized into EmailSmallBean objects by insert2ContactByCursor. Each address
 * is lowercased and checked by isNeedInsert, which either queues updates for an existing row or
 * clears the bean for insertion; all operations go to the provider in one applyBatch. Lookups for
 * names, VIP or blacklist marks and IDs read the provider, the application's in-memory mark map,
 * or ContactDisplayNameCache. That cache is keyed by the lowercased sender plus the lowercased
 * owner address, and both the write and read paths fill it. The lazily loaded crowdsourcing map in
 * a static field decides how sender names are rewritten.
 */
package com.velberia.mail.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Rfc822Token;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.mail.attachment.StringUtil;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.CrowdSourcingObject;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.service.ContactDisplayNameCache;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.MimeUtil;
import com.velberia.ex.chips.RecipientEntry;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactHelper {
	private SQLiteOpenHelper mHelper;
	public static final String CONTACT_TABLE = "contact_table";
	protected SQLiteDatabase mDb;
	private static Context sContext;
	private static final Uri EMAIL_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

	public ContactHelper(Context ctx) {
		// The context goes into a static field, so each new instance replaces the context seen by
		// the whole class.
		sContext = ctx;
	}
	/**
	 * Null until first loaded by getCrowdMap or refreshCrowdList. Keys are each row's data1, which
	 * isNeedInsert looks up both as a full address and as a bare domain. An empty map counts as
	 * loaded and is not re-queried.
	 */
	private static HashMap<String, CrowdSourcingObject> mCrowdMap = null;

	public static void setCrowdMap(HashMap<String, CrowdSourcingObject> crowdMap) {
		mCrowdMap = crowdMap;
	}

    /**
     * True only for a three-element mark whose last entry is 1. A missing message, an empty From,
     * an unknown sender or a shorter array all give false.
     */
    public static boolean isContactPopUp(Context context, long messageId) {
        boolean isPopUp = false;
        Integer[] markInfo = getContactVipInfo(context, messageId);
        if ((markInfo != null) && (markInfo.length == 3)) {
            if (markInfo[2] == 1){
                isPopUp = true;
            }
        }
        return isPopUp;
    }
	
	/**
	 * Loads the map on first use only; later calls return the same map until refreshCrowdList or
	 * setCrowdMap replaces it.
	 */
	public static HashMap<String, CrowdSourcingObject> getCrowdMap(Context ctx) {
		if (mCrowdMap == null) {
			refreshCrowdList(ctx);
		}
		return mCrowdMap;
	}
	

	/**
	 * Builds a fresh map and publishes it only after the loop, so readers keep the old map until
	 * the new one is complete. Rows with empty data1 are skipped, and when data1 repeats the later
	 * row wins. A null cursor publishes an empty map.
	 */
	public static void refreshCrowdList(Context ctx){
		HashMap<String, CrowdSourcingObject> csoMap = new HashMap<String, CrowdSourcingObject>();
		Cursor crowdCursor = ctx.getContentResolver().query(
				ContactProvider.CROWDSOURCING_URI,
				ContactContent.Crowdsourcing.CROWDSOURCING_PROJECTCION, null,
				null, null);

		while (crowdCursor != null && crowdCursor.moveToNext()) {
			CrowdSourcingObject cso = new CrowdSourcingObject(crowdCursor);
			if(!TextUtils.isEmpty(cso.getData1())){
                csoMap.put(cso.getData1(), cso);
            }
		}
		setCrowdMap(csoMap);

		if (crowdCursor != null) {
			crowdCursor.close();
		}
	}
    /**
     * 获取黑白名单Map
     * @return Integers value key is email + myEmail ,value is Integers {state ,vip, popup}
     */
    public static Map<String,Integer[]> getLocalContactMarkMap() {
        return EmailApplication.getInstance().getEmailVipOrBlack();
    }

    private static Integer[] getContactVipFromApplication(Context context, String email,
            String myEmail) {
        if ((context == null) || (email == null) || (myEmail == null)) {
            return null;
        }
        // 在内存中获取vip信息
        Map<String, Integer[]> emailVipOrBlack = getLocalContactMarkMap();
        Integer[] markInfos = null;
        if ((emailVipOrBlack != null) && (!emailVipOrBlack.isEmpty())) {
            markInfos = emailVipOrBlack.get(email.toLowerCase() + myEmail.toLowerCase());
            if ((markInfos != null)
                    && (markInfos.length != 0)) {
                return markInfos;
            }
        }
        return null;
    }

    /**
     * Loads the message row by ID, rebuilds the Message, resolves its account from mAccountKey,
     * and looks up the mark for the first From address against that account's address. It returns
     * null when no row is found or From has no addresses.
     */
    private static Integer[] getContactVipInfo(Context context, long messageId) {
        // 获取message
        Cursor cur = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                EmailContent.Message.CONTENT_PROJECTION, "_id=?", new String[] {
                    String.valueOf(messageId)
                }, null);
        // 获取from的地址
        Integer[] markInfo = null;
        try {
            if (cur != null && cur.moveToNext()) {
                EmailContent.Message message = new EmailContent.Message();
                message.restore(cur);
                Account account = LoginPublicUtils.getUIAccount(context, message.mAccountKey);
                Address[] addresses = Address.unpack(message.mFrom);
                if (addresses.length == 0) {
                    return null;
                }
                markInfo = getContactVipFromApplication(context, addresses[0].getAddress(),
                        account.getEmailAddress());
            }
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return markInfo;
    }

    /**
     * Returns the first entry of the stored mark array. It returns -1 for null arguments or when
     * there is no mark, and callers compare that value with ContactContent.ContactValue constants.
     */
    public static int getContactVip(Context context, String email, String myEmail){
        if ((context == null) || (email == null) || (myEmail == null)) {
            return -1;
        }
        Integer[] vipInfo = getContactVipFromApplication(context, email, myEmail);
        if ((vipInfo == null) || (vipInfo.length == 0)) {
            return -1;
        }
        return vipInfo[0];
    }

	/**
	 * Only the sender is trimmed before the lookup. A null sender or owner counts as not
	 * blacklisted.
	 */
	public static boolean isContactInBlacklist(Context context, String email, String myEmail){
		if ((email == null) || (myEmail == null)) {
			return false;
		}
		email = email.trim();
        int vip = getContactVip(context, email, myEmail);
        return (ContactContent.ContactValue.BLACK == vip);
	}

	/**
	 * Both match case-insensitively. When mainEmail is empty, only the email term is used, so a
	 * row from any owner account can match. Only the first row is read, and null means no row.
	 */
	public static CustomContactInfo getContactInfo(Context context, String email,
			String mainEmail) {
		StringBuilder sel = new StringBuilder();
		sel.append("email");
		sel.append("=? COLLATE NOCASE");
		// The same emptiness test chooses the number of selection arguments below, so the two
		// branches must stay in step.
		if (!TextUtils.isEmpty(mainEmail)) {
			sel.append(" and ");
			sel.append("myemail");
			sel.append("=? COLLATE NOCASE");
		}
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(mainEmail)) {
				cursor = context.getContentResolver().query(
						ContactProvider.CONTENT_URI,
						ContactContent.ContactColumns.CONTACT_PROJECTION,
						sel.toString(), new String[] { email, mainEmail }, null);
			} else {
				cursor = context.getContentResolver().query(
						ContactProvider.CONTENT_URI,
						ContactContent.ContactColumns.CONTACT_PROJECTION,
						sel.toString(), new String[] { email }, null);
			}
			if (null != cursor) {
				if (cursor.moveToNext()) {
					int contactID = cursor.getInt(ContactContent.ContactColumns.INDEX_ID);
					int blackValue = cursor.getInt(ContactContent.ContactColumns.INDEX_BLIST);
					int color = cursor.getInt(ContactContent.ContactColumns.INDEX_COLOR);
					String pinYin = cursor.getString(ContactContent.ContactColumns.INDEX_FPY);
					return new CustomContactInfo(contactID,
							blackValue, color, pinYin);
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Both arguments are lowercased before use, so neither may be null. Any row for the pair
	 * counts as existing, and a null cursor gives false.
	 */
	public static boolean isExistByMailHost(Context ctx, String mail,
			String host) {
		boolean isExist = false;
		String[] args = { mail.toLowerCase(), host.toLowerCase() };
		StringBuffer sel = new StringBuffer();
		sel.append("email")
				.append("=? COLLATE NOCASE").append(" and ")
				.append("myemail")
				.append("=? COLLATE NOCASE");
		Cursor cursor = ctx.getContentResolver().query(
				ContactProvider.CONTENT_URI, null, sel.toString(), args, null);
		if (null != cursor) {
			isExist = (cursor.getCount() > 0) ? true : false;
			cursor.close();
		}
		return isExist;
	}

	/**
	 * The name is parsed as an address list and the first bean's name is used. The contact row is
	 * then matched on name with plain equality, unlike the case-insensitive email lookups. Input
	 * whose trimmed length is under 4 parses to nothing, so the result is null.
	 */
	public static RecipientEntry queryEmailsByname(Context mContext, String name) {
		ArrayList<EmailSmallBean> elist = getEmailSmallBean(name);
		
		RecipientEntry recipientEntry = null;
		EmailSmallBean e = elist.isEmpty() ? null : elist.get(0);
		if (null != e) {
			String displayName = e.name;
			String destination = "";
			ContentResolver resolver = mContext.getContentResolver();
			Cursor cursor = resolver.query(ContactProvider.CONTENT_URI,
					new String[] { "_id", "email" },
					"name = ?", new String[] { displayName }, null);
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					destination = cursor.getString(cursor
							.getColumnIndex("email"));
					long id = cursor.getLong(cursor
							.getColumnIndex("_id"));
					cursor.close();
					TemporaryEntry tempEntry = new TemporaryEntry(
							id, displayName, destination, false);
					recipientEntry = putOneEntry(tempEntry);
				} else {
					cursor.close();
				}
			}
		}
		return recipientEntry;

	}
	
	/**
	 * Copies the entry's fields in order into a second-level RecipientEntry.
	 */
	private static RecipientEntry putOneEntry(TemporaryEntry temp) {
        return RecipientEntry.constructSecondLevelEntry(temp.displayName,
                        temp.displayNameSource, temp.destination, temp.destinationType,
                        temp.destinationLabel, temp.contactId, temp.dataId,
                        temp.thumbnailUriString, true, temp.isGalContact);
    }

	/**
	 * No query is made. A bean with ID 0 gets a random ID from 1000 to 1999, e.g. Math.random() of
	 * 0.4567 gives 1000 + 456 = 1456. That ID is written back into the bean, so later calls reuse
	 * it.
	 */
	public static RecipientEntry queryEmailsByESB(Context mContext, EmailSmallBean e) {
		RecipientEntry recipientEntry = null;
		if (null == e) {
			return null;
		}
		long id = 1000 + (long)(Math.random()*1000);
		if (e.id == 0) {
			e.id = id;
		}
		TemporaryEntry tempEntry = new TemporaryEntry(e.id, e.name,
				e.email, false);
		recipientEntry = putOneEntry(tempEntry);
		return recipientEntry;

	}
	
	public static Cursor getAllAddressFuzzybykey(Context mContext,
			String key, String accountName) {
		ContentResolver resolver = mContext.getContentResolver();
		Uri myUri = ContactProvider.CONTENT_SQL;
		if ((accountName == null || ("").equals(accountName)) == false) {
			if ((key == null || ("").equals(key)) == false) {
				myUri = myUri.buildUpon()
						.appendQueryParameter("filter", key).build();
			}
			myUri = myUri.buildUpon().appendQueryParameter("myemail", accountName).build();
			myUri = myUri.buildUpon()
					.appendQueryParameter("includepb", Boolean.TRUE.toString())
					.build();
		}

		return resolver.query(myUri, null, null, null, null);
	}

	/**
	 * No input (a message without Cc, say) or input whose trimmed length is under 4 yields an
	 * empty list. A token that throws is skipped, and a missing name falls back to the address.
	 */
	public static ArrayList<EmailSmallBean> getEmailSmallBean(String info) {
		ArrayList<EmailSmallBean> elist = null;
		ContactProvider.showLog("the info is " + info);
		if (info == null || info.trim().length() < 4) {
			elist = new ArrayList<EmailSmallBean>();
		} else {
			elist = new ArrayList<EmailSmallBean>();
			// Each token becomes one bean, and the address may be empty when the token carries
			// only a name.
			Rfc822Token[] mRfc822Tokens = android.text.util.Rfc822Tokenizer.tokenize(info);
			for (Rfc822Token rfc : mRfc822Tokens) {
				try {
					String emailString = rfc.getAddress();
					String name = rfc.getName();
					if (name == null || name.trim().isEmpty()) {
					    name = rfc.getAddress();
					}
					// Trimming runs after the fallback, so an address used as the name is trimmed
					// as well.
					name = StringUtil.trim(name);
					EmailSmallBean e = new EmailSmallBean(emailString, name);
					elist.add(e);
				} catch (Exception e) {

				}

			}
		}
		return elist;
	}

	/**
	 * info must not be null, since it is trimmed before any other check. Names are kept exactly as
	 * the tokenizer returns them, with no fallback or trimming. An exception anywhere stops the
	 * parse, and the beans added before it are kept.
	 */
	public static ArrayList<EmailSmallBean> getEmailSmallBean(String info,int tags) {
		ArrayList<EmailSmallBean> elist = null;
		ContactProvider.showLog("the info is " + info);
		if (info.trim().length() < 4) {
			elist = new ArrayList<EmailSmallBean>();
		} else {
			elist = new ArrayList<EmailSmallBean>();
			Rfc822Token[] mRfc822Tokens;
			try {
				mRfc822Tokens = Rfc822Tokenizer.tokenize(info,tags);
				for (Rfc822Token rfc : mRfc822Tokens) {
					EmailSmallBean e = new EmailSmallBean(rfc.getAddress(),
							rfc.getName());
					elist.add(e);
				}
			} catch (Exception e) {

			}	

		}
		return elist;
	}

	public static String getEmail(String email) {
		String result = null;

		try {
			result = email.substring(email.lastIndexOf("<") + 1,
					email.length() - 1);
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * An immutable set of arguments for RecipientEntry.constructSecondLevelEntry, which
	 * putOneEntry passes on in the same order.
	 */
	protected static class TemporaryEntry {
		public final String displayName;
		public final String destination;
		public final int destinationType;
		public final String destinationLabel;
		public final long contactId;
		public final long dataId;
		public final String thumbnailUriString;
		public final int displayNameSource;
		public final boolean isGalContact;

		public TemporaryEntry(String displayName, String destination,
				int destinationType, String destinationLabel, long contactId,
				long dataId, String thumbnailUriString, int displayNameSource,
				boolean isGalContact) {
			this.displayName = displayName;
			this.destination = destination;
			this.destinationType = destinationType;
			this.destinationLabel = destinationLabel;
			this.contactId = contactId;
			this.dataId = dataId;
			this.thumbnailUriString = thumbnailUriString;
			this.displayNameSource = displayNameSource;
			this.isGalContact = isGalContact;
		}

		/**
		 * Used by the two query methods above. Type, label and thumbnail, and the data ID and name
		 * source, are all fixed values here; only the ID, name, address and GAL flag vary.
		 */
		public TemporaryEntry(long id, String displayName, String destination,
				boolean isGalContact) {
			this.displayName = displayName;
			this.destination = destination;
			this.destinationType = 0;
			this.destinationLabel = null;
			this.contactId = id;
			this.dataId = 1024L;
			this.thumbnailUriString = null;
			this.displayNameSource = 40;
			this.isGalContact = isGalContact;
		}
	}

	/**
	 * A null cursor returns the lowercased address, while a cursor with no rows returns "". A row
	 * replaces the current best when its stored len exceeds the current best's string length. For
	 * rows ("li",2) then ("李",1): "li" is taken because 2 > 0, then "李" is returned at once
	 * despite 1 < 2. An exception during iteration returns the best found so far.
	 */
	public static String getNoEnNamefromNick(Context ctx, String mail) {
		if (null == mail || mail.isEmpty()) {
			return "";
		}

		mail = mail.toLowerCase();
		String[] columns = { "key", "len" };
		String sel = "email=? COLLATE NOCASE";
		String[] args = { mail };
		Cursor cursor = ctx.getContentResolver().query(
				ContactProvider.CONTENT_NICK_URI, columns, sel, args, null);
		if (null == cursor) {
			return mail;
		}
		String nickName = "";
		try {
			while (cursor.moveToNext()) {
				String result = cursor.getString(0);
				int storedLen = cursor.getInt(1);
				if (storedLen > nickName.length()) {
					nickName = result;
				}
				// a nick starting with a non-ASCII character is returned at once
				if (result.length() > 0 && result.charAt(0) > 127) {

					return result;
				}

			}

		} catch (Exception e) {

		} finally {
			cursor.close();
		}
		return nickName;
	}

	/**
	 * Copies system Contacts data rows into the local table. Only rows belong to one of the app's
	 * account names, and only rows whose data1 differs from the display name, are copied. Two
	 * accounts build the clause "account_name in (?,?) and data1!= display_name", sorted by
	 * display name.
	 */
	public static void getContactSyncInfo(Context ctx) {
		Cursor cursor = null;
		Account[] accountList = AccountUtils.getAccounts(ctx);
		String[] columns = { ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.RawContacts.ACCOUNT_NAME,
				ContactsContract.Data.DATA1 };
		String[] selectionArgs = new String[accountList.length];
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		for (int i = 0; i < accountList.length; i++) {
			Account acc = accountList[i];
			sb.append("?");
			selectionArgs[i] = acc.name;
			if (i != accountList.length - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		String selection = new StringBuffer()
				.append(ContactsContract.RawContacts.ACCOUNT_NAME)
				.append(" in " + sb.toString() + " and ").append("data1")
				.append("!= ").append(ContactsContract.Data.DISPLAY_NAME)
				.toString();
		String sortOrder = ContactsContract.Data.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		try {
			cursor = ctx.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, columns, selection,
					selectionArgs, sortOrder);
			// A null cursor throws here and lands in the outer catch, so the method then ends
			// without copying anything.
			while (cursor.moveToNext()) {
				String email = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));
				String name = cursor
						.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				String myemail = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));

				EmailSmallBean e = new EmailSmallBean(email, name);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// Goes through the overload with time 0 and no weight increment. Each row is
				// applied as its own batch, so one failing row does not stop the others.
				insertByEmailSmllBeanOnly(ctx, e, myemail, 0, ops);
				if (!ops.isEmpty()) {
					try {
						ctx.getContentResolver().applyBatch(
								ContactProvider.AUTHORITY, ops);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					ops.clear();

				}
			}

		} catch (Exception e) {

		} finally {
			if (null != cursor) {
				if (!cursor.isClosed()) {
					try {
						cursor.close();
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * A cached value is returned as is, including "". On a miss the provider is asked. When that
	 * gives "" and a default name exists, the MIME-decoded default is returned and cached under
	 * the same key, so later calls skip the query.
	 */
	public static String getContactNameByEmail(String senderEmail,
			String myEmail, String defaultName,
			Context mContext) {
		String key = "";
		String senderString = "";
		
		if (!TextUtils.isEmpty(senderEmail)) {
		    key = senderEmail.toLowerCase();
		    if (myEmail != null){
			key = key + myEmail.toLowerCase();
		    }
		    
		    senderString = ContactDisplayNameCache.getDisplayNameFromCache(key);
		    if ((senderString == null)) {
		    	senderString = queryDisplayNameBySendEMailAndMyEmail(senderEmail
		    			.toLowerCase(), myEmail, mContext);
		    	if (TextUtils.isEmpty(senderString) == true
		    			&& TextUtils.isEmpty(defaultName) != true) {
		    		LogUtils.i("Email",
				    	   "getContactNameByEmail from contact table failed and use mimeDecode for %s", defaultName);
		    		LogUtils.i("Email",
		    				"getContactNameByEmail sendEmail for %s", senderEmail);
		    		senderString = MimeUtil.MimeDecode(defaultName);
		    		if (!TextUtils.isEmpty(senderString)) {
					    ContactDisplayNameCache.put2DisplayNameCache(key, senderString);
		    		}
		    	}
		    }
		}
		
		return senderString;
	}
	/**
	 * senderEMail must not be null. It returns the trimmed name of the first matching row, or ""
	 * when there is none. Only non-empty names are cached, so an unknown sender is queried again
	 * on each call.
	 */
	public static String queryDisplayNameBySendEMailAndMyEmail(String senderEMail,String myEMail,Context mContext){
        String key = senderEMail.toLowerCase();
        if (myEMail != null)
        {
            myEMail = myEMail.toLowerCase();
            key = key + myEMail;
        }
		String displayName=ContactDisplayNameCache.getDisplayNameFromCache(key);	
		if(displayName == null){
			String selection ;
			String[] selectionValues;
			if(myEMail==null){
				selection="email=? COLLATE NOCASE";
				selectionValues= new String[]{senderEMail};
			}else{
				selection="email=? COLLATE NOCASE and myemail=? COLLATE NOCASE";
				selectionValues= new String[]{senderEMail,myEMail};	
			}
			ContentResolver resolver=mContext.getContentResolver();
			String []projection=new String[]{"name"};
			Cursor cursor=resolver.query(ContactProvider.CONTENT_URI, projection, selection, selectionValues, null);
			if(null!=cursor){
				try {
					if (cursor.moveToNext()) {
						displayName = cursor.getString(0);
						displayName = StringUtil.trim(displayName);
					}
				} finally{
					cursor.close();
				}
			}
			if(displayName==null){
				displayName="";
			}else if(!displayName.isEmpty()){
			    ContactDisplayNameCache.put2DisplayNameCache(key, displayName);
			}
		}
	    return displayName;	
	}
	

	/**
	 * Manages the owner's own row, where email and myemail are both the account address. mail must
	 * not be null. If the existence query throws, the row counts as absent and an insert is
	 * attempted.
	 */
	public static void insertOrUpdateOwnerEmail(Context ctx, String mail,
			String name, long time) {
		boolean isExists = false;
		mail = mail.toLowerCase();
		String[] selectionArgs = { mail, mail };
		StringBuffer sel = new StringBuffer();
		sel.append("email").append(
				"=? COLLATE NOCASE and ");
		sel.append("myemail").append(
				"=? COLLATE NOCASE");
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(ContactProvider.CONTENT_URI,
					ContactContent.ContactColumns.CONTACT_PROJECTION,
					sel.toString(), selectionArgs, null);
			if ((null != cursor) && cursor.moveToNext()) {
				isExists = true;
			}
			// Closing early and nulling the reference stops the finally block from closing the
			// cursor a second time.
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		if (!isExists) {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("name", name);
			contentvalues.put("email",
					mail);
			contentvalues.put("myemail", mail);
			contentvalues.put("timeStamp", time);
			ctx.getContentResolver().insert(ContactProvider.CONTENT_URI,
					contentvalues);
		} else {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("timeStamp", time);
			contentvalues.put("name", name);
			ctx.getContentResolver()
					.update(ContactProvider.CONTENT_URI,
							contentvalues,
							"email=? COLLATE NOCASE and myemail=? COLLATE NOCASE",
							new String[] { mail, mail });

		}
	}

	/**
	 * signature_type comes from a crowdsourcing domain entry; -1 means none was found. Type 1 cuts
	 * the name at the first '[' unless it starts the name, e.g. "Li Wei[Sales]" gives "Li Wei".
	 * Other types take non-empty bracket text when its first character is outside 2..127, e.g.
	 * "Li[李伟]" gives "李伟". "张三[Tom]" stays whole because 'T' is ASCII.
	 */
	public static String checkoutChenBoStyle(String name, int signature_type) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}

		switch (signature_type) {
		case 1:
			int bracketStart = name.indexOf("[");
			if (bracketStart > 0) {
				name = name.substring(0, bracketStart);
			}

			break;
		default:
		    String displayName = name;
            try {
                int start = name.indexOf("[");
                int end = name.indexOf("]");
                if (start > -1 && end > 1 && end > start + 1) {
                    displayName = name.substring(start + 1, end);
                    char f = displayName.charAt(0);
                    if (f > 1 && f < 128) {
                        displayName = name;
                    } 
                } 

            } catch (Exception e) {

            }
            name = displayName;
		}
		return name;
	}

	/**
	 * timeStamp must be present, since it is unboxed to a long. The four lists are queued in the
	 * order from, cc, bcc, to into one operation list. If the batch throws, the exception is
	 * printed and none of the operations remain.
	 */
	public static void insert2ContactByCursor(ContentValues c, Context ctx,
			String hostemail, boolean addWeight) {
		String fromlistString = c.getAsString("fromList");
		String cclistString = c.getAsString("ccList");
		long time = c.getAsLong("timeStamp");
		String bcclistString = c.getAsString("bccList");
		String tolist = c.getAsString("toList");

		fromlistString = MimeUtil.MimeDecode(fromlistString);
		cclistString = MimeUtil.MimeDecode(cclistString);
		bcclistString = MimeUtil.MimeDecode(bcclistString);
		tolist = MimeUtil.MimeDecode(tolist);
		ArrayList<EmailSmallBean> eBeanlistFrom = getEmailSmallBean(fromlistString);
		ArrayList<EmailSmallBean> eBeanlistCC = getEmailSmallBean(cclistString);
		ArrayList<EmailSmallBean> eBeanlistBCC = getEmailSmallBean(bcclistString);
		ArrayList<EmailSmallBean> eBeanlistTo = getEmailSmallBean(tolist);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The queued operations stay unapplied until the batch below, so the queries isNeedInsert
		// makes for later addresses do not see them.
		insertByEmailSmallBean(ctx, eBeanlistFrom, hostemail, time, addWeight,
				ops);
		insertByEmailSmallBean(ctx, eBeanlistCC, hostemail, time, addWeight,
				ops);
		insertByEmailSmallBean(ctx, eBeanlistBCC, hostemail, time, addWeight,
				ops);
		insertByEmailSmallBean(ctx, eBeanlistTo, hostemail, time, addWeight,
				ops);
		if (!ops.isEmpty()) {
			try {
				ctx.getContentResolver().applyBatch(ContactProvider.AUTHORITY,
						ops);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ops.clear();
		}
	}

	private static String getTrueEmailAddress(String email) {
		if (email.startsWith("<") && email.endsWith(">")) {
			return email.substring(1, email.length() - 1);
		} else {
			return email;
		}
	}

	/**
	 * Ranks a name by its first character: CJK unified ideograph 1, ASCII letter 2, ASCII digit 3,
	 * anything else 4. An empty name gives 0. isNeedInsert prefers the lower rank.
	 */
	private static int getNNPriority(String name) {
		int flag = 0;
		if (name.length() > 0) {

			String regExEn = "[a-zA-Z]";
			String regExCn = "[\u4e00-\u9fff]";
			String regExNum = "[0-9]";
			Pattern patternEnAndCn = Pattern.compile(regExEn);
			Matcher mEn = patternEnAndCn.matcher(String.valueOf(name.charAt(0)));

			Pattern patternCn = Pattern.compile(regExCn);
			Matcher mCn = patternCn.matcher(String.valueOf(name.charAt(0)));

			Pattern patternNum = Pattern.compile(regExNum);
			Matcher mNum = patternNum.matcher(String.valueOf(name.charAt(0)));

			if (mCn.matches()) {
				flag = NN_LEV_1;
			} else if (mEn.matches()) {
				flag = NN_LEV_2;
			} else if (mNum.matches()) {
				flag = NN_LEV_3;
			} else {
				flag = NN_LEV_4;
			}
		}
		return flag;

	}

	private static final int NN_LEV_1 = 1;
	private static final int NN_LEV_2 = 2;
	private static final int NN_LEV_3 = 3;
	private static final int NN_LEV_4 = 4;

	/**
	 * Returns true only when no row exists for the (email, owner) pair. In that case the bean's
	 * name is replaced with the normalized name and cached, and the caller queues the insert. For
	 * an existing row it queues update operations and returns false. Any exception also returns
	 * false, but operations queued before it stay in the list.
	 */
	private static boolean isNeedInsert(Context ctx, EmailSmallBean e,
			String myMail, long time, boolean addWeight,
			ArrayList<ContentProviderOperation> ops) {
		boolean flag = false;
		int pos = e.email.indexOf('@');
		String domain = e.email.substring(pos+1);
        String key = e.email.toLowerCase() + myMail.toLowerCase();
		boolean isRobot = false;
		int signature_type = -1;
		HashMap<String, CrowdSourcingObject> csoMap = getCrowdMap(ctx);
		if (null != csoMap && csoMap.size() > 0) {
			// An exact-address entry takes precedence, so a domain's signature type is used only
			// for addresses that have no entry of their own.
			CrowdSourcingObject csoEmail = csoMap.get(e.email);
			if (null != csoEmail) {
				if (csoEmail.getSourceTypeId() == ContactContent.Crowdsourcing.SOURCE_TYPE_ROBOT) {
					isRobot = true;
				}
			} else {
				CrowdSourcingObject csoDomain = csoMap.get(domain);
				if (null != csoDomain) {
					if (csoDomain.getSourceTypeId() == ContactContent.Crowdsourcing.SOURCE_TYPE_SIGNATURE) {
						// A non-numeric data2 throws here, and the catch then makes the method
						// return false, so the address is neither inserted nor updated.
						signature_type = Integer.parseInt(csoDomain.getData2());
					}
				}

			}
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = { e.email.toLowerCase(),
					myMail.toLowerCase() };
			StringBuffer sel = new StringBuffer();
			sel.append("email").append(
					"=? COLLATE NOCASE and ");
			sel.append("myemail").append(
					"=? COLLATE NOCASE");
			cursor = ctx.getContentResolver().query(ContactProvider.CONTENT_URI,
					ContactContent.ContactColumns.CONTACT_PROJECTION,
					sel.toString(), selectionArgs, null);
			if (null != cursor) {
				if (cursor.moveToNext()) {
					long newWeight = 0;
					ContentValues values = null;
					if (isRobot) {
						// For robot senders the stored name is forced to the local part, and
						// weight and timestamp are left unchanged.
						String userName = e.email.substring(0, pos);
						String storedName = cursor.getString(ContactContent.ContactColumns.INDEX_NAME);
						if (userName.equals(storedName)) {
							return false;
						} else {
							// This update matches on email alone, so the rename applies to that
							// sender's rows under every owner account.
							updateContactTable(ctx, userName,
									e.email.toLowerCase(), ops);
						    ContactDisplayNameCache.put2DisplayNameCache(key, userName);
						    return false;
						}
					} else {
						// Each sighting adds 1 to the stored weight, e.g. 4 becomes 5. The new
						// value is written only when addWeight is set.
						newWeight = cursor.getLong(ContactContent.ContactColumns.INDEX_WEIGHT) + 1;
					}
					String newName = checkoutChenBoStyle(e.name, signature_type);
					newName = getFrendlyName(newName, e.email);
					String tableName = cursor.getString(ContactContent.ContactColumns.INDEX_NAME);
					// tableName may be null, and equals then gives false, which sends the flow to
					// the name comparison below.
					if ((newName.equals(tableName))) {
						values = new ContentValues();
						values.put("timeStamp",
								time);
						if (addWeight) {
							values.put("weight",
									newWeight);
						}
						
					    ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(ContactProvider.CONTENT_URI);
					    operation.withSelection("email=? COLLATE NOCASE and myemail=? COLLATE NOCASE", new String[]{ e.email, myMail });
					    operation.withValues(values);
					    ops.add(operation.build());
						ContactDisplayNameCache.put2DisplayNameCache(key, newName);
				        return false;
					} else {
						// The lower getNNPriority wins, so "张三" replaces a stored "zhang", but
						// "zhang" never replaces a stored "张三". A mail without a display name (none,
						// or the bare address) never replaces a stored name.
						if (tableName == null || !TextUtils.isEmpty(e.name)
								&& !e.name.equalsIgnoreCase(e.email)
								&& getNNPriority(newName) <= getNNPriority(tableName)) {
							// With a stored name the rename goes through updateContactTable. A row
							// with a null name gets an insert operation instead, built like the
							// insert in insertByEmailSmllBeanOnly.
							values = new ContentValues();
							if (tableName != null) {
								updateContactTable(ctx, newName,
										e.email.toLowerCase(), ops);
							} else {
								if (isValid(e.email)) {
									values.clear();
									values.put("name",
											newName);
									values.put(
											"email",
											e.email.trim());
									values.put(
											"myemail",
											myMail);
									values.put(
											"timeStamp",
											time);
									String first = LetterUtil
											.getHeaderName(newName);
									if (first == null) {
										first = e.email.trim().substring(0, 1);
									}
									int color = LetterUtil
											.getColorByHeaderName(first);
									values.put(
											"fristpinyin",
											first);
									values.put(
											"color",
											color);
									ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(ContactProvider.CONTENT_URI);
									operation.withValues(values);
									ops.add(operation.build());
								}
							}
						    ContactDisplayNameCache.put2DisplayNameCache(key, newName);
							values.clear();
						}
					}
					// Reached whenever the names differ, whether or not the name was replaced, so
					// time and weight still advance. A rename therefore queues two operations for
					// the row, the name first.
					values = new ContentValues();
					values.put("timeStamp", time);
					if (addWeight) {
						values.put("weight", newWeight);
					}
					ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(ContactProvider.CONTENT_URI);
				    operation.withSelection("email=? COLLATE NOCASE and myemail=? COLLATE NOCASE", new String[]{ e.email, myMail });
					operation.withValues(values);
				    ops.add(operation.build());

					return false;
				}
			}
			// Reached when no row matched or the cursor was null. The name is cached before the
			// caller's insert is applied.
			String newName = checkoutChenBoStyle(e.name, signature_type);	
			newName = getFrendlyName(newName, e.email);	
			e.name  = newName;
			ContactDisplayNameCache.put2DisplayNameCache(key, newName);
			flag = true;
		} catch (Exception ex) {
			flag = false;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return flag;

	}
	
	public static String getFrendlyName(String newName,String email){
		if (!TextUtils.isEmpty(email)) {
			if (TextUtils.isEmpty(newName)) {
				newName = email;
			}
			if (newName != null
					&& (newName.trim().equals("") || newName.equalsIgnoreCase(email))) {
				newName = email;
				int tmpIndex = email.indexOf("@");
				if (tmpIndex > 1) {
					newName = email.substring(0, tmpIndex);
				} 
			}
		}
		return newName;
	}

	public static void insertByEmailSmllBeanOnly(Context ctx, EmailSmallBean e,
			String mail, long time, ArrayList<ContentProviderOperation> ops) {
		insertByEmailSmllBeanOnly(ctx, e, mail, time, false, ops);
	}
	/**
	 * The cheap checks run first. isNeedInsert comes last because it queries the provider, queues
	 * updates and writes the cache. Addresses equal to the owner's own address, ignoring case, are
	 * never added here; insertOrUpdateOwnerEmail handles that row.
	 */
	public static void insertByEmailSmllBeanOnly(Context ctx, EmailSmallBean e,
			String mail, long time, boolean addWeight,
			ArrayList<ContentProviderOperation> ops) {
		if (isValid(e.email) && !e.email.equalsIgnoreCase(mail) && isNeedInsert(ctx, e, mail, time, addWeight,ops)) {
			try {
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("name", e.name);
				contentvalues.put("email",
						e.email.trim());
				contentvalues.put("myemail",
						mail);
				contentvalues.put("timeStamp", time);
				// The header letter falls back to the address's first character, and the colour is
				// derived from that letter, so a row always gets both values.
				String first = LetterUtil.getHeaderName(e.name);
				if (first == null) {
					first = e.email.trim().substring(0, 1);
				}
				int color = LetterUtil.getColorByHeaderName(first);
				contentvalues.put("fristpinyin",
						first);
				contentvalues.put("color", color);
				ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(ContactProvider.CONTENT_URI);
				operation.withValues(contentvalues);
			    ops.add(operation.build());
			} catch (Exception ex) {

			}
		} 

	}
	

	/**
	 * Queues one delete of every row whose myemail equals the address exactly, with no case
	 * folding, and applies it as a batch. Only the two batch exceptions are caught and printed.
	 */
	public static void deleteAccountAndContacts(Context context,String emailaddress){
	    try
	    {
	    	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    	ContentProviderOperation.Builder deleteContactsOp =  ContentProviderOperation
                    .newDelete(ContactProvider.CONTENT_URI);
	    	deleteContactsOp.withSelection("myemail=?",
                            new String[] { emailaddress });
	    	ops.add(deleteContactsOp.build());
	    	if(ops.size() > 0)
	    	{
	    		context.getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
	    	}
	    }
	    catch (RemoteException e)
	    {
	        e.printStackTrace();
	    }
	    catch (OperationApplicationException e)
	    {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * When LetterUtil gives no header, the first character of the trimmed name is used, so name
	 * must contain non-space text. The update matches email alone, so rows of every owner for that
	 * address change.
	 */
	private static void updateContactTable(Context ctx, String name,
			String email, ArrayList<ContentProviderOperation> ops) {

		ContentValues cv = new ContentValues();
		cv.put("name", name);
		String first = LetterUtil.getHeaderName(name);
		if (first == null) {
			first =name.trim()
					.substring(0, 1);
		}
		int color = LetterUtil.getColorByHeaderName(first);
		cv.put("fristpinyin", first);
		cv.put("color", color);
		ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(ContactProvider.CONTENT_URI) ;
		operation.withSelection("email = ? COLLATE NOCASE",new String[]{email});
		operation.withValues(cv);
	    ops.add(operation.build());
	}

	/**
	 * Each bean's address is stripped of brackets and lowercased in place, so callers see the
	 * beans changed. Addresses that are blank or have no '@' after the first character are
	 * skipped.
	 */
	private static void insertByEmailSmallBean(Context ctx,
			ArrayList<EmailSmallBean> elist, String mail, long time,
			boolean addWeight,ArrayList<ContentProviderOperation> ops) {
		if (null != elist) {
			if (0 != elist.size()) {
				for (EmailSmallBean e : elist) {
					e.email = getTrueEmailAddress(e.email).toLowerCase();
					if (null != e.email && !e.email.trim().equals("")
							&& e.email.indexOf("@") > 0) {
						insertByEmailSmllBeanOnly(ctx, e, mail, time, addWeight,ops);
					}
				}
			}
		}
	}

	// local part, "@", dot-separated domain labels ending in a top-level domain of at least two letters
	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(""
			+ "[^\\s@]+@" +
			"([^\\s@\\.]+\\.)+[a-zA-Z][a-zA-Z][a-zA-Z]*");

	public static boolean isValid(CharSequence address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		Rfc822Token[] tokens = android.text.util.Rfc822Tokenizer.tokenize(address);
		if (tokens.length != 1) {
			return false;
		}
		return EMAIL_ADDRESS_PATTERN.matcher(tokens[0].getAddress()).matches();
	}
	
    /**
     * Matches both addresses case-insensitively and returns the first row's ID, or -1 when there
     * is none.
     */
    public static int getContactID(Context context, String email, String mainEmail) {
        StringBuilder sel = new StringBuilder();
        sel.append("email");
        sel.append("=? COLLATE NOCASE");
        sel.append(" and ");
        sel.append("myemail");
        sel.append("=? COLLATE NOCASE");
        Cursor cursor = null;
        try {
        	cursor = context.getContentResolver().query(
        			ContactProvider.CONTENT_URI,
        			ContactContent.ContactColumns.CONTACT_PROJECTION,
        			sel.toString(), new String[] {
        					email, mainEmail
        			}, null);
			if ((null != cursor) && cursor.moveToNext()) {
				return cursor.getInt(ContactContent.ContactColumns.INDEX_ID);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
        
		return -1;
    }
    
    /**
     * The account ID is appended to the contact-map URI, and an email query parameter is added
     * when one is given. The first row's unread-to-top column is returned. No rows, a null cursor
     * or any exception gives 0.
     */
    public static int getContactUnreadToTop(Context context, long accountId,
            String email) {
        Uri uri = ContentUris.withAppendedId(ContactProvider.CONTENT_CONTACT_MAP_URI,
                accountId);
        int columnIndex = ContactContent.ContactColumns.INDEX_UNREAD_TO_TOP;
        if (!TextUtils.isEmpty(email)) {
            uri = uri.buildUpon().appendQueryParameter("email", email).build();
        }
        Cursor cursor = null;
        try {
            // 从contact map中拿到相应的数据
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if ((cursor == null) || (cursor.getCount() <= 0)) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(columnIndex);
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

	/**
	 * True when some new address is absent from the old list, compared with case-sensitive equals.
	 * A longer new list returns true without any comparison, and an empty new list returns false.
	 * For example, new [a, b] against old [a, c] gives true because b is missing.
	 */
	public static boolean containNewEmail(ArrayList<EmailSmallBean> newElist, ArrayList<EmailSmallBean> oldElist){
		if(newElist.size() == 0){
			return false;
		}else if(newElist.size() > oldElist.size()){
			return true;
		}else{
			boolean found = false;
			for(EmailSmallBean newEmailSmallBean : newElist){
				for(EmailSmallBean oldEmailSmallBean : oldElist){
					if(oldEmailSmallBean.email.equals(newEmailSmallBean.email)){
						found = true;
						break;
					}
				}
				if(!found){
					return true;
				}
				found = false;
			}
		}
		return false;
	}
	
	/**
	 * 获取最后一个账户的contact显示信息
	 * @param context
	 */
	public static void loadLastViewedAccountContacts(Context context) {
		// 获取最后打开的账户
		if (MailAppProvider.getInstance() == null) {
			return;
		}
		String uriString = MailAppProvider.getInstance().getLastViewedAccount();
		if (!TextUtils.isEmpty(uriString)) {
			String where = null;
			String[] whereArgs = null;
			// 获取账户的name
			Account account = AccountUtils.getUIAccountFromUri(Uri.parse(uriString), context);
			if (account != null) {
				if (!account.isVirtualAccount()) {
					where = "myemail=?";
					whereArgs = new String[] { account.getEmailAddress() };
				}
				// 获取contacts database
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(ContactProvider.CONTENT_URI,
							new String[] {
									"email",
									"myemail",
									"name"
							}, where, whereArgs, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							// 遍历数据库，将数据添加到display name cache中
							String key = cursor.getString(0) + cursor.getString(1);
							ContactDisplayNameCache.put2DisplayNameCache(key, cursor.getString(2));
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

}
