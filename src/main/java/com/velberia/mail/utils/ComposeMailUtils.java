/*
 * Builds and sends a reply-all from the conversation screen's quick-reply box.
 * createQuickReplyMessage rejects blank text and creates a SendMailRunnable. Its constructor, on
 * the caller's thread, hides the keyboard, fills ContentValues through createMessageValues and
 * clears the box. Its run method, on a new thread, sends the values through ContentResolver.call
 * with "send_message" and posts the stored message to ChatCacheUtils through the handler. The
 * recipient helpers leave out the account's own addresses and remove duplicates by bare email
 * address, ignoring case.
 */
package com.velberia.mail.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.mail.common.base.StringUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.chat.cache.ChatCacheUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.SpannedHtmlParser;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.utility.MimeUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.MessageModification;
import com.velberia.mail.providers.ReplyFromAccount;
import com.velberia.mail.providers.UIProvider;
import com.velberia.email.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

/*
 * 用于处理快捷回复邮件所需要的发送数据设置与发送
 */
public class ComposeMailUtils {

	public static void createQuickReplyMessage(Context context, boolean fromVip, EditText replyEdit, Account account, Message msg, Handler handler) {
		
		// With a null account the call does nothing and shows no toast.
		if (account != null) {

			Editable editable = replyEdit.getText();
			// The text is trimmed, so a reply made only of whitespace counts as empty.
			String content = editable.toString().trim();
			if (StringUtil.isEmpty(content)) {
				Utility.showToast(context, context.getString(R.string.empty_email_tip), Toast.LENGTH_SHORT);
			} else {
				KingsoftAgent.onEventHappened("WPSMAIL_CON_0F");
				// The constructor reads and clears the EditText on the calling thread. Only the
				// sending step runs on the new thread.
				SendMailRunnable sendMailRunnable = new SendMailRunnable(context, fromVip, replyEdit, account, msg, handler);
				new Thread(sendMailRunnable).start();
			}
		}
	}


	/**
	 * 会话界面快捷回复的收件人设置
	 */
	private static void initReplyRecipients(Context context, Account account, Message refMessage, int action, List<String> to, List<String> cc) {

		String[] sentToAddresses = refMessage.getToAddressesUnescaped();
		String[] replyToAddresses = refMessage.getReplyToAddressesUnescaped();

		// The reply target is the first Reply-To entry. If there is none, it falls back to the
		// first From entry below.
		String replyToAddress;
		if (replyToAddresses.length > 0) {
			replyToAddress = replyToAddresses[0];
		} else {
			replyToAddress = null;
		}
		String[] fs = refMessage.getFromAddressesUnescaped();
		String fromAddress = null;
		if (fs.length > 0) {
			fromAddress = fs[0];
		}
		if (TextUtils.isEmpty(replyToAddress)) {
			replyToAddress = fromAddress;
		}

		if (action == ComposeActivity.REPLY) {

			final Set<String> toAddresses = initToRecipients(account, fromAddress, replyToAddress, sentToAddresses);
			addToAddresses(toAddresses, to);

		} else if (action == ComposeActivity.REPLY_ALL) {

			final Set<String> ccAddresses = Sets.newHashSet();
			final Set<String> toAddresses = initToRecipients(account, fromAddress, replyToAddress, sentToAddresses);
			// For reply-all, the original To addresses, minus the account's own, join the reply
			// target in To.
			addRecipients(context, account, toAddresses, sentToAddresses);
			removeSelf(context, account, toAddresses, refMessage.mailBoxKey);

			addToAddresses(toAddresses, to);
			addRecipients(context, account, ccAddresses, refMessage.getCcAddressesUnescaped());
			// Cc keeps only addresses that are not already in To.
			addCcAddresses(ccAddresses, toAddresses, cc);

		}
	}

