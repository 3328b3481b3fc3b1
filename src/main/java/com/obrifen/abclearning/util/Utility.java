/*
 * Shows a modal rating prompt whose OK and cancel buttons call the listeners the caller passes in.
 */
package com.obrifen.abclearning.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrifen.abclearning.R;

public class Utility {

    /**
     * The dialog cannot be dismissed with Back or an outside tap, so only the two button listeners
     * handle the outcome. Any exception while building or showing it is swallowed, and then no
     * dialog appears.
     */
    public static void showRateDialog(Context context,
                                      DialogInterface.OnClickListener mOkListener,
                                      DialogInterface.OnClickListener mCancelListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.rate_rating)
                    .setCancelable(false)
                    .setPositiveButton(R.string.rate_ok, mOkListener)
                    .setNegativeButton(R.string.rate_cancel, mCancelListener);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {

        }
    }
}
