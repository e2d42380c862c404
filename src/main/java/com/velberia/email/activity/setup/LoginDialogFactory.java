/*
 * Builds the dialog fragments that the account-setup screens show around checking a new account's
 * server settings. They cover a progress dialog during the check, error dialogs with service-guide
 * and manual-setup choices, a prompt that offers manual setup for a host, a full-screen web view
 * for a service guide, and a prompt that offers network settings. Most dialogs keep their inputs
 * in the fragment arguments bundle, so they survive recreation. Most report button presses back
 * through an AccountCheckSettingsFragment set as the target fragment. MultiThreadErrorDialog
 * instead calls a Callbacks object that it holds in a field.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.compose.view.AnswerDialog;

public class LoginDialogFactory {
    /**
     * Progress dialog shown while the new account is being verified.
     */
    public static class CheckingDialog extends DialogFragment {
        public static final String TAG = "CheckProgressDialog";

        /**
         * Saved-state key for the message currently shown, so a recreated dialog shows the latest
         * step rather than the first one.
         */
        private final String EXTRA_PROGRESS_STRING = "CheckProgressDialog.Progress";

        /**
         * Current message text. It is set either from saved state, from the request code, or by
         * updateProgress.
         */
        private String mProgressString;

        /**
         * Create the progress dialog.
         */
        public static CheckingDialog newInstance(AccountCheckSettingsFragment parentFragment,
                int incomp) {
            final CheckingDialog dialog = new CheckingDialog();
            // The request code doubles as the initial progress state, so onCreateDialog can pick
            // its first message before updateProgress is ever called.
            dialog.setTargetFragment(parentFragment, incomp);
            return dialog;
        }

        /**
         * Public API to update the progress string shown in the dialog.
         */
        public void updateProgress(int newState) {
            // The string is stored even when no dialog exists yet, so a later onCreateDialog or
            // onSaveInstanceState picks it up.
            this.mProgressString = getProgressString(newState);
            final CustomProgressDialog d = (CustomProgressDialog) getDialog();
            // getDialog returns null before onCreateDialog has run or after the fragment is
            // dismissed, so only the field is updated then.
            if (d != null && this.mProgressString != null) {
                d.setMessage(this.mProgressString);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();

            // A saved message takes priority over the request code, keeping the step that was
            // current before recreation.
            if (savedInstanceState != null) {
                this.mProgressString = savedInstanceState.getString(EXTRA_PROGRESS_STRING);
            }
            // Use the default progress string if no saved one is available.
            if (this.mProgressString == null) {
                // For example, a dialog made with newInstance(parent, 2) gets target request code
                // 2 and starts with the incoming-server message.
                this.mProgressString = getProgressString(getTargetRequestCode());
            }

            final CustomProgressDialog dialog = new CustomProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setMessage(this.mProgressString);
            // Touching outside does nothing, so the dialog ends only through the cancel button or
            // the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton(context.getString(R.string.cancel_action),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel button dismisses directly, which does not run onCancel,
                            // so the target is told once here; the back key reaches the target
                            // through onCancel instead.
                            dismiss();
                            final AccountCheckSettingsFragment target =
                                    (AccountCheckSettingsFragment)getTargetFragment();
                            if (target != null) {
                                target.onCheckingDialogCancel();
                            }
                        }
                    });
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Runs when the dialog is cancelled, such as by the back key, and gives the target the
            // same notice as the cancel button.
            final AccountCheckSettingsFragment target =
                    (AccountCheckSettingsFragment)getTargetFragment();
            if (target != null) {
                target.onCheckingDialogCancel();
            }
            super.onCancel(dialog);
        }

        /**
         * Save the progress string so we can restore it.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Stores the latest message so onCreateDialog can restore it after recreation.
            outState.putString(EXTRA_PROGRESS_STRING, this.mProgressString);
        }

        /**
         * Returns the progress string for the given progress value.
         * @param progress The current progress value
         */
        private String getProgressString(int progress) {
            int id = 0;

            // Maps progress values 1, 2 and 3 to the retrieving-info, incoming-check and
            // outgoing-check messages; for example, 3 yields the outgoing-server message.
            switch (progress) {
                case 1:
                    id = R.string.account_setup_check_settings_retr_info_msg;
                    break;

                case 2:
                    id = R.string.account_setup_check_settings_check_incoming_msg;
                    break;

                case 3:
                    id = R.string.account_setup_check_settings_check_outgoing_msg;
                    break;

                default:
                    break;
            }

            // Resolves the string through the current activity, so the fragment must be attached
            // when this runs.
            return getActivity().getString(id);
        }
    }

    /**
     * Dialog informing the user that the account settings check failed.
     */
    public static class ErrorDialog extends DialogFragment {
        public static final String TAG = "ErrorDialog";

        /**
         * This string contains a fully-formatted error message, ready for display in the dialog.
         */
        private static final String ARGS_MESSAGE = "ErrorDialog.Message";

        /**
         * This string contains the URL of the service guide for the error.
         */
        private static final String ARGS_URL = "ErrorDialog.Url";

        /**
         * This id identifies the exception type (i.e. MessagingException.*).
         */
        private static final String ARGS_EXCEPTION_ID = "ErrorDialog.ExceptionId";

        /**
         * Error key from LoginServiceErrProm.
         */
        private static final String ARGS_ERROR_KEY = "ErrorDialog.ErrorKey";

        private static final String ARGS_DOMAIN = "ErrorDialog.domain";

        /**
         * Create the dialog with the error message & exception Id.
         * @param ex a {@link MessagingException}
         */
        static ErrorDialog newInstance(
                Context context, AccountCheckSettingsFragment target, MessagingException ex, SetupData setupdata) {
            final ErrorDialog dialog = new ErrorDialog();
            // Arguments hold the message, guide URL, exception type, error key and domain, all
            // read back in onCreateDialog.
            final Bundle args = new Bundle(2);

            // Determine, and pass on, the error message, perhaps the server-specific message
            LoginServiceErrProm.LSEBean lseBean = AccountCheckSettingsFragment.getErrorString(context, ex, setupdata);
            args.putString(ErrorDialog.ARGS_MESSAGE, lseBean.errMessage);
            args.putString(ErrorDialog.ARGS_URL, lseBean.errUrl);
            args.putInt(ErrorDialog.ARGS_EXCEPTION_ID, ex.getExceptionType());
            args.putInt(ErrorDialog.ARGS_ERROR_KEY, lseBean.mErrorKey);
            // The domain is stored now so the service-guide dialog can be opened later with only
            // the arguments.
            args.putString(ARGS_DOMAIN, DomainCfgHelper.getDomain(setupdata));

            dialog.setArguments(args);
            dialog.setTargetFragment(target, 0);

            return dialog;
        }

        /**
         * Create the dialog with the given message and URL.
         */
        static ErrorDialog newInstance(Context context, AccountCheckSettingsFragment target,
                String message, String url) {
            final ErrorDialog dialog = new ErrorDialog();
            final Bundle args = new Bundle(2);

            args.putString(ErrorDialog.ARGS_MESSAGE, message);
            args.putString(ErrorDialog.ARGS_URL, url);
            // -1 marks a caller-supplied message with no exception; no error key or domain is
            // stored, so onCreateDialog reads 0 and null for them.
            args.putInt(ErrorDialog.ARGS_EXCEPTION_ID, -1);
            dialog.setArguments(args);
            dialog.setTargetFragment(target, 0);

            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            final Bundle args = getArguments();

            String message = args.getString(ErrorDialog.ARGS_MESSAGE);
            // An empty or missing message falls back to the generic server-failure text.
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.account_setup_failed_dlg_server_message);
            }
            final String url = args.getString(ErrorDialog.ARGS_URL);
            final int exceptionId = args.getInt(ErrorDialog.ARGS_EXCEPTION_ID);
            // getInt returns 0 when the key is absent, as with the message-and-URL factory.
            final int errorKey = args.getInt(ARGS_ERROR_KEY);
            final AccountCheckSettingsFragment target =
                    (AccountCheckSettingsFragment)getTargetFragment();
            // Exception type 11 gets its own title; every other type uses the generic failure
            // title.
            final int titleId;

            final AnswerDialog ad = new AnswerDialog(context);
            // The AnswerDialog is shown here before its views are configured and before it is
            // returned to the fragment framework.
            ad.show();
            // Auto-link plus LinkMovementMethod make e-mail addresses, places, phone numbers and
            // web links in the message tappable.
            ad.getMessageTextView().setAutoLinkMask(
                    Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES | Linkify.PHONE_NUMBERS
                            | Linkify.WEB_URLS);
            ad.setMessageText(message);
            ad.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());

            // Choose the appropriate dialog title string
            if (exceptionId == 11) {
                // This particular message replaces the default title message.
                titleId = R.string.account_setup_autodiscover_dlg_authfail_title;
            } else {
                titleId = R.string.account_setup_failed_dlg_title;
            }
            ad.setTitleText(titleId);

            // Buttons are chosen in this order: a guide URL wins unless the error key is the SSL
            // one; then exception type 16; then -1; then everything else. For example, the
            // message-and-URL factory with an empty URL falls through to the -1 branch.
            if (!TextUtils.isEmpty(url) && errorKey != LoginServiceErrProm.ser_resp_err_map_ssl) {
                ad.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismissAllowingStateLoss avoids an exception if the button is pressed
                        // after the activity has saved its state.
                        dismissAllowingStateLoss();
                        target.onErrorDialogEditButton();
                    }
                });
                ad.setPositiveButton(R.string.ser_resp_err_map_serclosed_url_tag,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAllowingStateLoss();
                                // The guide opens as a separate dialog fragment through its own
                                // transaction, committed with state loss allowed for the same
                                // reason as the dismiss.
                                final OpenServiceGuideDialog dialog = OpenServiceGuideDialog
                                        .newInstance(url, args.getString(ARGS_DOMAIN));
                                final FragmentTransaction ft =
                                        getFragmentManager().beginTransaction();
                                ft.add(dialog, OpenServiceGuideDialog.TAG);
                                ft.commitAllowingStateLoss();
                            }
                        });
            } else if (exceptionId == 16) {
                // For exception type 16, OK calls the target's onEditCertificateOk and Cancel goes
                // back to editing.
                ad.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        target.onEditCertificateOk();
                    }
                });
                ad.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        target.onErrorDialogEditButton();
                    }
                });
            } else if (exceptionId == -1) {
                // For dialogs built from a plain message, the user can confirm and go back to
                // editing, or jump to manual setup.
                ad.setPositiveButton(R.string.confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        target.onErrorDialogEditButton();
                    }
                });
                ad.setNegativeButton(R.string.account_setup_basics_manual_setup_action,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAllowingStateLoss();
                                // Manual setup is started only when the host activity is
                                // AccountSetupBasics, and any exception is swallowed so the target
                                // is still told to return to editing.
                                try {
                                    Activity activity = getActivity();
                                    if (activity instanceof AccountSetupBasics) {
                                        ((AccountSetupBasics)activity).onManualSetup(false);
                                    }
                                } catch (Exception e) {
                                }
                                target.onErrorDialogEditButton();
                            }
                        });
            } else {
                // All other exception types show a single confirm button that returns to editing.
                ad.getNegativeButton().setVisibility(View.GONE);
                ad.setPositiveButton(R.string.confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        target.onErrorDialogEditButton();
                    }
                });
            }
            return ad;
        }
    }

    /**
     * Shows an error from an already-resolved LoginServiceErrProm bean and reports the outcome to
     * a Callbacks object instead of a target fragment.
     */
    public static class MultiThreadErrorDialog extends DialogFragment {
        public static final String TAG = "ErrorDialog";

        /**
         * This string contains a fully-formatted error message, ready for display in the dialog.
         */
        private static final String ARGS_MESSAGE = "ErrorDialog.Message";

        /**
         * This string contains the URL of the service guide for the error.
         */
        private static final String ARGS_URL = "ErrorDialog.Url";

        /**
         * Error key from LoginServiceErrProm.
         */
        private static final String ARGS_ERROR_KEY = "ErrorDialog.ErrorKey";

        /**
         * The callback and setup data are plain fields set only by newInstance, not stored in the
         * arguments; the null checks below cover a callback that is absent.
         */
        private AccountCheckSettingsFragment.Callbacks mCallback;
        private SetupData setupData;

        static public MultiThreadErrorDialog newInstance(final Context context,
                final AccountCheckSettingsFragment.Callbacks callback,
                final LoginServiceErrProm.LSEBean lseBean, SetupData setupData) {
            final MultiThreadErrorDialog dialog = new MultiThreadErrorDialog();
            // Only message, URL and error key go into the arguments; the domain is computed from
            // setupData when the guide is opened.
            final Bundle args = new Bundle(2);

            args.putString(ARGS_MESSAGE, lseBean.errMessage);
            args.putString(ARGS_URL, lseBean.errUrl);
            args.putInt(ARGS_ERROR_KEY, lseBean.mErrorKey);
            dialog.setArguments(args);
            dialog.mCallback = callback;
            dialog.setupData = setupData;
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            final Context context = getActivity();
            final Bundle args = getArguments();
            String message = args.getString(ARGS_MESSAGE);
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.account_setup_failed_dlg_server_message);
            }
            final String url = args.getString(ARGS_URL);
            final int errorKey = args.getInt(ARGS_ERROR_KEY);

            // Unlike ErrorDialog, this AnswerDialog is not shown here; it is handed to the
            // framework as created.
            final AnswerDialog ad = new AnswerDialog(context);
            ad.getMessageTextView().setAutoLinkMask(
                    Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES | Linkify.PHONE_NUMBERS
                            | Linkify.WEB_URLS);
            ad.setMessageText(message);
            ad.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());
            ad.setTitleText(R.string.account_setup_failed_dlg_title);

            // With no guide URL or an SSL error the choices are manual setup or confirm; otherwise
            // the service guide replaces confirm, and manual setup remains as the second button.
            if (TextUtils.isEmpty(url) || errorKey == LoginServiceErrProm.ser_resp_err_map_ssl) {
                ad.setNegativeButton(R.string.account_setup_basics_manual_setup_action,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                                onManualSetup();
                            }
                        });
                ad.setPositiveButton(R.string.confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Records a statistics event before dismissing.
                        KingsoftAgent.onEventHappened("WPSMAIL_L0C");
                        dismiss();
                        onErrorDialogEditButton();
                    }
                });
            } else {
                ad.setPositiveButton(R.string.ser_resp_err_map_serclosed_url_tag,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                                // The domain is read from setupData at click time and passed with
                                // the URL to the guide dialog.
                                onOpenServiceGuideDialog(DomainCfgHelper.getDomain(setupData), url);
                            }
                        });
                ad.setNegativeButton(R.string.account_setup_basics_manual_setup_action,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                                onManualSetup();
                            }
                        });
            }
            return ad;
        }

        /**
         * Reports completion with result code 3 and the setup data, when a callback is present.
         */
        private void onEditCertificateOk() {
            if (mCallback != null) {
                mCallback.onCheckSettingsComplete(3, setupData);
            }
        }

        /**
         * Reports completion with result code 1 and the setup data, when a callback is present.
         */
        void onErrorDialogEditButton() {
            if (mCallback != null) {
                mCallback.onCheckSettingsComplete(1, setupData);
            }
        }

        private void onOpenServiceGuideDialog(String domain, String url) {
            final OpenServiceGuideDialog dialog = OpenServiceGuideDialog.newInstance(url, domain);
            // Adds the guide dialog in a new transaction and allows state loss, so a click after
            // state saving does not throw.
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(dialog, OpenServiceGuideDialog.TAG);
            ft.commitAllowingStateLoss();
        }

        private void onManualSetup() {
            // Records a statistics event, then starts manual setup only on an AccountSetupBasics
            // host; exceptions are swallowed so the callback still runs.
            KingsoftAgent.onEventHappened("WPSMAIL_L0D");
            try {
                Activity activity = getActivity();
                if (activity instanceof AccountSetupBasics) {
                    ((AccountSetupBasics)activity).onManualSetup(false);
                }
            } catch (Exception e) {
            }
            onErrorDialogEditButton();
        }
    }

    /**
     * Prompts that validation failed for a named host and offers to switch to manual setup; it is
     * cancelable and has a single button.
     */
    public static class ManualSettingsDialog extends DialogFragment {
        public static final String TAG = "ManualSettingsDialog";

        private static final String ARGS_HOST_NAME = "ManualSettingsDialog.HostName";

        static public ManualSettingsDialog newInstance(AccountCheckSettingsFragment target,
                String host) {
            final ManualSettingsDialog dialog = new ManualSettingsDialog();
            final Bundle args = new Bundle(1);

            args.putString(ARGS_HOST_NAME, host);
            dialog.setArguments(args);
            dialog.setTargetFragment(target, 0);

            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            Bundle args = getArguments();
            String host = args.getString(ARGS_HOST_NAME);
            final AccountCheckSettingsFragment target =
                    (AccountCheckSettingsFragment)getTargetFragment();
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setMessage(context.getString(R.string.validation_failed_prompt, host))
                    .setCancelable(true)
                    .setPositiveButton(
                            context.getString(R.string.account_setup_basics_manual_setup_action),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dismiss();
                                    // The target fragment's activity is used, so the switch
                                    // happens only when that activity is AccountSetupBasics.
                                    Activity activity = target.getActivity();
                                    if (activity instanceof AccountSetupBasics) {
                                        // The back stack is popped before manual setup starts, and
                                        // only on that host.
                                        ManualSettingsDialog.this.getFragmentManager()
                                                .popBackStack();
                                        ((AccountSetupBasics)activity).onManualSetup(false);
                                    }
                                }
                            });
            return builder.create();
        }
    }

    /**
     * This dialog is used for "Open Service Guide" button, it's a web view
     */
    public static class OpenServiceGuideDialog extends DialogFragment {
        public static final String TAG = "OpenServiceGuideDialog";

        private static final String ARGS_URL = "OpenServiceGuideDialog.Url";

        private static final String ARGS_DOMAIN = "OpenServiceGuideDialog.Domain";

        /**
         * Kept so onDismiss can clear the web view's cache.
         */
        private WebView mWebView;

        static public OpenServiceGuideDialog newInstance(String url, String domain) {
            final OpenServiceGuideDialog dialog = new OpenServiceGuideDialog();
            final Bundle args = new Bundle(2);
            // Both URL and domain are kept in the arguments so they survive recreation.
            args.putString(ARGS_DOMAIN, domain);
            args.putString(ARGS_URL, url);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            Bundle args = getArguments();
            String url = args.getString(ARGS_URL);

            LayoutInflater inflater = LayoutInflater.from(context);
            View guideView = inflater.inflate(R.layout.account_open_service_guide_dialog_layout,
                    null);
            mWebView = (WebView)guideView.findViewById(R.id.open_ser_guide_webview);
            // The guide URL comes only from the arguments; a missing key gives null.
            mWebView.loadUrl(url);
            // The client keeps link navigation inside this web view rather than handing it to
            // another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    // Returning true tells the web view the load was already handled by the
                    // loadUrl call above.
                    return true;
                }
            });

            View btnView = guideView.findViewById(R.id.account_open_ser_guide_back_btn);
            btnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // A plain Dialog in the full-screen style hosts the inflated layout, and it is shown
            // before being returned.
            Dialog openSeriverGuideDialog = new Dialog(context, R.style.Dialog_FullScreen);
            openSeriverGuideDialog.setContentView(guideView);
            openSeriverGuideDialog.show();

            return openSeriverGuideDialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // clearCache(true) also removes disk files, so guide pages are not kept after the
            // dialog closes.
            mWebView.clearCache(true);
        }
    }

    /**
     * Tells the user that the network check failed and offers to open the device's Wi-Fi settings.
     */
    public static class NetCheckDialogFragment extends DialogFragment {
        public static final String TAG = "NetCheckDialogFragment";

        private static final String BUNDLE_KEY_NOTE = "NoteDialogFragment.Note";

        static public NetCheckDialogFragment newInstance() {
            final NetCheckDialogFragment newFragment = new NetCheckDialogFragment();

            final Bundle args = new Bundle(1);
            args.putString(BUNDLE_KEY_NOTE, "");
            newFragment.setArguments(args);

            return newFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();

            final AnswerDialog ad = new AnswerDialog(context);
            ad.show();
            ad.setTitleText(R.string.prompt_title);
            ad.setMessageText(R.string.net_check_title);
            ad.setPositiveButton(R.string.set_network, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system Wi-Fi settings screen first, then closes this prompt.
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    dismiss();
                }
            });
            ad.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return ad;
        }
    }

}
