package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.mail.widget.ActionBarSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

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

    @Test
    public void theQuickFolderPopupIsAsWideAsTheBar() throws Exception {
        View bar = mMain.getActionBar().getCustomView();
        final ActionBarSpinner spinner = UserPath.find((ViewGroup) bar, ActionBarSpinner.class);
        UserPath.await(() -> spinner.isShown());
        UserPath.press(spinner);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(mMain.getWindowManager()))
                .getViews();
        View popup = windows.get(windows.size() - 1);
        assertNotNull(UserPath.find((ViewGroup) popup, ListView.class));
        assertEquals(mMain.getWindow().getDecorView().getWidth(), bar.getWidth());
        assertEquals(spinner.getWidth(), popup.getWidth());
    }
}
