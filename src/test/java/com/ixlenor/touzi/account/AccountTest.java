/*
 * Drives the account screens and the page bridge against the TouziServer test server. Requests run
 * on background threads, so each result is awaited through waitFor on the main looper. The fill,
 * click and expectInOrder helpers enter text and press buttons. expectInOrder reads a list of
 * steps: an id followed by text fills a field, and a bare string clicks the button and expects
 * that toast. Each test that needs an account first registers and then signs out through
 * AppTestBase.register.
 */
package com.ixlenor.touzi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlenor.touzi.AppTestBase;
import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.UserChangePWActivity;
import com.ixlenor.touzi.android.activity.UserLoginActivity;
import com.ixlenor.touzi.android.activity.UserRegActivity;
import com.ixlenor.touzi.android.activity.UserResetPWActivity;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.activity.WelcomeActivity;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilConstant;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.util.UtilSharedPreferences;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login, register, reset password, change password, sign out, against the replacement server. */
public class AccountTest extends AppTestBase {

    /** Login, signed out at the next start unless remembered, phone prefilled, remember me, forgot password. */
    @Test
    public void loginSignsInAndTheNextStartSignsOutWhenNotRemembered() throws Exception {
        register(PHONE, "123456");
        UserLoginActivity first = start(UserLoginActivity.class);
        // No login has happened yet in this test, so the phone field starts empty.
        assertEquals("", text(first, R.id.user_name));
        click(first, R.id.forget_password);
        next(first, UserResetPWActivity.class);
        fill(first, R.id.user_name, PHONE, R.id.password, "654321");
        click(first, R.id.btn_login);
        waitFor(() -> "手机号码或密码错误".equals(toastText()));
        assertFalse(UserJson.isLogin() || first.isFinishing());
        fill(first, R.id.password, "123456");
        click(first, R.id.btn_login);
        waitFor(first::isFinishing);
        assertTrue(UserJson.isLogin());
        // The password was not remembered, so the saved password is empty.
        assertEquals("", UserJson.getUserJson().getPassword());
        start(WelcomeActivity.class);
        // With an empty saved password, UtilServer.loginAutomaticallyInNewThread signs the user
        // out locally.
        waitFor(() -> !UserJson.isLogin());

        UserLoginActivity second = start(UserLoginActivity.class);
        assertEquals(PHONE, text(second, R.id.user_name));
        fill(second, R.id.password, "123456");
        click(second, R.id.rememberMe);
        click(second, R.id.btn_login);
        waitFor(second::isFinishing);
        String saved = UtilSharedPreferences.getStringPref(UtilConstant.User.USER_JSON);
        // The stored user record is not plain JSON and holds neither the phone nor the password as
        // plain text.
        assertFalse(saved.startsWith("{") || saved.contains(PHONE) || saved.contains("123456"));
    }

    /** Each empty or malformed field toasts its message, in the order the screen checks them. */
    @Test
    public void loginChecksFieldsInOrder() {
        UserLoginActivity a = start(UserLoginActivity.class);
        // Trace of the checks: an empty form gives 请输入手机号码. The phone "12345" gives 请输入密码, so
        // presence is checked before the phone's format. The password "123" gives 手机号码格式不正确, and a
        // valid phone then gives 密码不能少于6位.
        expectInOrder(a, R.id.btn_login, "请输入手机号码", R.id.user_name, "12345", "请输入密码",
                R.id.password, "123", "手机号码格式不正确", R.id.user_name, PHONE, "密码不能少于6位");
        assertFalse(UserJson.isLogin());
    }

