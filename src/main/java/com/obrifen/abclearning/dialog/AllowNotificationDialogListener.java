package com.obrifen.abclearning.dialog;

/**
 * Callbacks from AllowNotificationDialog: the view has been built, and the dialog has been
 * dismissed.
 */
public interface AllowNotificationDialogListener {
    void onLoadAction();
    void onDismissAction();
}
