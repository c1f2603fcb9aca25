/*
 * Checks the splash screen's startup against the backend. With no config held, it fetches one,
 * stores it in AppConfigManager and opens MainActivity. When the backend refuses the app's key, an
 * error dialog tagged errorDialog appears, and its negative button finishes the activity, also
 * after the activity is recreated. The two refusal tests change the shared static backend's appKey
 * and put it back in finally, so later tests in the same JVM are not refused.
 */
package com.ralsavex.ylh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsavex.ylh.activity.SplashActivity;
import com.ralsavex.ylh.manager.AppConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTest {

    @Test
    public void startFetchesConfigAndOpensMain() {
        // Clearing the held config means the appDlUrl check below reflects what this start stored,
        // not a config left by an earlier test.
        AppConfigManager.getInstance().setAppConfig(null);
        SplashActivity activity = start(Robolectric.buildActivity(SplashActivity.class));
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(backend.config.get("appDlUrl"), AppConfigManager.getInstance().getAppConfig().getAppDlUrl());
    }

    @Test
    public void refusedSignShowsErrorDialogWhoseExitFinishes() {
        // Changing the backend's key makes it refuse the app's requests, which this test expects
        // to surface as the error dialog with the message below.
        backend.appKey = "ANOTHER_KEY";
        try {
            SplashActivity activity = start(Robolectric.buildActivity(SplashActivity.class));
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
            AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorDialog")).getDialog();
            assertEquals("参数效验失败！！！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(activity::isFinishing);
            assertTrue(activity.isFinishing());
        } finally {
            backend.appKey = "YOUR_APP_KEY";
        }
    }

    @Test
    public void errorDialogShownAgainAfterRecreationStillFinishes() {
        backend.appKey = "ANOTHER_KEY";
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
            SplashActivity first = start(controller);
            waitFor(() -> first.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
            // Recreation builds a new activity instance, so the dialog fragment is looked up again
            // through controller.get(). This checks that the restored dialog keeps its message and
            // that its exit button still finishes.
            controller.recreate();
            SplashActivity activity = controller.get();
            AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorDialog")).getDialog();
            assertEquals("参数效验失败！！！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(activity::isFinishing);
        } finally {
            backend.appKey = "YOUR_APP_KEY";
        }
    }
}
