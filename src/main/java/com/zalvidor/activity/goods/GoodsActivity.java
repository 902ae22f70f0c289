/*
 * Loads one goods item, the user's favourite state and cart count through three loaders, then
 * shares the goods with its fragments over the Otto bus. The goods result carries both the Goods
 * and a SpecAttrStatesCursor, which alone answers which spec is selected. Quantity and the gift
 * flag come back from the fragments as bus events. The shopping bar and the bus ShoppingEvent both
 * end in performAction. Bus registration follows onResume and onPause, so events and producers
 * reach this activity only between them.
 */
package com.zalvidor.activity.goods;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.event.FavoriteReceiptEvent;
import com.zalvidor.activity.goods.event.GiftFlagChangeEvent;
import com.zalvidor.activity.goods.event.GoodsLoadEvent;
import com.zalvidor.activity.goods.event.QuantityChangeEvent;
import com.zalvidor.activity.goods.event.SheetPopupEvent;
import com.zalvidor.activity.goods.event.ShoppingEvent;
import com.zalvidor.activity.goods.event.ShoppingIntentEvent;
import com.zalvidor.activity.goods.event.SpecChangeEvent;
import com.zalvidor.activity.goods.event.VideoPlayEvent;
import com.zalvidor.activity.goods.event.VoucherGetEvent;
import com.zalvidor.activity.order.OrderConfirmActivity;
import com.zalvidor.activity.order.OrderConfirmFragment;
import com.zalvidor.activity.shopping.ShoppingCartActivity;
import com.zalvidor.activity.shopping.event.AddReceiptEvent;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsFavoriteAPI;
import com.zalvidor.ecapi.goods.ECGoodsSubscribeAPI;
import com.zalvidor.ecapi.voucher.ECVoucherAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.loader.goodsdetail.FavoriteStateLoader;
import com.zalvidor.loader.goodsdetail.GoodsLoader;
import com.zalvidor.loader.shopping.ShoppingCartCountLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.model.shopping.ShoppingCartCount;
import com.zalvidor.model.shopping.ShoppingCartModel;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.RequestListener;
import com.zalvidor.rest.model.Result;
import com.zalvidor.service.ShoppingService;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.LoadingTip;
import com.zalvidor.widget.ShoppingBar;
import com.jauker.widget.BadgeView;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

/**
 * Goods detail: hosts {@link TopFragment} (pictures, prices, promotions, gifts, specs, comments,
 * recommends) and the bottom bar (favourite, cart, add to cart, order now), and brings the goods,
 * spec and quantity to its parts through the bus.
 */
