package com.velberia.mail.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of the quick responses dialog: one text each.
 */
public class QuickReplyListAdapter extends ArrayAdapter<String> {

    public QuickReplyListAdapter(Context context, String[] responses) {
        super(context, android.R.layout.simple_list_item_1,
                responses != null ? responses : new String[0]);
    }
}
