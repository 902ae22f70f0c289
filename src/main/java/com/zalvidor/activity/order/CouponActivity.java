/*
 * Lets the user pick one voucher for an order from the list passed in the intent, or choose no
 * voucher. On start it marks the best voucher as recommended, marks the current selection from the
 * incoming voucher, and shows either the list or an empty-state tip. Picking an enabled voucher or
 * the no-voucher row finishes the screen. A result is set only when the choice differs from the
 * voucher it was opened with, and navigating up makes the same check. Selection state is kept in
 * each voucher's isSelect and isRecommand fields.
 */
package com.zalvidor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.model.order.OrderConfirm;
import com.zalvidor.widget.LoadingTip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    public static final String EXTRA_COUPON = "coupon";
    public static final String EXTRA_COUPON_LIST = "coupon_list";

    /**
     * data is the list from the intent and voucher is the current choice. orginalVoucher is a
     * second read of the same extra that is never reassigned, so backBySetResult can compare
     * against it.
     */
    private List<OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher> data;
    private OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher voucher;
    private OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher orginalVoucher;
    private LoadingTip loadingTip;
    private LinearLayout contentLayout;
    private ListView listView;
    private CouponAdapter adapter;
    private ImageView nonUseSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
        setTitle(getString(R.string.select_your_coupon));
        setContentView(R.layout.activity_coupon);
        init();
    }

    public boolean onSupportNavigateUp() {
        backBySetResult();
        return super.onSupportNavigateUp();
    }

    private void init() {
        data = (List<OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher>) getIntent()
                .getSerializableExtra(EXTRA_COUPON_LIST);
        voucher = (OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher) getIntent()
                .getSerializableExtra(EXTRA_COUPON);
        orginalVoucher = (OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher) getIntent()
                .getSerializableExtra(EXTRA_COUPON);
        loadingTip = (LoadingTip) findViewById(R.id.loading_tip);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        nonUseSelectView = (ImageView) findViewById(R.id.non_use_select);
        TextView nonUseCouponView = (TextView) findViewById(R.id.non_use_coupon);
        listView = (ListView) findViewById(R.id.coupon_list);

        nonUseCouponView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The no-voucher choice is a new voucher with an empty id, which setWhichSelect
                // handles separately from a null id.
                voucher = new OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher();
                voucher.voucherId = "";
                voucher.name = getString(R.string.non_use_coupon);
                backBySetResult();
                finish();
            }
        });
        // Recommendations must be marked before setWhichSelect, which falls back to the first
        // recommended voucher when the incoming id is null.
        checkRecommand();
        setWhichSelect();
        adapter = new CouponAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long l) {
                OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher item = data.get(position);
                // Only vouchers whose statusCode is Enable, ignoring case, can be picked; taps on
                // other rows do nothing.
                if ("Enable".equalsIgnoreCase(item.statusCode)) {
                    voucher = item;
                    backBySetResult();
                    finish();
                }

            }
        });
        showOrHideContentView();

    }

    /**
     * Refreshes the selection marks and the list. It sets RESULT_OK with the chosen voucher only
     * if the choice is not equal to the original; otherwise no result is set here.
     */
    private void backBySetResult() {
        setWhichSelect();
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COUPON, voucher);
        if (!orginalVoucher.equals(voucher)) {
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Picks the highest amount first, then breaks ties by the highest limitamount, parsing both as
     * floats. Example: amounts 5, 10, 10 with limits 50, 80, 100 leave two vouchers at 10, and the
     * one with limit 100 is marked. Vouchers tied on both are all marked. An empty list marks
     * none.
     */
    private void checkRecommand() {
        List<OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher> tempVouchers = new ArrayList<OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher>();
        int i;
        float amount;
        float maxAmount = 0;

        for (i = 0; i < data.size(); i++) {
            amount = Float.valueOf(data.get(i).amount);
            if (maxAmount < amount) {
                maxAmount = amount;
            }
        }

        for (i = 0; i < data.size(); i++) {
            amount = Float.valueOf(data.get(i).amount);
            if (maxAmount == amount) {
                tempVouchers.add(data.get(i));
            }
        }

        // A single top amount is recommended outright, without comparing limits.
        if (tempVouchers.size() == 1) {
            tempVouchers.get(0).isRecommand = true;
        } else {
            float limitamount;
            float maxLimitAmount = 0;
            for (i = 0; i < tempVouchers.size(); i++) {
                limitamount = Float.valueOf(tempVouchers.get(i).limitamount);
                if (maxLimitAmount < limitamount) {
                    maxLimitAmount = limitamount;
                }
            }

            for (i = 0; i < tempVouchers.size(); i++) {
                limitamount = Float.valueOf(tempVouchers.get(i).limitamount);
                if (maxLimitAmount == limitamount) {
                    tempVouchers.get(i).isRecommand = true;
                }
            }

        }
    }

    /**
     * Three cases follow from voucher.voucherId. A non-empty id selects the matching voucher,
     * ignoring case. A null id selects the first recommended voucher and makes it the current
     * choice. An empty id means no voucher, so only the no-voucher marker is shown.
     */
    private void setWhichSelect() {
        if (!TextUtils.isEmpty(voucher.voucherId)) {
            nonUseSelectView.setVisibility(View.INVISIBLE);
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelect = voucher.voucherId
                        .equalsIgnoreCase(data.get(i).voucherId);
            }
        } else if (voucher.voucherId == null){
            nonUseSelectView.setVisibility(View.INVISIBLE);
            boolean isSetSelect = false;
            for (int i = 0; i < data.size(); i++) {
                if (!isSetSelect && data.get(i).isRecommand) {
                    data.get(i).isSelect = true;
                    voucher = data.get(i);
                    isSetSelect = true;
                } else {
                    data.get(i).isSelect = false;
                }
            }

        } else {
            nonUseSelectView.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelect = false;
            }
        }

    }

    private void showOrHideContentView() {
        // A null or empty list hides the content and the list and shows the loading tip in its
        // empty state.
        if (data == null || data.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            loadingTip.setVisibility(View.VISIBLE);
            loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
            listView.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            loadingTip.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

        }
    }
}
