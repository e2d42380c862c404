package com.velberia.mail.providers;

import android.net.Uri;
import android.os.Parcel;

import com.velberia.mail.providers.UIProvider.AccountColumns.SettingsColumns;
import com.velberia.mail.utils.FolderUri;

/**
 * The settings of an account, read from the settings columns of its account row.
 */
public class Settings {
    public final String signature;
    /** UIProvider.Swipe. */
    public final int swipe;
    public final FolderUri defaultInbox;
    /** The folder that "move to inbox" moves to. */
    public final Uri moveToInbox;
    public final boolean convListAttachmentPreviews;

    Settings(Rows row) {
        signature = row.string(SettingsColumns.SIGNATURE);
        swipe = row.getInt(SettingsColumns.SWIPE, UIProvider.Swipe.DELETE);
        defaultInbox = new FolderUri(row.uri(SettingsColumns.DEFAULT_INBOX));
        moveToInbox = row.uri(SettingsColumns.MOVE_TO_INBOX);
        convListAttachmentPreviews = row.bool(SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS);
    }

    Settings(Parcel in) {
        signature = in.readString();
        swipe = in.readInt();
        defaultInbox = new FolderUri((Uri) in.readParcelable(Uri.class.getClassLoader()));
        moveToInbox = in.readParcelable(Uri.class.getClassLoader());
        convListAttachmentPreviews = in.readInt() != 0;
    }

    void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signature);
        dest.writeInt(swipe);
        dest.writeParcelable(defaultInbox.fullUri, flags);
        dest.writeParcelable(moveToInbox, flags);
        dest.writeInt(convListAttachmentPreviews ? 1 : 0);
    }

    /** The swipe setting of these settings; a missing settings object means the default. */
    public static int getSwipeSetting(Settings settings) {
        return settings == null ? UIProvider.Swipe.DELETE : settings.swipe;
    }
}
