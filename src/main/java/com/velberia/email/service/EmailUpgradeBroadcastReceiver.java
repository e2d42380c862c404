/*
 * Logs the received broadcast's action as a warning, then hands only the context to
 * EmailBroadcastProcessorService.processUpgradeBroadcastIntent, so none of the intent's extras are
 * used.
 */
package com.velberia.email.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velberia.mail.utils.LogUtils;

/**
 * Application升级监听处理。
 */
public class EmailUpgradeBroadcastReceiver extends BroadcastReceiver {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.w("hmt", "EmailUpgradeBroadcastReceiver onreceive:" + intent.getAction());
        EmailBroadcastProcessorService.processUpgradeBroadcastIntent(context);
    }

}
