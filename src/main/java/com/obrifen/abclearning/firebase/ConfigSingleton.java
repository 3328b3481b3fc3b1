/*
 * Lazily creates one shared holder of the Firebase Remote Config instance, which applies default
 * settings and the XML defaults and starts a fetch on first use. isReklamyOn then reads the
 * abc_reklamy boolean, answering from the defaults until fetched values are activated.
 */
package com.obrifen.abclearning.firebase;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obrifen.abclearning.R;

public class ConfigSingleton {

    private static ConfigSingleton mDataSingleton = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    protected ConfigSingleton() {
        // Any exception during setup is only logged and the object is still created; if
        // getInstance threw, the field stays null and isReklamyOn falls back to true.
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            fetchReklamy();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public static ConfigSingleton getInstance() {
        if (mDataSingleton == null)
            mDataSingleton = new ConfigSingleton();

        return mDataSingleton;
    }

    private void fetchReklamy() {
        // Seconds that cached fetched values count as fresh before fetch goes to the server again.
        long cacheExpiration = 4800;

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // fetch alone does not make the values visible to getBoolean;
                        // fetchAndActivate activates them.
                        mFirebaseRemoteConfig.fetchAndActivate();
                    }
                });
    }

    public boolean isReklamyOn() {
        try {
            return mFirebaseRemoteConfig.getBoolean("abc_reklamy");
        } catch (Exception e) {
            Log.e("error", "err: " + e.toString());
            // Any read failure reports the flag as on.
            return true;
        }
    }
}
