/*
 * Wraps the app's default SharedPreferences with typed getters and setters for a handful of flags
 * and counters. These cover the opened game, tutorial, privacy, rating, notification-dialog state,
 * open count and last-opened time. All instances read the same default store, so a value written
 * through one is seen by the others. A null Context falls back to the application context.
 */
package com.obrifen.abclearning.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obrifen.abclearning.AbcLearningAplication;

public class Preferences {
	public static final String	NULL_STRING		= null;
	public static final int		NULL_INT		= -1;
	public static final long	NULL_LONG		= -1;
	public static final double	NULL_DOUBLE		= -1.0;

	private static final String	SHARED_GAME_OPENED						= "SHARED_GAME_OPENED";
	private static final String	PREFERENCES_TUTORIAL_GAME_1				= "PREFERENCES_TUTORIAL_GAME_1";
	private static final String	PREFERENCES_PRIVACY						= "PREFERENCES_PRIVACY";
	private static final String	SHARED_IS_RATE							= "shared_is_rate";
	private static final String	LAST_TIME_OPENED						= "LAST_TIME_OPENED";
	private static final String	SHARED_NUMBER_OPEN						= "shared_number_opened";
	private static final String	PREFERENCES_NOTIFICATION_DIALOG			= "PREFERENCES_NOTIFICATION_DIALOG";
	private SharedPreferences	mSharedPreferences;

	public Preferences(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context == null ? AbcLearningAplication.getContext() : context);
	}

	/**
	 * Removes every key in the default store, including keys not listed here, and commits
	 * immediately.
	 */
	public void clearPreferences() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.clear();
		// commit writes synchronously, so the value is on disk before the setter returns. The
		// other setters follow the same pattern.
		editor.commit();
	}

	public void setGameOpened(int gameId) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(SHARED_GAME_OPENED, gameId);
		editor.commit();
	}

	public int getGameOpened() {
		// Returns 0 when no game id has been stored.
		return mSharedPreferences.getInt(SHARED_GAME_OPENED, 0);
	}

	public void setTutorialGame1(boolean isWatched) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_TUTORIAL_GAME_1, isWatched);
		editor.commit();
	}

	public boolean getTutorialGame1() {
		return mSharedPreferences.getBoolean(PREFERENCES_TUTORIAL_GAME_1, false);
	}

	public void setIsRate(boolean isRate) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(SHARED_IS_RATE, isRate);
		editor.commit();
	}

	public boolean getIsRate() {
		return mSharedPreferences.getBoolean(SHARED_IS_RATE, false);
	}

	public void setNumberOpened(int numberOpened) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(SHARED_NUMBER_OPEN, numberOpened);
		editor.commit();
	}

	public int getNumberOpened() {
		// Returns 0 before the first setNumberOpened.
		return mSharedPreferences.getInt(SHARED_NUMBER_OPEN, 0);
	}

	/**
	 * NotifBroadcastReceiver stores System.currentTimeMillis() here, so the value is in
	 * milliseconds since the epoch.
	 */
	public void setLastTimeOpened(long time) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(LAST_TIME_OPENED, time);
		editor.commit();
	}

	public long getLastTimeOpened() {
		// The default of 0 reads as very long ago, so NotifBroadcastReceiver posts on its first
		// non-boot check.
		return mSharedPreferences.getLong(LAST_TIME_OPENED, 0);
	}

	public boolean isPrivacy() {
		return mSharedPreferences.getBoolean(PREFERENCES_PRIVACY, false);
	}

	public void setPrivacy(boolean isAccepted) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_PRIVACY, isAccepted);
		editor.commit();
	}

	public boolean isNotificationDialog() {
		return mSharedPreferences.getBoolean(PREFERENCES_NOTIFICATION_DIALOG, false);
	}

	public void setNotificationDialog(boolean isAccepted) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_NOTIFICATION_DIALOG, isAccepted);
		// Unlike the other setters, apply writes asynchronously. The new value is visible in
		// memory at once but may not yet be on disk.
		editor.apply();
	}
}
