/*
 * Lets the user pick a spec for each gift attached to an ordered product and returns the choices
 * as one string. The gift list, a first-load flag and an all-sent-out flag arrive as intent
 * extras. setDefaultSelectSpecKey presets selectSpecKey on each gift; init then filters which
 * gifts are listed and chooses between one confirm button and a quit/continue pair. Confirm checks
 * every gift in the full list, not only the shown ones, and returns their keys joined by ";".
 */
package com.zalvidor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.model.order.OrderConfirm.Stores;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsSpecActivity extends BaseActivity {

    public static final String EXTRA_SPEC_KEYS = "extra_spec_keys";

    public static final String EXTRA_GIFTS = "extra_gifts";

    public static final String EXTRA_SEND_OUT = "extra_send_out";

    public static final String EXTRA_FIRST_LOAD = "extra_first_load";

    /**
     * Gifts from EXTRA_GIFTS; the adapter gets the same GiftItem objects, so confirm reads
     * selectSpecKey from them.
     */
    private List<Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem> data;

    /**
     * Set when any listed gift is one that isSendOut reports true for; it switches the bottom bar
     * to the quit/continue pair.
     */
    private boolean isShowTwoBtn;

    private boolean isFirstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
        setTitle(R.string.select_gift_spec);
        setContentView(R.layout.activity_goods_spec);
        init();
    }

    private void init() {
        boolean isAllSendOut = getIntent().getBooleanExtra(EXTRA_SEND_OUT, false);
        data = (List<Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem>) getIntent().getSerializableExtra(EXTRA_GIFTS);
        // isFirstLoad must be read before setDefaultSelectSpecKey, which branches on it.
        isFirstLoad = getIntent().getBooleanExtra(EXTRA_FIRST_LOAD, false);
        setDefaultSelectSpecKey();
        ListView listView = (ListView) findViewById(R.id.spec_list);
        TextView giftSendOutLabelView = (TextView) findViewById(R.id.gift_send_out_label);
        if (data != null) {
            List<Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem> dataForShow = new ArrayList<>();
            for (Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem giftItem : data) {
                // On first load every gift is listed; otherwise gifts with a zero spec key are
                // left out, though confirm still includes them.
                if (isFirstLoad) {
                    dataForShow.add(giftItem);
                } else {
                    if (!isSendOut(giftItem))
                        dataForShow.add(giftItem);
                }
            }
            // Outside first load the filter above has already removed every such gift, so
            // two-button mode can only come up on first load.
            for (Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem giftItem : dataForShow) {
                if (isSendOut(giftItem))
                    isShowTwoBtn = true;
            }
            OrderGoodsSpecAdapter adapter = new OrderGoodsSpecAdapter(this, dataForShow);
            listView.setAdapter(adapter);
        }
        TextView confirmView = (TextView) findViewById(R.id.confirm);
        TextView quitOrderView = (TextView) findViewById(R.id.quit_order);
        RelativeLayout continueView = (RelativeLayout) findViewById(R.id.gift_all_none);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                boolean hasSpecNoSelect = false;
                StringBuilder stringBuilder = new StringBuilder();
                // Walks the full data list, and the first gift with an empty key stops the loop.
                // Keys are joined with ";" and no trailing separator, e.g. "5:2;7:0".
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.isEmpty(data.get(i).selectSpecKey)) {
                        hasSpecNoSelect = true;
                        break;
                    } else {
                        if (i == data.size() - 1)
                            stringBuilder.append(data.get(i).selectSpecKey);
                        else
                            stringBuilder.append(data.get(i).selectSpecKey + ";");

                    }
                }
                if (hasSpecNoSelect) {
                    showToast("请选择赠品规格");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SPEC_KEYS, stringBuilder.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        quitOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent();
                // Quitting returns RESULT_CANCELED with no spec keys.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        if (isShowTwoBtn) {
            continueView.setVisibility(View.VISIBLE);
            quitOrderView.setText(R.string.quit_order);
            quitOrderView.setVisibility(View.VISIBLE);
            confirmView.setText(R.string.continue_buy);
        } else {
            continueView.setVisibility(View.GONE);
            quitOrderView.setVisibility(View.GONE);
            confirmView.setText(R.string.confirm);
        }
        // The label text depends only on EXTRA_SEND_OUT, whatever gifts are shown.
        if (isAllSendOut)
            giftSendOutLabelView.setText(R.string.goods_gift_all_send_out_continue);
        else
            giftSendOutLabelView.setText(R.string.goods_gift_part_send_out_continue);
    }

    /**
     * Presets each gift's key as "ID:SpecID": always outside first load, but on first load only
     * when the gift has exactly one spec, otherwise leaving the choice to the user. Any gift with
     * a zero spec key is then overridden to "ID:0", so ID 7 becomes "7:0".
     */
    private void setDefaultSelectSpecKey() {
        if (data != null) {
            for (Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem giftItem : data) {
                if (!isFirstLoad) {
                    giftItem.selectSpecKey = giftItem.ID + ":" + giftItem.SpecID;
                } else {
                    if (giftItem.GiftSpecs.GSpecItem.size() == 1)
                        giftItem.selectSpecKey = giftItem.ID + ":" + giftItem.SpecID;
                }
                for (int i = 0; i < giftItem.GiftSpecs.GSpecItem.size(); i++) {
                    if (checkSpecNone(giftItem.GiftSpecs.GSpecItem.get(i))) {
                        giftItem.selectSpecKey = giftItem.ID + ":0";
                        break;
                    }
                }
            }
        }
    }

    /**
     * True as soon as any of the gift's specs passes checkSpecNone; a gift with no specs gives
     * false.
     */
    private boolean isSendOut(Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem giftItem) {
        boolean sendOut = false;
        for (Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem.GiftSpecs.GiftSpec giftSpec : giftItem.GiftSpecs.GSpecItem) {
            sendOut = checkSpecNone(giftSpec);
            if (sendOut) {
                break;
            }
        }

        return sendOut;
    }

    /**
     * Splits SpecKey on ":" and checks that the second part is all digits and equals 0: "12:0"
     * gives true, "12:5" gives false, and "12" has no second part, so it gives false.
     */
    private boolean checkSpecNone(Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem.GiftSpecs.GiftSpec giftSpec) {
        boolean noneSpec = false;
        String[] specKeys = giftSpec.SpecKey.split(":");
        if (specKeys.length > 1 && TextUtils.isDigitsOnly(specKeys[1]) && Integer.valueOf(specKeys[1]) == 0) noneSpec = true;
        return noneSpec;

    }
}
