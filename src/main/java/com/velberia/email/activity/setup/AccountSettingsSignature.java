/*
 * Edits an account signature passed in through the intent and hands the edited text back as the
 * activity result. The text box is prefilled with the incoming signature and the soft keyboard is
 * requested shortly after creation; a text watcher enables the action bar's done button only while
 * the text differs from the original. Done puts the current text into the launching intent under
 * the same key and sets RESULT_OK before finishing, while the back paths finish without setting a
 * result. Focus changes log analytics events, choosing one by whether the text changed since focus
 * was last lost.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.email.controller.ActionBarFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.compose.view.AnswerDialog;

public class AccountSettingsSignature extends BaseActivity implements View.OnClickListener,
        ActionBarCallback {
    public static final String EXTRA_SIGNATURE_NAME = "signature";
    private LayoutInflater mLayoutInflater;
    /**
     * Done button taken from the action bar view; it stays null if that view is absent, so each
     * use checks it.
     */
    private TextView done;

    AnswerDialog mSaveDialog;

    private String originalSignature;

    /**
     * Set by any text change and cleared when the box loses focus; it decides which focus-loss
     * event is logged.
     */
    private boolean isSignatureChanged = false;
    private EditText mEditText;

    public static final int SIGNATURE_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        initActionBar();
        setContentView(R.layout.account_settings_signature_layout);
        initViews();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    private void initActionBar() {

        ActionBarFactory.initActionBarDf(this, this, true, true,
                R.layout.actionbar_view_4_set_up_basics);
        if (ActionBarFactory.getActionBarView() != null) {
            done = (TextView) ActionBarFactory.getActionBarView().findViewById(R.id.done);
        }
    }

    private void initViews() {

        originalSignature = getIntent().getStringExtra(EXTRA_SIGNATURE_NAME);

        mEditText = (EditText) findViewById(R.id.edit);

        // The cursor goes to the end of the prefilled text; the watcher is attached later, so this
        // setText does not change the done button.
        if (!TextUtils.isEmpty(originalSignature)) {
            mEditText.setText(originalSignature);
            mEditText.setSelection(originalSignature.length());
        }

        mEditText.postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);

            }
        }, 50);

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    KingsoftAgent.onEventHappened("WPSMAIL_AS34");

                } else {
                    // Example: typing and then leaving the box logs AS35 and resets the flag, so
                    // leaving again without typing logs AS36.
                    if (isSignatureChanged) {
                        KingsoftAgent.onEventHappened("WPSMAIL_AS35");
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_AS36");
                    }
                    isSignatureChanged = false;
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // With no original signature any edit enables done; otherwise returning to the
                // exact original text disables it again.
                if (originalSignature != null && s.toString().equals(originalSignature)) {

                    ColorStateList csl = getResources().getColorStateList(
                            R.color.account_settings_edit_no_save);
                    if (done != null) {
                        done.setTextColor(csl);
                        done.setEnabled(false);
                    }

                } else {

                    ColorStateList csl = getResources()
                            .getColorStateList(R.color.contact_add_text);

                    if (done != null) {
                        done.setTextColor(csl);
                        done.setEnabled(true);
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSignatureChanged = true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                // finish() runs on key down, and the key still goes to the superclass, whose
                // result is returned.
                finish();

                break;

            default:
                break;

        }

        return super.onKeyDown(keyCode, event);
    }

    private void done() {

        // Reuses the launching intent as result data, so the caller reads the text under the same
        // key it sent.
        getIntent().putExtra(EXTRA_SIGNATURE_NAME, mEditText.getEditableText().toString());

        setResult(Activity.RESULT_OK, getIntent());

    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onBackBtnClick() {
        KingsoftAgent.onEventHappened("WPSMAIL_AS03");
        finish();
    }

    @Override
    public void onDoneClick() {
        KingsoftAgent.onEventHappened("WPSMAIL_AS04");
        // done() runs before finish() so the result is set before the activity closes.
        done();
        finish();
    }

    @Override
    public void onSubTitleClick() {

    }

    @Override
    public void setTitle(TextView panel) {
        panel.setText(getString(R.string.edit_signature));
    }

    @Override
    public void hock() {
    }

    @Override
    public void setDoneBtn(View btn) {
    }

}
