package com.velberia.mail.compose.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.util.ArrayList;

/**
 * Class which is responsible for collapsing the nitty-gritty of calling the compose, reply,
 * reply-all, and forward activities.
 */
public class ComposeOpenUtils {
    /**
     * The tag to use for logging in this class.
     */
    private static final String LOG_TAG = "ComposeOpenUtils";

    /**
     * Launches the reply with attachments compose activity for the specified message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msg The message the user is initiating a reply to.
     */
    public static void replyWithAtts(Context launcher, Account account, long msg, AttachmentUri attUri){
        // Mode 0 is reply. attUri is the only extra besides the message reference, so the reply
        // opens with those attachments.
        launch(launcher, account, msg, ComposeActivity.REPLY, null, null, null, null,
                null, null,  null, null, null, null, null, attUri);
    }

    /**
     * Launches the reply all with attachments compose activity for the specified message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msg The message the user is initiating a reply all to.
     */
    public static void replyAllWithAtts(Context launcher, Account account, long msg, AttachmentUri attUri){
        // Same as replyWithAtts but in mode 1, reply-all.
        launch(launcher, account, msg, ComposeActivity.REPLY_ALL, null, null, null, null,
                null, null,  null, null, null, null, null, attUri);
    }
    /**
     * Launches the empty compose activity to create a new message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     */
    public static void compose(Context launcher, Account account) {
        // msgId -1 adds no message uri. Mode -1 is a new message, which getDraftType maps to draft
        // type 1.
        launch(launcher, account, -1, ComposeActivity.COMPOSE, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }

    /**
     * Launches the compose activity for replying to a message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msg The message the user is initiating a reply to.
     * @param body The new body of the reply to use instead of the default body (which is blank).
     */
    public static void reply(Context launcher, Account account, long msg, String body) {
        // Only the body is prefilled. A null body leaves the "body" extra out entirely.
        launch(launcher, account, msg, ComposeActivity.REPLY, null, null, null, null, body,
                null, null, null, null, null, null, null);
    }

    /**
     * Launches the compose activity for replying to all recipients of a message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msgId The message the user is initiating a reply to.
     * @param body The new body of the reply to use instead of the default body (which is blank).
     */
    public static void replyAll(Context launcher, Account account, long msgId, String body) {
        launch(launcher, account, msgId, ComposeActivity.REPLY_ALL, null, null, null, null,
                body, null, null, null, null, null, null, null);
    }

    /**
     * Launches the compose activity for forwarding a message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msgId The message the user is initiating a reply to.
     * @param body The new body of the reply to use instead of the default body (which is blank).
     */
    public static void forward(Context launcher, Account account, long msgId, String body) {
        // Mode 2 is forward. The message goes in as the referenced message, not as a draft.
        launch(launcher, account, msgId, ComposeActivity.FORWARD, null, null, null, null, body,
                null, null, null, null, null, null, null);
    }

    /**
     * Launches the compose activity for editing a draft message. The message is expected to be
     * an unsent draft.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msgid The message the user is editing a draft of.
     */
    public static void editDraft(Context launcher, Account account, long msgid) {
        // The message uri is stored as the original draft, so the compose screen edits it instead
        // of replying to it.
        launch(launcher, account, msgid, ComposeActivity.EDIT_DRAFT, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }

    /**
     * Launches the compose activity for sending feedback.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account this feedback message will be sent from.
     */
    public static void feedback(Context launcher, Account account) {
        // Mode 4 with no message id, so no reference uri is added. getDraftType maps mode 4 to
        // draft type 5, which getDraftMode maps back to -1, so a saved feedback draft reopens as a
        // new message.
        launch(launcher, account, -1, ComposeActivity.FEEDBACK,
                launcher.getString(R.string.feedback_address),
                null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Launches the compose activity for sending feedback with a quoted message content message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account this feedback message will be sent from.
     */
    public static void feedbackQuote(Context launcher, Account account, String quotedHtmlText, String
            quotedHtmlUri, String htmlDate) {
        // Mode 5 carries fixed to and cc addresses plus the quoted html, its uri and its date.
        // getDraftType has no case for 5, so such a draft gets type -1.
        launch(launcher, account, -1, 5,
                "developer@feedback.example",
                "mail_feedback@feedback.example",
                null, null, null, null, quotedHtmlText, quotedHtmlUri, htmlDate, null, null, null);
    }

    /**
     * Launches the compose activity for sending feedback on rendering with a quoted message
     * content message.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account this feedback message will be sent from.
     * @param msgId The message id of the message this feedback will be generated
     *        for
     * @param htmlContent The content of the body of the message this feedback will
     *        be generated for
     */
    public static void feedbackRendering(Context launcher, Account account,
            long msgId, String htmlContent) {
        // This uses forward mode 2 together with the message id, so the intent references the
        // rendered message and htmlContent becomes the body.
        launch(launcher, account, msgId, ComposeActivity.FORWARD,
                launcher.getString(R.string.feedback_address), null, null, null, htmlContent,
                null, null, null, null, null, null, null);
    }

    /**
     * Launches the empty compose activity to create a new message prefilled with the specified
     * address in the to: field.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param toAddress The email address to prefill in the to: field.
     */
    public static void composeToAddress(Context launcher, Account account, String toAddress) {
        launch(launcher, account, -1, ComposeActivity.COMPOSE, toAddress, null, null, null, null,
                null, null, null, null, null, null, null);
    }

    /**
     * Launches the empty compose activity to create a new message prefilled with the specified
     * attachments.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param attIdList The attachments to prefill.
     */
    public static void composeWithAttachments(Context launcher, Account account,
            ArrayList<Long> attIdList) {
        launch(launcher, account, -1, ComposeActivity.COMPOSE, null, null, null, null, null, null,
                null, null, null, null, attIdList, null);
    }

    /**
     * Creates the edit draft intent with all its bells and whistles to be passed to
     * the compose activity.
     * @param launcher The context to use when launching the activity.
     * @param account The account to send the message from.
     * @param id The id of the draft.
     */
    public static Intent createEditDraftIntent(Context launcher, Account account, long id) {
        // Builds the same extras as editDraft but returns them unlaunched, leaving the start to
        // the caller.
        return generateComposeIntent(launcher, account, id, ComposeActivity.EDIT_DRAFT,
                null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Creates a reply or reply all intent to be passed to the compose activity.
     * @param launcher The context to use when launching the activity.
     * @param account The account to send the message from.
     * @param messageUri The uri of the original message to reply to.
     * @param replyAll Whether this should be a reply all intent.
     */
    public static Intent createReplyIntent(Context launcher, Account account,
            Uri messageUri, boolean replyAll) {
        // A null messageUri adds no reference uri, which is the counterpart of msgId -1 in the
        // long overload.
        return generateComposeIntent(launcher, account, messageUri,
                replyAll ? ComposeActivity.REPLY_ALL : ComposeActivity.REPLY,
                null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Creates a forward intent to be passed to the compose activity.
     * @param launcher The context to use when launching the activity.
     * @param account The account to send the message from.
     * @param messageUri The uri of the original message to forward.
     */
    public static Intent createForwardIntent(Context launcher, Account account, Uri messageUri) {
        return generateComposeIntent(launcher, account, messageUri,
                ComposeActivity.FORWARD,
                null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Launches the compose activity with the specified parameters.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msgId The id of the message the user is initiating an action on, or -1.
     * @param composeMode The mode of composition (reply, reply-all, new message, etc.).
     * @param toAddresses The email addresses to prefill in the to: field of a new message.
     * @param ccAddresses The email addresses to prefill in the cc: field of a new message.
     * @param bccAddresses The email addresses to prefill in the bcc: field of a new message.
     * @param subject The subject to give the message.
     * @param body The new body of the reply to use instead of the default body when the compose
     * mode is a reply, reply-all or forward.
     * @param quotedText The quoted reply text to show if the compose mode is reply, reply-all or
     * forward.
     * @param quotedHtmlText Quoted content of the conversation
     * @param quotedHtmlUri Uri of the quoted content
     * @param htmlDate Date of the conversation quoted
     * @param extraValues Any extra, service-specific values from the compose activity
     * @param attIdList Ids of the attachments to add to the outgoing message
     */
    private static void launch(Context launcher, Account account, long msgId, int composeMode,
            String toAddresses, String ccAddresses, String bccAddresses, String subject,
            String body, String quotedText, String quotedHtmlText, String quotedHtmlUri,
            String htmlDate, ContentValues extraValues, ArrayList<Long> attIdList,
            AttachmentUri attUri) {
        // Nothing here adds FLAG_ACTIVITY_NEW_TASK, so Android expects launcher to be an Activity
        // context when this intent is started.
        final Intent intent = generateComposeIntent(launcher, account, msgId, composeMode,
                toAddresses, ccAddresses, bccAddresses, subject, body, quotedText,
                quotedHtmlText, quotedHtmlUri, htmlDate, extraValues, attIdList, attUri);
        launcher.startActivity(intent);
    }

    /**
     * Generates compose intent with the specified parameters.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msgId The id of the message the user is initiating an action on, or -1.
     * @param composeMode The mode of composition (reply, reply-all, new message, etc.).
     * @param toAddresses The email addresses to prefill in the to: field of a new message.
     * @param ccAddresses The email addresses to prefill in the cc: field of a new message.
     * @param bccAddresses The email addresses to prefill in the bcc: field of a new message.
     * @param subject The subject to give the message.
     * @param body The new body of the reply to use instead of the default body when the compose
     * mode is a reply, reply-all or forward.
     * @param quotedText The quoted reply text to show if the compose mode is reply, reply-all or
     * forward.
     * @param quotedHtmlText Quoted content of the conversation
     * @param quotedHtmlUri Uri of the quoted content
     * @param htmlDate Date of the conversation quoted
     * @param extraValues Any extra, service-specific values from the compose activity
     * @param attIdList Ids of the attachments to add to the outgoing message
     */
    private static Intent generateComposeIntent(Context launcher, Account account, long msgId, int composeMode,
                                                String toAddresses, String ccAddresses, String bccAddresses, String subject,
                                                String body, String quotedText, String quotedHtmlText, String quotedHtmlUri,
                                                String htmlDate, ContentValues extraValues, ArrayList<Long> attIdList,
                                                AttachmentUri attUri) {
        final Intent intent = new Intent(launcher, ComposeActivity.class);
        intent.putExtra("account", account);
        // -1 is the only "no message" value; any other id, including 0, gets a message uri
        // attached.
        if (msgId != -1) {
            final Uri u = EmailProvider.uiUri("uimessage", msgId);
            // Mode 3 (edit draft) is the only mode whose message uri goes under
            // "original-draft-message-uri". Every other mode treats the message as the one being
            // replied to or forwarded.
            if (composeMode == ComposeActivity.EDIT_DRAFT) {
                intent.putExtra("original-draft-message-uri", u);
            } else {
                intent.putExtra("in-reference-to-message-uri", u);
            }
        }
        generateCommonIntent(account, composeMode, toAddresses, ccAddresses, bccAddresses, subject, body, quotedText, quotedHtmlText, quotedHtmlUri, htmlDate, extraValues, attIdList, intent, attUri);
        return intent;
    }

    /**
     * Generates compose intent with the specified parameters.
     *
     * @param launcher The context to use when launching the activity.
     * @param account The account of this message.
     * @param msgUri The uri of the message the user is initiating an action on.
     * @param composeMode The mode of composition (reply, reply-all, new message, etc.).
     * @param toAddresses The email addresses to prefill in the to: field of a new message.
     * @param ccAddresses The email addresses to prefill in the cc: field of a new message.
     * @param bccAddresses The email addresses to prefill in the bcc: field of a new message.
     * @param subject The subject to give the message.
     * @param body The new body of the reply to use instead of the default body when the compose
     * mode is a reply, reply-all or forward.
     * @param quotedText The quoted reply text to show if the compose mode is reply, reply-all or
     * forward.
     * @param quotedHtmlText Quoted content of the conversation
     * @param quotedHtmlUri Uri of the quoted content
     * @param htmlDate Date of the conversation quoted
     * @param extraValues Any extra, service-specific values from the compose activity
     * @param attIdList Ids of the attachments to add to the outgoing message
     */
    private static Intent generateComposeIntent(Context launcher, Account account, Uri msgUri,
                                                int composeMode, String toAddresses, String ccAddresses, String bccAddresses,
                                                String subject, String body, String quotedText, String quotedHtmlText,
                                                String quotedHtmlUri, String htmlDate, ContentValues extraValues,
                                                ArrayList<Long> attIdList) {
        final Intent intent = new Intent(launcher, ComposeActivity.class);
        // A null uri plays the role of msgId -1 in the other overload.
        if (msgUri != null) {
            if(composeMode == ComposeActivity.EDIT_DRAFT) {
                intent.putExtra("original-draft-message-uri", msgUri);
            }else {
                intent.putExtra("in-reference-to-message-uri", msgUri);
            }

        }

        // This overload has no attachment uri parameter, so attUri is always null on this path.
        generateCommonIntent(account, composeMode, toAddresses, ccAddresses, bccAddresses, subject, body, quotedText, quotedHtmlText, quotedHtmlUri, htmlDate, extraValues, attIdList, intent, null);
        return intent;
    }

    private static void generateCommonIntent(Account account, int composeMode, String toAddresses, String ccAddresses, String bccAddresses, String subject, String body, String quotedText, String quotedHtmlText, String quotedHtmlUri, String htmlDate, ContentValues extraValues, ArrayList<Long> attIdList, Intent intent, AttachmentUri attUri) {
        // These two extras are set on every compose intent regardless of mode.
        intent.putExtra("fromemail", true);
        intent.putExtra("action", composeMode);
        // The account is written here for both overloads. The Uri overload sets it nowhere else,
        // so removing this line leaves that path without an account.
        intent.putExtra("account", account);
        // Each optional field is added only when it is non-null. An unset value therefore leaves
        // no key in the intent rather than a key holding null.
        if (toAddresses != null) {
            intent.putExtra("to", toAddresses);
        }
        if (ccAddresses != null) {
            intent.putExtra("cc", ccAddresses);
        }
        if (bccAddresses != null) {
            intent.putExtra("bcc", bccAddresses);
        }
        if (subject != null) {
            intent.putExtra("subject", subject);
        }
        if (body != null) {
            intent.putExtra("body", body);
        }
        if (quotedText != null) {
            intent.putExtra("quotedText", quotedText);
        }
        if (quotedHtmlText != null) {
            intent.putExtra("quotedhtml", quotedHtmlText);
        }
        if (quotedHtmlUri != null) {
            intent.putExtra("quoteduri", quotedHtmlUri);
        }
        if (htmlDate != null) {
            intent.putExtra("quoteddate", htmlDate);
        }
        if (extraValues != null) {
            // The whole ContentValues is written to the debug log before it is attached.
            LogUtils.d(LOG_TAG, "Launching with extraValues: %s", extraValues.toString());
            intent.putExtra("extra-values", extraValues);
        }
        if (attIdList != null) {
            // Intent has no typed list overload for Long, so this list is stored as a Serializable
            // extra and has to be read back that way.
            intent.putExtra("attachments_ids", attIdList);
        }
        if(attUri != null){
            intent.putExtra("attachments_uri", attUri);
        }
    }

    /**
     * Gets the compose mode based on the given draft type.
     *
     * @param message The message whose draft type is to be converted
     * @return The compose mode, or -1 for any other draft type
     */
    public static int getDraftMode(Message message) {
        // This is the inverse of getDraftType for the reply (2→0), reply-all (3→1) and forward
        // (4→2) draft types only. Draft types 1 and 5 and any unknown type return -1, which is
        // also the new-message mode.
        switch (message.draftType) {
            case UIProvider.DraftType.REPLY:
                return ComposeActivity.REPLY;
            case UIProvider.DraftType.REPLY_ALL:
                return ComposeActivity.REPLY_ALL;
            case UIProvider.DraftType.FORWARD:
                return ComposeActivity.FORWARD;
            default:
                return -1;
        }
    }

    /**
     * Gets the draft type based on the given compose mode.
     *
     * @param draftMode The compose mode
     * @return The draft type, or -1 for an unmapped mode
     */
    public static int getDraftType(int draftMode) {
        // Mapping is -1→1, 0→2, 1→3, 2→4 and 4→5. Modes 3 and 5 have no draft type and yield -1.
        // For modes 0 to 2, getDraftMode on the mapped type returns the same mode.
        int draftType = -1;
        switch (draftMode) {
            case ComposeActivity.COMPOSE:
                draftType = UIProvider.DraftType.COMPOSE;
                break;
            case ComposeActivity.REPLY:
                draftType = UIProvider.DraftType.REPLY;
                break;
            case ComposeActivity.REPLY_ALL:
                draftType = UIProvider.DraftType.REPLY_ALL;
                break;
            case ComposeActivity.FORWARD:
                draftType = UIProvider.DraftType.FORWARD;
                break;
            case ComposeActivity.FEEDBACK:
                draftType = 5;
                break;
            default:
                draftType = -1;
        }
        return draftType;
    }
}
