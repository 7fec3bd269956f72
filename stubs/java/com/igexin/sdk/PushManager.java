// Stand-in for the Getui push SDK (not served): keeps the push switch and client id on the device and hands them and messages to the registered service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Class<?> intentService;
    private boolean initialized;

    public static PushManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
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
        return prefs(context).getBoolean("push_on", true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, true));
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, false));
    }

    /** A pass-through message from the push server: reaches the registered service while push is on. */
    public void sendMessage(Context context, byte[] payload) {
        if (isPushTurnedOn(context)) {
            deliver(context, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        }
    }

    private void deliverClientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String cid = prefs.getString("client_id", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", cid).apply();
        }
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }

    private void deliver(Context context, Intent intent) {
        if (initialized && intentService != null) {
            context.startService(intent.setClass(context, intentService));
        }
    }
}
