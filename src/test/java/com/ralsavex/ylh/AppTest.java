package com.ralsavex.ylh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;

/**
 * Runs the app against the backend stand-in: one per test JVM, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;
    protected Context context;
    protected ActivityController<MainActivity> mainController;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = Backend.start();
        }
        // Bugly's handler would end the test JVM on any background exception.
        Thread.setDefaultUncaughtExceptionHandler(null);
        context = RuntimeEnvironment.getApplication();
        LoginManager.getInstance().setLogined(false);
    }

    /** Idles the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Makes a request through the app's managers and waits for its answer. */
    protected static void answer(Consumer<HttpCallback> request) {
        boolean[] answered = {false};
        request.accept(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                answered[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);
    }

    /** Loads the config the way SplashActivity does. */
    protected void loadConfig() {
        AppConfig[] loaded = new AppConfig[1];
        AppConfigManager.getInstance().initAppconfig(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                loaded[0] = new Gson().fromJson(responseData.getData().toString(), AppConfig.class);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        waitFor(() -> loaded[0] != null);
        AppConfigManager.getInstance().setAppConfig(loaded[0]);
    }

    /** A new user of the stand-in whose token the app has stored, as after an earlier login. */
    protected Backend.Account storedLogin(String name) {
        Backend.Account account;
        synchronized (backend) {
            account = backend.newAccount(name);
        }
        SharedPreferencesUtils.saveString(context, "userToken", account.token);
        return account;
    }

    /** Starts MainActivity with the config loaded; with a stored token, waits for the login. */
    protected MainActivity startMain() {
        loadConfig();
        mainController = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = start(mainController);
        if (!SharedPreferencesUtils.getString(context, "userToken").isEmpty()) {
            waitFor(() -> LoginManager.getInstance().isLogined());
        }
        return activity;
    }

    /** Presses the mine tab, then one of its entries. */
    protected static void pressMineEntry(MainActivity main, int entry) {
        main.findViewById(R.id.ylh_action_me).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(entry).performClick();
    }

    /** Starts an activity; it is destroyed after the test, as when the user leaves the app. */
    protected <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The screen an activity started last, created from the intent the app built. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(Robolectric.buildActivity(type, intent));
    }

    /** Waits for the toast a callback shows. */
    protected static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @After
    public void leave() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        ShadowLooper.idleMainLooper();
        // A callback that runs Looper.loop() on a worker thread never gives that thread back.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean inLoop = false;
            for (StackTraceElement frame : stack) {
                inLoop |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop");
                if (inLoop && frame.getClassName().startsWith("com.ralsavex.ylh")) {
                    fail("a thread is left in Looper.loop() by " + frame);
                }
            }
        }
    }
}
