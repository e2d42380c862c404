package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Intent;

/**
 * An intent to the next setup screen that hands on the result the current screen owes to its
 * caller, so the last screen of the flow answers the first one's caller.
 */
public class ForwardingIntent extends Intent {
    public ForwardingIntent(Activity activity, Class<?> klass) {
        super(activity, klass);
        setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    }
}
