/*
 * Drives the login, registration, activation and remembered-login code through Robolectric against
 * a StubServer that StandInServer starts once for the whole class, so store changes made by one
 * test (sessions, carts, stock) stay visible to later ones. Each test begins with
 * ZalvidorApplication.member cleared. Tests act on real screens, wait on conditions through
 * StandInServer.waitUntil, then check both the app's state and server.store. The static helpers
 * login, waitWithClock and hasText are public and can be called from other test classes.
 */
package com.zalvidor.activity.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.ZalvidorApplication;
import com.zalvidor.activity.R;
import com.zalvidor.activity.home.ActivateActivity;
import com.zalvidor.activity.home.LoginActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.shopping.ShoppingCartModel;
import com.zalvidor.service.ShoppingService;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;
import com.zalvidor.util.DigestUtils;
import com.zalvidor.utils.ui.EXInputView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and session expiry, from the login and register screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Shared by every test in the class; tests read and change its store directly to set up cases
     * and check results.
     */
    private static StubServer server;
    private Application app;
    /** Closed after each test, so its screens leave the event bus and react to no later test's events. */
    private ActivityController<HomeActivity> home;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /**
     * JUnit makes a new instance for each test, so home starts out null here and closeHome only
     * closes a controller this same test built.
     */
    @Before
    public void loggedOut() {
        ZalvidorApplication.member = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeHome() {
        if (home != null) {
            home.close();
        }
    }

    /**
     * setup() takes the screen through create, start and resume before the fields are filled. The
     * click only sends the request, so callers must wait for the outcome themselves.
     */
    public static UserLoginActivity login(String account, String password) {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.account)).setText(account);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
        return a;
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysLoggedOut() {
        final UserLoginActivity a = login("zhangsan", "654321");
        // String.valueOf turns a missing toast's null text into "null", so polling before any
        // toast exists returns false instead of throwing.
        StandInServer.waitUntil(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserUtils.hasAuthenticatedUser(app));
        // A screen that is not finishing means the failed login left the user on the login page.
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginMovesGuestCartToServerAndShowsMemberOnMineTab() throws Exception {
        addToGuestCart();

        final UserLoginActivity a = login("lisi", "abc123");
        // The login screen finishing is the only sign of success waited for; the user checks come
        // after it.
        StandInServer.waitUntil(a::isFinishing);
        assertEquals("lisi", UserUtils.getCurrentUserName(app));
        // The local cart line, 2 of spec 20003 added by addToGuestCart, must now be in lisi's
        // server cart with the same count.
        Store.CartItem line = server.store.cartItem("lisi", "20003");
        assertNotNull(line);
        assertEquals(2, line.count);
        // The same count query addToGuestCart used, now expecting the local row gone after the
        // move.
        assertEquals(0, ModelUtils.count(ShoppingCartModel.class, ""));

        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Delivering a new intent with the tab extra switches the running home screen to the
        // user-centre tab.
        home.newIntent(new Intent().putExtra(HomeActivity.EXTRA_TAB_TAG, HomeActivity.TAB_USER_CENTER));
        final android.support.v4.app.FragmentManager fm = home.get().getSupportFragmentManager();
        // Both checks are needed: the fragment is found by tag only once its transaction has run,
        // and its view exists only after it is created.
        StandInServer.waitUntil(() -> fm.findFragmentByTag(HomeActivity.TAB_USER_CENTER) != null && fm.findFragmentByTag(HomeActivity.TAB_USER_CENTER).getView() != null);
        final ListView mine = (ListView) home.get().getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_USER_CENTER).getView().findViewById(android.R.id.list);
        // Row 0 is built fresh from the adapter on each poll, so the wait ends once the member's
        // name has come back from the server.
        StandInServer.waitUntil(() -> hasText(mine.getAdapter().getView(0, null, mine), "李四"));
    }

    @Test
    public void guestCartStaysWhenTheServerRefusesItAtLogin() throws Exception {
        addToGuestCart();
        // Stock is lowered to 1 while the guest cart holds 2, so moving the cart at login cannot
        // succeed.
        Store.Spec tv = server.store.goods("10002").spec("20003");
        int storage = tv.storage;
        tv.storage = 1;
        // The finally block puts the old stock back even when the wait fails, since the store is
        // shared with the later tests.
        try {
            final UserLoginActivity a = login("zhangsan", "123456");
            StandInServer.waitUntil(a::isFinishing);
        } finally {
            tv.storage = storage;
        }
        // Login still succeeds, but the refused line is neither on the server nor removed from the
        // local cart.
        assertNull(server.store.cartItem("zhangsan", "20003"));
        assertEquals(1, ModelUtils.count(ShoppingCartModel.class, ""));
    }

    @Test
    public void activationRefusesAConfirmationThatDiffersFromThePassword() {
        ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        ((EXInputView) a.findViewById(R.id.activate_Email)).editText.setText("wangwu@example.com");
        ((EXInputView) a.findViewById(R.id.activate_pwd)).editText.setText("abc123");
        ((EXInputView) a.findViewById(R.id.activate_againpwd)).editText.setText("abc124");
        ((CheckBox) a.findViewById(R.id.activate_checkbox)).setChecked(true);
        // The agreement box is ticked and only the two passwords differ, by their last character.
        a.findViewById(R.id.activate_btn).performClick();
        // Read right after the click without waiting, so the refusal must happen during the click
        // itself, before any request.
        assertEquals("重复输入密码错误！", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rememberedLoginKeepsNoPlainPasswordAndALaterUnrememberedOneForgetsIt() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SharedPreferences saved = app.getSharedPreferences("user_sharedPreferences", Context.MODE_PRIVATE);
        // The last argument true asks for the login to be remembered.
        a.initSession2(a, "1", "key1", "wangwu", "abc123", true);
        assertEquals("true", saved.getString("ISSAVED", null));
        // The "" default keeps contains from throwing if no password was saved; the saved value
        // must not hold the plain text.
        assertFalse(saved.getString("pwd", "").contains("abc123"));
        // What the settlement's password confirmation checks against.
        assertTrue(DigestUtils.matches("abc123", saved.getString("pwd", null)));
        // matches hashes again with the salt stored before the colon, so only the same password
        // gives an equal "salt:hash" string.
        assertFalse(DigestUtils.matches("abc124", saved.getString("pwd", null)));

        // A later login with remember false must clear both the flag and the saved hash left by
        // the first.
        a.initSession2(a, "2", "key2", "zhaoliu", "xyz789", false);
        assertNull(saved.getString("ISSAVED", null));
        assertNull(saved.getString("pwd", null));
    }

    /** Two of one TV spec in the logged-out user's local cart. */
    private void addToGuestCart() throws Exception {
        ShoppingCartModel m = new ShoppingCartModel();
        m.storeId = "1";
        m.storeName = "Zalvidor自营";
        m.goodsId = "10002";
        m.goodsName = "星河 32英寸 高清电视";
        m.specId = "20003";
        m.count = 2;
        m.salePrice = 999f;
        m._creator = "";
        m._timestamp = System.currentTimeMillis();
        ShoppingService.add2LocalCart(app, m);
        // Exactly one row is expected, so the local cart must be empty before this helper runs.
        assertEquals(1, ModelUtils.count(ShoppingCartModel.class, ""));
    }

    @Test
    public void registerWithSentCodeLogsInAndWrongCodeIsRefused() {
        final String mobile = "13912345678";
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.mobile)).setText(mobile);
        a.findViewById(R.id.get_verify_code).performClick();
        // The verify code only exists in the store after this success toast.
        StandInServer.waitUntil(() -> app.getString(R.string.getting_verify_code_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The store keeps an entry whose second colon-separated field is the code. The field below
        // gets 654321 if that code is 123456 and 123456 otherwise, so the first try is always
        // wrong.
        String code = server.store.verify_codes.get(mobile).split(":")[1];

        ((EditText) a.findViewById(R.id.verify_code)).setText(code.equals("123456") ? "654321" : "123456");
        ((EditText) a.findViewById(R.id.password)).setText("abc12345");
        a.findViewById(R.id.register).performClick();
        // The wait also needs the register button's tag to be Boolean.TRUE before the second
        // click; equals on Boolean.TRUE also tolerates a tag that is still null.
        StandInServer.waitUntil(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                && Boolean.TRUE.equals(a.findViewById(R.id.register).getTag()));
        assertFalse(UserUtils.hasAuthenticatedUser(app));

        ((EditText) a.findViewById(R.id.verify_code)).setText(code);
        a.findViewById(R.id.register).performClick();
        StandInServer.waitUntil(() -> UserUtils.hasAuthenticatedUser(app));
        assertEquals(mobile, UserUtils.getCurrentUserName(app));
        // The server keeps the password as Store.md5 of what was typed.
        assertEquals(Store.md5("abc12345"), server.store.member(mobile).password_md5);
    }

    @Test
    public void expiredSessionLogsOutAndAsksToLogInAgain() {
        final UserLoginActivity a = login("zhangsan", "123456");
        StandInServer.waitUntil(a::isFinishing);
        // Dropping zhangsan's sessions on the server makes the token the app still holds unknown
        // to it.
        server.store.sessions.values().removeIf(m -> "zhangsan".equals(m.user_name));

        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.newIntent(new Intent().putExtra(HomeActivity.EXTRA_TAB_TAG, HomeActivity.TAB_USER_CENTER));
        // Opening the user-centre tab must lead the app to clear its logged-in user once the
        // server refuses the token.
        StandInServer.waitUntil(() -> !UserUtils.hasAuthenticatedUser(app));
        Intent started;
        // Started intents are taken off the queue one by one; if the queue runs out before
        // LoginConfirmDelegateActivity shows up, assertNotNull fails the test.
        do {
            started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
        } while (!LoginConfirmDelegateActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getStringExtra(LoginConfirmDelegateActivity.EXTRA_MESSAGE).contains("登录"));
    }

    /** Waits as StandInServer.waitUntil does, letting the clock run 50 ms a step for the pull-to-refresh header's animations. */
    public static void waitWithClock(final StandInServer.Condition condition) {
        StandInServer.waitUntil(() -> {
            // Each poll moves the main looper's clock 50 ms forward and runs what falls due, so
            // animations progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.done();
        });
    }

    /**
     * A depth-first search; a match must be visible and equal the whole text. Only the TextView's
     * own visibility is checked, not its parents', and subclasses such as Button count too.
     */
    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
