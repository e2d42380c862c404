package com.velberia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The picker returns what was picked to the screen that started it. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerPickTest {

    @Before
    public void setUp() {
        AttachmentManagerTest.startProviders();
    }

    private FileManager start(int loaderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManager.class)
                .putExtra(FileManager.EXTRA_LOADER_ID, loaderId);
        return Robolectric.buildActivity(FileManager.class, intent).setup().get();
    }

    private static Intent done(FileManager picker) {
        picker.getActionBar().getCustomView().findViewById(R.id.done_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void pickedMailAttachmentIsReturned() throws Exception {
        AttachmentManagerTest.store("ann@example.com", "bob@example.com", 1000L, "report.pdf");
        FileManager picker = start(FileManager.ATTACHMENT_LOADER_ID);
        ListView list = picker.findViewById(R.id.attachment_list);
        AttachmentManagerTest.names(list, 1);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));

        ArrayList<EmailContent.Attachment> picked = done(picker)
                .getParcelableArrayListExtra(FileManager.SELECTED_ATTACHMENTS);
        assertEquals(1, picked.size());
        assertEquals("report.pdf", picked.get(0).mFileName);
    }

    @Test
    public void aSecondTapUnpicks() throws Exception {
        AttachmentManagerTest.store("ann@example.com", "bob@example.com", 1000L, "report.pdf");
        FileManager picker = start(FileManager.ATTACHMENT_LOADER_ID);
        ListView list = picker.findViewById(R.id.attachment_list);
        AttachmentManagerTest.names(list, 1);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        assertEquals(0, done(picker).getParcelableArrayListExtra(
                FileManager.SELECTED_ATTACHMENTS).size());
    }
}
