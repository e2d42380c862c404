package com.velberia.mail.ui;

import android.app.Activity;

/**
 * The main mail screen.
 */
public class MailActivity extends Activity {
}
