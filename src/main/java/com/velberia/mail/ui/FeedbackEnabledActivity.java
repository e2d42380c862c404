package com.velberia.mail.ui;

import android.content.Context;

/**
 * A screen that offers feedback from its menu: the feedback sender reads its context.
 */
public interface FeedbackEnabledActivity {
    Context getActivityContext();
}
