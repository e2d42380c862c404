package com.velberia.email.mail.attachment;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The attachment list's sort orders. */
@RunWith(RobolectricTestRunner.class)
public class SortCursorTest {

    private static Cursor attachments(String... names) {
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "fileName", "mimeType"});
        for (int i = 0; i < names.length; i++) {
            c.addRow(new Object[] {i, names[i], "application/octet-stream"});
        }
        return c;
    }

    private static List<String> names(Cursor c) {
        List<String> ret = new ArrayList<String>();
        for (c.moveToFirst(); c.getPosition() < c.getCount(); c.moveToNext()) {
            ret.add(c.getString(1));
        }
        return ret;
    }

    @Test
    public void byNameGroupsEmptyWordsLettersDigitsThenOthers() {
        Cursor c = new SortCursor(attachments("1.txt", "b.txt", "_x", " ", "中.txt", "A.txt"), "fileName");
        assertEquals(List.of(" ", "中.txt", "A.txt", "b.txt", "1.txt", "_x"), names(c));
    }

    @Test
    public void byTypeSortsOnTheNameSuffixDescending() {
        Cursor c = new SortCursor(attachments("b.PDF", "a.doc", "noext", "z.tar.gz", "dir.v2/readme"), "mimeType");
        assertEquals(List.of("b.PDF", "z.tar.gz", "a.doc", "noext", "dir.v2/readme"), names(c));
    }
}
