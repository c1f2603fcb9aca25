package com.ralsavex.ylh.rewards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralsavex.ylh.AppTest;
import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** AppTest whose started activities are destroyed after each test, as when the user leaves the app. */
abstract class RewardsTest extends AppTest {

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts MainActivity as AppTest.startMain does (logged out without a stored token). */
    protected MainActivity main() {
        loadConfig();
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        if (!SharedPreferencesUtils.getString(context, "userToken").isEmpty()) {
            waitFor(() -> LoginManager.getInstance().isLogined());
        }
        return activity;
    }

    /** Logs in, taps the mine tab's entry and starts the activity it asks for. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T fromMineTab(int entry) {
        storedLogin("mine");
        MainActivity activity = main();
        activity.findViewById(R.id.ylh_action_me).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(entry).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            return start(Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @After
    public void leave() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
    }
}
