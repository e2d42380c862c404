/*
 * Scales a WebView's text zoom by the ratio of the desired font size to the unstyled font size
 * from resources, times the system font scale. Both overloads do the same math, one on a
 * MessageWebViewController and one on WebSettings.
 */
package com.velberia.mail.utils;

import android.content.res.Resources;
import android.webkit.WebSettings;

import com.velberia.mail.ui.controller.MessageWebViewController;
import com.velberia.email.R;

public class ConversationViewUtils {

    public static void setTextZoom(Resources res, MessageWebViewController webviewcontroller) {

        float fontScale = res.getConfiguration().fontScale;
        int desiredFontSize = res.getInteger(R.integer.conversation_desired_font_size_px);
        int unstyledFontSize = res.getInteger(R.integer.conversation_unstyled_font_size_px);

        // A zero unstyled size would divide by zero, so the zoom is left unchanged.
        if (unstyledFontSize == 0 ) {
            return;
        }
        int curZoom = webviewcontroller.getTextZoom();
        // The integer division truncates before fontScale is applied: 100 * 16 / 14 = 114, then
        // 114 * 1.15 = 131.1, stored as 131. The result builds on the current zoom, so each call
        // scales it again.
        int newZoom = (int)(((curZoom * desiredFontSize / unstyledFontSize) * fontScale));
        webviewcontroller.setTextZoom(newZoom);
    }

    /*
     * 设置邮件内容字体的大小，与上面的接口逻辑相同
     */
    public static void setTextZoom(Resources res, WebSettings webSettings){

        float fontScale = res.getConfiguration().fontScale;
        int desiredFontSize = res.getInteger(R.integer.conversation_desired_font_size_px);
        int unstyledFontSize = res.getInteger(R.integer.conversation_unstyled_font_size_px);

        if (unstyledFontSize == 0 ) {
            return;
        }
        int curZoom = webSettings.getTextZoom();
        int newZoom = (int)(((curZoom * desiredFontSize / unstyledFontSize) * fontScale));
        webSettings.setTextZoom(newZoom);
    }

}
