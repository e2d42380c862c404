package com.velberia.mail.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.velberia.email.R;

/**
 * Tells that the device's storage is full and offers its storage settings.
 */
public class SyncErrorDialogFragment extends DialogFragment {

    public static DialogFragment newInstance() {
        return new SyncErrorDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sync_error)
                .setMessage(R.string.main_storage_full)
                .setPositiveButton(R.string.main_storage_settings, (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
