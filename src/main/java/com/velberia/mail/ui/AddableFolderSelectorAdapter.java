/*
 * Builds a reduced copy of a folder cursor for a folder picker whose entries can have items added
 * to them. filterFolders walks every row of the input once, drops rows whose type matches any of
 * the caller's excluded types, and copies only rows that pass the type test into a new cursor with
 * the shared folder projection. Input and output are positional: column i of the input goes to
 * column i of the output. The adapter class itself only forwards its arguments to
 * FolderSelectorAdapter.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.MatrixCursorWithCachedColumns;

import java.util.Set;

public class AddableFolderSelectorAdapter extends FolderSelectorAdapter {

    public AddableFolderSelectorAdapter(Context context,
            Cursor folders, Set<String> initiallySelected,
            int layout, String header) {
        super(context, folders, initiallySelected, layout, header);
    }

    /**
     * Generate a cursor that contains a subset of the folders in the
     * input cursor to include only user-created folders that can be added to.
     */
    public static Cursor filterFolders(Cursor allFoldersCursor,
            Set<Integer> FolderTypeExcludingFolder) {
        MatrixCursor result = new MatrixCursorWithCachedColumns(
                UIProvider.FOLDERS_PROJECTION);
        final int numColumns = UIProvider.FOLDERS_PROJECTION.length;
        // One array is reused for every row. MatrixCursor.addRow copies the values into its own
        // storage, so overwriting the array for the next row does not change rows already added.
        final Object[] outputValues = new Object[numColumns];
        // the flag that can indicate if the folder is excluded
        boolean isExclusiveFolder = false;

        // An empty input cursor skips the loop, and the method returns an empty cursor that still
        // has the full projection. The input cursor is left open, positioned past its last row.
        if (allFoldersCursor.moveToFirst()) {
            do {
                // Column 15 holds the type used for both filters and is written back unchanged to
                // output column 15.
                final int folderType = allFoldersCursor.getInt(15);

                // A null exclusion set turns off exclusion entirely, so only the type test below
                // decides. An empty set has the same effect.
                if (FolderTypeExcludingFolder != null) {
                    // The flag is reset for each row, so an excluded row never causes the next row
                    // to be skipped.
                    isExclusiveFolder = false;
                    for (Integer excludedType : FolderTypeExcludingFolder) {
                        if (Folder.isType(folderType, excludedType)) {
                            isExclusiveFolder = true;
                            break;
                        }
                    }
                    if (isExclusiveFolder) {
                        // Inside a do-while, continue jumps to the loop condition, so moveToNext
                        // still runs and an excluded row does not stall the loop.
                        continue;
                    }
                }

                // Only user folders (types 2 and 1) are copied
                if (Folder.isType(folderType, UIProvider.FolderType.INBOX)
                        || Folder.isType(folderType, UIProvider.FolderType.DEFAULT)) {
                    // Values are read and written by index 0 through 24, so the input must use the
                    // same column order as FOLDERS_PROJECTION and have at least 25 columns. The
                    // getter chosen for each index (long, string or int) fixes the Java type
                    // stored in the output row.
                    outputValues[0] = allFoldersCursor
                            .getLong(0);
                    outputValues[1] = allFoldersCursor
                            .getString(1);
                    outputValues[2] = allFoldersCursor
                            .getString(2);
                    outputValues[3] = allFoldersCursor
                            .getString(3);
                    outputValues[4] = allFoldersCursor
                            .getInt(4);
                    outputValues[5] = allFoldersCursor
                            .getInt(5);
                    outputValues[6] = allFoldersCursor
                            .getInt(6);
                    outputValues[7] = allFoldersCursor
                            .getString(7);
                    outputValues[8] = allFoldersCursor
                            .getString(8);
                    outputValues[9] = allFoldersCursor
                            .getInt(9);
                    outputValues[10] = allFoldersCursor
                            .getInt(10);
                    outputValues[11] = allFoldersCursor
                            .getInt(11);
                    outputValues[12] = allFoldersCursor
                            .getString(12);
                    outputValues[13] = allFoldersCursor
                            .getInt(13);
                    outputValues[14] = allFoldersCursor
                            .getInt(14);
                    outputValues[15] = folderType;
                    outputValues[16] = allFoldersCursor
                            .getInt(16);
                    outputValues[17] = allFoldersCursor
                            .getInt(17);
                    outputValues[18] = allFoldersCursor
                            .getString(18);
                    outputValues[19] = allFoldersCursor
                            .getString(19);
                    outputValues[20] = allFoldersCursor
                            .getString(20);
                    outputValues[21] = allFoldersCursor
                            .getString(21);
                    outputValues[22] = allFoldersCursor
                            .getLong(22);
                    outputValues[23] = allFoldersCursor
                            .getString(23);
                    outputValues[24] = allFoldersCursor
                            .getInt(24);
                    result.addRow(outputValues);
                }
            } while (allFoldersCursor.moveToNext());
        }

        return result;
    }
}
