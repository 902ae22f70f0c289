/*
 * Shows goods vouchers in a bottom sheet. The list stays empty until a VoucherPreparedEvent
 * arrives on the bus and sets the adapter. The adapter reports taps back through onItemAction,
 * which posts a VoucherGetEvent for the tapped voucher.
 */
package com.zalvidor.activity.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.event.VoucherGetEvent;
import com.zalvidor.activity.goods.event.VoucherPreparedEvent;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BottomSheetFragment;
import com.zalvidor.model.goodsdetail.GVoucherList;
import com.zalvidor.widget.OnItemActionListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the goods vouchers from the VoucherPreparedEvent; a get button posts a
 * VoucherGetEvent for that voucher.
 */
public class VouchersSheetFragment extends BottomSheetFragment implements OnItemActionListener {
    private static final String TAG = "VouchersSheetFragment";

    private ListView mListView;
    private List<GVoucherList.Voucher> mVouchers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.gd_vouchers_sheet, container, false);
        mListView = (ListView) contentView.findViewById(android.R.id.list);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lasts only while the view exists and is undone in onDestroyView, so events
        // arrive only while mListView is set.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onVoucherPrepared(VoucherPreparedEvent event) {
        // A null list becomes an empty one, so both the adapter and onItemAction always have a
        // list to index.
        mVouchers = event.vouchers != null ? event.vouchers : new ArrayList<GVoucherList.Voucher>();
        mListView.setAdapter(new VoucherAdapter(getActivity(), mVouchers, this));
    }

    @Override
    public void onItemAction(View v, int action, int position) {
        if (action == VoucherAdapter.ACTION_GET_VOUCHER) {
            // position indexes mVouchers, the same list handed to the adapter; any other action is
            // ignored.
            BusProvider.getInstance().post(new VoucherGetEvent(mVouchers.get(position)));
        }
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }
}
