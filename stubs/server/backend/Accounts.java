// Part of the backend stand-in (see Backend): the accounts endpoints.
package backend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Accounts {

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Captcha code of each session cookie. */
    private static final Map<String, String> captchas = new LinkedHashMap<>();
    private static String latest;

    /** The code drawn in the last captcha picture handed out (what a user reads off the screen). */
    public static synchronized String latestCaptcha() {
        return latest;
    }

    static void register(Backend backend) {
        backend.on("getAppConfig", params -> backend.config);
        backend.on("verifyToken", backend::account);
        backend.on("getCaptcha", params -> captcha());
        backend.on("verifyCaptcha", params -> {
            synchronized (Accounts.class) {
                if (backend.cookie == null || params.get("code") == null
                        || !params.get("code").equals(captchas.get(backend.cookie))) {
                    throw new Backend.Refusal(403, "图文验证码错误");
                }
                captchas.remove(backend.cookie);
            }
            return new LinkedHashMap<>();
        });
        backend.on("registerByPhone", params -> {
            smsCode(params.get("verifyCode"));
            String phone = params.get("phoneNo");
            Backend.Account account = byPhone(backend, phone);
            if (account == null) {
                account = backend.newAccount("用户" + phone.substring(phone.length() - 4));
                account.phoneNo = phone;
            }
            return signedIn(account);
        });
        backend.on("wxLogin", params -> authLogin(backend, "wx", params.get("wxCode"), 501, "微信code为空", "微信用户"));
        backend.on("aliLogin", params -> authLogin(backend, "ali", params.get("authCode"), 502, "支付宝授权码为空", "支付宝用户"));
        backend.on("logout", params -> {
            backend.account(params).token = null;
            return new LinkedHashMap<>();
        });
        backend.on("editUserName", params -> {
            Backend.Account account = backend.account(params);
            if (params.get("userName") == null || params.get("userName").isEmpty()) {
                throw new Backend.Refusal(400, "用户名为空");
            }
            account.name = params.get("userName");
            return account;
        });
        backend.on("bindPhoneNo", params -> {
            Backend.Account account = backend.account(params);
            smsCode(params.get("verifyCode"));
            Backend.Account owner = byPhone(backend, params.get("phoneNo"));
            if (owner != null && owner != account) {
                throw new Backend.Refusal(409, "该手机号已被绑定");
            }
            account.phoneNo = params.get("phoneNo");
            return account;
        });
        backend.on("bindInvitationCode", params -> {
            Backend.Account account = backend.account(params);
            String code = params.get("invitationCode");
            if (account.uniInvitation != null && !account.uniInvitation.isEmpty()) {
                throw new Backend.Refusal(409, "已绑定邀请码");
            }
            if (code == null || code.equals(account.invitation)) {
                throw new Backend.Refusal(400, "不能绑定自己的邀请码");
            }
            for (Backend.Account inviter : backend.accounts) {
                if (code.equals(inviter.invitation)) {
                    int award = ((Number) backend.config.get("invitationAward")).intValue();
                    account.uniInvitation = code;
                    inviter.credits += award;
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("name", account.name);
                    entry.put("time", System.currentTimeMillis() / 1000);
                    entry.put("amount", award);
                    inviter.list("history").add(entry);
                    return account;
                }
            }
            throw new Backend.Refusal(404, "邀请码不存在");
        });
        backend.on("getIntegralHistory", params -> backend.account(params).list("history"));
    }

    /** The SMS stand-in's check: any six digits. */
    private static void smsCode(String code) throws Backend.Refusal {
        if (code == null || !code.matches("\\d{6}")) {
            throw new Backend.Refusal(402, "短信验证码错误");
        }
    }

    private static Backend.Account byPhone(Backend backend, String phone) throws Backend.Refusal {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new Backend.Refusal(400, "手机号格式错误");
        }
        for (Backend.Account account : backend.accounts) {
            if (phone.equals(account.phoneNo)) {
                return account;
            }
        }
        return null;
    }

    /** Signs in with a provider's auth code: the same code finds the same user again, a new one makes a user. */
    private static Backend.Account authLogin(Backend backend, String provider, String code, int emptyCode, String emptyMsg,
                                             String name) throws Backend.Refusal {
        if (code == null || code.isEmpty()) {
            throw new Backend.Refusal(emptyCode, emptyMsg);
        }
        for (Backend.Account account : backend.accounts) {
            // This stub knows a user by the auth code itself, so the same code signs the same user
            // in again. WeChat and Alipay logins differ: there, an auth code is accepted once, and
            // the user is known by the account id the provider gives in exchange for it.
            if (code.equals(account.state.get(provider))) {
                return signedIn(account);
            }
        }
        Backend.Account account = backend.newAccount(name);
        account.state.put(provider, code);
        return account;
    }

    /** The account with a token again (logout forgets it). */
    private static Backend.Account signedIn(Backend.Account account) {
        if (account.token == null) {
            account.token = UUID.randomUUID().toString();
        }
        return account;
    }

    /** A PNG with a new six-character code drawn in it, and the session cookie that code belongs to. */
    private static Backend.Reply captcha() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 120, 40);
        graphics.setColor(Color.DARK_GRAY);
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        graphics.drawString(code.toString(), 10, 28);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String session = "JSESSIONID=" + UUID.randomUUID();
        synchronized (Accounts.class) {
            captchas.put(session, code.toString());
            latest = code.toString();
        }
        return exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.getResponseHeaders().set("Set-Cookie", session + "; Path=/; HttpOnly");
            Backend.send(exchange, 200, png.toByteArray());
        };
    }
}
