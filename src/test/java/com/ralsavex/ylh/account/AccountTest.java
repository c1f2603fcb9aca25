package com.ralsavex.ylh.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralsavex.ylh.AppTest;
import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opens the mine tab and the login dialog the way a user does; the user leaves the app after each test. */
abstract class AccountTest extends AppTest {

    ActivityController<MainActivity> controller;
    MainActivity main;

    /** Starts MainActivity as AppTest.startMain does, keeping its controller. */
    MainActivity start() {
        loadConfig();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        if (!SharedPreferencesUtils.getString(context, "userToken").isEmpty()) {
            waitFor(() -> LoginManager.getInstance().isLogined());
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    @After
    public void leave() {
        ShadowLooper.idleMainLooper();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts MainActivity and presses the mine tab; returns the tab's view. */
    View mineTab() {
        start();
        main.findViewById(R.id.ylh_action_me).performClick();
        waitFor(() -> mine() != null && mine().isVisible());
        return mine().getView();
    }

    Fragment mine() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.ylh_setting_user_ll) != null) {
                return fragment;
            }
        }
        return null;
    }

    String mineText(int id) {
        return ((TextView) mine().getView().findViewById(id)).getText().toString();
    }

    /** The login dialog shown on the main screen, or null. */
    Dialog loginDialog() {
        DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("login");
        return login == null ? null : login.getDialog();
    }

    /** The screen the activity started last, created from the intent the app built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
