package com.velberia.email2.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velberia.email.EmailApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailActivityEmailTest {

    @Test
    public void launcherStartsUnderTheApplication() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velberia.email");
        assertTrue(launch.getComponent().getClassName().equals(MailActivityEmail.class.getName()));

        MailActivityEmail activity = Robolectric.buildActivity(MailActivityEmail.class, launch).setup().get();

        assertSame(EmailApplication.getInstance(), activity.getApplication());
        assertFalse(activity.isFinishing());
    }
}
