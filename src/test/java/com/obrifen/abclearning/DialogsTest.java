/*
 * Exercises the store-listing dialog and the rate alert under Robolectric through TestSupport,
 * checking what each shows and where its buttons lead. The first test installs two packages in the
 * shadow package manager, opens the more dialog and reads its counter, its icon states and the
 * store intent a click starts. The second shows the rate alert twice and presses a different
 * button each time, proving each listener is called. Each step calls idle(0) so that work posted
 * on the main looper, such as a dismissal, runs before the next assertion.
 */
package com.obrifen.abclearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.obrifen.abclearning.activity.MainMenuActivity;
import com.obrifen.abclearning.dialog.MoreDialogFragment;
import com.obrifen.abclearning.util.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogsTest extends TestSupport {

    @Test
    public void moreAppsCountsInstalledAppsAndOpensTheStorePageOfAnotherWhenAStoreIsThere() {
        // Two installed packages make the counter read 2 of 7. Icon 2 is expected to be selected
        // with no click listener, while icon 3 is not installed and stays clickable.
        for (String packageName : new String[] {"com.obrifen.numberslearning", "com.obrifen.xylophone"}) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
            shadowOf(mApp.getPackageManager()).installPackage(packageInfo);
        }
        MainMenuActivity activity = start(MainMenuActivity.class).get();
        MoreDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "more");
        idle(0);
        View view = activity.getSupportFragmentManager().findFragmentByTag("more").requireView();

        assertEquals("2/7", ((TextView) view.findViewById(R.id.dialog_more_text)).getText().toString());
        View installed = view.findViewById(R.id.dialog_more_icon_2);
        assertTrue(installed.isSelected());
        assertFalse(installed.hasOnClickListeners());
        View other = view.findViewById(R.id.dialog_more_icon_3);
        assertFalse(other.isSelected());
        other.performClick();
        idle(0);
        // Without checkActivities, Robolectric records the started intent even though no store app
        // resolves it, so its data string can be read. The trailing ampersand means more query
        // parameters follow the id.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.obrifen.colorslearning&"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("more"));

        // With checkActivities(true), an intent that no activity handles fails to start. This
        // second pass checks that the dialog still closes when there is no store.
        shadowOf(mApp).checkActivities(true);
        MoreDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "more");
        idle(0);
        activity.getSupportFragmentManager().findFragmentByTag("more").requireView()
                .findViewById(R.id.dialog_more_icon_9).performClick();
        idle(0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("more"));
    }

    @Test
    public void rateAlertCannotBeCancelledAndItsButtonsCallTheGivenListeners() {
        MainMenuActivity activity = start(MainMenuActivity.class).get();
        List<String> calls = new ArrayList<>();
        // Each pass shows a fresh alert. The positive press must add "ok" and the negative press
        // "cancel", so the final list order proves which listener each button called.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Utility.showRateDialog(activity, (dialog, which) -> calls.add("ok"), (dialog, which) -> calls.add("cancel"));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(mApp.getString(R.string.rate_rating), shadowOf(alert).getMessage().toString());
            assertFalse(shadowOf(alert).isCancelable());
            alert.getButton(button).performClick();
            idle(0);
        }
        assertEquals(Arrays.asList("ok", "cancel"), calls);
    }
}
