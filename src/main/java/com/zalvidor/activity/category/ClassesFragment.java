/*
 * Shows one category's goods as a paged list with pull-to-refresh. The category id comes from the
 * fragment arguments, and the sort options come from the host activity when it implements
 * ClassifyHelper. Each page is fetched by a CategoryLoader.ClassifyLoader whose loader id is the
 * category id parsed as an integer. A refresh restarts at page 0 and replaces the adapter rows; a
 * load-more moves to the next page and appends, stepping the page back when nothing useful
 * arrives. changeSort runs on every resume and on each ClassesEvent received while the fragment is
 * registered with the bus, and sort changes switch the list into its refreshing state.
 */
package com.zalvidor.activity.category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.zalvidor.activity.R;
import com.zalvidor.activity.category.ClassesItem.ItemClasses;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.ClistviewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.ConnectUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;

public class ClassesFragment extends ClistviewFragment {
    private static final String ARG_GCID = "classes_gcid";
    /**
     * Zero-based page number of the last request; onRefresh resets it, and onLoadMore and the
     * empty-page path move it.
     */
    private int mIndex = 0;
    private ClassesAdapter mAdapter;
    private String mID;
    /**
     * Set when a request starts and cleared when it finishes. It keeps load-more from overlapping
     * a running load and lets refresh cancel it.
     */
    private boolean mIsLoading = false;
    /**
     * Whether the last refresh returned a short page; it is reapplied to the list in
     * onActivityCreated.
     */
    private boolean mIsFinished = false;

    private String mOrderBy;
    private String mOrder;
    private boolean mExist;

    public static ClassesFragment instance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_GCID, id);

        ClassesFragment fragment = new ClassesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * debug version
     **/
    private static final String debug = "classes_debug";

    /**
     * Same as the other factory, but also stores debugKey in the arguments under the
     * "classes_debug" key.
     */
    public static ClassesFragment instance(String id, String debugKey) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_GCID, id);
        bundle.putString(debug, debugKey);

        ClassesFragment fragment = new ClassesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ClassesAdapter(getActivity(), new CategoryHelper<ItemClasses>() {
            @Override
            public void onIntentOpen(ItemClasses data) {
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.ID", data.ID);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StateHelper helper_nodata = new StateHelper(0, 0, 0);
        StateHelper helper_disable = new StateHelper(R.drawable.state_disable_connect, R.string.preset_connect_disable, R.string.preset_connect_disable_tip);
        // Tapping the offline placeholder starts a refresh.
        helper_disable.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onRefresh();
            }
        });

        preset(helper_nodata, helper_disable);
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

        setLoadCompleted(mIsFinished);
        // mID must be a string holding an integer, because Integer.valueOf parses it as the loader
        // id.
        mID = getArguments().getString(ARG_GCID);
    }

    @Override
    public void onResume() {
        super.onResume();
        LaunchTraceService.executeTrace(getActivity(), "Category_GoodsList", mID);
        BusProvider.getInstance().register(this);
        // On the first resume mOrderBy and mOrder are null and mExist is false, so any differing
        // option from the host counts as a change.
        changeSort();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onRefresh() {
        // A running loader with this id is destroyed first; otherwise initLoader would reuse it
        // and ignore the new page and refresh arguments.
        if (mIsLoading) {
            getLoaderManager().destroyLoader(Integer.valueOf(mID));
        }

        mIndex = 0;
        onReques(true, mIndex);
    }

    @Override
    protected void onLoadMore() {
        // Skipped while a load is running, so the page number cannot move ahead twice for one
        // request.
        if (!mIsLoading) {
            mIndex++;
            onReques(false, mIndex);
        }
    }

    /**
     * New callbacks are built for each request. The page and refresh flag travel in the bundle,
     * while the sort fields are read when the loader is created.
     */
    private void onReques(boolean refresh, int page) {
        LoaderManager.LoaderCallbacks<LoadResult<ClassesItem>> call = new LoaderManager.LoaderCallbacks<LoadResult<ClassesItem>>() {
            private boolean mIsRefresh;

            @Override
            public Loader<LoadResult<ClassesItem>> onCreateLoader(int id, Bundle args) {
                mIsRefresh = args.getBoolean("refresh");
                int page = args.getInt("page");

                return new CategoryLoader.ClassifyLoader(getActivity(), page, mID, mOrder, mOrderBy, mExist);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<ClassesItem>> loader, LoadResult<ClassesItem> data) {
                // The finished loader is destroyed so that the next initLoader with the same id
                // creates a new loader for the next page.
                getLoaderManager().destroyLoader(loader.getId());
                mIsLoading = false;

                if (mIsRefresh) {
                    setRefreshing(false);

                    if (data.data != null && !ListUtils.isEmpty(data.data.getList())) {
                        mAdapter.setup(data.data.getList());
                        // A page holds at most 20 items, so fewer means it is the last page; 13
                        // items set mIsFinished to true.
                        mIsFinished = data.data.getList().size() < 20;
                    } else {
                        mIsRefresh = true;
                    }

                    setLoadCompleted(mIsFinished);

                    if (ConnectUtils.isNetworkActive(getActivity())) {
                        // The empty state shown depends on network state: no data when connected,
                        // disabled when offline.
                        displayEmpty(StateHelper.STATE_NODATA);
                    } else {
                        displayEmpty(StateHelper.STATE_DISABLE);
                    }
                } else {
                    if (data.data != null && !ListUtils.isEmpty(data.data.getList())) {
                        mAdapter.insert(data.data.getList());

                        // In a load-more, a page shorter than 20 ends loading.
                        setLoadCompleted(data.data.getList().size() >= 20 ? false : true);
                    } else {
                        // The page number steps back so the next load-more asks for the same page
                        // again. A result with a data object but no goods marks loading as
                        // complete; a result with no data object leaves loading open.
                        mIndex--;
                        setLoadCompleted(data.data != null);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<ClassesItem>> loader) {

            }
        };

        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putBoolean("refresh", refresh);

        mIsLoading = true;
        // Uses the category id as the loader id, so a non-numeric id throws NumberFormatException
        // here.
        getLoaderManager().initLoader(Integer.valueOf(mID), bundle, call);
    }

    /**
     * Fragment必须且只能通过宿主Activity获取排序条件
     */
    public void changeSort() {
        // If the host does not implement ClassifyHelper, nothing happens and the current sort
        // stays.
        if (getActivity() instanceof ClassifyHelper) {
            ClassifyHelper helper = (ClassifyHelper) getActivity();
            String newOrderBy = helper.getOrderBy();
            String newOrder = helper.getOrder();
            boolean newExist = helper.getExist();
            if (!TextUtils.equals(mOrderBy, newOrderBy) || !TextUtils.equals(mOrder, newOrder) || mExist != newExist) {
                mOrderBy = newOrderBy;
                mOrder = newOrder;
                mExist = newExist;
                // The second argument is true only when the adapter already has rows.
                setRefreshing(true, !mAdapter.isEmpty());
            }
        }
    }

    /**
     * An Otto subscriber; it receives events only between register in onResume and unregister in
     * onPause.
     */
    @Subscribe
    public void onChangeSort(ClassesEvent event) {
        changeSort();
    }
}