	public static void removeSelf(Context context, Account account, final Set<String> toAddresses, long folderKey) {
		// A lone address is never removed, so replying to a self-addressed message still has a
		// recipient. For example, in the Sent folder {me, bob} becomes {bob}, while {me} stays
		// {me}.
		if (toAddresses.size() > 1) {
			Folder folder = EmailProvider.getFolder(context, folderKey);
			if (folder != null) {
				if (folder.isSent()) {
					final Iterator<String> iterator = toAddresses.iterator();
					while (iterator.hasNext()) {
						final String toAddress = iterator.next();
						if (recipientMatchesThisAccount(account, toAddress)) {
							iterator.remove();
						}
					}
				}
			}
		}
	}

	public static Set<String> initToRecipients(Account account, String fullSenderAddress, String replyToAddress,
												String[] inToAddresses) {

		final Set<String> toAddresses = Sets.newHashSet();
		// A non-empty Reply-To wins outright. Because the caller has already fallen back to From,
		// the else branch runs only when both are empty.
		if (!TextUtils.isEmpty(replyToAddress)) {
			toAddresses.add(replyToAddress);
		} else {
			// if the email is a self-addressed email, the To address is really
			// the sender's address.
			if (inToAddresses.length == 1 && recipientMatchesThisAccount(account, fullSenderAddress)
					&& recipientMatchesThisAccount(account, inToAddresses[0])) {
				// For example, a message from me with To [me] gives {me}, while To [me, bob] takes
				// the loop below and gives {bob}.
				toAddresses.add(inToAddresses[0]);
			} else {
				for (String address : inToAddresses) {
					if (!recipientMatchesThisAccount(account, address)) {
						toAddresses.add(address);
					}
				}
			}
		}
		return toAddresses;
	}

	private static boolean recipientMatchesThisAccount(Account account, String recipient) {

		// A recipient matches if it is the account's address or one of its reply-from identities.
		return ReplyFromAccount.matchesAccountOrCustomFrom(account, recipient, account.getReplyFroms());

	}

	private static void addToAddresses(final Collection<String> addresses, List<String> to) {
		addAddressesToList(addresses, to);
	}

	private static void addAddressesToList(Collection<String> addresses, List<String> to) {
		for (String email : addresses) {

			// Addresses are MIME-decoded before tokenizing, so encoded display names are compared
			// and stored in readable form.
			email = MimeUtil.MimeDecode(email);
			addAddressToList(email, to);
		}
	}

	private static void addAddressToList(String email, List<String> to) {
		if (email != null && to != null) {
			// One string may hold several addresses. Each token adds only its bare address, with
			// the display name dropped, unless the list already has it.
			Rfc822Token[] token = Rfc822Tokenizer.tokenize(email);
			String emailAdd = null;
			for (int i = 0; i < token.length; i++) {
				emailAdd = token[i].getAddress();
				if (!containAddress(to, emailAdd)) {
					to.add(emailAdd);
				}
			}
		}
	}

