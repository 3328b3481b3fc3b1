/*
 * Covers the main menu from its first opening to later ones: the counters and reminder set at
 * start, and the privacy dialog that must be accepted before the notification dialog appears. It
 * also covers the notification permission flow, the rate button, and what happens when the player
 * returns from the learn screen at different game counts. Preferences are written before startMenu
 * to stand for a given opening, and adLog reads the InterstitialAd log tag to see whether an ad
 * was loaded or shown. The last tests cover a dialog requested while the menu fragment is
 * detached, and Preferences built without a context.
 */
package com.obrifen.abclearning;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.obrifen.abclearning.activity.MainMenuActivity;
import com.obrifen.abclearning.firebase.ConfigSingleton;
import com.obrifen.abclearning.fragment.MainMenuFragment;
import com.obrifen.abclearning.util.Preferences;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainMenuTest extends TestSupport {

    /**
     * The log message expected each time an interstitial ad finishes loading. A shown ad logs
     * "shown" instead.
     */
    private static final String AD_LOADED = "loaded ca-app-pub-0000000000000000/0000000000";

    private MainMenuActivity mActivity;

    private void startMenu() {
        mActivity = start(MainMenuActivity.class).get();
    }

    /** A later opening: privacy accepted, the notification dialog dismissed once. */
    private void startQuietMenu() {
        Preferences preferences = new Preferences(mApp);
        preferences.setPrivacy(true);
        preferences.setNotificationDialog(true);
        preferences.setNumberOpened(1);
        startMenu();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        idle(0);
    }

    private List<String> adLog() {
        List<String> messages = new ArrayList<>();
        // Log entries build up over the whole test, so each list holds every ad event since the
        // test began, not just those since the last call.
        ShadowLog.getLogsForTag("InterstitialAd").forEach(item -> messages.add(item.msg));
        return messages;
    }

    private void returnFromLearnAtGameCount(int count) {
        // The stored game count is set one below the target, so that after this return it reaches
        // count.
        new Preferences(mApp).setGameOpened(count - 1);
        mActivity.findViewById(R.id.learn_button).performClick();
        // The started learn intent is handed back with RESULT_OK, which runs the menu's result
        // handling as if learn had finished.
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle(0);
    }

    @Test
    public void startShowsTheMenuCountsTheOpeningAndSetsUpTheReminderConsentAndAds() {
        startMenu();

        for (int id : new int[] {R.id.learn_button, R.id.game_one_button, R.id.game_two_button}) {
            assertEquals(View.VISIBLE, mActivity.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.more_apps_button).getVisibility());
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.rate_apps_button).getVisibility());
        Preferences preferences = new Preferences(mActivity);
        // A fresh start raises the opening count from zero to one and stores a positive timestamp
        // for the opening.
        assertEquals(1, preferences.getNumberOpened());
        assertTrue(preferences.getLastTimeOpened() > 0);
        dailyReminderAlarm();
        // Consent is reported as obtained, exactly one ad has loaded, and the remote config flag
        // for ads is on.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(mActivity).getConsentStatus());
        assertEquals(Arrays.asList(AD_LOADED), adLog());
        assertTrue(ConfigSingleton.getInstance().isReklamyOn());
    }

    @Test
    public void privacyDialogCannotBeCancelledAndItsButtonStoresTheFlag() {
        startMenu();
        DialogFragment privacy = dialog("PrivacyDialog");
        assertNull(dialog("allow_notification_dialog"));

        TextView text = privacy.requireView().findViewById(R.id.dialog_privacy_text);
        assertTrue(text.getText().toString().startsWith(mApp.getString(R.string.privacy_msg)));
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        // Back is pressed on the dialog itself. The dialog must still be showing afterwards,
        // because it is not cancelable.
        privacy.requireDialog().onBackPressed();
        idle(0);
        assertTrue(privacy.requireDialog().isShowing());

        click(privacy, R.id.dialog_privacy_button);
        assertTrue(new Preferences(mApp).isPrivacy());
        assertNull(dialog("PrivacyDialog"));
        // Accepting privacy is what opens the notification dialog, which was absent before.
        assertNotNull(dialog("allow_notification_dialog"));
    }

    @Test
    public void allowingNotificationsAsksForThePermissionAndItsResultClosesTheDialog() {
        new Preferences(mApp).setPrivacy(true);
        startMenu();

        click(dialog("allow_notification_dialog"), R.id.dialog_allow_notification_btn);
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // Only POST_NOTIFICATIONS is requested. The grant is fed back through
        // onRequestPermissionsResult with the request code the activity chose.
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, request.requestedPermissions);
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertNull(dialog("allow_notification_dialog"));
        assertTrue(new Preferences(mApp).isNotificationDialog());

        // A second start with the flag already stored shows no notification dialog.
        startMenu();
        assertNull(dialog("allow_notification_dialog"));
    }

    @Test
    public void notificationDialogClosesWithoutAskingWhenGrantedOrClosed() {
        new Preferences(mApp).setPrivacy(true);
        // When the permission is already granted, the allow button closes the dialog without
        // requesting anything.
        shadowOf(mApp).grantPermissions(POST_NOTIFICATIONS);
        startMenu();
        click(dialog("allow_notification_dialog"), R.id.dialog_allow_notification_btn);
        assertNull(shadowOf(mActivity).getLastRequestedPermission());
        assertNull(dialog("allow_notification_dialog"));

        // Clearing the flag brings the dialog back, and its close button stores the flag again.
        new Preferences(mApp).setNotificationDialog(false);
        startMenu();
        click(dialog("allow_notification_dialog"), R.id.dialog_allow_notification_close);
        assertNull(dialog("allow_notification_dialog"));
        assertTrue(new Preferences(mApp).isNotificationDialog());
    }

    @Test
    public void rateButtonFromTheSecondOpeningOpensTheStoreAndStoresTheFlagOnceItOpened() {
        startQuietMenu();
        View rate = mActivity.findViewById(R.id.rate_apps_button);
        assertEquals(View.VISIBLE, rate.getVisibility());

        // With checkActivities on, the store intent cannot start, so the rate flag stays false.
        // The flag is stored only once the store actually opened.
        shadowOf(mApp).checkActivities(true);
        rate.performClick();
        idle(0);
        click(dialog("rate_dialog"), R.id.dialog_rate_button);
        assertFalse(new Preferences(mApp).getIsRate());
        shadowOf(mApp).checkActivities(false);

        rate.performClick();
        idle(0);
        click(dialog("rate_dialog"), R.id.dialog_rate_button);
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link targets this app's own package id.
        assertEquals("market://details?id=com.obrifen.abclearning", store.getDataString());
        assertTrue(new Preferences(mApp).getIsRate());
        assertNull(dialog("rate_dialog"));
    }

    @Test
    public void returnAtAnOtherCountShowsTheLoadedAdThenLoadsTheNext() {
        startQuietMenu();
        returnFromLearnAtGameCount(3);
        // At game count 3, the loaded ad is shown and the next one loaded straight after, with no
        // rate dialog.
        assertEquals(Arrays.asList(AD_LOADED, "shown", AD_LOADED), adLog());
        assertNull(dialog("rate_dialog"));
    }

    @Test
    public void rateDialogStepsReplaceTheAdUntilTheAppIsRated() {
        startQuietMenu();
        // At count 4 the rate dialog appears instead of the ad. Closing it leaves the rate flag
        // false and logs no shown ad.
        returnFromLearnAtGameCount(4);
        click(dialog("rate_dialog"), R.id.dialog_rate_close);
        assertNull(dialog("rate_dialog"));
        assertFalse(new Preferences(mApp).getIsRate());
        assertEquals(Arrays.asList(AD_LOADED), adLog());

        new Preferences(mApp).setIsRate(true);
        // Once the app is rated, count 14 takes the ad path: the ad is shown, then another is
        // loaded.
        returnFromLearnAtGameCount(14);
        assertNull(dialog("rate_dialog"));
        assertEquals(Arrays.asList(AD_LOADED, "shown", AD_LOADED), adLog());
    }

    @Test
    public void inAppReviewStepFallsBackToTheRateDialogWithoutTheStore() throws InterruptedException {
        // Making the review service unbindable makes in-app review fail, and at count 2 the menu
        // is expected to fall back to its own rate dialog.
        shadowOf(mApp).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        startQuietMenu();
        returnFromLearnAtGameCount(2);
        // The failure arrives asynchronously, so the loop sleeps and idles the looper up to 100
        // times, about two seconds of real time, until the dialog appears.
        for (int i = 0; i < 100 && dialog("rate_dialog") == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertNotNull(dialog("rate_dialog"));
        assertEquals(Arrays.asList(AD_LOADED), adLog());
    }

    @Test
    public void aDialogAskedForWhileTheMenuIsDetachedOpensOnceItIsBack() {
        Preferences preferences = new Preferences(mApp);
        preferences.setPrivacy(true);
        preferences.setNotificationDialog(true);
        ActivityController<MainMenuActivity> controller = start(MainMenuActivity.class);
        MainMenuFragment fragment = (MainMenuFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.main_menu_fragment);
        // The callback requests the notification dialog at the moment the fragment detaches during
        // recreate, while it cannot show anything.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDetached(@NonNull FragmentManager fragmentManager, @NonNull Fragment detached) {
                        if (detached == fragment) {
                            fragment.showNotificationDialog();
                        }
                    }
                }, false);

        mActivity = controller.recreate().get();
        idle(0);
        // The same fragment instance is found after recreate, and the dialog requested while it
        // was detached is now showing.
        assertTrue(fragment == mActivity.getSupportFragmentManager().findFragmentById(R.id.main_menu_fragment));
        assertTrue(dialog("allow_notification_dialog").requireDialog().isShowing());
    }

    @Test
    public void preferencesWithoutAContextUseTheApplications() {
        // A null context makes Preferences use the application context, so both instances read the
        // same stored value.
        new Preferences(null).setGameOpened(5);
        assertEquals(5, new Preferences(mApp).getGameOpened());
    }
}
