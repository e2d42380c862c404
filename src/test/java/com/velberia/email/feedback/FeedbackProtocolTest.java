package com.velberia.email.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.velberia.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The feedback conversation's requests against the stand-in: text, image, the staff's reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackProtocolTest {
    private ApiServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = ApiServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void textAndImageAreSentAndTheReplyIsReceived() throws Exception {
        String uuid = FeedbackProtocol.getUUID(mApp);
        FeedbackMessage text = FeedbackProtocol.sendMessage(uuid, "Sync stops", "bug", "user@example.com", mApp);
        assertNotNull(text);
        File image = new File(mApp.getCacheDir(), "kmail_feedback_1.jpeg");
        Files.write(image.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 7});
        FeedbackMessage picture = FeedbackProtocol.uploadImage(uuid, image.getPath(), "", mApp);
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8, 7}, mServer.images.get(picture.messageid));

        mServer.replyFeedback(uuid, "Fixed in 9.9");
        List<FeedbackMessage> newer = FeedbackProtocol.getMessage(uuid, picture.messageid, mApp);
        assertEquals(1, newer.size());
        assertEquals("Fixed in 9.9", newer.get(0).content);
        assertEquals(FeedbackMessage.Role.ServerSlide, newer.get(0).role);

        mServer.stop();
        assertNull(FeedbackProtocol.sendMessage(uuid, "again", "", "user@example.com", mApp));
    }
}
