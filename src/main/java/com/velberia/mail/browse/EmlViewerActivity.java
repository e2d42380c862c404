package com.velberia.mail.browse;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.controller.MessageWebViewController;
import com.velberia.mail.utils.LogUtils;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.io.InputStream;
import java.util.Properties;

/**
 * Shows a message saved as a file (.eml, the intent's data uri): its subject, sender and body in
 * the message template. Extra "account": the account that addresses tapped in it write from.
 */
public class EmlViewerActivity extends Activity implements ConversationAccountController {

    private Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = getIntent().getParcelableExtra("account");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(this);
        MessageWebView body = new MessageWebView(this);
        root.addView(header);
        root.addView(body);
        setContentView(root);
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), in);
            header.setText((message.getSubject() != null ? message.getSubject() : "")
                    + "\n" + (message.getFrom() != null
                    && message.getFrom().length > 0 ? message.getFrom()[0].toString() : ""));
            String html = html(message);
            body.loadDataWithBaseURL(null, new MessageWebViewController(1f,
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().widthPixels).getHtmlContent(
                            html == null ? "" : html, this), "text/html", "utf-8", null);
        } catch (Exception e) {
            LogUtils.w(LogUtils.TAG, e, "cannot show %s", uri);
        }
    }

    /** The HTML part, or the text part as HTML; null when there is neither. */
    private static String html(Part part) throws Exception {
        if (part.isMimeType("text/html")) {
            return (String) part.getContent();
        }
        if (part.isMimeType("text/plain")) {
            return Html.escapeHtml((String) part.getContent()).replace("\n", "<br>");
        }
        if (part.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) part.getContent();
            String text = null;
            for (int i = 0; i < mp.getCount(); i++) {
                String s = html(mp.getBodyPart(i));
                if (s != null && mp.getBodyPart(i).isMimeType("text/html")) {
                    return s;
                }
                text = text != null ? text : s;
            }
            return text;
        }
        return null;
    }

    @Override
    public Account getAccount() {
        return mAccount;
    }
}
