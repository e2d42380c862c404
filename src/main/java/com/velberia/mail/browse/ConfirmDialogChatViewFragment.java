package com.velberia.mail.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velberia.email.R;
import com.velberia.mail.chat.view.ChatViewFragment;

/**
 * Asks before the chat view deletes a message; OK deletes it through the chat view shown in the
 * content pane.
 */
public class ConfirmDialogChatViewFragment extends DialogFragment {
    private static final String TAG = "ConfirmDialogChatViewFragment";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ID = "messageId";

    public static ConfirmDialogChatViewFragment newInstance(CharSequence message, long messageId) {
        ConfirmDialogChatViewFragment f = new ConfirmDialogChatViewFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_MESSAGE, message);
        args.putLong(ARG_ID, messageId);
        f.setArguments(args);
        return f;
    }

    public void displayDialog(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getCharSequence(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment chat = getFragmentManager().findFragmentById(R.id.content_pane);
                        if (chat instanceof ChatViewFragment) {
                            ((ChatViewFragment) chat).getController().delete(
                                    getArguments().getLong(ARG_ID));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
