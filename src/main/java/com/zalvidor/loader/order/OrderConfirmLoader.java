/*
 * Fetches confirmation data for an order about to be placed. The order comes from product specs
 * with counts or from shopping cart ids, plus payment way, address, points, vouchers and gifts.
 * Returns null without a request when neither source is given.
 */
package com.zalvidor.loader.order;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECOrdersConfirmAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderConfirm;

/**
 *  订单提交-确认页
 */
public class OrderConfirmLoader extends AbstractSingleObjectLoader<OrderConfirm> {

	private String productSpecIds;
	private String productsCounts;
	private String shopingCarIds;
	private String addressID;
	private String paymentWay;
	private String voucherIds;
	private String pointAmount;
	private String giftSelected;

	public OrderConfirmLoader(Context context, String productSpecIds, String productsCounts,
			String shopingCarIds, String paymentWay, String addressID, String voucherIds,
			String pointAmount, String giftSelected) {
		super(context, UserUtils.getCurrentAccessToken(context));
		this.productSpecIds = productSpecIds;
		this.productsCounts = productsCounts;
		this.shopingCarIds = shopingCarIds;
		this.paymentWay = paymentWay;
		this.addressID=addressID;
		this.voucherIds = voucherIds;
		this.pointAmount = pointAmount;
		this.giftSelected = giftSelected;

	}

	@Override
	protected OrderConfirm singleObject() throws ZalvidorException {
		OrderConfirm ecOrderConfirm = null;
		Context context=getContext();
		// For example, productSpecIds "" and shopingCarIds null skip the call and return null; if
		// either is non-empty, every field is sent, including empty ones.
		if (!TextUtils.isEmpty(productSpecIds) || !TextUtils.isEmpty(shopingCarIds)) {
			ECOrdersConfirmAPI ecOrder = new ECOrdersConfirmAPI(context,getUserName(), getTokenString());
			// The API takes arguments in a different order from the constructor (cart ids first,
			// pointAmount before voucherIds), so check positions when adding parameters. "PY" is
			// always sent as written.
			ecOrderConfirm = ecOrder.getOrderConfirmInfo(shopingCarIds, productSpecIds,
					productsCounts, "PY", paymentWay,addressID, pointAmount, voucherIds, giftSelected);
		}
		return ecOrderConfirm;
	}

}
