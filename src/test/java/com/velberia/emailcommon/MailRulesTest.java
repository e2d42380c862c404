package com.velberia.emailcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velberia.email.mail.store.ImapStore;
import com.velberia.email.mail.store.imap.ImapList;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.email.mail.store.imap.ImapResponseParser;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.TextUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The rules the login check, the IMAP reader and the message view rest on. */
@RunWith(RobolectricTestRunner.class)
public class MailRulesTest {

    @Test
    public void addressesTypedAtLogin() {
        assertTrue(Address.isValidAddress("ann.lee+x@mail.example.com"));
        assertFalse(Address.isValidAddress("ann@example"));
        assertFalse(Address.isValidAddress("ann example.com"));
        assertTrue(Address.isValidAddressHalf("ann@exa"));
        assertFalse(Address.isValidAddressHalf("ann"));
        Address[] list = Address.parse("=?UTF-8?B?w4Rubg==?= <ann@example.com>, bob@example.com");
        assertEquals("\u00c4nn", list[0].getPersonal());
        assertEquals(2, Address.unpack(Address.pack(list)).length);
    }

    @Test
    public void imapResponsesWithCodesLiteralsAndBrackets() throws Exception {
        String wire = "* OK [PERMANENTFLAGS (\\Seen \\Deleted \\*)] Limited\r\n"
                + "* 2 FETCH (UID 7 BODY[HEADER.FIELDS (SUBJECT)] {13}\r\nSubject: hi\r\n FLAGS (\\Seen))\r\n"
                + "3 OK [APPENDUID 38 9] done\r\n";
        ImapResponseParser p = new ImapResponseParser(
                new ByteArrayInputStream(wire.getBytes(StandardCharsets.ISO_8859_1)));
        ImapResponse ok = p.readResponse();
        assertEquals("PERMANENTFLAGS", ok.getResponseCode().getStringOrEmpty(0));
        assertEquals(3, ok.getResponseCode().getListOrEmpty(1).size());
        ImapList fetch = p.readResponse().getListOrEmpty(2);
        assertEquals("7", fetch.getStringOrEmpty(1));
        assertEquals("Subject: hi\r\n", ((com.velberia.email.mail.store.imap.ImapSimpleString)
                fetch.getElementAfterPrefixOrNone("BODY[HEADER")).getString());
        assertEquals(1, ((ImapList) fetch.getKeyedElementOrNone("FLAGS")).size());
        ImapResponse tagged = p.readResponse();
        assertTrue(tagged.isTagged() && tagged.isOk());
        assertEquals("9", tagged.getResponseCode().getStringOrEmpty(2));
    }

    @Test
    public void serverFolderNamesAreDecoded() {
        assertEquals("\u5df2\u53d1\u9001", ImapStore.decodeFolderName("&XfJT0ZAB-"));
        assertEquals("Tom & Jerry", ImapStore.decodeFolderName("Tom &- Jerry"));
    }

    @Test
    public void bodiesCutBySizeLimitStillDecode() throws Exception {
        // "hello world" in base64 is aGVsbG8gd29ybGQ=; a cut inside a quantum drops the rest
        assertEquals("hello wor", new String(MimeUtility.decodeBody(
                "aGVsbG8gd29yb".getBytes(StandardCharsets.US_ASCII), "base64"), StandardCharsets.US_ASCII));
        assertEquals("a=b", new String(MimeUtility.decodeBody(
                "a=3Db".getBytes(StandardCharsets.US_ASCII), "quoted-printable"), StandardCharsets.US_ASCII));
    }

    @Test
    public void searchTermsAreHighlightedOutsideTags() {
        String html = TextUtilities.highlightTermsInHtml(
                new StringBuffer("<a title=\"Invoice\">invoice</a><style>.invoice{}</style>"), "INVOICE");
        assertEquals("<a title=\"Invoice\"><span style=\"background-color: #ffff00\">invoice</span></a>"
                + "<style>.invoice{}</style>", html);
        assertEquals("Hi there & you", TextUtilities.makeSnippetFromHtmlText(
                new StringBuffer("<html><head><title>T</title></head><p>Hi&nbsp;there</p> &amp; you</html>")));
    }

    @Test
    public void aSearchWordFoundInsideAnEntityLeavesTheEntityWhole() {
        assertEquals("Tom &amp; <span style=\"background-color: #ffff00\">Am</span>y",
                TextUtilities.highlightTermsInHtml(new StringBuffer("Tom &amp; Amy"), "am"));
    }
}
