/*
 * Turns failures from sending outgoing mail over EAS or SMTP into a user-facing message, a
 * per-message failure count and a failure indicator. Each show method picks a localized message
 * from the error, stores the new count through sendFailed or sendFailedConfirm, then passes both
 * to displaySendFailError, which reports statistics and shows the indicator as final once the
 * count reaches FAILURE_THRESHOLD. The count lives in the message row's syncServerId column, which
 * sendSuccess clears. Sending-state check alarms are scheduled and cancelled here with the same
 * action and request code, so a cancel only matches the alarm started with that id.
 */
package com.velberia.mail.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.NotificationController;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.email.R;

import java.net.SocketTimeoutException;
import java.util.Locale;

public class MailSendFailHandler {
	
	/**
	 * EAS failure type codes, chosen by the caller and mapped to messages by
	 * getStringByEasErrorType and getStringByEasErrorCode; they are not stored as failure counts.
	 */
	public static final int FAILURE_EAS_LOGIN = 16;
	public static final int FAILURE_EAS_MESSAGE = 15;
	public static final int FAILURE_EAS_SECURITY = 14;
	public static final int FAILURE_EAS_CERTIFICATE = 13;
	public static final int FAILURE_EAS_NETWORK_IO = 12;
	public static final int FAILURE_EAS_FILE_RW_IO = 11;
	public static final int FAILURE_UNKOWN = 10;
	
	/**
	 * Codes that sendFailedConfirm writes into syncServerId in place of a count; each is far above
	 * FAILURE_THRESHOLD, so one such failure is final at once.
	 */
	public static final int FAILURE_EAS_ATTACHMENT_LARGER = 5001;
	public static final int FAILURE_EAS_INSUFFICIENT_STORAGE = 5071;
	public static final int FAILURE_SMTP_RECIPIENT_NOT_EXIST = 5501;
	
	/**
	 * Number of send failures at which the failure is reported
	 * with the final failure indicator.
	 */
	public static final int FAILURE_THRESHOLD = 3;

	// Messages of a mailbox whose failure count is below the threshold
	public static final String MAILBOX_KEY_AND_NOT_SEND_FAILED = "mailboxKey=? and (syncServerId is null or syncServerId<3)";

	/**
	 * Handles an EAS failure given as an exception. Timeouts, and messages containing "i/o error
	 * during system call" in any case, become the time-out text; an empty message becomes the
	 * generic failed text; any other message is shown as is. The check alarm is cleared before the
	 * count is raised.
	 */
	public static void showEasSendError(Context context, long accountId, long msgId, int checkSendingAlarmId, Exception e) {
		clearSendingMailAlarmById(context, checkSendingAlarmId);
		String displayMessage;
		if (e instanceof SocketTimeoutException) {
			displayMessage = context.getString(R.string.outbox_alert_description_time_out);
		} else {
			displayMessage = e.getMessage();
			if (TextUtils.isEmpty(displayMessage)) {
				displayMessage = context.getString(R.string.outbox_alert_title_sent_failed);
			} else {
				// Lower-casing with Locale.ROOT keeps the substring test independent of the device
				// language.
				String lowerMessage = displayMessage.toLowerCase(Locale.ROOT);
				if (lowerMessage.contains("i/o error during system call")) {
					displayMessage = context.getString(R.string.outbox_alert_description_time_out);
				}
			}
		}
		LogUtils.e(LogUtils.TAG, e, "Eas: " + displayMessage);

		int failedTimes = sendFailed(context, msgId);
		displaySendFailError(context, accountId, msgId, displayMessage, failedTimes);
	}
	
	/**
	 * Handles an EAS failure given only as a type code; types other than certificate, security and
	 * file I/O fall back to the generic failed text, and every type raises the count by one.
	 */
	public static void showEasSendError(Context context, long accountId, long msgId, int checkSendingAlarmID, 
			int exceptionCode) {
		clearSendingMailAlarmById(context, checkSendingAlarmID);
		int failedTimes = sendFailed(context, msgId);
		String displayMessage = getStringByEasErrorType(context, exceptionCode);
		displaySendFailError(context, accountId, msgId, displayMessage, failedTimes);
	}
	
