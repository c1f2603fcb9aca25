package com.ralsavex.ylh;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app against the backend stand-in: one per test JVM, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;
    protected Context context;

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!SharedPreferencesUtils.getString(context, "userToken").isEmpty()) {
            waitFor(() -> LoginManager.getInstance().isLogined());
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
