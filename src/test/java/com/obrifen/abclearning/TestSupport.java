/*
 * Serves as the base for the app's Robolectric tests. Before each test it takes the application,
 * gives every sound source a 300 ms length, and records each MediaPlayer created so that tests can
 * read which raw sounds were prepared. Its helpers start an activity and drain its startup work,
 * advance the paused main looper by simulated time, and turn drawables and players back into
 * resource names.
 */
package com.obrifen.abclearning;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Runs the app under Robolectric with its sounds playable and the players they make recorded. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected Application mApp;
    /**
     * Filled by the create listener during the test; played() reads it in creation order.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void letSoundsPlay() {
        mApp = RuntimeEnvironment.getApplication();
        // Robolectric's shadow player needs media info for each data source, so every source is
        // given 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> activityClass) {
        // setup drives the activity through create, start and resume and makes it visible; idle(0)
        // then runs whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        idle(0);
        return controller;
    }

    protected static void idle(long millis) {
        // Posted runnables run only when the looper is advanced here, and idleFor with zero runs
        // just what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The names of the sounds made ready to play, in order, such as "t" for R.raw.t. */
    protected List<String> played() {
        List<String> names = new ArrayList<>();
        for (MediaPlayer player : mPlayers) {
            names.add(mApp.getResources().getResourceEntryName(shadowOf(player).getSourceResId()));
        }
        return names;
    }

    protected String lastSound() {
        List<String> names = played();
        // Returns null when no player has been made yet.
        return names.isEmpty() ? null : names.get(names.size() - 1);
    }

    /** The name of the drawable an ImageView shows, such as "letter_a". */
    protected String drawable(ImageView imageView) {
        // Relies on the drawable's shadow remembering the resource id it was loaded from.
        return mApp.getResources().getResourceEntryName(shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }

    /** Checks that the reminder alarm is set for 17:30 each day, and returns it. */
    protected ShadowAlarmManager.ScheduledAlarm dailyReminderAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(mApp.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.triggerAtTime);
        // Minutes are not zero-padded, so 17:30 prints as "17:30", but 17:05 would print as
        // "17:5".
        assertEquals("17:30", calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        // The alarm must also repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        return alarm;
    }
}
