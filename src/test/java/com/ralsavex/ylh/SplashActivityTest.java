package com.ralsavex.ylh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsavex.ylh.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void refusedConfigShowsErrorDialogWhoseExitFinishes() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        DialogFragment errorDialog = null;
        for (long end = System.currentTimeMillis() + 10000; errorDialog == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            errorDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorDialog");
        }
        AlertDialog dialog = (AlertDialog) errorDialog.getDialog();
        assertEquals("参数效验失败！！！", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
