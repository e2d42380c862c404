/*
 * Runs a permission request for its caller and, once the outcome is known, may wipe an account's
 * data from the contacts and calendar providers before finishing itself. The caller puts the
 * permission names in the intent extras. onCreate asks for them only if at least one is missing;
 * otherwise it calls the result callback directly with an all-granted array. The callback reads
 * the mode and email address from the same intent and, in wipe mode, acts only when every
 * permission was granted. It ends the activity on every path.
 */
package com.velberia.email.permissons;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.velberia.exchange.service.EasCalendarSyncHandler;
import com.velberia.exchange.service.EasContactsSyncHandler;

public class RequestPermissionActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 100;

    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_PERMISSIONS = "key_permissions";

    public static final String MODE = "mode";
    public static final int MODE_WIPE_ACCOUNT = 0;  //删除账户

    public static final String WIPE_ACCOUNT_EMAIL = "wipe_account_email";

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestPermissions();
    }

    private void requestPermissions() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String[] permissions = bundle.getStringArray(KEY_PERMISSIONS);
        if ( permissions == null || permissions.length <= 0) {
            finish();
            return;
        }
        // A new int array is zero-filled and PERMISSION_GRANTED is 0, so when nothing is missing
        // the direct call after this loop reports every permission as granted.
        for (String p : permissions){
            if(!PermissionUtil.grantedPermission(this, p)) {
                // Requests the whole array, already granted entries included. The outcome then
                // arrives through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        // Everything is granted already: go on as if the request had been granted.
        onRequestPermissionsResult(PERMISSION_REQUEST_CODE, permissions, new int[permissions.length]);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        int mode = getIntent().getIntExtra(MODE , -1);
        // A missing mode reads as -1 and skips all work. A non-negative mode other than
        // MODE_WIPE_ACCOUNT matches no case and only finishes.
        if ( mode >= 0 ){
            switch (mode){
                case MODE_WIPE_ACCOUNT:
                    String emailAddress = getIntent().getStringExtra(WIPE_ACCOUNT_EMAIL);
                    // Each permission in the list picks which provider is wiped, so a request
                    // naming only WRITE_CONTACTS leaves the calendar untouched.
                    if (PermissionUtil.verifyPermissions(grantResults) && !TextUtils.isEmpty(emailAddress)) {
                        for (String p : permissions){
                            if( Manifest.permission.WRITE_CONTACTS.equals(p) ){
                                EasContactsSyncHandler.wipeAccountFromContentProvider(this, emailAddress);
                            }
                            if( Manifest.permission.WRITE_CALENDAR.equals(p) ){
                                EasCalendarSyncHandler.wipeAccountFromContentProvider(this, emailAddress);
                            }
                        }
                    }
                    break;
            }
        }
        // Finishing on every path returns control to whatever started this activity.
        finish();
    }
}
