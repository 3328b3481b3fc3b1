/*
 * Plays short sound resources through one MediaPlayer owned by a shared singleton. Each new sound
 * releases the previous player and creates one for the requested resource, so at most one player
 * exists at a time. playSound creates and starts a player in one call. setupSound only prepares a
 * player, which executeSound then starts. The answer methods pick a random clip from fixed lists
 * and pass it to playSound.
 */
package com.obrifen.abclearning.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.obrifen.abclearning.R;

import java.util.Random;

public class MySoundManager {

    private static MySoundManager _instance;

    private Random mRandom = new Random();
    /**
     * This is null until setupSound or playSound first runs; executeSound requires one of them to
     * have run.
     */
    private MediaPlayer mMediaPlayer = null;
	
	public static synchronized MySoundManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new MySoundManager(context);
		}
		return _instance;
	}
	
	private MySoundManager(Context context) {

	}

	public void setupSound(Context context, int resId) {
        try {
            if (mMediaPlayer != null) {
                // Releasing frees the old player's native resources before the field is
                // overwritten.
                mMediaPlayer.release();
            }
            // create returns null when it fails. setVolume then throws, and the catch prints the
            // stack trace.
            mMediaPlayer = MediaPlayer.create(context, resId);
            mMediaPlayer.setVolume(1.f, 1.f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	public void executeSound() {
		// If the sound is already playing, it rewinds to the start so the sound begins again and
		// is not ignored.
		if (mMediaPlayer.isPlaying()) {
        	mMediaPlayer.seekTo(0);
        	mMediaPlayer.start(); 
        } else {
        	mMediaPlayer.start(); 
        }
    }
	
	public void playSound(Context context, int resId) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(context, resId);
            mMediaPlayer.setVolume(1.f, 1.f);

            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.start();
            } else {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e("error:", "error: " + e.toString());
        }
    }
	
	public void playTapSound(Context context) {
        playSound(context, R.raw.z_tap);
    }
	
	public void onCorrectAnswerClickedSound(Context context) {
        // nextInt(4) gives 0 to 3, one index per clip in the array below. The bound must match the
        // array length.
        int nextRandom = mRandom.nextInt(4);
        int[] resId = new int[] {R.raw.excellent, R.raw.amazing, R.raw.great_job, R.raw.well_done};
        playSound(context, resId[nextRandom]);
    }

    public void onCorrectAnswerClickedGame1Sound(Context context) {
        playSound(context, R.raw.on_click_sound);
    }

    public void onWrongAnswerClickedSound(Context context) {
        // nextInt(3) gives 0 to 2, matching the three clips listed.
        int nextRandom = mRandom.nextInt(3);
        int[] resId = new int[] {R.raw.mymym, R.raw.on_click_wrong, R.raw.try_again};
        playSound(context, resId[nextRandom]);
    }
}
