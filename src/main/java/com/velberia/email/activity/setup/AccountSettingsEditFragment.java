/*
 * Lets the user edit one text value of an account setting (name, description or signature) and
 * hands the new text to a registered callback. onCreateView inflates the layout and finds the
 * field. onActivityCreated then reads the arguments, fills the field, shows the keyboard and wires
 * the action bar's done button, which afterTextChanged enables only while the text differs from
 * the starting value. onClick checks descriptions against other accounts' header titles, posts the
 * callback and leaves the screen through onBackPressed. The host activity must be AccountSettings,
 * since it is cast to that type for the title, the action bar and the account headers.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.R;

@SuppressLint("ResourceAsColor")
public class AccountSettingsEditFragment extends Fragment implements View.OnClickListener,
TextWatcher {
    public static final int EDIT_TYPE_ACCOUNT_NAME = 0;
    public static final int EDIT_TYPE_ACCOUNT_DESCRIPTION = 1;
    public static final int EDIT_TYPE_ACCOUNT_SIGNATURE = 2;
    public static final String EXTRA_TXT = "extra_txt";
    public static final String EXTRA_EDIT_TYPE = "extra_edit_type";
    private EditText edit;
    private TextView done;
    private ViewGroup root;
    private String txt;
    private int current_edit_type;

    /**
     * Never null, because setCallback swaps null for the no-op instance, so onDone can be called
     * without a check.
     */
    private CallBack mCallback = EmptyCallback.INSTANCE;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment needs arguments, because getArguments() returns null when none were set and
        // these reads would throw.
        String title = getArguments().getString("AccountSettings.title");
        txt = getArguments().getString(EXTRA_TXT);
        // getInt returns 0 when the key is missing, which is the same value as
        // EDIT_TYPE_ACCOUNT_NAME.
        current_edit_type = getArguments().getInt(EXTRA_EDIT_TYPE);
        ((AccountSettings)getActivity()).setTitle(title);
        // The done button lives in the activity's custom action bar view, not in this fragment's
        // layout.
        done = (TextView) ((AccountSettings)getActivity()).getActionBar().getCustomView().findViewById(R.id.done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        ColorStateList csl = getResources().getColorStateList(R.color.account_settings_edit_no_save);
        done.setTextColor(csl);
        // It starts disabled because the field is about to be filled with the unchanged value.
        done.setEnabled(false);
        // The text is set before the listener is added, so filling the field does not run
        // afterTextChanged.
        edit.setText(txt);
        edit.requestFocus();
        edit.addTextChangedListener(this);
        // Posting waits until the field has been attached and laid out, because asking for the
        // soft keyboard earlier may have no effect.
        edit.post(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The layout is inflated with no parent, and edit must be assigned here because
        // onActivityCreated uses it afterwards.
        root = (ViewGroup) inflater.inflate(R.layout.account_settings_edit_layout, (ViewGroup) null);
        edit = (EditText) root.findViewById(R.id.edit);
        return root;
    }

    @Override
    public void onClick(View v) {
        // a description that repeats another account's name is only accepted when unchanged
        if (current_edit_type == EDIT_TYPE_ACCOUNT_DESCRIPTION && isRepetitions(edit.getEditableText().toString())) {
            // Example: if the new description "Work" equals another account's title and the
            // starting text was also "Work", the edit is saved; any other value gives the toast.
            if (txt.equals(edit.getEditableText().toString())) {
                // The callback is posted, so it runs on a later turn of the message loop, after
                // onBackPressed below has started leaving the screen.
                new Handler().post(new Runnable() {
                    public void run() {
                        mCallback.onDone(edit.getEditableText().toString());
                    };
                });
                getActivity().onBackPressed();
            } else {
                Toast.makeText(getActivity(), getString(R.string.account_duplicate_dlg_message_fmt,
                        edit.getEditableText().toString()), Toast.LENGTH_SHORT).show();
            }
        } else {
            new Handler().post(new Runnable() {
                public void run() {
                    mCallback.onDone(edit.getEditableText().toString());
                };
            });
            getActivity().onBackPressed();

        }
    }

    public void setCallback(CallBack callback) {
        mCallback = callback == null ? EmptyCallback.INSTANCE : callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When txt is null, any text enables done, including an empty field.
        if(txt != null && s.toString().equals(txt)){
            ColorStateList csl = getResources().getColorStateList(R.color.account_settings_edit_no_save);
            done.setTextColor(csl);
            done.setEnabled(false);
        }else {
            ColorStateList csl = getResources().getColorStateList(R.color.contact_add_text);
            done.setTextColor(csl);
            done.setEnabled(true);
        }
    }

    public interface CallBack {
        public void onDone(String txt);
    }


    /**
     * A no-op used in place of a missing callback.
     */
    private static class EmptyCallback implements CallBack {
        public static final CallBack INSTANCE = new EmptyCallback();

        @Override
        public void onDone(String txt) {

        };
    };

    /**
     * Returns true when the name equals any account header title. It returns false when the
     * fragment is detached or the activity has no headers.
     */
    private boolean isRepetitions(String name) {
        boolean repetition = false;
        if (!isAdded()) {
            return repetition;
        }
        // judge the name whether repetition
        PreferenceActivity.Header[] accountList = ((AccountSettings) getActivity())
                .getAccountListHeaders();
        if (accountList == null) {
            return repetition;
        }
        if (name.contains("/")) {
            name.replace("/", "\\");
        }
        for (PreferenceActivity.Header header : accountList) {
            // Only the header title is trimmed and the name is compared as typed, so "Work " does
            // not match a header titled "Work".
            if (header.title != null && name.equals(header.title.toString().trim())) {

                repetition = true;
                break;
            }
        }
        return repetition;
    }
}
