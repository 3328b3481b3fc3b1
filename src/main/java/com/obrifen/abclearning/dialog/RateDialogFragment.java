/*
 * Shows a title-less dialog asking the user to rate the app. Its rate button opens the store page
 * and sets the rate flag in Preferences, and the close control only dismisses. Unlike
 * PrivacyDialog, it stays cancelable and reports to no listener.
 */
package com.obrifen.abclearning.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.util.Preferences;

public class RateDialogFragment extends DialogFragment {

    public static RateDialogFragment newInstance() {
        return new RateDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate, container, false);
        // Without an attached activity, the fonts and click handlers are skipped and the bare
        // layout is returned.
        if (getActivity() == null) return view;

        Typeface buttonTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/luckiestguy.ttf");
        Typeface textTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");

        TextView rateButtonTextView = view.findViewById(R.id.dialog_rate_button);
        rateButtonTextView.setTypeface(buttonTypeface);
        rateButtonTextView.setOnClickListener(v -> {
            try {
                // startActivity throws ActivityNotFoundException when no app can open the market:
                // URI, which skips setIsRate and jumps to the catch.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.obrifen.abclearning")));
                Preferences preferences = new Preferences(getActivity());
                preferences.setIsRate(true);
            } catch (ActivityNotFoundException e) {
                // No app handles the store link, so the flag stays unset.
            }
            // Dismisses whether or not the store opened.
            dismiss();
        });
        TextView rateTextView = view.findViewById(R.id.dialog_rate_text);
        rateTextView.setTypeface(textTypeface);
        // Close only dismisses; the rate flag keeps whatever value it had.
        view.findViewById(R.id.dialog_rate_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
