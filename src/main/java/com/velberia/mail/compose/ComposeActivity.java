package com.velberia.mail.compose;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.common.Rfc822Validator;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.compose.controller.ComposeController;
import com.velberia.mail.compose.mailEditor.MailEditorManager;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.compose.view.AttachmentsView;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.ComposeMailUtils;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The compose screen: a new mail, a reply, reply all or forward, a draft being edited, or
 * feedback (see ComposeOpenUtils for the intent). It holds the fields and hands loading, sending,
 * saving and discarding to its ComposeController.
 */
public class ComposeActivity extends Activity
        implements ComposeController.ComposeControllerCallback, View.OnClickListener {
    private static final String LOG_TAG = LogTag.getLogTag();

    /** Compose modes, the "action" extra. */
    public static final int COMPOSE = -1;
    public static final int REPLY = 0;
    public static final int REPLY_ALL = 1;
    public static final int FORWARD = 2;
    public static final int EDIT_DRAFT = 3;
    public static final int FEEDBACK = 4;

    private static final int REQUEST_CHOOSE_ATTACHMENTS = 1;
    /** The editor toolbar's camera, picture and recorder, and where the camera writes. */
    private static final int REQUEST_CAMERA = 4;
    private static final int REQUEST_PICTURE = 5;
    private static final int REQUEST_RECORD = 6;
    public static final String FILE_PROVIDER = "com.velberia.email.fileprovider";
    /**
     * The recipient picker (MultiChoiceContactListActivity): its request, the result code it
     * returns its lists with, and the extras of the three lists, in and out.
     */
    private static final int REQUEST_PICK_RECIPIENTS = 2;
    private static final int RESULT_RECIPIENTS_PICKED = 3;
    private static final String[] BEAN_LISTS = { "to_bean_list", "cc_bean_list", "bcc_bean_list" };
    /**
     * The file picker (com.velberia.filemanager.FileManager): its loader id extra, the loader ids
     * of the choose-attachment entries in order (mailbox attachments, gallery, office documents,
     * files), and the extras of its result (paths; EmailContent.Attachment rows).
     */
    private static final String FILE_PICKER = "com.velberia.filemanager.FileManager";
    private static final String EXTRA_LOADER_ID = "loaderId";
    private static final int[] PICKER_LOADER_IDS = { 3, 5, 4, 1 };
    private static final String SELECTED_FILES = "selectedFiles";
    private static final String SELECTED_ATTACHMENTS = "com.velberia.filemanager.selectedAttachments";

    private ComposeController mController;
    private int mMode = COMPOSE;
    private EditText mTo;
    private EditText mCc;
    private EditText mBcc;
    private EditText mSubject;
    private MailEditor mBody;
    private TextView mFrom;
    private QuotedTextView mQuotedTextView;
    private AttachmentsView mAttachmentsView;
    private Message mRefMessage;
    private boolean mFieldsFilled;
    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose);
        mTo = (EditText) findViewById(R.id.to);
        mCc = (EditText) findViewById(R.id.cc);
        mBcc = (EditText) findViewById(R.id.bcc);
        mSubject = (EditText) findViewById(R.id.subject);
        mBody = (MailEditor) findViewById(R.id.body);
        mFrom = (TextView) findViewById(R.id.from_text);
        mQuotedTextView = (QuotedTextView) findViewById(R.id.quoted_text_view);
        mAttachmentsView = (AttachmentsView) findViewById(R.id.attachments);
        mAttachmentsView.setOnChangeListener(this);
        for (int id : new int[] { R.id.send, R.id.save, R.id.discard_drafts, R.id.add_attachment,
                R.id.to_contact, R.id.cc_contact, R.id.bcc_contact }) {
            findViewById(id).setOnClickListener(this);
        }
        new MailEditorManager(mBody, this).init(findViewById(R.id.scroll_bar));

        final Intent intent = getIntent();
        mMode = intent.getIntExtra("action", COMPOSE);
        mController = new ComposeController(this, this);
        mController.checkValidAccounts();
        setAccount(mController.obtainAccount(intent));

        mTo.setText(intent.getStringExtra("to"));
        mCc.setText(intent.getStringExtra("cc"));
        mBcc.setText(intent.getStringExtra("bcc"));
        mSubject.setText(intent.getStringExtra("subject"));
        if (intent.hasExtra("body")) {
            mBody.setText(intent.getStringExtra("body"));
        }
        if (intent.hasExtra("quotedhtml")) {
            mQuotedTextView.setQuotedText(intent.getStringExtra("quotedhtml"));
        }
        final Uri draftUri = intent.getParcelableExtra("original-draft-message-uri");
        final Uri refUri = intent.getParcelableExtra("in-reference-to-message-uri");
        final AttachmentUri attUri = intent.getParcelableExtra("attachments_uri");
        final String id = mController.getIdentification();
        if (draftUri != null || refUri != null) {
            ComposeDialogFragmentFactory.getInstance().createLoadingDlg().show(
                    getFragmentManager(), ComposeDialogFragmentFactory.LoadingDialogFragment.TAG);
        }
        if (draftUri != null) {
            mController.loadMessage(this, ComposeController.ORIGINAL_DRAFT_MESSAGE_LOADER, id,
                    draftUri, null);
        } else if (refUri != null) {
            mController.loadMessage(this, attUri != null
                    ? ComposeController.DRAFT_USING_REFERENCE_MESSAGE_LOADER
                    : ComposeController.REFERENCE_MESSAGE_LOADER, id, refUri, attUri);
        }
        @SuppressWarnings("unchecked")
        final ArrayList<Long> attIds = (ArrayList<Long>) intent.getSerializableExtra("attachments_ids");
        if (attIds != null) {
            for (Long attId : attIds) {
                mController.loadAttachment(this, ComposeController.ATTACHMENT_LOADER, id,
                        EmailProvider.uiUri("uiattachment", attId));
            }
        }
        mFieldsFilled = true;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFieldsFilled) {
                    mController.setmTextChanged(true);
                }
            }
        };
        for (TextView v : new TextView[] { mTo, mCc, mBcc, mSubject, mBody }) {
            v.addTextChangedListener(watcher);
        }
    }

    private void setAccount(Account account) {
        mController.setAccount(account);
        mFrom.setText(account == null ? null : account.getEmailAddress());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mController.onResume();
        mController.startNextSaveDraft();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mController.stopSaveDraftTimer();
        mController.onPause();
    }

    @Override
    protected void onDestroy() {
        mController.onDestory();
        super.onDestroy();
    }

    public ComposeController getComposeController() {
        return mController;
    }

    /** Leaving a changed mail asks whether to keep it as a draft. */
    @Override
    public void onBackPressed() {
        if (mMode != FEEDBACK && mController.isMessageChanged() && mController.shouldSave()) {
            ComposeDialogFragmentFactory.getInstance().createSaveConfirmDlg(
                    R.string.confirm_save_message_title, true, true)
                    .show(getFragmentManager(), "save_confirm");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.send) {
            send();
        } else if (id == R.id.save) {
            mController.sendOrSave(true, true, false);
        } else if (id == R.id.discard_drafts) {
            ComposeDialogFragmentFactory.getInstance().createDiscardConfirmDlg(
                    new SimpleCallback() {
                        @Override
                        public void onPositiveCallback() {
                            mController.doDiscardWithoutConfirmation(true);
                        }
                    }).show(getFragmentManager(), "discard");
        } else if (id == R.id.add_attachment) {
            ComposeDialogFragmentFactory.getInstance().createChooseAttachDlg(null)
                    .show(getFragmentManager(), "choose_attachment");
        } else if (id == R.id.attachments) {
            mController.setAttachmentsChanged(true);
        } else if (id == R.id.to_contact || id == R.id.cc_contact || id == R.id.bcc_contact) {
            pickRecipients(id == R.id.to_contact ? "to" : id == R.id.cc_contact ? "cc" : "bcc");
        } else if (id == R.id.compose_toolsbar_media_camera) {
            mPhoto = new File(new File(getCacheDir(), "camera"), "IMG_" + System.currentTimeMillis()
                    + ".jpg");
            mPhoto.getParentFile().mkdirs();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                            FILE_PROVIDER, mPhoto))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
        } else if (id == R.id.compose_toolsbar_media_picture) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    REQUEST_PICTURE);
        } else if (id == R.id.compose_toolsbar_media_record) {
            startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION),
                    REQUEST_RECORD);
        }
    }

    /** Opens the recipient picker on the field type, with the recipients of the three fields. */
    private void pickRecipients(String type) {
        final Intent intent = new Intent(this, MultiChoiceContactListActivity.class)
                .putExtra(MultiChoiceContactListActivity.EXTRAS_ACCOUNT, mController.getAccount())
                .putExtra("type", type);
        final EditText[] fields = { mTo, mCc, mBcc };
        for (int i = 0; i < fields.length; i++) {
            final ArrayList<EmailSmallBean> beans = new ArrayList<EmailSmallBean>();
            for (Rfc822Token token : Rfc822Tokenizer.tokenize(fields[i].getText())) {
                beans.add(new EmailSmallBean(token.getAddress(), token.getName()));
            }
            intent.putParcelableArrayListExtra(BEAN_LISTS[i], beans);
        }
        startActivityForResult(intent, REQUEST_PICK_RECIPIENTS);
    }

    /** Fills the three fields from the lists the recipient picker returned. */
    private void setPickedRecipients(Intent data) {
        final EditText[] fields = { mTo, mCc, mBcc };
        for (int i = 0; i < fields.length; i++) {
            final List<String> recipients = new ArrayList<String>();
            final ArrayList<EmailSmallBean> beans = data.getParcelableArrayListExtra(BEAN_LISTS[i]);
            for (EmailSmallBean bean : beans) {
                recipients.add(TextUtils.isEmpty(bean.name) ? bean.email
                        : new Rfc822Token(bean.name, bean.email, null).toString());
            }
            fields[i].setText(TextUtils.join(", ", recipients));
        }
    }

    /**
     * Checks the recipients (one at least, each a valid address) and the subject, then sends;
     * a bad recipient shows the recipient error and sends nothing.
     */
    private void send() {
        final Account account = mController.getAccount();
        final String domain = account == null ? null
                : account.getEmailAddress().substring(account.getEmailAddress().indexOf('@') + 1);
        final Rfc822Validator validator = new Rfc822Validator(domain);
        boolean any = false;
        for (EditText field : new EditText[] { mTo, mCc, mBcc }) {
            for (Rfc822Token token : Rfc822Tokenizer.tokenize(field.getText())) {
                any = true;
                if (!validator.isValid(token.getAddress())) {
                    ComposeDialogFragmentFactory.getInstance().createRecipientErrorDlg(
                            R.string.invalid_recipient, token.toString())
                            .show(getFragmentManager(), "recipient_error");
                    return;
                }
            }
        }
        if (!any) {
            ComposeDialogFragmentFactory.getInstance().createRecipientErrorDlg(
                    R.string.recipient_needed, null).show(getFragmentManager(), "recipient_error");
        } else if (TextUtils.isEmpty(mSubject.getText().toString().trim())) {
            ComposeDialogFragmentFactory.getInstance().createSendConfirmDlg(R.string.send,
                    R.string.confirm_send_message_with_no_subject, false, true)
                    .show(getFragmentManager(), "send_confirm");
        } else {
            mController.sendOrSave(false, true, false);
        }
    }

    // ---- ComposeControllerCallback ----

    @Override
    public Message createMessage(int mode, boolean save) {
        final Account account = mController.getAccount();
        final List<Attachment> attachments = mAttachmentsView.getAttachments();
        final Message draft = mController.getDraft();
        final MatrixCursor c = new MatrixCursor(UIProvider.MESSAGE_PROJECTION, 1);
        final MatrixCursor.RowBuilder row = c.newRow();
        row.add(UIProvider.MessageColumns.ID, draft == null ? -1L : draft.id);
        row.add(UIProvider.MessageColumns.URI, draft == null ? null : draft.uri.toString());
        row.add(UIProvider.MessageColumns.FROM, account == null ? null
                : new com.velberia.mail.providers.Address(account.getSenderName(),
                        account.getEmailAddress()).pack());
        row.add(UIProvider.MessageColumns.TO, mTo.getText().toString());
        row.add(UIProvider.MessageColumns.CC, mCc.getText().toString());
        row.add(UIProvider.MessageColumns.BCC, mBcc.getText().toString());
        row.add(UIProvider.MessageColumns.SUBJECT, mSubject.getText().toString());
        row.add(UIProvider.MessageColumns.HAS_ATTACHMENTS, attachments.isEmpty() ? 0 : 1);
        row.add(UIProvider.MessageColumns.DRAFT_TYPE, ComposeOpenUtils.getDraftType(mode));
        c.moveToFirst();
        final Message message = new Message(c);
        c.close();
        message.setAttachments(attachments);
        return message;
    }

    @Override
    public boolean isBlank() {
        return mTo.length() == 0 && mCc.length() == 0 && mBcc.length() == 0
                && mSubject.length() == 0 && mBody.length() == 0
                && mAttachmentsView.getAttachments().isEmpty()
                && TextUtils.isEmpty(mQuotedTextView.getQuotedText());
    }

    @Override
    public int getMode() {
        return mMode;
    }

    @Override
    public ContentValues getExtraValues() {
        return getIntent().getParcelableExtra("extra-values");
    }

    @Override
    public String getBodyContent() {
        return mBody.getHtml();
    }

    @Override
    public CharSequence getQuotedText() {
        return mQuotedTextView.getQuotedText();
    }

    @Override
    public void afterLoadAccount(boolean isStillWait, Account readyAccount) {
        setAccount(isStillWait ? readyAccount : mController.obtainAccount(getIntent()));
    }

    /** A draft (edit draft) or the message replied to or forwarded has loaded. */
    @Override
    public void afterLoadRefMsg(Message message) {
        final android.app.DialogFragment loading = (android.app.DialogFragment) getFragmentManager()
                .findFragmentByTag(ComposeDialogFragmentFactory.LoadingDialogFragment.TAG);
        if (loading != null) {
            loading.dismissAllowingStateLoss();
        }
        mFieldsFilled = false;
        if (mMode == EDIT_DRAFT) {
            mMode = ComposeOpenUtils.getDraftMode(message);
            mController.setDraftId(message.id);
            mController.setDraftAccount(mController.getAccount());
            mTo.setText(TextUtils.join(", ", message.getToAddressesUnescaped()));
            mCc.setText(TextUtils.join(", ", message.getCcAddressesUnescaped()));
            mBcc.setText(TextUtils.join(", ", message.getBccAddressesUnescaped()));
            mSubject.setText(message.subject);
            String html = message.getBodyAsHtml();
            final int quote = message.getQuoteIndex();
            if (quote > 0 && quote <= html.length()) {
                mQuotedTextView.setQuotedText(html.substring(quoteBegin(html, quote)));
                html = html.substring(0, quoteBegin(html, quote));
            }
            mBody.setText(Html.fromHtml(html));
            addAttachments(message.getAttachments());
        } else {
            initFromRefMessage(message);
        }
        mFieldsFilled = true;
    }

    /**
     * Where the body ends in a stored draft: the quote start position points past the attribution
     * line, the body ends where that quoted block (its quote_begin marker) begins.
     */
    private int quoteBegin(String html, int quotePos) {
        final int begin = html.lastIndexOf(getString(R.string.quote_begin), quotePos);
        return begin >= 0 ? begin : quotePos;
    }

    @Override
    public void afterLoadDftRefmsg(Message message, EmailContent.Attachment att) {
        afterLoadRefMsg(message);
        if (att != null) {
            final Attachment attachment = AttachmentUtils.convertAttachmentToUiAttachment(att);
            if (attachment != null) {
                addAttachments(java.util.Collections.singletonList(attachment));
            }
        }
    }

    @Override
    public void afterLoadAtt(List<Attachment> atts) {
        addAttachments(atts);
    }

    @Override
    public void showSelectAccountDlg(String[] accounts, int[] accountIcons) {
        ComposeDialogFragmentFactory.getInstance().createSelectAccountDlg(accounts, accountIcons)
                .show(getFragmentManager(), "select_account");
    }

    @Override
    public void updateAttachments() {
        final Message draft = mController.getDraft();
        if (draft != null && draft.attachmentListUri != null) {
            mController.loadAttachment(this, ComposeController.ATTACHMENT_LOADER,
                    mController.getIdentification(), draft.attachmentListUri);
        }
    }

    @Override
    public void loadRefreshMessage(Message message) {
        mController.setDraft(message);
    }

    /**
     * Fills the recipients, subject and quote of a reply, reply all or forward from the original;
     * a forward also carries the original's attachments.
     */
    private void initFromRefMessage(Message ref) {
        mRefMessage = ref;
        final Account account = mController.getAccount();
        final String subject = ref.subject == null ? "" : ref.subject;
        final String from = ref.getFrom();
        final String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(ref.dateReceivedMs));
        final StringBuilder quote = new StringBuilder(getString(R.string.quote_begin));
        if (mMode == FORWARD) {
            final String label = getString(R.string.forward_subject_label);
            mSubject.setText(subject.startsWith(label) ? subject : label + subject);
            quote.append(String.format(getString(R.string.forward_attribution),
                    Utils.cleanUpString(from, true), date, Utils.cleanUpString(subject, false),
                    Utils.cleanUpString(ref.getTo(), true)));
            quote.append(QuotedTextView.HEADER_SEPARATOR).append(ref.getBodyAsHtml());
            addAttachments(ref.getAttachments());
        } else if (mMode == REPLY || mMode == REPLY_ALL) {
            final String label = getString(R.string.reply_subject_label);
            mSubject.setText(subject.startsWith(label) ? subject : label + subject);
            final String[] froms = ref.getFromAddressesUnescaped();
            final String[] replyTos = ref.getReplyToAddressesUnescaped();
            final String fromAddress = froms.length > 0 ? froms[0] : null;
            final Set<String> to = ComposeMailUtils.initToRecipients(account, fromAddress,
                    replyTos.length > 0 ? replyTos[0] : fromAddress, ref.getToAddressesUnescaped());
            if (mMode == REPLY_ALL) {
                ComposeMailUtils.addRecipients(this, account, to, ref.getToAddressesUnescaped());
                ComposeMailUtils.removeSelf(this, account, to, ref.mailBoxKey);
                final Set<String> cc = new HashSet<String>();
                ComposeMailUtils.addRecipients(this, account, cc, ref.getCcAddressesUnescaped());
                final HashSet<String> inTo = convertToHashSet(
                        ComposeMailUtils.tokenizeAddressList(to));
                final List<String> ccList = new ArrayList<String>();
                for (Rfc822Token[] tokens : ComposeMailUtils.tokenizeAddressList(cc)) {
                    for (Rfc822Token token : tokens) {
                        if (!inTo.contains(token.getAddress())) {
                            ccList.add(TextUtils.isEmpty(token.getName())
                                    ? token.getAddress() : token.toString());
                        }
                    }
                }
                mCc.setText(TextUtils.join(", ", ccList));
            }
            mTo.setText(TextUtils.join(", ", to));
            if (!ref.getAttachments().isEmpty()) {
                ComposeDialogFragmentFactory.getInstance().createPreAttConfirmDlg()
                        .show(getFragmentManager(), "pre_attachments");
            }
            quote.append(String.format(getString(R.string.reply_attribution),
                    Utils.cleanUpString(from, true), date));
            quote.append(QuotedTextView.HEADER_SEPARATOR)
                    .append("<blockquote class=\"quote\" style=\"margin:0 0 0 .8ex;"
                            + "border-left:1px #ccc solid;padding-left:1ex\">")
                    .append(ref.getBodyAsHtml()).append("</blockquote>");
        }
        quote.append("</div>");
        mQuotedTextView.setQuotedText(quote.toString());
        mController.setRefMessage(ref);
    }

    /** Adds the attachments; those over the size limit are left out, and the user is told. */
    private void addAttachments(List<Attachment> attachments) {
        int error = 0;
        for (Attachment attachment : attachments) {
            try {
                addAttachment(mController.getAccount(), attachment);
            } catch (AttachmentsView.AttachmentFailureException e) {
                LogUtils.w(LOG_TAG, e, "attachment left out");
                error = attachments.size() > 1 ? R.string.too_large_to_attach_multiple
                        : e.getErrorRes();
            }
        }
        if (error != 0) {
            Utility.showToast(this, getString(error, Formatter.formatShortFileSize(this,
                    AttachmentsView.MAX_ATTACHMENT_SIZE)));
        }
    }

    // ---- attachments view, as ComposeController calls it ----

    public void inflateAttachmentsView() {
        mAttachmentsView.setVisibility(View.VISIBLE);
    }

    public void deleteAllAttachemnts() {
        mAttachmentsView.deleteAllAttachments();
    }

    public void addAttachment(Account account, Attachment attachment)
            throws AttachmentsView.AttachmentFailureException {
        mAttachmentsView.addAttachment(account, attachment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_RECIPIENTS && resultCode == RESULT_RECIPIENTS_PICKED
                && data != null) {
            setPickedRecipients(data);
            return;
        }
        // The toolbar's photo, picture or recording is attached
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mPhoto != null) {
            addAttachments(java.util.Collections.singletonList(fileAttachment(mPhoto)));
            mController.setAttachmentsChanged(true);
            return;
        }
        if ((requestCode == REQUEST_PICTURE || requestCode == REQUEST_RECORD)
                && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final File file = copyToCache(data.getData());
            if (file != null) {
                addAttachments(java.util.Collections.singletonList(fileAttachment(file)));
                mController.setAttachmentsChanged(true);
            }
            return;
        }
        if (requestCode != REQUEST_CHOOSE_ATTACHMENTS || resultCode != RESULT_OK || data == null) {
            return;
        }
        // What was picked at once is added at once (too_large_to_attach_multiple)
        final ArrayList<Attachment> picked = new ArrayList<Attachment>();
        final ArrayList<String> files = data.getStringArrayListExtra(SELECTED_FILES);
        if (files != null) {
            for (String path : files) {
                picked.add(fileAttachment(new File(path)));
            }
        }
        final ArrayList<EmailContent.Attachment> atts =
                data.getParcelableArrayListExtra(SELECTED_ATTACHMENTS);
        if (atts != null) {
            for (EmailContent.Attachment att : atts) {
                final Attachment attachment = AttachmentUtils.convertAttachmentToUiAttachment(att);
                if (attachment != null) {
                    picked.add(attachment);
                }
            }
        }
        addAttachments(picked);
        mController.setAttachmentsChanged(true);
    }

    /** The picked content copied into the cache under its name, or null when it can't be read. */
    private File copyToCache(Uri uri) {
        String name = uri.getLastPathSegment();
        final Cursor c = getContentResolver().query(uri,
                new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
            c.close();
        }
        final File file = new File(new File(getCacheDir(), "picked"), new File(name).getName());
        file.getParentFile().mkdirs();
        try {
            FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), file);
            return file;
        } catch (IOException | RuntimeException e) {
            LogUtils.w(LOG_TAG, e, "picked attachment not read");
            return null;
        }
    }

    /** An attachment row for a file on the device: its name, size, type and file: URI. */
    private static Attachment fileAttachment(File file) {
        final MatrixCursor c = new MatrixCursor(UIProvider.ATTACHMENT_PROJECTION, 1);
        final Uri uri = Uri.fromFile(file);
        c.newRow().add(UIProvider.AttachmentColumns.NAME, file.getName())
                .add(UIProvider.AttachmentColumns.SIZE, file.length())
                .add(UIProvider.AttachmentColumns.CONTENT_TYPE,
                        AttachmentUtilities.inferMimeType(file.getName(), null))
                .add(UIProvider.AttachmentColumns.CONTENT_URI, uri.toString())
                .add(UIProvider.AttachmentColumns.STATE, UIProvider.AttachmentState.SAVED);
        c.moveToFirst();
        final Attachment attachment = new Attachment(c);
        c.close();
        return attachment;
    }

    // ---- dialog callbacks ----

    /** A DlgCallback that ignores what it is not given. */
    private static class SimpleCallback implements ComposeDialogFragmentFactory.DlgCallback {
        @Override
        public void onPositiveCallback() {
        }

        @Override
        public void onNegativeCallback() {
        }

        @Override
        public void onItemSelected(int index) {
        }
    }

    public ComposeDialogFragmentFactory.DlgCallback getSendConfirmCallback(final boolean save,
            final boolean showToast) {
        return new SimpleCallback() {
            @Override
            public void onPositiveCallback() {
                mController.sendOrSave(save, showToast, false);
            }
        };
    }

    /** Yes saves the draft and leaves; no leaves without saving. */
    public ComposeDialogFragmentFactory.DlgCallback getSaveConfirmCallback(final boolean save,
            final boolean showToast) {
        return new SimpleCallback() {
            @Override
            public void onPositiveCallback() {
                mController.sendOrSave(save, showToast, false);
            }

            @Override
            public void onNegativeCallback() {
                mController.setDraftHasHandle(true);
                finish();
            }
        };
    }

    public ComposeDialogFragmentFactory.DlgCallback getNewRecipientErrorDlgCallback() {
        return new SimpleCallback() {
            @Override
            public void onPositiveCallback() {
                mTo.requestFocus();
            }
        };
    }

    /** The account list of the dialog leaves out the first account (see obtainAccount). */
    public ComposeDialogFragmentFactory.DlgCallback getSelectAccountCallback() {
        return new SimpleCallback() {
            @Override
            public void onItemSelected(int index) {
                setAccount(mController.getAccounts()[index + 1]);
                mController.setReplyFromChanged(true);
            }
        };
    }

    /** Adds the attachments of the message replied to. */
    public ComposeDialogFragmentFactory.DlgCallback getPreAttCallback() {
        return new SimpleCallback() {
            @Override
            public void onPositiveCallback() {
                if (mRefMessage != null) {
                    addAttachments(mRefMessage.getAttachments());
                    mController.setAttachmentsChanged(true);
                }
            }
        };
    }

    /**
     * The entries of R.array.choose_attachment_from: mailbox attachments, gallery, office
     * documents, files; each opens the file picker on its list.
     */
    public ComposeDialogFragmentFactory.DlgCallback getChooseAttCallback(String type) {
        return new SimpleCallback() {
            @Override
            public void onItemSelected(int index) {
                final Intent intent = new Intent().setClassName(ComposeActivity.this, FILE_PICKER);
                intent.putExtra(EXTRA_LOADER_ID, PICKER_LOADER_IDS[index]);
                startActivityForResult(intent, REQUEST_CHOOSE_ATTACHMENTS);
            }
        };
    }

    // ---- helpers the mail utilities share ----

    /** The text with the input method's composing spans removed. */
    public static SpannableString removeComposingSpans(SpannableString body) {
        BaseInputConnection.removeComposingSpans(body);
        return body;
    }

    /** The addresses of all the tokens. */
    public static HashSet<String> convertToHashSet(List<Rfc822Token[]> list) {
        final HashSet<String> hash = new HashSet<String>();
        for (Rfc822Token[] tokens : list) {
            for (Rfc822Token token : tokens) {
                hash.add(token.getAddress());
            }
        }
        return hash;
    }
}
