/*
 * Drives the category tab and the search screen under Robolectric against a server started once
 * for the class, and asserts on what the screens show and on the intents they start. Each test
 * either builds its activity or hosts CategoryFragment in a bare AppCompatActivity. It then calls
 * waitFor, which idles the main looper in 20 ms steps until a condition holds, because lists,
 * hints and loaders fill in asynchronously. Fragments are found by walking the fragment manager
 * tree recursively, and views by walking the view tree by id. Goods lists are read back as ordered
 * id lists from their two-column adapter rows. Two tests swap server.store.goods and put the
 * original list back in a finally block, so later tests see the shared store unchanged.
 */
package com.zalvidor.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.portion.search.SearchActivity;
import com.zalvidor.activity.portion.search.SearchResultFragment;
import com.zalvidor.component.fragment.ClistviewFragment;
import com.zalvidor.ecapi.Server;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category tab: a class and its goods sorted by price, a brand and its goods page, keyword
 * search with hot words, suggestions, results and the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchTest {

    /**
     * Shared by every test; tests that change its store must restore the original goods list
     * before they return.
     */
    private static StubServer server;

    /**
     * Started once before the first test because the screens under test load their data from it.
     */
    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void classGoodsSortedByPriceAndInStockFilter() {
        AppCompatActivity home = openCategoryTab();
        final CateclassFragment classes = find(home, CateclassFragment.class);
        // Checking the count alone is not enough: the first class's mChildren must also be set
        // before the test looks for its images.
        waitFor(() -> classes.getListAdapter() != null && classes.getListAdapter().getCount() == 6
                && ((CateclassItem.ItemClass) classes.getListAdapter().getItem(0)).mChildren != null);
        // tagged() ignores ordinary_image views with no tag, so this waits for an image bound to
        // data; the click below then hits the first such image in depth-first order.
        waitFor(() -> tagged(classes.getView(), R.id.ordinary_image) != null);
        tagged(classes.getView(), R.id.ordinary_image).performClick();
        // The click only records the ClassifyActivity intent. The test then builds that activity
        // from the same intent, so the extra under com.zalvidor.EXTRA.DATA reaches it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("家用电器", intent.getStringExtra("com.zalvidor.EXTRA.DATA"));

        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        // Picks the ClassesFragment whose classes_gcid argument is "1". ids() flattens its
        // two-column rows, so 5 ids come from 3 rows.
        final ClassesFragment all = classesOf(classify, "1");
        waitFor(() -> ids(all).size() == 5);
        // Selecting the menu item shows the category_sort panel. In it, ordinary_phone switches to
        // the price order and ordinary_check toggles the in-stock filter.
        classify.onOptionsItemSelected(new RoboMenuItem(R.id.ordinary_menu));
        classify.findViewById(R.id.category_sort).findViewById(R.id.ordinary_phone).performClick();
        // Waits on the first id rather than on the size, because sorting keeps the count at 5 and
        // only the order changes.
        waitFor(() -> "10004".equals(first(all)));
        // Price ascending; the washing machine with no storage stays out while the filter is on.
        assertEquals("[10004, 10002, 10005, 10001, 10003]", ids(all).toString());

        // Turning the in-stock filter off brings back 10006, which lands between 10002 and 10005
        // in the price order, giving 6 ids.
        classify.findViewById(R.id.category_sort).findViewById(R.id.ordinary_check).performClick();
        waitFor(() -> ids(all).size() == 6);
        assertEquals("[10004, 10002, 10006, 10005, 10001, 10003]", ids(all).toString());

        // findView collects views in depth-first order, so index 0 is the left cell of the first
        // row, which holds goods 10004.
        findView(all.getView(), R.id.ordinary_left).get(0).performClick();
        Intent goods = shadowOf(classify).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("10004", goods.getStringExtra("com.zalvidor.EXTRA.ID"));
    }

    @Test
    public void brandOpensItsGoodsPage() {
        AppCompatActivity home = openCategoryTab();
        // ordinary_right switches the tab to brands, which is where CatebrandFragment appears.
        find(home, CategoryFragment.class).getView().findViewById(R.id.ordinary_right).performClick();
        final CatebrandFragment brands = find(home, CatebrandFragment.class);
        // A category_brand_layout_f view with a tag is one bound to a brand; the first one in the
        // tree is brand b6.
        waitFor(() -> tagged(brands.getView(), R.id.category_brand_layout_f) != null);
        // Brands come grouped by initial: B first.
        tagged(brands.getView(), R.id.category_brand_layout_f).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The brand page is a WebActivity opened at Server.Page.CATEGORY_SERVER. The brand's id
        // and name travel in the params bundle under bid and title.
        assertEquals(Server.Page.CATEGORY_SERVER, intent.getStringExtra("com.zalvidor.EXTRA.URL"));
        Bundle params = intent.getBundleExtra("com.zalvidor.EXTRA.PARAMS");
        assertEquals("b6", params.getString("bid"));
        assertEquals("北辰", params.getString("title"));
    }

    @Test
    public void searchListsMatchesOrTheEmptyState() {
        AppCompatActivity home = openCategoryTab();
        // ordinary_tip is the search entry on the category tab. Like the class click, it only
        // records an intent, which the test then launches itself.
        find(home, CategoryFragment.class).getView().findViewById(R.id.ordinary_tip).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.flow_layout);
        final EditText input = (EditText) search.findViewById(R.id.search_et);
        // Waits for two things that fill separately: the hot-word chips and a hint containing
        // "零食".
        waitFor(() -> hot.getChildCount() > 0 && input.getHint().toString().contains("零食"));
        assertEquals("休闲零食", ((TextView) hot.getChildAt(0)).getText().toString());

        // Typing alone makes the suggestion list visible; pressing the search button hides it
        // again, as the GONE check below confirms.
        input.setText("蓝牙");
        final View suggest = search.findViewById(R.id.ordinary_list);
        waitFor(() -> suggest.getVisibility() == View.VISIBLE);
        search.findViewById(R.id.search_btn).performClick();
        // Passing null accepts any result fragment. The second search passes this one, so that
        // wait ends only once a new fragment has replaced it.
        final SearchResultFragment result = resultOf(search, null);
        waitFor(() -> ids(result).size() == 2);
        assertEquals("[10009, 10010]", ids(result).toString());
        assertEquals(View.GONE, suggest.getVisibility());

        findView(result.getView(), R.id.ordinary_left).get(0).performClick();
        Intent goods = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("10009", goods.getStringExtra("com.zalvidor.EXTRA.ID"));

        input.setText("火星");
        search.findViewById(R.id.search_btn).performClick();
        // Waits for a fragment other than result, because the container still holds the old one
        // until the replacing transaction runs.
        final SearchResultFragment none = resultOf(search, result);
        // The empty view must both exist and be shown; isShown also requires every ancestor to be
        // visible.
        waitFor(() -> !findView(none.getView(), R.id.empty_text).isEmpty()
                && findView(none.getView(), R.id.empty_text).get(0).isShown());
        TextView empty = (TextView) findView(none.getView(), R.id.empty_text).get(0);
        assertEquals(search.getString(R.string.empty_search_data), empty.getText().toString());
        assertEquals(0, none.getListAdapter().getCount());
        // Each word is kept once in the history, the latest first.
        ViewGroup history = (ViewGroup) search.findViewById(R.id.ordinary_content);
        // Two different words were searched, "蓝牙" and then "火星", so the history holds two entries.
        assertEquals(2, history.getChildCount());
        assertEquals("火星", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void blankSearchBoxSearchesTheDefaultKeywordOrNothingWithoutOne() {
        // Built without an intent, the screen still loads a default keyword into the hint.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_et);
        waitFor(() -> input.getHint() != null && input.getHint().length() > 0);
        // Whitespace-only input counts as blank, so the search falls back to the hint's keyword
        // and writes it into the box. The assertion expects the hint to be the prefix "大家都在搜："
        // followed by that text.
        input.setText("   ");
        search.findViewById(R.id.search_btn).performClick();
        // Only waits for a result fragment to appear; its contents are not checked here.
        resultOf(search, null);
        assertEquals(input.getHint().toString(), "大家都在搜：" + input.getText());

        // Emptying the goods list is how this test gets a screen with no default keyword. The
        // original list is put back in finally.
        List<Store.Goods> goods = server.store.goods;
        server.store.goods = new ArrayList<Store.Goods>();
        try {
            SearchActivity none = Robolectric.buildActivity(SearchActivity.class).setup().get();
            // Waiting until no loaders run means the hint request has finished, so the blank
            // search below sees the screen's final state.
            waitFor(() -> !none.getSupportLoaderManager().hasRunningLoaders());
            ((EditText) none.findViewById(R.id.search_et)).setText("   ");
            none.findViewById(R.id.search_btn).performClick();
            // A blank search with no keyword to fall back on adds no result fragment, keeps the
            // container hidden and shows the search_input_empty toast.
            assertNull(none.getSupportFragmentManager().findFragmentById(R.id.ordinary_container));
            assertEquals(View.GONE, none.findViewById(R.id.ordinary_container).getVisibility());
            assertEquals(none.getString(R.string.search_input_empty), ShadowToast.getTextOfLatestToast());
        } finally {
            server.store.goods = goods;
        }
    }

    @Test
    public void resultsPastTheFirstPageLoadFromTheListsFooter() {
        List<Store.Goods> goods = server.store.goods;
        // Adds to a copy, so the 21 samples never reach the original list, which is restored in
        // finally.
        server.store.goods = new ArrayList<Store.Goods>(goods);
        // 21 matching goods is one more than the first page shows: 20 arrive first, and the 21st
        // arrives only after the footer is tapped.
        for (int i = 0; i < 21; i++) {
            Store.Goods sample = new Store.Goods();
            sample.id = String.valueOf(30000 + i);
            sample.name = "样品 " + i;
            server.store.goods.add(sample);
        }
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.search_et)).setText("样品");
            search.findViewById(R.id.search_btn).performClick();
            final SearchResultFragment result = resultOf(search, null);
            waitFor(() -> ids(result).size() == 20);
            // getLoadingMoreLayout is the list footer; clicking it asks for the next page.
            result.getLoadingMoreLayout().performClick();
            waitFor(() -> ids(result).size() == 21);
            // The last sample, i = 20, has id 30000 + 20 = 30020 and is the only one on the second
            // page.
            assertEquals("30020", ids(result).get(20));
        } finally {
            server.store.goods = goods;
        }
    }

    /** Waits while the clock also moves on, so that layout passes and list rebinding run. */
    private static void waitFor(final StandInServer.Condition condition) {
        // Idling inside the condition moves the clock on by 20 ms before each check, so posted and
        // delayed UI work runs between checks instead of the wait watching a frozen screen.
        StandInServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.done();
        });
    }

    /** The category tab as the home screen shows it. */
    private static AppCompatActivity openCategoryTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches CategoryFragment synchronously. The idle then lets its posted work
        // run before tests look for its child fragments.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static SearchResultFragment resultOf(final SearchActivity search, final Fragment previous) {
        // A one-element array lets the lambda record the fragment it matched so the method can
        // return it.
        final Fragment[] found = new Fragment[1];
        // A view is also required, because callers read from getView() right away.
        waitFor(() -> (found[0] = search.getSupportFragmentManager().findFragmentById(R.id.ordinary_container)) != null && found[0] != previous
                && found[0].getView() != null);
        return (SearchResultFragment) found[0];
    }

    private static ClassesFragment classesOf(FragmentActivity activity, final String gcId) {
        final ClassesFragment[] found = new ClassesFragment[1];
        waitFor(() -> (found[0] = findWith(activity, gcId)) != null && found[0].getView() != null);
        return found[0];
    }

    private static ClassesFragment findWith(FragmentActivity activity, String gcId) {
        for (ClassesFragment f : findAll(activity.getSupportFragmentManager().getFragments(), ClassesFragment.class)) {
            // Matches on the classes_gcid argument because the type alone does not pick out one
            // instance.
            if (gcId.equals(f.getArguments().getString("classes_gcid"))) {
                return f;
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        List<T> all = findAll(activity.getSupportFragmentManager().getFragments(), type);
        // Fails with the type's name rather than returning null, so a missing fragment reports
        // which one was absent.
        assertTrue(type.getSimpleName() + " not shown", !all.isEmpty());
        return all.get(0);
    }

    /**
     * Recurses into each fragment's child fragment manager, so nested fragments are found too.
     * Null entries in a fragment list are added to nothing and are not asked for a child manager.
     */
    private static <T extends Fragment> List<T> findAll(List<Fragment> fragments, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (type.isInstance(f)) {
                    found.add(type.cast(f));
                }
                if (f != null) {
                    found.addAll(findAll(f.getChildFragmentManager().getFragments(), type));
                }
            }
        }
        return found;
    }

    private static List<View> findView(View root, int id) {
        List<View> found = new ArrayList<View>();
        // Includes root itself and collects every match in depth-first pre-order, unlike
        // findViewById, which returns only one view.
        if (root != null && root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findView(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * A tag is taken as the sign that an adapter has bound the view; returns null while none has
     * one.
     */
    private static View tagged(View root, int id) {
        for (View v : findView(root, id)) {
            if (v.getTag() != null) {
                return v;
            }
        }
        return null;
    }

    /** The goods ids of a two-column goods list, in order. */
    private static List<String> ids(ClistviewFragment fragment) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = fragment.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is a ClassesWrapper with a left goods and an optional right one. For 5
            // goods the rows are [a,b], [c,d] and [e], where the last row's mRight is null.
            ClassesAdapter.ClassesWrapper row = (ClassesAdapter.ClassesWrapper) adapter.getItem(i);
            ids.add(row.mLeft.ID);
            if (row.mRight != null) {
                ids.add(row.mRight.ID);
            }
        }
        return ids;
    }

    private static String first(ClistviewFragment fragment) {
        List<String> ids = ids(fragment);
        // Returns null rather than throwing on an empty list, so it can be polled before the list
        // has loaded.
        return ids.isEmpty() ? null : ids.get(0);
    }
}
