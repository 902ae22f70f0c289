/*
 * Hosts one address fragment, chosen from the EXTRA_ACTION integer in the launching intent, and
 * sets the matching title; EXTRA_ADDRESS carries the string handed to the chosen fragment. A
 * missing action defaults to ADDRESS_SCAN. An unlisted code leaves mFragment as it was, which is
 * null on first creation.
 */
package com.zalvidor.activity.portion.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.SingleFragmentActivity;

public class AddressConfirmActivity extends SingleFragmentActivity {
    /**
     * Values for EXTRA_ACTION; ADDRESS_ADD and ADDRESS_MODIFY share the values of
     * AddressAdapter.ACTION_SET and ACTION_EDIT, but the two sets are read in separate places.
     */
    public static final int ADDRESS_SCAN = 513;
    public static final int ADDRESS_CHOOSE = 514;
    public static final int ADDRESS_GLOBAL = 515;
    public static final int ADDRESS_PICK = 528;
    public static final int ADDRESS_ADD = 529;
    public static final int ADDRESS_MODIFY = 530;
    public static final String EXTRA_ACTION = "Address.Action";
    public static final String EXTRA_ADDRESS = "Address.Datas";
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        int run_type = intent.getIntExtra(EXTRA_ACTION, ADDRESS_SCAN);
        switch (run_type) {
            case ADDRESS_SCAN:
                setTitle(getString(R.string.address_title_list));
                mFragment = AddressListFragment.newInstance(AddressListFragment.MODE_SCAN);
                break;
            case ADDRESS_CHOOSE:
            // Both codes open the list in choose mode and pass EXTRA_ADDRESS as the code of the
            // currently selected address.
            case ADDRESS_GLOBAL:
                setTitle(getString(R.string.address_title_list));
                String default_code = intent.getStringExtra(EXTRA_ADDRESS);
                mFragment = AddressListFragment.newInstance(default_code);
                break;
            case ADDRESS_PICK:
                setTitle(getString(R.string.address_title_pick));
                String address_datas = intent.getStringExtra(EXTRA_ADDRESS);
                mFragment = AddressPickFragment.newInstance(address_datas);
                break;
            // Add and modify share AddressModifyFragment and differ only in title; the extra is
            // the address JSON, and it is absent when the list fragment opens a blank add screen.
            case ADDRESS_ADD:
                setTitle(getString(R.string.address_title_add));
                String adding_datas = intent.getStringExtra(EXTRA_ADDRESS);
                mFragment = AddressModifyFragment.newInstance(adding_datas);
                break;
            case ADDRESS_MODIFY:
                setTitle(getString(R.string.address_title_modify));
                String modify_datas = intent.getStringExtra(EXTRA_ADDRESS);
                mFragment = AddressModifyFragment.newInstance(modify_datas);
                break;
            default:
                break;
        }
        return mFragment;
    }
}
