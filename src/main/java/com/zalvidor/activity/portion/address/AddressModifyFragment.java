/*
 * Edits one delivery address, held in mAddress as an AddressConfirm.UserAddress that is parsed
 * from a JSON argument or created empty. Region and street are chosen by starting
 * AddressConfirmActivity for a result, and onActivityResult copies the returned JSON into mAddress
 * and the two TextViews. The save menu item runs ensureModify, which checks the fields in a fixed
 * order and then starts an AddressLoader.EditLoader. When the server code is "OK" or "ok", it
 * finishes the activity with RESULT_OK. whether_modifying keeps a second save from starting while
 * one is running.
 */
package com.zalvidor.activity.portion.address;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.address.loader.AddressLoader;
import com.zalvidor.activity.portion.address.model.AddressConfirm;
import com.zalvidor.activity.portion.address.model.AddressInfo;
import com.zalvidor.activity.portion.address.model.DictionaryStreet;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.dialog.HinterDialog;
import com.zalvidor.rest.model.Result;
import com.zalvidor.util.IMMUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Modify收货地址
 *
 */
public class AddressModifyFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Key under which newInstance stores the address JSON and onCreate reads it back.
     */
    private static final String ARG_ADRESS = "AddressData";
    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int REQ_PROVINCE = 530, REQ_STREET = 529;

    /**
     * Extra key shared with AddressPickFragment, which puts the picked item's JSON under it for
     * both request codes.
     */
    public static final String ARG_INFO = "AddressInfo";
    private EditText edit_name, edit_phone, edit_detail;
    private AddressConfirm.UserAddress mAddress;
    private TextView tv_province, tv_street;
    /**
     * True from the start of the edit loader until its onLoadFinished, so repeated taps on save
     * are ignored.
     */
    private boolean whether_modifying = false;

    /**
     * With a null value no arguments are set, so onCreate starts from an empty UserAddress and the
     * region picker opens as soon as the view is shown.
     */
    public static AddressModifyFragment newInstance(String value){
        AddressModifyFragment fragment = new AddressModifyFragment();
        
        if(value != null){
            Bundle args = new Bundle();
            args.putString(ARG_ADRESS, value);
            
            fragment.setArguments(args);
        }
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The retained instance keeps mAddress and the in-flight flag across configuration
        // changes, so the form is not reparsed from the arguments.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        
        Bundle args = getArguments();
        if(args != null){
            String value = args.getString(ARG_ADRESS);
            mAddress = JSONUtils.fromJson(value, AddressConfirm.UserAddress.class);
            
        }else{
            mAddress = new AddressConfirm.UserAddress();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View contentView = inflater.inflate(R.layout.fragment_address_modify, container, false);
        initModify(contentView);
        
        return contentView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any other result code, such as a cancel, leaves mAddress and the form unchanged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQ_PROVINCE){
                String receive = data.getStringExtra(ARG_INFO);
                if(receive != null){
                    AddressInfo info = JSONUtils.fromJson(receive, AddressInfo.class);
                    mAddress.province = info.name_prov;
                    mAddress.city = info.name_city;
                    mAddress.area = info.name_town;
                    mAddress.zone3 = info.code_town;
                    // A new region drops the earlier street: transpzone is cleared here and town
                    // just below. Saving is then blocked until a street is picked again for the
                    // new zone3.
                    mAddress.transpzone = "";
                    String show_info;
                    // When province and city names match, the name is shown once. For example,
                    // province "X", city "X" and town "Y" show "XY", not "XXY".
                    if (info.name_prov.equals(info.name_city)) {
                    	show_info = info.name_city + info.name_town;
                        tv_province.setText(show_info);
					} else {
						show_info = info.name_prov + info.name_city + info.name_town;
		                tv_province.setText(show_info);
					}

                    mAddress.town = null;
                    tv_street.setText(null);
                }
            }else if(requestCode == REQ_STREET){
                String receive = data.getStringExtra(ARG_INFO);
                if(receive != null){
                    DictionaryStreet.DictionStreet info = JSONUtils.fromJson(receive, DictionaryStreet.DictionStreet.class);
                    // The street code fills transpzone, the field ensureModify and
                    // onActivityCreatedAndVisible use to tell a complete address.
                    mAddress.transpzone = info.code;
                    mAddress.town = info.text;
                    tv_street.setText(info.text);
                }
            }
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.address_edit_save, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // ordinary_menu is the save item inflated from address_edit_save; other items go to the
        // base class.
        if(item.getItemId() == R.id.ordinary_menu){
            ensureModify();
            return true;
            
        }else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        
        // An empty transpzone means no complete address yet, so the region picker opens at once.
        // Otherwise the stored fields fill the form. This runs once for each created view.
        if(TextUtils.isEmpty(mAddress.transpzone)){
            requestProvince();
            
        }else{
            edit_name.setText(mAddress.name);
            edit_phone.setText(mAddress.mobile);
            edit_detail.setText(mAddress.street);
            tv_street.setText(mAddress.town);
            String show_info;
            // Same one-name rule as in onActivityResult, applied here to the stored province, city
            // and area.
            if (mAddress.province.equals(mAddress.city)) {
            	show_info = mAddress.province + mAddress.area;
            	tv_province.setText(show_info);
			} else {
				show_info = mAddress.province + mAddress.city + mAddress.area;
	            tv_province.setText(show_info);
			}
            
        }
    }
    
    public void onClick(View view){
        NBSEventTrace.onClickEvent(view);
        int viewID = view.getId();
        
        if(viewID == R.id.address_street){
            // The street picker needs the town code zone3 from a region pick, so street clicks do
            // nothing before one is made.
            if(!TextUtils.isEmpty(mAddress.zone3)){
                requestStreet(mAddress.zone3);
            }
            
        }else if(viewID == R.id.address_province){
            requestProvince();
        }
    }
    
    private void initModify(View args){
        edit_name = (EditText)args.findViewById(R.id.ordinary_name);
        edit_phone = (EditText)args.findViewById(R.id.ordinary_phone);
        edit_detail = (EditText)args.findViewById(R.id.address_detail);
        
        tv_street = (TextView)args.findViewById(R.id.address_street);
        tv_street.setOnClickListener(this);
        tv_province = (TextView)args.findViewById(R.id.address_province);
        tv_province.setOnClickListener(this);
        
    }
    
    /**
     * Checks run in order: name, phone present, phone format, street chosen, detail text. The
     * first failure stops the save, but fields that already passed have been written into
     * mAddress.
     */
    private void ensureModify(){
        if(!whether_modifying){
            if(TextUtils.isEmpty(edit_name.getText().toString().trim())){
                edit_name.requestFocus();
                displayTip();
                
            }else{
                mAddress.name = edit_name.getText().toString().trim();
                
                if(TextUtils.isEmpty(edit_phone.getText().toString().trim())){
                    edit_phone.requestFocus();
                    displayTip();
                    
                }else{
                	String phoneNumber = edit_phone.getText().toString().trim();
                    if(!StringUtils.isPhoneNumber(phoneNumber)){
                    	// A malformed phone gets a toast instead of the hint dialog, and focus is
                    	// not moved.
                    	showToast(R.string.mobile_invalid);
                    	return;
                    }
                    mAddress.mobile = edit_phone.getText().toString().trim();
                    
                    // A missing street gets only a toast, because it is picked, not typed, so
                    // there is no field to focus.
                    if(TextUtils.isEmpty(mAddress.transpzone)){
                    	showToast(getString(R.string.address_edit_street_hint));
                        
                    }else if(TextUtils.isEmpty(edit_detail.getText().toString().trim())){
                        edit_detail.requestFocus();
                        displayTip();
                        
                    }else{
                        mAddress.street = edit_detail.getText().toString().trim();
                        
                        IMMUtils.hideSoftInput(getActivity(), getActivity().getCurrentFocus());
                        // The callbacks use loader id 0. onCreateLoader hands the loader the
                        // current mAddress with the fields just copied in.
                        LoaderManager.LoaderCallbacks<LoadResult<Result>> call = new LoaderManager.LoaderCallbacks<LoadResult<Result>>() {
                            @Override
                            public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
                                return new AddressLoader.EditLoader(getActivity(), mAddress);
                            }

                            @Override
                            public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
                                // Destroying loader 0 lets the next save's initLoader build a
                                // fresh EditLoader. Otherwise initLoader would reuse this finished
                                // loader and deliver its old result.
                                getLoaderManager().destroyLoader(0);
                                whether_modifying = false;
                                dismissProgress();
                                
                                // The server message is shown for every reply with data. Only code
                                // "OK" or "ok" closes the screen; any other code leaves the form
                                // open to edit and save again.
                                if(data.data != null) {
                                	showToast(data.data.message);
                                    if("OK".equals(data.data.code) || "ok".equals(data.data.code)){
                                    	getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                }
                            }

                            @Override
                            public void onLoaderReset(Loader<LoadResult<Result>> loader) {}
                        };
                        
                        // The flag is set before the loader starts, so a tap arriving while the
                        // progress dialog appears is still ignored.
                        whether_modifying = true;
                        getLoaderManager().initLoader(0, null, call);
                        showProgress(null, getString(R.string.address_edit_saving), true, true);
                    }
                }
            }
        }
    }

    /**
     * One generic hint dialog covers every missing field; the caller has already focused the empty
     * one.
     */
    private void displayTip(){
        final String title = getString(R.string.common_tip);
        final String message = getString(R.string.address_info_less);
        final String content = getString(R.string.address_info_to_complete);
        
        HinterDialog.newInstance(title, message, content, null).show(getFragmentManager(), "HintShow");
    }
    
    /**
     * Without the "Address.Datas" extra the picker shows the province/city/town tree, and the
     * result returns as an AddressInfo.
     */
    private void requestProvince(){
        Intent intent = new Intent(getActivity(), AddressConfirmActivity.class);
        intent.putExtra(AddressConfirmActivity.EXTRA_ACTION, AddressConfirmActivity.ADDRESS_PICK);
        
        startActivityForResult(intent, REQ_PROVINCE);
    }

    private void requestStreet(String code){
        Intent intent = new Intent(getActivity(), AddressConfirmActivity.class);
        intent.putExtra(AddressConfirmActivity.EXTRA_ACTION, AddressConfirmActivity.ADDRESS_PICK);
        // The town code is sent so the picker lists only that town's streets. The result returns
        // under REQ_STREET as a DictionStreet.
        intent.putExtra("Address.Datas", code);
        
        startActivityForResult(intent, REQ_STREET);
    }
}
