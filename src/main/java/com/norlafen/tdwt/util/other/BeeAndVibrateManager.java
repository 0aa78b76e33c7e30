/*
 * Gives two separate alerts for incoming messages, both using the application instance as Context
 * so no Activity is needed. playBeeAndVibrate reads the sound and shock switches from Constant and
 * plays the system notification sound, a short double vibration, both or neither.
 * processCustomMessage posts a notification that opens the app's launch activity when tapped.
 */
package com.norlafen.tdwt.util.other;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.Constant;

/**
 * New-message alerts: a beep and a vibration (each only while its switch is "Y") and, while the
 * app is in the background, a notification.
 */
public class BeeAndVibrateManager {
    private static final String CHANNEL_ID = "tdwt_message";
    /**
     * One fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1001;

    /** Beeps and vibrates; listener hears the end of the beep. */
    public static void playBeeAndVibrate(MediaPlayer.OnCompletionListener listener) {
        Context context = MainApp.Companion.getInstance();
        if ("Y".equals(Constant.sound_isOpen)) {
            // MediaPlayer.create returns null when the sound cannot be prepared, and then nothing
            // plays. The listener runs only after a sound has actually played through, so with
            // sound switched off it is never called.
            MediaPlayer player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (player != null) {
                player.setOnCompletionListener(mp -> {
                    // The player is released before the listener runs, so the listener must not
                    // use mp.
                    mp.release();
                    listener.onCompletion(mp);
                });
                player.start();
            }
        }
        if ("Y".equals(Constant.shock_isOpen)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Pattern: wait 0 ms, vibrate 300 ms, pause 200 ms, vibrate 300 ms; -1 plays it
                // once without repeating.
                vibrator.vibrate(new long[]{0, 300, 200, 300}, -1);
            }
        }
    }

    /** Posts a notification with msg that opens the app. */
    public static void processCustomMessage(String msg) {
        Context context = MainApp.Companion.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from Android O, and from then on a notification without a channel is
        // not shown, so the channel is created before the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.new_message), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification is still posted, but tapping it opens nothing.
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
