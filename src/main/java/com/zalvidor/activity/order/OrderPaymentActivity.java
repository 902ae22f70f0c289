/*
 * Cashier screen for an order that already exists. Each onResume while no payment has been started
 * runs the summary loader. Its result shows the total, starts a one-second countdown on the first
 * load (the screen finishes when it reaches zero), rebuilds the payment channel rows and then runs
 * the price-refresh loader for the current channelCode. Tapping a channel row changes channelCode
 * and refreshes the price; tapping confirm builds the delegate that matches channelCode and starts
 * it. The outcome returns as a new intent, which ends the delegate and leads to the success
 * screen, the order detail page or the empty cancel and failure handlers.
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
import com.zalvidor.loader.order.OrderPaymentLoader;
import com.zalvidor.loader.order.OrderSummaryLoader;
import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.model.order.OrderSummary;
import com.zalvidor.service.LaunchTraceService;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener, OnPaymentListener {

    /**
     * The channel codes are compared with Channel.Code from the summary to pick both the payment
     * delegate and the pay_way label passed to the success screen.
     */
    public static String CHANNEL_CODE_WEIXIN = "wx";
    public static String CHANNEL_CODE_ALIPAY = "alipay_m";
    public static String CHANNEL_CODE_CMB = "cmb";
    /**
     * The icon keys are matched against Channel.Icon to choose the drawable shown beside each
     * channel name.
     */
    public static String ICON_WEIXIN = "wx.icon";
    public static String ICON_ALIPAY = "alipay.icon";
    public static String ICON_CMB = "cmb.icon";
    /**
     * EXTRA_ORDERID and EXTRA_ORDER_ID further down hold the same key, "order_id"; init reads this
     * one.
     */
    public static String EXTRA_ORDERID = "order_id";
    public static String EXTRA_ORDERSNS = "order_sns";
    /**
     * These loader ids also tell verifyLoadResult which load a result came from.
     */
    private static final int LOADER_ORDER_SUMMARY = 0;
    private static final int LOADER_REFRESH_PRICE = 1;
    private static final String ARG_ORDER_ID = "arg_order_id";
    private TextView remainTimeView;
    private LinearLayout paymentLayout;
    private TextView payPriceView;
    private TextView paymentView;
    private String orderId;
    private String orderSns;
    /**
     * This is set to an empty string when the first summary lists no channels, and payment() then
     * returns without doing anything.
     */
    private String channelCode;
    /**
     * Holds the summary's TotalAmount, which is forwarded to the success screen; the refreshed
     * needtoPay is only displayed, never stored here.
     */
    private String payPrice;
    /**
     * Cleared after the first successful summary, so later summaries keep the user's chosen
     * channel and do not restart the countdown.
     */
    private boolean isFirstRun = true;
    /**
     * Set when confirm is tapped; onResume reloads the summary only while this is false.
     */
    private boolean isSubmitting = false;

    private LoaderManager.LoaderCallbacks orderSummaryLCB;
    private LoaderManager.LoaderCallbacks refreshPriceLCB; // 刷新价格
    private PaymentDelegate mPaymentDelegate;
    private IWXAPI mWxAPI;
    /**
     * Seconds left before the order lapses, taken from the summary's RemainTime and lowered by one
     * on each tick.
     */
    private int durationSeconds;
    private Handler handler = new Handler();
    /**
     * Each tick shows the current value, lowers it and posts itself again after 1000 ms. Starting
     * from 2, it shows 2, then 1, and at 0 shows the toast and finishes the screen.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.order_cash_desk));
        setContentView(R.layout.activity_order_payment);
        applyHomeAsUpIndicator();
        init();
    }

    public static final String EXTRA_ORDER_ID = "order_id";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                toOrderDetail();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toOrderDetail() {
        Bundle params = new Bundle();
        Intent intent = new Intent(OrderPaymentActivity.this, OrderDetailWebActivity.class);
        // The detail page URL is ORDER_DETAIL_SERVER followed by the order id, with an empty
        // params bundle. finish() removes the cashier, so Back does not return to it.
        intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.ORDER_DETAIL_SERVER + orderId);
        intent.putExtra("com.zalvidor.EXTRA.PARAMS", params);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the countdown cannot update views or call finish() after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        if (mWxAPI != null) {
            mWxAPI.unregisterApp();
        }
    }

    private void init() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra(EXTRA_ORDERID);
        orderSns = getIntent().getStringExtra(EXTRA_ORDERSNS);
        remainTimeView = (TextView) findViewById(R.id.remain_time);
        paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
        payPriceView = (TextView) findViewById(R.id.pay_price);
        paymentView = (TextView) findViewById(R.id.confirm_pay);
        paymentView.setOnClickListener(this);
        // The WX API object is created with a null app id and released in onDestroy.
        mWxAPI = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSubmitting) {
            isSubmitting = false;
            getOrderSummary();
        }
        LaunchTraceService.executeTrace(this, "Cashier");
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.confirm_pay:
                isSubmitting = true;
                payment();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only the completion action is handled here; the result is read after the delegate is
        // finished and dropped.
        if ("com.zalvidor.ACTION.PAYMENT_COMPLETION".equals(action)) {
            if (null != mPaymentDelegate) {
                mPaymentDelegate.finish();
                mPaymentDelegate = null;
            }

            // A missing result defaults to 1 and takes the default branch: -1 means success, 0
            // means canceled, and any other value means failure unless the error code is 6006 or
            // 6003.
            int result = intent.getIntExtra("com.zalvidor.EXTRA.RESULT", 1);
            String code = intent.getStringExtra("com.zalvidor.EXTRA.ERROR_CODE");
            switch (result) {
                case -1:
                    onPaymentComplete();
                    break;
                case 0:
                    onPaymentCanceled();
                    break;
                default:
                    if ("6006".equals(code) || "6003".equals(code)) {
                        toOrderDetail();
                    } else {
                        onPaymentFailed();
                    }
                    break;
            }

        }
    }

    @Override
    public void onPaymentComplete() {
        Intent successIntent = new Intent(this, OrderSuccessActivity.class);
        successIntent.putExtra("order_sns", orderSns);
        successIntent.putExtra("order_id", orderId);
        successIntent.putExtra("pay_price", payPrice);
        // If channelCode matches none of the three codes, no pay_way extra is sent.
        if (CHANNEL_CODE_WEIXIN.equals(channelCode)) {
            successIntent.putExtra("pay_way", getString(R.string.weixin_pay));
        } else if (CHANNEL_CODE_ALIPAY.equals(channelCode)) {
            successIntent.putExtra("pay_way", getString(R.string.alipay_pay));
        } else if (CHANNEL_CODE_CMB.equals(channelCode)) {
            successIntent.putExtra("pay_way", getString(R.string.cmb_pay));
        }
        successIntent.putExtra("from_online", true);
        startActivity(successIntent);
        finish();
    }

    @Override
    public void onPaymentCanceled() {

    }

    @Override
    public void onPaymentFailed() {

    }

    private void payment() {
        if (CHANNEL_CODE_WEIXIN.equals(channelCode)) {
            mPaymentDelegate = new WXPayDelegate(this, getComponentName()); // WX
        } else if (CHANNEL_CODE_ALIPAY.equals(channelCode)) {
            mPaymentDelegate = new AlipayDelegate(this, getComponentName()); // ALIPAY
        } else if (CHANNEL_CODE_CMB.equals(channelCode)) {
            mPaymentDelegate = new CMBDelegate(this, getComponentName());
        } else {
            return;
        }

        // When start returns false, the delegate is ended and cleared at once, so a later
        // completion intent does not find a delegate left over from this attempt.
        if (!mPaymentDelegate.start(orderId, "", false)) {
            mPaymentDelegate.finish();
            mPaymentDelegate = null;
        }
    }

    /**
     * The first call uses initLoader and later calls use restartLoader. A restart builds a new
     * OrderPaymentLoader, which captures the channelCode current at that moment.
     */
    private void refreshPrice() {
        showProgress(getString(R.string.tips), getString(R.string.loading), false, true);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString(ARG_ORDER_ID, orderId);
        ensureRefreshPriceLoaderCallBack();
        if (getSupportLoaderManager().getLoader(LOADER_REFRESH_PRICE) == null) {
            getSupportLoaderManager().initLoader(LOADER_REFRESH_PRICE, loaderArgs, refreshPriceLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_REFRESH_PRICE, loaderArgs, refreshPriceLCB);
        }
    }

    private void ensureRefreshPriceLoaderCallBack() {
        if (refreshPriceLCB == null) {
            refreshPriceLCB = new SimpleLoaderCallbacks<LoadResult<OrderPayment>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new OrderPaymentLoader(OrderPaymentActivity.this, args.getString(ARG_ORDER_ID), channelCode);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<OrderPayment>> loader, LoadResult<OrderPayment> data) {
                    dismissProgress();
                    // The shown price changes only on a result with no exception, and it shows
                    // needtoPay rather than the summary total.
                    if (verifyLoadResult(LOADER_REFRESH_PRICE, data)) {
                        if (data != null && data.data != null) {
                            payPriceView.setText("¥" + data.data.needtoPay);
                        }
                    }
                }
            };
        }
    }

    private void getOrderSummary() {
        showProgress(getString(R.string.tips), getString(R.string.loading), false, true);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString(ARG_ORDER_ID, orderId);
        ensureOrderSummaryLoaderCallBack();
        if (getSupportLoaderManager().getLoader(LOADER_ORDER_SUMMARY) == null) {
            getSupportLoaderManager().initLoader(LOADER_ORDER_SUMMARY, loaderArgs, orderSummaryLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_ORDER_SUMMARY, loaderArgs, orderSummaryLCB);
        }

    }

    private void ensureOrderSummaryLoaderCallBack() {
        if (orderSummaryLCB == null) {
            orderSummaryLCB = new SimpleLoaderCallbacks<LoadResult<OrderSummary>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new OrderSummaryLoader(OrderPaymentActivity.this, args.getString(ARG_ORDER_ID));
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<OrderSummary>> loader, LoadResult<OrderSummary> data) {
                    // Destroying the loader here means the next getOrderSummary finds no loader
                    // and starts a fresh one through initLoader.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                    dismissProgress();
                    if (verifyLoadResult(LOADER_ORDER_SUMMARY, data)) {
                        if (data != null && data.data != null) {
                            payPrice = data.data.TotalAmount;
                            payPriceView.setText("¥" + data.data.TotalAmount);
                            if (isFirstRun) {
                                // RemainTime must be a plain integer string, or Integer.valueOf
                                // throws NumberFormatException. run() shows the time again and
                                // starts the one-second loop.
                                durationSeconds = Integer.valueOf(data.data.RemainTime);
                                setRemainTime(getDuration(durationSeconds));
                                runnable.run();
                            }
                            updatePaymentLayout(data.data);
                            // The price refresh runs after updatePaymentLayout, so on the first
                            // load it uses the first channel that was just picked.
                            refreshPrice();
                            isFirstRun = false;
                        }
                    }
                }
            };
        }
    }

    private void updatePaymentLayout(OrderSummary orderSummary) {
        paymentLayout.removeAllViews();
        // PaymentChannels itself is dereferenced, so the summary must include it even when the
        // channel list is null.
        final List<OrderSummary.PaymentChannels.Channel> channelList = orderSummary.PaymentChannels.Channel;
        // Only the first load picks the first channel by default; later rebuilds keep whatever
        // channelCode the user chose.
        if (isFirstRun) {
            if (channelList != null && channelList.size() > 0 && isFirstRun) {
                channelCode = channelList.get(0).Code;
            } else {
                channelCode = "";
            }
        }

        int i;
        for (i = 0; channelList != null && i < channelList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_payment, null, false);
            TextView paymentNameView = (TextView) view.findViewById(R.id.payment_name);
            CheckBox paymentSelectView = (CheckBox) view.findViewById(R.id.payment_select);
            TextView paymentMsgView = (TextView) view.findViewById(R.id.payment_message);
            // The checkbox does not take taps itself; taps on the whole row go to the row
            // listener, which manages the checked state.
            paymentSelectView.setClickable(false);

            if (ICON_WEIXIN.equals(channelList.get(i).Icon)) {
                paymentNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat, 0, 0, 0);
            } else if (ICON_ALIPAY.equals(channelList.get(i).Icon)) {
                paymentNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zhifubao, 0, 0, 0);
            } else if (ICON_CMB.equals(channelList.get(i).Icon)) {
                paymentNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zhaohang, 0, 0, 0);
            }
            paymentNameView.setText(channelList.get(i).Name);
            if (!TextUtils.isEmpty(channelList.get(i).Message)) {
                paymentMsgView.setText("(" + channelList.get(i).Message + ")");
            } else {
                paymentMsgView.setText("");
            }

            if (channelCode != null && channelCode.equals(channelList.get(i).Code)) {
                paymentSelectView.setChecked(true);
            } else {
                paymentSelectView.setChecked(false);
            }

            // The row's index in channelList is stored as its tag, and the listener uses it to
            // look up the Code of the tapped channel.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // This assumes paymentLayout holds exactly one child per channel, in list
                    // order, which holds because the layout is cleared and refilled from
                    // channelList.
                    for (int i = 0; i < channelList.size(); i++) {
                        CheckBox checkBox = (CheckBox) paymentLayout.getChildAt(i).findViewById(R.id.payment_select);
                        checkBox.setChecked(false);
                    }
                    CheckBox paymentSelectView = (CheckBox) view.findViewById(R.id.payment_select);
                    paymentSelectView.setChecked(true);
                    channelCode = channelList.get((Integer) view.getTag()).Code;
                    refreshPrice();
                }
            });

            paymentLayout.addView(view);
        }
    }

    /**
     * Example: 3725 seconds gives hour 1, minute 2 and second 5, shown as "01", "02" and "05",
     * each in a font tag and followed by its unit text. Hours are not wrapped at 24.
     */
    public static String getDuration(int duration) {
        int hour = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration % 60;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("<font color=\"#c41f3a\">" + addZeroPrefix(hour) + "</font>");
        sBuffer.append("小时");
        sBuffer.append("<font color=\"#c41f3a\">" + addZeroPrefix(minute) + "</font>");
        sBuffer.append("分");
        sBuffer.append("<font color=\"#c41f3a\">" + addZeroPrefix(second) + "</font>");
        sBuffer.append("秒");
        return sBuffer.toString();
    }

    /**
     * Pads only values below 10: 7 becomes "07", while 12 stays "12".
     */
    public static String addZeroPrefix(int number) {
        return number < 10 ? "0" + number : "" + number;
    }

    private void setRemainTime(String str) {
        // Html.fromHtml turns the font tags into coloured spans; the footer string is appended
        // after the time.
        remainTimeView.setText(Html.fromHtml(str + getString(R.string.order_submit_success_foot)));
    }

    /**
     * A result that carries an exception returns false and has its exception cleared, so a
     * redelivered result will not act on it twice. Codes 6006 and 6003 also open the order detail
     * page, which finishes this screen.
     */
    private boolean verifyLoadResult(int id, LoadResult data) {
        boolean correctResult = true;
        if (data.exception != null) {
            if (6006 == data.exception.getErrorCode() || 6003 == data.exception.getErrorCode()) {
                toOrderDetail();
            }
            data.exception = null;
            correctResult = false;
        }
        return correctResult;
    }
}
