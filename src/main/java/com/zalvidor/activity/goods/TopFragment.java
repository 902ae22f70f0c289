/*
 * Builds and keeps up to date a scrolling goods-detail page made of preference rows, driven by
 * events on an Otto bus and by several LoaderManager loaders. A GoodsLoadEvent with new goods
 * fills the fixed rows from mGoods and the selected-spec cursor, then starts the promotions,
 * vouchers, recommends and comments loaders, whose callbacks add their own rows when data arrives.
 * A SpecChangeEvent refreshes price and selling points and reloads the gift list for the chosen
 * spec. Bus events are only delivered between onResume and onPause, and every row builder reads
 * mGoods, so goods must be loaded before any of them runs. Scrolling reports where the media row
 * sits to a host activity that implements the listener interface.
 */
package com.zalvidor.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.common.GalleryActivity;
import com.zalvidor.activity.goods.event.GiftFlagChangeEvent;
import com.zalvidor.activity.goods.event.GoodsLoadEvent;
import com.zalvidor.activity.goods.event.SheetPopupEvent;
import com.zalvidor.activity.goods.event.SpecChangeEvent;
import com.zalvidor.activity.goods.event.VideoPlayEvent;
import com.zalvidor.activity.goods.event.VoucherPreparedEvent;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.NestedPreferenceFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.loader.TimelineResult;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.component.preference.PreferenceCompat;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.component.util.ThemeCompat;
import com.zalvidor.ecapi.Server;
import com.zalvidor.loader.comments.GoodsCommentsLoaderOpt;
import com.zalvidor.loader.goodsdetail.GiftsLoader;
import com.zalvidor.loader.goodsdetail.PromotionsLoader;
import com.zalvidor.loader.goodsdetail.RecommendsLoader;
import com.zalvidor.loader.goodsdetail.VouchersLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.comment.CommentList;
import com.zalvidor.model.common.PictureInfo;
import com.zalvidor.model.common.PictureInfo2;
import com.zalvidor.model.goodsdetail.GVoucherList;
import com.zalvidor.model.goodsdetail.GiftList;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.model.goodsdetail.PromotionList;
import com.zalvidor.model.goodsdetail.RecommendList;
import com.zalvidor.preference.goodsdetail.CommentPreference;
import com.zalvidor.preference.goodsdetail.FooterPreference;
import com.zalvidor.preference.goodsdetail.GiftsPreference;
import com.zalvidor.preference.goodsdetail.PricePreference;
import com.zalvidor.preference.goodsdetail.PromotionsPreference;
import com.zalvidor.preference.goodsdetail.RecommendsPreference;
import com.zalvidor.preference.goodsdetail.SellingPointsPreference;
import com.zalvidor.preference.goodsdetail.ServicesPreference;
import com.zalvidor.preference.goodsdetail.ShowPreference;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.TextStyleUtils;
import com.zalvidor.util.WindowManagerUtils;
import com.zalvidor.util.countdown.CountDownTask;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives three callbacks from the list: video and image taps from the media row, and scroll
 * events from the list. The scroll events drive the position reports sent to the host.
 */
