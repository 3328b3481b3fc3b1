/*
 * Shows the second game's layout, keeps the display awake, and routes the volume keys to the music
 * stream; every resume stores the current time through Preferences as the last-opened moment.
 */
package com.obrifen.abclearning.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.util.Preferences;

public class GameTwoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_2);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Called directly after finish() so that this pair of animations replaces the platform's
        // default transition on leaving.
        this.overridePendingTransition(R.anim.animation5, R.anim.animation6);
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences preferences = new Preferences(this);
        preferences.setLastTimeOpened(System.currentTimeMillis());
    }
}
