/*
 * Keeps a static in-memory map from ad-sender addresses to their info, filled from provider rows
 * with source_type_id 2, and answers isAD and photo lookups from it. parseAdMapJsonResult merges a
 * JSON list into that map and mirrors each change as batched provider operations. These are
 * inserts, updates or deletes on the crowdsourcing rows, plus a messageType change on messages
 * from each inserted or deleted sender. It also configures the shared image loader once, before
 * displayImage hands it a URL.
 */
package com.velberia.mail.photomanager;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.emailcommon.mail.AdvertisementAddressInfor;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementAddressLoader {
	private static Context mApplicationContext;
	public static boolean ADSwitch = true;
	public static final String LOCAL_AD_URL = "http://localhost/ad";// local ad;
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50 M
	private static final int MESSAGE_TYPE_NORMAL = 0;
	private static final int MESSAGE_TYPE_AD = 1;

	/**
	 * Non-null once the global ImageLoader has been initialised; ensureImageLoader uses it as its
	 * only guard against a second init.
	 */
	private static ImageLoaderConfiguration config = null;
	// 广告发件地址的缓存，便于使用。
	private static HashMap<String, AdvertisementAddressInfor> mADAddressCache = null;

	/**
	 * Column order matters: createADLoadCache reads index 0 as the email, 1 as the photo URI and 2
	 * as the timestamp.
	 */
	public static final String[] ADVERT_INFOR_PROJECTION = new String[] {
			"data1", "data3", "data4", };

	public void setmApplicationContext(Context context) {
		mApplicationContext = context;
	}

	/**
	 * Builds the configuration at most once: a 50 MB disk cache with MD5-hashed file names, a LIFO
	 * queue so the newest requests load first, and threads two below normal priority.
	 */
	public static void ensureImageLoader(Context context) {
		if (config == null) {
			config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCacheSize(DISK_CACHE_SIZE)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * Created lazily, so every caller shares one map, empty until createADLoadCache or
	 * parseAdMapJsonResult fills it.
	 */
	public static HashMap<String, AdvertisementAddressInfor> getADLoadCache() {
		if (mADAddressCache == null) {
			mADAddressCache = new HashMap<String, AdvertisementAddressInfor>();
		}
		return mADAddressCache;
	}

	/**
	 * The key is not lower-cased here, so it matches only an address in the form it was stored; an
	 * unknown address yields null.
	 */
	public static String getADPhotoFromCache(String email) {
		AdvertisementAddressInfor info = getADLoadCache().get(email);
		return info != null ? info.getPhotoUri() : null;
	}

	/**
	 * Adds or overwrites entries without clearing the map, so cached addresses absent from this
	 * query stay.
	 */
	public static void createADLoadCache(Context context, Uri uri) {
		if (mADAddressCache == null) {
			mADAddressCache = new HashMap<String, AdvertisementAddressInfor>();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					ADVERT_INFOR_PROJECTION, "source_type_id=2", null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					final String email = cursor.getString(0);
					final String photoUri = cursor.getString(1);
					final Long timestamp = cursor.getLong(2);
					final AdvertisementAddressInfor info = new AdvertisementAddressInfor();
					info.mImg = photoUri;
					info.mTimeStamp = timestamp;
					mADAddressCache.put(email, info);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns true only when every entry parses and every batch applies. The cache changes entry
	 * by entry before any provider write, so after an exception the map and any batches already
	 * applied keep their changes while false is returned.
	 */
	public static boolean parseAdMapJsonResult(Context context,
			JSONArray jsonArray) {
		boolean result = false;
		try {
			ArrayList<AdvertisementAddressInfor> insertAdList = new ArrayList<AdvertisementAddressInfor>();
			ArrayList<AdvertisementAddressInfor> updateAdList = new ArrayList<AdvertisementAddressInfor>();
			Set<String> deleteAdMailSet = new HashSet<String>();

			ContentResolver resolver = context.getContentResolver();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);

				AdvertisementAddressInfor am = new AdvertisementAddressInfor();
				am.restoreFromJson(jo);
				if (!TextUtils.isEmpty(am.mEmail)) {
					// keyed and stored lower-cased, as isAD and createADLoadCache read them
					am.mEmail = am.mEmail.toLowerCase();
					// status 2 marks an address that is no longer an ad sender
					if (am.mStatus == 2) {
						deleteAdMailSet.add(am.mEmail.toLowerCase());
						getADLoadCache().remove(am.mEmail);
					} else if (getADLoadCache().containsKey(am.mEmail)) {
						updateAdList.add(am);
						getADLoadCache().put(am.mEmail, am);
					} else {
						insertAdList.add(am);
						getADLoadCache().put(am.mEmail, am);
					}
				}
			}

			// One operation list serves the update, insert and delete loops and is flushed
			// whenever it reaches BACTH_SIZE. For example, 30 updates then 80 inserts flush at the
			// 70th insert, and the remainder goes in the final batch.
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			int BACTH_SIZE = 100;

			for (AdvertisementAddressInfor ad : updateAdList) {
				Uri uri = ContactProvider.CROWDSOURCING_URI;
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(uri);
				builder.withSelection("data1=? and source_type_id=?",
						new String[] { ad.mEmail, String.valueOf(2) });
				builder.withValues(ad.toValues());
				ops.add(builder.build());
				if (ops.size() >= BACTH_SIZE) {
					resolver.applyBatch(ContactProvider.AUTHORITY, ops);
					ops.clear();
				}
			}

			// Message-type updates target the email provider's authority, so they need their own
			// list and batching.
			ArrayList<ContentProviderOperation> updateMessageOPS = new ArrayList<ContentProviderOperation>();
			for (AdvertisementAddressInfor ad : insertAdList) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(ContactProvider.CROWDSOURCING_URI);
				builder.withValues(ad.toValues());
				ops.add(builder.build());
				// 更新messagetype为广告邮件
				ContentProviderOperation.Builder updateMessageTypeBuilder = ContentProviderOperation
						.newUpdate(EmailContent.Message.CONTENT_URI);
				final String address = ad.mEmail.toLowerCase();
				ContentValues updateMessageTypeValues = new ContentValues(2);
				updateMessageTypeValues.put("messageType",
						MESSAGE_TYPE_AD);
				updateMessageTypeValues.put("fromAddress", address);
				String where = String
						.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ",
								"fromList",
								preProcessSql(address),
								"fromList", address.replace("'", "''"));
				updateMessageTypeBuilder.withSelection(where, null);
				updateMessageTypeBuilder
						.withValues(updateMessageTypeValues);
				updateMessageOPS.add(updateMessageTypeBuilder.build());

				if (ops.size() >= BACTH_SIZE) {
					resolver.applyBatch(ContactProvider.AUTHORITY, ops);
					ops.clear();
				}
				if (updateMessageOPS.size() >= BACTH_SIZE) {
					resolver.applyBatch(EmailContent.AUTHORITY,
							updateMessageOPS);
					updateMessageOPS.clear();
				}
			}

			// Removed senders lose their crowdsourcing row and have their messages set back to the
			// normal type.
			for (String email : deleteAdMailSet) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(ContactProvider.CROWDSOURCING_URI);
				builder.withSelection("data1=? and source_type_id=?",
						new String[] { email, String.valueOf(2) });
				ops.add(builder.build());
				// 更新messagetype
				ContentProviderOperation.Builder updateMessageTypeBuilder = ContentProviderOperation
						.newUpdate(EmailContent.Message.CONTENT_URI);
				ContentValues updateMessageTypeValues = new ContentValues(2);
				updateMessageTypeValues.put("messageType",
						MESSAGE_TYPE_NORMAL);
				updateMessageTypeValues.put("fromAddress", email);
				String where = String
						.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ",
								"fromList",
								preProcessSql(email), "fromList",
								email.replace("'", "''"));
				updateMessageTypeBuilder.withSelection(where, null);
				updateMessageTypeBuilder.withValues(updateMessageTypeValues);
				updateMessageOPS.add(updateMessageTypeBuilder.build());
				if (ops.size() >= BACTH_SIZE) {
					resolver.applyBatch(ContactProvider.AUTHORITY, ops);
					ops.clear();
				}
				if (updateMessageOPS.size() >= BACTH_SIZE) {
					resolver.applyBatch(EmailContent.AUTHORITY,
							updateMessageOPS);
					updateMessageOPS.clear();
				}
			}

			// Flushes the remainders below BACTH_SIZE: contact operations first, then message
			// updates.
			if (ops.size() > 0) {
				resolver.applyBatch(ContactProvider.AUTHORITY, ops);
			}
			if (updateMessageOPS.size() > 0) {
				resolver.applyBatch(EmailContent.AUTHORITY, updateMessageOPS);
			}
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The loader is configured from the application context, not the one passed in.
	 */
	public static void displayImage(Context context, String url,
			ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener l) {
		ensureImageLoader(context.getApplicationContext());
		ImageLoader.getInstance().displayImage(url, imageView, options, l);
	}

	/**
	 * Lower-cases the sender before the lookup; a null sender throws NullPointerException.
	 */
	public static boolean isAD(String sender) {
		return getADLoadCache().containsKey(sender.toLowerCase());
	}

	/**
	 * Escapes text for a LIKE pattern with '/' as the escape character and doubles single quotes
	 * for a SQL literal; null or empty input gives an empty string. Slashes are doubled first so
	 * the escapes added later aren't doubled again, e.g. 'a_b%c' becomes 'a/_b/%c'.
	 */
	public static String preProcessSql(String input) {
		if (input == null || input.isEmpty()) {
			return "";
		}
		String output = input.replaceAll("/", "//");
		output = output.replaceAll("\\\\", "/\\\\");
		output = output.replaceAll("_", "/_");
		output = output.replaceAll("%", "/%");
		output = output.replaceAll("'", "''");
		output = output.replaceAll("\\[", "/\\[");
		output = output.replaceAll("-", "/-");
		output = output.replaceAll("&", "/&");
		output = output.replaceAll("\\|", "/\\|");
		output = output.replaceAll("\"", "/\"");
		return output;
	}
}
