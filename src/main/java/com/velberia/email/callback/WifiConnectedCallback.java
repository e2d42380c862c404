package com.velberia.email.callback;

/** Work that waits for Wi-Fi (body and inline-image downloads); called when Wi-Fi connects. */
public interface WifiConnectedCallback {
    void call();
}
