package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velberia.mail.providers.UIProvider.AttachmentColumns;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An attachment as the screens see it: one row of an attachment cursor
 * (UIProvider.ATTACHMENT_PROJECTION), or one object of a message's attachments JSON.
 */
public class Attachment {
    private static final String LOG_TAG = LogTag.getLogTag();

    private String name;
    public int size;
    /** The attachment's row in the provider. */
    public Uri uri;
    public String contentType;
    /** UIProvider.AttachmentState. */
    public int state;
    /** UIProvider.AttachmentDestination. */
    public int destination;
    public int downloadedSize;
    /** Where the saved bytes are read from. */
    public Uri contentUri;
    /** The Content-ID of an inline part; null for a plain attachment. */
    public String contentId;
    public int flags;

    public Attachment(Cursor cursor) {
        this(new Rows(cursor));
    }

    private Attachment(Rows row) {
        name = row.string(AttachmentColumns.NAME);
        size = row.getInt(AttachmentColumns.SIZE, 0);
        uri = row.uri(AttachmentColumns.URI);
        contentType = row.string(AttachmentColumns.CONTENT_TYPE);
        state = row.getInt(AttachmentColumns.STATE, UIProvider.AttachmentState.NOT_SAVED);
        destination = row.getInt(AttachmentColumns.DESTINATION,
                UIProvider.AttachmentDestination.CACHE);
        downloadedSize = row.getInt(AttachmentColumns.DOWNLOADED_SIZE, 0);
        contentUri = row.uri(AttachmentColumns.CONTENT_URI);
        contentId = row.string(AttachmentColumns.CONTENT_ID);
        flags = row.getInt(AttachmentColumns.FLAGS, 0);
    }

    public String getName() {
        return name;
    }

    public boolean isSavedToExternal() {
        return state == UIProvider.AttachmentState.SAVED
                && destination == UIProvider.AttachmentDestination.EXTERNAL;
    }

    /** A URI that tells this attachment from the others: its row URI without the query. */
    public Uri getIdentifierUri() {
        if (uri != null && !Uri.EMPTY.equals(uri)) {
            return uri.buildUpon().clearQuery().build();
        }
        return contentUri;
    }

    private JSONObject toJSON() throws JSONException {
        final JSONObject o = new JSONObject();
        o.put(AttachmentColumns.NAME, name);
        o.put(AttachmentColumns.SIZE, size);
        o.put(AttachmentColumns.URI, Rows.toString(uri));
        o.put(AttachmentColumns.CONTENT_TYPE, contentType);
        o.put(AttachmentColumns.STATE, state);
        o.put(AttachmentColumns.DESTINATION, destination);
        o.put(AttachmentColumns.DOWNLOADED_SIZE, downloadedSize);
        o.put(AttachmentColumns.CONTENT_URI, Rows.toString(contentUri));
        o.put(AttachmentColumns.CONTENT_ID, contentId);
        o.put(AttachmentColumns.FLAGS, flags);
        return o;
    }

    /** The attachments as a JSON array, as MessageColumns.ATTACHMENTS holds them. */
    public static String toJSONArray(List<Attachment> attachments) {
        final JSONArray array = new JSONArray();
        if (attachments != null) {
            try {
                for (Attachment attachment : attachments) {
                    array.put(attachment.toJSON());
                }
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, e, "attachments to JSON");
            }
        }
        return array.toString();
    }

    static List<Attachment> fromJSONArray(String json) {
        final List<Attachment> list = new ArrayList<Attachment>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(new Attachment(new Rows(array.getJSONObject(i))));
            }
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, e, "attachments from JSON");
        }
        return list;
    }

    @Override
    public String toString() {
        return "[attachment " + name + " " + uri + " state=" + state + "]";
    }
}
