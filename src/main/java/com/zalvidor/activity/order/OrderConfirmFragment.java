/*
 * Runs the order confirmation screen. It reads product spec ids, a product count and cart ids from
 * the host activity's intent, loads the user's address list, then asks the server for a priced
 * order preview and shows it as preference rows: address, pay way, invoice, voucher, points,
 * prices and goods. Each user change (address, pay way, voucher, points, gift spec, invoice
 * result) is stored in a field and usually followed by a fresh preview, because the preview loader
 * reads those fields when it is created. Five loader ids keep the requests apart, and each
 * callback object is built once and reused. A pay-password check and validation path ends in
 * another preview refresh, while submitOrder places the order and routes to the payment or success
 * screen.
 */
package com.zalvidor.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.portion.address.AddressConfirmActivity;
import com.zalvidor.activity.portion.address.loader.AddressLoader;
import com.zalvidor.activity.portion.address.model.AddressConfirm;
import com.zalvidor.activity.shopping.event.RemoveReceiptEvent;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.dialog.AlertDialog;
import com.zalvidor.component.fragment.BasePreferenceFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.ecapi.Server;
import com.zalvidor.event.AddressDefaultEvent;
import com.zalvidor.event.AddressSelectEvent;
import com.zalvidor.event.OrderPaywayEvent;
import com.zalvidor.event.PointsEvent;
import com.zalvidor.loader.order.OrderConfirmLoader;
import com.zalvidor.loader.order.OrderLoader;
import com.zalvidor.loader.order.PayPswdLoader;
import com.zalvidor.loader.order.PayPswdValiLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderConfirm;
import com.zalvidor.model.order.OrderSubmit;
import com.zalvidor.preference.order.AddressPreference;
import com.zalvidor.preference.order.DeliveryPricePreference;
import com.zalvidor.preference.order.DiscountPricePreference;
import com.zalvidor.preference.order.GoodsPreference;
import com.zalvidor.preference.order.PointsPreference;
import com.zalvidor.preference.order.VoucherPreference;
import com.zalvidor.rest.model.Result;
import com.zalvidor.service.ShoppingService;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.MonetaryUtils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * setRetainInstance in onCreate keeps this instance, and with it the chosen address, voucher,
 * points, gift and delay date, across configuration changes of the host activity.
 */
public class OrderConfirmFragment extends BasePreferenceFragment {

	/**
	 * Intent extra keys read in init; the product count extra is read as an int and turned into a
	 * string.
	 */
	public static String EXTRA_PRODUCT_SPEC_IDS = "product_spec_ids";
	public static String EXTRA_PRODUCT_COUNTS = "product_counts";
	public static String EXTRA_SHOPING_CAR_IDS = "shoping_car_ids";

	private static final String KEY_ADDRESS = "address";
	private static final String KEY_INVOICE = "invoice";
	private static final String KEY_TOTAL_PRICE = "total_price";
	private static final String KEY_CATEGORY_PRICE = "category_price";
	private static final String KEY_COUPON = "coupon";
	private static final String KEY_PAY_WAY = "pay_way";
	private static final String KEY_DELIVERY_PRICE = "delivery_price";
	private static final String KEY_GOODS = "goods";
	/**
	 * Loader ids; the address loader lives on the activity's loader manager, the other four on
	 * this fragment's own loader manager.
	 */
	private static final int LOADER_ORDER_CONFIRM = 0;
	private static final int LOADER_ORDER = 1;
	private static final int LOADER_ADDRESS = 2;
	private static final int LOADER_CHECK_PAY_PSWD = 3;
	private static final int LOADER_VALI_PAY_PSWD = 4;
	/**
	 * Request codes for startActivityForResult, each handled by one case in onActivityResult.
	 */
	private static final int REQUEST_ADDRESS = 0x00000010;
	private static final int REQUEST_INVOICE = 0x00000020;
	private static final int REQUEST_COUPON = 0x00000030;
	public static final int REQUEST_GIFT_SPEC = 0x00000040;

	private OrderConfirm ecOrderConfirm;

	/**
	 * Store and Order cache the last preview's store list and the first store's order list;
	 * pricing, points, vouchers and routing only read index 0 of each.
	 */
	private List<OrderConfirm.Stores.Store> Store;
	private List<OrderConfirm.Stores.Store.Orders.Order> Order;
	private String productSpecIds;
	private String productsCounts;
	private String shopingCarIds;
	private String invoiceTitle;
	private String orderId;
	private boolean canDelayDelivey;
	private VoucherPreference voucherPreference;
	private PointsPreference pointsPreference;
	private DeliveryPricePreference deliveryPricePreference;
	private DiscountPricePreference discountPricePreference;
	/**
	 * True until the first preview has been rendered, and set again by a refresh from the error
	 * dialog; while true, a failed preview closes the screen and the voucher and invoice rows get
	 * their initial text.
	 */
	private boolean isFirstLoad;
	private String voucherTipsStr;
	private AlertDialog alertDialog;
	private GridPasswordView gridPasswordView;

