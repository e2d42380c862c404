/*
 * Intercepts link clicks in a chat message WebView. Each URL is parsed and offered to
 * Utils.divertMailtoUri, and only when that declines does the default WebViewClient handling
 * decide whether the WebView loads it.
 */
package com.velberia.mail.chat.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.Utils;

/**
 * 拦截WebView上面的URL链接点击事件，mailto链接交给Utils.divertMailtoUri处理。
 */
public class ChatContentWebViewClient extends WebViewClient {

   private Account mAccount;
   private Context mContext;

   public ChatContentWebViewClient(Context context, Account account) {
       mContext = context;
       mAccount = account;
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) 
   {
       // Without both an account and a context the URL cannot be diverted, so the default
       // behaviour applies.
       if (mAccount == null || mContext == null) {
           return super.shouldOverrideUrlLoading(view, url);
       }
       
       Uri mailtoUri = Uri.parse(url);
       // The stored context is cast to Activity here, so it must be one.
       if (Utils.divertMailtoUri((Activity)mContext, mailtoUri, mAccount)) {
           // Need not to load again
           return true;
       } else {
           return super.shouldOverrideUrlLoading(view, url);
       }
   }

}
