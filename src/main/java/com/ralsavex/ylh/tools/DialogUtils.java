/*
 * Keeps one progress dialog per instance, built with the context of the first showDialog call and
 * reused afterwards; show is only called when it is not already visible.
 */
package com.ralsavex.ylh.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    Dialog dialog;

    public void showDialog(Context context) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
