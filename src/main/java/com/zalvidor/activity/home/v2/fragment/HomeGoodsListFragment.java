/*
 * Shows one group's goods in a ListView built in code and filled through a LoaderManager loader.
 * newInstance stores the group id in the arguments; when the fragment becomes visible with no
 * data, getGoodsList starts GroupItemLoader with that id, and onLoadFinished appends the returned
 * items to the list shared with the adapter. Tapping a row opens GoodsActivity for that item.
 */
package com.zalvidor.activity.home.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.home.MainPageGoodsAdapter;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.loader.home.GroupItemLoader;
import com.zalvidor.model.home.GroupItem;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsListFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    private static final String ARG_GROUP_ID = "arg_group_id";

    private final String KEY_GROUP_ID = "key_group_id";

    private final int LOADER_GOODS_LIST = 1;

    private LoaderManager.LoaderCallbacks goodsListLCB;

    private ListView listView;

    private MainPageGoodsAdapter adapter;

    /**
     * Owned here and handed to the adapter in init, so items added to it show up after
     * notifyDataSetChanged.
     */
    private List<GroupItem.HomeGroupItems.HomeGroupItem> goodsListData;

    /**
     * pageIndex and pageSize are read when the loader is created; pageIndex starts at 0 and
     * pageSize asks for 10 items.
     */
    private int pageIndex;
    private final int pageSize = 10;


    public HomeGoodsListFragment() {
    }

    public static HomeGoodsListFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        HomeGoodsListFragment fragment = new HomeGoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ListView is built once and returned again when the view is recreated, so the adapter
        // and the rows already loaded are kept.
        if (listView == null) {
            listView = new ListView(getActivity());
            init();
        }
        return listView;
    }

    private void init() {
        pageIndex = 0;
        listView.setDividerHeight(0);
        goodsListData = new ArrayList<>();
        adapter = new MainPageGoodsAdapter(getActivity(), goodsListData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                // position indexes goodsListData directly, since the list has no header rows.
                intent.putExtra("com.zalvidor.EXTRA.ID", goodsListData.get(position).GoodsCommonId);
                intent.putExtra("com.zalvidor.EXTRA.NAME", goodsListData.get(position).GoodsName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        // Loads only when nothing has been loaded yet, so becoming visible again does not append
        // the same items twice.
        if (goodsListData == null || goodsListData.size() == 0)
            getGoodsList(getArguments().getString(ARG_GROUP_ID));
    }

    public void getGoodsList(String id) {
        Bundle arg = new Bundle();
        // The id must be numeric text, or Integer.valueOf throws NumberFormatException.
        arg.putInt(KEY_GROUP_ID, Integer.valueOf(id));
        ensureGroupsoaderCallBack();
        // initLoader alone would keep an existing loader with its old arguments; restartLoader
        // builds a new one with this group id.
        if (getLoaderManager().getLoader(LOADER_GOODS_LIST) == null) {
            getLoaderManager().initLoader(LOADER_GOODS_LIST, arg, goodsListLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_GOODS_LIST, arg, goodsListLCB);
        }
    }

    private void ensureGroupsoaderCallBack() {
        if (goodsListLCB == null) {
            goodsListLCB = new SimpleLoaderCallbacks<LoadResult<GroupItem>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new GroupItemLoader(getActivity(), pageIndex, pageSize, args.getInt(KEY_GROUP_ID));
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<GroupItem>> loader, LoadResult<GroupItem> result) {
                    // The loader is destroyed as soon as it delivers, so each request runs once
                    // and the next call goes through initLoader again.
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_GOODS_LIST, result) && result != null && result.data != null) {
                        goodsListData.addAll(result.data.HomeGroupItems.HomeGroupItem);
                        adapter.notifyDataSetChanged();
                    }
                }
            };
        }
    }

    /**
     * Returns false and clears the exception when the result carries one; otherwise returns true.
     */
    private boolean verifyLoadResult(int id, LoadResult result) {
        boolean remainCalculating = true;
        if (result.exception != null) {
            result.exception = null;
            remainCalculating = false;
        }
        return remainCalculating;
    }

    @Override
    public View getScrollableView() {
        return listView;
    }
}
