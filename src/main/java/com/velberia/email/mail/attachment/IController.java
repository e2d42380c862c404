package com.velberia.email.mail.attachment;

import android.os.Bundle;

/**
 * A screen's controller, called from its activity's life cycle.
 */
public interface IController {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestoreInstanceState(Bundle savedInstanceState);
}
