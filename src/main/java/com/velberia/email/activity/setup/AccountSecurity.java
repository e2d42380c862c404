package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.AccountColumns;
import com.velberia.email.R;

/**
 * An account on security hold (flag 0x20: its server requires security policies) is released
 * once this app is a device administrator. The user is asked to make it one when it isn't yet;
 * the result is RESULT_OK only when it is.
 */
public class AccountSecurity extends Activity {
    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final int FLAG_SECURITY_HOLD = 0x20;
    private static final int REQUEST_ENABLE_ADMIN = 1;

    /** The administrator component that the policies are held under. */
    public static class PolicyAdmin extends DeviceAdminReceiver {
    }

    public static Intent actionUpdateSecurityIntent(Context context, long accountId,
            boolean showDialog) {
        return new Intent(context, AccountSecurity.class).putExtra(EXTRA_ACCOUNT_ID, accountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (!releaseIfAdmin()) {
            final Account account = Account.restoreAccountWithId(this,
                    getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1));
            startActivityForResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin())
                    .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(
                            R.string.account_setup_security_policies_required_fmt,
                            account == null ? "" : account.getDisplayName())),
                    REQUEST_ENABLE_ADMIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!releaseIfAdmin()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private ComponentName admin() {
        return new ComponentName(this, PolicyAdmin.class);
    }

    /** When this app is an administrator: the hold is cleared and the screen ends with OK. */
    private boolean releaseIfAdmin() {
        final DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        if (!dpm.isAdminActive(admin())) {
            return false;
        }
        final Account account = Account.restoreAccountWithId(this,
                getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1));
        if (account != null && (account.mFlags & FLAG_SECURITY_HOLD) != 0) {
            final ContentValues cv = new ContentValues();
            cv.put(AccountColumns.FLAGS, account.mFlags & ~FLAG_SECURITY_HOLD);
            account.update(this, cv);
        }
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
