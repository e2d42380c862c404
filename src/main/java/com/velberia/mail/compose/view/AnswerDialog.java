package com.velberia.mail.compose.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;

/**
 * The app's question dialog: BaseDialog's title, message and buttons, plus a message that keeps
 * its spans and a list of choices (with optional icons) in place of the message.
 */
public class AnswerDialog extends BaseDialog {

    public AnswerDialog(Context context) {
        super(context);
    }

    public void setMessageText(int resid) {
        setMessage(resid);
    }

    /** Spanned text (links, for example) is shown with its spans. */
    public void setMessageText(CharSequence text) {
        setMessage(String.valueOf(text));
        getMessageTextView().setText(text);
    }

    public void setItems(String[] items, AdapterView.OnItemClickListener listener) {
        setItems(items, null, listener, -1);
    }

    public void setItems(String[] items, int[] icons, AdapterView.OnItemClickListener listener) {
        setItems(items, icons, listener, -1);
    }

    /**
     * icons[i] (a drawable, may be absent) is shown before items[i]; a paddingLeft of 0 or more
     * replaces the rows' left padding. A click reports the row's position.
     */
    public void setItems(String[] items, final int[] icons, AdapterView.OnItemClickListener listener,
            final int paddingLeft) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.compose_dialog_list_item,
                android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ImageView icon = (ImageView) row.findViewById(R.id.icon);
                if (icons != null && position < icons.length) {
                    icon.setImageResource(icons[position]);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                if (paddingLeft >= 0) {
                    row.setPadding(paddingLeft, row.getPaddingTop(), row.getPaddingRight(),
                            row.getPaddingBottom());
                }
                return row;
            }
        });
        list.setOnItemClickListener(listener);
        setCustomView(list);
    }
}
