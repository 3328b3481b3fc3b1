/*
 * Main menu screen that opens the learning screen and two game screens, and decides after each
 * return whether to show a review prompt or a full-screen interstitial ad. On creation it starts
 * the ad-consent check, schedules a daily repeating broadcast and adds one to a persisted launch
 * counter. Once the view exists, it wires the buttons and shows a privacy dialog, then on Android
 * 13 and later a notification dialog. Preferences holds the counters and flags that link these
 * steps across launches. mInterstitialAd holds at most one preloaded ad, which is cleared when
 * shown and replaced by a new load.
 */
package com.obrifen.abclearning.fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.obrifen.abclearning.R;
import com.obrifen.abclearning.activity.GameOneActivity;
import com.obrifen.abclearning.activity.GameTwoActivity;
import com.obrifen.abclearning.activity.LearnActivity;
import com.obrifen.abclearning.dialog.AllowNotificationDialog;
import com.obrifen.abclearning.dialog.AllowNotificationDialogListener;
import com.obrifen.abclearning.dialog.PrivacyDialog;
import com.obrifen.abclearning.dialog.PrivacyDialogListener;
import com.obrifen.abclearning.dialog.RateDialogFragment;
import com.obrifen.abclearning.firebase.ConfigSingleton;
import com.obrifen.abclearning.listener.MyOnTouchListener;
import com.obrifen.abclearning.service.NotifBroadcastReceiver;
import com.obrifen.abclearning.task.TaskFragment;
import com.obrifen.abclearning.util.MySoundManager;
import com.obrifen.abclearning.util.Preferences;

import java.util.Calendar;

public class MainMenuFragment extends TaskFragment {

    /**
     * Request code sent with every menu launch. onActivityResult does not check it, so any result
     * reaching this fragment runs the rate and ad logic.
     */
    private static final int RESULT_RATE_CODE = 2331;
    private ImageView mLearnButton;
    private ImageView mGameOneButton;
    private ImageView mGameTwoButton;
    private ImageView mMoreAppsButton;
    private ImageView mRateAppsButton;
    private MyOnTouchListener mOnTouchEffect;
    private MySoundManager mSoundManager;
    /**
     * Holds one preloaded interstitial. It is null while none is loaded, after a load failed, or
     * once the last ad has been shown. loadInterstitial only starts a load while it is null.
     */
    private InterstitialAd mInterstitialAd;
    private ReviewManager reviewManager;
    private View mRootView;
    private Preferences mPreferences;
    private int mNumberOfAds;

    /**
     * Kept as fields because the asynchronous consent callbacks in checkAdsConsentDialog, loadForm
     * and showForm read them later.
     */
    private ConsentInformation consentInformation;
    private ConsentForm fragmentConsentForm;

    /**
     * Shared listener for the notification dialog. Dismissing the dialog stores the
     * notification-dialog flag, which onActivityCreated and the privacy dialog's dismiss handler
     * check so the dialog is not offered again.
     */
    private final AllowNotificationDialogListener allowNotificationDialogListener = new AllowNotificationDialogListener() {
        @Override
        public void onLoadAction() {

        }

        @Override
        public void onDismissAction() {
            Preferences preferences = new Preferences(getActivity());
            preferences.setNotificationDialog(true);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance does not run onCreate again on configuration changes such as
        // rotation. The launch counter and alarm setup below therefore run once per fragment
        // creation, not once per rotation.
        setRetainInstance(true);

        // Started first. It is asynchronous and reaches showForm only when a form is available and
        // consent is still required.
        checkAdsConsentDialog();

        if (getContext() != null) {
            // Created only when a context is available. showRateNative uses it for the in-app
            // review flow.
            reviewManager = ReviewManagerFactory.create(getContext());
        }

        // Sound and touch-effect helpers are obtained as shared instances through getInstance.
        mSoundManager = MySoundManager.getInstance(getActivity());
        mOnTouchEffect = MyOnTouchListener.getInstance(getActivity());
        mPreferences = new Preferences(getActivity());

        try {
            // The trigger is today at 17:30 in the device's time zone, with seconds and
            // milliseconds left at their current values. If that time has already passed,
            // AlarmManager fires the repeating alarm at once and then every day after.
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 17);
            calendar.set(Calendar.MINUTE, 30);

            Intent intentAlarm = new Intent(getActivity(), NotifBroadcastReceiver.class);

            // Request code 0 and an explicit intent to the same receiver make every call resolve
            // to the same PendingIntent. Setting the alarm again therefore replaces the earlier
            // one instead of adding a second daily alarm. FLAG_IMMUTABLE is added only from API
            // 23.
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if (getActivity() != null) {
                ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE))
                        .setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } catch (Exception e) {
            // Any failure while scheduling is only logged, so the menu still opens.
            Log.e("Error", e.toString());
        }

