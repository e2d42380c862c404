package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.provider.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The save bar of an inline picture copies its fetched file to the attachment folder. */
@RunWith(RobolectricTestRunner.class)
public class InlineImageProcessBottomBarTest {

    @Test
    public void saveCopiesTheInlinePictureOfAContentUriToTheAttachmentFolder() throws Exception {
        com.velberia.email.mail.attachment.AttachmentManagerTest.startProviders();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File fetched = new File(activity.getFilesDir(), "my pic.png");
        Files.write(fetched.toPath(), "PNG".getBytes());
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = 1;
        m.mSubject = "Picture";
        EmailContent.Attachment att = new EmailContent.Attachment();
        att.mFileName = "pic.png";
        att.mContentId = "pic1";
        att.mContentUri = Uri.fromFile(fetched).toString();
        m.mAttachments = new java.util.ArrayList<EmailContent.Attachment>();
        m.mAttachments.add(att);
        Utilities.saveOrUpdate(m, activity);

        InlineImageProcessBottomBar bar = new InlineImageProcessBottomBar(activity);
        bar.setTargetUri("content://com.velberia.email.attachmentprovider/1/" + att.mId + "/RAW");
        File saved = save(bar);
        assertEquals("pic.png", saved.getName());
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath())));
        saved.delete();
    }

    @Test
    public void saveCopiesAPictureOfAFileUriWhoseNameHasASpace() throws Exception {
        com.velberia.email.mail.attachment.AttachmentManagerTest.startProviders();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getFilesDir(), "my pic.png");
        Files.write(picture.toPath(), "PNG".getBytes());

        InlineImageProcessBottomBar bar = new InlineImageProcessBottomBar(activity);
        bar.setTargetUri(Uri.fromFile(picture).toString());
        File saved = save(bar);
        assertEquals("my pic.png", saved.getName());
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath())));
        saved.delete();
    }

    /** Taps Save and gives the file that the toast names. */
    private static File save(InlineImageProcessBottomBar bar) throws Exception {
        bar.findViewById(R.id.inline_save).performClick();
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Picture saved as "));
        return new File(toast.substring("Picture saved as ".length()));
    }
}
