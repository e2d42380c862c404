package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

/**
 * A folder row of the drawer: its name and unread count.
 */
public class FolderItemView extends LinearLayout {
    private TextView mName;
    private TextView mCount;
    private Folder mFolder;

    public FolderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mName = (TextView) findViewById(R.id.name);
        mCount = (TextView) findViewById(R.id.count);
    }

    public void bind(Folder folder, boolean selected) {
        mFolder = folder;
        mName.setText(folder.name);
        mName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        if (folder.unreadCount > 0) {
            mCount.setText(Utils.getUnreadCountString(getContext(), folder.unreadCount));
            mCount.setVisibility(View.VISIBLE);
        } else {
            mCount.setVisibility(View.GONE);
        }
        setActivated(selected);
    }

    public Folder getFolder() {
        return mFolder;
    }

    /** Whether the two folders show the same row: same folder, name and unread count. */
    public static boolean areSameViews(Folder a, Folder b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.folderUri.equals(b.folderUri) && a.name != null && a.name.equals(b.name)
                && a.unreadCount == b.unreadCount;
    }
}
