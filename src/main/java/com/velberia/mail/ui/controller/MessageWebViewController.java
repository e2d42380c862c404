/*
 * Wraps a MessageWebView that shows one email message. It sets up the view, builds the page and
 * bridges page scripts to the app. The usual order is to construct it with a context and web view,
 * call initWebViewSetting, call setMessage, then loadDataWithBaseURL. Loading runs the body
 * through dealWithHtmlBody, getHtmlContent, getHtmlTemplate and ReplacePrefix, which fill an HTML
 * template asset with the body and layout values. The inline-image bridge reads mMessage when the
 * page calls it, and re-downloads deleted inline images on a background thread that rewrites
 * mMessage.bodyHtml under mAttachmentLock; most other public methods just forward to the web view
 * or its WebSettings.
 */
package com.velberia.mail.ui.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.emailcommon.mail.PackedString;
import com.velberia.emailcommon.utility.TextUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageInviteView;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.AbstractConversationWebViewClient;
import com.velberia.mail.ui.SecureConversationViewControllerCallbacks;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageWebViewController {
    private Context mContext;
    private MessageWebView mWebView;
    private MessageInviteView mInviteView;
    private ConversationMessage mMessage;
    private SecureConversationViewControllerCallbacks mCallbacks;
    private Handler mHandler;
    
    boolean adMail = false;  // 是否为类似广告邮件
    boolean tableFix = false; // 表格虽然为资源边框但应加入样式
    boolean showImage = true; // 是否加载图片
    /**
     * Substituted for $scale$ through String.valueOf, so the default 1 appears in the page as
     * "1.0".
     */
    float scale = 1;
    /**
     * Substituted for $contentWidth$; initSizeData overwrites it with the screen width in dp, for
     * example 360 for a 1080 px wide screen at density 3.0.
     */
    int contentWidth = 360;
    int pageWidth = 360;
    /**
     * Guards the rewrites of mMessage.bodyHtml made on background threads started by
     * downloadDeletedInline.
     */
    private Object mAttachmentLock = new Object();
    
    /**
     * Leaves mContext and mWebView null, so only the page-building path is usable, and it must get
     * its context through getHtmlContent's parameter.
     */
    public MessageWebViewController(float scale, int contentWidth, int pageWidth) {
        this.scale = scale;
        this.contentWidth = contentWidth;
        this.pageWidth = pageWidth;
    }
    
    /**
     * Also leaves mContext and mWebView null; the three flags feed the $showimage$, $admail$ and
     * $tableFix$ markers.
     */
    public MessageWebViewController(float scale, int contentWidth, int pageWidth, boolean showimage, boolean admail, boolean tableFix) {
        this.adMail = admail;
        this.tableFix = tableFix;
        this.showImage = showimage;
        this.scale = scale;
        this.contentWidth = contentWidth;
        this.pageWidth = pageWidth;
    }
    
    /**
     * Flag fields keep their defaults here (showImage true, the other two false); the size fields
     * are reset by initWebViewSetting.
     */
    public MessageWebViewController(Context context, MessageWebView webView) {
        mContext = context;
        mWebView = webView;
    }
  
    /**
     * Must run before any page is loaded. It stores the callbacks and handler, applies the layout,
     * zoom and JavaScript settings, and registers the "App" bridge.
     */
    public void initWebViewSetting(SecureConversationViewControllerCallbacks callbacks, Handler handler) {
        mCallbacks = callbacks;
        mHandler = handler;
        
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setFocusable(false);
        mWebView.setBackgroundColor(mContext.getResources().getColor(R.color.conversation_bg_color));
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setBlockNetworkImage(false);

        // Page scripts can call App.log and App.errorLog to write to the app log.
        mWebView.addJavascriptInterface(new JsObject(), "App");

        // When callbacks is null, null is passed to setWebViewClient.
        AbstractConversationWebViewClient webViewClient = (callbacks == null) ? null : callbacks.getWebViewClient();
        mWebView.setWebViewClient(webViewClient);        
        // After this call scale is 1 and both widths equal the display width in dp.
        initSizeData();

        // Remote debugging of page contents is turned on only on API 19 and above, and only when
        // the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {// only debug for KitKat above
            MessageWebView.setWebContentsDebuggingEnabled(true);
        }
    }
    
    private void initSizeData() {
        final Resources resources = mContext.getResources();
        // Pixel width divided by density gives the width in dp, truncated by the int cast.
        int scaleWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels / resources.getDisplayMetrics().density);
        scale = 1;
        contentWidth = scaleWidth;
        pageWidth = scaleWidth;
    }
    
    /**
     * Does nothing until setMessageInviteView has supplied a view. Plain body text is used as is;
     * only when it is empty is a summary built from the stored meeting info.
     */
    public void renderInviteView(ConversationMessage message) {
        if (mInviteView != null) {
            StringBuilder meetingBody = new StringBuilder();
            if (!TextUtils.isEmpty(message.bodyText)) {
                meetingBody.append(message.bodyText);
            } else {
                // Reloads the stored message row to read its packed meeting fields. DTSTART and
                // LOC are each added on their own line only when present.
                EmailContent.Message m = EmailContent.Message.restoreMessageWithId(mContext, message.id);
                PackedString info = new PackedString(m.mMeetingInfo);
                String dateTime = info.get("DTSTART");
                String location = info.get("LOC");
                if (dateTime != null) {
                    // Uses the default locale. EEEEE prints the weekday name, followed by two
                    // spaces before the time.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd EEEEE  HH:mm");
                    meetingBody.append(mContext.getResources().getString(R.string.conversation_calendar_date))
                            .append(formatter.format(new Date(Utility.parseEmailDateTimeToMillis(dateTime))))
                            .append("\n");
                }
                if (location != null) {
                    meetingBody.append(
                            mContext.getResources().getString(R.string.conversation_calendar_location))
                            .append(location).append("\n");
                }
            }
            mInviteView.bind(message, meetingBody.toString());
        }
    }
    
    /**
     * Any exception while building the page is printed and turned into an empty string, so the web
     * view loads an empty page instead of failing.
     */
    private String dealWithHtmlBody(StringBuilder htmlBody) {
        StringBuilder sb;
        try {
            sb = new StringBuilder(getHtmlContent(htmlBody.toString(), mContext));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
    
    /**
     * Static cache shared by all instances. It holds the template before substitution, so each
     * instance applies its own widths and flags through ReplacePrefix.
     */
    private static String templateString = null;
    /**
     * A null template is treated as empty. Each marker is written as $name$ in the template, and
     * String.replace swaps every occurrence literally, so a '$' in the replacement is not treated
     * specially.
     */
    private String replaceHtmlMark(String complateHtmlStr, String mark, String replacevalue){
        String html = "";
        if(complateHtmlStr != null){
            html = complateHtmlStr;
        }
        String marksrc = "$" + mark + "$";
        return html.replace(marksrc, replacevalue);
    }

    /**
     * Reads the asset in 10 KB chunks and decodes it as UTF-8. A read or decoding failure returns
     * "" without caching, so the next call tries again.
     */
    private String getHtmlTemplate(Context context){
        if(templateString == null || templateString.equals("")){
            String outString = "";
            ByteArrayOutputStream stream;
            try{
                InputStream in  = context.getResources().getAssets().open("ksMailTemplate.html");
                byte[] buffer = new byte[1024 * 10];
                int byteCount = 0;
                stream = new ByteArrayOutputStream();
                while ((byteCount = in.read(buffer)) > 0) {
                    stream.write(buffer, 0, byteCount);
                }
                in.close();
            }catch(Exception exception){
                return outString;
            }
            try {
                outString = stream.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return outString;
            }
            templateString = outString;
            // The first load caches the raw text but still returns the substituted version, just
            // as later calls do.
            return this.ReplacePrefix(outString);
            
        }
        return this.ReplacePrefix(templateString);
    }
    
    /**
     * Values go in as plain text: numbers via String.valueOf and booleans as the words true or
     * false. A marker the template lacks is simply left out.
     */
    public String ReplacePrefix(String complateHtmlStr){
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "contentWidth", String.valueOf(contentWidth));
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "pageWidth", String.valueOf(pageWidth));
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "showimage", showImage?"true":"false");
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "admail", adMail?"true":"false");
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "tableFix", tableFix?"true":"false");
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "scale", String.valueOf(scale));
        return complateHtmlStr;
    }
    /**
     * Fills $content$ with the body after wrapping each table. A "<table" followed by '>' or a
     * space, matched case-insensitively, gets "<div class='kmTableArea'>" before it, and each
     * "</table>" gets "</div>" after it, so "<table border=1>x</table>" becomes "<div
     * class='kmTableArea'><table border=1>x</table></div>". The third replacement runs on the
     * whole filled page and turns the opening tag of divs with the listed class into a hidden div.
     */
    public  String getHtmlContent(String htmlBodyFormat, Context context) {
        String complateHtmlStr = getHtmlTemplate(context);
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "content",
                htmlBodyFormat.replaceAll("(?i)<table([> ])","<div class='kmTableArea'>$0").replaceAll("(?i)<\\/table>","</table></div>")).replaceAll("(?i)<div class=\"netease-attDown\"([> ])", "<div style=\"display:none;\">");
        // 高亮关键字
        if (!TextUtils.isEmpty(complateHtmlStr)
                && !TextUtils.isEmpty(AbstractActivityController.searchParam4Conversation)) {
            // Search terms come from the static field on AbstractActivityController. Highlighting
            // runs over the whole page, template included, and only when both the page and the
            // terms are non-empty.
            complateHtmlStr = TextUtilities.highlightTermsInHtml(new StringBuffer(complateHtmlStr),
                    AbstractActivityController.searchParam4Conversation);
        }
        return complateHtmlStr;
    }
    
    public void setLayoutParams(LinearLayout.LayoutParams params) {
        mWebView.setLayoutParams(params);
    }
    
    public void setOverScrollMode(int mode) {
        mWebView.setOverScrollMode(mode);
    }
    
    public void setWebViewClient(WebViewClient client){
        mWebView.setWebViewClient(client);
    }
    
    public void setWebViewFocusable(boolean focusable){
        mWebView.setFocusable(focusable);
    }
    
    public void addJavascriptInterface(Object jsObject, String mark) {
        mWebView.addJavascriptInterface(jsObject, mark);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm algo) {
        mWebView.getSettings().setLayoutAlgorithm(algo);
    }

    /**
     * Returns 0 when there is no web view, rather than a real zoom percentage.
     */
    public int getTextZoom() {
        if(mWebView != null) {
            return mWebView.getSettings().getTextZoom();
        }
        return 0;
    }
    
    public void setTextZoom(int value) {
        mWebView.getSettings().setTextZoom(value);
    }

    public void setUseWideViewPort(boolean enabled) {
        mWebView.getSettings().setUseWideViewPort(enabled);
    }

    public void setSupportZoom(boolean enabled) {
        mWebView.getSettings().setSupportZoom(enabled);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mWebView.getSettings().setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        mWebView.getSettings().setDisplayZoomControls(enabled);
    }

    public void setRenderPriority(WebSettings.RenderPriority scale) {
        mWebView.getSettings().setRenderPriority(scale);
    }

    /**
     * The body goes through the template pipeline and is loaded as UTF-8 HTML with no history URL.
     * A build failure loads an empty document.
     */
    public void loadDataWithBaseURL(String baseUrl, StringBuilder htmlBody) {
        mWebView.loadDataWithBaseURL(baseUrl, dealWithHtmlBody(htmlBody), "text/html", "utf-8", null);
    }

    public void setBlockNetworkImage(boolean enabled) {
        mWebView.getSettings().setBlockNetworkImage(enabled);
    }

    public void setMessage(ConversationMessage message) {
        mMessage = message;
    }
    
    public MessageWebView getWebView() {
        return mWebView;
    }

    public void setOffsetY(float offsetY) {
        mWebView.setOffsetY(offsetY);
    }
    
    /**
     * Returns 0 when there is no web view.
     */
    public int getScrollY() {
        if(mWebView != null) {
            return mWebView.getScrollY();
        }
        return 0;
    }
    
    public void setSkipOnceClickInBottomView(boolean value) {
        mWebView.setSkipOnceClickInBottomView(value);
    }
    
    public void setShowQuote(boolean flags) {
        mWebView.setShowQuote(flags);
    }
    
    public void resumeTimers() {
        mWebView.resumeTimers();
    }
    
    public void setBackgroundColor(int color) {
        mWebView.setBackgroundColor(color);
    }
    
    /**
     * True only when a web view exists and is not attached to a parent; a missing web view gives
     * false.
     */
    public boolean isWebViewNoParent() {
        if (mWebView != null && mWebView.getParent() == null) {
            return true;
        }
        return false;
    }
    
    public WebView.HitTestResult getHitTestResult() {
        if(mWebView != null) {
            return mWebView.getHitTestResult();
        }
        return null;
    }

    /**
     * The interface to interact with HTML.
     */
    class JsObject {
        @SuppressWarnings("unused")
        public JsObject() {
        }

        /**
         * Debug-level log of a message sent from page script.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void log(String str) {
            LogUtils.d("webview123", str);
        }
        
        /**
         * Error-level log of a message sent from page script.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void errorLog(String str) {
            LogUtils.e("webview123", str);
        }
    }

    /**
     * Registers the inline-image bridge under the name "imagelongclicklistener" whatever the value
     * of enabled; only the JavaScript setting follows the flag.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void enableInlineOperations(boolean enabled) {
        mWebView.getSettings().setJavaScriptEnabled(enabled);
        mWebView.addJavascriptInterface(new JavascriptInterfaceForInlineImage(),
                "imagelongclicklistener");
    }
    
    /**
     * The interface to deal with inline image.
     */
    private class JavascriptInterfaceForInlineImage {
        private static final String TAG = "JSForInlineImage";

        @SuppressWarnings("unused")
        public JavascriptInterfaceForInlineImage() {
        }

        /**
         * Asks AttachmentDownloadService to fetch one inline part. It passes the message id as a
         * string and the content id, so setMessage must have been called first.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void downloadInlineWithContentId(String contentId) {
            Intent intent = new Intent(mWebView.getContext(), AttachmentDownloadService.class);
            intent.putExtra("messageKey", String.valueOf(mMessage.getId()));
            intent.putExtra("contentId", contentId);
            mWebView.getContext().startService(intent);
        }
        
        /**
         * Opens the requested attachment content if possible, otherwise logs
         * that it is invalid or missing.
         */
        private void showAttachment(EmailContent.Attachment att) {
            // The checks run in order: a null record, then a missing URI or missing stored file,
            // then opening the file. Each failure only logs. If no app can open the file, a dialog
            // is shown instead.
            if (att == null) {
                LogUtils.w(TAG, "The attachment is invalid!");
                return;
            }
            if (att.getContentUri() == null || !AttachmentUtils.attachmentExists(mContext, Uri.parse(att.getContentUri()))) {
                LogUtils.w(TAG, att.getContentUri() + " is missing!");
                return;
            }
            
            try {
                AttachmentUtils.showAttachment(mContext, att);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(mContext)
                .setTitle(R.string.more_info_attachment)
                .setMessage(R.string.no_application_found)
                .show();
            }                
        }

        /**
         * Called from page script with the image URL and an optional content id. An empty URL is
         * rejected before any lookup.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface          
        public void onClick(String url, String contentId) {
            if (TextUtils.isEmpty(url)) {
                LogUtils.w(TAG, "An invalid inline image!");
                return;
            }

            EmailContent.Attachment att = null;
            // An explicit content id wins. Otherwise a "cid:" URL is looked up by its suffix, so
            // "cid:img1" uses "img1". Any other URL is treated as the attachment's content URI.
            if (contentId !=null) {
                att = AttachmentUtils.getAttachmentByContentIdAndMessageId(mContext, contentId,
                        mMessage.id);
            } else if (url.startsWith("cid:")) {
                att = AttachmentUtils.getAttachmentByContentIdAndMessageId(mContext, url.substring("cid:".length()),
                        mMessage.id);
            } else {
                att = AttachmentUtils.getAttachmentByContentUri(mContext, url);
            }
            if (att == null) {
                LogUtils.w(TAG, "The inline image is missing!");
                return;
            }
            // If the stored file is gone, a re-download starts. Images still addressed by "cid:"
            // are never opened, even when their file exists.
            boolean attExists = att.getContentUri() != null
                    && AttachmentUtils.attachmentExists(mContext, Uri.parse(att.getContentUri()));
            if (!attExists) {
                downloadDeletedInline(att);
            } else if (!url.startsWith("cid:")){
                showAttachment(att);
            }
        }

        /**
         * Skips images already in the downloading state so repeated taps don't queue duplicates.
         * Otherwise it shows a toast and does the database work off the UI thread.
         */
        private void downloadDeletedInline(final EmailContent.Attachment deletedInline) {
            // UI state 2: the inline image is already being downloaded
            if (deletedInline.mUiState == UIProvider.AttachmentState.DOWNLOADING) {
                LogUtils.d(TAG, "downloading: " + deletedInline.mContentId);
                return;
            }

            Utility.showToast(mContext, R.string.inline_picture_deleted);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Resets every attachment row with this content id (matched by content id
                    // alone) to not saved with an external destination, so it can be downloaded
                    // again.
                    ContentValues cv = new ContentValues();
                    cv.put("uiState", UIProvider.AttachmentState.NOT_SAVED);
                    cv.put("flags", 2);
                    cv.put("uiDestination", UIProvider.AttachmentDestination.EXTERNAL);
                    mContext.getContentResolver().update(EmailContent.Attachment.CONTENT_URI, cv,
                            "contentId=?", new String[] { deletedInline.mContentId });

                    // Points the body back at "cid:<contentId>" in place of the local URI and
                    // removes the matching data-cid attribute, so the stored HTML no longer refers
                    // to the deleted file.
                    synchronized (mAttachmentLock) {
                        if (deletedInline.mContentUri != null) {
                            mMessage.bodyHtml = mMessage.bodyHtml.replace(deletedInline.mContentUri,
                                    "cid:" + deletedInline.mContentId);
                        }
                        mMessage.bodyHtml = mMessage.bodyHtml.replace(" data-cid=\"" + deletedInline.mContentId + "\"", "");
                    }
                    cv.clear();
                    // Saves the rewritten HTML to the message's body row before the download is
                    // requested.
                    cv.put("htmlContent", mMessage.bodyHtml);
                    mContext.getContentResolver().update(EmailContent.Body.CONTENT_URI, cv,
                            "messageKey=?",
                            new String[] { String.valueOf(mMessage.getId()) });
                    // Calls the bridge method directly from this worker thread to start the
                    // download service.
                    downloadInlineWithContentId(deletedInline.mContentId);
                    LogUtils.d(TAG, "start downloadInlineImage, mMessage.id" + mMessage.id);
                }
            }).start();
        }
    }

    /**
     * The message invite view is for meeting.
     */
    public void setMessageInviteView(MessageInviteView inviteView) {
        mInviteView = inviteView;
    }

    public void setWebContentsDebuggingEnabled(boolean enabled) {
        MessageWebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void setWebViewOnTouch(View.OnTouchListener touchListener) {
        mWebView.setOnTouchListener(touchListener);
    }

    public void setWebViewOnLongClick(View.OnLongClickListener longClickListener) {
        mWebView.setOnLongClickListener(longClickListener);
    }

    public void onTouchEvent(MotionEvent event) {
        mWebView.onTouchEvent(event);
    }

    /**
     * Hides any soft keyboard attached to the web view's window; the flag HIDE_NOT_ALWAYS leaves a
     * keyboard the user opened explicitly.
     */
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
