package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.providers.UIProvider.FolderCapabilities;
import com.velberia.mail.providers.UIProvider.FolderColumns;
import com.velberia.mail.providers.UIProvider.FolderType;
import com.velberia.mail.utils.FolderUri;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A folder as the screens see it: one row of a folder cursor (UIProvider.FOLDERS_PROJECTION).
 * Two folders are equal when their URIs are.
 */
public class Folder implements Parcelable {
    public static final ObjectCursor.CursorCreator<Folder> FACTORY =
            new ObjectCursor.CursorCreator<Folder>() {
                @Override
                public Folder createFromCursor(Cursor c) {
                    return new Folder(c);
                }
            };

    public int id;
    public String persistentId;
    public FolderUri folderUri;
    public String name;
    public int capabilities;
    public Uri conversationListUri;
    public int unreadCount;
    public int totalCount;
    public int syncStatus;
    /** FolderType bits. */
    public int type;
    /** A drawable resource id, -1 for none. */
    public int iconResId;
    public Uri loadMoreUri;
    /** The URI of the parent folder; Uri.EMPTY at the top of the tree. */
    public Uri parent;
    public int level;

    public Folder(Cursor cursor) {
        this(new Rows(cursor));
    }

    Folder(JSONObject json) {
        this(new Rows(json));
    }

    private Folder(Rows row) {
        id = row.getInt(FolderColumns.ID, -1);
        persistentId = row.string(FolderColumns.PERSISTENT_ID);
        folderUri = new FolderUri(row.uri(FolderColumns.URI));
        name = row.string(FolderColumns.NAME);
        capabilities = row.getInt(FolderColumns.CAPABILITIES, 0);
        conversationListUri = row.uri(FolderColumns.CONVERSATION_LIST_URI);
        unreadCount = row.getInt(FolderColumns.UNREAD_COUNT, 0);
        totalCount = row.getInt(FolderColumns.TOTAL_COUNT, 0);
        syncStatus = row.getInt(FolderColumns.SYNC_STATUS, 0);
        type = row.getInt(FolderColumns.TYPE, FolderType.DEFAULT);
        iconResId = row.getInt(FolderColumns.ICON_RES_ID, -1);
        loadMoreUri = row.uri(FolderColumns.LOAD_MORE_URI);
        final Uri parentUri = row.uri(FolderColumns.PARENT_URI);
        parent = parentUri == null ? Uri.EMPTY : parentUri;
        level = row.getInt(FolderColumns.LEVEL, 0);
    }

    private Folder(Parcel in) {
        id = in.readInt();
        persistentId = in.readString();
        folderUri = new FolderUri((Uri) in.readParcelable(Uri.class.getClassLoader()));
        name = in.readString();
        capabilities = in.readInt();
        conversationListUri = in.readParcelable(Uri.class.getClassLoader());
        unreadCount = in.readInt();
        totalCount = in.readInt();
        syncStatus = in.readInt();
        type = in.readInt();
        iconResId = in.readInt();
        loadMoreUri = in.readParcelable(Uri.class.getClassLoader());
        final Uri parentUri = in.readParcelable(Uri.class.getClassLoader());
        parent = parentUri == null || Uri.EMPTY.equals(parentUri) ? Uri.EMPTY : parentUri;
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(persistentId);
        dest.writeParcelable(folderUri.fullUri, flags);
        dest.writeString(name);
        dest.writeInt(capabilities);
        dest.writeParcelable(conversationListUri, flags);
        dest.writeInt(unreadCount);
        dest.writeInt(totalCount);
        dest.writeInt(syncStatus);
        dest.writeInt(type);
        dest.writeInt(iconResId);
        dest.writeParcelable(loadMoreUri, flags);
        dest.writeParcelable(parent, flags);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel source) {
            return new Folder(source);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    public boolean supportsCapability(int capability) {
        return (capabilities & capability) != 0;
    }

    /** Whether the type bits hold the given one. */
    public static boolean isType(int type, int flag) {
        return (type & flag) != 0;
    }

    public boolean isType(int flag) {
        return isType(type, flag);
    }

    public boolean isInbox() {
        return isType(FolderType.INBOX);
    }

    public boolean isDraft() {
        return isType(FolderType.DRAFT);
    }

    public boolean isOutbox() {
        return isType(FolderType.OUTBOX);
    }

    public boolean isSent() {
        return isType(FolderType.SENT);
    }

    public boolean isTrash() {
        return isType(FolderType.TRASH);
    }

    public boolean isSpam() {
        return isType(FolderType.SPAM);
    }

    public boolean isStarredFolder() {
        return isType(FolderType.STARRED);
    }

    public boolean isUnreadFolder() {
        return isType(FolderType.UNREAD);
    }

    public boolean isCombineInbox() {
        return isType(FolderType.COMBINED_INBOX);
    }

    public boolean isViewAll() {
        return isType(FolderType.ALL_MAIL);
    }

    public boolean isInbox_Section() {
        return isType(FolderType.INBOX_SECTION);
    }

    /** A folder the user made. */
    public boolean isDefaultFolder() {
        return isType(FolderType.DEFAULT);
    }

    public boolean isImportantOnly() {
        return supportsCapability(FolderCapabilities.ONLY_IMPORTANT);
    }

    /** A folder that gathers mail from other folders instead of holding its own. */
    public boolean isVirtualFolder() {
        return supportsCapability(FolderCapabilities.IS_VIRTUAL)
                || isType(FolderType.COMBINED_INBOX | FolderType.STARRED | FolderType.UNREAD
                        | FolderType.ALL_MAIL);
    }

    public boolean isSyncInProgress() {
        return (syncStatus & UIProvider.SyncStatus.SYNC_IN_PROGRESS) != 0;
    }

    /** The kind of folder, for the statistics. */
    public String getTypeDescription() {
        if (isCombineInbox()) {
            return "inbox_combined";
        } else if (isInbox()) {
            return "inbox";
        } else if (isDraft()) {
            return "draft";
        } else if (isOutbox()) {
            return "outbox";
        } else if (isSent()) {
            return "sent";
        } else if (isTrash()) {
            return "trash";
        } else if (isSpam()) {
            return "spam";
        } else if (isStarredFolder()) {
            return "starred";
        } else if (isUnreadFolder()) {
            return "unread";
        } else if (isViewAll()) {
            return "all_mail";
        }
        return "user_folder";
    }

    /** Mail can be pulled from the server into the folder: not for local or gathered folders. */
    public static boolean canPullToRefresh(Folder folder) {
        return folder != null && !folder.isVirtualFolder() && !folder.isDraft()
                && !folder.isOutbox();
    }

    /** The folders of the list by their URIs. */
    public static HashMap<Uri, Folder> hashMapForFolders(FolderList folders) {
        final HashMap<Uri, Folder> map = new HashMap<Uri, Folder>();
        if (folders != null) {
            for (Folder folder : folders.folders) {
                map.put(folder.folderUri.fullUri, folder);
            }
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Folder && folderUri.equals(((Folder) o).folderUri);
    }

    @Override
    public int hashCode() {
        return folderUri.hashCode();
    }

    @Override
    public String toString() {
        return "[folder id=" + id + " name=" + name + " type=" + type + "]";
    }
}