	/**
	 * Attachment-too-large and insufficient-storage failures store their own code, so the returned
	 * count is 5001 or 5071 and the indicator is final on the first failure; other types raise the
	 * count by one.
	 */
	public static void showEasSendError(Context context, long accountId, long msgId, int checkSendingAlarmID, int errorType, int httpCode) {
		clearSendingMailAlarmById(context, checkSendingAlarmID);
		int failedTimes = 0;
		if (FAILURE_EAS_ATTACHMENT_LARGER == errorType || FAILURE_EAS_INSUFFICIENT_STORAGE == errorType) {
			failedTimes = sendFailedConfirm(context, msgId, errorType);
		} else {
			failedTimes = sendFailed(context, msgId);
		}
		String displayMessage = getStringByEasErrorCode(context, errorType, httpCode);
		displaySendFailError(context, accountId, msgId, displayMessage, failedTimes);
	}
	
	/**
	 * Logs and maps the type codes used by the two-argument EAS overload; only the certificate,
	 * security and file I/O types have their own text.
	 */
	public static String getStringByEasErrorType(Context context, int errorType) {
		String error;
		switch (errorType) {
		case MailSendFailHandler.FAILURE_EAS_CERTIFICATE:
			LogUtils.e(LogUtils.TAG, "Eas: Got certificate error from server during outbox sync");
			error = context.getString(R.string.outbox_alert_certificate_error);
			break;
			
		case MailSendFailHandler.FAILURE_EAS_SECURITY:
			LogUtils.e(LogUtils.TAG, "Eas: Got provision error from server during outbox sync");
			error = context.getString(R.string.outbox_alert_description_provision_error);
			break;
			
		case MailSendFailHandler.FAILURE_EAS_FILE_RW_IO:
			LogUtils.e(LogUtils.TAG, "Eas: Read or write file exception");
			error = context.getString(R.string.outbox_alert_rw_io_error);
			break;
			
		default:
			error = context.getString(R.string.outbox_alert_title_sent_failed);
			break;
		}
		
		return error;
	}
	
	/**
	 * Only shows the login-failed notification and logs; it does not touch the failure count or
	 * the sent-fail indicator.
	 */
	public static void showSendLoginError(Context context, long accountId, NotificationController notificationController) {
		notificationController.showLoginFailedNotification(accountId);
		LogUtils.e(LogUtils.TAG, "Got auth error from server during outbox sync");
	}
	
	/**
	 * Maps the type codes used with an HTTP status; the status only goes into the log. The
	 * certificate and file I/O types are not handled here and get the generic failed text.
	 */
	public static String getStringByEasErrorCode(Context context, int errorType, int httpCode) {
		String error;
		switch (errorType) {
		case MailSendFailHandler.FAILURE_EAS_LOGIN:
			LogUtils.e(LogUtils.TAG, "Eas: Got auth error from server during outbox sync: %d", httpCode);
			error = context.getString(R.string.outbox_alert_description_auth_error);
			break;
			
		case MailSendFailHandler.FAILURE_EAS_SECURITY:
			LogUtils.e(LogUtils.TAG, "Eas: Got provision error from server during outbox sync: %d", httpCode);
			error = context.getString(R.string.outbox_alert_description_provision_error);
			break;
			
		case MailSendFailHandler.FAILURE_EAS_NETWORK_IO:
			LogUtils.e(LogUtils.TAG, "Eas: Got other HTTP error from server during outbox sync: %d", httpCode);
			error = context.getString(R.string.ser_resp_err_map_connect_err);
			break;
			
		case MailSendFailHandler.FAILURE_EAS_MESSAGE:
			LogUtils.e(LogUtils.TAG, "Eas: Send mail failed during outbox sync: %d", httpCode);
			error = context.getString(R.string.outbox_alert_title_sent_failed);
			break;
			
		case MailSendFailHandler.FAILURE_EAS_ATTACHMENT_LARGER:
			LogUtils.e(LogUtils.TAG, "Eas: Send large attachment during outbox sync: %d", httpCode);
			error = context.getString(R.string.outbox_alert_description_sent_failed);
			break;
			
		case MailSendFailHandler.FAILURE_EAS_INSUFFICIENT_STORAGE:
			LogUtils.e(LogUtils.TAG, "Eas: Insufficient storage during outbox sync: %d", httpCode);
			error = context.getString(R.string.outbox_alert_description_insufficient_storage_error);
			break;
			
		default:
			error = context.getString(R.string.outbox_alert_title_sent_failed);
			break;
		}
		
		return error;
	}
	
