/*
 * Lists the user's addresses and lets them be added, edited, deleted or made default, opening
 * AddressConfirmActivity for add and edit and reloading the list when it returns RESULT_OK. List,
 * delete and set-default requests run through the LoaderManager, and each callback destroys its
 * loader when done so the next initLoader with that id loads again. In MODE_SCAN a row tap opens
 * the editor; in MODE_CHOOSE it posts AddressSelectEvent with the address JSON and finishes the
 * activity. Fields such as whether_nothing, code_default and code_modify are shared by the
 * callbacks and read in onDestroy, which may post a fallback selection.
 */
package com.zalvidor.activity.portion.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.address.loader.AddressLoader;
import com.zalvidor.activity.portion.address.model.AddressConfirm;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.ClistviewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.event.AddressDefaultEvent;
import com.zalvidor.event.AddressSelectEvent;
import com.zalvidor.rest.model.Result;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.ConnectUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.widget.OnItemActionListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends ClistviewFragment implements OnItemActionListener {
    public static final int MODE_SCAN = 257;
    public static final int MODE_CHOOSE = 258;
    private static final String ARG_MODE = "AddressMode";
    private static final String ARG_DATA = "AddressData";
    /**
     * Fixed loader ids; a delete may instead run under the numeric value of the address's
     * transpzone, see ensureDelete.
     */
    private static final int LOADER_LIST = -257;
    private static final int LOADER_DELETE = -258;
    private static final int LOADER_DEFAULT = -259;
    public static final int REQ_ADD = 513;
    public static final int REQ_MODIFY = 514;
    private AddressAdapter mAdapter;
    /**
     * Either MODE_SCAN or MODE_CHOOSE from the arguments, or 0 when none were given, in which case
     * row taps do nothing.
     */
    private int mode_list;
    /**
     * Addrnumber of the address last opened for editing; onDestroy reposts the selected address
     * when it equals code_default.
     */
    private String code_modify;
    /**
     * Addrnumber of the caller's selected address in choose mode; cleared when that address is
     * deleted here.
     */
    private String code_default;
    /**
     * First address of the latest list, used as the prefill template for new addresses.
     */
    private AddressConfirm.UserAddress default_address;
    /**
     * Address awaiting delete confirmation or result; while non-null, further delete taps are
     * ignored.
     */
    private AddressConfirm.UserAddress address_delete;
    private List<AddressConfirm.UserAddress> listData;
    /**
     * Stays true until a row is picked in choose mode, and onDestroy only posts a fallback
     * selection while it is true. whether_loading stops onRefresh from starting a list load that
     * is already running.
     */
    private boolean whether_nothing = true;
    private boolean whether_loading = false;
    private LoaderManager.LoaderCallbacks<LoadResult<AddressConfirm>> addressCallback;

    public static AddressListFragment newInstance(int mode) {
        return newInstance(mode, null);
    }

    /**
     * Always choose mode; json is the selected address code, stored only when non-empty, so
     * code_default stays null otherwise.
     */
    public static AddressListFragment newInstance(String json) {
        return newInstance(MODE_CHOOSE, json);
    }

    private static AddressListFragment newInstance(int mode, String json) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        if (!TextUtils.isEmpty(json)) {
            args.putString(ARG_DATA, json);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter, the list and any pending state across
        // configuration changes, so initData runs here once rather than on each view creation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LaunchTraceService.executeTrace(getActivity(), "AddressList");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Scan mode never reports a selection, and a row picked in choose mode has already been
        // posted.
        if (mode_list == MODE_SCAN) {
            return;
        }
        if (!whether_nothing) {
            return;
        }
        // When the selected address is still listed, an event is posted only if that address was
        // the one last edited, sending its reloaded copy from listData so the caller sees the
        // changes.
        if (mAdapter.isExisted(code_default)) {
            if (!TextUtils.isEmpty(code_modify) && code_modify.equals(code_default)) {
                // 修改，默认地址发生改变
                AddressConfirm.UserAddress event_address = null;
                for (AddressConfirm.UserAddress address : listData) {
                    if (address.addrnumber.equals(code_default)) {
                        event_address = address;
                        break;
                    }
                }
                if (event_address != null) {
                    BusProvider.getInstance().post(new AddressSelectEvent(JSONUtils.toJson(event_address)));
                }
            }
        }
        else {
            // 查看，默认地址列表中，没有所选的默认地址，可能已经被删除了。
            // 解决方案：默认添加列表中第一个地址为默认地址
            if (listData.size() > 0) {
                // A null or missing code_default lands here. For example, if selected code X was
                // deleted and the list holds A then B, A is posted; with an empty list an empty
                // string is posted.
                AddressConfirm.UserAddress event_address = listData.get(0);
                BusProvider.getInstance().post(new AddressSelectEvent(JSONUtils.toJson(event_address)));
            }
            else {
                BusProvider.getInstance().post(new AddressSelectEvent(""));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(true);
        ListView list_address = getListView();
        // Zero divider height because each row draws its own divider view.
        list_address.setDividerHeight(0);
        list_address.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A saved add or edit reloads the list; any other result leaves it unchanged.
        if (requestCode == REQ_ADD || requestCode == REQ_MODIFY) {
            if (resultCode == Activity.RESULT_OK) {
                getLoaderManager().initLoader(LOADER_LIST, null, addressCallback);
            }
        }
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        // Tapping the empty state opens the add screen prefilled from default_address, and tapping
        // the no-connection state retries the load.
        StateHelper helper_nodata = new StateHelper(R.drawable.state_empty_address, R.string.preset_empty_address, R.string.preset_empty_address_tip);
        helper_nodata.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                createAddress(default_address);
            }
        });
        StateHelper helper_disable = new StateHelper(R.drawable.state_disable_connect, R.string.preset_connect_disable, R.string.preset_connect_disable_tip);
        helper_disable.setClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onRefresh();
            }
        });
        preset(helper_nodata, helper_disable);
        // The menu stays hidden until receiveAddress gets a non-empty list.
        setMenuVisibility(false);
        onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ordinary_menu) {
            // default_address is used as a template only when its transpzone is empty; otherwise
            // the add screen opens blank.
            if (default_address != null && TextUtils.isEmpty(default_address.transpzone)) {
                createAddress(default_address);
            }
            else {
                createAddress(null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.address_edit_add, menu);
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // -2 is the view type ListView gives headers and footers, so those rows are skipped.
        // Subtracting the header count turns the list position into a listData index; for example,
        // position 3 with one header is item 2.
        if (listView.getAdapter().getItemViewType(position) != -2) {
            position -= listView.getHeaderViewsCount();
            if (mode_list == MODE_SCAN) {
                AddressConfirm.UserAddress address = listData.get(position);
                modifyAddress(address);
            }
            else if (mode_list == MODE_CHOOSE) {
                // Cleared before posting so onDestroy does not replace this choice with its
                // fallback.
                whether_nothing = false;
                AddressConfirm.UserAddress address = listData.get(position);
                BusProvider.getInstance().post(new AddressSelectEvent(JSONUtils.toJson(address)));
                getActivity().finish();
            }
        }
    }

    @Override
    public void onItemAction(View view, int action, int position) {
        if (action == AddressAdapter.ACTION_SET) {
            final AddressConfirm.UserAddress address = mAdapter.getItem(position);
            // The flag is written on the adapter's own item, which EditLoader then sends. On an ok
            // or OK code the list is reloaded and AddressDefaultEvent is posted with the same
            // item.
            address.adr_kind = "XXDEFAULT";
            LoaderManager.LoaderCallbacks<LoadResult<Result>> call = new LoaderManager.LoaderCallbacks<LoadResult<Result>>() {
                @Override
                public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
                    return new AddressLoader.EditLoader(getActivity(), address);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
                    // Destroying the loader first lets the next set-default build a fresh loader
                    // for its own address, since initLoader on a live id reuses the existing
                    // loader instead of calling onCreateLoader.
                    getLoaderManager().destroyLoader(LOADER_DEFAULT);
                    if (data.data != null) {
                        if ("ok".equals(data.data.code) || "OK".equals(data.data.code)) {
                            getLoaderManager().initLoader(LOADER_LIST, null, addressCallback);
                            BusProvider.getInstance().post(new AddressDefaultEvent(JSONUtils.toJson(address)));
                            showToast(R.string.address_default_success);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<Result>> loader) {
                }
            };
            getLoaderManager().initLoader(LOADER_DEFAULT, null, call);
        }
        else if (action == AddressAdapter.ACTION_EDIT) {
            AddressConfirm.UserAddress address = mAdapter.getItem(position);
            code_modify = address.addrnumber;
            modifyAddress(address);
        }
        else if (action == AddressAdapter.ACTION_DELETE) {
            if (address_delete == null) {
                address_delete = mAdapter.getItem(position);
                questionDelete();
            }
        }
    }

    @Override
    public void onRefresh() {
        // whether_loading is cleared in the list callback, so refreshes requested during a load
        // are dropped rather than queued.
        if (!whether_loading) {
            whether_loading = true;
            getLoaderManager().initLoader(LOADER_LIST, null, addressCallback);
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode_list = bundle.getInt(ARG_MODE, 0);
            if (mode_list != MODE_SCAN) {
                code_default = bundle.getString(ARG_DATA);
            }
        }
        listData = new ArrayList<AddressConfirm.UserAddress>();
        // The adapter is built on listData itself, so receiveAddress updates the rows by changing
        // listData and calling notifyDataSetChanged.
        mAdapter = new AddressAdapter(getActivity(), listData, this);
        addressCallback = new LoaderManager.LoaderCallbacks<LoadResult<AddressConfirm>>() {
            @Override
            public Loader<LoadResult<AddressConfirm>> onCreateLoader(int id, Bundle args) {
                return new AddressLoader.ListLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<AddressConfirm>> loader, LoadResult<AddressConfirm> data) {
                // The loader is destroyed so the next initLoader for LOADER_LIST fetches again,
                // and clearing whether_loading re-enables onRefresh.
                getLoaderManager().destroyLoader(LOADER_LIST);
                whether_loading = false;
                setRefreshing(false);
                if (data.data != null) {
                    if (data.data.Address != null) {
                        receiveAddress(data.data.Address);
                    }
                }
                // Show the no-address view when online, otherwise the no-connection view.
                if (ConnectUtils.isNetworkActive(getActivity())) {
                    displayEmpty(StateHelper.STATE_NODATA);
                }
                else {
                    displayEmpty(StateHelper.STATE_DISABLE);
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<AddressConfirm>> loader) {
            }
        };
    }

    private void ensureDelete() {
        LoaderManager.LoaderCallbacks<LoadResult<Result>> call = new LoaderManager.LoaderCallbacks<LoadResult<Result>>() {
            @Override
            public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
                // The addrnumber travels in the args bundle built in ensureDelete.
                String number = args.getString("args");
                return new AddressLoader.DeleteLoader(getActivity(), number);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
                // Destroyed by its own id because it may be LOADER_DELETE or a transpzone number.
                getLoaderManager().destroyLoader(loader.getId());
                if (data.data != null) {
                    receiveDelete(data.data);
                }
                address_delete = null;
                dismissProgress();
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<Result>> loader) {
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("args", address_delete.addrnumber);
        // A transpzone made only of digits becomes the loader id, so 12 gives id 12; anything else
        // uses LOADER_DELETE.
        if (address_delete.transpzone.matches("[\\d]+")) {
            getLoaderManager().initLoader(Integer.valueOf(address_delete.transpzone), bundle, call);
        }
        else {
            getLoaderManager().initLoader(LOADER_DELETE, bundle, call);
        }
        // Progress stays up until the delete callback dismisses it.
        showProgress(null, getString(R.string.address_edit_deleting), true, true);
    }

    private void questionDelete() {
        String message = getString(R.string.address_question_delete);
        String ensure = getString(R.string.common_ensure);
        String cancel = getString(R.string.common_mistake);
        showAlert(null, message, ensure, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ensureDelete();
                }
                else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    address_delete = null;
                }
            }
        });
    }

    private void receiveDelete(Result result) {
        if (result.code != null) {
            // Only an exact OK removes the row. Deleting the caller's selected address posts a
            // null selection and clears code_default, so onDestroy later falls back to the first
            // remaining address or to an empty string.
            if (result.code.equals("OK")) {
                mAdapter.remove(address_delete);
                if (!TextUtils.isEmpty(code_default)) {
                    if (code_default.equals(address_delete.addrnumber)) {
                        BusProvider.getInstance().post(new AddressSelectEvent(null));
                        code_default = null;
                    }
                }
                // The new first item becomes the template, matching the adapter's treatment of
                // position 0 as the default.
                if (mAdapter.getCount() == 0) {
                    default_address = null;
                }
                else {
                    default_address = mAdapter.getItem(0);
                }
            }
        }
        // The server message is shown whether or not the delete succeeded.
        if (!TextUtils.isEmpty(result.message)) {
            showToast(result.message);
        }
        address_delete = null;
    }

    private void createAddress(AddressConfirm.UserAddress address) {
        Intent intent = new Intent(getActivity(), AddressConfirmActivity.class);
        intent.putExtra(AddressConfirmActivity.EXTRA_ACTION, AddressConfirmActivity.ADDRESS_ADD);
        // With an address, its JSON prefills the add screen; with null, no extra is sent and the
        // form opens blank.
        if (address != null) {
            intent.putExtra(AddressConfirmActivity.EXTRA_ADDRESS, JSONUtils.toJson(address));
        }
        startActivityForResult(intent, REQ_ADD);
    }

    private void modifyAddress(AddressConfirm.UserAddress address) {
        // Recorded so onDestroy can tell whether the selected address was edited.
        code_modify = address.addrnumber;
        Intent intent = new Intent(getActivity(), AddressConfirmActivity.class);
        intent.putExtra(AddressConfirmActivity.EXTRA_ACTION, AddressConfirmActivity.ADDRESS_MODIFY);
        intent.putExtra(AddressConfirmActivity.EXTRA_ADDRESS, JSONUtils.toJson(address));
        startActivityForResult(intent, REQ_MODIFY);
    }

    private void receiveAddress(List<AddressConfirm.UserAddress> list) {
        // Cleared first so each load replaces the shown rows.
        listData.clear();
        if (list.size() > 0) {
            default_address = list.get(0);
            // If the first address has an empty transpzone, the list is not shown and the add
            // screen opens with that address as template; otherwise every returned address is
            // listed. An empty response opens a blank add screen.
            if (TextUtils.isEmpty(default_address.transpzone)) {
                createAddress(default_address);
            }
            else {
                listData.addAll(list);
            }
            // Any non-empty response shows the add menu.
            setMenuVisibility(true);
        }
        else {
            createAddress(null);
            default_address = null;
        }
        mAdapter.notifyDataSetChanged();
    }
}
