/*
 * Builds the confirmation, error, picker and progress dialogs used while composing mail, each as a
 * DialogFragment. Most factory methods pass their arguments to a static newInstance that packs
 * them into a Bundle; onCreateDialog later reads them back and asks the hosting ComposeActivity,
 * or its compose controller, for a DlgCallback. The discard dialog instead gets its callback
 * through its constructor. When a callback is found, an AnswerDialog is built whose buttons or
 * list items may forward to the callback, dismiss the fragment and then clear the callback field.
 * When none is found, CustomDialogFragment returns no dialog and turns off dialog display, while
 * the loading dialog is a plain indeterminate ProgressDialog with no callback.
 */
package com.velberia.mail.compose.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.email.R;

public class ComposeDialogFragmentFactory {

    /**
     * Lazily created single instance handed out by getInstance; the factory keeps no other state,
     * so one instance can serve every caller.
     */
    private static ComposeDialogFragmentFactory mInstance;

    /**
     * Bundle keys shared by the nested fragments: each newInstance writes a value under a key and
     * the matching onCreateDialog reads it back under the same key, so a renamed key must change
     * in both places.
     */
    private static final String TITLE_ID = "TITLE_ID";

    private static final String MESSAGE_ID = "MESSAGE_ID";

    private static final String SUB_MESSAGE_ID = "SUB_MESSAGE_ID";

    /**
     * Reused by the send, save and download-attachment fragments, all of which forward this flag
     * to the activity or controller when asking for their callback.
     */
    private static final String SAVE = "SAVE";

    private static final String SHOW_TOAST = "SHOW_TOAST";

    private static final String EMAILS = "EMAILS";

    private static final String ICONS = "ICONS";

    private static final String TYPE = "TYPE";

    private static final String ERROR_STRING = "ERROR_STRING";

    private static final String AUTO_SAVE = "AUTO_SAVE";

