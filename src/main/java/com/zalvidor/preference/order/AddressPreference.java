/*
 * Shows one delivery address in an order row, or a placeholder when none is set. updatePreference
 * stores the address and then calls notifyChanged so the framework rebinds. If it is given null,
 * it stores a fresh empty UserAddress instead. onBindView reads that stored object to choose
 * between the two states. The row is not persisted, so the address lives only in the field until
 * the next update.
 */
package com.zalvidor.preference.order;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.address.model.AddressConfirm;

public class AddressPreference extends Preference {
    private AddressConfirm.UserAddress userAddress;

    public AddressPreference(Context context) {
        super(context);
        init();
    }

    public AddressPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preference_address);
        setPersistent(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        final TextView noAddressView = (TextView) view.findViewById(R.id.no_address_view);
        final ImageView postMarkView = (ImageView) view.findViewById(R.id.address_postmark);
        final TextView name = (TextView) view.findViewById(R.id.name);
        final TextView mobile = (TextView) view.findViewById(R.id.mobile);
        final TextView addressInfo = (TextView) view.findViewById(R.id.address_info);

        // A null name counts as "no address". The placeholder shows, the postmark hides, and the
        // three texts are blanked so a reused view keeps no old text. Passing null to
        // updatePreference lands here whenever the new UserAddress has a null name.
        if (userAddress.name == null) {
            noAddressView.setVisibility(View.VISIBLE);
            postMarkView.setVisibility(View.GONE);
            name.setText("");
            mobile.setText("");
            addressInfo.setText("");
        } else {
            noAddressView.setVisibility(View.GONE);
            postMarkView.setVisibility(View.VISIBLE);
            name.setText(userAddress.name);
            mobile.setText(userAddress.mobile);
            String address_info;
            // Province is dropped when it equals city. Province "X" with city "X" gives "X"
            // followed by area, town and street. Differing values are joined as province then
            // city, with no separator.
            if (userAddress.province.equals(userAddress.city)) {
                address_info = userAddress.city;
            } else {
                address_info = userAddress.province + userAddress.city;
            }
            address_info += userAddress.area;
            address_info += userAddress.town;
            address_info += userAddress.street;
            addressInfo.setText(address_info);
        }
    }

    public void updatePreference(AddressConfirm.UserAddress userAddress) {
        if (userAddress != null) {
            this.userAddress = userAddress;
        } else {
            this.userAddress = new AddressConfirm.UserAddress();
        }
        notifyChanged();
    }
}
