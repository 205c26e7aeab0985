/*
 * Wraps NotificationManager for the single channel named by CHANNEL_ID. showNotification makes
 * sure the channel exists on Android O and later, builds the notification with NotificationCompat
 * and posts it under its tag and id pair. cancelNotification must get the same pair to remove it.
 * createNewPendingIntent prepares the contentIntent that showNotification expects.
 */
package com.dallatix.friday.util2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts and cancels the app's notifications. A notification is known by its tag (a conversation,
 * peer or push key) together with its id (the kind of push).
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "push";

    public static void showNotification(Context context, String tag, int id, String title, String text,
                                        String ticker, PendingIntent contentIntent, boolean ongoing,
                                        boolean sound, boolean vibrate) {
        NotificationManager manager = notificationManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so this runs on
            // every post. The channel takes the app's label as its name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        // Sound and vibration are OR'd into one flag set; with both false, the value is 0 and
        // neither default is requested.
        int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0)
                | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .setAutoCancel(true)
                .setDefaults(defaults);
        manager.notify(tag, id, builder.build());
    }

    /**
     * Wraps the intent so that it opens its activity in a new task; each call gets its own
     * request code, so the extras of earlier notifications are kept.
     */
    public static PendingIntent createNewPendingIntent(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The millisecond clock is cut to an int, so two calls in the same millisecond get the
        // same code. With FLAG_UPDATE_CURRENT, the later extras then replace the earlier ones.
        int requestCode = (int) System.currentTimeMillis();
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelNotification(Context context, String tag, int id) {
        notificationManager(context).cancel(tag, id);
    }

    public static void cancelAllNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
