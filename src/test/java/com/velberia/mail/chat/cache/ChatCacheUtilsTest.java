package com.velberia.mail.chat.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.provider.Utilities;
import com.velberia.mail.providers.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages of a chat: one subject without its prefixes, the folder and what was sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatCacheUtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private long mailbox(long account, int type) {
        Mailbox box = new Mailbox();
        box.mAccountKey = account;
        box.mType = type;
        box.mDisplayName = box.mServerId = "box" + type;
        box.save(mContext);
        return box.mId;
    }

    private long message(long account, long box, String subject, long time) {
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = account;
        m.mMailboxKey = box;
        m.mSubject = subject;
        m.mFrom = "Ann <ann@x.com>";
        m.mTimeStamp = time;
        m.mFlagLoaded = EmailContent.Message.FLAG_LOADED_COMPLETE;
        Utilities.saveOrUpdate(m, mContext);
        return m.mId;
    }

    @Test
    public void aChatGathersOneSubjectFromTheFolderAndSentMailNewestFirst() {
        long inbox = mailbox(1, Mailbox.TYPE_INBOX);
        long sent = mailbox(1, Mailbox.TYPE_SENT);
        long other = mailbox(1, 6);
        long first = message(1, inbox, "Plan", 1000);
        long reply = message(1, sent, "Re: Plan", 2000);
        long again = message(1, inbox, "RE: Fwd: plan", 3000);
        message(1, inbox, "Planning", 4000);
        message(1, other, "Re: Plan", 5000);
        message(2, inbox, "Plan", 6000);

        Cursor c = ChatCacheUtils.getChatCursor(mContext, 1, inbox, null, "Re: Plan", false);
        long[] ids = new long[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) {
            ids[i] = new Message(c).id;
        }
        c.close();
        assertEquals(3, ids.length);
        assertEquals(again, ids[0]);
        assertEquals(reply, ids[1]);
        assertEquals(first, ids[2]);

        // Read marks reach the provider; then only the unread ones are left.
        c = ChatCacheUtils.getChatCursor(mContext, 1, inbox, null, "Plan", true);
        c.moveToFirst();
        ChatCacheUtils.setItemAsRead(mContext, new Message(c));
        c.close();
        c = ChatCacheUtils.getChatCursor(mContext, 1, inbox, null, "Plan", true);
        assertEquals(2, c.getCount());
        c.close();
    }
}
