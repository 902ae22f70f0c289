/*
 * Loads channel floors for a group id and lays them out, one inflated view per floor, in a
 * vertical LinearLayout. onCreateView inflates the content once and keeps it hidden. When the
 * fragment is created and visible, or on refresh, getFloors starts a loader. Its callback destroys
 * the loader and hands the floor list to updateFloor. updateFloor rebuilds all floor views and
 * shows the content only if the list is non-empty. Each floor has a banner that opens a web page
 * and, when it has goods, a horizontal RecyclerView whose taps open GoodsActivity.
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
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.loader.home.ChannelFloorLoader;
import com.zalvidor.model.home.ChannelFloor;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeChannelFloorFragment extends BaseFragment {
    /**
     * Argument key read in init to get the group id sent to ChannelFloorLoader.
     */
    public static final String ARG_GROUP_ID = "group_id";

    /**
     * Shared by getFloors and onLoadFinished to find and destroy the same loader.
     */
    private static final int LOADER_FLOOR = 1;

    private TextView goodsTitleIconView;

    private View contentView;
    private LinearLayout floorLayout;
    private String groupId;

    /**
     * Created once by ensureAdLoaderCallBack and reused for every initLoader and restartLoader
     * call.
     */
    private LoaderManager.LoaderCallbacks floorLCB;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The content view is inflated once and kept, so floors built before survive later
        // onCreateView calls; it starts GONE until updateFloor finds at least one floor.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home_channel_floor, container, false);
            contentView.setVisibility(View.GONE);
            init();
        }

        return contentView;
    }

    private void init() {
        // Without arguments groupId stays null, and onActivityCreatedAndVisible then never loads.
        if (getArguments() != null) {
            groupId = getArguments().getString(ARG_GROUP_ID);
        }
        floorLayout = (LinearLayout) contentView.findViewById(R.id.floor_layout);
        goodsTitleIconView = (TextView) contentView.findViewById(R.id.goods_title_icon);
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        // Loads only when a group id is set and no floors are shown yet, so becoming visible again
        // does not reload; refresh skips both checks.
        if (!TextUtils.isEmpty(groupId) && (floorLayout == null || floorLayout.getChildCount() == 0)) {
            getFloors();
        }
    }

    public void refresh() {
        getFloors();
    }

    /**
     * Null checks let these be called before onCreateView has found the view.
     */
    protected void hideGoodsTitleIcon() {
        if (goodsTitleIconView != null) {
            goodsTitleIconView.setVisibility(View.GONE);
        }
    }

    protected void showGoodsTitleIcon() {
        if (goodsTitleIconView != null) {
            goodsTitleIconView.setVisibility(View.VISIBLE);
        }
    }

    private void getFloors() {
        ensureAdLoaderCallBack();
        // onLoadFinished destroys the loader, so the usual path is initLoader; restartLoader
        // covers a load still in progress, which restarts it.
        final Loader loader = getLoaderManager().getLoader(LOADER_FLOOR);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_FLOOR, null, floorLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_FLOOR, null, floorLCB);
        }
    }

    private void ensureAdLoaderCallBack() {
        if (floorLCB == null) {
            floorLCB = new SimpleLoaderCallbacks<LoadResult<ChannelFloor>>() {
                @Override
                public Loader<LoadResult<ChannelFloor>> onCreateLoader(int id, Bundle args) {
                    // The loader is built with groupId as it stands when the load starts.
                    return new ChannelFloorLoader(getActivity(), groupId);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<ChannelFloor>> loader, LoadResult<ChannelFloor> data) {
                    // Destroying the loader at once makes the next getFloors start a fresh load
                    // instead of getting this result delivered again.
                    getLoaderManager().destroyLoader(loader.getId());
                    // Results carrying an exception are dropped; otherwise each nested level is
                    // checked for null before the floor list reaches updateFloor.
                    if (verifyLoadResult(LOADER_FLOOR, data)) {
                        if (data != null && data.data != null) {
                            if (data.data.ECHomeChannelFloorResults != null) {
                                if (data.data.ECHomeChannelFloorResults.ECHomeChannelFloorResult != null) {
                                    updateFloor(data.data.ECHomeChannelFloorResults.ECHomeChannelFloorResult);
                                }
                            }
                        }
                    }
                }

            };
        }
    }

    private void startActivityForMore(ChannelFloor.ECHomeChannelFloorResults.ChannelFloorItem item) {
        // pic_url is the page to open; an empty value makes the tap do nothing.
        final String link = item.pic_url;
        if (!TextUtils.isEmpty(link)) {
            String url;
            // Links may come with HTML-escaped ampersands; they are turned back into "&" so query
            // parameters survive. For example, "a?x=1&amp;y=2" becomes "a?x=1&y=2".
            if (link.contains("&amp;")) {
                url = link.replace("&amp;", "&");
            } else {
                url = link;
            }
            // WebActivity gets the cleaned URL and the floor's name as its title.
            final Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.URL", url);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", item.name);
            startActivity(intent);
        }
    }

    private void updateFloor(final List<ChannelFloor.ECHomeChannelFloorResults.ChannelFloorItem> floorItems) {
        // Old floor views are removed first, so a refresh replaces the floors instead of appending
        // to them.
        floorLayout.removeAllViews();

        // An empty list hides the whole content view, including the goods title icon area.
        if (floorItems.size() > 0) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        for (int i = 0; i < floorItems.size(); i++) {
            final ChannelFloor.ECHomeChannelFloorResults.ChannelFloorItem channelFloorItem = floorItems.get(i);
            final View floorItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_channel_floor, floorLayout, false);

            final ImageView floorPicView = (ImageView) floorItemView.findViewById(R.id.floor_pic);
            // The listener reads the floor back from the tag rather than from the loop variable.
            floorPicView.setTag(channelFloorItem);
            floorPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    final ChannelFloor.ECHomeChannelFloorResults.ChannelFloorItem channelFloorItem = (ChannelFloor.ECHomeChannelFloorResults.ChannelFloorItem) v.getTag();
                    startActivityForMore(channelFloorItem);
                }
            });
            // Every floor after the first gets 20 px of top padding, so three floors get 0, 20 and
            // 20.
            if (i != 0) {
                floorItemView.setPadding(0, 20, 0, 0);
            } else {
                floorItemView.setPadding(0, 0, 0, 0);
            }
            // Banner pictures use the landscape display options.
            ImageUtils.display(channelFloorItem.pic, floorPicView,
                    ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);

            final ImageView floorArrowUpView = (ImageView) floorItemView.findViewById(R.id.floor_arrow_up);
            final RecyclerView recyclerView = (RecyclerView) floorItemView.findViewById(R.id.floor_recycler_view);
            // When the goods list is null, the recycler and arrow keep their layout defaults; an
            // empty list hides both.
            if (channelFloorItem.ECHomeChannelFloorGoodsResults != null && channelFloorItem.ECHomeChannelFloorGoodsResults.ECHomeChannelFloorGoodsResult != null) {
                if (channelFloorItem.ECHomeChannelFloorGoodsResults.ECHomeChannelFloorGoodsResult.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    floorArrowUpView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    floorArrowUpView.setVisibility(View.VISIBLE);
                    final List<ChannelFloor.ECHomeChannelFloorResults.ChannelFloorItem.ECHomeChannelFloorGoodsResults.ChannelFloorGoodsItem> channelFloorGoodsItems = channelFloorItem.ECHomeChannelFloorGoodsResults.ECHomeChannelFloorGoodsResult;
                    final HomeChannelFloorGoodsAdapter adapter = new HomeChannelFloorGoodsAdapter(getContext(), channelFloorGoodsItems);
                    adapter.setOnItemClickLitener(new HomeChannelFloorGoodsAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // goods_source "0" opens GoodsActivity with the "goodsid" tag string
                            // and "1" with "__qqg__"; any other value, or null, ignores the tap.
                            if ("0".equals(channelFloorGoodsItems.get(position).goods_source)) {
                                GoodsActivity.startActivity(getContext(), channelFloorGoodsItems.get(position).goods_common_id, channelFloorGoodsItems.get(position).goods_name, "goodsid");
                            } else if ("1".equals(channelFloorGoodsItems.get(position).goods_source)) {
                                GoodsActivity.startActivity(getContext(), channelFloorGoodsItems.get(position).goods_common_id, channelFloorGoodsItems.get(position).goods_name, "__qqg__");
                            }
                        }

                        @Override
                        public void onItemMoreClick(View view) {
                            startActivityForMore(channelFloorItem);
                        }
                    });
                    // Each floor gets its own adapter and horizontal layout manager.
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                }
            }

            // Floors are appended in list order.
            floorLayout.addView(floorItemView);
        }
    }

    /**
     * Returns false when the load carried an exception, clearing that exception on the result
     * object; the id is not read.
     */
    private boolean verifyLoadResult(int id, LoadResult<?> data) {
        if (data.exception != null) {
            data.exception = null;
            return false;
        } else {
            return true;
        }
    }

}
