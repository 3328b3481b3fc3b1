/*
 * Shows the main menu layout with the screen kept on and the volume keys set to the music stream,
 * stores the resume time through Preferences, and passes runtime permission results on to the menu
 * fragment.
 */
package com.obrifen.abclearning.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.fragment.MainMenuFragment;
import com.obrifen.abclearning.util.Preferences;

public class MainMenuActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences preferences = new Preferences(this);
        preferences.setLastTimeOpened(System.currentTimeMillis());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission requests made through this activity, such as the notification request from
        // AllowNotificationDialog, report back here. The result goes to the fragment at
        // main_menu_fragment only when that fragment is a MainMenuFragment; otherwise it is
        // dropped.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.main_menu_fragment);
            if (fragment != null && fragment instanceof MainMenuFragment) {
                ((MainMenuFragment) fragment).onCustomRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            // Any failure while forwarding is logged instead of thrown, so the activity keeps
            // running.
            Log.e("error: ", e.toString());
        }
    }

}
