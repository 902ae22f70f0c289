/*
 * Shows the goods found for one keyword as a paged list: a refresh reloads from the first page,
 * and load-more appends the next one. Every page goes through loader id 0. onRequest builds
 * callbacks bound to one page, and each result destroys the loader so that the next request
 * creates a new SearchLoader. mIsLoading keeps at most one request running. mIndex tracks the page
 * last asked for and steps back when a load-more page brings nothing.
 */
package com.zalvidor.activity.portion.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.zalvidor.activity.R;
import com.zalvidor.activity.category.CategoryHelper;
import com.zalvidor.activity.category.ClassesAdapter;
import com.zalvidor.activity.category.ClassesItem;
import com.zalvidor.activity.category.ClassesItem.ItemClasses;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.component.fragment.ClistviewFragment;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.ecapi.ECCategoryAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.util.ConnectUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 搜索结果：关键字找到的商品，分页加载，与分类商品列表同样两列显示。
 */
public class SearchResultFragment extends ClistviewFragment {
    private static final String ARG_KEYWORD = "search_keyword";
    /**
     * A page with fewer than 20 goods is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    private ClassesAdapter mAdapter;
    private String mKeyword;
    /**
     * Zero-based page of the latest request.
     */
    private int mIndex = 0;
    private boolean mIsLoading = false;

    public static SearchResultFragment instance(String keyword) {
        Bundle bundle = new Bundle();
        // The keyword travels in the arguments, so a recreated fragment reads the same one in
        // onCreate.
        bundle.putString(ARG_KEYWORD, keyword);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyword = getArguments().getString(ARG_KEYWORD);
        mAdapter = new ClassesAdapter(getActivity(), new CategoryHelper<ItemClasses>() {
            @Override
            public void onIntentOpen(ItemClasses data) {
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                // A tapped item opens its goods page by its ID.
                intent.putExtra("com.zalvidor.EXTRA.ID", data.ID);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StateHelper nodata = new StateHelper(0, R.string.empty_search_data, 0);
        StateHelper disable = new StateHelper(R.drawable.state_disable_connect,
                R.string.preset_connect_disable, R.string.preset_connect_disable_tip);
        disable.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Retry from the no-connection state reloads the first page.
                onRefresh();
            }
        });
        preset(nodata, disable);
        getListView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
        getListView().setDividerHeight(0);
        setListAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(true);
        setLoadEnabled(true);
        setFinishViewShow(true);
        setLoadThreshold(3);
        // Only an empty adapter starts a load, so items already loaded are kept when the view is
        // rebuilt.
        if (mAdapter.isEmpty()) {
            onRefresh();
        }
    }

    @Override
    protected void onRefresh() {
        // A running request is dropped so that initLoader creates a new loader for page 0, instead
        // of keeping the old loader with its old page.
        if (mIsLoading) {
            getLoaderManager().destroyLoader(0);
        }
        mIndex = 0;
        onRequest(true, mIndex);
    }

    @Override
    protected void onLoadMore() {
        // Ignored while a request runs. Otherwise mIndex moves on, for example from 0 to 1 after
        // the first page.
        if (!mIsLoading) {
            mIndex++;
            onRequest(false, mIndex);
        }
    }

    private void onRequest(final boolean refresh, final int page) {
        // New callbacks per request capture refresh and page; onCreateLoader reads page when the
        // loader is made.
        LoaderManager.LoaderCallbacks<LoadResult<ClassesItem>> call = new LoaderManager.LoaderCallbacks<LoadResult<ClassesItem>>() {
            @Override
            public Loader<LoadResult<ClassesItem>> onCreateLoader(int id, Bundle args) {
                return new SearchLoader(getActivity(), page, mKeyword);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<ClassesItem>> loader, LoadResult<ClassesItem> data) {
                // Destroyed on every result, so the next initLoader with id 0 builds a fresh
                // SearchLoader instead of handing back this result.
                getLoaderManager().destroyLoader(0);
                mIsLoading = false;
                List<ItemClasses> list = data.data != null ? data.data.getList() : null;
                if (refresh) {
                    setRefreshing(false);
                    if (!ListUtils.isEmpty(list)) {
                        mAdapter.setup(list);
                    }
                    // Worked case: 13 goods, under PAGE_SIZE, marks the list complete, while 20
                    // goods leave load-more on.
                    setLoadCompleted(ListUtils.isEmpty(list) || list.size() < PAGE_SIZE);
                    // The empty state is picked from the network state on each refresh: no data
                    // when online, the retry state when not.
                    displayEmpty(ConnectUtils.isNetworkActive(getActivity())
                            ? StateHelper.STATE_NODATA : StateHelper.STATE_DISABLE);
                } else if (!ListUtils.isEmpty(list)) {
                    mAdapter.insert(list);
                    setLoadCompleted(list.size() < PAGE_SIZE);
                } else {
                    // Undoes the step taken in onLoadMore, so the next attempt asks for the same
                    // page. If page 2 brings nothing, mIndex goes back to 1 and the retry requests
                    // 2 again.
                    mIndex--;
                    // Completed only when a result object came back without goods. A null result
                    // keeps load-more open for another try.
                    setLoadCompleted(data.data != null);
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<ClassesItem>> loader) {
            }
        };
        // Set before initLoader, which can deliver a result straight away; the callback's reset to
        // false must come after this line.
        mIsLoading = true;
        getLoaderManager().initLoader(0, null, call);
    }

    static class SearchLoader extends AbstractSingleObjectLoader<ClassesItem> {
        private int mPage;
        private String mKeyword;

        SearchLoader(Context context, int page, String keyword) {
            // The access token is read when the loader is made. singleObject then asks the API for
            // mPage of mKeyword, using the base loader's user name and token.
            super(context, UserUtils.getCurrentAccessToken(context));
            mPage = page;
            mKeyword = keyword;
        }

        @Override
        protected ClassesItem singleObject() throws ZalvidorException {
            ECCategoryAPI api = new ECCategoryAPI(getContext(), getUserName(), getTokenString());
            return api.searchGoods(mPage, mKeyword);
        }
    }
}