    /** The code is sent and the button counts down 60 s; registering signs in; the agreement opens. */
    @Test
    public void codeCountsDownAndRegistrationSignsIn() throws Exception {
        UserRegActivity a = start(UserRegActivity.class);
        click(a, R.id.agreement);
        assertEquals("html/agreement.htm", next(a, WebViewActivity.class).getStringExtra("file_name"));

        fill(a, R.id.user_name, PHONE);
        click(a, R.id.btnGetKey);
        waitFor(() -> "验证码已发送，请查收短信".equals(toastText()));
        // After 30.5 s of the 60 s countdown the label shows 30 and the button stays disabled.
        // After another 30 s it is enabled again.
        idleFor(30_500);
        assertEquals("30 重新获取", text(a, R.id.btnGetKey));
        assertFalse(a.findViewById(R.id.btnGetKey).isClickable());
        idleFor(30_000);
        assertEquals("获取验证码", text(a, R.id.btnGetKey));
        assertTrue(a.findViewById(R.id.btnGetKey).isClickable());

        fill(a, R.id.vCode, server.lastCode(PHONE), R.id.password, "123456", R.id.pw_cfm, "123456",
                R.id.nick_name, "小明", R.id.mail, "xm@qq.com");
        click(a, R.id.read_pact);
        click(a, R.id.btn_reg);
        waitFor(a::isFinishing);
        assertTrue(UserJson.isLogin());
        // The private messages are not cached, so getServerData sends a GET with the new session
        // cookie.
        assertTrue(UtilServer.getServerData("msg/private?page=0").contains("小明，欢迎您成为我们的会员！"));
    }

    /** The code button's and the form's checks in order, an already registered phone, a wrong code. */
    @Test
    public void registerChecksFieldsInOrderAndShowsServerFailures() throws Exception {
        // The phone is registered first, so asking for a code for it fails on the server.
        register("13900139000", "123456");
        UserRegActivity a = start(UserRegActivity.class);
        expectInOrder(a, R.id.btnGetKey, "请输入手机号码", R.id.user_name, "1390013900", "手机号码格式不正确",
                R.id.user_name, "13900139000");
        click(a, R.id.btnGetKey);
        waitFor(() -> "该手机号已注册".equals(toastText()));
        assertEquals("获取验证码", text(a, R.id.btnGetKey));

        // Mail "xm" and referee "123" are filled together, and the mail error comes first, so the
        // mail format is checked before the referee format.
        expectInOrder(a, R.id.btn_reg, R.id.user_name, "", "请输入手机号码", R.id.user_name, "1380013800",
                "手机号码格式不正确", R.id.user_name, PHONE, "请输入验证码", R.id.vCode, "000000", "请输入密码",
                R.id.password, "12345", "密码不能少于6位", R.id.password, "123456", "请再次输入密码",
                R.id.pw_cfm, "654321", "两次输入的密码不一致", R.id.pw_cfm, "123456", "请输入昵称",
                R.id.nick_name, "小明", "请输入邮箱", R.id.mail, "xm", R.id.referee, "123", "邮箱格式不正确",
                R.id.mail, "xm@qq.com", "推荐人手机号码格式不正确", R.id.referee, "", "请先阅读并同意服务条款");
        click(a, R.id.btnGetKey);
        waitFor(() -> "验证码已发送，请查收短信".equals(toastText()));
        // Adding one to the last code always gives a different code, so the server must reject it.
        fill(a, R.id.vCode, (Integer.parseInt(server.lastCode(PHONE)) + 1) + "");
        click(a, R.id.read_pact);
        click(a, R.id.btn_reg);
        waitFor(() -> "验证码错误".equals(toastText()));
        assertFalse(UserJson.isLogin() || a.isFinishing());
    }

    /** A reset code, the new password set, the login screen shows the phone and the new password signs in. */
    @Test
    public void resetOpensLoginWithThePhoneAndTheNewPasswordSignsIn() throws Exception {
        register(PHONE, "123456");
        UserResetPWActivity a = start(UserResetPWActivity.class);
        fill(a, R.id.user_name, PHONE);
        click(a, R.id.btnGetKey);
        waitFor(() -> "验证码已发送，请查收短信".equals(toastText()));
        // No time has passed since the code was sent, so the countdown still reads 60.
        assertEquals("60 重新获取", text(a, R.id.btnGetKey));
        fill(a, R.id.vCode, server.lastCode(PHONE), R.id.password, "654321");
        click(a, R.id.reset_password);
        waitFor(a::isFinishing);
        assertEquals("密码已重置，请用新密码登录", toastText());

        // The intent that the reset screen started carries the phone into the login screen.
        UserLoginActivity login = start(UserLoginActivity.class, next(a, UserLoginActivity.class));
        assertEquals(PHONE, text(login, R.id.user_name));
        fill(login, R.id.password, "654321");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(UserJson.isLogin());
    }

