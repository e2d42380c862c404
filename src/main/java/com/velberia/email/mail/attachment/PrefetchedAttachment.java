/*
 * Shows a notice with a prefetched attachment size from the launching intent and lets the user
 * dismiss it or turn it off for the account. The size string and account id come from the
 * "prefetchedAttachmentSize" and "_id" extras, read in onCreate and again in onNewIntent when a
 * new intent reaches a running instance. The permanent-dismiss button reloads the account, sets a
 * flag bit and saves the account before closing.
 */
package com.velberia.email.mail.attachment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.AccountSettingsUtils;
import com.velberia.mail.utils.LogUtils;

public class PrefetchedAttachment extends BaseActivity {

    public static final String ACTION = "com.velberia.email.mail.attachment.PrefetchedAttachment";
    private static final String TAG = "PrefetchedAttachment";
    /**
     * Account row id from the "_id" extra, or -1 when absent.
     */
    private long mAccountId;
    private TextView mMessage;
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override    
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the message and account id in place for an intent delivered to this running
        // instance; onCreate has already set mMessage.
        if(intent != null){
            String prefetchedAttachmentSize = intent.getStringExtra("prefetchedAttachmentSize");
            mMessage.setText(String.format(getResources().getString(R.string.prefetched_attachment_size_lenovo), prefetchedAttachmentSize));
            mAccountId = intent.getLongExtra("_id", -1);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefetched_attachment);
        Intent intent = getIntent();
        // Used only when there is no intent; a missing extra yields null instead.
        String prefetchedAttachmentSize = "0";
        if(intent != null){
            prefetchedAttachmentSize = intent.getStringExtra("prefetchedAttachmentSize");
            mAccountId = intent.getLongExtra("_id", -1);
        }
        mMessage = (TextView) findViewById(R.id.prefetched_message);
        mMessage.setText(String.format(getResources().getString(R.string.prefetched_attachment_size_lenovo), prefetchedAttachmentSize));
        Button gotIt = (Button)findViewById(R.id.prefetched_got_it);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button dontShow = (Button)findViewById(R.id.prefetched_dont_show);
        dontShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is reloaded at click time, so flags changed elsewhere since launch
                // are kept.
                Account account = Account.restoreAccountWithId(getApplicationContext(), mAccountId);
                // With no account for the id, the activity stays open.
                if(account == null){
                    LogUtils.w(TAG, "invalid account!");
                } else {
                    // Sets bit 0x4000 while keeping the account's other flags, then saves the
                    // account through content values built from it.
                    account.setFlags(account.getFlags() | 0x4000);
                    ContentValues cv = AccountSettingsUtils.getAccountContentValues(account, PrefetchedAttachment.this.getApplicationContext());
                    account.update(PrefetchedAttachment.this.getApplicationContext(), cv);
                    finish();
                }
            }
        });
    }

}
