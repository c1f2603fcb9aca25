/*
 * Exercises the settings and agreement screens reached from the mine tab. settings opens the
 * settings screen through the mine tab's title icon. logoutDialog taps the logout card, checks the
 * confirmation message and returns the dialog held by the fragment tagged alterDialog. The logout
 * tests build on both of these.
 */
package com.ralsavex.ylh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.AgreementActivity;
import com.ralsavex.ylh.activity.SettingActivity;
import com.ralsavex.ylh.activity.UserAgreement;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.talravio.downloadinstaller.DownloadInstaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import backend.Backend;

public class SettingsTest extends AccountTest {

    SettingActivity settings() {
        mineTab().findViewById(R.id.ylh_title_right_iv).performClick();
        return next(main, SettingActivity.class);
    }

    AlertDialog logoutDialog(SettingActivity screen) {
        screen.findViewById(R.id.ylh_setting_logout_cardView).performClick();
        waitFor(() -> true);
        // The dialog lives in a DialogFragment, so it is looked up by tag; if no such fragment
        // exists, this line throws before any assertion runs.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("alterDialog")).getDialog();
        assertEquals("是否要推出当前账号", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void logoutAsksThenClearsTokenAndStandInForgetsIt() {
        Backend.Account account = storedLogin("阿杰");
        // The token is copied here because confirming logout sets account.token to null, and the
        // final check needs the old value.
        String token = account.token;
        SettingActivity screen = settings();
        assertEquals("v0.2.209", text(screen, R.id.ylh_setting_version_name_tv));
        logoutDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(LoginManager.getInstance().isLogined());

        logoutDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLogined());
        // Logout has to clear all three places: the LoginManager state, the userToken preference
        // (left as an empty string) and the backend's account list.
        assertEquals("", SharedPreferencesUtils.getString(context, "userToken"));
        assertNull(account.token);
        assertTrue(backend.accounts.stream().noneMatch(a -> token.equals(a.token)));
    }

    @Test
    public void logoutDialogClosesWhenRecreatedAndLogoutStillWorks() {
        storedLogin("阿杰");
        mineTab().findViewById(R.id.ylh_title_right_iv).performClick();
        // The screen is built from the started intent through a controller rather than with
        // settings(), so the test can recreate it.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        logoutDialog(start(controller));
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // After recreation no alterDialog fragment may remain, yet tapping logout again on the new
        // instance must still reach a working dialog.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("alterDialog"));
        logoutDialog(controller.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !LoginManager.getInstance().isLogined());
    }

    @Test
    public void logoutWhenLoggedOutAsksForLogin() {
        settings().findViewById(R.id.ylh_setting_logout_cardView).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the clear-cache card (the one before the logout card). */
    static void clearCache(SettingActivity screen) {
        View logout = screen.findViewById(R.id.ylh_setting_logout_cardView);
        android.view.ViewGroup parent = (android.view.ViewGroup) logout.getParent();
        // The clear-cache card is found by position, as the sibling just before the logout card in
        // the same parent. Reordering that layout would tap another view, and if logout were the
        // first child, getChildAt(-1) would return null.
        parent.getChildAt(parent.indexOfChild(logout) - 1).performClick();
    }

    @Test
    public void clearCacheRemovesDownloadedApks() throws IOException {
        File dir = DownloadInstaller.getDownloadDir(context);
        dir.mkdirs();
        File apk = new File(dir, "ylh-update.apk");
        assertTrue(apk.createNewFile());
        File notApk = new File(dir, "notes.txt");
        assertTrue(notApk.createNewFile());
        SettingActivity screen = settings();
        clearCache(screen);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // Only files ending in .apk are removed; the text file beside it stays.
        assertFalse(apk.exists());
        assertTrue(notApk.exists());

        File stuck = new File(dir, "stuck.apk");
        // A directory named stuck.apk with a file inside is created so the next clear cannot
        // remove it and reports failure.
        assertTrue(new File(stuck, "inside").mkdirs());
        clearCache(screen);
        assertEquals("清理失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesOpenBothAgreementPages() {
        mineTab().findViewById(R.id.ylh_setting_fragment_rule_ll).performClick();
        AgreementActivity rules = next(main, AgreementActivity.class);
        // rows and titles are parallel: each row must open a UserAgreement page with the title at
        // the same index and a non-empty body.
        int[] rows = {R.id.ylh_agreement_agreement_rl, R.id.ylh_agreement_privacy_rl};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            rules.findViewById(rows[i]).performClick();
            UserAgreement page = next(rules, UserAgreement.class);
            assertEquals(titles[i], text(page, R.id.ylh_title_content));
            assertFalse(text(page, R.id.ylh_user_agreement_item_tv).isEmpty());
        }
    }
}
