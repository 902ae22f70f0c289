/*
 * Covers favourites with a server started once for the class, signing in a different member per
 * test. The first test marks goods as a favourite from its detail screen, finds it first on the
 * favourites screen, and deletes it through the edit mode. The second calls the favourite API
 * directly to check the server's rules on repeats, unknown goods and cancelling.
 */
package com.zalvidor.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.portion.collect.CollectActivity;
import com.zalvidor.ecapi.goods.ECGoodsFavoriteAPI;
import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Member;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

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
     * Builds an API client that acts as the given member with the token handed out at sign-in.
     */
    private static ECGoodsFavoriteAPI goodsDetailApi(Member member) {
        Context context = RuntimeEnvironment.getApplication();
        return new ECGoodsFavoriteAPI(context, member.username, member.access_token);
    }

    @Test
    public void favouriteFromGoodsDetailIsListedAndCanBeRemoved() {
        MineTestSupport.signIn(server, "zhangsan");
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class,
                new Intent().putExtra(GoodsActivity.EXTRA_ID, "10003")).setup().get();
        // The shopping bar turns visible once the detail has loaded, so the favourite button is
        // tapped only after that.
        StandInServer.waitUntil(() -> goods.findViewById(R.id.shopping_bar).getVisibility() == View.VISIBLE);
        goods.findViewById(R.id.gd_favorite).performClick();
        // The click only starts the request, so the test waits for the server's store to hold the
        // favourite.
        StandInServer.waitUntil(() -> server.store.favorites.get("zhangsan").contains("10003"));

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView rows = (ListView) collect.findViewById(android.R.id.list);
        // Three rows: the new favourite first, then the two the member already had.
        StandInServer.waitUntil(() -> MineTestSupport.items(rows) == 3);
        FavoriteList.Item first = (FavoriteList.Item) MineTestSupport.item(rows, 0);
        assertEquals(server.store.goods("10003").name, first.Name);

        // Turns on edit mode through the menu, ticks the first row, presses delete, then confirms
        // with the dialog's positive button.
        MineTestSupport.clickMenu(collect, R.id.ordinary_menu);
        MineTestSupport.itemView(rows, 0).findViewById(R.id.ordinary_tip).performClick();
        collect.findViewById(R.id.ordinary_content).findViewById(R.id.ordinary_summit).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        StandInServer.waitUntil(() -> MineTestSupport.items(rows) == 2);
        // Only the removed goods is gone, and the other two keep their order.
        assertEquals(Arrays.asList("10009", "10014"), server.store.favorites.get("zhangsan"));
    }

    @Test
    public void favouriteRulesOfTheServer() throws RestException {
        Member member = MineTestSupport.signIn(server, "wangwu");
        ECGoodsFavoriteAPI api = goodsDetailApi(member);
        assertEquals("no", api.isFavorite("10005").code);
        // Favouriting the same goods twice still leaves a single entry, as the list size of 1
        // below shows.
        api.favorite("10005");
        api.favorite("10005");
        assertEquals("yes", api.isFavorite("10005").code);
        assertEquals(1, api.list(0, 16).getList().size());
        try {
            // Goods the server does not know are refused with error code 3301.
            api.favorite("99999");
            fail("unknown goods became a favourite");
        } catch (RestException e) {
            assertEquals(3301, e.getErrorCode());
        }
        // After cancelling, the check answers no again.
        api.cancelFavorite("10005");
        assertEquals("no", api.isFavorite("10005").code);
    }
}