	private static boolean containAddress(List<String> listAddress, String address) {
		// A null or empty list never contains the address.
		if (listAddress == null || (listAddress != null && listAddress.size() == 0)) {
			return false;
		}
		Address newAdd = Address.getEmailAddress(address);
		if (newAdd == null) {
			return false;
		}
		Address oldAdd = null;
		for (String add : listAddress) {
			oldAdd = Address.getEmailAddress(add);
			if (oldAdd != null) {
				String oldAddEmail = oldAdd.getAddress();
				if (!TextUtils.isEmpty(oldAddEmail)) {
					String newAddEmail = newAdd.getAddress();
					if (oldAddEmail.equalsIgnoreCase(newAddEmail)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void addCcAddresses(final Collection<String> addresses, final Collection<String> toAddresses, List<String> cc) {

		// When To is null, cc entries are deduplicated only against cc itself.
		addCcAddressesToList(tokenizeAddressList(addresses), toAddresses != null ? tokenizeAddressList(toAddresses) : null, cc);
	}

	private static void addCcAddressesToList(List<Rfc822Token[]> inCc, List<Rfc822Token[]> inTo, List<String> cc) {
		if (inTo == null) {
			for (Rfc822Token[] tokens : inCc) {
				for (int i = 0; i < tokens.length; i++) {
					// The token's full string, which keeps the display name, is stored. Duplicates
					// are still detected by bare address through containAddress.
					String tok = tokens[i].toString();
					if (!containAddress(cc, tok)) {
						cc.add(tok);
					}
				}
			}
		} else {
			HashSet<String> dupeSet = ComposeActivity.convertToHashSet(inTo);
			for (Rfc822Token[] tokens : inCc) {

				for (int i = 0; i < tokens.length; i++) {
					String tok = tokens[i].toString();
					// The dupe set is checked with the token's bare address, not with its full
					// string.
					if (!dupeSet.contains(tokens[i].getAddress()) && !containAddress(cc, tok)) {
						cc.add(tok);
					}
				}
			}
		}
	}

	public static void addRecipients(Context c, Account account, final Set<String> accumulator, String[] addresses) {
		for (String addr : addresses) {
			// Entries that do not parse as an address are skipped.
			final Address parsedAddress = Address.getEmailAddress(addr);
			if (parsedAddress == null) {
				continue;
			}
			final String address = parsedAddress.getAddress();
			if (!recipientMatchesThisAccount(account, address)) {


				// Doubled quote pairs and tab characters are removed from the raw string. The
				// rest, including any display name, is kept as given.
				addr = addr.replace("\"\"", "");
				addr = addr.replace("\t", "");
				accumulator.add(addr);

			}
		}
	}

	public static List<Rfc822Token[]> tokenizeAddressList(final Collection<String> addresses) {
		// Each input string gives one token array, in input order.
		final List<Rfc822Token[]> tokenizedList = Lists.newArrayList();
		for (String address : addresses) {
			tokenizedList.add(Rfc822Tokenizer.tokenize(address));
		}
		return tokenizedList;
	}

	/**
	 * Fills values for a reply-all to msg: the sender, the To and Cc lists (also left in the to
	 * and cc out-lists), an optional Bcc to self, the subject, the reference id, and a body made
	 * of the reply, the signature and an optional quote.
	 */
	private static void createMessageValues(Context context, Account account, Message msg, Editable replyText, List<String> to, List<String> cc,
			ContentValues values) {

		// 设置发件人
		Address sender = new Address(account.getSenderName(), account.getEmailAddress());
		MessageModification.putCustomFromAddress(values, sender.pack());

		// 初始化收件人、抄送人
		initReplyRecipients(context, account, msg, ComposeActivity.REPLY_ALL, to, cc);
		MessageModification.putToAddresses(values, to.toArray(new String[0]));
		MessageModification.putCcAddresses(values, cc.toArray(new String[0]));

		// 设置是否自动抄送给自己
		final MailPrefs mMailPrefs = MailPrefs.get(context);
		if (mMailPrefs.getBccToMyself(account.getEmailAddress())) {
			MessageModification.putBccAddresses(values, new String[] { account.getEmailAddress() });
		}

		// 设置主题
		StringBuilder replySb = new StringBuilder(context.getResources().getString(R.string.reply_subject_label));
		if (TextUtils.isEmpty(msg.subject)) {
			MessageModification.putSubject(values, replySb.toString());
		} else {
			// With label L and subject S, the subject becomes LS, unless S already starts with L.
			// An empty subject becomes just L.
			if (!msg.subject.startsWith(replySb.toString())) {
				MessageModification.putSubject(values, replySb.append(msg.subject).toString());
			} else {
				MessageModification.putSubject(values, msg.subject);
			}
		}

		MessageModification.putRefMessageId(values, msg.uri.toString());

		// 设置包含原文内容
		String sQuoteBegin = context.getResources().getString(R.string.quote_begin);
		StringBuilder info = new StringBuilder();
		// When this resource is false, info stays empty and the body gets no quote or quote
		// position.
		if (context.getResources().getBoolean(R.bool.use_quote_text_in_quick_reply)) {
			DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			Date d = new Date(msg.dateReceivedMs);
			info.append(sQuoteBegin);
			info.append(String.format(context.getResources().getString(R.string.reply_attribution), Utils.cleanUpString(MimeUtility.decode(msg.getFrom()), true),
					dateFormatter.format(d)));
			info.append("<br type='attribution'>");
			info.append("<blockquote class=\"quote\" style=\"margin:0 0 0 .8ex;border-left:1px #ccc solid;padding-left:1ex\">");
			info.append("<p/>");

			// The original HTML body is preferred. A plain-text body is converted with Html.toHtml
			// after its composing spans are removed.
			if (!TextUtils.isEmpty(msg.bodyHtml)) {
				info.append(msg.bodyHtml);
			} else {
				if (msg.bodyText != null) {
					SpannableString quotedText = new SpannableString(msg.bodyText);
					quotedText = ComposeActivity.removeComposingSpans(quotedText);
					info.append(Html.toHtml(quotedText));
				}
			}
			info.append("</blockquote>");
			info.append("</div>");
		}

		// 设置签名，并将签名内容插入到回复内容体
		String signature = account.settings.signature;
		if (signature == null) {
			// Only null falls back to the default signature. An empty signature is kept, and
			// formatWpsSignature then appends an empty wrapper.
			signature = SysPropsCheckUtils.getDefaultSignature(context);
		}
		SpannableString body = new SpannableString(replyText + String.format(context.getResources().getString(R.string.signature), signature));
		MailEditor editor = new MailEditor(context, null);
		// The editor turns the reply and signature into HTML and, with Linkify.ALL, links web
		// addresses, email addresses, phone numbers and map addresses.
		editor.innerGetEditText().append(body);
		editor.removeComposingSpans();
		editor.addLinks(Linkify.ALL);
		String plainBody = formatWpsSignature(editor.getHtml(), signature);

		// 设置body内容为回复的内容加上回复的邮件的部分内容
		boolean include = false;
		// info is empty when the quote is left out (use_quote_text_in_quick_reply false).
		if (!TextUtils.isEmpty(info)) {
			include = true;
		}

		StringBuilder item = new StringBuilder(plainBody);
		if (include) {

			String html = info.toString();
			if (html.indexOf(sQuoteBegin) >= 0) {
				int quotedTextOffset = QuotedTextView.getQuotedTextOffset(html);
				// The quote start is an absolute position in the final body: the reply HTML length
				// plus the quote's own offset. For example, 120 + 15 = 135.
				int pos = item.length() + quotedTextOffset;
				item.append(html);
				MessageModification.putQuoteStartPos(values, pos);
				MessageModification.putAppendRefMessageContent(values, include);
			} else {
				item.append(html);
			}
		}
		MessageModification.putDraftType(values, UIProvider.DraftType.REPLY_ALL);
		MessageModification.putBodyHtml(values, item.toString());
	}

	/**
	 * 使用ContentResolver.call方式调用账户的发送/保存方法
	 */
	public static Bundle callAccountSendSaveMethod(ContentResolver resolver, Account account, String method, ContentValues values) {
		// Only String, Boolean, Integer and Long values are copied. Any other type, including
		// null, is logged and left out of the bundle.
		final Bundle extras = new Bundle(values.size());
		final Set<Map.Entry<String, Object>> valueSet = values.valueSet();
		for (Map.Entry<String, Object> entry : valueSet) {
			final Object object = entry.getValue();
			final String key = entry.getKey();
			if (object instanceof String) {
				extras.putString(key, (String) object);
			} else if (object instanceof Boolean) {
				extras.putBoolean(key, (Boolean) object);
			} else if (object instanceof Integer) {
				extras.putInt(key, (Integer) object);
			} else if (object instanceof Long) {
				extras.putLong(key, (Long) object);
			} else {
				// Note an unboxed null object would fall
				// into this case also.
				String type;
				if (object == null) {
					type = "null";
				} else {
					type = object.getClass().getName();
				}
				LogUtils.wtf(LogUtils.TAG, "Unexpected object type: %s", type);
			}
		}
		// The account URI is both the call target and its argument.
		return resolver.call(account.uri, method, account.uri.toString(), extras);
	}

	/**
	 * wpsmail 邮件正文处理 如果存在签名,替换原签名html为 <div class='wps_signature' dir='auto'></div> 包裹的签名
	 */
	public static String formatWpsSignature(String body, String signature) {

		String result = "";

		if (TextUtils.isEmpty(signature)) {

			// With no signature, an empty wrapper is added at the end of the body.
			result = body + "<div class=\"wps_signature\" dir=\"auto\"></div>";
		} else {

			SpannableString sps = new SpannableString(signature);
			sps = ComposeActivity.removeComposingSpans(sps);
			String signatureHtml = SpannedHtmlParser.toHtml(sps);

			// The signature HTML is unescaped before searching, so the search text holds plain
			// characters rather than entities.
			signatureHtml = StringEscapeUtils.unescapeHtml4(signatureHtml);

			StringBuilder sb = new StringBuilder();
			sb.append("<div class=\"wps_signature\" dir=\"auto\">");
			// The wrapper holds the signature's plain text, not signatureHtml; every occurrence
			// of it in body is replaced, and if there is none the body comes back unchanged.
			sb.append(sps);
			sb.append("</div>");
			result = body.replace(signatureHtml, sb.toString());
		}

		return result;
	}

	static class SendMailRunnable implements Runnable {

		private Context context;
		private boolean fromVip;
		private EditText replyEdit;
		private Account account;

		/**
		 * Filled once in the constructor and read by run on the sending thread.
		 */
		private ContentValues mCv;
		private Message msg;

		private Handler handler;

		public SendMailRunnable(Context context, boolean fromVip, EditText replyEdit, Account account, Message msg, Handler handler) {
			this.context = context;
			this.fromVip = fromVip;
			this.replyEdit = replyEdit;
			this.account = account;
			this.msg = msg;
			this.handler = handler;
			generateValues();
		}

		private void generateValues() {

			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard attached to the reply box before the box is cleared.
			imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);

			// On the VIP path, the screen is closed with a back press before the mail is sent.
			if (fromVip && context instanceof Activity) {
				((Activity) context).onBackPressed();
			}

			Editable editable = replyEdit.getText();
			List<String> to = new ArrayList<String>();
			List<String> cc = new ArrayList<String>();
			mCv = new ContentValues();
			createMessageValues(context, account, msg, editable, to, cc, mCv);
			// Clearing happens only after the values are built, so the typed text is already
			// captured in mCv.
			replyEdit.setText("");
		}

		@Override
		public void run() {

			Utility.showToast(context, context.getString(R.string.sending_message), Toast.LENGTH_SHORT);
			// The event id tells the VIP path apart from the conversation path.
			if (fromVip && context instanceof Activity) {
				KingsoftAgent.onEventHappened("WPSMAIL_B03", account.getEmailAddress());
			} else {
				KingsoftAgent.onEventHappened("WPSMAIL_B02", account.getEmailAddress());
			}
			Bundle result = callAccountSendSaveMethod(context.getContentResolver(), account, "send_message", mCv);
			// The sent reply joins the open chat, as synced mail does
			final EmailContent.Message sent = result == null ? null
					: EmailContent.Message.restoreMessageWithId(context, result.getLong(UIProvider.MessageColumns.ID));
			// Nothing is posted if the call returned no bundle, the message could not be restored,
			// or there is no handler. Posting runs the cache update on the handler's thread.
			if (sent != null && handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ChatCacheUtils.onMessageLoaded(context, sent);
					}
				});
			}
		}

	}

}
