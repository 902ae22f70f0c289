/*
 * Shows a horizontal list of TV live goods loaded through a LoaderManager loader, plus an icon
 * that opens the TV list page in WebActivity. onCreateView inflates the view once and keeps it,
 * and init wires up the list and starts the first load. onResume reloads only when the last
 * request is more than two minutes old, and refresh lets other code force a reload. Each result
 * destroys its loader, drops errors, and replaces the list contents when non-empty, then scrolls
 * to the item after the first live one.
 */
package com.zalvidor.activity.home.v4;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.ecapi.Server;
import com.zalvidor.loader.home.TVLiveLoader;
import com.zalvidor.model.home.TVGoods;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class HomeTVLiveFragment extends BaseFragment {

    private View contentView;
    private RecyclerView recyclerView;
    private List<TVGoods.Goods> goodsList;
    private HomeLiveAdapter homeLiveAdapter;

    /**
     * Static, so all instances share the timestamp and it outlives fragment recreation. It is set
     * when a request starts, not when one succeeds.
     */
    private static long tvListRequestTime;

    private static final int LOADER_TV_LIST = 7;
    private LoaderManager.LoaderCallbacks tvListLCB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept between calls, so a fragment returning from the back stack reuses it
        // and init runs only once per instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home_tv_live, container, false);
            init();
        }
        return contentView;
    }

    private void init() {
        ImageView toTvLiveView = (ImageView) contentView.findViewById(R.id.icon_tv);
        toTvLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_LIST);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.tv_list));
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.live_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        goodsList = new ArrayList<>();
        homeLiveAdapter = new HomeLiveAdapter(getContext(), goodsList);
        recyclerView.setAdapter(homeLiveAdapter);

        getTVLiveList();
    }

    public void refresh(){
        getTVLiveList();
    }

    @Override
    public void onResume() {
        super.onResume();

        //如果距离上次获取大于2分钟则重新获取数据
        if(Math.abs(System.currentTimeMillis()-tvListRequestTime)>2 * 60 * 1000){
            getTVLiveList();
        }
    }

    private void getTVLiveList() {
        tvListRequestTime=System.currentTimeMillis();
        ensureTVLiveListCallBack();
        Bundle bundle = new Bundle();
        // initLoader is used when no loader exists. restartLoader discards a loader still in
        // flight and starts a new load instead of redelivering an old result. Because
        // onLoadFinished destroys the loader, the restart path is only taken while a request is
        // pending.
        Loader loader = getLoaderManager().getLoader(LOADER_TV_LIST);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_TV_LIST, bundle, tvListLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_TV_LIST, bundle, tvListLCB);
        }
    }


    private void ensureTVLiveListCallBack() {
        if (tvListLCB == null) {
            tvListLCB = new SimpleLoaderCallbacks<LoadResult<TVGoods>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new TVLiveLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<TVGoods>> loader, LoadResult<TVGoods> data) {
                    // Destroying the loader after delivery stops it from redelivering the same
                    // result and makes the next request go through initLoader.
                    getLoaderManager().destroyLoader(loader.getId());

                    if (!verifyLoadResult(LOADER_TV_LIST, data))
                        return;
                    // A missing or empty goods list leaves the previously shown goods in place.
                    if (data != null && data.data != null && data.data.Goods != null) {
                        if(data.data.Goods.size() > 0){
                            updateTVLiveGoods(data.data.Goods);
                        }
                    }
                }
            };
        }
    }

    private void updateTVLiveGoods(List<TVGoods.Goods> goods) {
        goodsList.clear();
        goodsList.addAll(goods);

        // For example, live at index 2 scrolls to position 3; with no live item, -1 + 1 scrolls to
        // position 0.
        int livePosition = -1;
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).isNowLive) {
                livePosition = i;
                break;
            }
        }
        recyclerView.scrollToPosition(livePosition + 1);
        // Setting the adapter again makes the list rebind every row from the refilled goodsList,
        // since no notify call is made; the click listener is replaced on every update.
        recyclerView.setAdapter(homeLiveAdapter);
        homeLiveAdapter.setOnItemClickLitener(new TVPlaylistItemClickListener());
    }

    /**
     * data must be non-null here, because it is dereferenced before onLoadFinished checks it for
     * null. The loaderId argument is not read.
     */
    private boolean verifyLoadResult(int loaderId, LoadResult data) {
        boolean ok = true;
        if (data.exception != null) {
            ok = false;
            // the error is consumed once reported
            data.exception = null;
        }
        return ok;
    }
}
