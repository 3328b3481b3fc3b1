package com.obrifen.abclearning;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application. Keeps the application context for code that has no context of its own.
 */
public class AbcLearningAplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return mContext;
    }
}