	/**
	 * Handles an SMTP failure. Authentication failures raise the count and show the login
	 * notification, but no sent-fail indicator. Other failures are classified by the exception's
	 * cause: no cause shows the exception message, a socket timeout shows the time-out text, and
	 * any other cause is matched by substrings of its localized message.
	 */
	public static void showSmtpSendError(Context context, Account account, long msgId, MessagingException e, NotificationController nc) {
		if (e instanceof AuthenticationFailedException) {
			LogUtils.e(LogUtils.TAG, e, "Smtp: authentication failed");

			nc.showLoginFailedNotification(account.mId, e, null);
			sendFailed(context, msgId);
		} else {
			String displayMessage = null;
			String errorString = context.getString(R.string.outbox_alert_title_sent_failed);
			Throwable cause = e.getCause();
			if (null == cause) {
				displayMessage = e.getMessage();
				LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
				int failedTimes = sendFailed(context, msgId);
				displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
			} else if (cause instanceof SocketTimeoutException) {
				displayMessage = context.getString(R.string.outbox_alert_description_time_out);
				LogUtils.e(LogUtils.TAG, e, "Smtp: " + cause.getLocalizedMessage());
				int failedTimes = sendFailed(context, msgId);
				displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
			} else {
				displayMessage = cause.getLocalizedMessage();
				LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
				if (TextUtils.isEmpty(displayMessage)) {
					displayMessage = errorString;
					LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
					int failedTimes = sendFailed(context, msgId);
					displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
				} else {
					String lowerErrString = displayMessage.toLowerCase();
					// The tests run in this order, so a message containing both "550 user not
					// found" and "timed out" is treated as a missing recipient.
					if (lowerErrString.contains("550 mailbox not found") || lowerErrString.contains("550 user not found")) {
						displayMessage = context.getString(R.string.outbox_alert_mailbox_not_found);
						LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
						// Storing 5501 makes the count final at once, so this message leaves the
						// outbox retry selection after one failure.
						int failedTimes = sendFailedConfirm(context, msgId, FAILURE_SMTP_RECIPIENT_NOT_EXIST);
						displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
					} else if (lowerErrString.contains("timed out") || lowerErrString.contains("pipe") 
							|| lowerErrString.contains("i/o")) {
						displayMessage = context.getString(R.string.outbox_alert_description_http_error);
						LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
						int failedTimes = sendFailed(context, msgId);
						displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
					} else if (lowerErrString.contains("543 reject") || (lowerErrString.contains("554") && lowerErrString.contains("userreject"))) {
						String accout_domain = getAccountDomain(account);
						displayMessage = String.format(context.getString(R.string.outbox_alert_description_reject_by_server), accout_domain);
						// Append the subject of the rejected message
						EmailContent.Message message = EmailContent.Message.restoreMessageWithId(context, msgId);
						if (null != message && !TextUtils.isEmpty(message.mSubject)) {
							displayMessage += " - " + message.mSubject;
						}

						LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
						int failedTimes = sendFailed(context, msgId);
						displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
					} else if(lowerErrString.contains("failed to connect")) {
						displayMessage = context.getString(R.string.outbox_alert_description_time_out);
						LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
						int failedTimes = sendFailed(context, msgId);
						displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
					} else if(lowerErrString.contains("cannot authenticate due to temporary system problem")){
						displayMessage = String.format(context.getString(R.string.outbox_alert_description_cannot_authenticate), getAccountDomain(account));
						LogUtils.e(LogUtils.TAG, e, "Smtp: " + displayMessage);
						int failedTimes = sendFailed(context, msgId);
						displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
					} else {
						LogUtils.e(LogUtils.TAG, e, "Smtp: unknown error");
						int failedTimes = sendFailed(context, msgId);
						displaySendFailError(context, account.mId, msgId, displayMessage, failedTimes);
					}
				}
			}
		}
	}
	
