package com.velberia.email.mail.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** A saved zip attachment opens in the viewer, which lists it and extracts an entry. */
@RunWith(RobolectricTestRunner.class)
public class ZipViewerActivityTest {

    @Before
    public void setUp() throws Exception {
        AttachmentManagerTest.startProviders();
        // FileProvider keeps the folders it read once; here each test has folders of its own
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    private ZipViewerActivity open(File archive, String mimeType) {
        Application context = RuntimeEnvironment.getApplication();
        EmailContent.Attachment att = new EmailContent.Attachment();
        att.mFileName = archive.getName();
        att.mMimeType = mimeType;
        att.mUiState = 3;
        att.mContentUri = Uri.fromFile(archive).toString();
        att.save(context);
        Intent intent = new Intent(context, ZipViewerActivity.class)
                .putExtra("attachmentId", att.mId);
        return Robolectric.buildActivity(ZipViewerActivity.class, intent).setup().get();
    }

    /** What the viewer started on the entry reads: a content URI that the app grants it. */
    private static String opened(Intent view) throws Exception {
        assertEquals("content", view.getData().getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(view.getData())) {
            return new String(in.readAllBytes());
        }
    }

    private static ListView list(ZipViewerActivity viewer) {
        return (ListView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content))
                .getChildAt(0);
    }

    /** A stored (uncompressed) rar holding docs/a.txt and b.txt. */
    private static final String RAR = "UmFyIRoHAM+QcwAADQAAAAAAAADTcHQAgCoACgAAAAoAAAACndKAsQAAoFgdMAoA"
            + "IAAAAGRvY3MvYS50eHRoZWxsbyByYXIKgAd0AIAlAAcAAAAHAAAAAn7ADwYAAKBYHTAFACAAAABiLnR4"
            + "dHNlY29uZArEPXsAQAcA";

    @Test
    public void rarListsItsEntriesAndOpensOne() throws Exception {
        File archive = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.rar");
        Files.write(archive.toPath(), java.util.Base64.getDecoder().decode(RAR));
        ZipViewerActivity viewer = open(archive, "application/x-rar-compressed");
        ListView list = list(viewer);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("b.txt", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", opened(shadowOf(viewer).getNextStartedActivity()).trim());
    }

    @Test
    public void aZipSavedWithoutExtensionInAFolderWithADotListsAndOpens() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mail.saved");
        dir.mkdirs();
        File text = new File(dir, "note.txt");
        Files.write(text.toPath(), "plain words".getBytes());
        File archive = new File(dir, "bundle");
        new ZipFile(archive).addFile(text, new ZipParameters());

        ZipViewerActivity viewer = open(archive, "application/zip");
        ListView list = list(viewer);
        assertEquals("note.txt", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plain words", opened(shadowOf(viewer).getNextStartedActivity()));
    }

    @Test
    public void passwordZipListsAndExtractsAfterThePassword() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File text = new File(dir, "secret.txt");
        Files.write(text.toPath(), "hidden words".getBytes());
        File archive = new File(dir, "locked.zip");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        params.setPassword("pw");
        new ZipFile(archive).addFile(text, params);

        ZipViewerActivity viewer = open(archive, "application/zip");
        ListView list = list(viewer);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("secret.txt", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.unzpipped_password)).setText("pw");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(view);
        assertEquals("hidden words", opened(view));
        assertEquals("pw", viewer.readPassword());
    }

    @Test
    public void wrongPasswordIsForgottenAndOpensNothing() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File text = new File(dir, "a.txt");
        Files.write(text.toPath(), "x".getBytes());
        File archive = new File(dir, "wrong.zip");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        // AES: the standard method checks a wrong password against one byte only
        params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        params.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        params.setPassword("right");
        new ZipFile(archive).addFile(text, params);

        ZipViewerActivity viewer = open(archive, "application/zip");
        viewer.writePassword("wrong");
        ListView list = list(viewer);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewer.readPassword());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
