/*
 * Drives LoginActivity and the screens it opens, reading SMS codes and user records straight from
 * the test server so each flow can type a real code and then check what the server stored.
 * started() waits for the next intent an activity starts and consumes it, and the test then starts
 * that screen itself, walking each flow screen by screen. user() finds a stored user by any field,
 * and assertLoggedIn() checks that App, the shared preferences and the server's token map agree on
 * the user.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.activity.MyWebviewActivity;
import com.dalrivik.kegou.activity.login.ForgitActivity;
import com.dalrivik.kegou.activity.login.LoginActivity;
import com.dalrivik.kegou.activity.login.SetPwdActivity;
import com.dalrivik.kegou.activity.login.WechartPhoneActivity;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen: SMS code (with registration of a new number), password, forgotten password,
 * WeChat, the agreement pages, and the input rules.
 */
public class LoginTest extends AppTest {

    @Test
    public void codeLoginOfANewPhoneSetsAPasswordAndLogsInToTheWelcome() {
        String phone = "13912345678";
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login.findViewById(R.id.etphone), phone);
        click(login.findViewById(R.id.tv_getcode));
        // The code comes from the server's record, not the UI; the wait covers the request's
        // delay.
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(login.findViewById(R.id.et_pwd), server.smsCode(phone));
        click(login.findViewById(R.id.login));

        // Code login of a number with no account leads to setting a password before the main
        // screen.
        SetPwdActivity setPwd = start(SetPwdActivity.class, started(login, SetPwdActivity.class));
        type(setPwd.findViewById(R.id.et_pwd), "abc123");
        type(setPwd.findViewById(R.id.et_pwd_again), "abc123");
        click(setPwd.findViewById(R.id.tv_sure));
        start(MainActivity.class, started(setPwd, MainActivity.class));

        JSONObject user = user("mobile", phone);
        // The password is stored exactly as typed.
        assertEquals("abc123", user.getString("password"));
        assertLoggedIn(user);
        // the welcome dialog of a new user stays until closed
        waitFor("the welcome dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog welcome = ShadowDialog.getLatestDialog();
        // Tapping iv_1 leaves the dialog open; only delete_dialog closes it.
        click(welcome.findViewById(R.id.iv_1));
        assertTrue(welcome.isShowing());
        click(welcome.findViewById(R.id.delete_dialog));
        assertFalse(welcome.isShowing());
    }

    @Test
    public void forgottenPasswordIsChangedThenPasswordLoginWorks() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // tv_tishi is the same control that switches to password mode in
        // inputRulesAndServerMessages; it is tapped before tv_forget.
        click(login.findViewById(R.id.tv_tishi));
        click(login.findViewById(R.id.tv_forget));
        ForgitActivity forgit = next(login, ForgitActivity.class);
        type(forgit.findViewById(R.id.etphone), DEMO_PHONE);
        click(forgit.findViewById(R.id.tv_getcode));
        waitFor("the SMS code", () -> server.smsCode(DEMO_PHONE) != null);
        type(forgit.findViewById(R.id.et_code), server.smsCode(DEMO_PHONE));
        type(forgit.findViewById(R.id.et_pwd), "654321");
        click(forgit.findViewById(R.id.tv_sure));
        waitFor("back to login", forgit::isFinishing);
        assertEquals("密码修改成功，请重新登录", lastToast());
        // User id 1 is the demo user, and the new password replaces the old one on the server.
        assertEquals("654321", user("id", 1).getString("password"));

