package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.emailcommon.provider.QuickResponse;
import com.velberia.email.R;

/**
 * Edits one quick response. A new one is written for the account whose quick response list the
 * uri names; an existing one (its own uri) is saved or deleted.
 */
public class SettingsEditQuickResponseDialog extends DialogFragment {
    private static final String ARG_TEXT = "quick_response_text";
    private static final String ARG_URI = "quick_response_uri";
    private static final String ARG_IS_NEW = "quick_response_is_new";

    public static void newInstance(String text, Uri uri, boolean isNew, Activity activity) {
        final SettingsEditQuickResponseDialog dialog = new SettingsEditQuickResponseDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putParcelable(ARG_URI, uri);
        args.putBoolean(ARG_IS_NEW, isNew);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "SettingsEditQuickResponseDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Uri uri = getArguments().getParcelable(ARG_URI);
        final boolean isNew = getArguments().getBoolean(ARG_IS_NEW);
        final ContentResolver resolver = getActivity().getContentResolver();
        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitleText(R.string.edit_quick_response_dialog);
        dialog.setEditTextVisible(true);
        dialog.setEditText(getArguments().getString(ARG_TEXT));
        dialog.setPositiveButton(R.string.save_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = dialog.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                final QuickResponse response = new QuickResponse();
                response.mText = text;
                if (isNew) {
                    response.mAccountKey = Long.parseLong(uri.getLastPathSegment());
                    response.save(getActivity());
                } else {
                    final ContentValues cv = response.toContentValues();
                    cv.remove("accountKey");
                    resolver.update(uri, cv, null, null);
                }
                dismiss();
            }
        });
        dialog.setNegativeButton(isNew ? R.string.cancel_action : R.string.delete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isNew) {
                            resolver.delete(uri, null, null);
                        }
                        dismiss();
                    }
                });
        return dialog;
    }
}
