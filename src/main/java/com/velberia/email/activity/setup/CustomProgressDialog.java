package com.velberia.email.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * A spinning progress dialog in the app's look: a message and at most one button under it.
 */
public class CustomProgressDialog extends ProgressDialog {
    private CharSequence mMessageText;
    private String mButtonText;
    private View.OnClickListener mButtonListener;
    private boolean mNoButton;
    private TextView mMessageView;
    private Button mButton;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        mMessageView = (TextView) findViewById(R.id.progress_dialog_message);
        mButton = (Button) findViewById(R.id.dialog_button_cancel);
        mMessageView.setText(mMessageText);
        bindButton();
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessageText = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    /** The one button under the message, with its text and click handler. */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        mButtonText = text;
        mButtonListener = listener;
        mNoButton = false;
        bindButton();
    }

    /** Shows no button: the dialog ends only when its owner dismisses it. */
    public void setNoButton() {
        mNoButton = true;
        bindButton();
    }

    private void bindButton() {
        if (mButton == null) {
            return;
        }
        if (mNoButton || mButtonText == null) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(mButtonText);
            mButton.setOnClickListener(mButtonListener);
        }
    }
}
