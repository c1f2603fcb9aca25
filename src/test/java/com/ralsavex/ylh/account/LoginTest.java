/*
 * Exercises login through the mine tab's dialog. The cases are the phone path with captcha and SMS
 * code, the order of field checks, a wrong captcha, a captcha server answering 503, re-login from
 * a stored token, an unknown token, and the WeChat and Alipay buttons. openLogin() waits until the
 * captcha image is drawn, since the phone tests read the latest captcha from the backend's
 * Accounts. Successful logins are checked on the mine tab, in LoginManager and in the saved
 * userToken. The SMS event handler and the proxy port are restored within the test that changes
 * them.
 */
package com.ralsavex.ylh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.manager.CaptchaManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.ralsavex.ylh.view.fragments.YlhMineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import backend.Backend;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class LoginTest extends AccountTest {

    Dialog openLogin() {
        mineTab().findViewById(R.id.ylh_setting_user_ll).performClick();
        // The dialog counts as ready only once its captcha image has a drawable; tests that type
        // Accounts.latestCaptcha() rely on that image having been fetched.
        waitFor(() -> loginDialog() != null && ((ImageView) loginDialog().findViewById(R.id.ylh_login_validate_iv)).getDrawable() != null);
        return loginDialog();
    }

    /**
     * A Dialog overload of AccountTest.type, because the login fields are looked up through the
     * dialog rather than the activity.
     */
    void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLoginShowsUserOnMineTabAndSavesToken() {
        List<String> sms = new ArrayList<>();
        // Records each SMS SDK event as event/result, so the test can check that exactly one
        // get-code event completed.
        EventHandler asked = (event, result, data) -> sms.add(event + "/" + result);
        SMSSDK.registerEventHandler(asked);
        Dialog dialog = openLogin();
        type(dialog, R.id.ylh_login_phone_tet, "13800001234");
        // The captcha is typed in lower case, so the app's check is expected to ignore case.
        type(dialog, R.id.ylh_login_validate_tet, Accounts.latestCaptcha().toLowerCase());
        TextView getCode = dialog.findViewById(R.id.ylh_login_invitation);
        getCode.performClick();
        waitFor(() -> "图文验证码,验证成功".equals(ShadowToast.getTextOfLatestToast()));
        SMSSDK.unregisterEventHandler(asked);
        // The handler is removed before the check, so the list holds only the events seen while
        // the code was requested.
        assertEquals("[" + SMSSDK.EVENT_GET_VERIFICATION_CODE + "/" + SMSSDK.RESULT_COMPLETE + "]", sms.toString());
        assertFalse(getCode.isEnabled());
        // After a code request, the button is disabled and shows a countdown whose text ends in s.
        assertTrue(getCode.getText().toString().endsWith("s"));

        type(dialog, R.id.ylh_login_pwd_tet, "246810");
        dialog.findViewById(R.id.ylh_login_btn).performClick();
        waitFor(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户1234", mineText(R.id.ylh_setting_username_tv));
        assertEquals("0", mineText(R.id.ylh_setting_integral_tv));
        assertTrue(LoginManager.getInstance().isLogined());
        assertFalse(dialog.isShowing());
        String token = SharedPreferencesUtils.getString(context, "userToken");
        // The saved token must be the one the backend issued to the account it created for this
        // phone number.
        assertEquals(backend.accounts.stream().filter(a -> "13800001234".equals(a.phoneNo)).findFirst().get().token, token);
    }

    @Test
    public void loginAndGetCodeCheckFieldsInOrder() {
        Dialog dialog = openLogin();
        // Each row is code field, phone, expected toast, and each row fills one more field than
        // the last. The toasts therefore show the order of checks: the code first, then the phone,
        // with the captcha left empty and checked last.
        String[][] login = {{"", "", "请输入验证码"}, {"12345", "", "请输入正确的验证码"},
                {"123456", "", "手机号为空,请重新填写"}, {"123456", "23800001234", "输入的手机号格式错误,请重新填写"},
                {"123456", "13800001234", "图文验证码错误请重新填写"}};
        for (String[] step : login) {
            type(dialog, R.id.ylh_login_pwd_tet, step[0]);
            type(dialog, R.id.ylh_login_phone_tet, step[1]);
            dialog.findViewById(R.id.ylh_login_btn).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // Rows are phone, captcha, expected toast for the get-code button. Here the phone is
        // checked first, so the captcha AB only matters once the phone is valid.
        String[][] getCode = {{"", "AB", "手机号为空,请重新填写"}, {"1380000", "AB", "输入的手机号格式错误,请重新填写"},
                {"13800001234", "ABCDE", "图文验证码错误请重新填写"}};
        for (String[] step : getCode) {
            type(dialog, R.id.ylh_login_phone_tet, step[0]);
            type(dialog, R.id.ylh_login_validate_tet, step[1]);
            dialog.findViewById(R.id.ylh_login_invitation).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(LoginManager.getInstance().isLogined());
    }

    @Test
    public void wrongCaptchaToastsAndKeepsGetCodeEnabled() {
        Dialog dialog = openLogin();
        type(dialog, R.id.ylh_login_phone_tet, "13800001234");
        // Chooses a six-letter captcha that differs from the latest one, so the value is wrong
        // whatever the backend generated.
        type(dialog, R.id.ylh_login_validate_tet, Accounts.latestCaptcha().equals("AAAAAA") ? "BBBBBB" : "AAAAAA");
        dialog.findViewById(R.id.ylh_login_invitation).performClick();
        waitFor(() -> "图文验证码,验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.findViewById(R.id.ylh_login_invitation).isEnabled());
    }

    @Test
    public void refusedCaptchaReportsTheFailureWithoutACrash() throws IOException {
        // A local server on a free port answers every request with status 503 and no body.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        refusing.start();
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy port at this server routes the app's HTTP through it; the old port is
        // put back in finally.
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        Throwable[] crash = {null};
        // Captures any exception that escapes a worker thread, so the test can assert that none
        // occurred.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Thread[] sender = {null};
        List<String> reports = new ArrayList<>();
        // sendMessageAtTime records which thread posted the report, and handleMessage logs each
        // message as its what and obj.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                sender[0] = Thread.currentThread();
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.what + " " + msg.obj);
            }
        };
        try {
            CaptchaManager.getInstance().getCaptcha(context, handler);
            // Done when the callback crashed or, having reported, went back to its pool.
            waitFor(() -> crash[0] != null || !reports.isEmpty() && sender[0].getState() != Thread.State.RUNNABLE);
        } finally {
            System.setProperty("http.proxyPort", port);
            refusing.stop(0);
        }
        // Exactly one report is expected, the captcha error code with its failure text, and no
        // crash.
        assertNull(crash[0]);
        assertEquals(List.of(CaptchaManager.CAPTCHA_ERROR_CODE + " 获取图文验证失败,请重新获取"), reports);
    }

    @Test
    public void storedTokenLogsInAgainOnRestart() {
        Backend.Account account = storedLogin("小王");
        // Credits set on the backend record before the app starts should appear on the mine tab
        // after the token login.
        account.credits = 35;
        mineTab();
        assertEquals("小王", mineText(R.id.ylh_setting_username_tv));
        assertEquals("35", mineText(R.id.ylh_setting_integral_tv));
        assertEquals(account.uid, UserManager.getInstance().getUser().getUid());
    }

    @Test
    public void unknownStoredTokenStaysLoggedOut() {
        // The backend knows no account with this token. The test waits for the latest dialog to
        // close and expects the app to stay logged out.
        SharedPreferencesUtils.saveString(context, "userToken", "forgotten");
        loadConfig();
        start(Robolectric.buildActivity(MainActivity.class));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LoginManager.getInstance().isLogined());
    }

    @Test
    public void weChatButtonToastsMissingAppAndWxCodeLogsIn() {
        Dialog dialog = openLogin();
        dialog.findViewById(R.id.ylh_login_wx_iv).performClick();
        // With no WeChat app installed, the button only shows a toast and the login dialog stays
        // open.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Delivering a wx_code extra in a new intent to MainActivity is how this test completes a
        // WeChat login.
        Intent intent = new Intent(main, MainActivity.class).putExtra("wx_code", "wx-code-1");
        mainController.newIntent(intent);
        waitFor(() -> "微信登录成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "微信用户".equals(mineText(R.id.ylh_setting_username_tv)));
        assertTrue(LoginManager.getInstance().isLogined());
    }

    @Test
    public void alipayFailureReachesLoginCallbackToast() {
        Dialog dialog = openLogin();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        dialog.findViewById(R.id.ylh_login_alipay_iv).performClick();
        waitFor(() -> "支付宝未安装或签名错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, YlhMineFragment's dialog field is expected to be closed, while the
        // login dialog opened earlier is still showing.
        assertFalse(((YlhMineFragment) mine()).dialog.isShowing());
        assertFalse(LoginManager.getInstance().isLogined());
        assertTrue(dialog.isShowing());
    }
}
