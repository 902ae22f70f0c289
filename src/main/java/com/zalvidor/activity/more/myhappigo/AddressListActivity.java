/*
 * Shows the user's saved addresses and lets them set a default address or delete one, reloading
 * from the server after changes. onCreate reads the caller's intentTag extra, sets up the views,
 * and calls initShow, which runs MyAddressListTask when the network is available; that task builds
 * an AddressAdapter and wires its two callbacks. Choosing an address that is not already checked
 * starts MyAddressListSetFirstTask, which shows a loading dialog and, on success, returns the
 * chosen address to the caller with RESULT_OK and reloads the list, whose task then dismisses the
 * dialog. Delete requests from the adapter run MyAddressDeleteTask. A child result with request
 * code 1 and RESULT_OK also triggers a reload.
 */
package com.zalvidor.activity.more.myhappigo;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.shoppingcart.SettlementActivity;
import com.zalvidor.adapter.AddressAdapter;
import com.zalvidor.entity.Address;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

/**
 * 地址列表 AddressListActivity
 */

public class AddressListActivity extends BaseActivity {
    TitleBar titlebar;
    ListView listview;
    LoadingRefreshView loadingview;
    AddressAdapter adapter = null;
    Dialog dialogSetFirst;
    /**
     * Static and overwritten by initIntentTag each time the activity is created; it is handed to
     * the adapter and used as the extra key for the address in settleintent.
     */
    public static String intentTag = "intentTag";
    public static final String INTENT_ADDRESS_VIEW = "INTENT_ADDRESS_VIEW";
    public static final String INTENT_ADDRESS_MODIFY = "INTENT_ADDRESS_MODIFY";
    public static final String INTENT_KEY_FIRST_ADDRESS = "INTENT_KEY_FIRST_ADDRESS";
    Intent settleintent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        initIntentTag();
        initViews();
        initShow();
        registerTabBtnClickListener();
    }

    private void initViews() {
        titlebar = getTitleBar();
        titlebar.showCommonTextTitleBar("我的地址");
        titlebar.showBtnAddAddress("");
        listview = ((ListView) findViewById(R.id.address_listview));
        loadingview = ((LoadingRefreshView) findViewById(R.id.address_loading_view));
        loadingview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the loading view, for example after a failed load, retries the fetch.
                initShow();
            }
        });
    }

    class MyAddressListTask extends AsyncTask<String, Void, ArrayList<Address>> {


        public MyAddressListTask() {
        }

        @Override
        protected void onPreExecute() {
            loadingview.showLoadingStatus();
        }

        @Override
        protected ArrayList<Address> doInBackground(String... params) {

            return zalvidor.getAddressArray(session, true);
        }

        @Override
        protected void onPostExecute(final ArrayList<Address> result) {
            // Dismisses the loading dialog from a successful set-default, which stays up until
            // this reload finishes.
            if (dialogSetFirst != null)
                dialogSetFirst.dismiss();
            if (result == null) {
                loadingview.showLoadingFailStatus();
            } else {
                loadingview.setVisibility(View.GONE);
                adapter = new AddressAdapter(AddressListActivity.this, listview, result, intentTag);
                adapter.setOnFirstClickCallBack(new AddressAdapter.OnFirstClickCallBack() {

                    @Override
                    public void onAdderssFirstHadler(Address address) {
                        // For an already checked address no request is sent; settleintent is still
                        // rebuilt but is only returned through setResult after a successful set.
                        boolean postBack = address.isChecked() ? false : true;
                        settleintent = new Intent(AddressListActivity.this, SettlementActivity.class);
                        settleintent.putExtra(intentTag, address);
                        if (postBack) {
                            MyAddressListSetFirstTask task = new MyAddressListSetFirstTask(address);
                            task.execute();
                        }

                    }
                });
                adapter.setDialogClickCallBack(new AddressAdapter.OnDeleteAddress() {
                    @Override
                    public void onAddressDelete(Address address, ArrayList<Address> addresslist) {
                        // The delete task treats an empty addresslist as trying to remove the last
                        // address and does not contact the server.
                        MyAddressDeleteTask task = new MyAddressDeleteTask(address.r_seq, addresslist);
                        task.execute();
                    }
                });

                listview.setAdapter(adapter);
            }
        }
    }

    public class MyAddressListSetFirstTask extends AsyncTask<Void, Void, Boolean> {
        boolean isCheck = false;
        ArrayList<Address> addressList;
        Address firstAddress;
        Address address;

        public MyAddressListSetFirstTask(Address address) {
            this.address = address;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isSuccess = zalvidor.doSetFirstAddress(session, address, true);
            if (isSuccess) {
                addressList = zalvidor.getAddressArray(session, true);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                UIUtils.showToast(AddressListActivity.this, "设置成功！");
                // The caller receives settleintent, holding the chosen Address under the key read
                // from the incoming intent.
                AddressListActivity.this.setResult(RESULT_OK, settleintent);
                initShow();
            } else {
                // On failure no reload follows, so the dialog is dismissed here and the rows are
                // redrawn from the adapter's current data.
                dialogSetFirst.dismiss();
                UIUtils.showToast(AddressListActivity.this, "设置失败！");
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            dialogSetFirst = UIUtils.showLoadingDialog(AddressListActivity.this);
        }
    }

    class MyAddressDeleteTask extends AsyncTask<Void, Void, Boolean> {
        String r_seq;
        ArrayList<Address> arraylist;
        boolean isLast = false;

        public MyAddressDeleteTask(String r_seq, ArrayList<Address> arraylist) {
            this.r_seq = r_seq;
            this.arraylist = arraylist;
        }

        @Override
        protected void onPreExecute() {
            loadingview.showLoadingStatus();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // An empty list sets isLast and returns false without a server call, which leads
            // onPostExecute to the "must keep one address" toast.
            if (arraylist.size() == 0) {
                isLast = true;
                return false;
            }
            return zalvidor.doAddressDel(r_seq, session, true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The isLast check comes first so that case gets its own message; a false result from
            // the server without isLast falls through to the failure state.
            if (isLast && !result) {
                UIUtils.showToast(AddressListActivity.this, "必须保留一个地址，删除失败");
            } else if (result != null && result) {
                loadingview.setVisibility(View.GONE);
                UIUtils.showToast(AddressListActivity.this, "删除成功");
                adapter.notifyDataSetChanged();
                // Re-attaches the same adapter after the change notice to refresh the list.
                listview.setAdapter(adapter);
            } else {
                loadingview.showLoadingFailStatus();
            }
        }
    }

    private void initShow() {
        // Without network the loading view is simply hidden and the list keeps its current
        // contents.
        if (ifNetWork()) {
            MyAddressListTask task = new MyAddressListTask();
            task.execute();
        } else
            loadingview.setVisibility(View.GONE);
    }

    public void initIntentTag() {
        intentTag = getIntent().getStringExtra("intentTag");
        // A missing extra becomes an empty string, so the adapter and putExtra always get a
        // non-null key.
        if (intentTag == null)
            intentTag = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Reloads only for request code 1 with RESULT_OK and non-null data, the combination
            // AddressAddActivity returns after a successful add.
            if (resultCode == RESULT_OK && requestCode == 1) {
                initShow();
            }
        }
    }
}
