package com.zalvidor.activity.home.part;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.model.VideoSales;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales video list the page bridge opens: the server's videos, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class VideoSalesTest {

    /**
     * One server is shared by every test in the class, so a test that changes its store has to
     * undo the change.
     */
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
    public void videoListShowsServerVideosAndOpensOne() {
        // EXTRA_ACTION chooses what WrapperActivity hosts; with ACTION_VIDEO, getFragment returns
        // the VideoSalesFragment that the next line casts to.
        Intent intent = new Intent().putExtra(WrapperActivity.EXTRA_ACTION, WrapperActivity.ACTION_VIDEO);
        final WrapperActivity a = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
        final ListView list = ((VideoSalesFragment) a.getFragment()).getListView();
        // Loading is asynchronous, so the test waits for the number of GoVideo items to equal the
        // store's video count, not just for a non-empty adapter.
        StandInServer.waitUntil(new StandInServer.Condition() {
            public boolean done() {
                return videos(list.getAdapter()) == sServer.store.videos.size();
            }
        });
        // Header views come first in the adapter's positions, so getHeaderViewsCount is the
        // position of the first video; with one header, that position is 1.
        VideoSales.GoVideo first = (VideoSales.GoVideo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(sServer.store.videos.get(0).name, first.name);

        int position = list.getHeaderViewsCount();
        // performItemClick needs a row view, so getView builds one for that same position. The id
        // argument is unused here, so 0 is passed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The URL ends with the clicked video's id, and the first video in the store is expected
        // to have id 1.
        assertTrue(page.getStringExtra("com.zalvidor.EXTRA.URL").endsWith("/video/detail.html?id=1"));
    }

    @Test
    public void recreatedListStartsAgainFromTheFirstVideo() {
        // The original list is kept so that the finally block can restore it on the shared server.
        List<Store.Video> videos = sServer.store.videos;
        sServer.store.videos = new ArrayList<Store.Video>();
        // This builds ids 1 to 20 named "视频 0" to "视频 19". Twenty is more than the 16 the first
        // load shows, so a second page is needed.
        for (int i = 0; i < 20; i++) {
            Store.Video v = new Store.Video();
            v.id = i + 1;
            v.name = "视频 " + i;
            sServer.store.videos.add(v);
        }
        try {
            Intent intent = new Intent().putExtra(WrapperActivity.EXTRA_ACTION, WrapperActivity.ACTION_VIDEO);
            ActivityController<WrapperActivity> controller = Robolectric.buildActivity(WrapperActivity.class, intent).setup();
            VideoSalesFragment fragment = (VideoSalesFragment) controller.get().getFragment();
            // 16 is the size of the first page. The other 4 videos arrive only after the load-more
            // footer is clicked.
            StandInServer.waitUntil(() -> videos(fragment.getListView().getAdapter()) == 16);
            fragment.getLoadingMoreLayout().performClick();
            StandInServer.waitUntil(() -> videos(fragment.getListView().getAdapter()) == 20);

            // recreate destroys the activity and builds it again. Expecting 16 rows starting at
            // "视频 0" checks that the loaded pages are not carried into the new fragment.
            controller.recreate();
            VideoSalesFragment again = (VideoSalesFragment) controller.get().getFragment();
            StandInServer.waitUntil(() -> videos(again.getListView().getAdapter()) == 16);
            ListView list = again.getListView();
            assertEquals("视频 0", ((VideoSales.GoVideo) list.getAdapter().getItem(list.getHeaderViewsCount())).name);
        } finally {
            sServer.store.videos = videos;
        }
    }

    /**
     * Only GoVideo items are counted, so header rows and any other item types are left out. A null
     * adapter, which is what the list has before loading, gives 0.
     */
    private static int videos(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof VideoSales.GoVideo ? 1 : 0;
        }
        return n;
    }
}
