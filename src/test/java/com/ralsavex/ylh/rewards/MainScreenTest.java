/*
 * Checks the main screen's bottom navigation, its state after recreation and its back-to-quit
 * behaviour. shown finds the single visible fragment in the main container, and each test uses it
 * to read which tab is on screen. triesToExit swaps in a SecurityManager so that a System.exit
 * call surfaces as an exception instead of ending the JVM; UpdateTest reuses it.
 */
package com.ralsavex.ylh.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.view.fragments.YlhMainFragment;
import com.ralsavex.ylh.view.fragments.YlhMineFragment;
import com.ralsavex.ylh.view.fragments.YlhMissionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends RewardsTest {

    /** The one fragment of the main screen that is shown. */
    private static Class<?> shown(MainActivity activity) {
        Class<?> shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.ylh_main_fragment_layout && !fragment.isHidden()) {
                // Fails on a second visible fragment; the method returns null when none is
                // visible.
                assertEquals(null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity activity = startMain();
        assertEquals(YlhMainFragment.class, shown(activity));
        int[] tabs = {R.id.ylh_action_mission, R.id.ylh_action_me, R.id.ylh_action_home};
        Class<?>[] fragments = {YlhMissionFragment.class, YlhMineFragment.class, YlhMainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Idling runs the work queued by the tap before shown reads the fragments.
            ShadowLooper.idleMainLooper();
            assertEquals(fragments[i], shown(activity));
        }
    }

    @Test
    public void recreatedMainScreenShowsOneNewTab() {
        startMain().findViewById(R.id.ylh_action_mission).performClick();
        ShadowLooper.idleMainLooper();
        // The fragments are copied into a new list so the check after recreation compares against
        // the instances that existed before it.
        List<Fragment> old = new ArrayList<>(mainController.get().getSupportFragmentManager().getFragments());
        mainController.recreate();
        ShadowLooper.idleMainLooper();
        MainActivity activity = mainController.get();
        assertEquals(YlhMainFragment.class, shown(activity));
        assertEquals(R.id.ylh_action_home, ((BottomNavigationView) activity.findViewById(R.id.ylh_main_bnv_menu)).getSelectedItemId());
        activity.findViewById(R.id.ylh_action_mission).performClick();
        ShadowLooper.idleMainLooper();
        // No fragment present after recreation and a tab tap may be one of the old instances.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(old.contains(fragment));
        }
    }

    /** Runs the action with System.exit turned into a SecurityException; true if it tried to exit. */
    @SuppressWarnings("removal")
    static boolean triesToExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // The previous manager is put back even when the action throws, so later tests run
            // unchanged.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void backOnceToastsTwiceWithinTwoSecondsQuits() throws InterruptedException {
        MainActivity activity = startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(triesToExit(() -> activity.dispatchKeyEvent(back)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Sleeping 2100 ms, past the two-second window, makes the next press count as a first
        // press again, so it toasts instead of quitting.
        Thread.sleep(2100);
        ShadowToast.reset();
        assertFalse(triesToExit(() -> activity.dispatchKeyEvent(back)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The third press comes within the window of the second, so it tries to exit and the
        // activity is finishing.
        assertTrue(triesToExit(() -> activity.dispatchKeyEvent(back)));
        assertTrue(activity.isFinishing());
    }
}
