package com.ralsavex.ylh.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavex.ylh.tools.DialogUtils;

/**
 * Base of every screen: a progress dialog that can be shown and dismissed from any callback.
 */
public class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getName();
    private final DialogUtils dialogUtils = new DialogUtils();

    public void showDialog() {
        dialogUtils.showDialog(this);
    }

    public void dismissDialog() {
        dialogUtils.dismissDialog();
    }
}
