package com.velberia.mail.compose;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does nothing: ComposeController starts it while sends or saves are running, so the process is
 * kept as one with a running service until they finish, and stops it after the last one.
 */
public class EmptyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
