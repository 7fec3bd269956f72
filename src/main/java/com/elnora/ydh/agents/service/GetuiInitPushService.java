package com.elnora.ydh.agents.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK starts when it is initialized.
 */
public class GetuiInitPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
