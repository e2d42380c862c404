package com.velberia.mail.ui;

import android.content.Context;

import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.model.ContentDestruction;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

/**
 * An action done on conversations, as the undo toast tells of it.
 */
public class ToastBarOperation {
    private final int mCount;
    private final int mAction;
    private final int mType;
    private final boolean mBatch;
    private final Folder mFolder;

    /**
     * @param count the number of conversations
     * @param action a ContentDestruction action id
     * @param type the kind of toast (0 undo)
     */
    public ToastBarOperation(int count, int action, int type, boolean batch, Folder folder) {
        mCount = count;
        mAction = action;
        mType = type;
        mBatch = batch;
        mFolder = folder;
    }

    public int getType() {
        return mType;
    }

    public boolean isBatchUndo() {
        return mBatch;
    }

    public boolean isMoveToAction() {
        return mAction == ContentDestruction.DESTRUCTION_MOVE_FOLDER_ID
                || mAction == ContentDestruction.DESTRUCTION_CHANGE_FOLDERS_ID
                || mAction == ContentDestruction.DESTRUCTION_REMOVE_FOLDER_ID;
    }

    public String getDescription(Context context) {
        final int resId;
        switch (mAction) {
            case ContentDestruction.DESTRUCTION_DELETE_ID:
                resId = R.plurals.conversation_deleted;
                break;
            case ContentDestruction.DESTRUCTION_ARCHIVE_ID:
                resId = R.plurals.conversation_archived;
                break;
            default:
                resId = R.plurals.conversation_folder_changed;
                break;
        }
        final String text = Utils.formatPlural(context, resId, mCount).toString();
        return mFolder != null && isMoveToAction() ? text + " (" + mFolder.name + ")" : text;
    }
}
