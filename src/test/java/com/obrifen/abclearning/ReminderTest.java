/*
 * Checks the daily reminder. A boot broadcast arms the 17:30 repeating alarm, and the receiver
 * that the alarm fires posts a notification only when the app was last opened long enough ago and
 * notifications are enabled. openedDaysAgo writes the last-opened time into Preferences relative
 * to the current clock.
 */
package com.obrifen.abclearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.obrifen.abclearning.activity.MainMenuActivity;
import com.obrifen.abclearning.service.NotifBroadcastReceiver;
import com.obrifen.abclearning.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;


public class ReminderTest extends TestSupport {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ShadowNotificationManager notifications() {
        return shadowOf(mApp.getSystemService(NotificationManager.class));
    }

    /**
     * Days are converted to milliseconds and truncated to long. For example, 10.02 days is 10.02 ×
     * 86,400,000 = 865,728,000 ms before now.
     */
    private void openedDaysAgo(double days) {
        new Preferences(mApp).setLastTimeOpened(System.currentTimeMillis() - (long) (days * DAY));
    }

    @Test
    public void bootArmsTheDailyAlarmWhoseFiringPostsTheReminder() throws Exception {
        openedDaysAgo(11);
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        // Booting only sets the alarm; nothing is posted until the alarm's pending intent is sent.
        assertEquals(0, notifications().size());
        ShadowAlarmManager.ScheduledAlarm alarm = dailyReminderAlarm();

        alarm.operation.send();
        idle(0);
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("default_channel_1", notification.getChannelId());
        assertEquals(mApp.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(mApp.getString(R.string.notification_subtitle), notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent's last saved intent targets MainMenuActivity, so tapping the reminder
        // opens the menu.
        assertEquals(MainMenuActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
    }

    @Test
    public void noReminderWhenOpenedWithinTenDaysAndAHalfHourOrWhenNotificationsAreOff() {
        Intent alarm = new Intent(mApp, NotifBroadcastReceiver.class);
        // 10.02 days is 10 days and about 29 minutes, just under ten days and a half hour, so no
        // reminder is posted.
        openedDaysAgo(10.02);
        mApp.sendBroadcast(alarm);
        idle(0);
        assertEquals(0, notifications().size());

        openedDaysAgo(11);
        notifications().setNotificationsEnabled(false);
        mApp.sendBroadcast(alarm);
        idle(0);
        assertEquals(0, notifications().size());

        notifications().setNotificationsEnabled(true);
        mApp.sendBroadcast(alarm);
        idle(0);
        assertEquals(1, notifications().size());
    }
}
