/*
 * Shows the home page's product floors, each as a banner image over a horizontal strip of goods.
 * The content view is inflated once and reused, and inflating it starts the first load; refresh()
 * starts a new one. The floor loader's result goes to a lazily built callback, which destroys the
 * loader and, if the result is valid, rebuilds every floor view. Tapping a banner or a strip's
 * trailing "more" cell opens the floor's link in a web screen. Tapping a goods cell opens the
 * goods screen.
 */
package com.zalvidor.activity.home.v4;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.loader.home.FloorLoader;
import com.zalvidor.model.home.Floor;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeFloorFragment extends BaseFragment{

    private View contentView;

    private LinearLayout floorLayout;

    private static final int LOADER_FLOOR = 1;

    private LoaderManager.LoaderCallbacks floorLCB;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the first load happen only when no view is cached, so later onCreateView
        // calls return the existing view without reloading.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home_floor, container, false);
            init();
        }
        return contentView;
    }

    private void init() {
        floorLayout = (LinearLayout) contentView.findViewById(R.id.floor_layout);

        getFloors();
    }

    public void refresh() {
        getFloors();
    }

    private void getFloors() {
        ensureAdLoaderCallBack();
        // onLoadFinished destroys the loader, so a refresh after a finished load takes the
        // initLoader path. restartLoader covers a refresh while a load is still registered.
        if (getLoaderManager().getLoader(LOADER_FLOOR) == null) {
            getLoaderManager().initLoader(LOADER_FLOOR, null, floorLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_FLOOR, null, floorLCB);
        }
    }

    private void ensureAdLoaderCallBack() {
        // A single callback instance serves both initLoader and restartLoader.
        if (floorLCB == null) {
            floorLCB = new SimpleLoaderCallbacks<LoadResult<Floor>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new FloorLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Floor>> loader, LoadResult<Floor> data) {

                    // Destroying the loader on delivery means each later getFloors call creates a
                    // fresh FloorLoader.
                    getLoaderManager().destroyLoader(loader.getId());
                    // Floors are rebuilt only when the result has no exception and every level of
                    // the nested result is non-null; otherwise the views already shown stay
                    // unchanged.
                    if (verifyLoadResult(LOADER_FLOOR, data) && data != null && data.data != null
                            && data.data.ECHomeFloorResults != null
                            && data.data.ECHomeFloorResults.ECHomeFloorResult != null) {
                        updateFloor(data.data.ECHomeFloorResults.ECHomeFloorResult);
                    }
                }
            };
        }
    }

    private void startActivityForMore(Floor.ECHomeFloorResults.FloorItem floorItem) {
        String url = floorItem.link;
        if (!TextUtils.isEmpty(url)) {
            // The escaped ampersand is turned back into a plain one, so "a?x=1&amp;y=2" becomes
            // "a?x=1&y=2". An empty or null link opens nothing.
            if (url.contains("&amp;")) {
                url = url.replace("&amp;", "&");
            }
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.URL", url);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", floorItem.name);
            startActivity(intent);
        }
    }

    private void updateFloor(final List<Floor.ECHomeFloorResults.FloorItem> floorItems) {
        // Clearing first keeps a refresh from stacking a second copy of every floor under the
        // first.
        floorLayout.removeAllViews();
        // floors before index 3 are not shown here
        for (int i = 3; i < floorItems.size(); i++) {

            // With five items, only indexes 3 and 4 get views; a list of three or fewer items
            // leaves the layout empty.
            final Floor.ECHomeFloorResults.FloorItem floorItem = floorItems.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_floor, floorLayout, false);

            ImageView floorPicView = (ImageView) view.findViewById(R.id.floor_pic);
            // The banner's listener reads the item back from the view's tag rather than from the
            // loop variable.
            floorPicView.setTag(floorItem);
            floorPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Floor.ECHomeFloorResults.FloorItem item = (Floor.ECHomeFloorResults.FloorItem) v.getTag();
                    startActivityForMore(item);
                }
            });
            ImageUtils.display(floorItem.pic, floorPicView, ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
            ImageView floorArrowUpView = (ImageView) view.findViewById(R.id.floor_arrow_up);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.floor_recycler_view);

            // When the goods results are null, the strip and arrow keep whatever visibility the
            // layout gives them; an empty list hides both.
            if (floorItem.ECHomeFloorGoodsResults != null && floorItem.ECHomeFloorGoodsResults.ECHomeFloorGoodsResult != null) {
                if (floorItem.ECHomeFloorGoodsResults.ECHomeFloorGoodsResult.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    floorArrowUpView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    floorArrowUpView.setVisibility(View.VISIBLE);
                    final List<Floor.ECHomeFloorResults.FloorItem.ECHomeFloorGoodsResults.FloorGoodsItem> floorGoodsItems = floorItem.ECHomeFloorGoodsResults.ECHomeFloorGoodsResult;

                    HomeFloorGoodsAdapter adapter = new HomeFloorGoodsAdapter(getContext(), floorGoodsItems);
                    adapter.setOnItemClickLitener(new HomeFloorGoodsAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // A goods_source of "0" opens the goods screen with "goodsid" and "1"
                            // with "__qqg__"; any other value makes the tap do nothing.
                            if ("0".equals(floorGoodsItems.get(position).goods_source)) {
                                GoodsActivity.startActivity(getContext(), floorGoodsItems.get(position).goods_common_id, floorGoodsItems.get(position).goods_name, "goodsid");
                            } else if ("1".equals(floorGoodsItems.get(position).goods_source)) {
                                GoodsActivity.startActivity(getContext(), floorGoodsItems.get(position).goods_common_id, floorGoodsItems.get(position).goods_name, "__qqg__");
                            }
                        }

                        @Override
                        public void onItemMoreClick(View view) {
                            // The trailing "more" cell opens the same link as the floor's banner.
                            startActivityForMore(floorItem);
                        }
                    });
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                }
            }
            floorLayout.addView(view);
        }
    }

    /**
     * Returns false when the result carries an exception, clearing it on that result object first;
     * otherwise returns true.
     */
    private boolean verifyLoadResult(int id, LoadResult data) {
        if (data.exception != null) {
            data.exception = null;
            return false;
        }
        return true;
    }

}
