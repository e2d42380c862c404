package com.velberia.mail.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Actions taken on a new-mail notification.
 */
public class NotificationActionUtils {

    /** What was done to which conversation of which folder; travels in intents. */
    public static class NotificationAction implements Parcelable {
        public final int mType;
        public final long mConversationId;
        public final Uri mFolderUri;

        public NotificationAction(int type, long conversationId, Uri folderUri) {
            mType = type;
            mConversationId = conversationId;
            mFolderUri = folderUri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mType);
            dest.writeLong(mConversationId);
            dest.writeParcelable(mFolderUri, flags);
        }

        public static final Creator<NotificationAction> CREATOR = new Creator<NotificationAction>() {
            @Override
            public NotificationAction createFromParcel(Parcel in) {
                return new NotificationAction(in.readInt(), in.readLong(),
                        (Uri) in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public NotificationAction[] newArray(int size) {
                return new NotificationAction[size];
            }
        };
    }
}
