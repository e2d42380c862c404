package com.velberia.mail.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.velberia.email.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the main screen shows a new user, over an IMAP account made by the setup screens. */
@RunWith(RobolectricTestRunner.class)
public class MailScreensTest {
    private UserPath mUser;
    private MailActivity mMain;

    @Before
    public void setUp() throws Exception {
        mUser = new UserPath("imap");
        mMain = mUser.setUpAccount();
    }

    @After
    public void tearDown() {
        mUser.stop();
    }

    @Test
    public void theToggleOnTheTopLevelListOpensTheDrawer() {
        AbstractActivityController controller =
                (AbstractActivityController) mMain.getActivityController();
        assertFalse(controller.getMenuDrawer().isDrawerOpen());
        UserPath.press(mMain.getActionBar().getCustomView().findViewById(R.id.back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(controller.getMenuDrawer().isDrawerOpen());
    }
}
