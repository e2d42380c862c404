/*
 * Decodes the bundled ad header icon on first request and keeps it in a static field, so later
 * calls return the same bitmap.
 */
package com.velberia.mail.photomanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;

public class AdvertisementUtils {
	private static Bitmap sLocalADBitmap = null;

	public static Bitmap getLocalADPhoto() {
		if (sLocalADBitmap == null) {
			sLocalADBitmap = BitmapFactory.decodeResource(EmailApplication.getInstance().getApplicationContext().getResources(), R.drawable.header_icon_ad);
		}
		return sLocalADBitmap;
	}
}
