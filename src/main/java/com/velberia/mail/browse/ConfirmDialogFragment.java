package com.velberia.mail.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velberia.email.R;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.utils.Utils;

/**
 * Asks before a destructive action on conversations. OK runs the listener of the activity's
 * ConversationUpdater (the activity itself, or its controller's).
 */
public class ConfirmDialogFragment extends DialogFragment {
    private static final String TAG = "ConfirmDialogFragment";
    private static final String ARG_PLURALS = "plurals";
    private static final String ARG_COUNT = "count";

    public static ConfirmDialogFragment newInstance(int pluralsRes, int count) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PLURALS, pluralsRes);
        args.putInt(ARG_COUNT, count);
        f.setArguments(args);
        return f;
    }

    public void displayDialog(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence message = Utils.formatPlural(getActivity(),
                getArguments().getInt(ARG_PLURALS), getArguments().getInt(ARG_COUNT));
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConversationUpdater updater = updater(getActivity());
                        if (updater != null && updater.getListener() != null) {
                            updater.getListener().onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static ConversationUpdater updater(Activity activity) {
        if (activity instanceof ConversationUpdater) {
            return (ConversationUpdater) activity;
        }
        if (activity instanceof ControllableActivity) {
            return ((ControllableActivity) activity).getConversationUpdater();
        }
        return null;
    }
}
