package com.ixlenor.touzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenor.touzi.android.activity.RootActivity;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.android.util.UtilContext;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.server.TouziServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the replacement server on a free port for each test and points the app's server setting at it; shared helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800138000";
    protected TouziServer server;

    @Before
    public void startServer() throws Exception {
        // the app's static state outlives a test inside Robolectric's sandbox: start each test afresh
        setStatic(UtilContext.class, "context", RuntimeEnvironment.getApplication());
        // Cached user and app info are cleared so no test sees the previous test's.
        setStatic(UserJson.class, "userInfoJson", null);
        setStatic(AppInfoJson.class, "appInfoJson", null);
        setStatic(UtilActivity.class, "sActiveTabId", -1);
        UtilActivity.sDestTabNo = -1;
        server = TouziServer.start();
        // Set after start because the port differs per test. Every relative path in UtilServer is
        // appended to this.
        UtilConfig.SERVER_URL = server.url();
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> clazz) {
        return Robolectric.buildActivity(clazz).setup().get();
    }

    /** Idles the main looper until the condition holds (background threads post their results to it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. Each round runs what background threads posted
        // to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so the result of the last idle counts.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets background work post its results, then runs them. */
    protected static void settle() throws InterruptedException {
        // A fixed 8 × 25 ms = 200 ms with no condition. It suits only work that finishes within
        // that time.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the last toast (UtilToast shows its text in a custom view). */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown since the last ShadowToast.reset().
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    protected static void idleFor(long millis) {
        // Advances the looper's clock without sleeping, running posts that fall due, e.g. a 2500
        // ms timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The intent of the next activity the activity started, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The intent of the next activity the activity started, which must be of this class. */
    protected static Intent next(Activity a, Class<?> clazz) {
        Intent intent = next(a);
        // With no started activity, intent is null and this throws NullPointerException rather
        // than failing the assert.
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the page screen on an asset page and returns its WebView. */
    protected static WebView open(String fileName, String param) {
        Intent intent = new Intent().putExtra("file_name", fileName).putExtra("title", "页").putExtra("url_param", param);
        return webView(start(WebViewActivity.class, intent));
    }

    protected static WebView webView(Activity a) {
        return (WebView) a.findViewById(R.id.content);
    }

    /** The view of the root screen's page for this tab. */
    protected static View tabPage(RootActivity root, int page) {
        // The tag FragmentPagerAdapter gives its fragments. findFragmentByTag is null for a page
        // not yet created.
        return root.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView();
    }

    protected static Activity act(WebView wv) {
        return (Activity) wv.getContext();
    }

    /** Calls a method of the page bridge as the page's script does. */
    protected static Object callBridge(WebView wv, String name, Object... args) throws Exception {
        Object bridge = shadowOf(wv).getJavascriptInterface("androidApp");
        // The first public method matching name and argument count is called. Among same-count
        // overloads, the choice follows getMethods order.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Registers 小明 on the server with this phone and password, and ends the session the registration opened. */
    protected void register(String phone, String password) {
        // Type 1 asks for a registration code. The code used is the last one the server sent to
        // this phone.
        UtilServer.sendVerificationCode(phone, 1);
        UtilServer.register(phone, password, server.lastCode(phone), "小明", "xm@qq.com", "");
        UtilServer.logout();
    }

    /** Fetches the app info as the start does, in the background, and waits until it is saved. */
    protected static void fetchAppInfo() throws InterruptedException {
        UtilServer.getAppInfoJsonInNewThread();
        // Returns once the info is saved in shared preferences, or fails after about 5 s.
        waitFor(() -> UtilServer.getAppInfoJson() != null);
    }

    /** Signs in as the login screen does, remembering the password. */
    protected static void signIn(String phone, String password) {
        UserJson.handleLoginResult(UtilServer.login(phone, password), password, true);
    }
}
