/*
 * Runs the checkout screen for one order, identified by id and merge values from the launching
 * intent. Each resume while no payment is in progress starts a summary loader. Its result sets the
 * price, starts a once-only countdown that closes the screen at zero, and rebuilds the
 * payment-channel rows. Rebuilding the rows sets channelCode, and only then does a second loader
 * fetch the price for that channel. Confirming hands the order to a payment delegate picked by
 * channelCode, and the delegate's outcome comes back through onNewIntent.
 */
package com.zalvidor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.ecapi.Server;
import com.zalvidor.loader.order.OrderQQGPaymentLoader;
import com.zalvidor.loader.order.OrderQQGSummaryLoader;
import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.model.order.OrderSummary;
import com.zalvidor.service.LaunchTraceService;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class OrderQQGPaymentActivity extends BaseActivity implements View.OnClickListener, OnPaymentListener {

    /**
     * Bundle keys used only to pass the order id and merge value from the loader starters to their
     * onCreateLoader callbacks.
     */
    private static final String ARG_ORDER_ID = "arg_order_id";
    private static final String ARG_ORDER_MERGE = "arg_order_merge";

    /**
     * Separate ids let the summary and price loaders live side by side in the support
     * LoaderManager.
     */
    private static final int LOADER_ORDER_SUMMARY = 0;
    private static final int LOADER_REFRESH_PRICE = 1;

    /**
     * Compared against channelCode in payment() to pick a delegate.
     */
    public static String CHANNEL_CODE_WEIXIN = "wx";
    public static String CHANNEL_CODE_ALIPAY = "alipay_m";

    /**
     * Compared against a channel's Icon to pick its row drawable; any other value leaves the row
     * without one.
     */
    public static String ICON_WEIXIN = "wx.icon";
    public static String ICON_ALIPAY = "alipay.icon";

    public static String EXTRA_ORDERID = "order_id";
    public static String EXTRA_ORDERSNS = "order_sns";
    public static String EXTRA_ORDERMERGE = "order_merge";

    private String orderId;
    private String orderSns;
    private String orderMerge;
    /**
     * Seeded once from the summary's RemainTime and decremented by the runnable once per second.
     */
    private int durationSeconds;
    private String payPrice;
    private TextView remainTimeView;
    private TextView payPriceView;
    private TextView paymentView;
    /**
     * Set to the first channel when the rows are built or to a tapped row's code; read by
     * payment() and when a price loader is created.
     */
    private String channelCode;

    /**
     * Stops later summary reloads from calling runnable.run() again, which would start a second
     * self-reposting chain and double the tick rate.
     */
    private boolean isFirstRun = true;
    /**
     * Set when confirm is tapped; while true, onResume does not reload the summary.
     */
    private boolean isSubmitting = false;

    private IWXAPI mWxAPI;

    private LinearLayout paymentLayout;
    /**
     * Created during construction, so it posts countdown ticks to the activity's thread; pending
     * ticks are removed in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Lives from payment() until the delegate fails to start or a completion intent arrives, and
     * is finished and cleared in both cases.
     */
    private PaymentDelegate mPaymentDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.order_cash_desk));
        setContentView(R.layout.activity_order_payment);
        applyHomeAsUpIndicator();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home: {
                toOrderDetail();
                ret = true;
                break;
            }
            default: {
                ret = super.onOptionsItemSelected(item);
            }
        }
        return ret;
    }

    /**
     * Builds the detail page URL by appending orderId to the server page constant and passes an
     * empty params bundle. It then finishes this screen so it is not left behind the detail page.
     */
    private void toOrderDetail() {
        Bundle params = new Bundle();
        Intent goToDetail = new Intent(this, OrderDetailWebActivity.class);
        goToDetail.putExtra("com.zalvidor.EXTRA.URL", Server.Page.ORDER_DETAIL_QQG_SERVER + orderId);
        goToDetail.putExtra("com.zalvidor.EXTRA.PARAMS", params);
        startActivity(goToDetail);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued tick could run after destroy and call setText or finish on a dead
        // activity.
        handler.removeCallbacks(runnable);
        if (mWxAPI != null) {
            // Pairs with the createWXAPI call made in init().
            mWxAPI.unregisterApp();
        }
    }

    private void init() {
        orderId = getIntent().getStringExtra(EXTRA_ORDERID);
        orderSns = getIntent().getStringExtra(EXTRA_ORDERSNS);
        orderMerge = getIntent().getStringExtra(EXTRA_ORDERMERGE);
        remainTimeView = (TextView) findViewById(R.id.remain_time);
        paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
        payPriceView = (TextView) findViewById(R.id.pay_price);
        paymentView = (TextView) findViewById(R.id.confirm_pay);
        paymentView.setOnClickListener(this);
        mWxAPI = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSubmitting) {
            isSubmitting = false;
            // Also runs on the first resume after onCreate, which is how the first summary load
            // starts.
            getOrderSummary();
        }
        LaunchTraceService.executeTrace(this, "Cashier_Mall");
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.confirm_pay: {
                // Set before payment() so returning to this screen does not trigger a reload.
                isSubmitting = true;
                payment();
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only the completion action is handled, and the delegate is released before the result is
        // read.
        if ("com.zalvidor.ACTION.PAYMENT_COMPLETION".equals(action)) {
            if (mPaymentDelegate != null) {
                mPaymentDelegate.finish();
                mPaymentDelegate = null;
            }
            // A missing result defaults to 1, which falls into the default branch. That branch
            // sends error codes 6006 and 6003 to the order detail and reports other errors as a
            // failure.
            int result = intent.getIntExtra("com.zalvidor.EXTRA.RESULT", 1);
            String errorCode = intent.getStringExtra("com.zalvidor.EXTRA.ERROR_CODE");
            switch (result) {
                case -1: {
                    onPaymentComplete();
                    break;
                }
                case 0: {
                    onPaymentCanceled();
                    break;
                }
                default: {
                    if ("6006".equals(errorCode) || "6003".equals(errorCode))
                        toOrderDetail();
                    else
                        onPaymentFailed();
                    break;
                }
            }
        }
    }

    @Override
    public void onPaymentComplete() {
        toOrderDetail();
    }

    @Override
    public void onPaymentCanceled() {
    }

    @Override
    public void onPaymentFailed() {
    }

    /**
     * A null or unrecognised channelCode, for example when no rows were built, returns without
     * creating a delegate. If start() returns false, the delegate is finished and cleared so a
     * later completion intent finds nothing to finish.
     */
    private void payment() {
        if (CHANNEL_CODE_WEIXIN.equals(channelCode)) {
            mPaymentDelegate = new WXPayDelegate(this, getComponentName());
        } else if (CHANNEL_CODE_ALIPAY.equals(channelCode)) {
            mPaymentDelegate = new AlipayDelegate(this, getComponentName());
        } else {
            return;
        }
        if (mPaymentDelegate != null && !mPaymentDelegate.start(orderId, orderMerge, true)) {
            mPaymentDelegate.finish();
            mPaymentDelegate = null;
        }
    }

    private void refreshPrice() {
        showProgress(getString(R.string.tips), getString(R.string.loading), false, true);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ORDER_ID, orderId);
        bundle.putString(ARG_ORDER_MERGE, orderMerge);
        ensureRefreshPriceLoaderCallBack();
        // initLoader on first use; afterwards restartLoader builds a fresh loader, which is needed
        // because onCreateLoader reads the current channelCode.
        Loader loader = getSupportLoaderManager().getLoader(LOADER_REFRESH_PRICE);
        if (loader == null) {
            getSupportLoaderManager().initLoader(LOADER_REFRESH_PRICE, bundle, refreshPriceLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_REFRESH_PRICE, bundle, refreshPriceLCB);
        }
    }

    private LoaderManager.LoaderCallbacks<LoadResult<OrderPayment>> refreshPriceLCB;

    /**
     * Creates the callbacks once and reuses them across every restart.
     */
    private void ensureRefreshPriceLoaderCallBack() {
        if (refreshPriceLCB == null) {
            refreshPriceLCB = new SimpleLoaderCallbacks<LoadResult<OrderPayment>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    // channelCode is read from the field when the loader is created, not from
                    // args.
                    return new OrderQQGPaymentLoader(OrderQQGPaymentActivity.this, args.getString(ARG_ORDER_ID), args.getString(ARG_ORDER_MERGE), channelCode);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<OrderPayment>> loader, LoadResult<OrderPayment> data) {
                    dismissProgress();
                    if (verifyLoadResult(LOADER_REFRESH_PRICE, data)) {
                        if (data != null && data.data != null) {
                            // Replaces the summary total with the amount to pay for the selected
                            // channel.
                            payPriceView.setText("¥" + data.data.needtoPay);
                        }
                    }
                }
            };
        }
    }

    private void getOrderSummary() {
        showProgress(getString(R.string.tips), getString(R.string.loading), false, true);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ORDER_ID, orderId);
        bundle.putString(ARG_ORDER_MERGE, orderMerge);
        ensureOrderSummaryLoaderCallBack();
        Loader loader = getSupportLoaderManager().getLoader(LOADER_ORDER_SUMMARY);
        if (loader == null) {
            getSupportLoaderManager().initLoader(LOADER_ORDER_SUMMARY, bundle, orderSummaryLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_ORDER_SUMMARY, bundle, orderSummaryLCB);
        }
    }

    private LoaderManager.LoaderCallbacks<LoadResult<OrderSummary>> orderSummaryLCB;

    private void ensureOrderSummaryLoaderCallBack() {
        if (orderSummaryLCB == null) {
            orderSummaryLCB = new SimpleLoaderCallbacks<LoadResult<OrderSummary>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new OrderQQGSummaryLoader(OrderQQGPaymentActivity.this, args.getString(ARG_ORDER_ID), args.getString(ARG_ORDER_MERGE));
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<OrderSummary>> loader, LoadResult<OrderSummary> data) {
                    dismissProgress();
                    if (verifyLoadResult(LOADER_ORDER_SUMMARY, data)) {
                        payPrice = data.data.TotalAmount;
                        payPriceView.setText("¥" + data.data.TotalAmount);
                        if (isFirstRun) {
                            // RemainTime must be a decimal integer string, or Integer.valueOf
                            // throws. A value of 0 makes the first tick finish the screen.
                            durationSeconds = Integer.valueOf(data.data.RemainTime);
                            setRemainTime(getDuration(durationSeconds));
                            isFirstRun = false;
                            runnable.run();
                        }
                        // Must run before refreshPrice() because building the rows sets
                        // channelCode, which the price loader reads.
                        updatePaymentLayout(data.data);
                        refreshPrice();
                    }
                }
            };
        }
    }

    /**
     * Clears and rebuilds one row per channel, so every summary reload resets the selection to the
     * first channel. An empty list adds no rows and leaves channelCode unchanged.
     */
    private void updatePaymentLayout(final OrderSummary data) {
        paymentLayout.removeAllViews();
        final List<OrderSummary.PaymentChannels.Channel> channelList = data.PaymentChannels.Channel;
        for (int i = 0; i < channelList.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.layout_payment, null, false);
            TextView paymentName = (TextView) v.findViewById(R.id.payment_name);
            CheckBox paymentSelect = (CheckBox) v.findViewById(R.id.payment_select);
            TextView paymentMessage = (TextView) v.findViewById(R.id.payment_message);
            // The checkbox ignores taps so the row's own listener controls selection.
            paymentSelect.setClickable(false);
            if (ICON_WEIXIN.equals(channelList.get(i).Icon)) {
                paymentName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat, 0, 0, 0);
            } else if (ICON_ALIPAY.equals(channelList.get(i).Icon)) {
                paymentName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zhifubao, 0, 0, 0);
            }
            paymentName.setText(channelList.get(i).Name);
            // A message "abc" shows as "(abc)"; a null or empty message clears the text.
            if (!TextUtils.isEmpty(channelList.get(i).Message))
                paymentMessage.setText("(" + channelList.get(i).Message + ")");
            else
                paymentMessage.setText("");
            if (i == 0) {
                v.setTag(true);
                channelCode = channelList.get(0).Code;
                paymentSelect.setChecked(true);
            }
            else {
                v.setTag(false);
                paymentSelect.setChecked(false);
            }
            // The final tag is the row index, which the click handler casts back to Integer to
            // find its channel.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Unchecks rows by position, relying on the layout's children matching
                    // channelList order after removeAllViews.
                    for (int i=0;i<channelList.size();i++){
                        ((CheckBox)paymentLayout.getChildAt(i).findViewById(R.id.payment_select)).setChecked(false);
                    }
                    ((CheckBox)v.findViewById(R.id.payment_select)).setChecked(true);
                    channelCode = channelList.get((Integer) v.getTag()).Code;
                    refreshPrice();
                }
            });
            paymentLayout.addView(v);
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds wrapped in colored font tags,
     * followed by Chinese unit labels. For example, 3725 gives 3725/3600 = 1 hour; 3725 % 3600 =
     * 125, so 125/60 = 2 minutes and 125 % 60 = 5 seconds, shown as 01, 02 and 05. Hours are not
     * capped.
     */
    public static String getDuration(int seconds) {
        int hour = seconds / 3600;
        int mimute = (seconds % 3600) / 60;
        int second = (seconds % 3600) % 60;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("<font color=\"#c41f3a\">" + addZeroPrefix(hour) + "</font>");
        sBuffer.append("小时");
        sBuffer.append("<font color=\"#c41f3a\">" + addZeroPrefix(mimute) + "</font>");
        sBuffer.append("分");
        sBuffer.append("<font color=\"#c41f3a\">" + addZeroPrefix(second) + "</font>");
        sBuffer.append("秒");
        return sBuffer.toString();
    }

    /**
     * Pads single digits only: 7 becomes "07" and 12 stays "12".
     */
    public static String addZeroPrefix(int n) {
        if (n < 10) {
            return "0" + n;
        } else {
            return "" + n;
        }
    }

    private void setRemainTime(String remainTime) {
        // Html.fromHtml turns the font tags into colored spans before the footer text is added.
        remainTimeView.setText(Html.fromHtml(remainTime + getString(R.string.order_submit_success_foot)));
    }

    /**
     * On a load exception it returns false so callers skip the UI update. Codes 6006 and 6003 also
     * open the order detail. Clearing the exception means a later delivery of this same result
     * object passes the check.
     */
    private boolean verifyLoadResult(int id, LoadResult data) {
        boolean ret = true;
        if (data.exception != null) {
            if (6006 == data.exception.getErrorCode() || 6003 == data.exception.getErrorCode()) {
                toOrderDetail();
            }
            data.exception = null;
            ret = false;
        }
        return ret;
    }

    /**
     * While time remains, it shows the time, decrements and reposts itself after 1000 ms; at zero
     * it toasts and finishes. With RemainTime 2, it shows 2 and then 1, and on the third run it
     * finishes. The display never shows zero.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (durationSeconds > 0) {
                setRemainTime(getDuration(durationSeconds));
                durationSeconds--;
                handler.postDelayed(this, 1000);
            } else {
                showToast(getString(R.string.order_will_cancel));
                finish();
            }
        }
    };

}
