package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableList;
import com.velberia.mail.providers.UIProvider.ConversationColumns;

import java.util.Collection;

/**
 * A conversation as the lists see it: one row of a conversation cursor
 * (UIProvider.CONVERSATION_PROJECTION).
 */
public class Conversation implements Parcelable {
    public long id;
    public Uri uri;
    public Uri messageListUri;
    public String subject;
    public String rawSubject;
    public int priority;
    public boolean read;
    public boolean starred;
    /** ConversationFlags bits. */
    public int convFlags;
    public Uri accountUri;
    public long mailboxKey;
    private FolderList rawFolders;

    /** The row of the conversation in its list; set by the list. */
    public int position = -1;
    /** The next change of the conversation removes it from the list at once. */
    public boolean localDeleteOnUpdate;

    public Conversation(Cursor cursor) {
        final Rows row = new Rows(cursor);
        id = row.getLong(ConversationColumns.ID, -1);
        uri = row.uri(ConversationColumns.URI);
        messageListUri = row.uri(ConversationColumns.MESSAGE_LIST_URI);
        subject = row.string(ConversationColumns.SUBJECT);
        rawSubject = row.string(ConversationColumns.RAW_SUBJECT);
        priority = row.getInt(ConversationColumns.PRIORITY, 0);
        read = row.bool(ConversationColumns.READ);
        starred = row.bool(ConversationColumns.STARRED);
        convFlags = row.getInt(ConversationColumns.FLAGS, 0);
        accountUri = row.uri(ConversationColumns.ACCOUNT_URI);
        mailboxKey = row.getLong(ConversationColumns.MAILBOX_KEY, -1);
        rawFolders = FolderList.fromJson(row.string(ConversationColumns.RAW_FOLDERS));
        position = cursor.getPosition();
    }

    private Conversation(Parcel in) {
        id = in.readLong();
        uri = in.readParcelable(Uri.class.getClassLoader());
        messageListUri = in.readParcelable(Uri.class.getClassLoader());
        subject = in.readString();
        rawSubject = in.readString();
        priority = in.readInt();
        read = in.readInt() != 0;
        starred = in.readInt() != 0;
        convFlags = in.readInt();
        accountUri = in.readParcelable(Uri.class.getClassLoader());
        mailboxKey = in.readLong();
        rawFolders = in.readParcelable(FolderList.class.getClassLoader());
        position = in.readInt();
        localDeleteOnUpdate = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(messageListUri, flags);
        dest.writeString(subject);
        dest.writeString(rawSubject);
        dest.writeInt(priority);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(starred ? 1 : 0);
        dest.writeInt(convFlags);
        dest.writeParcelable(accountUri, flags);
        dest.writeLong(mailboxKey);
        dest.writeParcelable(rawFolders, flags);
        dest.writeInt(position);
        dest.writeInt(localDeleteOnUpdate ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    /** The folders the conversation is in. */
    public FolderList getRawFolders() {
        return rawFolders;
    }

    public void setRawFolders(FolderList folders) {
        rawFolders = folders == null ? FolderList.EMPTY : folders;
    }

    /** Removed here and waiting for the provider to drop it. */
    public boolean isMostlyDead() {
        return (convFlags & UIProvider.ConversationFlags.MOSTLY_DEAD) != 0;
    }

    public static Collection<Conversation> listOf(Conversation conv) {
        return conv == null ? ImmutableList.<Conversation>of() : ImmutableList.of(conv);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && uri != null && uri.equals(((Conversation) o).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return "[conversation id=" + id + " subject=" + subject + "]";
    }
}
