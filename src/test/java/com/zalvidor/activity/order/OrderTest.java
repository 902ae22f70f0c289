/*
 * Exercises settling the cart, submitting, gift-spec picking, paying, the pay password and points
 * display, partly through the screens and partly by direct ECOrdersConfirmAPI and ECOrdersAPI
 * calls, all against a StubServer shared by the class. Before each test zhangsan logs in over the
 * API, becomes the current user and gets an empty server cart, so every test puts in its own lines
 * with store.addToCart. The store's order list is never cleared, so tests note its size first and
 * read the new order at that index. twoCartLines, confirmScreen, submitted, pickGift and
 * expectError are the helpers most tests build on.
 */
package com.zalvidor.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceCategory;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.shoppingcart.IntegralGetActivity;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.ECMemberAuthAPI;
import com.zalvidor.ecapi.ECOrdersAPI;
import com.zalvidor.ecapi.ECOrdersConfirmAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderConfirm;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Member;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Settling the cart, submitting the order and paying it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private static StubServer server;
    private Context context;
    /**
     * Its username and access_token are what each API object below is built with.
     */
    private Member member;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void signIn() throws RestException {
        context = RuntimeEnvironment.getApplication();
        // A real login request to the server; its result is used as the current user and for later
        // API calls.
        member = new ECMemberAuthAPI(context, null, null).loginByAccount(AppUtils.getDeviceId(context), "zhangsan", "123456", null);
        UserUtils.setCurrentUser(context, member);
        // Clearing the cart keeps lines added by earlier tests out of this test's settlement.
        server.store.cart("zhangsan").clear();
    }

    /** Cart ids of two cart lines: 2 x 99.00 nuts and 1 x 349.00 speaker, all free shipping. */
    private String twoCartLines() {
        // Cart ids are joined by commas, the form both the confirm screen's extra and submitOrder
        // take. Total: 2 × 99.00 + 349.00 = 547.00.
        return server.store.addToCart("zhangsan", "10012", "20016", 2).id + ","
                + server.store.addToCart("zhangsan", "10010", "20014", 1).id;
    }

    private OrderConfirmActivity confirmScreen(String cartIds) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmFragment.EXTRA_SHOPING_CAR_IDS, cartIds);
        final OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // Empty price text means the settlement answer has not arrived; waiting for any text
        // ensures the page shows server figures.
        StandInServer.waitUntil(() -> ((TextView) activity.findViewById(R.id.pay_price)).getText().length() > 0);
        return activity;
    }

    /**
     * Submits directly through the API and finds the new order in the store by comparing its id
     * with the orderids returned; throws AssertionError if no order matches.
     */
    private Store.Order submitted(String cartIds) throws RestException {
        String id = new ECOrdersAPI(context, member.username, member.access_token).submitOrder(cartIds, "1", "个人", "Normal", "PY",
                "Online", null, "0", null, null, null).orderids;
        for (Store.Order o : server.store.orders) {
            if (String.valueOf(o.id).equals(id)) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void settleShowsServerTotalAndSubmitKeepsTheOrder() {
        OrderConfirmActivity activity = confirmScreen(twoCartLines());
        // 2 × 99.00 + 349.00 = 547.00, with no freight because both lines ship free.
        assertEquals("¥547.00", ((TextView) activity.findViewById(R.id.pay_price)).getText().toString());

        int before = server.store.orders.size();
        activity.findViewById(R.id.confirm_order).performClick();
        // peek leaves the intent on the queue so that getNextStartedActivity can take it off next.
        StandInServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), next.getComponent().getClassName());

        assertEquals(before + 1, server.store.orders.size());
        // New orders are appended, so the one made by this click sits at the old size.
        Store.Order order = server.store.orders.get(before);
        assertEquals(String.valueOf(order.id), next.getStringExtra(OrderPaymentActivity.EXTRA_ORDERID));
        assertEquals("zhangsan", order.member);
        assertEquals(2, order.lines.size());
        assertEquals("20016", order.lines.get(0).spec);
        assertEquals(2, order.lines.get(0).count);
        assertEquals("20014", order.lines.get(1).spec);
        assertEquals(547f, order.total, 0.001f);
        assertEquals("NeedToPay", order.status);
        // Submitting takes the settled lines out of the server cart.
        assertTrue(server.store.cart("zhangsan").isEmpty());
    }

    /** The gift rows of the confirm page's goods row at index: gift name and the spec it shows. */
    private static LinearLayout giftRows(OrderConfirmActivity activity, int index) {
        OrderConfirmFragment fragment = (OrderConfirmFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        PreferenceCategory goods = (PreferenceCategory) fragment.findPreference("goods");
        // getView(null, null) builds the row afresh, so it shows the current settlement and not an
        // older view.
        return (LinearLayout) goods.getPreference(index).getView(null, null).findViewById(R.id.goods_gift_layout);
    }

    private static String giftSpecShown(OrderConfirmActivity activity, int index) {
        return ((TextView) giftRows(activity, index).getChildAt(0).findViewById(R.id.need_gift)).getText().toString();
    }

    /** Opens the gift screen of the goods row at index, taps the spec at choice (none: the default stays), confirms and waits for the page to be settled again. */
    private static void pickGift(OrderConfirmActivity activity, int index, int choice) {
        // Clicking the gift rows starts the spec screen, whose intent is taken off the queue and
        // used to build it.
        giftRows(activity, index).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        OrderGoodsSpecActivity specs = Robolectric.buildActivity(OrderGoodsSpecActivity.class, pick).setup().get();
        if (choice >= 0) {
            ListView list = (ListView) specs.findViewById(R.id.spec_list);
            // The choices are the children of the first adapter row's spec_layout; choice picks
            // one by index.
            LinearLayout choices = (LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.spec_layout);
            choices.getChildAt(choice).performClick();
        }
        specs.findViewById(R.id.confirm).performClick();
        // Robolectric does not pass the result back by itself, so it is handed to the confirm
        // screen by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(specs).getResultCode(), shadowOf(specs).getResultIntent());
        // Taken as the dialog shown while the page is settled again; waiting for it to close means
        // the new figures are in.
        Dialog settling = ShadowDialog.getLatestDialog();
        StandInServer.waitUntil(() -> !settling.isShowing());
    }

    @Test
    public void giftSpecsPickedOnConfirmReachTheOrderAndLeaveTheStock() {
        OrderConfirmActivity activity = confirmScreen(server.store.addToCart("zhangsan", "10007", "20009", 1).id + ","
                + server.store.addToCart("zhangsan", "10012", "20016", 2).id);
        assertEquals("悦然 降噪蓝牙耳机 x1", ((TextView) giftRows(activity, 0).getChildAt(0).findViewById(R.id.goods_gift)).getText().toString());
        // Picks choice 1 for the first line's gift.
        pickGift(activity, 0, 1);
        assertEquals("黑色", giftSpecShown(activity, 0));
        pickGift(activity, 1, -1);
        // Settling again after the second line's default pick must keep the first line's choice.
        assertEquals("黑色", giftSpecShown(activity, 0));
        assertEquals("灰色", giftSpecShown(activity, 1));

        int before = server.store.orders.size();
        // Stock is read before submitting, so the drops below come only from this order's gifts.
        int earphones = server.store.goods("10009").spec("20013").storage, boxes = server.store.goods("10022").spec("20028").storage;
        activity.findViewById(R.id.confirm_order).performClick();
        StandInServer.waitUntil(() -> server.store.orders.size() > before);
        // Gifts print as goodsId:specId; each line carries the spec picked or defaulted on the
        // page.
        assertEquals("[10009:20013]", server.store.orders.get(before).lines.get(0).gifts.toString());
        assertEquals("[10022:20028]", server.store.orders.get(before).lines.get(1).gifts.toString());
        assertEquals(earphones - 1, server.store.goods("10009").spec("20013").storage);
        // The gift stock falls by each line's count: 1 for the single item, 2 for the pair of
        // nuts.
        assertEquals(boxes - 2, server.store.goods("10022").spec("20028").storage);
    }

    @Test
    public void payingByWeChatOrAlipayLeavesTheOrderUnpaid() throws RestException {
        Store.Order order = submitted(twoCartLines());
        Intent intent = new Intent(context, OrderPaymentActivity.class);
        intent.putExtra(OrderPaymentActivity.EXTRA_ORDERID, String.valueOf(order.id));
        ActivityController<OrderPaymentActivity> controller = Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup();
        final OrderPaymentActivity activity = controller.get();
        final LinearLayout channels = (LinearLayout) activity.findViewById(R.id.payment_layout);
        // The three payment channels arrive from the server; the price is checked only after they
        // are shown.
        StandInServer.waitUntil(() -> channels.getChildCount() == 3);
        assertEquals("¥547.00", ((TextView) activity.findViewById(R.id.pay_price)).getText().toString());

        // Paying with the channel selected by default only shows the not-installed prompt and
        // starts nothing.
        activity.findViewById(R.id.confirm_pay).performClick();
        StandInServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.prompt_wxapp_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second channel produces a completion intent with result 1 and sets the order's
        // channel.
        channels.getChildAt(1).performClick();
        activity.findViewById(R.id.confirm_pay).performClick();
        StandInServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalvidor.ACTION.PAYMENT_COMPLETION", result.getAction());
        assertEquals(1, result.getIntExtra("com.zalvidor.EXTRA.RESULT", 0));
        assertEquals("alipay_m", order.channel);
        // Delivering that intent back neither finishes the screen nor starts anything, and the
        // order stays unpaid.
        controller.newIntent(result);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(order.paid);
        assertEquals("NeedToPay", order.status);
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        OrderConfirmActivity activity = confirmScreen(twoCartLines());
        OrderConfirmFragment fragment = (OrderConfirmFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Called directly, so the dialog appears without going through the submit button.
        fragment.checkSetPayPswd();
        StandInServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_password) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.pay_password)).getChildAt(0);

        // No button is pressed; entering six digits is what sends the check.
        input.setText("123456");
        StandInServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A wrong password toasts the tries left and keeps the dialog open for another try.
        assertEquals("支付密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("888888");
        // The password the server accepts closes the dialog.
        StandInServer.waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void pointsExchangeIsCappedAtTheSettlementsRate() {
        Intent intent = new Intent(context, IntegralGetActivity.class).putExtra("Integral", 450).putExtra("Proportion", 100);
        IntegralGetActivity a = Robolectric.buildActivity(IntegralGetActivity.class, intent).setup().get();
        // 450 points at 100 per yuan would be 4.5, but the screen is expected to show 4.0.
        assertEquals("450(4.0元)", ((TextView) a.findViewById(R.id.my_Integral)).getText().toString());
    }

    @Test
    public void serverRulesForFreightVouchersPointsAndSubmit() throws RestException {
        ECOrdersConfirmAPI confirm = new ECOrdersConfirmAPI(context, member.username, member.access_token);
        String coffee = server.store.addToCart("zhangsan", "10013", "20017", 1).id;
        OrderConfirm.Stores.Store.Orders.Order o = confirm.getOrderConfirmInfo(coffee, null, null, "PY", "Online", "1", null, null, null)
                .Stores.Store.get(0).Orders.Order.get(0);
        // A single coffee is charged 10.00 freight, and its first voucher is reported unusable.
        assertEquals("10.00", o.OrderShippingFee);
        assertEquals("98.00", o.OrderTotalFee);
        assertEquals("Disable", o.usefulVouchers.Voucher.get(0).statusCode);

        String nuts = server.store.addToCart("zhangsan", "10012", "20016", 4).id;
        // Four nuts (4 × 99.00 = 396.00) with 3.00 of points and voucher V1001: freight is free
        // and 396.00 − 33.00 saved = 363.00.
        o = confirm.getOrderConfirmInfo(nuts, null, null, "PY", "Online", "1", "3.00", "V1001", null).Stores.Store.get(0).Orders.Order.get(0);
        assertEquals("0.00", o.OrderShippingFee);
        assertEquals("33.00", o.OrderSave);
        assertEquals("363.00", o.OrderTotalFee);

        // Without cart ids, spec 20021 is settled directly with quantity "1"; cash on delivery is
        // asked for but only online payment is offered, with 15.35 tax and submitting disabled.
        OrderConfirm cross = confirm.getOrderConfirmInfo(null, "20021", "1", "PY", "COD", "1", null, null, null);
        assertEquals("online", cross.paymentways);
        assertEquals("15.35", cross.Stores.Store.get(0).Orders.Order.get(0).OrderTaxFee);
        assertFalse(cross.Stores.Store.get(0).Orders.Order.get(0).IsCommitEnable);

        ECOrdersAPI orders = new ECOrdersAPI(context, member.username, member.access_token);
        // Only the second argument differs from the later accepted submit: empty instead of "1".
        expectError(2402, () -> orders.submitOrder(nuts, "", "个人", "Normal", "PY", "Online", null, "0", null, null, null));
        // V1001 on the coffee alone, which the settlement above marked unusable.
        expectError(2403, () -> orders.submitOrder(coffee, "1", "个人", "Normal", "PY", "Online", null, "0", "V1001", null, null));
        int points = server.store.member("zhangsan").points;
        // The accepted submit uses 3.0 of points and V1001 and costs the member 600 points.
        orders.submitOrder(nuts, "1", "个人", "Normal", "PY", "Online", null, "3.0", "V1001", null, null);
        assertEquals(points - 600, server.store.member("zhangsan").points);
        // The nuts cart id has just been submitted, so using it again is refused.
        expectError(2401, () -> orders.submitOrder(nuts, "1", "个人", "Normal", "PY", "Online", null, "0", null, null, null));
        // V1001 with the coffee plus two new lines is still refused with the same code.
        expectError(2403, () -> orders.submitOrder(coffee + "," + twoCartLines(), "1", "个人", "Normal", "PY", "Online", null, "0", "V1001", null, null));
    }

    /**
     * Like Runnable, but allowed to throw RestException so API calls can be passed as lambdas.
     */
    private interface Call {
        void run() throws RestException;
    }

    /**
     * fail throws AssertionError, which the RestException catch does not take, so a call that
     * succeeds fails the test; a RestException with another code fails assertEquals, and other
     * exceptions pass through.
     */
    private static void expectError(int code, Call call) {
        try {
            call.run();
            fail("expected error " + code);
        } catch (RestException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
