package com.velberia.mail.providers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The folders a conversation is in. ConversationColumns.RAW_FOLDERS holds them as a JSON array
 * of objects keyed by the FolderColumns names.
 */
public class FolderList implements Parcelable {
    public static final FolderList EMPTY = new FolderList(Collections.<Folder>emptyList());

    public final List<Folder> folders;

    private FolderList(Collection<Folder> folders) {
        this.folders = Collections.unmodifiableList(new ArrayList<Folder>(folders));
    }

    public static FolderList copyOf(Collection<Folder> folders) {
        return folders == null ? EMPTY : new FolderList(folders);
    }

    static FolderList fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return EMPTY;
        }
        final List<Folder> list = new ArrayList<Folder>();
        try {
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(new Folder(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            return EMPTY;
        }
        return new FolderList(list);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(folders);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderList> CREATOR = new Creator<FolderList>() {
        @Override
        public FolderList createFromParcel(Parcel source) {
            return new FolderList(source.createTypedArrayList(Folder.CREATOR));
        }

        @Override
        public FolderList[] newArray(int size) {
            return new FolderList[size];
        }
    };
}
