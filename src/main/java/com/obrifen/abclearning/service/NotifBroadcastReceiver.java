/*
 * Schedules and posts a reminder notification. When boot completes, it registers a daily
 * RTC_WAKEUP alarm aimed back at this same receiver and posts nothing. Any other delivery,
 * including that alarm, compares the stored last-opened time in Preferences with the current time.
 * If more than ten days and thirty minutes have passed, it restamps the time and posts a
 * notification that opens MainMenuActivity with its parent stack. The stored timestamp both
 * throttles posting and is updated whenever a notification goes out.
 */
package com.obrifen.abclearning.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.activity.MainMenuActivity;
import com.obrifen.abclearning.util.Preferences;

import java.util.Calendar;

public class NotifBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // This sets today at 17:30 local time; seconds and milliseconds keep their
                        // current values. If 17:30 has already passed when the device boots, the
                        // first trigger time lies in the past.
                        calendar.set(Calendar.HOUR_OF_DAY, 17);
                        calendar.set(Calendar.MINUTE, 30);
                        Intent myIntent = new Intent(context, NotifBroadcastReceiver.class);
                        PendingIntent pendingIntent = null;
                        // Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent
                        // on every boot. setRepeating therefore replaces the earlier alarm instead
                        // of adding another.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        AlarmManager alarmManager = (AlarmManager) context.
                                getSystemService(Context.ALARM_SERVICE);
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    } catch (Exception e) {
                        // A failure while scheduling is only logged; the rest of onReceive still
                        // runs.
                        Log.e("error", e.toString());
                    }
                }
            }
        }

        Preferences preferences = new Preferences(context);
        // This is 0 when never set, so the first non-boot delivery always passes the interval
        // check.
        long lastTimeOpened =  preferences.getLastTimeOpened();

        // On Android 13 and later, nothing is posted while the user has notifications turned off
        // for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }

        if (intent != null) {
            if (intent.getAction() != null) {
                // The boot broadcast only schedules the alarm and never posts a notification
                // itself.
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    return;
                }
            }
        }

        // Ten days and thirty minutes since the last notification
        if (Math.abs(System.currentTimeMillis() - lastTimeOpened ) > 865800000L) {
            // The time is stamped before posting, which throttles later alarms. With the daily
            // alarm, the checks 1 to 10 days later fail because 10 days is under the 10 days 30
            // minutes limit. The check 11 days later posts again.
            preferences.setLastTimeOpened(System.currentTimeMillis());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must exist before notify on Android 8 and later. Creating it again with
            // the same id does not reset settings the user has changed.
            initChannels(context);

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_notifiation);
            Intent resultIntent = new Intent(context, MainMenuActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adding the parent stack makes Back from MainMenuActivity go through its declared
            // parent activities instead of leaving the app.
            stackBuilder.addParentStack(MainMenuActivity.class);
            stackBuilder.addNextIntent(resultIntent);

            PendingIntent resultPendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resultPendingIntent =
                        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                resultPendingIntent =
                        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default_channel_1")
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.drawable.ic_notifiation_small)
                    .setContentTitle(context.getResources().getString(R.string.notification_title))
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setContentText(context.getResources().getString(R.string.notification_subtitle));

            Notification notification = builder.build();
            // The fixed id 1 means a new notification replaces an earlier one that is still
            // showing.
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Registers the channel "default_channel_1" that the builder in onReceive uses; the two ids
     * must stay equal. Below Android 8 channels do not exist, so the method returns at once.
     */
    public void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence name = context.getResources().getString(R.string.notification_title);
        String description = context.getResources().getString(R.string.notification_subtitle);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel("default_channel_1", name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        mChannel.enableVibration(true);
        mNotificationManager.createNotificationChannel(mChannel);
    }
}