        // Persisted count of app opens. On the very first run it becomes 1, which
        // onActivityCreated uses to hide the rate button.
        mPreferences.setNumberOpened(mPreferences.getNumberOpened() + 1);
        // Reset counter of ads in this PARTICULAR session of this app.
        mNumberOfAds = 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        mLearnButton = mRootView.findViewById(R.id.learn_button);
        mGameOneButton = mRootView.findViewById(R.id.game_one_button);
        mGameTwoButton = mRootView.findViewById(R.id.game_two_button);
        mMoreAppsButton = mRootView.findViewById(R.id.more_apps_button);
        mRateAppsButton = mRootView.findViewById(R.id.rate_apps_button);

        return mRootView;
    }

    /**
     * Button wiring happens here because onCreateView has already filled the view fields.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set On Touch Listener to all buttons
        mOnTouchEffect.makeSmallerObject(mLearnButton);
        mOnTouchEffect.makeSmallerObject(mGameOneButton);
        mOnTouchEffect.makeSmallerObject(mGameTwoButton);
        mOnTouchEffect.makeSmallerObject(mMoreAppsButton);
        mOnTouchEffect.makeSmallerObject(mRateAppsButton);

        // add listeners on all buttons to follow user's actions

        mLearnButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());

            // Each launch of the learning screen or a game adds one to the persisted open count
            // before the screen starts. onActivityResult reads this count when the user comes
            // back.
            mPreferences.setGameOpened(mPreferences.getGameOpened() + 1);

            startActivityForResult(new Intent(getActivity(), LearnActivity.class), RESULT_RATE_CODE);

            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation1, R.anim.animation2);
            }
        });

        // Same pattern as the learn button: tap sound, counter increment, launch with the shared
        // request code, then a screen-specific transition animation.
        mGameOneButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());

            mPreferences.setGameOpened(mPreferences.getGameOpened() + 1);

            startActivityForResult(new Intent(getActivity(), GameOneActivity.class), RESULT_RATE_CODE);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation5, R.anim.animation6);
            }
        });

        mGameTwoButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());

            mPreferences.setGameOpened(mPreferences.getGameOpened() + 1);

            startActivityForResult(new Intent(getActivity(), GameTwoActivity.class), RESULT_RATE_CODE);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation7, R.anim.animation8);
            }
        });

        if (ConfigSingleton.getInstance().isReklamyOn()) {
            mMoreAppsButton.setVisibility(View.INVISIBLE);
        } else {
            mMoreAppsButton.setVisibility(View.INVISIBLE);
        }

        mRateAppsButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());

            showRateDialog();
        });

        // A value of 1 means this is the first launch, since onCreate has already counted it. The
        // rate button stays hidden until the second open.
        if (mPreferences.getNumberOpened() == 1) {
            mRateAppsButton.setVisibility(View.INVISIBLE);
        } else {
            mRateAppsButton.setVisibility(View.VISIBLE);
        }

        // The privacy dialog comes first, and while it shows, the notification dialog waits for
        // its dismiss handler, so at most one dialog opens here. On API 33 and later, the
        // notification dialog appears only if it has not been dismissed before.
        if (!mPreferences.isPrivacy()) {
            showPrivacyDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!mPreferences.isNotificationDialog()) {
                    showNotificationDialog();
                }
            }
        }

        // Preloads an ad so one may be ready when the user returns from a screen.
        loadInterstitial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Until the user is recorded as having rated, certain open counts show a review prompt
        // instead of an ad. Counts 2, 7 and 10 try the in-app review flow, and counts 4, 14 and 18
        // show the app's own rate dialog. For example, after the third launch the count is 3,
        // which is in neither list. An interstitial is then shown if ads are on and one is loaded;
        // if none is loaded, a load starts for the next return.
        if (!mPreferences.getIsRate()) {
            if (mPreferences.getGameOpened() == 2 || mPreferences.getGameOpened() == 4 || mPreferences.getGameOpened() == 7 || mPreferences.getGameOpened() == 10 || mPreferences.getGameOpened() == 14 || mPreferences.getGameOpened() == 18) {
                if (mPreferences.getGameOpened() == 2 || mPreferences.getGameOpened() == 7 || mPreferences.getGameOpened() == 10) {
                    showRateNative();
                } else {
                    showRateDialog();
                }
            } else {
                if (ConfigSingleton.getInstance().isReklamyOn()) {
                    if (mInterstitialAd != null) {
                        if (getActivity() != null) {
                            mInterstitialAd.show(getActivity());
                        }
                    } else {
                        loadInterstitial();
                    }
                }
            }
        } else {
            // After a rating has been recorded, every return goes only to the ad path.
            if (ConfigSingleton.getInstance().isReklamyOn()) {
                if (mInterstitialAd != null) {
                    if (getActivity() != null) {
                        mInterstitialAd.show(getActivity());
                    }
                } else {
                    loadInterstitial();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        runTaskCallback(() -> {
            if (ConfigSingleton.getInstance().isReklamyOn()) {
                mMoreAppsButton.setVisibility(View.INVISIBLE);
            } else {
                mMoreAppsButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     *                    Ads Frame
     */

    private void loadInterstitial() {
        // Loads only when ads are enabled in the remote config and no ad is already held, so
        // repeated calls while an ad is ready do nothing.
        if (ConfigSingleton.getInstance().isReklamyOn()) {
            if (mInterstitialAd == null && getActivity() != null) {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(getActivity(), "ca-app-pub-0000000000000000/0000000000", adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The callback runs later, so the field is filled only after the
                                // load completes. A show attempt before that falls through to
                                // loadInterstitial, which does nothing while a load is pending but
                                // the field is still null, other than request another load.
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing the field once the ad is shown makes each ad
                                        // one-shot, and the immediate reload prepares the next one
                                        // for a later return.
                                        mInterstitialAd = null;
                                        loadInterstitial();
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // The field stays null after a failure, so the next return without
                                // a loaded ad calls loadInterstitial again.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }

    /*
     *                     Privacy Dialog
     */

    void showPrivacyDialog() {
        runTaskCallback(() -> {
            PrivacyDialog dialogFragment = PrivacyDialog.newInstance();
            dialogFragment.setListener(new PrivacyDialogListener() {
                @Override
                public void onLoadAction() {

                }

                @Override
                public void onDismissAction() {
                    // On API 33 and later, closing the privacy dialog leads straight into the
                    // notification dialog unless its flag is already set.
                    Preferences preferences = new Preferences(getActivity());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!preferences.isNotificationDialog()) {
                            showNotificationDialog();
                        }
                    }
                }
            });

            if (getActivity() != null) {
                dialogFragment.show(getActivity().getSupportFragmentManager(), "PrivacyDialog");
            }
        });
    }

    /*
     *                   In App Review Api
     */

    private void showRateNative() {
        // Asks the Play review API for a ReviewInfo, then launches the review flow with it, but
        // only while the fragment is still attached to an activity.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                if (getActivity() != null) {
                    Task<Void> flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                    });
                }
            } else {
                // The review flow could not be requested, fall back to the own rate dialog.
                showRateDialog();
            }
        });
    }

    /*
     *                    Rate dialog
     */

    /**
     * Shows the rate dialog
     */
    void showRateDialog() {
        // Shown under the tag rate_dialog through runTaskCallback, like the other dialogs here,
        // and only while an activity is attached.
        runTaskCallback(() -> {
            RateDialogFragment rateDialogFragment = RateDialogFragment.newInstance();

            if (getActivity() != null) {
                rateDialogFragment.show(getActivity().getSupportFragmentManager(), "rate_dialog");
            }
        });
    }


    /**
     * Check consent information
     */
    private void checkAdsConsentDialog() {
        // Set tag for under age of consent. Here true means users are treated as under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(true)
                .build();

        // Consent info is requested only when an activity is attached. On success, the form is
        // loaded only if one is available. Failures are ignored, and nothing else in this class
        // waits on this chain.
        if (getActivity() != null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());
            consentInformation.requestConsentInfoUpdate(
                    getActivity(),
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                        }
                    });
        }
    }

    private void showForm() {
        if (fragmentConsentForm != null && consentInformation != null) {
            if (getActivity() != null) {
                // The form is shown only while consent is still required. When the user dismisses
                // it, loadForm fetches a fresh form and calls showForm again, which shows it only
                // if the status is still REQUIRED. The loop therefore ends once consent is no
                // longer required.
                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                    fragmentConsentForm.show(getActivity(), new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError) {
                            consentInformation.getConsentStatus();

                            // Reload the form to present again if it was denied.
                            loadForm();
                        }
                    });
                }
            }
        }
    }

    private void loadForm() {
        // Loads a consent form.
        if (getActivity() != null) {
            UserMessagingPlatform.loadConsentForm(
                    getActivity(),
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            // The loaded form is stored before showForm runs, because showForm
                            // reads it from the field and does nothing while it is null.
                            fragmentConsentForm = consentForm;

                            showForm();
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                        }
                    }
            );
        }
    }

    /*
     *                  Notification
     */

    public void showNotificationDialog() {
        runTaskCallback(() -> {
            AllowNotificationDialog dialogFragment = AllowNotificationDialog.newInstance();
            // Uses the shared listener so that dismissal is recorded. The tag
            // allow_notification_dialog is the one onCustomRequestPermissionsResult later looks up
            // to close this dialog.
            dialogFragment.setListener(allowNotificationDialogListener);

            if (getActivity() != null) {
                dialogFragment.show(getActivity().getSupportFragmentManager(), "allow_notification_dialog");
            }
        });
    }

    /**
     * Acts only on the notification request code defined by AllowNotificationDialog and ignores
     * results for any other code.
     */
    public void onCustomRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == AllowNotificationDialog.REQUEST_CODE_NOTIFICATION) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) && getActivity() != null) {
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.POST_NOTIFICATIONS);
            }

            // Close the notification dialog once the permission request has been answered.
            if (getActivity() != null) {
                try {
                    // Finds the notification dialog by the tag used in showNotificationDialog. The
                    // instanceof check also covers a missing fragment, because null fails it, and
                    // any exception during lookup or dismissal is only logged.
                    Fragment mainOptionsFragment = getActivity().getSupportFragmentManager().findFragmentByTag("allow_notification_dialog");
                    if (mainOptionsFragment instanceof AllowNotificationDialog) {
                        ((AllowNotificationDialog) mainOptionsFragment).dismiss();
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }
    }
}