    /** The form's checks in order, a wrong code, an unknown phone asking for a code. */
    @Test
    public void resetChecksFieldsInOrderAndShowsServerFailures() throws Exception {
        register(PHONE, "123456");
        UserResetPWActivity a = start(UserResetPWActivity.class);
        // Trace: a 10-digit phone still passes to 请输入验证码, so all presence checks run before the
        // phone format is checked, and the format is checked before the password length.
        expectInOrder(a, R.id.reset_password, "请输入手机号码", R.id.user_name, "1380013800", "请输入验证码",
                R.id.vCode, "000000", "请输入密码", R.id.password, "12345", "手机号码格式不正确",
                R.id.user_name, PHONE, "密码不能少于6位", R.id.password, "654321");
        click(a, R.id.reset_password);
        waitFor(() -> "验证码错误".equals(toastText()));
        assertFalse(a.isFinishing());

        // An unregistered phone gets 该手机号尚未注册 from the server, and the button keeps its label.
        fill(a, R.id.user_name, "13900139000");
        click(a, R.id.btnGetKey);
        waitFor(() -> "该手机号尚未注册".equals(toastText()));
        assertEquals("获取验证码", text(a, R.id.btnGetKey));
    }

    /** The signed-in user's new password is saved and the server takes it. */
    @Test
    public void changeSavesTheNewPasswordAndCloses() throws Exception {
        register(PHONE, "123456");
        signIn(PHONE, "123456");
        UserChangePWActivity a = start(UserChangePWActivity.class);
        fill(a, R.id.old_pw, "123456", R.id.password, "654321", R.id.pw_cfm, "654321");
        click(a, R.id.btn_change_pw);
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", toastText());
        assertEquals("654321", UserJson.getUserJson().getPassword());
        // This login runs on the test thread. A body containing succData means the server accepted
        // the new password.
        assertTrue(UtilServer.login(PHONE, "654321").contains("succData"));
    }

    /** The form's checks in order, then a wrong old password toasts the server's text. */
    @Test
    public void changeChecksFieldsInOrderAndRejectsAWrongOldPassword() throws Exception {
        register(PHONE, "123456");
        signIn(PHONE, "123456");
        UserChangePWActivity a = start(UserChangePWActivity.class);
        expectInOrder(a, R.id.btn_change_pw, "请输入当前密码", R.id.old_pw, "12345", "当前密码不能少于6位",
                R.id.old_pw, "111111", "请输入新密码", R.id.password, "65432", "新密码不能少于6位",
                R.id.password, "654321", "请再次输入新密码", R.id.pw_cfm, "654320", "两次输入的新密码不一致",
                R.id.pw_cfm, "654321");
        click(a, R.id.btn_change_pw);
        waitFor(() -> "原密码错误".equals(toastText()));
        assertFalse(a.isFinishing());
        // After the rejection the saved password is still the old one.
        assertEquals("123456", UserJson.getUserJson().getPassword());
    }

    /** The page's logout() ends the session, signs out locally, drops the my-goods cache. */
    @Test
    public void bridgeLogoutEndsSessionSignsOutAndDropsMyGoods() throws Exception {
        register(PHONE, "123456");
        signIn(PHONE, "123456");
        // serverData is private, so it is read by reflection. Its keys are full addresses, which
        // is why the key is built from server.url().
        Field field = UtilServer.class.getDeclaredField("serverData");
        field.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) field.get(null);
        String myGoods = server.url() + "gd/pcgs";
        UtilServer.prepareServerMyGoodsDataInNewThread();
        waitFor(() -> cache.containsKey(myGoods));

        WebView mine = open("html/mine.htm", null);
        assertTrue(callBridge(mine, "getServerData", "msg/private?page=0").toString().contains("欢迎加入"));
        callBridge(mine, "logout");
        settle();
        // After logout the bridge answers an empty JSON array for the private messages.
        assertEquals("[]", callBridge(mine, "getServerData", "msg/private?page=0"));
        assertFalse(UserJson.isLogin() || cache.containsKey(myGoods));
        assertTrue(act(mine).isFinishing());
    }

    /**
     * Takes pairs of a view id and its text. The views must be TextViews, and an odd count throws.
     */
    private static void fill(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void expectInOrder(Activity a, int button, Object... steps) {
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] instanceof Integer) {
                fill(a, steps[i], steps[++i]);
            } else {
                // Resetting before each click means a click that shows no toast makes toastText
                // null, so an older toast cannot make the assertion pass.
                ShadowToast.reset();
                click(a, button);
                assertEquals(steps[i], toastText());
            }
        }
    }
}
