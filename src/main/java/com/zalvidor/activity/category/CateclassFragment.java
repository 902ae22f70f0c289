/*
 * Shows the top-level category list and fetches each category's children in the background.
 * onViewCreated sets up the empty-state views and calls onRefresh while the adapter is empty;
 * onRefresh runs CateclassLoader under loader id 0, and a non-empty result is stored in mDatas and
 * handed to onParseClass. onParseClass fills the adapter and sends one getClassesChildren request
 * per category, keeping each CategoryListener in mListeners until its response is attached through
 * setChildren; onDestroy cancels the listeners still held. Taps arrive in Clicker, which opens
 * ClassifyActivity with the full data and the chosen parent and child serialized as JSON.
 */
package com.zalvidor.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.ClistviewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.ECCategoryAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.ConnectUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class CateclassFragment extends ClistviewFragment {
    /**
     * Child requests still pending; an entry leaves the list when its response arrives (onRemove)
     * and the rest are cancelled in onDestroy.
     */
    private List<CategoryListener> mListeners = new ArrayList<>();

    /**
     * Last non-empty response, sent whole to ClassifyActivity as JSON.
     */
    private CateclassItem mDatas;
    private CateclassAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so a recreated view finds
        // the data already loaded.
        mAdapter = new CateclassAdapter(getActivity(), new Clicker());
    }

    /**
     * A top-level item (no mParentID) is sent as the parent alone, with its own name as the title;
     * a child sends its parent (found through the adapter) and itself, with the parent's name as
     * the title.
     */
    private void onDisplayClass(CateclassItem.ItemClass item) {
        Intent intent = new Intent(getActivity(), ClassifyActivity.class);
        intent.putExtra("classify_data", JSONUtils.toJson(mDatas));
        if (TextUtils.isEmpty(item.mParentID)) {
            intent.putExtra("classify_parent", JSONUtils.toJson(item));
            intent.putExtra("com.zalvidor.EXTRA.DATA", item.GcName);
        } else {
            CateclassItem.ItemClass parent = mAdapter.getParent(item.mParentID);
            intent.putExtra("classify_parent", JSONUtils.toJson(parent));
            intent.putExtra("classify_child", JSONUtils.toJson(item));
            intent.putExtra("com.zalvidor.EXTRA.DATA", parent.GcName);
        }
        startActivity(intent);
    }

    private class Clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            Object tag = v.getTag();
            // Untagged views are ignored, e.g. a banner whose children have not arrived.
            if (tag != null) {
                onDisplayClass((CateclassItem.ItemClass) tag);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDividerHeight(0);
        setListAdapter(mAdapter);
        setRefreshEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StateHelper nodata = new StateHelper(0, 0, 0);
        nodata.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onRefresh();
            }
        });
        StateHelper disable = new StateHelper(R.drawable.state_disable_connect,
                R.string.preset_connect_disable, R.string.preset_connect_disable_tip);
        disable.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onRefresh();
            }
        });
        preset(nodata, disable);
        // Loads only when nothing is shown yet, so returning to an existing fragment does not
        // refetch.
        if (mAdapter.isEmpty()) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LaunchTraceService.executeTrace(getActivity(), "Category");
    }

    @Override
    protected void onRefresh() {
        LoaderManager.LoaderCallbacks<LoadResult<CateclassItem>> call
                = new LoaderManager.LoaderCallbacks<LoadResult<CateclassItem>>() {
            @Override
            public Loader<LoadResult<CateclassItem>> onCreateLoader(int id, Bundle args) {
                return new CategoryLoader.CateclassLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<CateclassItem>> loader,
                                       LoadResult<CateclassItem> data) {
                // The loader is destroyed right away so the next initLoader(0) in onRefresh
                // creates a new loader and loads again instead of redelivering this result.
                getLoaderManager().destroyLoader(0);
                setRefreshing(false);
                // A null or empty response keeps the previous list and mDatas.
                if (data.data != null &&
                        !ListUtils.isEmpty(data.data.getList())) {
                    mDatas = data.data;
                    onParseClass(data.data.getList());
                }
                // The kind of empty state depends on whether the network is active.
                if (ConnectUtils.isNetworkActive(getActivity())) {
                    displayEmpty(StateHelper.STATE_NODATA);
                } else {
                    displayEmpty(StateHelper.STATE_DISABLE);
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<CateclassItem>> loader) {

            }
        };

        getLoaderManager().initLoader(0, null, call);
    }

    /**
     * One child request per category, e.g. 8 categories start 8 requests and add 8 listeners.
     */
    private void onParseClass(List<CateclassItem.ItemClass> list) {
        mAdapter.swapList(list);
        for (CateclassItem.ItemClass item : list) {
            CategoryListener listener = new CategoryListener(item.GcId) {
                @Override
                protected void onUIComplete(Object o) {
                    // The instanceof test already excludes null.
                    if (o != null && o instanceof CateclassItem) {
                        List<CateclassItem.ItemClass> list = ((CateclassItem) o).getList();
                        // parentID is the id this listener was created with, so the children reach
                        // the right row.
                        mAdapter.setChildren(parentID, list);
                        onRemove(parentID);
                    }
                }
            };
            // The token is read for each item; without one, user name and token go to the API as
            // null.
            AccessToken token = UserUtils.getCurrentAccessToken(getActivity());
            ECCategoryAPI api = new ECCategoryAPI(getActivity(),
                    token != null ? token.getUserName() : null,
                    token != null ? token.getToken() : null);
            api.getClassesChildren(item.GcId, listener);
            mListeners.add(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only listeners not yet removed by onRemove are cancelled.
        for (CategoryListener listener : mListeners) {
            listener.cancelRequest();
        }
    }

    /**
     * Removes the first listener whose parentID matches; with duplicate ids, each call removes
     * just one.
     */
    private synchronized void onRemove(String parent) {
        if (!TextUtils.isEmpty(parent)) {
            int index = -1;
            for (int i = 0; i < mListeners.size(); i++) {
                CategoryListener listener = mListeners.get(i);
                if (parent.equals(listener.parentID)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                mListeners.remove(index);
            }
        }
    }
}
