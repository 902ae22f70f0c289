/*
 * Shows the confirmation screen after an order is submitted or paid. init copies the order number,
 * pay way, price, order id and two flags from the launching Intent into views and fields, then
 * starts three loaders. The ad, warning and thanks loaders each fill their own view when their
 * result arrives. Each loader is created with initLoader, or rerun with restartLoader if it
 * already exists under its id. The thanks result also stacks repeated coupon background tiles into
 * bgLayout, sized by measuring the thanks text and icon. Two public click handlers leave the
 * screen: one goes to the order detail web page built from orderId and the QQG flag, the other
 * goes back to home.
 */
package com.zalvidor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.ecapi.Server;
import com.zalvidor.loader.common.ADLoader;
import com.zalvidor.loader.order.PaymentNotifyLoader;
import com.zalvidor.loader.order.WarningLoader;
import com.zalvidor.model.ad.ADResult;
import com.zalvidor.rest.model.Result;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class OrderSuccessActivity extends BaseActivity{

    /**
     * Intent extra keys read in init; the launching code must put its values under these names.
     */
    public static final String EXTRA_ORDER_SNS = "order_sns";

    public static final String EXTRA_PAY_WAY = "pay_way";

    public static final String EXTRA_PAY_PRICE = "pay_price";

    public static final String EXTRA_IS_QQG = "is_qqg";

    public static final String EXTRA_ORDER_ID = "order_id";

    public static final String EXTRA_FROM_ONLINE = "from_online";

    private static final String PARAM_ORDER = "statuses";

    private static final String ORDER_ALL = "ALL";

    /**
     * Loader ids; each must be distinct within this activity's loader manager so the three results
     * reach their own callbacks.
     */
    private final int LOADER_AD = 1;

    private final int LOADER_WARNING = 2;

    private final int LOADER_THANKS = 3;

    /**
     * Copied from the Intent in init. isFromOnline picks the title and price hint, isQQG and
     * orderId build the order detail URL, and payPriceStr is shown and also sent to the thanks
     * loader.
     */
    private boolean isFromOnline;

    private String payWayStr;

    private String orderId;

    private boolean isQQG;

    private String payPriceStr;

    private TextView orderSnsView;

    private TextView payPriceView;

    private TextView payPriceHintView;

    private TextView specialHintView;

    private TextView paywayView;

    private ImageView adView;

    private ImageView thanksIconView;

    private RelativeLayout thanksLayout;

    private TextView thanksView;

    private LinearLayout bgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        applyHomeAsUpIndicator();
        // init must run after setContentView, since it looks up views by id.
        init();

    }

    private void init() {
        thanksIconView = (ImageView) findViewById(R.id.img_coupon_icon);
        thanksLayout = (RelativeLayout) findViewById(R.id.thanks_layout);
        thanksView = (TextView) findViewById(R.id.thanks_text);
        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        isFromOnline = getIntent().getBooleanExtra(EXTRA_FROM_ONLINE, false);
        payWayStr = getIntent().getStringExtra(EXTRA_PAY_WAY);
        payPriceStr = getIntent().getStringExtra(EXTRA_PAY_PRICE);
        specialHintView = (TextView) findViewById(R.id.special_hint_text);
        payPriceHintView = (TextView) findViewById(R.id.pay_price_hint);
        payPriceView = (TextView) findViewById(R.id.pay_price);
        orderSnsView = (TextView) findViewById(R.id.order_id);
        paywayView = (TextView) findViewById(R.id.pay_way);
        adView = (ImageView) findViewById(R.id.ad);
        // The price string is shown exactly as given after the ¥ sign, with no number formatting.
        payPriceView.setText("¥" + payPriceStr);
        // A missing order number extra shows an empty field instead of the layout's own text.
        if (getIntent().getStringExtra(EXTRA_ORDER_SNS) != null) {
            orderSnsView.setText(getIntent().getStringExtra(EXTRA_ORDER_SNS));
        } else
         {
            orderSnsView.setText("");
        }

        paywayView.setText(payWayStr);
        isQQG = getIntent().getBooleanExtra(EXTRA_IS_QQG, false);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // When the extra is missing, isFromOnline defaults to false, which selects the
        // submit-order title and hint.
        if(isFromOnline) {
            setTitle(getString(R.string.pay_order_success));
            payPriceHintView.setText(R.string.order_congratulation_and_pay_price_online);
        } else {
            setTitle(getString(R.string.submit_order_success));
            payPriceHintView.setText(R.string.order_congratulation_and_pay_price);
        }

        // The loads start only after every view and field above is set, because their callbacks
        // write to those views; results arrive later through the loader callbacks.
        obtainAdvert();
        obtainWarning();
        obtainThanksTxt();

    }

    /**
     * Takes a View so it can serve as a click handler. It opens the order detail page in
     * WebActivity, choosing the QQG or regular server page and appending orderId directly to it.
     */
    public void goToOrderList(View v) {
        Bundle     bundle = new Bundle();
        Intent  intent = new Intent(this, WebActivity.class);
        if(isQQG){
            intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.ORDER_DETAIL_QQG_SERVER + orderId);
        } else {
            intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.ORDER_DETAIL_SERVER + orderId);
        }
        // An empty params bundle is still passed under the params key.
        intent.putExtra("com.zalvidor.EXTRA.PARAMS", bundle);
        startActivity(intent);
    }

    public void goToHome(View v) {
        HomeActivity.backToHomeActivity(this);
        // finish removes this screen, so back navigation from home does not return to the
        // confirmation.
        finish();
    }

    private void obtainThanksTxt(){
        Bundle bundle = new Bundle();
        LoaderManager.LoaderCallbacks<LoadResult<Result>> notifyLCB = new LoaderManager.LoaderCallbacks<LoadResult<Result>>(){

            @Override
            public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
                // Only the paid price string is passed to the loader; the args bundle is not used.
                return new PaymentNotifyLoader(OrderSuccessActivity.this, payPriceStr);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
                // A missing result leaves the thanks layout as the layout file sets it. An empty
                // message hides it; any other message is shown along with added background tiles.
                if(data.data != null){
                    if(TextUtils.isEmpty(data.data.message)){
                        thanksLayout.setVisibility(View.GONE);
                    } else {
                        thanksView.setText(data.data.message);
                        thanksLayout.setVisibility(View.VISIBLE);
                        // The tile count is recomputed on each loop test. Each tile spans
                        // bgLayout's width and takes its background drawable's height; tiles are
                        // appended to whatever bgLayout already holds.
                        for (int i = 0; i < getImgRepeatCount(); i++) {
                            ImageView imageView = new ImageView(OrderSuccessActivity.this);
                            imageView.setBackgroundResource(R.drawable.img_coupon_bg);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            bgLayout.addView(imageView);
                        }
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<Result>> loader) {
            }
        };

        // Uses initLoader when no loader exists under this id; otherwise restartLoader drops the
        // old load and starts a new one with these callbacks.
        Loader<LoadResult<Result>> loader = getSupportLoaderManager().getLoader(LOADER_THANKS);
        if (loader == null) {
            getSupportLoaderManager().initLoader(LOADER_THANKS, bundle, notifyLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_THANKS, bundle, notifyLCB);
        }
    }

    /**
     * 计算图片重复数,至少得保证能填满赠送的文字区域
     */
    private int getImgRepeatCount() {
        // UNSPECIFIED specs let each view report its natural height with no parent limit. The
        // taller of text and icon is divided by one tile's height, truncating, and 3 is added. For
        // example, text 120 px, icon 80 px and tile 50 px give 120/50 = 2, plus 3 = 5 tiles.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        thanksView.measure(width, height);
        int thankMeasureHeight = thanksView.getMeasuredHeight();

        thanksIconView.measure(width, height);
        int iconMeasureHeight = thanksIconView.getMeasuredHeight();

        // A throwaway tile, set up like the real ones, supplies the tile height.
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.img_coupon_bg);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.measure(width, height);
        int imgMeasureHeight = imageView.getMeasuredHeight();

        if(thankMeasureHeight > iconMeasureHeight) {
            return ((thankMeasureHeight / imgMeasureHeight) + 3);
        } else {
            return ((iconMeasureHeight / imgMeasureHeight) + 3);
        }
    }

    private void obtainWarning() {

        Bundle bundle = new Bundle();

        LoaderManager.LoaderCallbacks<LoadResult<Result>> warningLCB = new LoaderManager.LoaderCallbacks<LoadResult<Result>>() {

            @Override
            public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
                // The warning loader takes no input; args are ignored.
                return new WarningLoader(OrderSuccessActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
                // A missing result leaves the hint view unchanged. An empty message hides the
                // view; any other message is shown.
                if(data.data != null) {
                    specialHintView.setText(data.data.message);
                    if(TextUtils.isEmpty(data.data.message)) {
                        specialHintView.setVisibility(View.GONE);
                    } else {
                        specialHintView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<Result>> loader) {
            }
        };

        // Same init-or-restart pattern as the thanks loader, under its own id.
        Loader<LoadResult<Result>> loader = getSupportLoaderManager().getLoader(LOADER_WARNING);
        if (loader == null) {
            getSupportLoaderManager().initLoader(LOADER_WARNING, bundle, warningLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_WARNING, bundle, warningLCB);
        }

    }

    private void obtainAdvert() {

        Bundle bundle = new Bundle();
        // The placement key travels in args and is read back in onCreateLoader.
        bundle.putString("where", "app_payment_complete");

        LoaderManager.LoaderCallbacks<LoadResult<ADResult>> adLCB = new LoaderManager.LoaderCallbacks<LoadResult<ADResult>>() {

            @Override
            public Loader<LoadResult<ADResult>> onCreateLoader(int id, Bundle args) {
                return new ADLoader(OrderSuccessActivity.this, args.getString("where"));
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<ADResult>> loader, final LoadResult<ADResult> data) {
                // Without a result, this load sets no image on the ad view and attaches no click
                // listener.
                if(data.data != null) {
                    ImageUtils.display(data.data.pic, adView);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the click for tracing before navigating.
                            NBSEventTrace.onClickEvent(v);
                            Intent intent = new Intent(OrderSuccessActivity.this, WebActivity.class);
                            // data is final so the listener can read the ad link at click time and
                            // open it in WebActivity.
                            intent.putExtra("com.zalvidor.EXTRA.URL", data.data.link);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<ADResult>> loader) {
            }
        };

        Loader<LoadResult<ADResult>> loader = getSupportLoaderManager().getLoader(LOADER_AD);
        if (loader == null) {
            getSupportLoaderManager().initLoader(LOADER_AD, bundle, adLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_AD, bundle, adLCB);
        }

    }

}
