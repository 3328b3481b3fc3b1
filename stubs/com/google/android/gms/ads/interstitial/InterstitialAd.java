// Stand-in for the Google Mobile Ads SDK, which is not served here in a usable form, and no ad
// service is rebuilt: every load hands an ad to the callback on the main thread, and show displays
// nothing, logs it under the tag "InterstitialAd" and reports it shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private FullScreenContentCallback mFullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "loaded " + adUnitId);
            loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Log.i(TAG, "shown");
        if (mFullScreenContentCallback != null) {
            mFullScreenContentCallback.onAdShowedFullScreenContent();
            mFullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
