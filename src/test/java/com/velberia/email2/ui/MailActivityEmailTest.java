package com.velberia.email2.ui;

import static com.velberia.mail.ui.UserPath.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.KSO.stat.KSOStat;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupList;
import com.velberia.mail.ui.UserPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MailActivityEmailTest {

    /** The first start: the setup opens on top, the introduction's pages over it. */
    @Test
    public void firstStartOpensTheSetupUnderTheIntroductionPages() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velberia.email");
        assertTrue(launch.getComponent().getClassName().equals(MailActivityEmail.class.getName()));

        MailActivityEmail activity = Robolectric.buildActivity(MailActivityEmail.class, launch).setup().get();

        assertSame(EmailApplication.getInstance(), activity.getApplication());
        assertFalse(activity.isFinishing());
        assertEquals(AccountSetupList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Dialog intro = ShadowDialog.getLatestDialog();
        ViewGroup dots = intro.findViewById(R.id.whatsnew_indexs);
        assertEquals(3, dots.getChildCount());
        assertTrue(intro.findViewById(R.id.welcome_btn_colse).isShown());
        press(dots.getChildAt(2));
        assertEquals(View.GONE, dots.getVisibility());
        press(intro.findViewById(R.id.welcome_start_btn));
        assertFalse(intro.isShowing());
    }

    /** Preferences keeps the file of the first Application it met: each test reads its own. */
    private static void resetPreferences() throws Exception {
        Field prefs = Preferences.class.getDeclaredField("sPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** "Agree" on the login screen's traffic notice: kept, so it stays away; the statistics start. */
    @Test
    public void agreedTrafficNoticeStaysAwayAndStartsTheStatistics() throws Exception {
        resetPreferences();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE);
        UserPath path = new UserPath("imap");
        final Field uploader = KSOStat.class.getDeclaredField("isUploaderInit");
        uploader.setAccessible(true);
        uploader.set(null, false);
        try {
            path.setUpAccount();
            assertFalse(Preferences.getPreferences(path.app).isShowNetworkTrafficTipsAgain());
            UserPath.await(() -> (Boolean) uploader.get(null));
            ShadowDialog.reset();
            Robolectric.buildActivity(AccountSetupBasics.class).setup();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            path.stop();
            uploader.set(null, false);
            resetPreferences();
        }
    }
}
