package com.zalvidor.activity.launcher;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.zalvidor.Screens;
import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;
import com.zalvidor.activity.home.v4.HomeChannelFragment;
import com.zalvidor.widget.adapter.SimpleFragmentPagerAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    private static WelcomeActivity splash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 2100 ms is a little over the 2 s the launch tests wait, so the splash delay has passed
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return welcome;
    }

    /** Home screens of the current test, closed after it so they leave the event bus. */
    private static final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @After
    public void closeHomes() {
        for (ActivityController<HomeActivity> c : homes) {
            c.close();
        }
        homes.clear();
    }

    static HomeActivity home(Intent intent) {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        homes.add(c);
        return c.get();
    }

    @Test
    public void firstRunShowsGuideThenHomeWithServerContent_secondRunSkipsGuide() {
        WelcomeActivity welcome = splash();
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.ordinary_content);
        assertNotNull("the guide shows on a first run", guide);
        View go = welcome.findViewById(R.id.ordinary_summit);
        // The start button stays invisible until the pager reaches the last guide page.
        assertEquals(View.INVISIBLE, go.getVisibility());
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = home(next);
        // The wait ends when a string from the server's home content appears. Checks that only
        // read the screen come after it.
        StandInServer.waitUntil(() -> Screens.texts(home).contains("限时抢购"));
        List<String> texts = Screens.texts(home);
        assertTrue(texts.toString(), texts.contains("推荐") && texts.contains("家电"));
        assertTrue(texts.toString(), texts.contains("首页") && texts.contains("购物车"));
        pageShows((ViewPager) home.findViewById(R.id.viewpager), "青禾 每日坚果 30袋装");
        // The top advert view gets a tag once its request completes. With no toast after that, no
        // error message was shown.
        StandInServer.waitUntil(() -> home.findViewById(R.id.top_ad_flavor_view).getTag() != null);
        assertNull(ShadowToast.getLatestToast());

        // The second splash in the same test finds the guide already seen, so it shows no guide
        // pager and starts HomeActivity.
        WelcomeActivity again = splash();
        assertEquals(null, again.findViewById(R.id.ordinary_content));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawnTopAdvertHidesWithoutAToast() {
        // remove returns the advert so that finally can put it back. The test still waits for the
        // tag, so the tag is set even when the advert is missing.
        Store.Advert ad = server.store.adverts.remove("APPMarketAD_yysc");
        try {
            HomeActivity home = home(new Intent());
            // The advert sits in the recommend page, which the pager gets once the channels load.
            StandInServer.waitUntil(() -> home.findViewById(R.id.top_ad_flavor_view) != null
                    && home.findViewById(R.id.top_ad_flavor_view).getTag() != null);
            View top = home.findViewById(R.id.top_ad_flavor_view);
            assertEquals(View.GONE, top.getVisibility());
            assertNull(ShadowToast.getLatestToast());
        } finally {
            server.store.adverts.put("APPMarketAD_yysc", ad);
        }
    }

    /**
     * Waits until the shown page of the home tab lists the goods, scrolled past its header.
     */
    static void pageShows(ViewPager channels, String goodsName) {
        StandInServer.waitUntil(() -> {
            // getPrimaryItem can be null until the pager settles, and the fragment's view is null
            // until it is created, so both cases return false and the wait keeps polling.
            Fragment page = ((SimpleFragmentPagerAdapter) channels.getAdapter()).getPrimaryItem();
            if (page == null || page.getView() == null) {
                return false;
            }
            // Goods rows sit below the page header, so the lists are scrolled first to bring them
            // in before the texts are read.
            Screens.scrollListsToRows(page.getView());
            return Screens.texts(page.getView()).contains(goodsName);
        });
    }

    @Test
    public void channelTabShowsThatChannelsGoods() {
        HomeActivity home = home(new Intent());
        ViewPager channels = (ViewPager) home.findViewById(R.id.viewpager);
        // At least two pages must exist before item 1 can be selected.
        StandInServer.waitUntil(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 1);
        channels.setCurrentItem(1);
        pageShows(channels, "星河 55英寸 4K智能液晶电视");
        assertTrue(((SimpleFragmentPagerAdapter) channels.getAdapter()).getPrimaryItem() instanceof HomeChannelFragment);

        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        // Switching to the cart tab and back, with the looper idled to run the fragment
        // transactions, checks that the pager stays on channel 1.
        tabs.setCurrentTabByTag(HomeActivity.TAB_SHOPPING_CART);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void declinedForcedUpdateClosesTheApp() {
        // The server offers 6.4.1 as a forced update. Dismissing the VersionTips dialog must
        // finish home, and the non-forced 6.3.0 is restored in finally.
        server.store.setVersion("6.4.1", true);
        try {
            HomeActivity home = home(new Intent());
            StandInServer.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("VersionTips") != null);
            ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("VersionTips")).dismiss();
            StandInServer.waitUntil(home::isFinishing);
        } finally {
            server.store.setVersion("6.3.0", false);
        }
    }
}
