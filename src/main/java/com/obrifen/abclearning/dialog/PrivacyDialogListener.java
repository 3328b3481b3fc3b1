/*
 * Callbacks PrivacyDialog fires when its view loads and when it closes.
 */
package com.obrifen.abclearning.dialog;

public interface PrivacyDialogListener {
    void onDismissAction();
    void onLoadAction();
}
