package com.velberia.email2.ui;

import com.velberia.mail.ui.MailActivity;

/**
 * The launcher: the main mail screen of this app.
 */
public class MailActivityEmail extends MailActivity {
}
