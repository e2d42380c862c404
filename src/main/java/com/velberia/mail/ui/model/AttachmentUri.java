package com.velberia.mail.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment handed to the compose screen through an Intent: the id of its attachment row.
 */
public class AttachmentUri implements Parcelable {
    public long id;

    public AttachmentUri(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    public static final Creator<AttachmentUri> CREATOR = new Creator<AttachmentUri>() {
        @Override
        public AttachmentUri createFromParcel(Parcel source) {
            return new AttachmentUri(source.readLong());
        }

        @Override
        public AttachmentUri[] newArray(int size) {
            return new AttachmentUri[size];
        }
    };
}
