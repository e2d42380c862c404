package com.velberia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentManagerTest;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.view.AttachmentsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the loader's rows. */
    private static void await(AdapterView<?> list, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && list.getCount() != rows; i++) {
            idle();
        }
        assertEquals(rows, list.getCount());
    }

    /** The picker (singleTop) gets what it started itself through onNewIntent. */
    private static FileManager follow(ActivityController<FileManager> picker) throws Exception {
        picker.newIntent(shadowOf(picker.get()).getNextStartedActivity());
        idle();
        return picker.get();
    }

    private static File touch(String path) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    private static ActivityController<FileManager> picker(int loaderId) {
        return Robolectric.buildActivity(FileManager.class, new Intent(RuntimeEnvironment
                .getApplication(), FileManager.class).putExtra(FileManager.EXTRA_LOADER_ID, loaderId))
                .setup();
    }

    @Test
    public void composeGetsTheFileBrowsedToInThePicker() throws Exception {
        File file = touch("docs/a.txt");
        AttachmentManagerTest.store("ann@example.com", "bob@example.com", 1000L); // who writes
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        compose.getChooseAttCallback(null).onItemSelected(3); // the dialog's "files" entry
        ShadowActivity.IntentForResult open = shadowOf(compose).getNextStartedActivityForResult();
        ActivityController<FileManager> picker = Robolectric.buildActivity(FileManager.class,
                open.intent).setup();
        picker.get().findViewById(R.id.sdcard0).performClick();
        ListView list = follow(picker).findViewById(R.id.file_list);
        await(list, 1);
        list.performItemClick(null, 0, 0); // docs
        list = follow(picker).findViewById(R.id.file_list);
        await(list, 1);
        list.performItemClick(null, 0, 0);
        shadowOf(compose).callOnActivityResult(open.requestCode, Activity.RESULT_OK,
                done(picker.get()));
        assertEquals(file.getName(), ((AttachmentsView) compose.findViewById(R.id.attachments))
                .getAttachments().get(0).getName());
    }

    @Test
    public void galleryFolderOpensItsImagesAndReturnsThePick() throws Exception {
        Robolectric.setupContentProvider(FilePickerTest.MediaTable.class, "media");
        File image = touch("DCIM/a.jpg");
        FilePickerTest.MediaTable.add(image, "image/jpeg");
        ActivityController<FileManager> picker = picker(FileManager.GALLERY_FOLDER_LOADER_ID);
        GridView folders = picker.get().findViewById(R.id.folder_view);
        await(folders, 1);
        folders.getAdapter().getView(0, null, folders).findViewById(R.id.data).performClick();
        GridView images = follow(picker).findViewById(R.id.grid_view);
        await(images, 1);
        images.getAdapter().getView(0, null, images).findViewById(R.id.data).performClick();
        assertEquals(List.of(image.getPath()),
                done(picker.get()).getStringArrayListExtra(FileManager.SELECTED_FILES));
    }

    @Test
    public void documentsAreListedByTypeAndThePickReturned() throws Exception {
        touch("Download/report.doc");
        File notes = touch("work/notes.txt");
        FileManager picker = picker(FileManager.WPS_LOADER_ID).get();
        picker.findViewById(R.id.wpsdoc).performClick();
        ListView list = picker.findViewById(R.id.file_list);
        await(list, 1);
        assertEquals("report.doc", new File(((FileEntry) list.getItemAtPosition(0)).mPath).getName());
        picker.findViewById(R.id.txt).performClick();
        idle();
        assertEquals(notes.getPath(), ((FileEntry) list.getItemAtPosition(0)).mPath);
        list.performItemClick(null, 0, 0);
        assertEquals(List.of(notes.getPath()),
                done(picker).getStringArrayListExtra(FileManager.SELECTED_FILES));
    }

    @Test
    public void withNoDocumentsTheListStopsLoadingWhetherOpenedBeforeOrAfterTheSearch()
            throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The user opens a type while the documents are still being looked for
        FileManager early = Robolectric.buildActivity(FileManager.class, new Intent(
                RuntimeEnvironment.getApplication(), FileManager.class).putExtra(
                FileManager.EXTRA_LOADER_ID, FileManager.WPS_LOADER_ID)).create().start().get();
        early.findViewById(R.id.wpsdoc).performClick();
        awaitGone(early.findViewById(R.id.wps_loading));

        FileManager late = picker(FileManager.WPS_LOADER_ID).get();
        late.findViewById(R.id.wpsdoc).performClick();
        awaitGone(late.findViewById(R.id.wps_loading));
    }

    private static void awaitGone(View loading) throws InterruptedException {
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
    }
}
