package com.velberia.mail.compose.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velberia.email.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerDialogTest {

    @Test
    public void listDialogReportsThePickedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerDialog dialog = new AnswerDialog(activity);
        dialog.show();
        dialog.setTitleText(R.string.app_name);
        final int[] picked = {-1};
        dialog.setItems(new String[] {"a@example.com", "b@example.com"},
                new int[] {R.drawable.compose_font_b, R.drawable.compose_font_i},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        picked[0] = position;
                    }
                }, 7);
        dialog.setButtonPanelDismiss();

        ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.container)).getChildAt(0);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(7, row.getPaddingLeft());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
        list.performItemClick(row, 1, 1);
        assertEquals(1, picked[0]);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button_panel).getVisibility());
    }

    @Test
    public void confirmDialogKeepsLinksAndCallsItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerDialog dialog = new AnswerDialog(activity);
        dialog.show();
        SpannableString message = new SpannableString("see example.com");
        message.setSpan(new URLSpan("http://example.com"), 4, 15, 0);
        dialog.setMessageText(message);
        final int[] clicks = {0};
        dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        dialog.getPositiveButton().performClick();

        Spanned shown = (Spanned) dialog.getMessageTextView().getText();
        assertEquals(1, shown.getSpans(0, shown.length(), URLSpan.class).length);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.message_group).getVisibility());
        assertEquals(1, clicks[0]);
    }
}
