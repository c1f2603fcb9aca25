/*
 * Checks with Robolectric that the mine tab's entries open their screens only when a login is
 * stored. GUARDED and SCREENS are parallel arrays: the entry at index i must start the activity at
 * the same index. tap clicks one entry and takes from main the activity that click started. When
 * logged out, every guarded entry but the last starts nothing and shows a toast and the login
 * dialog, while the settings icon and the rules row open either way.
 */
package com.ralsavex.ylh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.AgreementActivity;
import com.ralsavex.ylh.activity.EditUserActivity;
import com.ralsavex.ylh.activity.IntegralHistoryActivity;
import com.ralsavex.ylh.activity.InvitationActivity;
import com.ralsavex.ylh.activity.KefuActivity;
import com.ralsavex.ylh.activity.RechargeActivity;
import com.ralsavex.ylh.activity.SettingActivity;
import com.ralsavex.ylh.activity.WithDrawlActivity;
import com.ralsavex.ylh.activity.YlhOrderActivity;
import com.ralsavex.ylh.activity.YlhShoppingcarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineTabTest extends AccountTest {

    /**
     * Eleven entry ids; the last one, the user row, is the entry the logged-out test skips.
     */
    static final int[] GUARDED = {R.id.ylh_setting_fragment_forpayment_ll, R.id.ylh_setting_fragment_forcollet_ll,
            R.id.ylh_setting_fragment_sendding_ll, R.id.ylh_setting_fragment_signin_ll, R.id.ylh_setting_fragment_shoppingcar_ll,
            R.id.ylh_setting_fragment_despoit_ll, R.id.ylh_setting_fragment_topup_ll, R.id.ylh_setting_fragment_kefu_ll,
            R.id.ylh_setting_fragment_history_ll, R.id.ylh_setting_fragment_invitation_ll, R.id.ylh_setting_user_ll};
    static final Class<?>[] SCREENS = {YlhOrderActivity.class, YlhOrderActivity.class, YlhOrderActivity.class,
            YlhOrderActivity.class, YlhShoppingcarActivity.class, WithDrawlActivity.class, RechargeActivity.class,
            KefuActivity.class, IntegralHistoryActivity.class, InvitationActivity.class, EditUserActivity.class};

    Intent tap(View tab, int id) {
        tab.findViewById(id).performClick();
        waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so each tap sees only its own
        // start, or null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedInEachEntryOpensItsScreen() {
        storedLogin("阿明");
        View tab = mineTab();
        for (int i = 0; i < GUARDED.length; i++) {
            Intent next = tap(tab, GUARDED[i]);
            assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
            // The first four entries share YlhOrderActivity and differ only by oderFragmentType,
            // which runs from 1 to 4; for example, index 2 must carry 3.
            if (i < 4) {
                assertEquals(i + 1, next.getIntExtra("oderFragmentType", 0));
            }
        }
        assertEquals(SettingActivity.class.getName(), tap(tab, R.id.ylh_title_right_iv).getComponent().getClassName());
        assertEquals(AgreementActivity.class.getName(), tap(tab, R.id.ylh_setting_fragment_rule_ll).getComponent().getClassName());
        assertNull(loginDialog());
    }

    @Test
    public void loggedOutGuardedEntriesAskForLoginButSettingsAndRulesOpen() {
        View tab = mineTab();
        for (int i = 0; i < GUARDED.length - 1; i++) {
            ShadowToast.reset();
            assertNull(tap(tab, GUARDED[i]));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNotNull(loginDialog());
            // Closing the dialog and waiting for it to go lets the next entry's assertNotNull
            // prove that a new dialog appeared.
            loginDialog().findViewById(R.id.ylh_login_close_iv).performClick();
            waitFor(() -> loginDialog() == null);
        }
        assertEquals(SettingActivity.class.getName(), tap(tab, R.id.ylh_title_right_iv).getComponent().getClassName());
        assertEquals(AgreementActivity.class.getName(), tap(tab, R.id.ylh_setting_fragment_rule_ll).getComponent().getClassName());
    }
}
