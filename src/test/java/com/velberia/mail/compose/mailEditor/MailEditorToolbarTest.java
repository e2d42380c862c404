package com.velberia.mail.compose.mailEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.SpannedHtmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailEditorToolbarTest {

    @Test
    public void toolbarStylesTheMailBody() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = LayoutInflater.from(activity).inflate(R.layout.compose_edit_toolsbar, null);
        MailEditor editor = new MailEditor(activity, null);
        MailEditorManager manager = new MailEditorManager(editor, null);
        manager.init(bar);
        editor.setText("Hello world\nfirst\nsecond");

        editor.setSelection(0, 5);
        bar.findViewById(R.id.compose_toolsbar_font_b).performClick();
        bar.findViewById(R.id.compose_toolsbar_font_color).performClick();
        ViewGroup colors = (ViewGroup) bar.findViewById(R.id.edittoolbar_edit_group_fontcolor_root);
        assertEquals(View.VISIBLE, colors.getVisibility());
        editor.setSelection(6, 11);
        colors.getChildAt(5).performClick();
        bar.findViewById(R.id.compose_toolsbar_font).performClick();
        ViewGroup sizes = (ViewGroup) bar.findViewById(R.id.edittoolbar_edit_group_fontsize_root);
        sizes.getChildAt(3).performClick();
        assertEquals(((ColorImageText) sizes.getChildAt(3)).getFontSize(),
                ((ColorImageText) bar.findViewById(R.id.compose_toolsbar_font)).getFontSize(), 0f);
        editor.setSelection(13, 20);
        bar.findViewById(R.id.compose_toolsbar_bullets).performClick();
        bar.findViewById(R.id.compose_toolsbar_bullet).performClick();

        String html = editor.getHtml();
        assertEquals("<b>Hello</b> <span style=\"font-size:18px\"><span style=\"color:#E0352B\">world</span></span>"
                + "<ul><li>first</li><li>second</li></ul>", html);
        assertEquals(html, SpannedHtmlParser.toHtml(SpannedHtmlParser.fromHtml(html)));

        // The buttons follow the styles at the cursor.
        editor.setSelection(3);
        assertTrue(bar.findViewById(R.id.compose_toolsbar_font_b).isSelected());
        assertFalse(bar.findViewById(R.id.compose_toolsbar_bullet).isSelected());
        editor.setSelection(9);
        assertFalse(bar.findViewById(R.id.compose_toolsbar_font_b).isSelected());
        assertTrue(colors.getChildAt(5).isSelected());
        editor.setSelection(15);
        assertTrue(bar.findViewById(R.id.compose_toolsbar_bullet).isSelected());

        // Clicking a selected button takes its style off again.
        editor.setSelection(0, 5);
        bar.findViewById(R.id.compose_toolsbar_font_b).performClick();
        assertTrue(editor.getHtml().startsWith("Hello <span"));
    }
}