	private AddressConfirm.UserAddress userAddress;
	private List<AddressConfirm.UserAddress> addressList;
	private OrderConfirm.Stores.Store.Orders.Order.Discounts.Discount discountPoints;
	/**
	 * Selected voucher; the preview and submit loaders replace null with an empty Voucher so
	 * voucherId can always be read.
	 */
	private OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher voucher;

	private LoaderManager.LoaderCallbacks orderAddressLCB;
	private LoaderManager.LoaderCallbacks orderConfirmLCB;
	private LoaderManager.LoaderCallbacks orderLCB;
	private LoaderManager.LoaderCallbacks checkSetPayPswdLCB;
	private LoaderManager.LoaderCallbacks valiPayPswdLCB;

	private enum PayWaySupport {
		ONLINE_ONLY, OFFLINE_ONLY, BOTH
	}

	/**
	 * Sent to the server as the remittance type; any value other than PAY_ONLINE is shown as cash
	 * on delivery.
	 */
	private final String PAY_ONLINE = "Online";
	private final String PAY_OFFLINE = "Offline";
	private String payWayStr = PAY_ONLINE;
	private PayWaySupport payWaySupport;

	/**
	 * Cleared while the pay-way dialog is open and set back by a helper thread after 500 ms, so
	 * fast repeated taps open only one dialog.
	 */
	private boolean dialogEnable = true;

	/**
	 * Delayed delivery date from the invoice screen; delayYear 0 means no delay, and the month is
	 * zero-based because every place that formats it adds 1.
	 */
	private int delayYear;
	private int delayMonth;
	private int delayDay;
	private String giftSelected;
	private boolean invoiceIsPersonal = true;
	/**
	 * Points amount sent with each request; each successful preview overwrites it with the
	 * server's usepointAmount, and choosing a voucher resets it to 0.
	 */
	private float pointCostActually = 0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the @Subscribe handlers below; onDestroy unregisters them, so bus events only
		// reach this fragment between the two.
		BusProvider.getInstance().register(this);
		setRetainInstance(true);
		// init needs getActivity(), which is set by the time onCreate runs.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	@Subscribe
	public void onOrderPaywayEvent(OrderPaywayEvent event) {
		// Only a real change triggers work: re-sending the current pay way neither updates the row
		// nor starts a new preview.
		if (payWayStr != null && !payWayStr.equals(event.payWayStr)) {
			payWayStr = event.payWayStr;
			updatePaywayPreference();
			getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
		}
	}

	@Subscribe
	public void onPointsEvent(PointsEvent event) {
		boolean isChecked = event.isChecked;
		// The cost is stored in any case, but a preview is requested only once the points row
		// exists, which happens after a preview reported points as enabled.
		pointCostActually = event.pointsCost;
		if (pointsPreference != null) {
			getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static OrderConfirmFragment newInstance() {
		return new OrderConfirmFragment();
	}

	@SuppressWarnings("unchecked")
	public void getDefaultAddress() {
		showProgress(getString(R.string.tips),
				getString(R.string.loading), false, true);
		ensureOrderAddressLoaderCallBack();
		Bundle args = new Bundle();
		if (getActivity().getSupportLoaderManager().getLoader(LOADER_ADDRESS) == null) {
			getActivity().getSupportLoaderManager().initLoader(LOADER_ADDRESS, args, orderAddressLCB);
		} else {
			getActivity().getSupportLoaderManager().restartLoader(LOADER_ADDRESS, args, orderAddressLCB);
		}
	}

	private void ensureOrderAddressLoaderCallBack() {
		if (orderAddressLCB == null) {
			orderAddressLCB = new SimpleLoaderCallbacks<LoadResult<AddressConfirm>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					return new AddressLoader.ListLoader(getActivity());
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<AddressConfirm>> loader,
						LoadResult<AddressConfirm> data) {
					dismissProgress();
					// verifyLoadResult clears the exception, so a failed load falls to the else
					// branch and shows an empty address row.
					if (verifyLoadResult(LOADER_ADDRESS, data)) {
						if (data != null && data.data != null) {
							addressList = data.data.Address;
							if (addressList != null && addressList.size() > 0) {
								// The server's list order decides the default: the first entry,
								// e.g. of three addresses, index 0 is shown and used for the
								// preview.
								AddressConfirm.UserAddress userAddress = addressList.get(0);// 第一个地址为默认地址
								updateAddressPreference(userAddress);
							} else {
								updateAddressPreference(null);
							}
						}
					} else {
						//出异常时更新
						updateAddressPreference(null);
					}
					// The preview always follows the address load, success or not, so its request
					// carries the chosen address number; with neither spec ids nor cart ids no
					// preview is made.
					if (!TextUtils.isEmpty(productSpecIds) || !TextUtils.isEmpty(shopingCarIds)) {
						getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
					}
				}
			};
		}
	}