    /**
     * Returns the text between the '@' and the first '.' after it, or an empty string when the
     * address is empty or lacks either mark. If '@' sits at index 4 and the next '.' at index 9,
     * substring(5, 9) gives the four characters between them.
     */
    private static String getAccountDomain(Account account){
        String emailAddress = account.getEmailAddress();
        String accout_domain = "";
        if(TextUtils.isEmpty(emailAddress)){
            accout_domain = "";
        }else{
            int indexAt = emailAddress.indexOf("@");
            int indexDot = emailAddress.indexOf(".", indexAt);
            if(indexAt != -1 && indexDot != -1 && indexAt < indexDot){
                accout_domain = emailAddress.substring(indexAt + 1, indexDot);
            }
        }
        return accout_domain;    
    }
	
	/**
	 * Sends one statistics event only when the count is at least FAILURE_THRESHOLD and the message
	 * is not empty. The message is compared exactly with localized strings, so a built or
	 * server-supplied message, such as a reject text with the subject added or the time-out text,
	 * sends no event.
	 */
	private static void collectSendMailFailureEventInfo(Context context, String errorMessage,
			int failureTimes) {
		if (failureTimes >= MailSendFailHandler.FAILURE_THRESHOLD && (!TextUtils.isEmpty(errorMessage))) {
			if (errorMessage.equals(context.getString(R.string.outbox_alert_mailbox_not_found))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E11");
			} else if (errorMessage.equals(context.getString(R.string.outbox_alert_description_http_error))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E13");
			} else if (errorMessage.equals(context.getString(R.string.ser_resp_err_map_connect_err))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E0B");
			} else if (errorMessage.equals(context.getString(R.string.outbox_alert_description_provision_error))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E0D");
			} else if (errorMessage.equals(context.getString(R.string.outbox_alert_description_sent_failed))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E10");
			} else if (errorMessage.equals(context.getString(R.string.outbox_alert_title_sent_failed))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E0E");
			} else if (errorMessage.equals(context.getString(R.string.outbox_alert_certificate_error))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E0C");
			} else if (errorMessage.equals(context.getString(R.string.outbox_alert_rw_io_error))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E0A");
			} else if (errorMessage.equals(context.getString(R.string.outbox_alert_description_auth_error))) {
				KingsoftAgent.onEventHappened("WPSMAIL_E0F");
			} 
		}
	}

	/**
	 * The same count decides both the statistics event and whether the indicator is shown as
	 * final; with counts 1 and 2 it is not final, with 3 or a confirm code it is.
	 */
	public static void displaySendFailError(Context context, long accountId, long msgId,
			String displayMessage, int failedTimes) {
		collectSendMailFailureEventInfo(context, displayMessage, failedTimes);
		NotificationUtils.displaySentFailIndicator(context, accountId, displayMessage, 
				(failedTimes >= FAILURE_THRESHOLD));
	}

