package com.ralsavex.ylh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavex.ylh.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example: launches the app at SplashActivity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        FragmentActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment errorDialog = null;
        for (long end = System.currentTimeMillis() + 10000; errorDialog == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            errorDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorDialog");
        }
        print(activity.getWindow().getDecorView());
        if (errorDialog != null) {
            print(errorDialog.getDialog().getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
