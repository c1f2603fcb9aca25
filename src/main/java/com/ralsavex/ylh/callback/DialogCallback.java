/*
 * Listener with separate hooks for a dialog's confirm and cancel actions.
 */
package com.ralsavex.ylh.callback;

public interface DialogCallback {
    void onConfirm();
    void onCancel();
}
