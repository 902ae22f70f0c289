/*
 * Exercises the goods detail screen and the cart API under Robolectric against a server started
 * once for the class, and reads the server's store back to confirm what was saved. Screens open
 * through open(), which closes the previous GoodsActivity first and waits until either the
 * shopping bar or the tip view is visible. popUpSheet then brings up the specs_sheet dialog, whose
 * spec check boxes are found by their text. Member tests log in as zhangsan through
 * ECMemberAuthAPI and set the current user. The @After method closes the open screen and removes
 * that user, so the next test starts as a guest. Guest carts are checked through
 * ShoppingCartModel, and member carts through the store after the test runs ShoppingService
 * itself.
 */
package com.zalvidor.activity.goods;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.common.GalleryActivity;
import com.zalvidor.activity.home.v4.TVPlaylistItemClickListener;
import com.zalvidor.ecapi.ECMemberAuthAPI;
import com.zalvidor.ecapi.shopping.ECShoppingCartAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.model.shopping.Add2CartReqParams;
import com.zalvidor.model.shopping.ShoppingCartModel;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Member;
import com.zalvidor.service.ShoppingService;
import com.zalvidor.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

    /**
     * Holds the one GoodsActivity left open, so close() can take it through pause, stop and
     * destroy before the next screen is built or the test ends.
     */
    private static StubServer sServer;
    private static ActivityController<GoodsActivity> sOpen;

    @BeforeClass
    public static void startServer() {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /**
     * Runs after each test so that neither an open screen nor a login carries over; the user is
     * removed only if one is set.
     */
    @After
    public void logOut() {
        close();
        if (UserUtils.hasAuthenticatedUser(app())) {
            UserUtils.removeCurrentUser(app());
        }
    }

    /**
     * Runs this test only with the h2000dp resource qualifier, a screen 2000dp tall.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void homeRowOpensDetailWithServerNamePriceAndSpecs() {
        TVGoods.Goods row = new TVGoods.Goods();
        row.goods_commonid = "10001";
        row.tv_name = "星河电视";
        // The listener is given a plain View inside a built GalleryActivity. The intent it starts
        // is read from the application's shadow.
        View rowView = new View(Robolectric.buildActivity(GalleryActivity.class).setup().get());
        new TVPlaylistItemClickListener().onItemClick(rowView, row);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), intent.getComponent().getClassName());

        final GoodsActivity activity = open(intent);
        // Waits on the promotion text, then checks the name and price against a single snapshot of
        // all shown TextViews.
        StandInServer.waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("满199减20"));
        String text = texts(activity.getWindow().getDecorView());
        assertTrue(text, text.contains("星河 55英寸 4K智能液晶电视"));
        assertTrue(text, text.contains("2999"));
        assertTrue(text, text.contains("满199减20"));

        // Tapping add-to-cart with no spec picked opens the specs sheet, which lists both sizes as
        // check boxes.
        DialogFragment sheet = popUpSheet(activity, R.id.sb_add_2_cart);
        assertNotNull(spec(sheet, "55英寸"));
        assertNotNull(spec(sheet, "65英寸"));
    }

    @Test
    public void addingTwoOfASpecRaisesTheCartByTwo() {
        GoodsActivity activity = open(goodsIntent("10001"));
        DialogFragment sheet = popUpSheet(activity, R.id.sb_add_2_cart);
        // Picking a spec and tapping quantity_plus once gives a quantity of 2, which the guest
        // cart line must then hold.
        spec(sheet, "55英寸").performClick();
        sheet.getView().findViewById(R.id.quantity_plus).performClick();
        sheet.getView().findViewById(R.id.confirm).performClick();
        idle();

        // As a guest, the line goes to the local cart model, keyed by spec id 20001.
        ShoppingCartModel line = ShoppingCartModel.obtain("20001", "", false);
        assertEquals(2, line.count);

        // The same steps taken as a member go through ShoppingService, which the test runs itself,
        // and land in the server store under zhangsan.
        login();
        activity = open(goodsIntent("10001"));
        sheet = popUpSheet(activity, R.id.sb_add_2_cart);
        spec(sheet, "55英寸").performClick();
        sheet.getView().findViewById(R.id.quantity_plus).performClick();
        sheet.getView().findViewById(R.id.confirm).performClick();
        runShoppingService();
        assertEquals(2, sServer.store.cartItem("zhangsan", "20001").count);
    }

    @Test
    public void soldOutSpecCannotBeAdded() {
        GoodsActivity activity = open(goodsIntent("10006"));
        // Goods 10006 shows the arrival notification instead of add-to-cart, so its sheet is
        // opened from the specs row by passing id 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_arrival_notification).getVisibility());
        assertFalse(activity.findViewById(R.id.sb_add_2_cart).isShown());

        DialogFragment sheet = popUpSheet(activity, 0);
        CheckBox soldOut = spec(sheet, "8公斤");
        // The sold-out spec stays in the list but is disabled, and the gd_state_sold_out text is
        // shown in the sheet.
        assertFalse(soldOut.isEnabled());
        assertTrue(texts(sheet.getView()).contains(activity.getString(R.string.gd_state_sold_out)));
    }

    @Test
    public void serverRefusesSoldOutSpecsAndThePurchaseLimit() throws Exception {
        Member m = login();
        // Clearing the cart first makes the limit counts below start from zero for zhangsan.
        sServer.store.cart("zhangsan").clear();
        ECShoppingCartAPI api = new ECShoppingCartAPI(app(), m.username, m.access_token);
        // Each refusal arrives as a RestException carrying the server's message; assertRefused
        // also fails if the add succeeds.
        assertRefused(api, "20008", 1, "该商品已售罄");
        try {
            // specs of one goods in one request, as a guest cart merged at login sends them
            api.add(Arrays.asList(new Add2CartReqParams("20001", 2), new Add2CartReqParams("20002", 2)));
            fail("added both specs");
        } catch (RestException e) {
            assertEquals("每人限购3件", e.getMessage());
        }
        // Two of 20001 fit under the limit of three and leave room for exactly one more.
        assertEquals("ok", api.add("20001", 2, null).code);
        try {
            // the cart's "+"
            api.setCount(sServer.store.cartItem("zhangsan", "20001").id, 4);
            fail("raised past the limit");
        } catch (RestException e) {
            assertEquals("每人限购3件", e.getMessage());
        }
        // 2 + 1 reaches exactly 3, which is allowed. Any further unit of 20001, or of 20002 from
        // the same goods, is then refused.
        assertEquals("ok", api.add("20001", 1, null).code);
        assertRefused(api, "20001", 1, "每人限购3件");
        assertRefused(api, "20002", 1, "每人限购3件");
        // 20014 is refused for stock rather than for the limit.
        assertRefused(api, "20014", 6, "库存不足");
        // Refused calls leave the store unchanged: 20001 stays at 3, and neither 20002 nor 20008
        // has a line.
        assertEquals(3, sServer.store.cartItem("zhangsan", "20001").count);
        assertNull(sServer.store.cartItem("zhangsan", "20002"));
        assertNull(sServer.store.cartItem("zhangsan", "20008"));
    }

    @Test
    public void buyNowAsGuestAsksForLogin() {
        GoodsActivity activity = open(goodsIntent("10002"));
        // Clears intents started while the screen opened, so the next one read is the one from the
        // buy-now tap.
        shadowOf(app()).clearNextStartedActivities();
        activity.findViewById(R.id.sb_order_now).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        // The login screen is checked by its class name as a string.
        assertEquals("com.zalvidor.activity.login.UserLoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void memberFavouritesTheGoods() {
        login();
        GoodsActivity activity = open(goodsIntent("10003"));
        activity.findViewById(R.id.gd_favorite).performClick();
        // Waits on the server's favorites for zhangsan, then checks that the button shows the
        // selected state to match.
        StandInServer.waitUntil(() -> sServer.store.favorites.get("zhangsan").contains("10003"));
        assertTrue(activity.findViewById(R.id.gd_favorite).isSelected());
    }

    @Test
    public void memberTakesAGoodsVoucher() {
        login();
        GoodsActivity activity = open(goodsIntent("10001"));
        final TopFragment top = (TopFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        final String key = activity.getString(R.string.gd_key_vouchers);
        // The vouchers preference appears only after data arrives. The click is made once it
        // exists, by calling onPreferenceTreeClick directly.
        StandInServer.waitUntil(() -> top.findPreference(key) != null);
        top.onPreferenceTreeClick(top.getPreferenceScreen(), top.findPreference(key));
        idle();
        // The vouchers sheet is looked up in TopFragment's child fragment manager, while the specs
        // sheet is looked up in the activity's.
        DialogFragment sheet = (DialogFragment) top.getChildFragmentManager().findFragmentByTag("vouchers_sheet");
        final ListView list = (ListView) sheet.getView().findViewById(android.R.id.list);
        StandInServer.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.get).performClick();
        // listing the vouchers already makes zhangsan's (empty) entry: wait for the claim itself
        StandInServer.waitUntil(() -> sServer.store.taken_vouchers.containsKey("zhangsan")
                && !sServer.store.taken_vouchers.get("zhangsan").isEmpty());
        assertEquals("[V100]", sServer.store.taken_vouchers.get("zhangsan").toString());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent goodsIntent(String id) {
        Intent intent = new Intent(app(), GoodsActivity.class);
        intent.putExtra(GoodsActivity.EXTRA_ID, id);
        return intent;
    }

    private static void close() {
        if (sOpen != null) {
            sOpen.pause().stop().destroy();
            sOpen = null;
        }
    }

    /** Opens the goods screen (closing the last one, as going back would) and waits for the goods. */
    private static GoodsActivity open(Intent intent) {
        close();
        sOpen = Robolectric.buildActivity(GoodsActivity.class, intent).setup();
        final GoodsActivity activity = sOpen.get();
        // Either view being visible ends the wait, so open() also returns for a screen that shows
        // the tip instead of the shopping bar.
        StandInServer.waitUntil(new StandInServer.Condition() {
            public boolean done() {
                return activity.findViewById(R.id.shopping_bar).getVisibility() == View.VISIBLE
                        || activity.findViewById(R.id.tip).getVisibility() == View.VISIBLE;
            }
        });
        // A further 300 ms of looper time lets work posted after that visibility change finish.
        idle();
        return activity;
    }

    /** Taps a shopping bar button while no spec is picked (or the specs row when id is 0). */
    private static DialogFragment popUpSheet(GoodsActivity activity, int id) {
        // A non-zero id is a button tapped directly. With 0, the specs preference is clicked
        // through TopFragment, for goods whose add button is hidden.
        if (id != 0) {
            activity.findViewById(id).performClick();
        } else {
            TopFragment top = (TopFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
            top.onPreferenceTreeClick(top.getPreferenceScreen(), top.findPreference(activity.getString(R.string.gd_key_specs)));
        }
        idle();
        // assertNotNull fails the test when the tap did not open a sheet tagged specs_sheet.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("specs_sheet");
        assertNotNull(sheet);
        return sheet;
    }

    private static CheckBox spec(DialogFragment sheet, String name) {
        CheckBox box = find(sheet.getView(), name);
        assertNotNull(name, box);
        return box;
    }

    private static CheckBox find(View v, String text) {
        // Returns the first CheckBox in depth-first order whose text equals the given text
        // exactly, or null.
        if (v instanceof CheckBox && text.contentEquals(((CheckBox) v).getText())) {
            return (CheckBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Only shown TextViews count, each followed by a newline, so hidden text cannot satisfy a
        // contains check.
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void idle() {
        // Advances the main looper by 300 ms so that delayed UI work, such as showing a dialog,
        // runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Member login() {
        try {
            // Logs in against the server with fixed credentials; a RestException is rethrown as an
            // AssertionError so the test fails.
            Member m = new ECMemberAuthAPI(app(), null, null).loginByAccount("test-device", "zhangsan", "123456", null);
            UserUtils.setCurrentUser(app(), m);
            return m;
        } catch (RestException e) {
            throw new AssertionError(e);
        }
    }

    private static void runShoppingService() {
        Intent intent;
        do {
            // Skips other started services until it reaches ShoppingService's intent.
            // assertNotNull fails if the queue runs out first, so the add must have started that
            // service.
            intent = shadowOf(app()).getNextStartedService();
            assertNotNull(intent);
        } while (!ShoppingService.class.getName().equals(intent.getComponent().getClassName()));
        // Creates the IntentService and hands it the intent on this thread, then idles so the
        // results reach the UI.
        Robolectric.buildIntentService(ShoppingService.class, intent).create().handleIntent();
        idle();
    }

    private static void assertRefused(ECShoppingCartAPI api, String specId, int count, String message) {
        try {
            api.add(specId, count, null);
            fail("added " + specId);
        } catch (RestException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
