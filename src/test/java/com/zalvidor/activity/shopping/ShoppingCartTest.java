package com.zalvidor.activity.shopping;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.ZalvidorApplication;
import com.zalvidor.activity.R;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.login.LoginTest;
import com.zalvidor.activity.login.UserLoginActivity;
import com.zalvidor.service.ShoppingService;
import com.zalvidor.stubserver.StubServer;
import com.zalvidor.util.MonetaryUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab of a logged-in member: totals follow the counts, removing drops an item, both reach the server cart. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void raisingCountUpdatesTotalAndRemovingDropsItem() {
        ZalvidorApplication.member = null;
        Application app = RuntimeEnvironment.getApplication();
        UserLoginActivity login = LoginTest.login("zhangsan", "123456");
        StandInServer.waitUntil(login::isFinishing);
        server.store.addToCart("zhangsan", "10001", "20001", 1);
        server.store.addToCart("zhangsan", "10002", "20003", 1);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.newIntent(new Intent().putExtra(HomeActivity.EXTRA_TAB_TAG, HomeActivity.TAB_SHOPPING_CART));
        final View root = home.get().getWindow().getDecorView();
        LoginTest.waitWithClock(() -> root.findViewById(R.id.main_price) != null);
        refresh(home.get().getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_SHOPPING_CART));
        final TextView price = (TextView) root.findViewById(R.id.main_price);
        final String total = MonetaryUtils.getFormattedAmount(app, 2999f + 999f).toString();
        LoginTest.waitWithClock(() -> price.isShown() && total.equals(price.getText().toString()));

        ListView list = (ListView) root.findViewById(android.R.id.list);
        View row = rowOf(list, "星河 32英寸 高清电视");
        row.findViewById(R.id.quantity_plus).performClick();
        assertEquals(MonetaryUtils.getFormattedAmount(app, 2999f + 2 * 999f).toString(), price.getText().toString());
        runService(app);
        assertEquals(2, server.store.cartItem("zhangsan", "20003").count);

        rowOf(list, "星河 32英寸 高清电视").findViewById(R.id.item_container).performLongClick();
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        actions.performItemClick(null, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
        runService(app);
        assertNull(server.store.cartItem("zhangsan", "20003"));
        final String left = MonetaryUtils.getFormattedAmount(app, 2999f).toString();
        LoginTest.waitWithClock(() -> left.equals(price.getText().toString()));
        assertNull(rowOf(list, "星河 32英寸 高清电视"));
    }

    /**
     * What the list's pull-to-refresh listener does when a user pulls the cart down: the served
     * pull-to-refresh 2.1.1 calls it only on a touch release, not from the fragment's setRefreshing.
     */
    static void refresh(Object fragment) {
        try {
            java.lang.reflect.Method m = com.zalvidor.component.fragment.ListFragment.class.getDeclaredMethod("onRefresh");
            m.setAccessible(true);
            m.invoke(fragment);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the cart requests the screen handed to ShoppingService. */
    private static void runService(Application app) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(ShoppingService.class, i).handleIntent();
        }
        StandInServer.waitUntil(() -> true);
    }

    private static View rowOf(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LoginTest.hasText(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
