/*
 * Shows the learning screen's layout, keeps the display on, and makes the volume keys act on the
 * music stream; each resume writes the current time into Preferences as the last-opened time.
 */
package com.obrifen.abclearning.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.util.Preferences;

public class LearnActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Comes straight after finish() so that this pair of animations replaces the default
        // closing transition.
        this.overridePendingTransition(R.anim.animation3, R.anim.animation4);
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences preferences = new Preferences(this);
        preferences.setLastTimeOpened(System.currentTimeMillis());
    }
}