    /* Cancels the sending state check alarm and the notification with the same id */
    public static void clearSendingMailAlarmById(Context context, int checkSendingAlarmId) {
    	// Builds the same action and request code that startSendingStateCheckAlarm uses, so
    	// AlarmManager.cancel, which compares intents without their extras, finds that alarm.
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	if (null != am) {
	    	Intent i = new Intent("com.velberia.email.action.CHECK_SENDING_STATE");
	    	PendingIntent pi = PendingIntent.getService(context, checkSendingAlarmId, i,
	    			PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    	am.cancel(pi);
    	}
    	
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	if (null != notificationManager) {
    		// The alarm id also serves as a notification id, so any notification posted under it
    		// is removed too.
    		notificationManager.cancel(checkSendingAlarmId);
    	}
    }

    /* Starts an alarm that checks the sending state of the message after five minutes */
    public static void startSendingStateCheckAlarm(Context context, 
    		long msgId, long mailboxKey, long accountKey, int pendingIntentId) {
        Intent t = new Intent("com.velberia.email.action.CHECK_SENDING_STATE");

        // The receiver of the check gets the message, mailbox and account ids from these extras.
        t.putExtra("_id", msgId);
        t.putExtra("mailboxKey", mailboxKey);
        t.putExtra("accountKey", accountKey);
        t.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The request code is pendingIntentId, the one clearSendingMailAlarmById cancels.
        // FLAG_CANCEL_CURRENT replaces an earlier alarm with the same code, so one message has at
        // most one pending check.
        PendingIntent sender = PendingIntent.getService(context, pendingIntentId, t,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // ELAPSED_REALTIME does not wake the device, so the check may run later than 300000
            // ms, five minutes, if the device is asleep then.
            am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                    + 300000L, sender);
        }
    }
    
    /**
     * Clears the failure count after a successful send. The selection writes only rows whose count
     * is set, so a message that never failed is left unchanged, and a later failure starts
     * counting again.
     */
    public static void sendSuccess(final Context context, final long id) {
        ContentValues cv = new ContentValues();
        cv.put("syncServerId", (String) null);

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id), cv, 
        		"syncServerId is not null", null);
    }
    
    /**
     * Reads the stored count and writes back one more, up to FAILURE_THRESHOLD. A stored 1 becomes
     * 2 and 2 is returned; a stored 3 or a confirm code such as 5501 returns 3 and writes nothing.
     */
    public static int sendFailed(final Context context, final long id) {
    	int failedTimes = 0;
    	Uri uri = ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id);
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cur = resolver.query(uri, null, null, null, null);
    	// With no cursor, no row, or an exception while reading, the code still reaches the update
    	// and writes failedTimes: 0 if nothing was read yet.
    	if (null != cur) {
    		try {
    			if (cur.moveToFirst()) {
        			int syncServerIdColumn = cur.getColumnIndex("syncServerId");
        			long syncServerId = cur.getLong(syncServerIdColumn);
        			failedTimes = (int)syncServerId;
        			if (failedTimes < FAILURE_THRESHOLD) {
        				++failedTimes;
        			} else {
        				// Already at or past the threshold, leave the stored value as it is
        				return FAILURE_THRESHOLD;
        			}
        		}
    		} catch (Exception e) {
    			LogUtils.e(LogUtils.TAG, "Send message failed, trytimes : " + failedTimes, e);
    		} finally {
    			cur.close();
    		}
    	}
    	
    	ContentValues cv = new ContentValues();
    	cv.put("syncServerId", failedTimes);
    	resolver.update(uri, cv, null, null);
        return failedTimes;
    }
    
    /**
     * Overwrites the count with the given code and returns it unchanged, so callers can pass the
     * result straight to displaySendFailError as a count at or above the threshold.
     */
    public static int sendFailedConfirm(final Context context, final long id, final int failedConfirm) {
    	Uri uri = ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id);
    	ContentValues cv = new ContentValues();
    	cv.put("syncServerId", failedConfirm);
    	context.getContentResolver().update(uri, cv, null, null);
    	return failedConfirm;
    }
}