public class GoodsActivity extends BaseActivity
        implements ShoppingBar.OnActionClickListener, View.OnClickListener {
    private static final String TAG = "GoodsActivity";

    public static final String EXTRA_ID = "com.zalvidor.EXTRA.ID";
    public static final String EXTRA_NAME = "com.zalvidor.EXTRA.NAME";
    public static final String EXTRA_SOURCE = "com.zalvidor.EXTRA.SOURCE";

    private static final String FRAGMENT_TAG_SPECS_SHEET = "specs_sheet";

    /**
     * The goods loader is started on create and restarted on retry. The favourite and cart-count
     * loaders belong to a user and are restarted by syncUserLoaders.
     */
    private static final int LOADER_GOODS = 0;
    private static final int LOADER_FAVORITE = 1;
    private static final int LOADER_CART_COUNT = 2;

    private String mGoodsId;
    private String mSource;
    private Goods mGoods;
    /**
     * Taken from the goods loader result. It is null until the goods load, and while it is null
     * getCurrentSelectedSpec is null too.
     */
    private SpecAttrStatesCursor mSpecAttrStatesCursor;
    /**
     * Kept in sync by QuantityChangeEvent from the fragments; it starts at 1.
     */
    private int mQuantity = 1;
    private boolean mHasGifts;
    private boolean mFavorite;
    /**
     * The user the per-user loaders were last started for; null until the first resume.
     */
    private String mUserName;

    private LoadingTip mLoadingTip;
    private TextView mFavoriteView;
    private TextView mTipText;
    private ShoppingBar mShoppingBar;
    private BadgeView mCartBadgeView;

    public static void startActivity(Context context, String goodsId, String goodsName) {
        startActivity(context, goodsId, goodsName, null);
    }

    public static void startActivity(Context context, String goodsId, String goodsName, String source) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra(EXTRA_ID, goodsId);
        intent.putExtra(EXTRA_NAME, goodsName);
        intent.putExtra(EXTRA_SOURCE, source);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        applyHomeAsUpIndicator();

        Intent intent = getIntent();
        mGoodsId = intent.getStringExtra(EXTRA_ID);
        mSource = intent.getStringExtra(EXTRA_SOURCE);
        String name = intent.getStringExtra(EXTRA_NAME);
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores TopFragment itself, so a new one is added
        // only when the container is empty.
        if (fm.findFragmentById(R.id.container) == null) {
            fm.beginTransaction().add(R.id.container, new TopFragment()).commit();
        }

        mLoadingTip = (LoadingTip) findViewById(R.id.loading_tip);
        mLoadingTip.findViewById(R.id.reload_when_error).setOnClickListener(this);
        mFavoriteView = (TextView) findViewById(R.id.gd_favorite);
        mFavoriteView.setOnClickListener(this);
        View cartView = findViewById(R.id.gd_cart);
        cartView.setOnClickListener(this);
        mCartBadgeView = new BadgeView(this);
        mCartBadgeView.setHideOnNull(true);
        mCartBadgeView.setTargetView(cartView);
        mTipText = (TextView) findViewById(R.id.tip);
        mShoppingBar = (ShoppingBar) findViewById(R.id.shopping_bar);
        mShoppingBar.setOnActionClickListener(this);
        // Stays hidden until the goods load; updateShoppingBar then decides what it shows.
        mShoppingBar.setVisibility(View.INVISIBLE);

        // initLoader reuses an existing goods result after a configuration change instead of
        // loading again.
        getSupportLoaderManager().initLoader(LOADER_GOODS, null, mGoodsLCB);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When an object with producers registers, Otto hands the produced events to subscribers
        // already registered, so fragments catch up with goods that are already loaded.
        BusProvider.getInstance().register(this);
        syncUserLoaders();
    }

    /**
     * The cart count and favourite state belong to the current user: (re)started on the first
     * resume and whenever the user changed, e.g. after logging in from this screen.
     */
    private void syncUserLoaders() {
        String userName = UserUtils.getCurrentUserName(this);
        // mUserName starts null and a non-null name never equals it, so the first resume always
        // restarts the loaders. Later resumes restart them only when the name has changed.
        if (userName.equals(mUserName)) return;

        mUserName = userName;
        LoaderManager lm = getSupportLoaderManager();
        lm.restartLoader(LOADER_CART_COUNT, null, mCartCountLCB);
        if (UserUtils.hasAuthenticatedUser(this)) {
            lm.restartLoader(LOADER_FAVORITE, null, mFavoriteLCB);
        } else {
            // Without an authenticated user, the favourite loader is dropped and the favourite
            // view cleared, so a previous user's state is not left showing.
            lm.destroyLoader(LOADER_FAVORITE);
            setFavoriteView(false);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super, so no bus event reaches the activity once it is pausing.
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    private final LoaderManager.LoaderCallbacks<LoadResult<Goods>> mGoodsLCB =
            new SimpleLoaderCallbacks<LoadResult<Goods>>() {
        @Override
        public Loader<LoadResult<Goods>> onCreateLoader(int id, Bundle args) {
            // The tip is shown whenever the loader is created, including retries from
            // reload_when_error.
            mLoadingTip.setVisibility(View.VISIBLE);
            mLoadingTip.setLoadingState(LoadingTip.STATE_LOADING);
            AccessToken accessToken = UserUtils.getCurrentAccessToken(GoodsActivity.this);
            return new GoodsLoader(GoodsActivity.this, accessToken, mGoodsId, mSource);
        }

        @Override
        public void onLoadFinished(Loader<LoadResult<Goods>> loader, LoadResult<Goods> data) {
            // A failed or empty result leaves the tip in its failed state. The toast prefers the
            // exception's message over the generic load-failed text.
            if (!data.isOK() || data.data == null) {
                mLoadingTip.setLoadingState(LoadingTip.STATE_FAILED);
                showToast(data.exception != null ? data.exception.getMessage() : getString(R.string.gd_load_failed));
                return;
            }
            mLoadingTip.setVisibility(View.GONE);
            mGoods = data.data;
            // The spec selection cursor travels in the result's tag.
            mSpecAttrStatesCursor = (SpecAttrStatesCursor) data.tag;
            setTitle(mGoods.Name);
            updateShoppingBar();
            // Fragments already registered get the goods now; fragments that register later get
            // them from produceGoodsLoadEvent.
            BusProvider.getInstance().post(new GoodsLoadEvent(mGoods, mSpecAttrStatesCursor));
        }
    };

    private final LoaderManager.LoaderCallbacks<LoadResult<Result>> mFavoriteLCB =
            new SimpleLoaderCallbacks<LoadResult<Result>>() {
        @Override
        public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
            AccessToken accessToken = UserUtils.getCurrentAccessToken(GoodsActivity.this);
            return new FavoriteStateLoader(GoodsActivity.this, accessToken, mGoodsId);
        }

        @Override
        public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
            // Only a successful result changes the view: a code equal to FAVORITE_TRUE means
            // favourite. On failure the view stays as it was.
            if (data.isOK() && data.data != null) {
                setFavoriteView(ECGoodsFavoriteAPI.FAVORITE_TRUE.equals(data.data.code));
            }
        }
    };

    private final LoaderManager.LoaderCallbacks<ShoppingCartCount> mCartCountLCB =
            new SimpleLoaderCallbacks<ShoppingCartCount>() {
        @Override
        public Loader<ShoppingCartCount> onCreateLoader(int id, Bundle args) {
            return new ShoppingCartCountLoader(GoodsActivity.this, UserUtils.getCurrentAccessToken(GoodsActivity.this));
        }

        @Override
        public void onLoadFinished(Loader<ShoppingCartCount> loader, ShoppingCartCount data) {
            // A null result counts as a cart total of 0.
            mCartBadgeView.setBadgeCount(data != null ? data.total : 0);
        }
    };

    /**
     * Keeps the mFavorite flag, the view's selected state and its label in step; every favourite
     * change goes through here.
     */
    private void setFavoriteView(boolean favorite) {
        mFavorite = favorite;
        mFavoriteView.setSelected(favorite);
        mFavoriteView.setText(favorite ? R.string.gd_favorite_added : R.string.favorite);
    }

    private Goods.Spec getCurrentSelectedSpec() {
        // Null before the goods load. Otherwise it is whatever the cursor reports as selected,
        // which may itself be null.
        return null != mSpecAttrStatesCursor ? mSpecAttrStatesCursor.getCurrentSelectedSpec() : null;
    }

    /**
     * Off shelf hides the bar and shows the tip. When on sale, sold out or a selected spec with
     * Storage 0 or less gives the sold-out state; otherwise IsAddCart chooses between the full bar
     * and order-only. For example, on sale, not sold out, spec Storage 3 and IsAddCart false gives
     * STATE_ORDER_ONLY.
     */
    private void updateShoppingBar() {
        Goods.Spec spec = getCurrentSelectedSpec();
        if (!mGoods.OnSale) {
            mShoppingBar.setVisibility(View.INVISIBLE);
            mTipText.setVisibility(View.VISIBLE);
            mTipText.setText(R.string.gd_state_off_shelf);
        } else {
            mTipText.setVisibility(View.GONE);
            mShoppingBar.setVisibility(View.VISIBLE);
            if (mGoods.isSoldOut || (spec != null && spec.Storage <= 0)) {
                mShoppingBar.setState(ShoppingBar.STATE_SOLD_OUT);
            } else {
                mShoppingBar.setState(mGoods.IsAddCart ? ShoppingBar.STATE_DEFAULT : ShoppingBar.STATE_ORDER_ONLY);
            }
        }
    }

    /**
     * Otto calls this for each new GoodsLoadEvent subscriber. Before the goods load it returns
     * null, and no event is delivered.
     */
    @Produce
    public GoodsLoadEvent produceGoodsLoadEvent() {
        return null != mGoods ? new GoodsLoadEvent(mGoods, mSpecAttrStatesCursor) : null;
    }

    /**
     * Gives a new subscriber the goods, selected spec, quantity and cursor together in one event.
     */
    @Produce
    public ShoppingIntentEvent produceShoppingIntentEvent() {
        return null != mGoods
                ? new ShoppingIntentEvent(mGoods, getCurrentSelectedSpec(), mQuantity, mSpecAttrStatesCursor)
                : null;
    }

    @Subscribe
    public void onSheetPopup(SheetPopupEvent event) {
        if (event.action == SheetPopupEvent.ACTION_POPUP_SPECS_SHEET) {
            // Opened with PENDING_ACTION_NONE, unlike the shopping bar path, which passes on the
            // action it was asked for.
            popupSpecsSheet(SpecsSheetFragment.PENDING_ACTION_NONE);
        }
    }

    private void popupSpecsSheet(int pendingAction) {
        FragmentManager fm = getSupportFragmentManager();
        // Does nothing before the goods load or while a sheet with this tag is already showing, so
        // repeated requests open only one sheet.
        if (null != mGoods && null == fm.findFragmentByTag(FRAGMENT_TAG_SPECS_SHEET)) {
            SpecsSheetFragment.newInstance(pendingAction).show(fm, FRAGMENT_TAG_SPECS_SHEET);
        }
    }

    @Subscribe
    public void onSpecChanged(SpecChangeEvent event) {
        if (null != mGoods) {
            // A different spec can change the sold-out state, so the bar is recomputed.
            updateShoppingBar();
        }
    }

    @Subscribe
    public void onQuantityChanged(QuantityChangeEvent event) {
        mQuantity = event.quantity;
    }

    @Subscribe
    public void onGiftFlagChanged(GiftFlagChangeEvent event) {
        mHasGifts = event.giftFlag;
    }

    @Subscribe
    public void onShopping(ShoppingEvent event) {
        performAction(event.action);
    }

    @Override
    public void onActionClick(int action) {
        // Clicks are ignored until the goods load, since every branch reads mGoods.
        if (null == mGoods) return;

        // Arrival notification needs no spec. Any other action without a spec opens the sheet with
        // that action pending: add to cart maps to PENDING_ACTION_ADD_TO_CART, and anything else
        // maps to PENDING_ACTION_ORDER_NOW.
        if (action == ShoppingBar.ACTION_ARRIVAL_NOTIFICATION) {
            requestArrivalNotice();
        } else if (null == getCurrentSelectedSpec()) {
            popupSpecsSheet(action == ShoppingBar.ACTION_ADD_2_CART
                    ? SpecsSheetFragment.PENDING_ACTION_ADD_TO_CART : SpecsSheetFragment.PENDING_ACTION_ORDER_NOW);
        } else {
            performAction(action);
        }
    }

    /**
     * The common end of the bar and ShoppingEvent paths. Without a selected spec it does nothing,
     * and actions other than add to cart and order now are ignored.
     */
    private void performAction(int action) {
        Goods.Spec spec = getCurrentSelectedSpec();
        if (null == spec) return;

        if (action == ShoppingBar.ACTION_ADD_2_CART) {
            add2Cart(spec);
        } else if (action == ShoppingBar.ACTION_ORDER_NOW) {
            orderNow(spec);
        }
    }

    private void add2Cart(Goods.Spec spec) {
        // Authenticated users add to the cart through ShoppingService with goods id, spec id and
        // quantity. Anyone else gets a local cart entry built from the goods, the spec, and the
        // gift flag and quantity reported by the fragments.
        if (UserUtils.hasAuthenticatedUser(this)) {
            ShoppingService.add2Cart(this, mGoods.ID, spec.ID, mQuantity);
            return;
        }

        ShoppingCartModel model = new ShoppingCartModel();
        model.storeId = mGoods.StoreId;
        model.storeName = mGoods.StoreName;
        model.goodsId = mGoods.ID;
        model.goodsName = mGoods.Name;
        // The first picture, when there is one, becomes the cart thumbnail.
        if (mGoods.Pices != null && !ListUtils.isEmpty(mGoods.Pices.Pic)) {
            model.thumbnail = mGoods.Pices.Pic.get(0).Url;
        }
        model.specId = spec.ID;
        model.specName = spec.Name;
        model.giftFlag = mHasGifts;
        model.count = mQuantity;
        model.salePrice = spec.Price;
        model._creator = UserUtils.getCurrentUserName(this);
        // Creator and timestamp record the current user name and the moment of adding.
        model._timestamp = Calendar.getInstance().getTimeInMillis();
        try {
            ShoppingService.add2LocalCart(this, model);
        } catch (ZalvidorException e) {
            showToast(e.getMessage());
        }
    }

    private void orderNow(Goods.Spec spec) {
        // Ordering requires an authenticated user. Order confirmation receives the single spec id
        // and the current quantity.
        if (!UserUtils.requireAuthenticatedUser(this)) return;

        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmFragment.EXTRA_PRODUCT_SPEC_IDS, spec.ID);
        intent.putExtra(OrderConfirmFragment.EXTRA_PRODUCT_COUNTS, mQuantity);
        startActivity(intent);
    }

    @Subscribe
    public void onAddReceipt(AddReceiptEvent event) {
        // The exception takes precedence over the result message; with neither, nothing is shown.
        if (null != event.exception) {
            showToast(event.exception.getMessage());
        } else if (null != event.result) {
            showToast(event.result.message);
        }
    }

    private void requestArrivalNotice() {
        Goods.Spec spec = getCurrentSelectedSpec();
        // Without a selected spec, the notice is requested with an empty spec id.
        String specId = spec != null ? spec.ID : "";
        new ECGoodsSubscribeAPI(this, UserUtils.getCurrentUserName(this), UserUtils.getCurrentTokenStr(this))
                .arrivalNotice(mGoods.ID, specId, new ToastListener());
    }

    @Subscribe
    public void onVoucherGet(VoucherGetEvent event) {
        // Claiming a voucher requires an authenticated user. The voucher's code and send key go
        // with the goods id, and the reply is shown as a toast.
        if (!UserUtils.requireAuthenticatedUser(this)) return;

        new ECVoucherAPI(this, UserUtils.getCurrentUserName(this), UserUtils.getCurrentTokenStr(this))
                .getVoucherFromGoods(mGoodsId, event.voucher.code, event.voucher.sendKey, new ToastListener());
    }

    @Subscribe
    public void onVideoPlay(VideoPlayEvent event) {
        if (null == mGoods || !mGoods.isTvLiveOn()) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mGoods.VideoUrl), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.gd_no_video_player);
        }
    }

    private void toggleFavorite() {
        if (!UserUtils.requireAuthenticatedUser(this) || null == mGoods) return;

        // Captured once, so the receipt event names the user who made the request.
        final String userName = UserUtils.getCurrentUserName(this);
        final boolean old = mFavorite;
        final boolean favorite = !old;
        // The view flips before the request is sent. On success the listener reports the new
        // value; on failure it reports the old value together with the exception. Both go out as
        // FavoriteReceiptEvent on the UI thread.
        setFavoriteView(favorite);

        RequestListener listener = new RequestListener() {
            @Override
            public void onComplete(Object response) {
                BusProvider.postOnUiThread(new FavoriteReceiptEvent(userName, mGoodsId, favorite));
                showToastOnUiThread(getString(favorite ? R.string.gd_favorite_added : R.string.gd_favorite_removed));
            }

            @Override
            public void onException(RestException exception) {
                BusProvider.postOnUiThread(new FavoriteReceiptEvent(userName, mGoodsId, old, exception));
                showToastOnUiThread(exception.getMessage());
            }
        };
        ECGoodsFavoriteAPI api = new ECGoodsFavoriteAPI(this, userName, UserUtils.getCurrentTokenStr(this));
        // favorite holds the new value: true calls favorite and false calls cancelFavorite.
        if (favorite) {
            api.favorite(mGoodsId, listener);
        } else {
            api.cancelFavorite(mGoodsId, listener);
        }
    }

    private void showToastOnUiThread(final CharSequence text) {
        // Wrapping the toast in runOnUiThread lets callers on any thread show it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        });
    }

    /**
     * Used for one-shot requests. Success casts the response to Result and toasts its message;
     * failure toasts the exception's message.
     */
    private class ToastListener implements RequestListener {
        @Override
        public void onComplete(Object response) {
            showToastOnUiThread(((Result) response).message);
        }

        @Override
        public void onException(RestException exception) {
            showToastOnUiThread(exception.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gd_favorite:
                toggleFavorite();
                break;
            case R.id.gd_cart:
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            case R.id.reload_when_error:
                // Retrying after a failed load restarts the goods loader, whose onCreateLoader
                // shows the loading tip again.
                getSupportLoaderManager().restartLoader(LOADER_GOODS, null, mGoodsLCB);
                break;
            default:
                break;
        }
    }

}
