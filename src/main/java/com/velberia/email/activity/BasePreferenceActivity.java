package com.velberia.email.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.velberia.email.EmailApplication;
import com.velberia.email.activity.setup.GestureActivity;
import com.velberia.mail.utils.BackSyncController;
import com.velberia.mail.utils.Utils;

/**
 * Preference-screen counterpart of BaseActivity, with the same gesture lock handling.
 */
public class BasePreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//make icons in status bar dark
		Utils.setDarkStatusIcon(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
		// The lock is armed only when the whole app is in the background.
		if (!EmailApplication.isAppOnForeground(this)){
			app.setShowGestureLock(true);
		}
	}
}
