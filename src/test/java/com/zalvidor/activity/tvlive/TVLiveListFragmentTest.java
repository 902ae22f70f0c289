/*
 * Robolectric tests of TVLiveListFragment, hosted in a plain FragmentActivity by open, which waits
 * until the tabs element and at least one goods row are present. The adapter mixes element objects
 * (playlist, middle banner, video, tabs) with Goods items. find returns the first item of a given
 * type, and goodsTexts joins the text of each Goods row's view. texts adds a newline after each
 * TextView's text, so a goods text containing "\n" means at least one row has rendered. Tests
 * check the playlist, that only TV goods show, the hot-sales order and the banner when its advert
 * is removed, restoring the advert in finally.
 */
package com.zalvidor.activity.tvlive;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.common.VideoActivity;
import com.zalvidor.activity.tvlive.element.MiddleBannerElement;
import com.zalvidor.activity.tvlive.element.PlaylistElement;
import com.zalvidor.activity.tvlive.element.TabsElement;
import com.zalvidor.activity.tvlive.element.VideoElement;
import com.zalvidor.model.tvlive.Goods;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's TV channel: banners, live video, playlist and the goods tabs from the server. */
@RunWith(RobolectricTestRunner.class)
public class TVLiveListFragmentTest {

    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void tvRoomShowsLivePlaylistAndTvGoods() {
        TVLiveListFragment f = open();
        ListAdapter list = f.getListView().getAdapter();

        // The playlist view is built without a recycled view and laid out at a 1080-pixel width
        // before its texts are joined.
        String playlist = texts(layout(find(f, PlaylistElement.class).getView(null, f.getListView())));
        for (Store.TvSlot slot : sServer.store.tv_live) {
            assertTrue(playlist, playlist.contains(slot.name));
        }
        String goods = goodsTexts(f);
        for (Store.Goods g : sServer.store.goods) {
            // Each store good must appear exactly when its is_tv flag is set, and the good's name
            // is the failure message.
            assertEquals(g.name, g.is_tv, goods.contains(g.name));
        }
        // The discount label must carry its unit suffix once: "7.5折" is present and the doubled
        // suffix is not.
        assertTrue(goods, goods.contains("7.5折") && !goods.contains("折折"));
        // The middle banner's value must come from the app_tvgo_middle_ad advert.
        assertEquals("app_tvgo_middle_ad", "tvgo_middle", find(f, MiddleBannerElement.class).getBanner().value);

        View video = find(f, VideoElement.class).getView(null, f.getListView());
        // The full-screen button must start VideoActivity with the live video URL.
        video.findViewById(R.id.full_screen).performClick();
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(VideoActivity.EXTRA_VIDEO_URL).endsWith("/video/live.mp4"));
    }

    @Test
    public void hotSalesTabListsBestSellersFirst() {
        final TVLiveListFragment f = open();
        TabHost tabs = (TabHost) find(f, TabsElement.class).getView(null, f.getListView());
        // Goods load again after a tab switch, so the wait needs both rendered rows and the
        // element reporting hot_sales as its current tab.
        tabs.setCurrentTabByTag("hot_sales");
        StandInServer.waitUntil(new StandInServer.Condition() {
            public boolean done() {
                return goodsTexts(f).contains("\n") && "hot_sales".equals(find(f, TabsElement.class).getCurrentTab());
            }
        });
        String goods = goodsTexts(f);
        Store.Goods best = sServer.store.goods.get(0);
        // This finds the highest sales count, with ties keeping the earlier good. The joined text
        // starts with that good's name only if its row comes first.
        for (Store.Goods g : sServer.store.goods) {
            if (g.sales > best.sales) {
                best = g;
            }
        }
        assertTrue(goods, goods.startsWith(best.name));
    }

    @Test
    public void roomWithoutMiddleAdvertShowsABannerThatOpensNothing() {
        // With the middle advert removed, the banner has an empty pic. Clicking it must start
        // nothing and show no toast.
        Store.Advert ad = sServer.store.adverts.remove("app_tvgo_middle_ad");
        try {
            TVLiveListFragment f = open();
            MiddleBannerElement banner = find(f, MiddleBannerElement.class);
            assertEquals("", banner.getBanner().pic);
            banner.getView(null, f.getListView()).performClick();
            assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
            assertNull(ShadowToast.getLatestToast());
        } finally {
            sServer.store.adverts.put("app_tvgo_middle_ad", ad);
        }
    }

    private static TVLiveListFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final TVLiveListFragment f = new TVLiveListFragment();
        // commitNow adds the fragment before returning, so its list view exists when the wait
        // starts polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        StandInServer.waitUntil(new StandInServer.Condition() {
            public boolean done() {
                return find(f, TabsElement.class) != null && goodsTexts(f).contains("\n");
            }
        });
        return f;
    }

    private static <T> T find(TVLiveListFragment f, Class<T> type) {
        ListAdapter list = f.getListView().getAdapter();
        // A null adapter, which the list has before loading, ends the loop at once, and the method
        // returns null.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (type.isInstance(list.getItem(i))) {
                return type.cast(list.getItem(i));
            }
        }
        return null;
    }

    /** The text of the goods rows under the tabs, two goods a row. */
    private static String goodsTexts(TVLiveListFragment f) {
        ListAdapter list = f.getListView().getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItem(i) instanceof Goods) {
                sb.append(texts(list.getView(i, null, f.getListView())));
            }
        }
        return sb.toString();
    }

    private static View layout(View v) {
        // The width is exactly 1080, and the height may be anything up to 1920. The view is then
        // laid out at its measured height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    private static String texts(View v) {
        // Walks the tree depth first, adding each TextView's text and a newline. Views that are
        // neither text nor groups add nothing.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
