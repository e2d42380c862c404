package com.velberia.email.widget.text;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailEditorTest {

    private static Style style(IStyleable.StyleType type) {
        return new Style.StyleBuilder().setType(type).create();
    }

    @Test
    public void styleAtTheCursorAppliesToTheTextTypedThere() {
        MailEditor editor = new MailEditor(RuntimeEnvironment.getApplication(), null);
        editor.setText("ab");
        editor.setSelection(2);
        editor.setStyle(style(IStyleable.StyleType.FONT_BOLD));
        editor.getText().insert(2, "cd");
        editor.clearStyle(IStyleable.StyleType.FONT_BOLD);
        editor.getText().insert(4, "ef");
        assertEquals("ab<b>cd</b>ef", editor.getHtml());

        // Moving the cursor drops a style that was set for typing.
        editor.setStyle(style(IStyleable.StyleType.FONT_ITALIC));
        editor.setSelection(0);
        editor.getText().insert(0, "x");
        assertEquals("xab<b>cd</b>ef", editor.getHtml());
    }

    @Test
    public void listsSplitAndNumberByParagraph() {
        MailEditor editor = new MailEditor(RuntimeEnvironment.getApplication(), null);
        editor.setText("one\ntwo\nthree");
        editor.setSelection(0, 13);
        editor.setStyle(style(IStyleable.StyleType.P_NUMBERING));
        assertEquals("<ol><li>one</li><li>two</li><li>three</li></ol>", editor.getHtml());
        assertEquals(3, SpannedHtmlParser.numberOf(editor.getText(), 8));

        editor.setSelection(5);
        editor.setStyle(style(IStyleable.StyleType.P_BULLET));
        assertEquals("<ol><li>one</li></ol><ul><li>two</li></ul><ol><li>three</li></ol>", editor.getHtml());
        assertEquals(1, SpannedHtmlParser.numberOf(editor.getText(), 8));

        editor.clearStyle(IStyleable.StyleType.P_BULLET);
        assertEquals("<ol><li>one</li></ol>two<ol><li>three</li></ol>", editor.getHtml());
    }

    @Test
    public void parsesMailHtmlAndEscapesText() {
        Spanned text = SpannedHtmlParser.fromHtml("<style>p{}</style><div>Hi &amp; <font color=\"red\">"
                + "there</font></div><p>x<br>a&lt;b&gt; \"c\"  d</p>");
        assertEquals("Hi & there\nx\na<b> \"c\" d", text.toString());
        assertEquals("Hi &amp; <span style=\"color:#FF0000\">there</span><br>x<br>a&lt;b&gt; &quot;c&quot; d",
                SpannedHtmlParser.toHtml(text));
    }
}
