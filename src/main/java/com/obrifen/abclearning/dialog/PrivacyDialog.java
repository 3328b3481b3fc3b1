/*
 * Shows a title-less, non-cancelable dialog with a styled privacy message and link, whose button
 * stores the privacy flag in Preferences and closes it. An optional PrivacyDialogListener, set
 * through setListener before showing, gets onLoadAction when the view is built and onDismissAction
 * when the dialog closes.
 */
package com.obrifen.abclearning.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.util.Preferences;

public class PrivacyDialog extends DialogFragment {

    /**
     * Held only in this field, not in the fragment arguments; each callback is skipped while it is
     * null.
     */
    private PrivacyDialogListener mPrivacyDialogListener;

    public static PrivacyDialog newInstance() {
        return new PrivacyDialog();
    }

    public void setListener(PrivacyDialogListener listener) {
        mPrivacyDialogListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel off, back presses and outside taps do not close the dialog, so the button's
        // dismiss() is the exit offered here.
        this.setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        // Without an attached activity the fonts cannot be loaded, so the layout is returned
        // unstyled and the button gets no click handler.
        if (getActivity() != null) {
            Typeface buttonTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/luckiestguy.ttf");
            Typeface textTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");

            TextView privacyButtonTextView = view.findViewById(R.id.dialog_privacy_button);
            privacyButtonTextView.setTypeface(buttonTypeface);
            privacyButtonTextView.setOnClickListener(v -> {
                Preferences preferences = new Preferences(getActivity());
                // The flag is written before dismiss(), so the call has been made by the time
                // onDismiss notifies the listener.
                preferences.setPrivacy(true);
                dismiss();
            });
            TextView privacyTextView = view.findViewById(R.id.dialog_privacy_text);
            privacyTextView.setTypeface(textTypeface);
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml turns the appended anchor into a link span, and the LinkMovementMethod
            // set above is what makes that span react to taps.
            privacyTextView.setText(Html.fromHtml(getString(R.string.privacy_msg) + " <a href=\"http://privacy.example/privacy.html\">" + getString(R.string.privacy_details) + "</a>  "));
        }

        // Runs each time the view is created, including when getActivity() was null and nothing
        // was styled.
        if (mPrivacyDialogListener != null)
            mPrivacyDialogListener.onLoadAction();
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (mPrivacyDialogListener != null)
            mPrivacyDialogListener.onDismissAction();
        super.onDismiss(dialog);
    }
}