        // The login screen is still open under the finished forgot-password screen, so the new
        // password is tried there.
        type(login.findViewById(R.id.etphone), DEMO_PHONE);
        type(login.findViewById(R.id.et_pwd), "654321");
        click(login.findViewById(R.id.login));
        started(login, MainActivity.class);
        assertLoggedIn(user("id", 1));
    }

    @Test
    public void wechatRegistersWithAPhoneThenLogsStraightIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.wechat_login));
        Intent bind = started(login, WechartPhoneActivity.class);
        // A first WeChat login opens phone binding in regist mode, passing the WeChat openid as
        // the unionid extra.
        assertEquals("regist", bind.getStringExtra("type"));
        assertEquals("wx-openid-demo", bind.getStringExtra("unionid"));

        WechartPhoneActivity phone = start(WechartPhoneActivity.class, bind);
        assertEquals("注册手机号", textOf(phone.findViewById(R.id.tv_title)));
        type(phone.findViewById(R.id.etphone), "13700000000");
        click(phone.findViewById(R.id.tv_getcode));
        waitFor("the SMS code", () -> server.smsCode("13700000000") != null);
        type(phone.findViewById(R.id.et_code), server.smsCode("13700000000"));
        click(phone.findViewById(R.id.tv_sure));
        // Binding the phone logs in and opens the main screen with type first.
        assertEquals("first", started(phone, MainActivity.class).getStringExtra("type"));
        JSONObject user = user("openid", "wx-openid-demo");
        assertEquals("13700000000", user.getString("mobile"));
        assertLoggedIn(user);

        // A second WeChat login, on a fresh login screen, goes straight to the main screen as the
        // same user.
        LoginActivity again = start(LoginActivity.class, new Intent());
        click(again.findViewById(R.id.wechat_login));
        started(again, MainActivity.class);
        assertLoggedIn(user);
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.yinsi_text));
        MyWebviewActivity privacy = next(login, MyWebviewActivity.class);
        // Each link opens the web screen with its own title and loads its agreement page into the
        // webview.
        assertTrue(visibleTexts(privacy.getWindow().getDecorView()).contains("隐私协议"));
        assertEquals("https://portal.example/agreement/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());

        click(login.findViewById(R.id.forgit_text));
        MyWebviewActivity terms = next(login, MyWebviewActivity.class);
        assertTrue(visibleTexts(terms.getWindow().getDecorView()).contains("用户协议"));
        assertEquals("https://portal.example/agreement/userAgreement.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void inputRulesAndServerMessages() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // code mode: the phone must match ^1[3-9]\d{9}$, for the code request and for the login
        type(login.findViewById(R.id.etphone), "12800000000");
        click(login.findViewById(R.id.tv_getcode));
        assertEquals("请输入手机号码或者输入正确的手机号", lastToast());
        type(login.findViewById(R.id.et_pwd), "123456");
        // Reset so the assert below sees only the toast from the login click, which has the same
        // text as the one before.
        ShadowToast.reset();
        click(login.findViewById(R.id.login));
        assertEquals("请输入手机号码或者输入正确的手机号", lastToast());
        settle();
        // The rejected number never reached the server.
        assertNull(server.smsCode("12800000000"));
        type(login.findViewById(R.id.etphone), DEMO_PHONE);
        // A valid phone with an empty code fails on the code instead.
        type(login.findViewById(R.id.et_pwd), "");
        click(login.findViewById(R.id.login));
        assertEquals("请输入验证码", lastToast());

        // password mode: only emptiness is checked; a wrong password shows the server's message
        click(login.findViewById(R.id.tv_tishi));
        type(login.findViewById(R.id.etphone), "");
        type(login.findViewById(R.id.et_pwd), "123456");
        click(login.findViewById(R.id.login));
        assertEquals("请输入手机号码或者输入正确的手机号", lastToast());
        type(login.findViewById(R.id.etphone), DEMO_PHONE);
        type(login.findViewById(R.id.et_pwd), "");
        click(login.findViewById(R.id.login));
        assertEquals("请输入密码或者正确的密码", lastToast());
        type(login.findViewById(R.id.et_pwd), "wrong");
        click(login.findViewById(R.id.login));
        waitFor("the server's message", () -> "手机号或密码错误".equals(lastToast()));
        // A failed login leaves islogin empty and starts no screen.
        assertEquals("", App.islogin);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Waits until the activity has started the given screen and returns its intent. */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        // Peeking does not consume, so the wait leaves the intent for the get below, which does
        // consume it.
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JSONObject user(String field, Object value) {
        for (Object o : server.data().getJSONArray("users")) {
            // String.valueOf lets a number match a stored field, e.g. user("id", 1) compares "1"
            // with getString("id").
            if (String.valueOf(value).equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no user with " + field + " " + value);
    }

    /** The app holds a live token of the user, in App and in the prefs, with the user's id. */
    private void assertLoggedIn(JSONObject user) {
        assertEquals("havelogin", App.islogin);
        assertEquals("havelogin", SharedPreferencesUtils.getParam(App.context, "login", ""));
        assertEquals(App.token, SharedPreferencesUtils.getParam(App.context, "token", ""));
        assertEquals(user.getString("id"), SharedPreferencesUtils.getParam(App.context, "userid", ""));
        // The server's tokens map must map App.token to this user's id, so the saved token is one
        // the server issued for them.
        assertEquals(user.get("id"), server.data().getJSONObject("tokens").get(App.token));
    }
}
