/*
 * Shows a short toast warning whenever the network type from AppDeviceInfo is anything other than
 * the exact string WIFI. Any exception is caught and ignored, so callers never see a failure.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.widget.Toast;

import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.R;

public class UtilsbyHua {

    public static void showNetworkStatus(Context ctx) {
        try {
            String networkStatus = AppDeviceInfo.getNetWorkType(ctx);
            // A null network type throws here and is caught below, so no toast is shown.
            if (!networkStatus.equals("WIFI")) {
                String networkPromot = ctx.getResources().getString(
                        R.string.no_wifi_promot_lenovo);
                Toast.makeText(ctx, networkPromot, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }

    }
}
