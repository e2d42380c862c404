package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.widget.ActionBarSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashMap;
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
        ImageView toggle = (ImageView) mMain.getActionBar().getCustomView().findViewById(R.id.back);
        assertEquals(R.drawable.ic_ab_indicator,
                shadowOf(toggle.getDrawable()).getCreatedFromResId());
        UserPath.press(toggle);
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

    @Test
    public void theFolderPickScreenShowsEachFolderTypeItsIcon() throws Exception {
        final ActionBarSpinner spinner = UserPath.find(
                (ViewGroup) mMain.getActionBar().getCustomView(), ActionBarSpinner.class);
        UserPath.await(() -> spinner.isShown());
        UserPath.press(spinner);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(mMain.getWindowManager()))
                .getViews();
        ListView popup = UserPath.find((ViewGroup) windows.get(windows.size() - 1), ListView.class);
        int edit = popup.getCount() - 1; // "Edit quick folders"
        popup.performItemClick(popup.getChildAt(edit), edit, edit);
        ActionBarFolderPickActivity picker = Robolectric.buildActivity(
                ActionBarFolderPickActivity.class,
                shadowOf(mMain).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = UserPath.find((ViewGroup) picker.getWindow().getDecorView(), ListView.class);
        UserPath.rows(rows);
        HashMap<String, Integer> icons = new HashMap<String, Integer>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            Drawable icon = ((ImageView) row.findViewById(R.id.graphic)).getDrawable();
            icons.put(((TextView) row.findViewById(R.id.name)).getText().toString(), icon == null ? 0 : shadowOf(icon).getCreatedFromResId());
        }
        assertEquals(R.drawable.ic_folder_inbox, (int) icons.get("INBOX"));
        assertEquals(R.drawable.ic_folder_outbox, (int) icons.get("Outbox"));
    }

    @Test
    public void pickedRowsShowTheirMark() throws Exception {
        mUser.deliver("bob@example.test", "Lunch plans", "About lunch");
        mUser.deliver("carl@example.test", "Quarterly report", "Numbers");
        final ListView list = UserPath.find((ViewGroup) mMain.findViewById(R.id.content_pane),
                ListView.class);
        UserPath.pull(list);
        mUser.runRequestedSync();
        UserPath.await(() -> UserPath.rows(list).size() == 2);
        UserPath.press(mMain.findViewById(R.id.bottom_btn_selection));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        UserPath.rows(list);
        assertNotEquals(color(list.getChildAt(1)), color(list.getChildAt(0)));
    }

    private static int color(View row) {
        View item = UserPath.find((ViewGroup) row, ConversationItemView.class);
        return ((ColorDrawable) item.getBackground().getCurrent()).getColor();
    }
}