    private ComposeDialogFragmentFactory() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ComposeDialogFragmentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ComposeDialogFragmentFactory();
        }
        return mInstance;
    }

    /**
     * Passes -1 as the sub message, which SendConfirmDialogFragment treats as no sub message and
     * so skips setSubMessage.
     */
    public DialogFragment createSendConfirmDlg(int titleID, int messageID, boolean save,
            boolean showToast) {
        return SendConfirmDialogFragment.newInstance(titleID, messageID, -1, save, showToast);
    }

    /**
     * Same as the shorter overload, but with a sub message resource id that is shown under the
     * main message unless it equals -1.
     */
    public DialogFragment createSendConfirmDlg(int titleID, int messageID, int subMessageID,
            boolean save, boolean showToast) {
        return SendConfirmDialogFragment.newInstance(titleID, messageID, subMessageID, save,
                showToast);
    }

    public DialogFragment createSaveConfirmDlg(int messageID, boolean save, boolean showToast) {
        return SaveConfirmDialogFragment.newInstance(messageID, save, showToast);
    }

    /**
     * The callback is given straight to the fragment constructor and kept only in a field, not in
     * the argument Bundle like the other dialogs' inputs.
     */
    public DialogFragment createDiscardConfirmDlg(DlgCallback callback) {
        return new DiscardConfirmDialogFragment(callback);
    }

    public DialogFragment createRecipientErrorDlg(int messageID, String errorString) {
        return RecipientErrorDialogFragment.newInstance(messageID, errorString);
    }

    /**
     * The emails and icons arrays become the rows of the account list, matched by index, so row n
     * shows emails[n] with icons[n].
     */
    public DialogFragment createSelectAccountDlg(String[] emails, int[] icons) {
        return SelectAccountDialogFragment.newInstance(emails, icons);
    }

    /**
     * The three flags are only carried through the Bundle and later handed to the compose
     * controller's getDownloadAttConfirmCallback.
     */
    public DialogFragment createDownloadAttConfirmDlg(boolean save, boolean showToast,
            boolean autoSave) {
        return DownloadAttConfirmDialogFragment.newInstance(save, showToast, autoSave);
    }

    public DialogFragment createPreAttConfirmDlg() {
        return PreAttConfirmDialogFragment.newInstance();
    }

    /**
     * The type string is stored and later passed to ComposeActivity.getChooseAttCallback, which
     * chooses the callback for the picked row.
     */
    public DialogFragment createChooseAttachDlg(String type) {
        return ChooseAttachDialogFragment.newInstance(type);
    }

    public DialogFragment createLoadingDlg() {
        return LoadingDialogFragment.newInstance();
    }

    /**
     * Contract between these dialogs and the compose screen: the positive method backs the confirm
     * buttons, the negative method backs the save dialog's no button and the account picker's back
     * key, and onItemSelected receives the zero-based row index from the list dialogs.
     */
    public static interface DlgCallback {
        void onPositiveCallback();

        void onNegativeCallback();

        void onItemSelected(int index);
    }

    public static class SendConfirmDialogFragment extends CustomDialogFragment {
        private int titleId;
        private int messageId;
        /**
         * Starts at -1 so the sub message stays hidden until the arguments supply another id.
         */
        private int subMessageId = -1;
        private boolean save;
        private boolean showToast;

        private DlgCallback callback;

        /**
         * Packs all five values into the arguments Bundle so onCreateDialog can read them back
         * when it builds the dialog.
         */
        public static SendConfirmDialogFragment newInstance(int titleId, int messageId,
                int subMessageId, boolean save, boolean showToast) {
            SendConfirmDialogFragment fragment = new SendConfirmDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(TITLE_ID, titleId);
            bundle.putInt(MESSAGE_ID, messageId);
            bundle.putInt(SUB_MESSAGE_ID, subMessageId);
            bundle.putBoolean(SAVE, save);
            bundle.putBoolean(SHOW_TOAST, showToast);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The callback is only looked up when arguments exist and the host is a
            // ComposeActivity; in any other case it stays null and the base class returns no
            // dialog.
            if (getArguments() != null) {
                titleId = getArguments().getInt(TITLE_ID);
                messageId = getArguments().getInt(MESSAGE_ID);
                save = getArguments().getBoolean(SAVE);
                showToast = getArguments().getBoolean(SHOW_TOAST);

                // The activity picks the callback from the save and showToast flags, so the same
                // dialog can lead to different send behaviour.
                if (getActivity() instanceof ComposeActivity) {
                    callback = ((ComposeActivity) getActivity()).getSendConfirmCallback(save,
                            showToast);
                }

                subMessageId = getArguments().getInt(SUB_MESSAGE_ID);
            }

            Dialog dialog;
            // No callback means no dialog: the base class returns null and later stops this
            // fragment from showing as a dialog.
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;
                theDialog.setTitleText(titleId);
                theDialog.setMessageText(messageId);

                if (subMessageId != -1) {
                    theDialog.setSubMessage(subMessageId);
                }

                // The callback runs before the fragment is dismissed, and the field is cleared
                // afterwards so the fragment no longer holds the activity's callback.
                theDialog.setPositiveButton(R.string.send, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callback.onPositiveCallback();
                        SendConfirmDialogFragment.this.dismiss();
                        callback = null;
                    }
                });
                // Cancel only dismisses and clears the field; no callback method is called, so the
                // activity is not told about the cancel.
                theDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SendConfirmDialogFragment.this.dismiss();
                        callback = null;
                    }
                });
            }
            return dialog;
        }

    }

    /**
     * Asks whether to save the draft; unlike the send dialog, both buttons report back to the
     * activity's callback.
     */
    public static class SaveConfirmDialogFragment extends CustomDialogFragment {
        private int messageID;
        private boolean save;
        private boolean showToast;

        private DlgCallback callback;

        public static SaveConfirmDialogFragment newInstance(int messageID, boolean save,
                boolean showToast) {
            SaveConfirmDialogFragment fragment = new SaveConfirmDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean(SAVE, save);
            bundle.putBoolean(SHOW_TOAST, showToast);
            bundle.putInt(MESSAGE_ID, messageID);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the flags and the message id, then uses the flags to fetch the callback from
            // the activity; with no arguments or a different host, no dialog is built.
            if (getArguments() != null) {
                save = getArguments().getBoolean(SAVE);
                showToast = getArguments().getBoolean(SHOW_TOAST);
                messageID = getArguments().getInt(MESSAGE_ID);

                if (getActivity() instanceof ComposeActivity) {
                    callback = ((ComposeActivity) getActivity()).getSaveConfirmCallback(save,
                            showToast);
                }
            }

            Dialog dialog;
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;
                theDialog.setTitleDismiss();
                theDialog.setMessageText(messageID);
                theDialog.setNegativeButton(R.string.confirm_save_message_no, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each button first passes its own event key to
                        // KingsoftAgent.onEventHappened, then calls the callback, then dismisses
                        // and clears the field.
                        KingsoftAgent.onEventHappened("WPSMAIL_E18");
                        callback.onNegativeCallback();
                        SaveConfirmDialogFragment.this.dismiss();
                        callback = null;
                    }
                });
                theDialog.setPositiveButton(R.string.confirm_save_message_yes,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                KingsoftAgent.onEventHappened("WPSMAIL_E19");
                                // Yes calls the positive callback, while no calls the negative
                                // one, so the activity learns the choice either way.
                                callback.onPositiveCallback();
                                SaveConfirmDialogFragment.this.dismiss();
                                callback = null;
                            }
                        });
            }
            return dialog;
        }
    }

    /**
     * Confirms discarding the draft; its callback comes only from the constructor, so an instance
     * built with the no-argument constructor has a null callback and falls back to showing no
     * dialog.
     */
    public static class DiscardConfirmDialogFragment extends CustomDialogFragment {

        private DlgCallback callback;

        public DiscardConfirmDialogFragment(DlgCallback callback) {
            this.callback = callback;
        }

        public DiscardConfirmDialogFragment() {

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog;
            // Decided from the constructor argument alone; the activity is not asked, unlike the
            // other callback dialogs.
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;
                theDialog.setTitleText(R.string.confirm_discard_text);
                // Cancel dismisses without calling the callback, leaving the draft as it was.
                theDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DiscardConfirmDialogFragment.this.dismiss();
                        callback = null;
                    }
                });
                theDialog.setPositiveButton(R.string.discard, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This button dismisses the fragment here and ignores a second tap once
                        // the callback is cleared.
                        if (callback == null) {
                            return;
                        }
                        callback.onPositiveCallback();
                        DiscardConfirmDialogFragment.this.dismiss();
                        callback = null;
                    }
                });
            }
            return dialog;
        }

    }

    /**
     * Shows a recipient error message, optionally filled in with the offending text, with an OK
     * button that reports to the activity.
     */
    public static class RecipientErrorDialogFragment extends CustomDialogFragment {
        private int messageID;
        private String errorString;

        private DlgCallback callback;

        public static RecipientErrorDialogFragment newInstance(int messageID, String errorString) {
            RecipientErrorDialogFragment fragment = new RecipientErrorDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(MESSAGE_ID, messageID);
            bundle.putString(ERROR_STRING, errorString);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getArguments() != null) {
                messageID = getArguments().getInt(MESSAGE_ID);
                errorString = getArguments().getString(ERROR_STRING);
            }

            // The callback lookup here does not depend on the arguments being present, only on the
            // host being a ComposeActivity.
            if (getActivity() instanceof ComposeActivity) {
                callback = ((ComposeActivity) getActivity()).getNewRecipientErrorDlgCallback();
            }
            Dialog dialog;
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;
                theDialog.setTitleText(R.string.recipient_error_dialog_title);
                // A null errorString shows the resource text as it is; otherwise the resource is
                // used as a format pattern, so a pattern "Bad address: %s" with errorString "x@"
                // shows "Bad address: x@".
                if (errorString == null) {
                    theDialog.setMessageText(messageID);
                } else {
                    theDialog.setMessageText(String.format(getString(messageID), errorString));
                }
                theDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Here the fragment is dismissed before the callback runs, the reverse of
                        // the send and save dialogs.
                        RecipientErrorDialogFragment.this.dismiss();
                        callback.onPositiveCallback();
                        callback = null;
                    }
                });
                theDialog.setNegativeButtonDismiss();
            }
            return dialog;
        }

    }

    /**
     * Lets the user pick the sending account from a list, with no button panel; the pick or a back
     * press is reported to the activity.
     */
    public static class SelectAccountDialogFragment extends CustomDialogFragment {
        private String[] emails;
        private int[] icons;

        private DlgCallback callback;

        public static SelectAccountDialogFragment newInstance(String[] emails, int[] icons) {
            SelectAccountDialogFragment fragment = new SelectAccountDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putStringArray(EMAILS, emails);
            bundle.putIntArray(ICONS, icons);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the parallel emails and icons arrays that newInstance stored; setItems below
            // turns them into the list rows.
            if (getArguments() != null) {
                emails = getArguments().getStringArray(EMAILS);
                icons = getArguments().getIntArray(ICONS);
            }

            if (getActivity() instanceof ComposeActivity) {
                callback = ((ComposeActivity) getActivity()).getSelectAccountCallback();
            }

            Dialog dialog;
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;

                // Stops a tap outside the dialog from closing it, so the only exits are picking a
                // row or the back key handled below.
                theDialog.setCanceledOnTouchOutside(false);
                theDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        boolean ret = false;
                        // The back key is consumed on both key down and key up so the dialog's
                        // default cancel never runs; the negative callback fires only on
                        // ACTION_UP, which makes it fire once per press. Other keys return false
                        // and keep their default handling.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    // The listener neither dismisses the fragment nor clears the
                                    // callback, so closing the dialog after a back press is up to
                                    // the callback.
                                    callback.onNegativeCallback();
                                }
                                ret = true;
                                break;
                        }
                        return ret;
                    }
                });

                theDialog.setTitleText(R.string.merged_mailbox_compose_select_account);
                theDialog.setItems(emails, icons, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is the zero-based index of the tapped row and so also the index
                        // into emails.
                        callback.onItemSelected(position);
                        SelectAccountDialogFragment.this.dismiss();
                        callback = null;
                    }
                });

                theDialog.setButtonPanelDismiss();
            }
            return dialog;
        }

    }

    /**
     * Asks whether to attach attachments from an earlier message; it has no arguments and takes
     * its callback from ComposeActivity.getPreAttCallback.
     */
    public static class PreAttConfirmDialogFragment extends CustomDialogFragment {

        private DlgCallback callback;

        public static PreAttConfirmDialogFragment newInstance() {
            return new PreAttConfirmDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() instanceof ComposeActivity) {
                callback = ((ComposeActivity) getActivity()).getPreAttCallback();
            }

            Dialog dialog;
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;

                theDialog.setTitleText(R.string.send_att_title);
                theDialog.setMessageText(R.string.add_pre_message_attachments);
                // No only dismisses, without calling the callback or clearing the field.
                theDialog.setNegativeButton(R.string.no, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PreAttConfirmDialogFragment.this.dismiss();
                    }
                });
                theDialog.setPositiveButton(R.string.yes, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses first and then calls the positive callback, as the recipient
                        // error dialog does.
                        PreAttConfirmDialogFragment.this.dismiss();
                        callback.onPositiveCallback();
                        callback = null;
                    }
                });
            }
            return dialog;
        }
    }

    /**
     * Extends DialogFragment directly rather than CustomDialogFragment, so it always builds a
     * dialog and needs no callback.
     */
    public static class LoadingDialogFragment extends DialogFragment {
        /**
         * Public tag string for this fragment; nothing in this file reads it.
         */
        public static String TAG = "LoadingDialogFragment";

        public static LoadingDialogFragment newInstance() {
            return new LoadingDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Indeterminate spinner with a loading message; a tap outside does not close it, but
            // the back key still can because the dialog stays cancelable by default.
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.loading_conversation));
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }

    /**
     * Lets the user choose where to attach a file from, as a list of rows with icons and no button
     * panel.
     */
    public static class ChooseAttachDialogFragment extends CustomDialogFragment {
        private String type;

        private DlgCallback callback;

        public static ChooseAttachDialogFragment newInstance(String type) {
            ChooseAttachDialogFragment fragment = new ChooseAttachDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString(TYPE, type);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getArguments() != null) {
                // Both the type and the callback lookup are skipped without arguments, which
                // leaves the callback null and shows no dialog.
                type = getArguments().getString(TYPE);

                if (getActivity() instanceof ComposeActivity) {
                    callback = ((ComposeActivity) getActivity()).getChooseAttCallback(type);
                }
            }

            Dialog dialog;
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                // Row labels come from a string array resource and are matched by index with the
                // four icons below, so the resource must list its entries in the same order as the
                // icons.
                String[] attResource = getResources()
                        .getStringArray(R.array.choose_attachment_from);
                int[] icons = {
                        R.drawable.choose_attachment_from_mailbox,
                        R.drawable.choose_attachment_from_gallery,
                        R.drawable.choose_attachment_from_wps,
                        R.drawable.choose_attachment_from_filemanager,
                };
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;
                theDialog.setTitleText(R.string.select_attachment_type);
                // The last argument is a left padding in pixels from a dimension resource; the
                // tapped row index goes to onItemSelected unchanged.
                theDialog.setItems(attResource, icons, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        callback.onItemSelected(position);
                        ChooseAttachDialogFragment.this.dismiss();
                        callback = null;
                    }
                }, getResources().getDimensionPixelSize(
                        R.dimen.choose_attachment_from_paddingLeft));
                theDialog.setButtonPanelDismiss();
            }
            return dialog;
        }

    }

    /**
     * Asks whether to download attachments before sending, taking its callback from the compose
     * controller rather than from the activity itself.
     */
    public static class DownloadAttConfirmDialogFragment extends CustomDialogFragment {
        private boolean save;
        private boolean showToast;
        private boolean autoSave;

        private DlgCallback callback;

        public static DownloadAttConfirmDialogFragment newInstance(boolean save, boolean showToast,
                boolean autoSave) {
            DownloadAttConfirmDialogFragment fragment = new DownloadAttConfirmDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean(SAVE, save);
            bundle.putBoolean(SHOW_TOAST, showToast);
            bundle.putBoolean(AUTO_SAVE, autoSave);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getArguments() != null) {
                save = getArguments().getBoolean(SAVE);
                showToast = getArguments().getBoolean(SHOW_TOAST);
                autoSave = getArguments().getBoolean(AUTO_SAVE);

                if (getActivity() instanceof ComposeActivity) {
                    // A missing compose controller leaves the callback null, so the fragment falls
                    // back to showing no dialog.
                    if (((ComposeActivity) getActivity()).getComposeController() != null) {
                        callback = ((ComposeActivity) getActivity()).getComposeController()
                                .getDownloadAttConfirmCallback(save, showToast, autoSave);
                    }
                }
            }

            Dialog dialog;
            if (callback == null) {
                dialog = super.onCreateDialog(savedInstanceState);
            } else {
                AnswerDialog theDialog = new AnswerDialog(getActivity());
                dialog = theDialog;

                theDialog.setTitleDismiss();
                theDialog.setMessageText(R.string.send_att_message);
                // Cancel sending only reports its event key and dismisses; no callback method
                // runs.
                theDialog.setNegativeButton(R.string.cancel_sending, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        KingsoftAgent.onEventHappened("WPSMAIL_E1B");
                        DownloadAttConfirmDialogFragment.this.dismiss();
                        callback = null;
                    }
                });
                theDialog.setPositiveButton(R.string.download_and_send, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports the event key, runs the positive callback, then dismisses and
                        // clears the field, in that order.
                        KingsoftAgent.onEventHappened("WPSMAIL_E1A");
                        callback.onPositiveCallback();
                        DownloadAttConfirmDialogFragment.this.dismiss();
                        callback = null;
                    }
                });
            }
            return dialog;
        }

    }

    /**
     * Base of the callback dialogs: subclasses call super.onCreateDialog only when they have no
     * callback, and this class then keeps the fragment from being shown as a dialog.
     */
    public abstract static class CustomDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Subclasses reach this only when their callback is missing, so no dialog is built.
            return null;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Without a dialog, stop showing this fragment as a dialog.
            if (getDialog() == null) {
                // DialogFragment's own onActivityCreated works with the dialog only while
                // showsDialog is true, so this must be set before the super call below.
                setShowsDialog(false);
            }
            super.onActivityCreated(savedInstanceState);
        }

    }

}
