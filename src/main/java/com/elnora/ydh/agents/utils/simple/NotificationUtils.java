/*
 * Posts one notification per call. On Android O and later it first registers the high-importance
 * channel "ydh". It then builds a NotificationCompat notification with from as the title, subject
 * as the text, the ticker, the content intent and the small icon. Light, vibration and sound
 * defaults are added according to the three flags, and the result is posted under notifyId, so
 * reusing an id replaces the earlier notification.
 */
package com.elnora.ydh.agents.utils.simple;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 消息展示
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "ydh";
    private static final String CHANNEL_NAME = "ydh";

    public static void showNotification(Context context, int icon, String from, String tickerText,
                                        String subject, PendingIntent pIntent, int notifyId, boolean ledNotify,
                                        boolean shockNotify, boolean voiceNotify) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 on; registering an existing channel id again does not
        // change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // DEFAULT_LIGHTS is always set here, so the ledNotify, shockNotify and voiceNotify flags
        // can only add defaults and never remove this one.
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setTicker(tickerText);
        // Blue light, 5000 ms on and 500 ms off.
        builder.setLights(Color.BLUE, 5000, 500);
        builder.setAutoCancel(true);
        builder.setContentTitle(from);
        builder.setContentText(subject);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pIntent);
        builder.setSmallIcon(icon);
        Notification notification = builder.build();
        // The defaults are changed on the built Notification before notify posts it.
        if (ledNotify)
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        if (shockNotify)
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (voiceNotify)
            notification.defaults |= Notification.DEFAULT_SOUND;
        nm.notify(notifyId, notification);
    }

}
