/*
 * Checks invitation codes reached through the mine tab. Binding another account's code rewards
 * that account and shows the code read-only on the next visit. Empty, unknown and own codes are
 * refused with a toast and bind nothing. The invitation screen must show the name, the code and
 * the configured award, and copy the code to the clipboard. The credit history must list one row
 * per backend entry, or show a tip when its request fails. bindScreen() walks the path through
 * edit-user, and bind() returns the toast of each press.
 */
package com.ralsavex.ylh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.BindInvitationActivity;
import com.ralsavex.ylh.activity.EditUserActivity;
import com.ralsavex.ylh.activity.IntegralHistoryActivity;
import com.ralsavex.ylh.activity.InvitationActivity;
import com.ralsavex.ylh.tools.Tool;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

public class InvitationTest extends AccountTest {

    /** Opens bind-invitation through the mine tab and edit user. */
    BindInvitationActivity bindScreen() {
        mineTab().findViewById(R.id.ylh_setting_user_ll).performClick();
        EditUserActivity edit = next(main, EditUserActivity.class);
        EditUserTest.card(edit, "绑定邀请码");
        return next(edit, BindInvitationActivity.class);
    }

    String bind(BindInvitationActivity screen, String code) {
        // Resetting the toast record first lets the wait end on this press's toast rather than one
        // left by an earlier call.
        ShadowToast.reset();
        type(screen, R.id.ylh_bind_invitation_code_tet, code);
        screen.findViewById(R.id.ylh_bind_invitation_code_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void boundCodeRewardsInviterAndShowsReadOnlyNextTime() {
        // Both calls create accounts, but the token saved last wins, so the app runs as the second
        // account and binds the first one's code.
        Backend.Account inviter = storedLogin("邀请人");
        Backend.Account account = storedLogin("新朋友");
        BindInvitationActivity screen = bindScreen();
        assertEquals("绑定", text(screen, R.id.ylh_bind_invitation_code_btn));
        assertEquals("绑定成功", bind(screen, inviter.invitation));
        assertEquals(inviter.invitation, account.uniInvitation);
        // One bind is expected to give the inviter exactly 50 credits. invitationAward stays at 50
        // in the backend config because the award test below restores it to 50.
        assertEquals(50, inviter.credits);

        leave();
        screen = bindScreen();
        assertEquals("已绑定", text(screen, R.id.ylh_bind_invitation_code_btn));
        assertEquals(inviter.invitation, text(screen, R.id.ylh_bind_invitation_code_tet));
        // After binding, the field is expected to hold the bound code and to refuse focus, so it
        // can no longer be edited.
        assertFalse(screen.findViewById(R.id.ylh_bind_invitation_code_tet).isFocusable());
    }

    @Test
    public void emptyUnknownAndOwnCodesAreRefused() {
        Backend.Account account = storedLogin("阿亮");
        BindInvitationActivity screen = bindScreen();
        assertEquals("请输入邀请码", bind(screen, ""));
        // All refusals run on one screen. The last assertion confirms that none of them stored an
        // invitation on the account.
        assertEquals("绑定失败 邀请码不存在", bind(screen, "YLH0"));
        assertEquals("绑定失败 不能绑定自己的邀请码", bind(screen, account.invitation));
        assertEquals(null, account.uniInvitation);
    }

    @Test
    public void invitationScreenShowsCodeAndConfigAwardAndCopies() {
        // The award text comes from the config, so a value other than the usual 50 proves it is
        // read. finally puts 50 back for other tests on the shared backend.
        backend.config.put("invitationAward", 80);
        try {
            Backend.Account account = storedLogin("小红");
            mineTab().findViewById(R.id.ylh_setting_fragment_invitation_ll).performClick();
            InvitationActivity screen = next(main, InvitationActivity.class);
            assertEquals("小红", text(screen, R.id.ylh_invitation_name_tv));
            assertEquals(account.invitation, text(screen, R.id.ylh_invitation_invitation_tv));
            assertEquals("每成功邀请一位好友注册，即可获得80积分奖励", text(screen, R.id.ylh_invitation_notice1));
            screen.findViewById(R.id.ylh_invitation_copy_btn).performClick();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(account.invitation, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("已经复制到剪切板，去发送给好友吧", ShadowToast.getTextOfLatestToast());
        } finally {
            backend.config.put("invitationAward", 50);
        }
    }

    @Test
    public void creditHistoryShowsOneRowPerEntry() {
        Backend.Account account = storedLogin("小李");
        List<Object> entries = new ArrayList<>();
        // Times are given in seconds, and the row is expected to format them as milliseconds
        // through Tool.millisToString. For example, 1700003600 is checked as 1700003600000L.
        entries.add(Map.of("name", "朋友甲", "time", 1700000000L, "amount", 50));
        entries.add(Map.of("name", "朋友乙", "time", 1700003600L, "amount", 80));
        account.state.put("history", entries);
        mineTab().findViewById(R.id.ylh_setting_fragment_history_ll).performClick();
        RecyclerView list = next(main, IntegralHistoryActivity.class).findViewById(R.id.ylh_integral_refresh_recycler);
        // The wait covers both the item count and a bound holder at position 1, since the adapter
        // can fill before that row is laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("朋友乙", text(row, R.id.ylh_integral_history_item_name_tv));
        assertEquals(Tool.millisToString(1700003600000L), text(row, R.id.ylh_integral_history_item_time_tv));
        // An amount of 80 is expected to appear with a leading plus sign, as +80.
        assertEquals("+80", text(row, R.id.ylh_integral_history_item_info_tv));
    }

    @Test
    public void creditHistoryFailureShowsTip() {
        Backend.Account account = storedLogin("小周");
        mineTab();
        // Clearing the token on the backend's record after login makes the next request fail,
        // while the app still holds the old token.
        account.token = null;
        main.findViewById(R.id.ylh_setting_fragment_history_ll).performClick();
        IntegralHistoryActivity screen = next(main, IntegralHistoryActivity.class);
        waitFor(() -> screen.findViewById(R.id.ylh_integral_tips_history_tv).getVisibility() == View.VISIBLE);
        assertEquals("token已过期", ShadowToast.getTextOfLatestToast());
    }
}
