/*
 * Submits an order built from shopping cart ids with the chosen address, invoice title and type,
 * shipping and payment way, remark, points, vouchers, gifts and delivery time. Returns the
 * server's OrderSubmit. No field is checked here; each is passed on as given, null included.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECOrdersAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderSubmit;

/**
 *  提交订单
 */
public class OrderLoader extends AbstractSingleObjectLoader<OrderSubmit> {
	
	private String shopingCarIds;	
	private String addressNumber;
	private String InvoiceTitle;
	private String InvoiceType;
	private String Deliveryat;
	private String shippingway;
	private String paymentWayCode;
	private String remark;
	private String pointAmounts;
	private String voucherIds;
	private String giftSelected;

	public OrderLoader(Context context, String shopingCarIds, String addressNumber,
			String InvoiceTitle,String InvoiceType,String shippingway,String paymentWayCode,
			String remark, String pointAmounts, String voucherIds, String giftSelected , String Deliveryat) {
		super(context, UserUtils.getCurrentAccessToken(context));
		this.shopingCarIds = shopingCarIds;
		this.addressNumber=addressNumber;
		this.InvoiceTitle=InvoiceTitle;
		this.InvoiceType=InvoiceType;
		this.shippingway=shippingway;
		this.paymentWayCode=paymentWayCode;
		this.remark=remark;
		this.pointAmounts=pointAmounts;
		this.voucherIds=voucherIds;
		this.giftSelected=giftSelected;
		this.Deliveryat=Deliveryat;
	}

	@Override
	protected OrderSubmit singleObject() throws ZalvidorException {
		OrderSubmit orderSubmit;
		Context context=getContext();
		ECOrdersAPI ecOrder= new ECOrdersAPI(context,getUserName(), getTokenString());
		// Argument order matches the constructor's parameter order, with Deliveryat last in both;
		// the field declaration order differs and has no effect.
		orderSubmit=ecOrder.submitOrder(shopingCarIds, addressNumber, InvoiceTitle, InvoiceType,
				shippingway,paymentWayCode, remark, pointAmounts, voucherIds, giftSelected,
				Deliveryat);
		return orderSubmit;
	}

}
