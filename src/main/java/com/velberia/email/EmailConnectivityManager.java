package com.velberia.email;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.velberia.email.callback.WifiConnectedCallback;

/** The state of the device's network as the mail code needs it. */
public class EmailConnectivityManager {
    /** The type of the connected network (ConnectivityManager.TYPE_WIFI, ...), -1 when offline. */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** Calls the callbacks each time a Wi-Fi network becomes available. */
    public static void watchWifi(Context context, final WifiConnectedCallback... callbacks) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkRequest wifi = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        cm.registerNetworkCallback(wifi, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                for (WifiConnectedCallback callback : callbacks) {
                    callback.call();
                }
            }
        });
    }
}
