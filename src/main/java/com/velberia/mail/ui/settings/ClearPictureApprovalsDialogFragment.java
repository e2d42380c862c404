/*
 * Shows a confirmation dialog built with BaseDialog from the settings screen; confirming empties
 * the sender whitelist held by MailPrefs and then shows a short toast, while cancelling only
 * closes the dialog.
 */
package com.velberia.mail.ui.settings;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.email.R;

/**
 * Confirmation dialog for emptying the sender whitelist kept in MailPrefs. Either button closes it.
 */
public class ClearPictureApprovalsDialogFragment extends DialogFragment {

    /**
     * Tag string, equal to the class name, for callers to pass when adding this fragment or
     * finding it again.
     */
    public static final String FRAGMENT_TAG = "ClearPictureApprovalsDialogFragment";

    public static ClearPictureApprovalsDialogFragment newInstance() {
        return new ClearPictureApprovalsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The dialog is rebuilt on each call; each setter returns the object the next call is made
        // on, and the last result is returned as the Dialog.
        return new BaseDialog(getActivity()).setTitleText(R.string.clear_display_images_whitelist_dialog_title)
            .setMessage(R.string.clear_display_images_whitelist_dialog_message)
            .setPositiveButton(R.string.clear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is looked up at click time, and the whitelist is cleared before
                    // the toast, so the message appears only after the clear call returns.
                    MailPrefs mailPrefs = MailPrefs.get(getActivity());
                    mailPrefs.clearSenderWhiteList();
                    Toast.makeText(getActivity(), R.string.sender_whitelist_cleared, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }
}
