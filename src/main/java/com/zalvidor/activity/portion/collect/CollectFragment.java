/*
 * Favorites screen that pages in the user's saved goods through CollectAdapter and lets the user
 * pick and delete entries. A list loader takes a page number and a request kind. Its callback
 * clears working_loader and hands the result to onFinish, which replaces the list on refresh or
 * appends to it on load-more. A menu item toggles edit mode, showing the select-all box and delete
 * button. count_select tracks checked items to label that button. Deletion is confirmed, then sent
 * through a separate cancel loader, and items leave the list only after the server replies ok.
 */
package com.zalvidor.activity.portion.collect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.ClistviewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.rest.model.Result;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.ConnectUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.widget.OnItemActionListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class CollectFragment extends ClistviewFragment implements OnItemActionListener, View.OnClickListener {

    // request kinds: full refresh or appending the next page
    private static final int REQUEST_REFRESH = 4353;
    /**
     * Page length sent to the server; a page shorter than this marks the end of the list.
     */
    private static final int REQUEST_LOAD = 4354;
    private static final int PAGE_SIZE = 16;

    /**
     * Separate loader IDs let a list load and a delete run at the same time without replacing each
     * other.
     */
    private static final int LIST_LOADER_ID = 0;
    private static final int CANCEL_LOADER_ID = 998;

    // empty-view kinds passed to displayEmpty
    private static final int EMPTY_NO_DATA = 513;
    private static final int EMPTY_NO_CONNECT = 514;

    /**
     * Set while a list request is in flight; onRequest, onLoadMore and onRefresh check it, so only
     * one list request runs at a time.
     */
    private boolean working_loader = false;
    /**
     * Zero-based index of the last requested page. Refresh resets it to 0, load-more increments
     * it, and a failed load-more decrements it again.
     */
    private int index_loader;

    /**
     * Number of checked items, kept in step by onItemAction and select-all. It drives the delete
     * button label and gates the confirm dialog.
     */
    private int count_select = 0;
    /**
     * Set while a delete request runs; ensureCancel ignores further requests until the cancel
     * callback clears it.
     */
    private boolean working_cancel = false;

    private Button bt_delete;
    /**
     * Title applied to the menu item in onPrepareOptionsMenu. It is empty until edit mode is first
     * toggled, which leaves the inflated title in place.
     */
    private String mMenuText;
    private CheckBox box_select;
    private CollectAdapter mAdapter;
    private RelativeLayout layout_operate;

    /**
     * Items in the pending delete. They are removed from the adapter once the server confirms, and
     * then the field is set to null.
     */
    private List<FavoriteList.Item> list_cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the flags, counters and adapter
        // survive rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
	public void onResume() {
		super.onResume();
        LaunchTraceService.executeTrace(getActivity(),"Goods_Collection");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class builds the list body, which is nested inside this fragment's container so
        // the operate bar shares the screen with it.
        View bodyView = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_colletion, container, false);

        FrameLayout layout_container = (FrameLayout) contentView.findViewById(R.id.ordinary_container);
        if (bodyView != null) layout_container.addView(bodyView);

        createCollect(contentView);
        return contentView;
    }

    /**
     * Looks up the delete button, select-all box and operate bar and routes their clicks to this
     * fragment. It then installs an adapter that reports check changes back through onItemAction.
     */
    private void createCollect(View root) {

        bt_delete = (Button) root.findViewById(R.id.ordinary_summit);
        bt_delete.setOnClickListener(this);

        box_select = (CheckBox) root.findViewById(R.id.ordinary_tip);
        box_select.setOnClickListener(this);

        layout_operate = (RelativeLayout) root.findViewById(R.id.ordinary_content);

        mAdapter = new CollectAdapter(getActivity(), this);
        setListAdapter(mAdapter);
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        StateHelper helper_nodata = new StateHelper(R.drawable.state_empty_collection, R.string.preset_empty_collection, 0);
        helper_nodata.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
            }
        });

        // The no-connection state retries with a refresh when tapped.
        StateHelper helper_disable = new StateHelper(R.drawable.state_disable_connect, R.string.preset_connect_disable, R.string.preset_connect_disable_tip);
        helper_disable.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onRefresh();
            }
        });
        preset(helper_nodata, helper_disable);
        // The first load always starts from page 0 as a full refresh.
        index_loader = 0;
        onRequest(index_loader, REQUEST_REFRESH);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRefreshEnabled(true);
        ListView list_collect = getListView();
        list_collect.setDividerHeight(0);
        // Row views draw their own dividers, so the list's dividers are zeroed and only top
        // spacing is added.
        list_collect.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.divider_list_huge), 0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        if (item.getItemId() == R.id.ordinary_menu) {

            // The current title decides the direction: it reads common_edit before editing starts
            // and common_finish during editing, as set through mMenuText.
            if (getString(R.string.common_edit).equals(item.getTitle().toString())) {
                onSelectModify();
            } else {
                onSelectFinish();
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Enters edit mode by switching the title, showing the operate bar and giving rows checkboxes.
     * The isAdded guard keeps getString and getActivity from running on a detached fragment.
     */
    private void onSelectModify() {

        if (isAdded()) {
            mMenuText = getString(R.string.common_finish);
            // Invalidating makes onPrepareOptionsMenu run again, which applies mMenuText.
            getActivity().supportInvalidateOptionsMenu();

            layout_operate.setVisibility(View.VISIBLE);
            mAdapter.notifyEdit(true);
        }
    }

    private void onSelectFinish() {

        if (isAdded()) {
            mMenuText = getString(R.string.common_edit);
            getActivity().supportInvalidateOptionsMenu();

            layout_operate.setVisibility(View.GONE);
            mAdapter.notifyEdit(false);
        }
    }

    /**
     * Runs after the list changes. An empty list leaves edit mode and hides the menu, because
     * there is nothing to edit; otherwise the menu is shown.
     */
    private void onSelectCheck() {

        if (mAdapter.getCount() == 0) {
            onSelectFinish();
            setMenuVisibility(false);
        } else {
            setMenuVisibility(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.collect_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (!TextUtils.isEmpty(mMenuText)) {
            MenuItem item = menu.findItem(R.id.ordinary_menu);
            item.setTitle(mMenuText);
        }
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced only when no other request is running.
        if (working_loader) return;
        index_loader++;
        onRequest(index_loader, REQUEST_LOAD);
    }

    @Override
    protected void onRefresh() {
        // A refresh pulled while a request runs is dropped, and the spinner is stopped so it does
        // not keep turning.
        if (working_loader) {
            setRefreshing(false);
            return;
        }
        index_loader = 0;
        onRequest(index_loader, REQUEST_REFRESH);
    }

    /**
     * Starts a list loader unless one is running. Page and kind travel in the Bundle because
     * onCreateLoader reads them there, and state_loader keeps the kind for onLoadFinished.
     */
    private void onRequest(int page, int state) {

        if (!working_loader) {
            working_loader = true;
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("state", state);

            LoaderManager.LoaderCallbacks<LoadResult<FavoriteList>> call = new LoaderManager.LoaderCallbacks<LoadResult<FavoriteList>>() {

                protected int state_loader;

                @Override
                public Loader<LoadResult<FavoriteList>> onCreateLoader(int id, Bundle args) {

                    state_loader = args.getInt("state");
                    // This local shadows the field; the page comes from the arguments, not from
                    // index_loader.
                    int index_loader = args.getInt("page");
                    return new CollectLoader.FavoriteLoader(getActivity(), index_loader, PAGE_SIZE);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<FavoriteList>> loader, LoadResult<FavoriteList> data) {
                    // initLoader reuses an existing loader with the same ID. Destroying it after
                    // each result lets the next request build a new loader for the new page.
                    getLoaderManager().destroyLoader(LIST_LOADER_ID);
                    working_loader = false;

                    // data.data may be null; a null refresh still updates the empty view, and a
                    // null load-more rolls the page back.
                    onFinish(state_loader, data.data);
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<FavoriteList>> loader) {
                }
            };

            getLoaderManager().initLoader(LIST_LOADER_ID, bundle, call);
        }
    }

    /**
     * Applies a finished list request: a refresh replaces the list and resets the selection, and a
     * load-more appends to it.
     */
    private void onFinish(int state, FavoriteList data) {

        if (state == REQUEST_REFRESH) {

            setRefreshing(false);
            if (data != null && data.getList() != null) {

                // A new list arrives with no checks, so the count, button label and select-all box
                // are reset to match.
                count_select = 0;
                bt_delete.setText(R.string.common_delete);
                box_select.setChecked(false);
                mAdapter.swapList(data.getList());
                onSelectCheck();

                // With PAGE_SIZE 16, a full page of 16 may mean more pages, so load-more is
                // re-armed, while a page of 10 ends the list and turns loading off.
                if (data.getList().size() < PAGE_SIZE) {
                    setLoadEnabled(false);
                } else {
                    resetLoadState();
                    setAutoLoadEnabled(true);
                }
            }

            // Runs after every refresh, successful or not, to pick the empty-state kind for the
            // current network state.
            checkState();

        } else if (state == REQUEST_LOAD) {

            if (data != null && data.getList() != null) {
                mAdapter.addAll(data.getList());
                // Passes true when the page is shorter than PAGE_SIZE, marking the end of the
                // list.
                setLoadCompleted(data.getList().size() < PAGE_SIZE);
            } else {
                // Rolls the page back so the next load-more asks for the same page again.
                index_loader--;
                resetLoadState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int viewID = v.getId();
        if (viewID == R.id.ordinary_tip) {

            // Select-all writes the box's new state onto every item. count_select is then set
            // directly, because notifySelect sends no per-item events.
            mAdapter.notifySelect(box_select.isChecked());
            if (box_select.isChecked()) {

                count_select = mAdapter.getCount();
                // Counts above 99 show as 99+; for example, 120 checked items give the delete
                // label with (99+) appended.
                String count_display = count_select > 99 ? "99+" : String.valueOf(count_select);
                String formatter = getString(R.string.common_delete) + "(%s)";
                bt_delete.setText(String.format(formatter, count_display));

            } else {

                count_select = 0;
                bt_delete.setText(R.string.common_delete);
            }

        } else if (viewID == R.id.ordinary_summit) {

            // With nothing checked, a hint toast is shown instead of the confirm dialog.
            if (count_select > 0) {

                String message = getString(R.string.favorite_delete_question);
                String positive = getString(R.string.common_ensure);
                String negative = getString(R.string.common_mistake);

                showAlert(null, message, positive, negative, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Only the positive button collects the checked items and starts the
                            // delete. The adapter still holds them until the server confirms.
                            List<FavoriteList.Item> list = mAdapter.requestDelete();
                            ensureCancel(list);
                        }
                    }
                });

            } else {
                showToast(R.string.favorite_delete_pick);
            }
        }
    }

    @Override
    public void onItemAction(View view, int action, int position) {

        // Keeps count_select in step with single checkbox taps. With 4 of 5 items checked, one
        // more check makes 5 == getCount and ticks select-all. setChecked does not fire the box's
        // click listener, so onClick is not re-entered.
        if (action == CollectAdapter.ACTION_CHECK) {

            count_select++;
            if (count_select == mAdapter.getCount() && !box_select.isChecked()) {
                box_select.setChecked(true);
            }

            String count_display = count_select > 99 ? "99+" : String.valueOf(count_select);
            String formatter = getString(R.string.common_delete) + "(%s)";
            bt_delete.setText(String.format(formatter, count_display));

        } else if (action == CollectAdapter.ACTION_UNCHECK) {

            // Any uncheck clears select-all, since not every item is checked any more.
            count_select--;
            if (box_select.isChecked()) box_select.setChecked(false);

            if (count_select > 0) {

                String count_display = count_select > 99 ? "99+" : String.valueOf(count_select);
                String formatter = getString(R.string.common_delete) + "(%s)";
                bt_delete.setText(String.format(formatter, count_display));

            } else {
                bt_delete.setText(R.string.common_delete);
            }
        }
    }

    /**
     * Chooses the empty-state kind: no data when the network is up, no connection otherwise.
     */
    private void checkState() {

        if (ConnectUtils.isNetworkActive(getActivity())) {
            displayEmpty(EMPTY_NO_DATA);
        } else {
            displayEmpty(EMPTY_NO_CONNECT);
        }
    }

    /**
     * Accepts the code ok in lower or upper case. Any other code, or a null result, leaves the
     * list and selection as they were.
     */
    private void onCancelFinish(Result data) {

        if (data != null && data.code != null && (data.code.equals("ok") || data.code.equals("OK"))) {

            // Removes exactly the items that were sent, then resets the count and rechecks whether
            // the list has become empty.
            if (list_cancel != null) {

                count_select = 0;
                bt_delete.setText(R.string.common_delete);
                mAdapter.removeAll(list_cancel);
                list_cancel = null;

                onSelectCheck();
                checkState();
            }

            box_select.setChecked(false);
            showToast(data.message);
        }
    }

    /**
     * Starts a delete unless one is pending. The items are serialized to JSON because that is how
     * the loader receives them through the Bundle. They are also kept in list_cancel for removal
     * from the list on success.
     */
    private void ensureCancel(List<FavoriteList.Item> list) {

        if (!working_cancel) {
            this.list_cancel = list;
            working_cancel = true;

            Bundle bundle = new Bundle();
            String request = JSONUtils.toJson(list);
            bundle.putString("data", request);

            LoaderManager.LoaderCallbacks<LoadResult<Result>> call = new LoaderManager.LoaderCallbacks<LoadResult<Result>>() {

                @Override
                public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {

                    String data = args.getString("data");
                    return new CollectLoader.CancelLoader(getActivity(), data);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
                    // Destroyed after each result so a later delete builds a new loader with its
                    // own item list.
                    getLoaderManager().destroyLoader(CANCEL_LOADER_ID);
                    working_cancel = false;

                    onCancelFinish(data.data);
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<Result>> loader) {
                }
            };

            getLoaderManager().initLoader(CANCEL_LOADER_ID, bundle, call);
        }
    }
}
