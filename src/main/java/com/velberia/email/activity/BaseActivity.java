package com.velberia.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velberia.email.EmailApplication;
import com.velberia.email.activity.setup.GestureActivity;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.mail.utils.BackSyncController;
import com.velberia.mail.utils.Utils;

/**
 * Gesture password control
 */
public class BaseActivity extends Activity{

    private PermissionCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Utils.setDarkStatusIcon(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume checks whether the gesture lock must be shown, and stops the back sync timer
		// while an activity is in front.
		GestureActivity.showGestureLockView(this);
		BackSyncController.getInstance().stopTimer();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	EmailApplication app = ((EmailApplication) getApplication());
        // Coming back from an activity this one started must not trigger the gesture lock.
        app.setShowGestureLock(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EmailApplication app = ((EmailApplication) getApplication());
        // The lock is armed only when the whole app has left the foreground.
        if (!EmailApplication.isAppOnForeground(this)){
            app.setShowGestureLock(true);
        }
    }

    /**
     * Set permission callback after request permission, only one callback need be set,
     * when the new callback is set, the old callback will not running.
     * @param permissionCallback Permission callback instance.
     */
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.mPermissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback fires once and is then cleared. Results that arrive with no callback set
        // are dropped.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionCallback(requestCode, permissions, grantResults);
            mPermissionCallback = null;
        }
    }
}
