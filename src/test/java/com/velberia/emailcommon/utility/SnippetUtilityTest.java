package com.velberia.emailcommon.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.mail.common.html.parser.HtmlTree;
import com.velberia.mail.chat.parser.QuoteParserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Quote and signature splitting of stored bodies, as the sync stores their snippets. */
@RunWith(RobolectricTestRunner.class)
public class SnippetUtilityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private SnippetUtility.SnippetInfo snippet(String html) {
        return SnippetUtility.makeSnippetFromHtmlText("ann@example.com", "Re: Friday",
                new StringBuffer(html), mContext);
    }

    /** The body shown in a bubble: the part before the quote index. */
    private static String ownPart(String html, SnippetUtility.SnippetInfo info) {
        return new HtmlTree(html).getHtml(0, (int) info.getQuoteIdx());
    }

    @Test
    public void aReplyKeepsItsOwnTextAndTheQuoteIndexCutsTheQuotedMail() {
        String html = "<div dir=\"ltr\">Thanks, see you&nbsp;then.<div><br></div><div>Ann</div></div>"
                + "<br><div class=\"gmail_quote\"><div class=\"gmail_attr\">On Mon, 3 Jun 2024 at 09:12,"
                + " Bob &lt;bob@example.com&gt; wrote:<br></div><blockquote>Shall we meet on"
                + " Friday?</blockquote></div>";
        SnippetUtility.SnippetInfo info = snippet(html);
        assertEquals("Thanks, see you then. Ann", info.getSnippet());
        assertTrue(info.getBodyCalc());
        String own = ownPart(html, info);
        assertTrue(own, own.contains("see you&nbsp;then") && own.contains("Ann"));
        assertFalse(own, own.contains("wrote") || own.contains("Friday?"));
    }

    @Test
    public void dividerLinesImagesAndSignaturesAreRecognised() {
        // A divider line of another client, and an image that reads as the picture text.
        String qq = "<div>好的，收到<img src=\"cid:abc\"></div><div><br></div><hr>"
                + "<div>------------------&nbsp;原始邮件&nbsp;------------------</div>"
                + "<div><b>发件人:</b> Bob</div><div>明天开会</div>";
        SnippetUtility.SnippetInfo info = snippet(qq);
        assertEquals("好的，收到" + QuoteParserUtils.getStringPictureInBody(mContext), info.getSnippet());
        assertFalse(ownPart(qq, info).contains("原始邮件"));
        assertFalse(ownPart(qq, info).contains("<hr>"));

        // "On ... wrote:" as plain lines, and a "-- " signature.
        assertEquals("See the plan below.", snippet("See the plan below.<br>-- <br>Ann Lee<br>"
                + "ACME<br><br>On Tue, Jun 4, 2024, Bob wrote:<br>&gt; old text").getSnippet());
        // A phone's line, and a closing paragraph with the sender's address.
        assertEquals("Fine by me.", snippet("<p>Fine by me.</p><p>Sent from my iPhone</p>").getSnippet());
        assertEquals("Call me. Best", snippet("Call me.<br>Best<br><br>Ann Lee<br>ann@example.com").getSnippet());
        // A rule before any quote ends the text; a body with no quote has index -1.
        SnippetUtility.SnippetInfo ruled = snippet("<div>Agenda attached.</div><hr><div>ACME Ltd</div>");
        assertEquals("Agenda attached.", ruled.getSnippet());
        assertEquals(-1L, ruled.getQuoteIdx());
        // Only a quote: nothing of one's own.
        SnippetUtility.SnippetInfo quoteOnly = snippet("<blockquote>old</blockquote>");
        assertEquals("", quoteOnly.getSnippet());
        assertEquals(0L, quoteOnly.getQuoteIdx());
    }

    @Test
    public void forwardSubjectsAndMarksAreTold() {
        assertTrue(QuoteParserUtils.isFWDEmailFromSubject("Fwd: report"));
        assertTrue(QuoteParserUtils.isFWDEmailFromSubject("转发：报告"));
        assertFalse(QuoteParserUtils.isFWDEmailFromSubject("Re: forward plan"));
        assertFalse(QuoteParserUtils.isFWDEmailFromSubject(null));
        String mark = QuoteParserUtils.getStringForwardEmailInBody(mContext);
        CharSequence colored = QuoteParserUtils.colorEmailBody(mark + "hello", mContext);
        assertEquals(1, ((android.text.Spanned) colored).getSpans(0, colored.length(),
                android.text.style.ForegroundColorSpan.class).length);
    }
}
