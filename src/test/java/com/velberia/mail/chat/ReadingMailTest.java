package com.velberia.mail.chat;

import static com.velberia.mail.ui.UserPath.await;
import static com.velberia.mail.ui.UserPath.find;
import static com.velberia.mail.ui.UserPath.idle;
import static com.velberia.mail.ui.UserPath.press;
import static com.velberia.mail.ui.UserPath.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Fragment;
import android.content.SyncResult;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.ui.SecureConversationViewFragment;
import com.velberia.mail.ui.UserPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** Reading a conversation from the main screen of an account set up by the user, on GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ReadingMailTest {
    private UserPath mUser;

    @Before
    public void setUp() throws Exception {
        mUser = new UserPath("imap");
        mUser.deliver("dave@example.com", "Trip", "Shall we go?");
        Thread.sleep(1100);
        mUser.deliver("erin@example.com", "Re: Trip", "Count me in");
        mUser.setUpAccount();
        sync();
    }

    @After
    public void tearDown() {
        mUser.stop();
        ChatCache.getInstance().clear();
    }

    private ListView list() {
        return find((ViewGroup) mUser.main.findViewById(R.id.content_pane), ListView.class);
    }

    /** A pull on the list; the system then runs the sync it asked for. */
    private void sync() throws Exception {
        ListView list = list();
        rows(list);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        android.accounts.Account system = AccountManager.get(mUser.app).getAccounts()[0];
        EmailSyncAdapterService.performSync(mUser.app, system.name, ShadowContentResolver
                .getStatus(system, EmailContent.AUTHORITY).syncExtras, new SyncResult());
        await(() -> rows(list()).size() > 0);
    }

    private Fragment shown() {
        return mUser.main.getFragmentManager().findFragmentById(R.id.content_pane);
    }

    /** Taps the list's row, and returns the chat it opens once drawn. */
    private ChatViewFragment openChat(int row) throws Exception {
        ListView list = list();
        rows(list);
        assertTrue(list.getChildAt(row).isShown());
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        await(() -> shown() instanceof ChatViewFragment
                && ((ChatViewFragment) shown()).getChatAdapter() != null);
        ChatViewFragment chat = (ChatViewFragment) shown();
        rows(chat.getListView());
        return chat;
    }

    private static View bubble(ChatViewFragment chat, int i) {
        rows(chat.getListView());
        return chat.getListView().getChildAt(i).findViewById(R.id.chat_content);
    }

    @Test
    public void aBubbleTapShowsThatMessageOnItsOwn() throws Exception {
        ChatViewFragment chat = openChat(0);
        assertEquals(2, chat.getChatAdapter().getCount());
        press(bubble(chat, 0));
        await(() -> shown() instanceof SecureConversationViewFragment
                && ((SecureConversationViewFragment) shown()).getMessage() != null);
        assertEquals("Trip", ((SecureConversationViewFragment) shown()).getMessage().subject);
    }
}
