package com.velberia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The picker's loaders over real files and a MediaStore table. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    private Context mContext;
    private File mRoot;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mRoot = Environment.getExternalStorageDirectory();
    }

    private File touch(String path) throws Exception {
        File f = new File(mRoot, path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    private static List<String> names(List<FileEntry> entries) {
        List<String> ret = new ArrayList<String>();
        for (FileEntry e : entries) {
            ret.add(new File(e.mPath).getName());
        }
        return ret;
    }

    @Test
    public void browsesAFolderFoldersFirstWithoutHiddenFiles() throws Exception {
        touch("docs/b.txt");
        touch("docs/A.pdf");
        touch("docs/.secret");
        touch("docs/sub/x.doc");
        FileSystem system = new FileSystem();
        system.connect(null);
        system.chdir(new File(mRoot, "docs").getPath());

        List<FileEntry> entries = new FileLoader(mContext, null, system).loadInBackground();

        assertEquals(List.of("sub", "A.pdf", "b.txt"), names(entries));
        assertEquals(true, entries.get(0).mIsDirectory);
    }

    @Test
    public void aFailedChdirKeepsTheFolderAndNoCwdListsTheStorage() throws Exception {
        touch("top.txt");
        FileSystem system = new FileSystem();
        assertNull(system.getcwd());
        assertEquals(List.of("top.txt"), names(new FileLoader(mContext, null, system).loadInBackground()));

        system.chdir(mRoot.getPath());
        assertEquals(-1, system.chdir(touch("top.txt").getPath()));
        assertEquals(-1, system.chdir(null));
        assertEquals(mRoot.getPath(), system.getcwd());
    }

    @Test
    public void findsOfficeDocumentsOutsideHiddenFolders() throws Exception {
        touch("Download/report.docx");
        touch("work/2024/sheet.xls");
        touch("work/notes.TXT");
        touch("work/photo.jpg");
        touch(".cache/old.doc");

        List<FileEntry> docs = new WpsLoader(mContext, null, new WpsSystem()).loadInBackground();

        assertEquals(List.of("notes.TXT", "report.docx", "sheet.xls"), names(docs));
    }

    @Test
    public void galleryListsImageFoldersAndTheImagesUnderOne() throws Exception {
        Robolectric.setupContentProvider(MediaTable.class, "media");
        MediaTable.add(touch("DCIM/Camera/a.jpg"), "image/jpeg");
        MediaTable.add(touch("DCIM/Camera/2024/b.png"), "image/png");
        MediaTable.add(touch("DCIM/Camera/c.mp4"), "video/mp4");
        MediaTable.add(touch("Pictures/d.gif"), "image/gif");

        List<String> folders = new ArrayList<String>();
        for (FileEntry e : new FolderLoader(mContext).loadInBackground()) {
            folders.add(e.mPath.substring(mRoot.getPath().length()));
        }
        assertEquals(List.of("/DCIM/Camera/2024", "/DCIM/Camera", "/Pictures"), folders);

        GallerySystem system = new GallerySystem();
        system.chdir(new File(mRoot, "DCIM/Camera").getPath());
        assertEquals(List.of("a.jpg", "b.png"),
                names(new GalleryLoader(mContext, null, system).loadInBackground()));
        system.chdir(null);
        assertEquals(0, new GalleryLoader(mContext, null, system).loadInBackground().size());
    }

    @Test
    public void aGalleryFolderLeavesOutTheImagesOfASiblingThatStartsWithItsName() throws Exception {
        Robolectric.setupContentProvider(MediaTable.class, "media");
        MediaTable.add(touch("Pictures/a.jpg"), "image/jpeg");
        MediaTable.add(touch("Pictures2/b.jpg"), "image/jpeg");

        GallerySystem system = new GallerySystem();
        system.chdir(new File(mRoot, "Pictures").getPath());
        assertEquals(List.of("a.jpg"),
                names(new GalleryLoader(mContext, null, system).loadInBackground()));
    }

    /** The images table of MediaStore, in SQLite. */
    public static class MediaTable extends ContentProvider {
        private static SQLiteDatabase sDb;

        public static void add(File file, String mimeType) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("mime_type", mimeType);
            sDb.insert("images", null, values);
        }

        @Override
        public boolean onCreate() {
            sDb = SQLiteDatabase.create(null);
            sDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return sDb.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
