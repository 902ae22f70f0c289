/*
 * Exercises the address screens end to end against the server. The tests add an address through
 * region and street pickers, make it the default, see it chosen when an order is confirmed, and
 * check that incomplete or invalid input is refused. Every screen started for a result is run by
 * hand: follow starts the requested activity and records its request code, and answer returns the
 * finished activity's result to the one that asked. The server's store is read directly to check
 * what the app sent.
 */
package com.zalvidor.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.order.OrderConfirmActivity;
import com.zalvidor.activity.order.OrderConfirmFragment;
import com.zalvidor.activity.portion.address.AddressConfirmActivity;
import com.zalvidor.component.fragment.BasePreferenceFragment;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /**
     * Runs before each test, so every screen starts with the member signed in and holding a token
     * from the server.
     */
    @Before
    public void signIn() {
        MineTestSupport.signIn(server, "zhangsan");
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Request codes of the screens started for a result; all have one component, so they are told apart here. */
    private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();

    /** Starts the screen the activity asked for, and hands its result back. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the oldest pending start-for-result of from and consumes it, so each follow must
        // match one request, in order.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        T to = start(cls, next.intent);
        // Every picker is an AddressConfirmActivity, so the request code recorded here is what
        // tells them apart when the result is returned.
        requests.put(to, next.requestCode);
        return to;
    }

    private void answer(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(to);
        // to must already have finished itself before its result is delivered.
        assertTrue(to.isFinishing());
        // requests.get(to) is unboxed, so answering an activity that follow did not start throws a
        // NullPointerException.
        shadowOf(from).callOnActivityResult(requests.get(to), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static List<Store.Address> addresses() {
        // Reads the member's addresses from the server's store, bypassing the app.
        return server.store.addresses.get("zhangsan");
    }

    @Test
    public void addedAddressMadeDefaultIsChosenAtOrderConfirm() {
        AddressConfirmActivity list = start(AddressConfirmActivity.class, new Intent());
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // The member starts with one stored address; the menu item then opens the add screen for a
        // result.
        StandInServer.waitUntil(() -> MineTestSupport.items(rows) == 1);
        shadowOf(list).clickMenuItem(R.id.ordinary_menu);
        AddressConfirmActivity modify = follow(list, AddressConfirmActivity.class);

        // No tap comes before this follow, so the add screen must request the region picker as it
        // starts.
        AddressConfirmActivity pick = follow(modify, AddressConfirmActivity.class);
        ExpandableListView regions = (ExpandableListView) pick.findViewById(R.id.ordinary_list);
        // Each expand loads more from the server, so each wait holds until the adapter shows the
        // loaded count before the next expand or click.
        StandInServer.waitUntil(() -> regions.getExpandableListAdapter().getGroupCount() == 2);
        regions.expandGroup(0);
        StandInServer.waitUntil(() -> regions.getExpandableListAdapter().getGroupCount() == 4);
        regions.expandGroup(1);
        StandInServer.waitUntil(() -> regions.getExpandableListAdapter().getChildrenCount(1) == 2);
        // Clicks flat position 3 of the expanded list; the province, city and area text on the add
        // screen, checked below, comes from that row.
        regions.performItemClick(null, 3, 0);
        answer(modify, pick);
        assertEquals("浙江省杭州市滨江区", ((TextView) modify.findViewById(R.id.address_province)).getText().toString());

        // The street is chosen in a separate picker, opened by tapping the street field and
        // answered the same way.
        modify.findViewById(R.id.address_street).performClick();
        AddressConfirmActivity streets = follow(modify, AddressConfirmActivity.class);
        ListView streetRows = (ListView) streets.findViewById(R.id.ordinary_list);
        StandInServer.waitUntil(() -> streetRows.getAdapter().getCount() == 1);
        streetRows.performItemClick(null, 0, 0);
        answer(modify, streets);

        ((EditText) modify.findViewById(R.id.ordinary_name)).setText("王小明");
        ((EditText) modify.findViewById(R.id.ordinary_phone)).setText("13912345678");
        ((EditText) modify.findViewById(R.id.address_detail)).setText("江南大道1号");
        // The save goes to the server asynchronously, so the test waits for the screen to finish
        // before reading the store.
        shadowOf(modify).clickMenuItem(R.id.ordinary_menu);
        StandInServer.waitUntil(modify::isFinishing);
        // The new address is appended after the existing one and carries the chosen street's town
        // and transport zone.
        assertEquals(2, addresses().size());
        Store.Address added = addresses().get(1);
        assertEquals("西兴街道", added.town);
        assertEquals("330108001", added.transpzone);

        // Returning the add screen's result lets the list reload, now with two rows.
        answer(list, modify);
        StandInServer.waitUntil(() -> MineTestSupport.items(rows) == 2);
        // Ticking the new row's check makes it the default: the server moves that object to the
        // front with the default kind, and the old address's kind becomes empty.
        MineTestSupport.itemView(rows, 1).findViewById(R.id.ordinary_check).performClick();
        // This is an identity comparison, so the same stored object must now sit at index 0.
        StandInServer.waitUntil(() -> addresses().get(0) == added);
        assertEquals("XXDEFAULT", added.adr_kind);
        assertEquals("", addresses().get(1).adr_kind);

        // Puts one item in the member's cart on the server and opens order confirm with that cart
        // line's id.
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class,
                new Intent().putExtra(OrderConfirmFragment.EXTRA_SHOPING_CAR_IDS, server.store.addToCart("zhangsan", "10012", "20016", 1).id));
        BasePreferenceFragment fragment = (BasePreferenceFragment) confirm.getSupportFragmentManager().findFragmentById(R.id.container);
        // The address preference exists only once the confirm screen has loaded, and its row then
        // shows the new default's name.
        StandInServer.waitUntil(() -> fragment.findPreference("address") != null);
        TextView name = (TextView) MineTestSupport.row(fragment.findPreference("address")).findViewById(R.id.name);
        assertEquals("王小明", name.getText().toString());
    }

    @Test
    public void incompleteAddressIsRefused() {
        // The JSON reuses this address's number so that the modify action edits it, and the checks
        // below can show it unchanged.
        Store.Address home = addresses().get(0);
        // The JSON has no mobile or detail field, and the name is cleared next, so the form starts
        // incomplete.
        String json = "{\"addrnumber\":\"" + home.addrnumber + "\",\"name\":\"张三\",\"province\":\"上海\",\"city\":\"上海\","
                + "\"area\":\"浦东新区\",\"town\":\"陆家嘴街道\",\"zone3\":\"310115\",\"transpzone\":\"310115001\"}";
        FragmentActivity modify = start(AddressConfirmActivity.class, new Intent()
                .putExtra(AddressConfirmActivity.EXTRA_ACTION, AddressConfirmActivity.ADDRESS_MODIFY)
                .putExtra(AddressConfirmActivity.EXTRA_ADDRESS, json));
        ((EditText) modify.findViewById(R.id.ordinary_name)).setText("");
        // With required fields empty, the save shows a hint dialog tagged HintShow and leaves the
        // screen open.
        shadowOf(modify).clickMenuItem(R.id.ordinary_menu);
        StandInServer.waitUntil(() -> modify.getSupportFragmentManager().findFragmentByTag("HintShow") != null);
        DialogFragment hint = (DialogFragment) modify.getSupportFragmentManager().findFragmentByTag("HintShow");
        assertEquals(modify.getString(R.string.address_info_less),
                ((TextView) hint.getView().findViewById(R.id.ordinary_tip)).getText().toString());
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.ordinary_name)).setText("张三");
        ((EditText) modify.findViewById(R.id.ordinary_phone)).setText("1391234567");
        // The phone set just above has ten digits, one short of the eleven used in the first test,
        // so this save is stopped by the mobile check with a toast.
        shadowOf(modify).clickMenuItem(R.id.ordinary_menu);
        assertEquals(modify.getString(R.string.mobile_invalid), ShadowToast.getTextOfLatestToast());
        // The server still holds the original mobile, so nothing was sent.
        assertEquals("13800000001", home.mobile);
    }
}
