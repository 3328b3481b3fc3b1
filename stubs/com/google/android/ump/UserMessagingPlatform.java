// Stand-in for the User Messaging Platform consent SDK, which is not served here: hands out the one
// ConsentInformation of the app's process and loads consent forms for it.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static ConsentInformation sConsentInformation;
    private static Context sApplicationContext;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null || sApplicationContext != context.getApplicationContext()) {
            sConsentInformation = new ConsentInformation();
            sApplicationContext = context.getApplicationContext();
        }
        return sConsentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentForm consentForm = new ConsentForm(getConsentInformation(context));
        new Handler(Looper.getMainLooper()).post(() -> successListener.onConsentFormLoadSuccess(consentForm));
    }
}
