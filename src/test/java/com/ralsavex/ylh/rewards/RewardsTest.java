package com.ralsavex.ylh.rewards;

import android.app.Activity;

import com.ralsavex.ylh.AppTest;
import com.ralsavex.ylh.MainActivity;

/** Opens the screens of the mine tab the way a user does. */
abstract class RewardsTest extends AppTest {

    /** Logs in, taps the mine tab's entry and starts the screen it asks for. */
    protected <T extends Activity> T fromMineTab(int entry, Class<T> type) {
        storedLogin("mine");
        MainActivity activity = startMain();
        pressMineEntry(activity, entry);
        return next(activity, type);
    }
}
