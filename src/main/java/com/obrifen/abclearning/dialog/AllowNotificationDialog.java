/*
 * Shows a frameless dialog that asks the user to allow notifications, with a styled message, an
 * allow button and a close control. On Android 13 and later, the allow button dismisses the dialog
 * when POST_NOTIFICATIONS is already granted. Otherwise it requests the permission and leaves the
 * dialog open, and the result arrives at the host activity's onRequestPermissionsResult instead of
 * here. An optional listener hears when the view is built and when the dialog is dismissed, so
 * setListener must be called before the view is created to catch the load event.
 */
package com.obrifen.abclearning.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.obrifen.abclearning.R;

public class AllowNotificationDialog extends DialogFragment {

    /**
     * Sent with the permission request so that the host activity can tell this result apart from
     * others.
     */
    public static final int REQUEST_CODE_NOTIFICATION = 889;

    private AllowNotificationDialogListener mAllowNotificationDialogListener;

    public AllowNotificationDialog() {
    }

    public static AllowNotificationDialog newInstance() {
        return new AllowNotificationDialog();
    }

    public void setListener(AllowNotificationDialogListener allowNotificationDialogListener) {
        mAllowNotificationDialogListener = allowNotificationDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the app dialog theme drops the platform frame, so the inflated
        // layout supplies the whole look.
        setStyle(STYLE_NO_FRAME, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_allow_notification, container, false);
        // With no attached activity, the font, the buttons and the touch effect are skipped, but
        // the view is still returned and the listener is still notified.
        if (getActivity() != null) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");
            ((TextView) rootView.findViewById(R.id.dialog_allow_notification_msg)).setTypeface(typeface);
            TextView btnAllow = rootView.findViewById(R.id.dialog_allow_notification_btn);
            btnAllow.setTypeface(typeface);
            btnAllow.setOnClickListener(v -> {
                // Notification permission is a runtime permission only from API 33; below that
                // level the button simply closes the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (getActivity() != null) {
                        if (ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            dismiss();
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[] {Manifest.permission.POST_NOTIFICATIONS},
                                REQUEST_CODE_NOTIFICATION);
                        }
                    }

                } else {
                    dismiss();
                }
            });

            View closeDialog = rootView.findViewById(R.id.dialog_allow_notification_close);
            closeDialog.setOnClickListener(v -> dismiss());

            onTouchEffect(btnAllow);
        }

        // Runs on every view creation, so onLoadAction fires again each time the view is rebuilt.
        if (mAllowNotificationDialogListener != null) {
            mAllowNotificationDialogListener.onLoadAction();
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires for every way the dialog goes away: the close control, the allow button, or a
        // platform cancel.
        if (mAllowNotificationDialogListener != null) {
            mAllowNotificationDialogListener.onDismissAction();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void onTouchEffect(View view) {
        // Shrinks the view to 95% on press and restores full size on release, or as soon as the
        // finger moves outside the view's on-screen bounds. The bounds come from the drawing rect
        // shifted by the screen location, so they match the raw event coordinates. Returning false
        // leaves the event unconsumed, so the click listener still runs.
        view.setOnTouchListener((view1, event) -> {
            Rect rect = new Rect();
            int[] location = new int[2];
            view1.getDrawingRect(rect);
            view1.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view1.setScaleX(0.95f);
                view1.setScaleY(0.95f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (view1.getScaleX() != 1f) {
                    view1.setScaleX(1f);
                    view1.setScaleY(1f);
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (view1.getScaleX() != 1f) {
                        view1.setScaleX(1f);
                        view1.setScaleY(1f);
                    }
                }
            }
            return false;
        });
    }
}
