/*
 * Collects a new delivery address from a form and submits it in the background, returning a result
 * to the caller on success. onCreate builds the text fields and checkbox, then hands the region
 * and address-type spinners in the same layout to an AddressChoosedSubLayout and starts its
 * province load. Pressing the submit button builds an AddAddress from the text fields, the
 * sub-layout's selected town and address type, and the isfirst flag that the checkbox keeps
 * current, then runs MyAddressAddTask. On success the activity sets RESULT_OK with intentTag set
 * to 1 and finishes; on failure it stays open and shows a toast.
 */
package com.zalvidor.activity.more.myhappigo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.entity.AddAddress;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

/**
 * 新增地址 AddressAddActivity
 */
public class AddressAddActivity extends BaseActivity {
    public static String intentTag = "intentTag";
    /**
     * Holds "0" or "1", rewritten from the checkbox state on each click; it is passed as the last
     * AddAddress argument.
     */
    public String isfirst = "0";
    TitleBar titlebar;
    EXInputView reciever, phonenum;
    EditText edittext;
    CheckBox checkbox;
    Button button;
    AddressChoosedSubLayout addressChooseSubLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_add);
        initViews();
        // Must run after setContentView, because the sub-layout finds its spinners in this
        // activity's layout; false asks for the address-type list filtered by the user's saved
        // addresses.
        addressChooseSubLayout = new AddressChoosedSubLayout(this, zalvidor, session, false);
        addressChooseSubLayout.initPrivince();
        registerTabBtnClickListener();
    }

    class MyAddressAddTask extends AsyncTask<Void, Void, Boolean> {
        AddAddress addaddress;

        public MyAddressAddTask(AddAddress addaddress) {
            this.addaddress = addaddress;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // With no network the task returns false without calling zalvidor, so onPostExecute
            // shows the failure toast.
            if (ifNetWork())
                return zalvidor.doAddressAdd(session, addaddress, true);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result)
                UIUtils.showToast(AddressAddActivity.this, "新增地址失败");
            else {
                UIUtils.showToast(AddressAddActivity.this, "新增地址成功");
                Intent intent = new Intent();
                // The caller sees RESULT_OK with non-null data; AddressListActivity reloads its
                // list for that combination when the request code is 1.
                intent.putExtra(AddressAddActivity.intentTag, 1);
                AddressAddActivity.this.setResult(RESULT_OK, intent);
                AddressAddActivity.this.finish();
            }
        }
    }

    private void initAddressAdd() {
        MyAddressAddTask task = new MyAddressAddTask(initAddAddressClass());
        task.execute();
    }

    /**
     * Reads town and addrtype at click time, so it gets whatever the sub-layout's spinner
     * listeners stored last: the empty Town from its constructor until a district row is selected,
     * and null addrtype until an address type is selected.
     */
    private AddAddress initAddAddressClass() {
        return new AddAddress("as1001", addressChooseSubLayout.town.postcode,
                addressChooseSubLayout.town.postseq, addressChooseSubLayout.town.a_seq,
                reciever.getText(), phonenum.getText().toString(), edittext.getText().toString(),
                addressChooseSubLayout.addrtype, isfirst);
    }

    private void initViews() {
        titlebar = getTitleBar();
        titlebar.showCommonTextTitleBar("添加新地址");
        reciever = (EXInputView) findViewById(R.id.address_add_reciever);
        reciever.ModifyStyle();
        reciever.show(getString(R.string.receiver).toString(), false);
        phonenum = (EXInputView) findViewById(R.id.address_add_phonenum);
        phonenum.ModifyStyle();
        phonenum.show(getString(R.string.telephone).toString(), false);
        edittext = (EditText) findViewById(R.id.address_add_particularaddress);
        checkbox = (CheckBox) findViewById(R.id.address_add_checkbox);
        checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onClick runs after the checkbox has toggled, so isChecked already gives the new
                // state.
                isfirst = checkbox.isChecked() ? "1" : "0";
            }
        });
        button = (Button) findViewById(R.id.address_add_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initAddressAdd();
            }
        });
    }

}
