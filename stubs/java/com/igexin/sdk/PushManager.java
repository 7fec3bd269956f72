// Stand-in for the Getui push SDK (not served): keeps the push switch and the client id, and hands them and messages to the registered service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Class<?> intentService;
    private boolean initialized;
    private boolean pushOn = true;
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the app's push service and, once a receiving service is registered, hands it the client id. */
    public void initialize(Context context, Class<?> userPushService) {
        context.startService(new Intent(context, userPushService));
        initialized = true;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        intentService = service;
        deliverClientId(context);
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, true));
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, false));
    }

    /** A pass-through message from the push server: reaches the registered service while push is on. */
    public void sendMessage(Context context, byte[] payload) {
        if (isPushTurnedOn(context)) {
            deliver(context, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        }
    }

    private void deliverClientId(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    private void deliver(Context context, Intent intent) {
        if (initialized && intentService != null) {
            context.startService(intent.setClass(context, intentService));
        }
    }
}
