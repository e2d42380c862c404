package com.velberia.email.callback;

import android.app.Activity;

import com.velberia.email.service.EmailServiceUtils;

/**
 * Implemented by the manual server form so that AccountSetupServerController can read the choices
 * that are not plain text fields and redraw the form for another protocol.
 */
public interface SetupServerCallback {
    Activity getContext();

    /** The login domain of "DOMAIN\\user" logins, empty when there is none. */
    CharSequence getDomain();

    EmailServiceUtils.EmailServiceInfo getServiceInfo();

    void setServiceInfo(EmailServiceUtils.EmailServiceInfo info);

    /** The client certificate alias, or null. */
    String getCert();

    String getImapPrefix();

    /** The chosen delete policy, or AccountSetupServerController.DELETE_POLICY_DIS when none. */
    int getDeletePolicy();

    /** HostAuth security flags of the incoming server. */
    int getRecvType();

    /** HostAuth security flags of the outgoing server. */
    int getSendType();

    /** Shows the fields that the current protocol offers. */
    void configureEditor();
}
