/*
 * Builds a frameless dialog of tiles, each of which opens an app's store page through a market
 * link and then closes the dialog. For seven of the tiles, the app is first looked up on the
 * device. When it is found, the tile loses its click listener, is marked selected, and adds one to
 * a counter that is shown as a count out of seven. The overridden startActivity absorbs a missing
 * store handler so that a tap does not crash, and isPackageInstalled turns lookup failures into
 * false.
 */
package com.obrifen.abclearning.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrifen.abclearning.R;

public class MoreDialogFragment extends DialogFragment {

    public MoreDialogFragment() {
    }

    public static MoreDialogFragment newInstance() {
        return new MoreDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the app dialog theme removes the platform frame, so the inflated
        // layout draws its own look.
        setStyle(STYLE_NO_FRAME, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; DialogFragment places the view in its dialog.
        View view = inflater.inflate(R.layout.dialog_more, container, false);

        // Counts tiles whose app is already installed; only the seven checked tiles can raise it,
        // so it ranges from 0 to 7.
        int counter = 0;
        // Needs the fragment to be attached, since the font is read from the activity's assets.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");
        TextView textViewDetails = view.findViewById(R.id.dialog_more_text);
        textViewDetails.setTypeface(typeface);

        View closeDialog = view.findViewById(R.id.dialog_more_close);
        closeDialog.setOnClickListener(v -> dismiss());

        RelativeLayout layout1 = view.findViewById(R.id.dialog_more_icon_1);
        // The listener is set before the installed check so that the check can remove it. The
        // lambda calls this fragment's startActivity override, which swallows
        // ActivityNotFoundException, and then dismiss() closes the dialog either way.
        layout1.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.coloring.book.animals&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });
        // An installed app makes the tile ignore taps, puts it in the selected state, and raises
        // the counter by one.
        if (isPackageInstalled("com.coloring.book.animals", getActivity())) {
            counter++;
            layout1.setOnClickListener(null);
            layout1.setSelected(true);
        }

        RelativeLayout layout2 = view.findViewById(R.id.dialog_more_icon_2);
        layout2.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.obrifen.numberslearning&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });
        if (isPackageInstalled("com.obrifen.numberslearning", getActivity())) {
            counter++;
            layout2.setOnClickListener(null);
            layout2.setSelected(true);
        }

        RelativeLayout layout3 = view.findViewById(R.id.dialog_more_icon_3);
        layout3.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.obrifen.colorslearning&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });
        if (isPackageInstalled("com.obrifen.colorslearning", getActivity())) {
            counter++;
            layout3.setOnClickListener(null);
            layout3.setSelected(true);
        }

        RelativeLayout layout4 = view.findViewById(R.id.dialog_more_icon_4);
        layout4.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.obrifen.xylophone&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });
        if (isPackageInstalled("com.obrifen.xylophone", getActivity())) {
            counter++;
            layout4.setOnClickListener(null);
            layout4.setSelected(true);
        }

        RelativeLayout layout5 = view.findViewById(R.id.dialog_more_icon_5);
        layout5.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.rms.gamesforkids.painting.cars&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });
        if (isPackageInstalled("com.rms.gamesforkids.painting.cars", getActivity())) {
            counter++;
            layout5.setOnClickListener(null);
            layout5.setSelected(true);
        }

        RelativeLayout layout6 = view.findViewById(R.id.dialog_more_icon_6);
        layout6.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.developdroid.mathforkids&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });
        if (isPackageInstalled("com.developdroid.mathforkids", getActivity())) {
            counter++;
            layout6.setOnClickListener(null);
            layout6.setSelected(true);
        }

        RelativeLayout layout7 = view.findViewById(R.id.dialog_more_icon_7);
        layout7.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.rms.gamesforkids.coloring.princess&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });
        if (isPackageInstalled("com.rms.gamesforkids.coloring.princess", getActivity())) {
            counter++;
            layout7.setOnClickListener(null);
            layout7.setSelected(true);
        }

        // The last two tiles are never looked up: they always keep their click listener and never
        // change the counter.
        RelativeLayout layout8 = view.findViewById(R.id.dialog_more_icon_8);
        layout8.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.rms.gamesforkids.painting.cars&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });

        RelativeLayout layout9 = view.findViewById(R.id.dialog_more_icon_9);
        layout9.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.rms.gamesforkids.painting.cars.fragment&referrer=utm_source%3Dcross%26utm_medium%3DabcDialog")));
            dismiss();
        });

        // Shows the installed count over the fixed total of seven checked tiles; for example,
        // three installed apps give 3/7.
        textViewDetails.setText(String.valueOf(counter) +"/7");

        return view;
    }

    /**
     * Every tile opens its store page through here. When no app handles the link, nothing opens
     * and the tile's dismiss() still closes the dialog.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the store link.
        }
    }

    /**
     * Returns false for a null context without querying. getPackageInfo throws
     * NameNotFoundException for a package that is not on the device, and that or any other
     * exception is logged and read as not installed. Only whether the call throws matters; the
     * returned info is discarded.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            Log.e("MoreDialogFragment", "error: " + e.toString());
            return false;
        }
    }
}
