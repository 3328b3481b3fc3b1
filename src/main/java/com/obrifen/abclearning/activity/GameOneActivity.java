/*
 * Shows the first game's layout, keeps the screen on, and lets the volume keys change the music
 * stream; each resume saves the current time through Preferences as the last-opened time.
 */
package com.obrifen.abclearning.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.util.Preferences;

public class GameOneActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_1);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Set right after finish() so that this animation pair replaces the default transition
        // when the screen closes.
        this.overridePendingTransition(R.anim.animation7, R.anim.animation8);
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences preferences = new Preferences(this);
        preferences.setLastTimeOpened(System.currentTimeMillis());
    }
}
