/*
 * Lets a user who forgot the unlock gesture get past it by typing the password of one of the mail
 * accounts. onCreate reads how many gesture attempts remain, then builds the views and fills the
 * account spinner. The check button stays disabled until the field holds non-blank text. Pressing
 * it compares the text with the stored incoming-server password of the chosen account and finishes
 * with RESULT_OK on a match. The remaining-attempts count decides what Back does.
 */
package com.velberia.email.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.R;
import com.velberia.email.view.KSOSpinner;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.Utils;

public class GestureForgetActivity extends Activity implements View.OnClickListener, TextWatcher {
    
    private KSOSpinner mSp;
    private ImageView mIV;
    private EditText mET;
    private Button mBtn;
    private Account[] mAccounts;
    private String[] mEmailAddresses;
    private int mGestureSurplusTimes;
    public static final String GESTURE_SURPLUS_TIMES = "gesture_surplus_times";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setDarkStatusIcon(this);
        // Defaults to 0 when the extra is absent, so Back then sends the task to the background
        // instead of closing this screen.
        mGestureSurplusTimes = getIntent().getIntExtra(GESTURE_SURPLUS_TIMES, 0);
        setContentView(R.layout.activity_gesture_forget);
        // setupView must run before initData, because initData fills mSp, which is looked up here.
        setupView();
        initData();
    }
    
    private void setupView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            View actionbarLayout = LayoutInflater.from(this).inflate(
                    R.layout.gesture_action_bar, null);
            ImageView iv = (ImageView)actionbarLayout.findViewById(R.id.gesture_home);
            iv.setOnClickListener(this);
            actionBar.setCustomView(actionbarLayout, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)); 
        }
        mSp = (KSOSpinner) findViewById(R.id.sp_account);
        mIV = (ImageView)findViewById(R.id.iv_password_show);
        mET = (EditText)findViewById(R.id.et_password);
        mBtn = (Button)findViewById(R.id.btn_check);
        mIV.setOnClickListener(new View.OnClickListener() {
            // Visibility state lives in this listener and starts false, so the first tap reveals
            // the text and the next tap masks it again.
            boolean isShowing = false;
            @Override
            public void onClick(View v) {
                if (isShowing) {
                    mET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the caret back at the end of the text after the transformation method
                    // is swapped.
                    mET.setSelection(mET.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_normal);
                } else {
                    mET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mET.setSelection(mET.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_press);
                }
                isShowing = !isShowing;
            }
        });
        mET.addTextChangedListener(this);
        // Starts disabled; afterTextChanged turns the button on once the field holds non-blank
        // text.
        mBtn.setEnabled(false);
        mBtn.setOnClickListener(this);
    }
    
    private void initData() {
        mAccounts = com.velberia.mail.utils.AccountUtils.getAccounts(this);
        // With no account list the activity finishes without setting a result.
        if (mAccounts == null) {
            finish();
        } else {
            int len = mAccounts.length;
            mEmailAddresses = new String[len];
            for (int i = 0; i < len; i++) {
                mEmailAddresses[i] = mAccounts[i].getEmailAddress();
            }
            mSp.setData(mEmailAddresses);
            mSp.setSelectItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_home:
                onBackPressed();
                break;
            case R.id.btn_check:
                int index = mSp.getSelectItem();
                // A negative index means no account is selected, so the click does nothing.
                if (index >= 0) {
                    Account account = mAccounts[index];
                    com.android.emailcommon.provider.Account uiAccount
                        = com.android.emailcommon.provider.Account.restoreAccountWithId(this,
                                account.getAccountKey());
                    // If the provider account or its receive HostAuth cannot be loaded, the screen
                    // still finishes with RESULT_OK.
                    if (null == uiAccount) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    HostAuth hostAuth = uiAccount.getOrCreateHostAuthRecv(this);
                    if (null == hostAuth) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    // The raw text is compared without trimming; trimming only decides whether the
                    // button is enabled, so surrounding spaces must match exactly.
                    if (mET.getText().toString().equals(hostAuth.mPassword)) {
                        setResult(RESULT_OK);
                        Toast.makeText(this, R.string.gesture_check_success, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } else {
                        Toast t = Toast.makeText(this, R.string.gesture_account_pwd_error, Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        t.show();
                        // Clearing the field fires afterTextChanged, which disables the button
                        // again.
                        mET.setText("");
                        return;
                    }
                }
                break;
            default:
                break;
        }
        
    }
    
    @Override
    public void onBackPressed() {
        // Back closes the screen only while attempts remain; at 0 the task is moved to the
        // background and this screen stays on top of it.
        if (mGestureSurplusTimes > 0) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed first, so a field holding only spaces, such as "   ", has length 0 and keeps the
        // button disabled.
        String pw = mET.getText().toString().trim();
        if (pw.length() > 0) {
            mBtn.setEnabled(true);
        } else {
            mBtn.setEnabled(false);
        }
    }

}