	@SuppressWarnings("unchecked")
	private void getOrderConfirmInfo(String shopingCarIds, String productSpecIds, String productsCounts) {
		this.shopingCarIds = shopingCarIds;
		this.productSpecIds = productSpecIds;
		this.productsCounts = productsCounts;
		showProgress(getString(R.string.tips),
				getString(R.string.loading), false, true);
		ensureOrderConfirmLoaderCallBack();
		Bundle args = new Bundle();
		args.putString("shopingCarIds", shopingCarIds);
		args.putString("productSpecIds", productSpecIds);
		args.putString("productsCounts", productsCounts);
		if (getLoaderManager().getLoader(LOADER_ORDER_CONFIRM) == null) {
			getLoaderManager().initLoader(LOADER_ORDER_CONFIRM, args, orderConfirmLCB);
		} else {
			getLoaderManager().restartLoader(LOADER_ORDER_CONFIRM, args, orderConfirmLCB);
		}
	}

	private void ensureOrderConfirmLoaderCallBack() {
		if (orderConfirmLCB == null) {
			orderConfirmLCB = new SimpleLoaderCallbacks<LoadResult<OrderConfirm>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					// Placeholders let the loader read voucherId and addrnumber; with no address
					// the address number sent is the empty string.
					if (voucher == null) {
						voucher = new OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher();
					}
					if (userAddress == null) {
						userAddress = new AddressConfirm.UserAddress();
						userAddress.addrnumber = "";
					}
					return new OrderConfirmLoader(getActivity(),
							args.getString("productSpecIds"),
							args.getString("productsCounts"),
							args.getString("shopingCarIds"),
							payWayStr, //remittanceType
							userAddress.addrnumber, //addressNumber
							voucher.voucherId,  //voucherId
							MonetaryUtils.getFormattedAmountWithoutUnit(pointCostActually),//useMemberPoint:
							giftSelected );
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<OrderConfirm>> loader,
						LoadResult<OrderConfirm> data) {
					dismissProgress();
					// The activity check guards the casts to OrderConfirmActivity below, since the
					// result can arrive when the fragment is detached.
					if (verifyLoadResult(LOADER_ORDER_CONFIRM, data) && data != null
							&& getActivity() != null) {
						((OrderConfirmActivity) getActivity()).loadDataFinish();
						ecOrderConfirm = data.data;
						if (ecOrderConfirm != null &&
								ecOrderConfirm.Stores != null) {
							Store = ecOrderConfirm.Stores.Store;
							if (Store != null && Store.size() > 0) {
								Order = Store.get(0).Orders.Order;
								if (Order != null && Order.size() > 0) {
									// Delay option, server-applied points and voucher tips all
									// come from the first order of the first store.
									canDelayDelivey = Order.get(0).is_reservation_delivery;
									pointCostActually = Order.get(0).usepointAmount;
									voucherTipsStr = Order.get(0).voucherTips;
									if (!Order.get(0).IsCommitEnable) {
										// When the server blocks commit, the error dialog gets no
										// refresh option and the same message is shown in the
										// activity's hint view; an allowed order clears the hint.
										showErrorDialog(Order.get(0).CommitErroMsg, false);
										((OrderConfirmActivity) getActivity())
												.setHintView(Order.get(0).CommitErroMsg);
									} else {
										((OrderConfirmActivity) getActivity()).setHintView("");
									}
								}
							}
							updateUI(data.data);
							// Cleared only after updateUI, so the first render still sees
							// isFirstLoad true and sets up the voucher and invoice rows.
							isFirstLoad = false;
							if (getListView() != null) {
								getListView().setDividerHeight(0);
							}
						}
					}
				}
			};
		}
	}

	/**
	 * Decides pay-way support by substring checks on the server's list. Example: "online" gives
	 * ONLINE_ONLY and forces Online; "offline" gives OFFLINE_ONLY and forces Offline;
	 * "online,offline", or a string with neither word, gives BOTH and keeps the user's current
	 * choice.
	 */
	private void checkPaySupport(String paymentways) {
		if (paymentways.contains("online") && (!paymentways.contains("offline"))) {
			payWayStr = PAY_ONLINE;
			payWaySupport = PayWaySupport.ONLINE_ONLY;
		} else if ((!paymentways.contains("online")) && paymentways.contains("offline")) {
			payWayStr = PAY_OFFLINE;
			payWaySupport = PayWaySupport.OFFLINE_ONLY;
		} else {
			payWaySupport = PayWaySupport.BOTH;
		}
	}

	/**
	 * Prices are updated on every preview; the remaining rows only when a store exists and its
	 * order list is non-null.
	 */
	private void updateUI(OrderConfirm ecOrderConfirm) {
		updatePricePreference(ecOrderConfirm);
		if (Store != null && Store.size() > 0) {
			if (Order != null) {
				if (isFirstLoad) {
					updateCouponPreference(null);
					updateInvoicePreference(getString(R.string.personal),
							getString(R.string.delivery_normal));
				}
				checkPaySupport(ecOrderConfirm.paymentways);
				updatePaywayPreference();
				updateGoodsPreference(ecOrderConfirm.Stores);
				updatePointsPreference(ecOrderConfirm);
			}
		}
	}

	private void updatePaywayPreference() {
		Preference payWayPre = findPreference(KEY_PAY_WAY);
		if (PAY_ONLINE.equals(payWayStr)) {
			payWayPre.setSummary(getString(R.string.pay_online));
		} else {
			payWayPre.setSummary(getString(R.string.pay_cod));
		}
	}

	/**
	 * Returns false when the result carries an exception and clears that exception, so the same
	 * result object reads as successful if delivered again. A failed preview during the first load
	 * finishes the activity, and a failed submit shows a refreshable error dialog only for error
	 * codes up to 3000; other ids just report failure.
	 */
	private boolean verifyLoadResult(int id, LoadResult data) {
		boolean success = true;
		if (data.exception != null ) {
			if (id == LOADER_ORDER_CONFIRM) {
				if (isFirstLoad) { //失败后若页面没有初始化则退出此页面
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			} else if (id == LOADER_ORDER) {
				if (data.exception.getErrorCode() <= 3000)
					showErrorDialog(data.exception.getMessage(), true);
			}
			data.exception = null;
			success = false;
		}
		return success;
	}

	/**
	 * The positive button finishes the activity; the negative button refreshes the preview only
	 * when needRefresh is true, otherwise it just closes the dialog.
	 */
	private void showErrorDialog(String msg, final boolean needRefresh) {
		showAlert(getString(R.string.tips),
				msg, getString(R.string.order_back), getString(R.string.order_edit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == DialogInterface.BUTTON_POSITIVE && getActivity() != null) {
							dialog.dismiss();
							getActivity().finish();
						} else if (which == DialogInterface.BUTTON_NEGATIVE && needRefresh) {
							// Re-entering first-load mode makes the next preview reset the voucher
							// and invoice rows, and makes its failure close the screen.
							isFirstLoad = true;
							getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
						}
					}
				});

	}

	private void init() {
		invoiceTitle = "个人";
		isFirstLoad = true;
		productSpecIds = getActivity().getIntent().getStringExtra(EXTRA_PRODUCT_SPEC_IDS);
		// The count extra defaults to 0 and becomes a string, e.g. 3 gives "3" and a missing extra
		// gives "0".
		productsCounts = getActivity().getIntent().getIntExtra(EXTRA_PRODUCT_COUNTS, 0) + "";
		shopingCarIds = getActivity().getIntent().getStringExtra(EXTRA_SHOPING_CAR_IDS);
		getDefaultAddress();
		addPreferencesFromResource(R.xml.order_confirm);
	}

	/**
	 * update invoice preference
	 */
	private void updateInvoicePreference(String invoiceStr, String deliveryTimeStr) {
		Preference invoicePreference = findPreference(KEY_INVOICE);
		// Joins the two parts with a full-width comma, matching the screen's Chinese text.
		invoicePreference.setSummary(invoiceStr + "，" + deliveryTimeStr);
	}

	/**
	 * update coupon preference
	 */
	private void updateCouponPreference(OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher voucher) {
		// The voucher row appears only when the first store has vouchers enabled. It is created
		// once at position 3 with KEY_COUPON so taps reach the coupon branch. On first load it
		// shows the server's tips, and afterwards the chosen voucher's name; the null argument is
		// only passed while isFirstLoad is true.
		if (Store != null
				&& Store.get(0) != null
				&& Store.get(0).isVoucherEnable) {

			if (voucherPreference == null) {
				voucherPreference = new VoucherPreference(getContext());
				voucherPreference.setOrder(3);
				voucherPreference.setKey(KEY_COUPON);
				getPreferenceScreen().addPreference(voucherPreference);
			}
			if (isFirstLoad) {
				voucherPreference.updatePreference(voucherTipsStr, "");
			} else {
				voucherPreference.updatePreference("", voucher.name);
			}
		}
	}

	/**
	 * The points row is created once at position 2 without a key, so taps on it match no branch in
	 * onPreferenceTreeClick. It shows the total fee, the store's points and point cost, and the
	 * points the server applied to the first order.
	 */
	private void updatePointsPreference(OrderConfirm ecOrderConfirm) {
		if (Store != null
				&& Store.get(0) != null
		        && Store.get(0).isMemberPointsEnable ) {
			if (pointsPreference == null) {
				pointsPreference = new PointsPreference(getContext());
				pointsPreference.setOrder(2);
				getPreferenceScreen().addPreference(pointsPreference);
			}
			if (ecOrderConfirm != null
					&& ecOrderConfirm.Stores.Store.size() > 0) {
				pointsPreference.updatePreference(ecOrderConfirm.TotalFee, Store.get(0).meberpoint,
						Store.get(0).meberpointCost, Order.get(0).usepointAmount);
			}
		}
	}

	/**
	 * update price preference
	 */
	private void updatePricePreference(OrderConfirm ecOrderConfirm) {
		// Reads the first order's fee fields, which the server sends as strings.
		PreferenceCategory category = (PreferenceCategory) findPreference(KEY_CATEGORY_PRICE);
		Preference totalPricePre = findPreference(KEY_TOTAL_PRICE);
		totalPricePre.setSummary("¥" + Order.get(0).OrderGoodsFee);
		// The saving is compared as text: "0.00" removes the discount row and nulls it so it can
		// be rebuilt later; e.g. "5.00" shows "- ¥5.00" with the discount details.
		if (!Order.get(0).OrderSave.equals("0.00")) {
			//优惠价格
			if (discountPricePreference == null) {
				discountPricePreference = new DiscountPricePreference(getActivity());
				discountPricePreference.setOrder(2);
				category.addPreference(discountPricePreference);
			}
			discountPricePreference.setTitle(getString(R.string.discount_price));
			discountPricePreference.setSummary("- ¥" + Order.get(0).OrderSave);
			discountPricePreference.updatePreference(Order.get(0).discounts.discount);
		} else if (discountPricePreference != null) {
			category.removePreference(discountPricePreference);
			discountPricePreference = null;
		}

		//运费
		if (deliveryPricePreference == null) {
			deliveryPricePreference = new DeliveryPricePreference(getActivity());
			deliveryPricePreference.setOrder(3);
			category.addPreference(deliveryPricePreference);
		}
		deliveryPricePreference.updateDeliveyPricePreference(Order.get(0).OrderoldShippingFee,
				Order.get(0).OrderShippingFee);
		((OrderConfirmActivity) getActivity()).payPriceView.setText("¥" + Order.get(0).OrderTotalFee);
	}

	private void updateGoodsPreference(OrderConfirm.Stores stores) {
		// Clears and rebuilds the goods category on each preview, titled with the first store's
		// name and holding one row per product across all orders of that store.
		PreferenceCategory category = (PreferenceCategory) findPreference(KEY_GOODS);
		category.removeAll();
		if (stores.Store.size() > 0) {
			List<OrderConfirm.Stores.Store> storeList = stores.Store;
			category.setTitle(storeList.get(0).StoreName);
			List<OrderConfirm.Stores.Store.Orders.Order> orderList = storeList.get(0).Orders.Order;
			if (orderList.size() > 0) {
				for (int j = 0; j < orderList.size(); j++) {
					List<OrderConfirm.Stores.Store.Orders.Order.Products.Product> productList =
							orderList.get(j).Products.Product;
					//购物车id取自确认订单返回的商品
					shopingCarIds = (j == 0 ? "" : shopingCarIds + ",") + findShopingId(productList);
					for (int i = 0; i < productList.size(); i++) {
						GoodsPreference goodsPreference = new GoodsPreference(getActivity());
						goodsPreference.updatePreference(productList.get(i), this, isFirstLoad);
						category.addPreference(goodsPreference);
					}

				}
			}
		}
	}

	private void updateAddressPreference(
			AddressConfirm.UserAddress userAddress) {
		// The field takes the given address even when it is null, so the next preview sends the
		// placeholder address.
		this.userAddress = userAddress;
		// The row is reused if present and otherwise added at position 0 so it sits at the top.
		AddressPreference addressPreference = (AddressPreference) findPreference(KEY_ADDRESS);
		if (addressPreference == null) {
			addressPreference = new AddressPreference(getActivity());
			addressPreference.setKey(KEY_ADDRESS);
			addressPreference.setOrder(0);
			getPreferenceScreen().addPreference(addressPreference);
		}
		addressPreference.updatePreference(userAddress);
	}

	@SuppressWarnings("unchecked")
	protected void submitOrder() {
		if (ecOrderConfirm != null) {
			showProgress(getString(R.string.tips),
					getString(R.string.submit_order), false, true);
			ensureOrderLoaderCallBack();
			Bundle args = new Bundle();
			args.putString("shopingCarIds", shopingCarIds);
			if (getLoaderManager().getLoader(LOADER_ORDER) == null) {
				getLoaderManager().initLoader(LOADER_ORDER, args, orderLCB);
			} else {
				getLoaderManager().restartLoader(LOADER_ORDER, args, orderLCB);
			}
		}
	}

	private void ensureOrderLoaderCallBack() {
		if (orderLCB == null) {
			orderLCB = new SimpleLoaderCallbacks<LoadResult<OrderSubmit>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					if (voucher == null) {
						voucher = new OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher();
					}
					// No delay sends null; otherwise the date is written year-month-day with the
					// month plus one and no zero padding, e.g. month 0 and day 5 give month 1 and
					// day 5.
					String Deliveryat = (delayYear == 0 ? null :
							delayYear + "-" + (delayMonth + 1) + "-" + delayDay);
					return new OrderLoader(getActivity(),
							args.getString("shopingCarIds"),
							userAddress.addrnumber, // AddressNumber
							invoiceTitle,  // InvoiceContent
							"Normal", // InvoiceType  normal / 发票类型普通Normal/增值税Vat
							"PY", //  InvoicePay  (PY 个人 / VAT 公司)
							payWayStr, //RemittanceType
							"",
							String.valueOf(pointCostActually),//useMemberPoint:
							voucher.voucherId,
							giftSelected,
							Deliveryat);
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<OrderSubmit>> loader,
						LoadResult<OrderSubmit> data) {
					dismissProgress();
					if (verifyLoadResult(LOADER_ORDER, data)) {
						// An empty order id list is treated as no order, and nothing further
						// happens.
						if (data.data != null && !TextUtils.isEmpty(data.data.orderids)) {
							// Tells the cart to drop the ordered items before navigating away.
							OrderConfirmFragment.this.sendRemoveReceiptEvent();
							// The server returns comma-separated ids and numbers; only the first
							// of each is passed on, e.g. "101,102" gives "101".
							orderId = data.data.orderids.split(",")[0];
							String orderSns = data.data.ordersns.split(",")[0];
							showToast(data.data.message);
							// Routing uses the pay way and total from the last preview: online
							// with a total of "0.00" goes to the success screen as a points
							// payment, other online totals go to the payment screen, and offline
							// goes to the success screen as cash on delivery; each branch then
							// finishes the activity.
							if (PAY_ONLINE.equals(payWayStr)) {
								//如果是在线支付进入订单支付页面
								//如果积分抵扣了所有需要支付金额，则直接跳入订单购买成功页面
								if (Order.get(0).OrderTotalFee != null
										&& Float.valueOf(Order.get(0).OrderTotalFee) == 0.00f) {
									Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
									intent.putExtra("order_sns", orderSns);
									intent.putExtra("order_id", orderId);
									intent.putExtra("pay_price",
											Order.get(0).OrderTotalFee); //实付金额
									intent.putExtra("pay_way", getString(R.string.point_pay)); //支付方式
									intent.putExtra("from_online", true);
									startActivity(intent);
									getActivity().finish();
								} else {
									Intent intent = new Intent(getActivity(), OrderPaymentActivity.class);
									intent.putExtra(OrderPaymentActivity.EXTRA_ORDERID, orderId);
									intent.putExtra(OrderPaymentActivity.EXTRA_ORDERSNS, orderSns);
									startActivity(intent);
									getActivity().finish();
								}
							} else {
								Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
								intent.putExtra("order_sns", orderSns);
								intent.putExtra("order_id", orderId);
								intent.putExtra("pay_price",
										Order.get(0).OrderTotalFee); //实付金额
								intent.putExtra("pay_way", getString(R.string.pay_cod)); //支付方式
								startActivity(intent);
								getActivity().finish();
							}
						}
					}
				}
			};
		}
	}

	/**
	 * make cart preference disappear when submit order successfully.
	 */
	private void sendRemoveReceiptEvent() {
		// Posts the ordered cart ids, split from the comma list, on the UI thread for the current
		// user, then resyncs the cart badge count.
		String userName = UserUtils.getCurrentUser(getActivity()).username;
		BusProvider.postOnUiThread(new RemoveReceiptEvent(userName,
				Arrays.asList(shopingCarIds.split(","))));
		ShoppingService.syncCartCount(getActivity());
	}

	/**
	 * Comma-joins the products' cart ids in list order, e.g. 11 and 12 give "11,12"; an empty list
	 * gives the empty string.
	 */
	private String findShopingId(List<OrderConfirm.Stores.Store.Orders.Order.Products.Product> productList) {
		String shopingIds = "";
		for (int i = 0; i < productList.size(); i++) {
			if (i == 0) {
				shopingIds = shopingIds + productList.get(i).ShoppingCartID;
			} else {
				shopingIds = shopingIds + "," + productList.get(i).ShoppingCartID;
			}
		}
		return shopingIds;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Pay way opens a chooser only when both ways are allowed; otherwise a toast says which
		// single way the order supports.
		if (KEY_PAY_WAY.equals(preference.getKey())) { //点击支付方式
			if (payWaySupport == PayWaySupport.BOTH) {
				if (dialogEnable) {
					dialogEnable = false;
					PaywayDialog.newInstance(payWayStr)
							.show(getActivity().getSupportFragmentManager(), "payway");
					// Helper thread that, after 500 ms, reopens the tap guard set above.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							dialogEnable = true;
						}
					}).start();
				}
			} else if (payWaySupport == PayWaySupport.ONLINE_ONLY) {
				((BaseActivity) getActivity()).showToast(getString(R.string.the_order_only_support_online));
			} else if (payWaySupport == PayWaySupport.OFFLINE_ONLY) {
				((BaseActivity) getActivity()).showToast(getString(R.string.the_order_only_support_offline));
			}
		} else if (KEY_ADDRESS.equals(preference.getKey())) { //点击收货地址
			Intent intent = new Intent(getActivity(), AddressConfirmActivity.class);
			// The current address number is passed only when an address list was loaded; the same
			// extra key carries the chosen address back as JSON.
			if (addressList != null && addressList.size() > 0 && userAddress != null) {
				intent.putExtra("Address.Datas", userAddress.addrnumber);
			}
			intent.putExtra(AddressConfirmActivity.EXTRA_ACTION, AddressConfirmActivity.ADDRESS_CHOOSE);
			startActivityForResult(intent, REQUEST_ADDRESS);
		} else if (KEY_INVOICE.equals(preference.getKey())) { //点击发票
			// The invoice screen gets the current invoice type, title, delay option and date, and
			// returns them through onActivityResult.
			Intent intent = new Intent(getActivity(), InvoiceActivity.class);
			intent.putExtra("invoice_type", invoiceIsPersonal); //发票类型
			intent.putExtra("invoice_title", invoiceTitle); //发票抬头
			intent.putExtra("show_delivey", canDelayDelivey); //延时配送
			intent.putExtra("year", delayYear); //延时配送日期
			intent.putExtra("month", delayMonth); //延时配送日期
			intent.putExtra("day", delayDay); //延时配送日期
			startActivityForResult(intent, REQUEST_INVOICE);
		} else if (KEY_COUPON.equals(preference.getKey())) {
			// The voucher list comes from the first order and is passed with the current voucher
			// as Serializable extras.
			if (Order != null && Order.size() > 0) {
				Intent intent = new Intent(getActivity(), CouponActivity.class);
				intent.putExtra("coupon", voucher);
				intent.putExtra("coupon_list", (Serializable) Order.get(0).usefulVouchers.Voucher); //优惠券列表
				startActivityForResult(intent, REQUEST_COUPON);
			}
		}
		// Every branch still defers to the superclass, whose result is returned.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Subscribe
	public void onAddressDefaultEvent(AddressDefaultEvent addressDefaultEvent) {
		String addressStr = addressDefaultEvent.data;
		userAddress = JSONUtils.fromJson(addressStr,
				AddressConfirm.UserAddress.class);
		updateAddressPreference(userAddress);
		getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
	}

	@Subscribe
	public void onAddressSelectEvent(AddressSelectEvent addressDefaultEvent) {
		String addressStr = addressDefaultEvent.data;
		userAddress = JSONUtils.fromJson(addressStr,
				AddressConfirm.UserAddress.class);
		updateAddressPreference(userAddress);
		getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every case ignores a null result intent, except the invoice row's title change, which
		// happens even when the result intent is null.
		switch (requestCode) {
			case REQUEST_ADDRESS:
				if (data != null) {
					String addressStr = data.getStringExtra("Address.Datas");
					userAddress = JSONUtils.fromJson(addressStr,
							AddressConfirm.UserAddress.class);
					updateAddressPreference(userAddress);
					getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
				}
				break;
			case REQUEST_INVOICE:
				findPreference(KEY_INVOICE).setTitle(R.string.remark);
				if (data != null) {
					invoiceIsPersonal = data.getBooleanExtra("invoice_type", true);
					invoiceTitle = data.getStringExtra("invoice_title");
					delayYear = data.getIntExtra("year", 0);
					delayMonth = data.getIntExtra("month", 0);
					delayDay = data.getIntExtra("day", 0);
					// A delayed date is shown with slashes, the month plus one, and the weekday
					// from InvoiceActivity, which receives the zero-based month.
					if (delayYear == 0) { //无延时配送
						updateInvoicePreference(invoiceTitle, getString(R.string.delivery_normal));
					} else { //延时配送
						updateInvoicePreference(invoiceTitle, delayYear + "/" + (delayMonth + 1) +
								"/" + delayDay + "(" +
								InvoiceActivity.getWhichDayInWeek(delayYear, delayMonth, delayDay) + ")");
					}
				}
				break;
			case REQUEST_COUPON:
				if (data != null) {
					// Points are cleared before the refresh; the next preview writes the server's
					// applied points back into this field.
					pointCostActually = 0;
					voucher = (OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher)
							data.getSerializableExtra("coupon");
					updateCouponPreference(voucher);
					getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
				}
				break;
			case REQUEST_GIFT_SPEC:
				if (data != null){
					// OK stores the gift spec keys and refreshes the preview; cancel closes the
					// whole order screen; other result codes do nothing.
					if (resultCode == Activity.RESULT_OK){
						String specKeys = data.getStringExtra("extra_spec_keys");
						giftSelected = specKeys;
						getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
					} else if (resultCode == Activity.RESULT_CANCELED){
						getActivity().finish();
					}
				}
				break;
		}
	}

	/**
	 * Asks the server whether a pay password is set, only after a preview has loaded.
	 */
	protected void checkSetPayPswd() {
		if (ecOrderConfirm != null) {
			showProgress(getString(R.string.tips),
					getString(R.string.getting), false, true);
			ensureCheckeSetPayPswdCallBack();
			Bundle args = new Bundle();
			if (getLoaderManager().getLoader(LOADER_CHECK_PAY_PSWD) == null) {
				getLoaderManager().initLoader(LOADER_CHECK_PAY_PSWD, args, checkSetPayPswdLCB);
			} else {
				getLoaderManager().restartLoader(LOADER_CHECK_PAY_PSWD, args, checkSetPayPswdLCB);
			}
		}
	}

	private void ensureCheckeSetPayPswdCallBack() {
		if (checkSetPayPswdLCB == null) {
			checkSetPayPswdLCB = new SimpleLoaderCallbacks<LoadResult<Result>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					return new PayPswdLoader(getActivity());
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
					dismissProgress();
					if (verifyLoadResult(LOADER_CHECK_PAY_PSWD, data)) {
						// "nohaving" offers to set a password, and only the positive button opens
						// the account page; "ok" shows the password entry dialog; any other code
						// does nothing.
						if ("nohaving".equalsIgnoreCase(data.data.code)) { //用户没有设置支付密码
							showAlert("", getString(R.string.u_havent_set_pay_password),
									getString(R.string.set_pay_password_now),
									getString(R.string.set_pay_password_later),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												intentToPasswordWeb();
											}
										}
									});
						} else if ("ok".equalsIgnoreCase(data.data.code)) {
							//用户已设置支付密码，弹出密码输入框
							alertDialog = UIUtils.showAlert(getContext(),
									null,
									null, null, null);
							alertDialog.setCancelable(true);
							View view = LayoutInflater.from(getContext())
									.inflate(R.layout.item_pay_password, getListView(), false);
							TextView findPayPswdView = (TextView) view
									.findViewById(R.id.find_pay_pswd);
							findPayPswdView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									intentToPasswordWeb();
								}
							});
							gridPasswordView = (GridPasswordView) view
									.findViewById(R.id.pay_password);
							gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
								@Override
								public void onChanged(String psw) {

								}

								@Override
								public void onMaxLength(String psw) {
									validatePayPswd(psw);
								}
							});

							alertDialog.setView(view);
						}
					}
				}
			};
		}
	}

	/**
	 * Opens the account settings page in WebActivity, passing its address and title through
	 * extras.
	 */
	private void intentToPasswordWeb() {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.CENTER_SERVER);
		intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.account_set_safe));
		startActivity(intent);
	}

	/**
	 * Only runs after a preview has loaded; the password travels to the loader through the Bundle
	 * arguments.
	 */
	protected void validatePayPswd(String payPasswordStr) {
		if (ecOrderConfirm != null) {
			showProgress(getString(R.string.tips),
					getString(R.string.loading), false, true);
			ensureValidatePayPswdCallBack();
			Bundle args = new Bundle();
			args.putString("payPasswordStr", payPasswordStr);
			if (getLoaderManager().getLoader(LOADER_VALI_PAY_PSWD) == null) {
				getLoaderManager().initLoader(LOADER_VALI_PAY_PSWD, args, valiPayPswdLCB);
			} else {
				getLoaderManager().restartLoader(LOADER_VALI_PAY_PSWD, args, valiPayPswdLCB);
			}
		}
	}

	private void ensureValidatePayPswdCallBack() {
		if (valiPayPswdLCB == null) {
			valiPayPswdLCB = new SimpleLoaderCallbacks<LoadResult<Result>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					return new PayPswdValiLoader(getActivity(), args.getString("payPasswordStr"));
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
					dismissProgress();
					if (verifyLoadResult(LOADER_VALI_PAY_PSWD, data)) {
						// A valid password closes the dialog and refreshes the preview; any other
						// code shows the server's message and leaves the dialog open for another
						// try.
						if ("ok".equalsIgnoreCase(data.data.code)) {
							if (alertDialog != null) {
								alertDialog.dismiss();
							}
							getOrderConfirmInfo(shopingCarIds, productSpecIds, productsCounts);
						} else {
							showToast(data.data.message);
						}
					}
				}
			};
		}
	}
}