public class TopFragment extends NestedPreferenceFragment
        implements ShowPreference.OnVideoClickListener, ShowPreference.OnImageClickListener, ListView.OnScrollListener {
    private static final String TAG = "TopFragment";

    /**
     * Bundle keys used to pass the token and ids into the loader callbacks' onCreateLoader, which
     * reads them back under the same names.
     */
    private static final String ARG_STORE_ID = "storeId";
    private static final String ARG_GOODS_ID = "goodsId";
    private static final String ARG_SPEC_ID = "specId";
    private static final String ARG_ACCESS_TOKEN = "access_token";

    /**
     * Loader ids must differ within this fragment's LoaderManager, because each id maps to one
     * loader; the gifts loader uses 16 so it stays apart from the four loaders started together.
     */
    private static final int LOADER_PROMOTIONS = 0;
    private static final int LOADER_VOUCHERS = 1;
    private static final int LOADER_COMMENTS = 2;
    private static final int LOADER_RECOMMENDS = 3;
    private static final int LOADER_GIFTS = 16;

    /**
     * Row positions on the screen, lowest first: price 2, selling points 3, promotions 4, vouchers
     * 5, gifts 6, specs category 10, comments 20, recommends 30, services 9999, footer 10000. Rows
     * that arrive later from loaders still land in the right slot.
     */
    private static final int PREF_ORDER_FOOTER = 10000;
    private static final int PREF_ORDER_SERVICES = 9999;
    private static final int PREF_ORDER_S_N_A_CATEGORY = 10;
    private static final int PREF_ORDER_PRICE = 2;
    private static final int PREF_ORDER_SELLING_POINTS = 3;
    private static final int PREF_ORDER_PROMOTIONS = 4;
    private static final int PREF_ORDER_VOUCHERS = 5;
    private static final int PREF_ORDER_GIFTS = 6;

    private static final int PREF_ORDER_COMMENTS_CATEGORY = 20;
    private static final int PREF_ORDER_RECOMMENDS = 30;

    /**
     * Built once in the constructor, so every initLoader call for a given id gets the same
     * callback object.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<PromotionList>> mPromotionsLCB;
    private LoaderManager.LoaderCallbacks<LoadResult<GVoucherList>> mVouchersLCB;
    private LoaderManager.LoaderCallbacks<LoadResult<RecommendList>> mRecommendsLCB;
    private LoaderManager.LoaderCallbacks<TimelineResult<CommentList.Comment>> mCommentsLCB;


    /**
     * Tags under which the child dialogs are looked up, so a second tap does not show a second
     * copy.
     */
    private static final String FRAGMENT_TAG_ATTRS = "attrs";
    private static final String FRAGMENT_TAG_VOUCHERS_SHEET = "vouchers_sheet";

    /**
     * Holds the spec selection state from the last accepted GoodsLoadEvent. It is non-null
     * whenever mGoods is set, because onGoodsLoaded only accepts goods together with a cursor.
     */
    public SpecAttrStatesCursor mSpecAttrStatesCursor;
    /**
     * Set only by onGoodsLoaded. Every row builder and loader callback reads it without a null
     * check, except the image click and attr dialog paths.
     */
    private Goods mGoods;
    private List<PromotionList.Promotion> mPromotionList;
    private List<GVoucherList.Voucher> mVoucherList;
    private CommentList mCommentList;
    /**
     * Gallery list built from the goods pictures on the first image tap and reused for later taps.
     */
    private List<PictureInfo2> mPicViewList;

    /**
     * Current flash-sale timer shared with the media row. It is cancelled and cleared before a new
     * one is created, and also on stop.
     */
    private CountDownTask mCountDownTask;


    // **********************************************************************************
    // Fragments
    // **********************************************************************************
    private VouchersSheetFragment mVouchersSheetFragment;

    // **********************************************************************************
    // Dialogs
    // **********************************************************************************
    private GoodsAttrDialog mAttrListDialog;


    /**
     * Set only when the host activity implements the interface; otherwise scroll position reports
     * are dropped.
     */
    private OnFirstPreferencePositionChangeListener mOnFPPChangeListener;


    private List<RecommendList.Goods> mRecommendList;
    /**
     * The spec from the last accepted SpecChangeEvent. It is compared by reference so a repeated
     * event for the same spec object is ignored.
     */
    private Goods.Spec mLastSelectedSpec;
    /**
     * True only after the gifts loader returned a non-empty list for the current spec. It is reset
     * on each spec change and feeds the selling-points row and the GiftFlagChangeEvent.
     */
    private boolean mHasGifts;

    /**
     * Creates the loader callbacks up front so they exist before any goods event can start the
     * loaders.
     */
    public TopFragment() {
        mPromotionsLCB = makePromotionsLoader();
        mVouchersLCB = makeVouchersLoader();
        mRecommendsLCB = makeRecommendsLoader();
        mCommentsLCB = makeCommentsLoader();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the interface is allowed; scroll reports then go nowhere.
        if (activity instanceof OnFirstPreferencePositionChangeListener) {
            mOnFPPChangeListener = (OnFirstPreferencePositionChangeListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML supplies the rows that are only looked up later by key, such as the media and
        // title rows. The other rows are added in code.
        addPreferencesFromResource(R.xml.goods_detail);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes dividers and the scrollbar so the rows read as one page. The fragment becomes
        // the scroll listener so the media row's position can be reported.
        ListView listView = getListView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events, including the voucher
        // producer, only flow while the fragment is resumed.
        BusProvider.getInstance().register(this);
    }

    /**
     * Accepts goods only when they are a new instance and arrive with a cursor. It then fills the
     * rows and starts the loaders. The countdown is restarted for every non-null goods event, even
     * repeated ones.
     */
    @Subscribe
    public void onGoodsLoaded(GoodsLoadEvent event) {
        Goods goods = event.goods;
        SpecAttrStatesCursor ssc = event.specAttrStatesCursor;

        if (null != goods) {
            // A repeated event carrying the same Goods object skips the rebuild and loader start,
            // but still reaches the countdown below.
            if (takeGoodsChanged(goods, ssc)) {
                mGoods = goods;
                mSpecAttrStatesCursor = ssc;

                updateUI();
                startLoadersWhenGoodsLoaded();
            }

            // Runs after mGoods may have changed, so the countdown uses the newest end time.
            startFlashSaleCountDownIfNeeded();
        }
    }

    /**
     * Compares by reference, so equal but distinct Goods objects count as a change. A null cursor
     * rejects the event even for new goods.
     */
    private boolean takeGoodsChanged(Goods goods, SpecAttrStatesCursor cursor) {
        return (null != goods && mGoods != goods && null != cursor);
    }

    /**
     * Skips the work when the view is gone or no goods are held, because the row builders look up
     * preferences and read mGoods. Rows that depend on loaders are added later by their callbacks.
     */
    private void updateUI() {
        if (null == getView() || null == mGoods) return;

        updateShowPreference();
        updateTitlePreference();
        updatePricePreference();
        updateSellingPointsPreference();
        updatePromotionsPreferenceIfNeeded(); // maybe promotion list already is loaded by LoaderManager
        updateSpecsAndAttrsPreferences();

        updateServicesPreference();
        updateFooterPreference();
    }

    /**
     * The media row must already exist from the XML, since it is cast and used without a null
     * check. Pictures, video flag and flash-sale end time all come from mGoods.
     */
    private void updateShowPreference() {
        Goods goods = mGoods;
        String key = getString(R.string.gd_key_show);
        ShowPreference pref = (ShowPreference) findPreference(key);

        pref.setImages(goods.Pices.Pic);
        pref.setHasVideo(goods.isTvLiveOn());

        // Set FlashSaleEndTime
        pref.setFlashSaleEndTime(goods._flashSaleEndTime);
        // Links taps back to onVideoClick and onImageClick on this fragment.
        pref.setOnVideoClickListener(this);
        pref.setOnImageClickListener(this);
    }

    private void updateTitlePreference() {
        String key = getString(R.string.gd_key_title);
        Preference pref = findPreference(key);
        pref.setTitle(mGoods.Name);
    }

    /**
     * Creates the price row on first use and reuses it afterwards, so later calls from a spec
     * change only update its values.
     */
    private void updatePricePreference() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        String priceK = getString(R.string.gd_key_price);
        PricePreference pp = (PricePreference) findPreference(priceK);
        if (null == pp) {
            pp = new PricePreference(getActivity());
            pp.setKey(priceK);
            pp.setOrder(PREF_ORDER_PRICE);
            preferenceScreen.addPreference(pp);
        }

        // The selected spec's price wins over the goods sale price. For example, a spec at 59.0
        // shows 59.0 even if SalePrice is 79.0, while the market price stays the original price
        // either way.
        Goods.Spec selectedSpec = getCurrentSelectedSpec();
        float salePrice = null != selectedSpec ? selectedSpec.Price : mGoods.SalePrice;
        pp.setSalePrice(salePrice);
        pp.setOriginalPrice(mGoods.MarketPrice);
    }

    /**
     * Returns null when no cursor is held or nothing is selected. Callers then fall back to
     * goods-level values.
     */
    private Goods.Spec getCurrentSelectedSpec() {
        return null != mSpecAttrStatesCursor ? mSpecAttrStatesCursor.getCurrentSelectedSpec() : null;
    }


    /**
     * Adds, updates or removes the selling-points row depending on whether there is anything to
     * show. It runs again after a spec change and after gifts load, so the gift flag and discount
     * stay current.
     */
    private void updateSellingPointsPreference() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        String spK = getString(R.string.gd_key_selling_points);
        SellingPointsPreference spp = (SellingPointsPreference) findPreference(spK);
        // When the row has nothing to show it is removed rather than left empty. A later call can
        // add it back under the same key.
        if (shouldUpdateSellingPointsPreference()) {
            if (null == spp) {
                spp = new SellingPointsPreference(getActivity());
                spp.setKey(spK);
                spp.setOrder(PREF_ORDER_SELLING_POINTS);
                preferenceScreen.addPreference(spp);
            }

            spp.setDiscount(getCurrentDiscount());
            spp.setSellingPoint(mGoods.Desc);
            spp.setHasGifts(mHasGifts);

        } else {
            if (null != spp) {
                preferenceScreen.removePreference(spp);
            }
        }
    }

    /**
     * True if any one of the description, the current discount or the gift flag is present. For
     * example, an empty Desc with a spec discount still shows the row.
     */
    private boolean shouldUpdateSellingPointsPreference() {
        return !(TextUtils.isEmpty(mGoods.Desc)) || !TextUtils.isEmpty(getCurrentDiscount()) || mHasGifts;
    }


    /**
     * Once a spec is selected its discount text is used even when empty; it does not fall back to
     * the goods-level discount.
     */
    private String getCurrentDiscount() {
        Goods.Spec selectedSpec = getCurrentSelectedSpec();
        return null != selectedSpec ? selectedSpec.discount_desc : mGoods.goods_discount_desc;
    }

    /**
     * Builds the specs category and its rows only the first time. Later calls find the category by
     * key and change nothing, so the specs title is updated from onSpecChangedEvent instead.
     */
    private void updateSpecsAndAttrsPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        String sacK = getString(R.string.gd_key_specs_and_attrs_category);
        PreferenceCategory sacPC = (PreferenceCategory) findPreference(sacK);
        if (sacPC == null) {

            Preference specsP = null;
            PreferenceCategory specsAndAttrsPC = null;
            boolean hasAttrsData = mGoods.Attrs != null && !ListUtils.isEmpty(mGoods.Attrs.Attr);

            specsAndAttrsPC = new PreferenceCategory(getActivity());
            specsAndAttrsPC.setKey(sacK);
            specsAndAttrsPC.setLayoutResource(R.layout.preference_category);


            specsAndAttrsPC.setOrder(PREF_ORDER_S_N_A_CATEGORY);
            preferenceScreen.addPreference(specsAndAttrsPC);

            specsP = new Preference(getActivity());
            specsP.setKey(getString(R.string.gd_key_specs));
            // The specs row uses the divider layout only when an attrs row will follow it in the
            // same category.
            specsP.setLayoutResource(hasAttrsData ? R.layout.preference_with_divider : R.layout.preference);
            specsP.setWidgetLayoutResource(R.layout.preference_widget_frame);
            specsP.setTitle(makeDefaultSpecsPreferenceTitle());

            // Restriction text appears as the specs row summary only when it is non-empty.
            if (!TextUtils.isEmpty(mGoods.RestrictMsg)) {
                specsP.setSummary(mGoods.RestrictMsg);
            }

            specsP.setOrder(0);
            specsAndAttrsPC.addPreference(specsP); // add specsP to specsAndAttrsPC

            // Attributes get a row only when the goods carry at least one attribute entry. Order 0
            // and 1 keep specs above attrs.
            if (hasAttrsData) {
                Preference attrsP = new Preference(getActivity());
                attrsP.setKey(getString(R.string.gd_key_attrs));
                attrsP.setLayoutResource(R.layout.preference);
                attrsP.setWidgetLayoutResource(R.layout.preference_widget_frame);
                attrsP.setTitle(R.string.gd_title_attrs);
                attrsP.setOrder(1);
                specsAndAttrsPC.addPreference(attrsP); // add attrsP to specsAndAttrsPC
            }
        }
    }

    /**
     * Needs mSpecAttrStatesCursor to be non-null; both callers ensure it. An empty summary falls
     * back to the quantity text, giving the specs title followed by that text.
     */
    private String makeDefaultSpecsPreferenceTitle() {
        String summary = mSpecAttrStatesCursor.mSpecAttrsSummary;
        summary = TextUtils.isEmpty(summary) ? getString(R.string.gd_quantity) : summary;
        return getString(R.string.gd_title_specs) + summary;
    }

    /**
     * Adds the services category once, only when there is a reminder or at least one service item.
     * Its content is set at creation and not refreshed by later goods events.
     */
    private void updateServicesPreference() {
        Goods goods = mGoods;
        String reminder = goods.goods_reminder;
        Goods.ServiceItemArray serviceItemArray = goods.goods_service;
        List<Goods.ServiceItem> serviceList = null != serviceItemArray ? serviceItemArray.ServiceItem : null;

        // A missing goods_service object and an empty item list are both treated as no services.
        if (!TextUtils.isEmpty(reminder) || !ListUtils.isEmpty(serviceList)) {

            PreferenceScreen preferenceScreen = getPreferenceScreen();
            String serK = getString(R.string.gd_key_services);
            PreferenceCategory serPC = (PreferenceCategory) findPreference(serK);
            if (serPC == null) {
                serPC = new PreferenceCategory(getActivity());
                serPC.setKey(serK);
                serPC.setOrder(PREF_ORDER_SERVICES);
                serPC.setLayoutResource(R.layout.preference_category);
                preferenceScreen.addPreference(serPC);

                ServicesPreference serP = new ServicesPreference(getActivity());
                serP.setTips(reminder);
                serP.setServiceItemList(serviceList);
                serPC.addPreference(serP);
            }
        }
    }

    /**
     * Ensures the footer row exists; its order of 10000 keeps it below every other row.
     */
    private void updateFooterPreference() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        String fK = getString(R.string.gd_key_footer);
        FooterPreference fp = (FooterPreference) findPreference(fK);
        if (null == fp) {
            fp = new FooterPreference(getActivity());
            fp.setKey(fK);
            fp.setOrder(PREF_ORDER_FOOTER);
            preferenceScreen.addPreference(fp);
        }
    }

    /**
     * Needs mGoods to be set, which onGoodsLoaded does before calling this. Promotions are fetched
     * per store, and vouchers, recommends and comments per goods, all with the current user's
     * token.
     */
    public void startLoadersWhenGoodsLoaded() {
        LoaderManager lm = getLoaderManager();
        AccessToken accessToken = UserUtils.getCurrentAccessToken(getActivity());

        Bundle goodsArgs = new Bundle();
        goodsArgs.putParcelable(ARG_ACCESS_TOKEN, accessToken);
        goodsArgs.putString(ARG_GOODS_ID, mGoods.ID);

        Bundle storeArgs = new Bundle();
        storeArgs.putParcelable(ARG_ACCESS_TOKEN, accessToken);
        storeArgs.putString(ARG_STORE_ID, mGoods.StoreId);

        // PromotionsLoader and VouchersLoader
        lm.initLoader(LOADER_PROMOTIONS, storeArgs, mPromotionsLCB);
        lm.initLoader(LOADER_VOUCHERS, goodsArgs, mVouchersLCB);

        // RecommendsLoader
        lm.initLoader(LOADER_RECOMMENDS, goodsArgs, mRecommendsLCB);

        // CommentsLoader
        lm.initLoader(LOADER_COMMENTS, goodsArgs, mCommentsLCB);
    }

    /**
     * Returns callbacks that create a PromotionsLoader from the store id in the bundle. When the
     * load finishes, the callbacks keep any non-empty promotion list and redraw the promotions
     * row.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<PromotionList>> makePromotionsLoader() {
        return new SimpleLoaderCallbacks<LoadResult<PromotionList>>() {

            @Override
            public Loader<LoadResult<PromotionList>> onCreateLoader(int id, Bundle args) {
                // Reads back exactly the keys written in startLoadersWhenGoodsLoaded.
                AccessToken accessToken = args.getParcelable(ARG_ACCESS_TOKEN);
                String storeId = args.getString(ARG_STORE_ID);
                return new PromotionsLoader(getActivity(), accessToken, storeId);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<PromotionList>> loader, LoadResult<PromotionList> data) {
                super.onLoadFinished(loader, data);

                // A null or empty result returns early and leaves any earlier mPromotionList and
                // row untouched.
                PromotionList promotionList = data.data;
                if (promotionList != null) {
                    PromotionList.ListWrapper items = promotionList.ECPromotionItems;
                    if (items == null || ListUtils.isEmpty(items.ECPromotionItem)) {
                        // Promotions is empty
                        return;
                    }

                    // Stored in a field because updatePromotionsPreferenceIfNeeded also runs from
                    // updateUI and merges these items with the points-gift entry.
                    mPromotionList = items.ECPromotionItem;
                    updatePromotionsPreferenceIfNeeded();
                }
            }
        };
    }

    /**
     * Builds the promotions shown, from an optional points-gift entry followed by the loaded
     * promotions. For example, a points gift plus two loaded promotions gives three entries with
     * the points entry first. The row is created or updated only when the list is non-empty; it is
     * never removed here.
     */
    private void updatePromotionsPreferenceIfNeeded() {
        List<PromotionList.Promotion> promotionList = null;
        // The points-gift entry is built locally each call, so it is never stored in
        // mPromotionList and cannot be added twice.
        if (mGoods.hasPointsGift()) {
            String tag = getString(R.string.gd_tag_label_points);

            PromotionList.Promotion temp = new PromotionList.Promotion();

            // Versions before 3408 get the formatted points text
            int versionCode = AppUtils.getVersionCode(getContext());
            // Builds the entry text by comparing the app's version code against 3408: below it the
            // text goes through the format string, otherwise the raw PointsGift value is used.
            temp.info = versionCode < 3408 ? getString(R.string.gd_gift_points_f, mGoods.PointsGift) : mGoods.PointsGift;

            temp.typename = tag;
            promotionList = new ArrayList<>();
            promotionList.add(temp);

            // Loaded promotions may not have arrived yet; the points entry alone is enough to show
            // the row.
            if (!ListUtils.isEmpty(mPromotionList)) {
                promotionList.addAll(mPromotionList);
            }
        } else {
            promotionList = mPromotionList;
        }
        // Without a points gift and before promotions load, the list is null, so no row is added.
        if (!ListUtils.isEmpty(promotionList)) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            String promotionK = getString(R.string.gd_key_promotion);
            PromotionsPreference pp = (PromotionsPreference) findPreference(promotionK);
            if (null == pp) {
                pp = new PromotionsPreference(getActivity());
                pp.setKey(promotionK);
                pp.setOrder(PREF_ORDER_PROMOTIONS);
                preferenceScreen.addPreference(pp);
            }
            pp.setPromotions(promotionList);
        }
    }

    /**
     * Returns callbacks that create a VouchersLoader from the goods id. A non-empty voucher list
     * is kept for the voucher row and for the bus producer.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<GVoucherList>> makeVouchersLoader() {
        return new SimpleLoaderCallbacks<LoadResult<GVoucherList>>() {

            @Override
            public Loader<LoadResult<GVoucherList>> onCreateLoader(int id, Bundle args) {
                AccessToken accessToken = args.getParcelable(ARG_ACCESS_TOKEN);
                String goodsId = args.getString(ARG_GOODS_ID);
                return new VouchersLoader(getActivity(), accessToken, goodsId);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<GVoucherList>> loader, LoadResult<GVoucherList> data) {
                super.onLoadFinished(loader, data);

                // Empty or missing voucher data returns early, so mVoucherList keeps its previous
                // value.
                GVoucherList voucherList = data.data;
                if (voucherList != null) {

                    GVoucherList.Vouchers items = voucherList.vouchers;
                    // This check covers both a missing wrapper and an empty list.
                    if (items == null || ListUtils.isEmpty(items.voucher)) {
                        // Vouchers is empty
                        return;
                    }

                    mVoucherList = items.voucher;
                    updateVouchersPreferenceIfNeeded();
                }
            }
        };
    }

    /**
     * Adds the voucher entry row once when vouchers exist. Tapping it, handled in
     * onPreferenceTreeClick by key, opens the vouchers sheet.
     */
    private void updateVouchersPreferenceIfNeeded() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        String vouchersK = getString(R.string.gd_key_vouchers);
        List<GVoucherList.Voucher> voucherList = mVoucherList;
        // With no vouchers the row is never created, so the sheet cannot be opened.
        if (!ListUtils.isEmpty(voucherList)) {
            PreferenceCompat vp = (PreferenceCompat) findPreference(vouchersK);
            if (null == vp) {
                vp = new PreferenceCompat(getActivity());
                vp.setKey(vouchersK);
                vp.setIconCompat(R.drawable.voucher_mark);
                vp.setTitle(R.string.voucher_get);
                vp.setSelectable(true);
                vp.setOrder(PREF_ORDER_VOUCHERS);
                vp.setLayoutResource(R.layout.gd_list_item_vouchers);
                vp.setWidgetLayoutResource(R.layout.preference_widget_frame);
                preferenceScreen.addPreference(vp);
            }
        }
    }

    /**
     * Returns callbacks that create a RecommendsLoader from the goods id and build the recommends
     * section when goods come back.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<RecommendList>> makeRecommendsLoader() {
        return new SimpleLoaderCallbacks<LoadResult<RecommendList>>() {

            @Override
            public Loader<LoadResult<RecommendList>> onCreateLoader(int id, Bundle args) {
                AccessToken accessToken = args.getParcelable(ARG_ACCESS_TOKEN);
                String goodsId = args.getString(ARG_GOODS_ID);
                return new RecommendsLoader(getActivity(), accessToken, goodsId);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<RecommendList>> loader, LoadResult<RecommendList> data) {
                super.onLoadFinished(loader, data);

                RecommendList rList = data.data;
                if (rList != null) {
                    RecommendList.ListWrapper items = rList.GoodsList;
                    if (items == null || ListUtils.isEmpty(items.Goods)) {
                        // Recommends is empty
                        return;
                    }

                    // Stored before building the section, because updateRecommendsPreference reads
                    // the field rather than a parameter.
                    mRecommendList = items.Goods;
                    updateRecommendsPreference();
                }
            }
        };
    }

    /**
     * Builds the recommends category with a header and one RecommendsPreference the first time.
     * Later results do not replace the list already shown.
     */
    private void updateRecommendsPreference() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        String rK = getString(R.string.gd_key_recommends);
        PreferenceCategory recommendPC = (PreferenceCategory) findPreference(rK);
        // The category's key is the only guard against adding a second copy.
        if (recommendPC == null) {
            recommendPC = new PreferenceCategory(getActivity());
            recommendPC.setKey(rK);
            recommendPC.setOrder(PREF_ORDER_RECOMMENDS);
            recommendPC.setLayoutResource(R.layout.preference_category);
            preferenceScreen.addPreference(recommendPC);

            Preference header = new Preference(getActivity());
            header.setTitle(R.string.gd_recommends_c);
            header.setLayoutResource(R.layout.preference_header);
            recommendPC.addPreference(header);

            RecommendsPreference rp = new RecommendsPreference(getActivity());
            rp.setRecommends(mRecommendList);
            recommendPC.addPreference(rp);
        }
    }

    /**
     * Returns callbacks that create a comments loader for the goods and build the comments section
     * from a non-empty first result.
     */
    private LoaderManager.LoaderCallbacks<TimelineResult<CommentList.Comment>> makeCommentsLoader() {
        return new SimpleLoaderCallbacks<TimelineResult<CommentList.Comment>>() {

            @Override
            public Loader<TimelineResult<CommentList.Comment>> onCreateLoader(int id, Bundle args) {
                AccessToken accessToken = args.getParcelable(ARG_ACCESS_TOKEN);
                String goodsId = args.getString(ARG_GOODS_ID);
                GoodsCommentsLoaderOpt loader = new GoodsCommentsLoaderOpt(getActivity(), accessToken, goodsId);
                // Asks the loader for a page count of 2, which limits the comments listed inline;
                // the rest are reached through the view-more row.
                loader.setPageCount(2);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<TimelineResult<CommentList.Comment>> loader, TimelineResult<CommentList.Comment> data) {
                super.onLoadFinished(loader, data);

                // The timeline result is cast to CommentList to reach Count and PositiveRate as
                // well as the list.
                CommentList commentList = (CommentList) data.data;
                if (commentList != null && !ListUtils.isEmpty(commentList.getList())) {
                    mCommentList = commentList;
                    updateCommentsPreference();
                }
            }
        };
    }

    /**
     * Builds the comments category once: a header with the total count, one row per loaded
     * comment, then a keyed view-more row that onPreferenceTreeClick turns into a web page.
     */
    private void updateCommentsPreference() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        String cK = getString(R.string.gd_key_comments_category);
        PreferenceCategory commentsPC = (PreferenceCategory) findPreference(cK);
        if (commentsPC == null) {
            commentsPC = new PreferenceCategory(getActivity());
            commentsPC.setKey(cK);
            commentsPC.setOrder(PREF_ORDER_COMMENTS_CATEGORY);
            commentsPC.setLayoutResource(R.layout.preference_category);
            preferenceScreen.addPreference(commentsPC);

            Preference header = new Preference(getActivity());
            header.setLayoutResource(R.layout.preference_header);
            // The title shows the total from Count, which can exceed the number of comment rows
            // added below. For example, 2 rows with Count 135 gives the comments title followed by
            // "(135)".
            header.setTitle(getString(R.string.gd_comments) + "(" + mCommentList.Count + ")");


            // A rate of 0 or less leaves the header without a summary. For 98 the summary reads
            // "98% " in the theme primary color followed by the good-rate text in light gray.
            if (mCommentList.PositiveRate > 0) {
                CharSequence good = mCommentList.PositiveRate + "% ";

                String goodRate = getString(R.string.gd_good_rate);

                CharSequence summary = new TextStyleUtils.ColorBuilder(getActivity())
                        .append(good, ThemeCompat.getColorPrimary(getBaseActivity()))
                        .append(goodRate, getResources().getColor(R.color.gray_lighter))
                        .build();

                header.setSummary(summary);
            }

            header.setSelectable(false);
            commentsPC.addPreference(header);

            // One row per comment in loader order. The header is not selectable, so only these
            // rows and the view-more row react to taps.
            for (CommentList.Comment comment : mCommentList.getList()) {
                CommentPreference cp = new CommentPreference(getActivity());
                cp.setComment(comment);
                commentsPC.addPreference(cp);
            }

            // Its key is matched in onPreferenceTreeClick to open the full comments page.
            Preference vmc = new Preference(getActivity());
            vmc.setKey(getString(R.string.gd_key_comments_more));
            vmc.setLayoutResource(R.layout.preference_simple_highlight);
            vmc.setTitle(R.string.gd_view_more_comments);

            commentsPC.addPreference(vmc);
        }
    }

    /**
     * Always cancels first, so at most one timer is attached to the media row. A new one starts
     * only while the sale end is still ahead.
     */
    private void startFlashSaleCountDownIfNeeded() {
        cancelFlashSaleCountDownIfExisted();

        long endTime = mGoods._flashSaleEndTime;
        // The end time must use the same clock as CountDownTask.elapsedRealtime. For example, an
        // end of 100000 with a clock at 40000 leaves 60000 and starts the timer, while 0 or a past
        // end leaves no timer.
        long remaining = endTime - CountDownTask.elapsedRealtime();
        if (remaining > 0) {
            startFlashSaleCountDownTimer();
        }
    }

    /**
     * Gives the media row a fresh task, which the row uses to show the remaining sale time. The
     * row must exist from the XML.
     */
    private void startFlashSaleCountDownTimer() {
        String key = getString(R.string.gd_key_show);
        ShowPreference pref = (ShowPreference) findPreference(key);
        mCountDownTask = CountDownTask.create();
        pref.setCountDownTask(mCountDownTask);
    }

    /**
     * Shared by the restart path and onStop.
     */
    private void cancelFlashSaleCountDownIfExisted() {
        cancelFlashSaleCountDownTimerIfExisted();
    }

    /**
     * Detaches the task from the media row before cancelling it, so the row drops its reference,
     * then clears the field so a second call does nothing.
     */
    private void cancelFlashSaleCountDownTimerIfExisted() {
        String key = getString(R.string.gd_key_show);
        ShowPreference pref = (ShowPreference) findPreference(key);
        pref.setCountDownTask(null);

        if (null != mCountDownTask) {
            mCountDownTask.cancel();
            mCountDownTask = null;
        }
    }

    /**
     * Runs on every scroll frame with no lifecycle check, unlike onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        notifyFirstPreferencePositionChange((ListView) absListView);
    }

    /**
     * Reports the media row's bounds to the host. Once the first visible position is past the
     * header views, the row counts as scrolled away and the bounds are moved to sit just above the
     * top edge.
     */
    private void notifyFirstPreferencePositionChange(ListView listView) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        Rect conut = getRectOfShowPreferenceView();
        int headerViewCount = listView.getHeaderViewsCount();
        // A position equal to the header count still reports the real bounds, which covers the
        // case where the media row is partly visible.
        if (firstVisibleItem > headerViewCount) {
            // Height is read before bottom changes, so it uses the original bounds. For example,
            // 0..600 becomes -600..0; setting bottom first would yield a height of 600 and then a
            // top of -600 only by chance of order.
            conut.top = -conut.height();
            conut.bottom = 0;
        }

        // Without a listener the computation is wasted but harmless.
        if (null != mOnFPPChangeListener) {
            mOnFPPChangeListener.onFirstPreferencePositionChanged(conut);
        }
    }

    /**
     * Gives all-zero bounds when the media row is missing. Otherwise it copies the four edges the
     * row reports for its view.
     */
    private Rect getRectOfShowPreferenceView() {
        Rect rect = new Rect();

        String key = getString(R.string.gd_key_show);
        ShowPreference pref = (ShowPreference) findPreference(key);

        if (null != pref) {
            rect.left = pref.getViewLeft();
            rect.right = pref.getViewRight();
            rect.top = pref.getViewTop();
            rect.bottom = pref.getViewBottom();
        }

        return rect;
    }

    /**
     * Reports again when scrolling starts or stops, but only while the fragment is attached and
     * has a context, because the key lookup needs them.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (getContext() != null && isAdded() && !isDetached()) {
            notifyFirstPreferencePositionChange((ListView) absListView);
        }
    }

    /**
     * The fragment does not play video itself; it posts a VideoPlayEvent for whatever subscriber
     * handles playback.
     */
    @Override
    public void onVideoClick() {
        BusProvider.getInstance().post(new VideoPlayEvent());
    }

    /**
     * Opens the gallery at the tapped index over all goods pictures. It does nothing without goods
     * or pictures.
     */
    @Override
    public void onImageClick(int indexOfItem) {
        if (null != mGoods && null != mGoods.Pices) {
            List<PictureInfo> list = mGoods.Pices != null ? mGoods.Pices.Pic : null;
            if (ListUtils.isEmpty(list)) return;

            // The list is built on the first tap only, from each picture's Url with no small
            // version, and reused afterwards.
            if (null == mPicViewList) {
                mPicViewList = new ArrayList<>();
                for (PictureInfo po : list) {
                    PictureInfo2 po2 = new PictureInfo2();
                    po2.smallUrl = null;
                    po2.orignalUrl = po.Url;
                    mPicViewList.add(po2);
                }
            }

            if (!ListUtils.isEmpty(mPicViewList)) {
                Intent intent = new Intent(getContext(), GalleryActivity.class);
                // The gallery receives the pictures as JSON together with the start index and a
                // placeholder image.
                intent.putExtra("com.zalvidor.EXTRA.gallery.pictures", JSONUtils.toJson(mPicViewList));
                intent.putExtra("com.zalvidor.EXTRA.gallery.start_index", indexOfItem);
                intent.putExtra("com.zalvidor.EXTRA.gallery.default_image_res", R.drawable.image_default);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Otto calls this when a VoucherPreparedEvent subscriber registers while this fragment is
     * registered. Before vouchers load, the event carries a null list.
     */
    @Produce
    public VoucherPreparedEvent produceVoucherPreparedEvent() {
        return new VoucherPreparedEvent(mVoucherList);
    }

    /**
     * Handles a spec change only when takeSpecChanged accepts it. It resets gifts, refreshes price
     * and selling points, drops the old gifts row, then either loads gifts for the new spec or
     * restores the default specs title.
     */
    @Subscribe
    public void onSpecChangedEvent(SpecChangeEvent event) {
        if (takeSpecChanged(event.selectedSpec)) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            String giftsK = getString(R.string.gd_key_gifts);
            GiftsPreference gp = (GiftsPreference) findPreference(giftsK);
            String specsK = getString(R.string.gd_key_specs);
            Preference specsPref = findPreference(specsK);

            // Gifts belong to a spec, so the flag is cleared before the new spec's gifts are
            // known. The gifts callback sets it again if any exist.
            mHasGifts = false;

            // Subscribers learn of the reset at once rather than waiting for the gift load.
            dispatchGiftFlagChangeEvent();
            updatePricePreference();
            updateSellingPointsPreference();
            // The old spec's gifts row is removed; a new one is added only if the new spec's load
            // returns gifts.
            if (null != gp) {
                preferenceScreen.removePreference(gp);
            }

            // The displayed values come from the cursor's current selection. The event's spec is
            // only used to detect the change.
            Goods.Spec selectedSpec = getCurrentSelectedSpec();
            if (null != selectedSpec) {
                startGiftListLoader(selectedSpec.ID);
                // update specs preference title !
                if (null != specsPref) {
                    specsPref.setTitle(getString(R.string.selected) + selectedSpec.Name);
                }

            } else {
                // update specs preference title !
                if (null != specsPref) {
                    specsPref.setTitle(makeDefaultSpecsPreferenceTitle());
                }
            }
        }
    }

    /**
     * Rejects events before goods and cursor are held. On acceptance it records the spec, so an
     * identical repeat returns false and the handler skips it.
     */
    private boolean takeSpecChanged(Goods.Spec spec) {
        boolean take = null != mGoods && null != mSpecAttrStatesCursor && mLastSelectedSpec != spec;
        if (take) {
            mLastSelectedSpec = spec;
        }

        return take;
    }

    /**
     * Broadcasts the current gift flag; it is called both on reset and after gifts load.
     */
    private void dispatchGiftFlagChangeEvent() {
        BusProvider.getInstance().post(new GiftFlagChangeEvent(mHasGifts));
    }


    /**
     * Loads gifts for one spec id. Creates fresh callbacks each time.
     */
    private void startGiftListLoader(String specId) {
        LoaderManager loaderManager = getLoaderManager();
        AccessToken accessToken = UserUtils.getCurrentAccessToken(getActivity());
        LoaderManager.LoaderCallbacks<LoadResult<GiftList>> lcb = makeGiftsLoaderCallbacks();

        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCESS_TOKEN, accessToken);
        args.putString(ARG_SPEC_ID, specId);

        // initLoader would keep an existing loader and ignore the new arguments, so restartLoader
        // is used once the gifts loader exists. That way each new spec id gets its own load.
        if (null == (Loader) loaderManager.getLoader(LOADER_GIFTS)) {
            loaderManager.initLoader(LOADER_GIFTS, args, lcb);
        } else {
            loaderManager.restartLoader(LOADER_GIFTS, args, lcb);
        }
    }

    /**
     * Returns callbacks that create a GiftsLoader for a spec id. A non-empty result adds the gifts
     * row, sets the gift flag and refreshes the selling-points row.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<GiftList>> makeGiftsLoaderCallbacks() {
        return new SimpleLoaderCallbacks<LoadResult<GiftList>>() {
            @Override
            public Loader<LoadResult<GiftList>> onCreateLoader(int id, Bundle args) {
                AccessToken accessToken = args.getParcelable(ARG_ACCESS_TOKEN);
                String specId = args.getString(ARG_SPEC_ID);
                return new GiftsLoader(getActivity(), accessToken, specId);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<GiftList>> loader, LoadResult<GiftList> data) {
                super.onLoadFinished(loader, data);

                GiftList giftList = data.data;
                if (giftList != null) {
                    GiftList.GiftArray goodsList = giftList.GoodsList;

                    if (null == goodsList || ListUtils.isEmpty(goodsList.Goods)) {
                        // NO Gifts
                        return;
                    }

                    // Add gifts preference
                    PreferenceScreen preferenceScreen = getPreferenceScreen();

                    // A new gifts row is added on each non-empty result. The old one was removed
                    // in onSpecChangedEvent before this load started.
                    GiftsPreference gp = new GiftsPreference(getActivity());

                    String giftsK = getString(R.string.gd_key_gifts);

                    gp.setKey(giftsK);
                    gp.setOrder(PREF_ORDER_GIFTS);
                    gp.setExpanded(false);
                    gp.setGifts(goodsList.Goods);
                    preferenceScreen.addPreference(gp);

                    // Set only after the row is on screen, so the broadcast and the selling-points
                    // refresh agree with what is shown.
                    mHasGifts = true;
                    dispatchGiftFlagChangeEvent();

                    // Lets a goods with no description or discount still show the selling-points
                    // row once gifts exist.
                    updateSellingPointsPreference();
                }
            }
        };
    }

    /**
     * Dispatches taps by preference key: promotions and gifts toggle their expanded state,
     * vouchers and attrs open dialogs, specs posts a sheet request on the bus, and view-more
     * comments opens a web page. The default handling always runs afterwards.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();

        if (getString(R.string.gd_key_promotion).equals(key)) { // Promotions
            PromotionsPreference pp = (PromotionsPreference) preference;
            pp.setExpanded(!pp.isExpanded());
        } else if (getString(R.string.gd_key_gifts).equals(key)) { // Gift
            GiftsPreference gp = (GiftsPreference) preference;
            gp.setExpanded(!gp.isExpanded());

        } else if (getString(R.string.gd_key_vouchers).equals(key)) { // Vouchers
            popupVoucherSheet();

        } else if (getString(R.string.gd_key_specs).equals(key)) { // Specs
            // The sheet is opened by a bus subscriber, not here.
            BusProvider.getInstance().post(new SheetPopupEvent(0));

        } else if (getString(R.string.gd_key_attrs).equals(key)) { // Attrs
            popupAttrDialog();

        } else if (getString(R.string.gd_key_comments_more).equals(key)) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.gd_comments_2));
            // The page URL is fixed, and the goods id travels in a separate params bundle.
            intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.GD_COMMENTS);

            Bundle params = new Bundle();
            params.putString("goodsid", mGoods.ID);
            intent.putExtra("com.zalvidor.EXTRA.PARAMS", params);

            startActivity(intent);
        }

        // The base result is returned for every key, including those handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Reuses one sheet instance and shows it only when no fragment with its tag is in the child
     * manager. That prevents stacking copies on repeated taps.
     */
    private void popupVoucherSheet() {
        if (null == mVouchersSheetFragment) {
            mVouchersSheetFragment = new VouchersSheetFragment();
        }

        FragmentManager fm = getChildFragmentManager();
        // The tag lookup, not the cached instance, decides whether the sheet is already showing.
        if (null == fm.findFragmentByTag(FRAGMENT_TAG_VOUCHERS_SHEET)) {
            mVouchersSheetFragment.show(fm, FRAGMENT_TAG_VOUCHERS_SHEET);
        }
    }

    /**
     * Shows the attributes dialog at 65% of the display height with bottom gravity. For example, a
     * 1920 px tall display gives 1248. The goods travel to it as JSON.
     */
    private void popupAttrDialog() {
        Point size = WindowManagerUtils.getDisplaySize(getActivity());

        if (null == mAttrListDialog) {
            mAttrListDialog = new GoodsAttrDialog();
        }

        FragmentManager fm = getChildFragmentManager();
        if (null == fm.findFragmentByTag(FRAGMENT_TAG_ATTRS)) {
            // The height is truncated to an int after scaling, so 1000 × 0.65 gives 650.
            Bundle bundle = mAttrListDialog.obtainArgument(
                    -1,
                    (int) (size.y * 0.65),
                    0,
                    Gravity.BOTTOM
            );

            // Without goods the dialog gets only the layout arguments.
            if (null != mGoods) {
                bundle.putString("GoodsData", JSONUtils.toJson(mGoods));
            }

            mAttrListDialog.setArguments(bundle);
            mAttrListDialog.show(fm, FRAGMENT_TAG_ATTRS);
        }
    }

    /**
     * Pairs with register in onResume; after this, no goods or spec events reach the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Stops the flash-sale timer when the fragment is no longer visible. A later goods event
     * starts it again if the sale is still running.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelFlashSaleCountDownIfExisted();
    }

    /**
     * Implemented by the host activity to follow the media row's bounds while the list scrolls.
     * After the row scrolls away, it receives bounds ending at 0 with a negative top.
     */
    public interface OnFirstPreferencePositionChangeListener {
        /**
         * Notify first preference position change
         *
         * @param r rect
         */
        void onFirstPreferencePositionChanged(Rect r);
    }
}
