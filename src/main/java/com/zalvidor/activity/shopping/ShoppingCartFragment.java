/*
 * Shows the shopping cart: a list of cart items with checkboxes, a bottom toolbar with the
 * selected total, a checkout mode and an edit mode for removing items, and a recommendation list
 * when the cart is empty. For a signed-in user, items come from the paged remote timeline run by
 * the base paging fragment. Otherwise a LoaderManager loader reads the local cart, and its results
 * enter the same onTimelineChanged path, so both sources share one display route. Selection lives
 * in one SCItemCheckedStates object that the cart adapter is given; updateUI walks mItems against
 * it to compute the price, the selected count and the sold-out list. An Otto bus receiver reacts
 * to login, add, remove and favourite events, and login changes and successful adds postpone a
 * full reload until the next onResume.
 */
package com.zalvidor.activity.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.home.NavigationLayoutDataSource;
import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.activity.order.OrderConfirmActivity;
import com.zalvidor.activity.order.OrderConfirmFragment;
import com.zalvidor.activity.shopping.event.AddReceiptEvent;
import com.zalvidor.activity.shopping.event.MarkFavouriteCompleteEvent;
import com.zalvidor.activity.shopping.event.RemoveCompleteEvent;
import com.zalvidor.activity.shopping.event.RemoveReceiptEvent;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.dialog.AlertDialog;
import com.zalvidor.component.fragment.SimplePagingFragment;
import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimplePageProvider;
import com.zalvidor.component.loader.TimelineResult;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.component.util.ThemeCompat;
import com.zalvidor.loader.shopping.LocalShoppingCartProvider;
import com.zalvidor.loader.shopping.RecommendsLoader;
import com.zalvidor.loader.shopping.ShoppingCartLoader;
import com.zalvidor.loader.shopping.ShoppingCartProvider;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.shopping.RecommendList;
import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.service.ShoppingService;
import com.zalvidor.util.IList;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.util.view.ViewHelper;
import com.zalvidor.widget.LoadingTip;
import com.zalvidor.widget.OnItemActionListener;
import com.zalvidor.widget.QuantityPicker;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.zalvidor.widget.adapter.ListAdapterWrapper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives bottom-toolbar clicks through View.OnClickListener and per-row actions from
 * ShoppingCartAdapter through OnItemActionListener; the list adapter is a wrapper with the cart
 * section above the recommendation section.
 */
public class ShoppingCartFragment extends SimplePagingFragment<ShoppingCartList.Store.Item>
        implements View.OnClickListener, OnItemActionListener{
    private static final String TAG ="ShoppingCartFragment";
    /**
     * 购物车商品列表每页最多显示的商品数量
     */
    private static final int PAGE_COUNT = 50;
    // Recommends data loader id.
    private static final int LOADER_RECOMMENDS = 2;
    //Shopping data loader id.
    private static final int LOADER_TIMELINE = 0;
    //Local data loader id.
    private static final int LOCAL_DATA_PROVIDER = 1;
    // Shopping data loader arguments.
    private static final String ARG_ACCESS_TOKEN = "access_token";
    /**
     * Bundle key carrying the current user name into the local cart loader; onCreateLoader reads
     * it back, so a restart with new args picks up a different user.
     */
    private static final String ARG_USER_NAME = "user_name";

    /**
     * Cart rows; it is given mItemCheckedStates in setupListAdapter, the same object SCSumUpdater
     * and SCSelectedItemsGetter read, so checks set here show up in totals and removals.
     */
    private ShoppingCartAdapter mListAdapter;

    /**
     * Wraps mListAdapter and can show an empty view sized by getEmptyViewMinimumHeight; the empty
     * view stays off until startRecommendsLoaderIfNeeded finds the cart empty, and login changes
     * turn it off again.
     */
    private ShoppingCartAdapterEx mListAdapterEx;

    /**
     * Second section of the wrapper, filled only by the recommends loader callbacks.
     */
    private SCRecommendAdapter mRecommendAdapter;

    /**
     * Kept as a field so refreshTimelineOnResumeIfNeeded can attach the same wrapper again before
     * reloading.
     */
    private ListAdapterWrapper mAdapterWrapper;

    /**
     * Built once, lazily, by ensureRecommendsLoaderCallbacks and reused for every init or restart
     * of LOADER_RECOMMENDS.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<RecommendList>> mRecommendsLCB;

    /**
     * Created in onCreate, so selection outlives view recreation; it is cleared on a successful
     * refresh and on login changes, and entries are dropped when a removal receipt arrives.
     */
    private SCItemCheckedStates mItemCheckedStates;
    /**
     * Built once, lazily, by ensureTimelineFromDbLoaderCallbacks for the local cart loader.
     */
    private LoaderManager.LoaderCallbacks<List<ShoppingCartList.Store.Item>> mDatabaseProviderLCB;

    /**
     * False means checkout mode (summary and checkout button), true means edit mode (remove
     * buttons); it is saved in onSaveInstanceState and applied again in onViewStateRestored.
     */
    private boolean mIsInEditMode;
    /**
     * List header holding the banner; nulled in onDestroyView because it belongs to the destroyed
     * view.
     */
    private View mHeaderBannerView;
    private View mBottomToolbar;
    private View mSummaryView;
    private Button mClearButton;
    private Button mRemoveSoldOutButton;
    private CheckBox mSelectAllCheckBox;
    private TextView mPriceText;
    private TextView mCountText;
    private Button mRemoveButton;
    /**
     * AdMSG of the latest ShoppingCartList result; shown only while it is non-empty and the cart
     * has rows.
     */
    private String mBannerText;

    /**
     * Most recent dialog; a successful refresh dismisses it, because the items or the row position
     * it captured belong to the previous list.
     */
    private AlertDialog mLastAlert;

    private EventBusReceiver mEventBusReceiver;
    /**
     * The list last passed to setListData; updateUI, getSelectedItems and getSoldOutItems traverse
     * it rather than the adapter.
     */
    private List<ShoppingCartList.Store.Item> mItems;

    /**
     * Set by login changes and successful adds, consumed once in onResume; while set it also
     * suppresses the automatic refresh in onActivityCreatedAndVisible.
     */
    private boolean mShouldRefreshOnResume = false;
    /**
     * Gate that lets the recommends loader start once per empty-cart episode; it is set in
     * onFragmentActivityCreated and again each time the loader is destroyed, and cleared when the
     * loader starts.
     */
    private boolean mShouldRestartRecommendsLoader = false;
    //默认的是全选,除去没货商品
    private boolean mAllItemsSelected = true;

    /**
     * The checked states and the bus receiver are made here rather than in onCreateView, so they
     * span view recreation; the receiver stays registered until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemCheckedStates = new SCItemCheckedStates();
        mEventBusReceiver = new EventBusReceiver();
        setHasOptionsMenu(true);
        // Events can arrive while the fragment has no view, which is why onRemoveItem checks
        // getView before touching the UI.
        BusProvider.getInstance().register(mEventBusReceiver);
    }

    /**
     * The base view is re-parented into sc_fragment's container so the bottom toolbar sits beside
     * it; createNewView must run first because the later steps use fields it sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View newView = createNewView(inflater, container, view);
        adjustListViewStyles();
        initEmptyLayout();
        initHeaderBannerView();
        return newView;
    }

    private View createNewView(LayoutInflater inflater, ViewGroup container, View view) {
        View newView = inflater.inflate(R.layout.sc_fragment, container, false);
        FrameLayout viewContainer = (FrameLayout) newView.findViewById(R.id.container);
        viewContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomToolbar = newView.findViewById(R.id.main_toolbar);
        mSelectAllCheckBox = (CheckBox) newView.findViewById(R.id.main_select_all);
        mSelectAllCheckBox.setOnClickListener(this);
        mSummaryView = newView.findViewById(R.id.main_summary);
        mPriceText = (TextView) newView.findViewById(R.id.main_price);
        mCountText = (TextView) newView.findViewById(R.id.main_count);
        mClearButton = (Button) newView.findViewById(R.id.main_clear);
        mClearButton.setOnClickListener(this);
        mRemoveSoldOutButton = (Button) newView.findViewById(R.id.main_remove_sold_out);
        mRemoveSoldOutButton.setOnClickListener(this);
        // Both removal buttons start hidden; updateUI shows them only in edit mode once there are
        // items.
        mRemoveSoldOutButton.setVisibility(View.GONE);
        mRemoveButton = (Button) newView.findViewById(R.id.main_remove);
        mRemoveButton.setOnClickListener(this);
        mRemoveButton.setVisibility(View.GONE);
        return newView;
    }

    private void adjustListViewStyles() {
        ListView listView = getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // A bottom padding of R.dimen.margin, combined with setClipToPadding(false), lets rows
        // scroll through the padding so the last row can rise clear of the list's bottom edge.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),listView.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.margin));
        listView.setClipToPadding(false);
    }

    private void initEmptyLayout() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LoadingTip loadingTip = getDefaultEmptyView();
        // Replaces the loading tip's default empty layout with one whose button returns to the
        // home screen.
        View emptyLayout  = inflater.inflate(R.layout.sc_include_empty_with_button,null);
        emptyLayout.findViewById(R.id.to_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                HomeActivity.backToHomeActivity(getActivity(),"MainHome");
            }
        });
        loadingTip.setEmptyLayout(emptyLayout);

    }

    private void initHeaderBannerView() {
        ListView listView = getListView();
        mHeaderBannerView = getActivity().getLayoutInflater().inflate(R.layout.sc_list_item_header, listView, false);
        // The banner starts hidden and is added once as a list header; updateBannerIfNeeded
        // toggles it after each data change.
        setHeaderBannerViewVisible(false);
        getListView().addHeaderView(mHeaderBannerView);
    }

    /**
     * Toggles only the inner sc_banner view; the header itself stays in the list.
     */
    private void setHeaderBannerViewVisible(boolean visible) {
        View view = mHeaderBannerView.findViewById(R.id.sc_banner);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFragmentActivityCreated(Bundle savedInstanceState) {
        super.onFragmentActivityCreated(savedInstanceState);
        // Arms the gate so the first empty cart after creation loads recommendations.
        mShouldRestartRecommendsLoader = true;
        // The adapters must exist before setIsInEditMode, which calls mListAdapter, and before any
        // loader delivers data into them.
        setupListAdapter();
        setIsInEditMode(false);
        initPageLoader(false);
    }

    /**
     * ListAdapterWrapper
     *  --> ShoppingCartAdapterEx
     *  --> SCRecommendAdapter
     */
    private void setupListAdapter() {
        // The authentication flag is fixed at construction here; adjustListAdapter updates it on
        // every resume.
        boolean hasAuthenticatedUser = UserUtils.hasAuthenticatedUser(getContext());
        mAdapterWrapper = new ListAdapterWrapper();
        mListAdapter = new ShoppingCartAdapter(getContext(), hasAuthenticatedUser, mIsInEditMode, this);
        mListAdapter.setItemCheckedStates(mItemCheckedStates);
        mListAdapterEx = new ShoppingCartAdapterEx(getContext(), mListAdapter) {
            @Override
            public int getEmptyViewMinimumHeight() {
                return ShoppingCartFragment.this.getEmptyViewMinimumHeight();
            }
        };
        // Empty view off at first, so an empty cart shows nothing until
        // startRecommendsLoaderIfNeeded turns it on.
        mListAdapterEx.shouldShowEmptyViewIfEmpty(false);
        mAdapterWrapper.addAdapter(mListAdapterEx);
        mRecommendAdapter = new SCRecommendAdapter(getContext(),new OnItemActionListener() {
            @Override
            public void onItemAction(View v, int action, int groupPosition) {
                // Here groupPosition indexes the recommendation adapter, not the cart adapter.
                RecommendList.Goods item = (RecommendList.Goods) mRecommendAdapter.getItem(groupPosition);
                switch (action) {
                    // Item click
                    case SCRecommendAdapter.ACTION_ITEM_CLICK:
                        startGoodsActivity(item.ID);
                        break;
                }
            }
        });
        mAdapterWrapper.addAdapter(mRecommendAdapter);
        setListAdapter(mAdapterWrapper);
    }

    /**
     * Returns the height the empty view needs so that, together with one recommendation row and
     * the list's top padding, it fills the list plus any navigation layout. Example: list height
     * 1000, navigation layout 120, measured row 300, top padding 20 gives 1120 - 320 = 800; if the
     * used height reaches or exceeds the total, the result is 0.
     */
    private int getEmptyViewMinimumHeight() {
        int minHeight = 0;
        ListView listView = getListView();
        int height = listView.getHeight();;
        Activity activity = getActivity();
        if (activity instanceof NavigationLayoutDataSource)
            height += ((NavigationLayoutDataSource) activity).getLayoutHeight();;
        // The row is inflated only to be measured against the list's current width and height and
        // is never added to the list.
        View recommendRowView =
                LayoutInflater.from(getContext()).inflate(R.layout.sc_recommend_row, listView, false);
        int listViewWidth = listView.getWidth();
        int listViewHeight = listView.getHeight();
        int parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listViewWidth, View.MeasureSpec.EXACTLY);
        int parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(listViewHeight, View.MeasureSpec.EXACTLY);
        ViewHelper.measureChild(listView, recommendRowView,
                parentWidthMeasureSpec, parentHeightMeasureSpec);
        int usedHeight = 0;
        usedHeight += recommendRowView.getMeasuredHeight();
        usedHeight += listView.getPaddingTop();
        if (height > usedHeight)
            minHeight = height - usedHeight;
        return minHeight;
    }

    /**
     * The adapter's mode is set before selectAll so the single notify at the end of selectAll
     * redraws rows in the new mode; entering edit mode clears all checks, and leaving it checks
     * every item that is not sold out.
     */
    private void setIsInEditMode(boolean isInEditMode) {
        mListAdapter.setIsInEditMode(isInEditMode);

        mIsInEditMode = isInEditMode;
        selectAll(!isInEditMode);
    }

    /**
     * Change notifications are switched off for the loop and a single notifyDataSetChanged at the
     * end redraws once; sold-out items are never checked by this method.
     */
    private void selectAll(boolean selected) {
        mListAdapter.setNotifyOnChange(false);
        if (selected) {
            // 选中所复选框
            for (int i = 0; i < mListAdapter.getCount(); ++i) {
                ShoppingCartList.Store.Item item = mListAdapter.getItem(i);
                if (!item.isSoldOut() && !mListAdapter.isItemChecked(i))
                    mListAdapter.setItemChecked(i, true);
            }

        } else {
            // 将复选框清空
            mListAdapter.clearChoices();
        }

        updateUI();
        // Assigned after updateUI, so the requested state overrides the value updateUI computed;
        // setListData reads it to decide whether items from the next load are checked
        // automatically.
        mAllItemsSelected = selected;
        mListAdapter.notifyDataSetChanged();
    }

    private void updateUI() {
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the edit and confirm
        // items follow the current mode and emptiness.
        getActivity().supportInvalidateOptionsMenu();
        if (mListAdapter.isEmpty()) {
            mBottomToolbar.setVisibility(View.GONE);
        } else {
            // One traversal of mItems yields the total amount, the selected items, the sold-out
            // items and whether all items are selected.
            SCSumUpdater sumUpdater = new SCSumUpdater(mItemCheckedStates);
            ListUtils.traverse(mItems, sumUpdater);
            mAllItemsSelected = sumUpdater.isAllItemSelected();
            if (mIsInEditMode) {
                List<ShoppingCartList.Store.Item> soldOutItems = sumUpdater.getSoldOutItems();
                boolean hasSoldOutItems = !ListUtils.isEmpty(soldOutItems);
                mRemoveSoldOutButton.setVisibility(hasSoldOutItems ? View.VISIBLE : View.GONE);
                mRemoveButton.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the summary's space in the toolbar layout while
                // the remove buttons show.
                mSummaryView.setVisibility(View.INVISIBLE);
                mClearButton.setVisibility(View.GONE);
            } else {
                List<ShoppingCartList.Store.Item> selectedItems = sumUpdater.getSelectedItems();
                float amount = sumUpdater.getAmount();
                mPriceText.setText(MonetaryUtils.getFormattedAmount(getActivity(), amount));
                // The count is the number of selected items, not the sum of their quantities.
                mCountText.setText(getString(R.string.sc_count_exclude_freight, selectedItems.size()));
                mSummaryView.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(View.VISIBLE);
                mRemoveSoldOutButton.setVisibility(View.GONE);
                mRemoveButton.setVisibility(View.GONE);
            }
            mBottomToolbar.setVisibility(View.VISIBLE);
            mSelectAllCheckBox.setChecked(mAllItemsSelected);
        }
    }

    /**
     * With restart true, the local loader is restarted only if it already exists; otherwise
     * initLoader creates it, and initLoader on an existing id keeps that loader and its last
     * result.
     */
    private void initPageLoader(boolean restart) {
        //如果是登陆模式,确认token,联网请求数据
        if (UserUtils.hasAuthenticatedUser(getContext())) {
            // Passes timeline id 0, the same value as LOADER_TIMELINE, so local and remote results
            // share one timeline id.
            initPageProvider(0, UserUtils.getCurrentAccessToken(getActivity()));
        } else { //未登陆模式下:restart?   NO:加载 YES:重新拉取,且Loader是否存在
            String userName = UserUtils.getCurrentUserName(getContext());
            Bundle args = new Bundle();

            args.putString(ARG_USER_NAME, userName);
            LoaderManager loaderManager = getLoaderManager();
            ensureTimelineFromDbLoaderCallbacks();
            if (restart && loaderManager.getLoader(LOCAL_DATA_PROVIDER) != null)
                loaderManager.restartLoader(LOCAL_DATA_PROVIDER, args, mDatabaseProviderLCB);
            else
                loaderManager.initLoader(LOCAL_DATA_PROVIDER, args, mDatabaseProviderLCB);
        }
    }


    /**
     * 确保本地购物车数据加载的回调
     */
    private void ensureTimelineFromDbLoaderCallbacks() {
        // Created once and reused, so restarts with new args keep the same callbacks object.
        if (mDatabaseProviderLCB == null) {
            mDatabaseProviderLCB = new LoaderManager.LoaderCallbacks<List<ShoppingCartList.Store.Item>>() {

                @Override
                public Loader<List<ShoppingCartList.Store.Item>> onCreateLoader(int id,
                                                                                Bundle args) {
                    String userName = args.getString(ARG_USER_NAME);
                    return new LocalShoppingCartProvider(getContext(), userName);
                }

                @Override
                public void onLoadFinished(
                        Loader<List<ShoppingCartList.Store.Item>> loader,
                                           List<ShoppingCartList.Store.Item> data) {
                    // Local data goes through onTimelineChanged under LOADER_TIMELINE, so the
                    // local and remote carts share one display path.
                    onTimelineChanged(LOADER_TIMELINE, data);
                }

                @Override
                public void onLoaderReset(
                        Loader<List<ShoppingCartList.Store.Item>> loader) {
                    onTimelineReset(LOADER_TIMELINE);
                }
            };
        }
    }

    /**
     * When a resume refresh is pending, refreshTimelineOnResumeIfNeeded starts the refresh itself,
     * so starting one here as well is skipped.
     */
    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        if (!mShouldRefreshOnResume)
            startRefreshingIfNeeded(/*anim*/false);
    }

    /**
     * Only signed-in users get the refresh indicator; the local cart is fed by its loader instead.
     */
    private void startRefreshingIfNeeded(boolean anim) {
        if (UserUtils.hasAuthenticatedUser(getContext()))
            setRefreshing(true, anim);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading mode and the adapter's authentication flag are updated before any deferred
        // reload, so that reload runs against the current login state.
        adjustLoadingMode();
        adjustListAdapter();
        refreshTimelineOnResumeIfNeeded();
        LaunchTraceService.executeTrace(getContext(), "ShoppingCart");
    }

    /**
     * 设置下拉刷新是否启用
     * 设置上拉加载有更多数据
     * 更新页面不存在更多数据标识
     */
    private void adjustLoadingMode() {
        boolean hasAuthenticatedUser = UserUtils.hasAuthenticatedUser(getContext());
        // Pull-to-refresh and load-more are enabled only for a signed-in user.
        setRefreshEnabled(hasAuthenticatedUser);
        setLoadEnabled(hasAuthenticatedUser);

        // If the timeline had already finished, the completed state is set again for a signed-in
        // user.
        if (isTimelineFinished(LOADER_TIMELINE) && hasAuthenticatedUser)
            setLoadCompleted(true);
    }

    private void refreshTimelineOnResumeIfNeeded() {
        if (mShouldRefreshOnResume) {
            // The flag is cleared before reloading, so a second resume does not reload again.
            mShouldRefreshOnResume = false;
            setListAdapter(mAdapterWrapper);
            initPageLoader(true);
            startRefreshingIfNeeded(/*anim*/false);
        }
    }

    private void adjustListAdapter() {
        boolean hasAuthenticatedUser = UserUtils.hasAuthenticatedUser(getContext());
        mListAdapter.setHasAuthenticatedUser(hasAuthenticatedUser);
    }

    @Override
    public SimplePageProvider<ShoppingCartList.Store.Item> onCreatePageProvider(AccessToken accessToken) {
        // Built from the token that initPageLoader passes to initPageProvider.
        return new ShoppingCartProvider(getActivity(), accessToken);
    }



    /**
     * Shopping Cart Time Loader
     */
    @Override
    protected AbstractOnePageLoader<ShoppingCartList.Store.Item>
    onCreateTimelineLoader(int timelineId, int direction, Bundle args) {
        // The token is read when the loader is created rather than from args, so the loader uses
        // whoever is signed in at that moment.
        AccessToken accessToken = UserUtils.getCurrentAccessToken(getActivity());
        ShoppingCartLoader loader = new ShoppingCartLoader(getActivity(), accessToken);
        loader.setPageCount(PAGE_COUNT);
        return loader;
    }

    @Override
    protected void onTimelineLoadFinished(int timelineId, int direction, TimelineResult<ShoppingCartList.Store.Item> result) {
        switch (direction) {
            // Refresh
            case ACTION_REFRESH:
                if (result.isOK()) {
                    // After a successful refresh, selection starts over: outside edit mode
                    // mAllItemsSelected is true, so setListData checks every available item of the
                    // new list.
                    mAllItemsSelected = !mIsInEditMode;
                    mItemCheckedStates.clear();
                    if (mLastAlert != null) {
                        mLastAlert.dismiss();
                        mLastAlert = null;
                    }
                }
                break;
        }

        // Only a ShoppingCartList result carries AdMSG; any other list leaves the previous banner
        // text in place. The text is stored before super is called.
        IList<ShoppingCartList.Store.Item> list = result.data;
        if (list instanceof ShoppingCartList) {
            ShoppingCartList scList = (ShoppingCartList) list;
            mBannerText = scList.AdMSG;
        }

        super.onTimelineLoadFinished(timelineId, direction, result);
    }

    @Override
    protected void onTimelineChanged(int timelineId, List<ShoppingCartList.Store.Item> data) {
        // The list data is set first, so the banner and recommendation checks see the new adapter
        // emptiness.
        super.onTimelineChanged(timelineId, data);
        setListData(data);
        updateBannerIfNeeded();
        startRecommendsLoaderIfNeeded();
    }

    private void updateBannerIfNeeded() {
        // Both conditions are needed: no banner text, or an empty cart, hides the header.
        if (!TextUtils.isEmpty(mBannerText) && !mListAdapter.isEmpty()) {
            TextView textView = (TextView) mHeaderBannerView.findViewById(R.id.sc_banner_content);
            textView.setText(mBannerText);
            setHeaderBannerViewVisible(true);
        } else
            setHeaderBannerViewVisible(false);
    }

    /**
     * An empty or null list clears the adapter and forces checkout mode; setIsInEditMode then runs
     * selectAll and updateUI, which hides the toolbar.
     */
    private void setListData(List<ShoppingCartList.Store.Item> data) {
        mItems = data;
        if (ListUtils.isEmpty(data)) {
            mListAdapter.clear();
            setIsInEditMode(false);
        } else {
            mListAdapter.setNotifyOnChange(false);
            // Swapped without notifying, so the automatic checks below and updateUI finish before
            // the single notify.
            mListAdapter.swapList(data, /*notifyOnChange*/false);
            //如果已经为全选,补充默认选择的数据
            if (mAllItemsSelected) {
                for (int i = 0; i < mListAdapter.getCount(); ++i) {
                    if (!mListAdapter.getItem(i).isSoldOut() && !mListAdapter.isItemChecked(i))
                        mListAdapter.setItemChecked(i, true);
                }
            }

            updateUI();
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void startRecommendsLoaderIfNeeded() {
        // The empty view is turned on for any empty cart; recommendations load only when an access
        // token exists and the gate is armed.
        if (mListAdapter.isEmpty()) {
            //购物车为空,如果是:1.退出登陆 2.登陆成功,直接显示
            mListAdapterEx.shouldShowEmptyViewIfEmpty(true);
            AccessToken accessToken = UserUtils.getCurrentAccessToken(getContext());
            if (accessToken != null && mShouldRestartRecommendsLoader) {
                // Clearing the gate keeps repeated empty-cart updates from reloading
                // recommendations.
                mShouldRestartRecommendsLoader = false;
                LoaderManager loaderManager = getLoaderManager();
                Bundle args = new Bundle();
                args.putParcelable(ARG_ACCESS_TOKEN, accessToken);
                ensureRecommendsLoaderCallbacks();
                // An existing loader is restarted so it sees the new token in args; otherwise it
                // is created.
                if (getLoaderManager().getLoader(LOADER_RECOMMENDS) != null)
                    loaderManager.restartLoader(LOADER_RECOMMENDS, args, mRecommendsLCB);
                else
                    loaderManager.initLoader(LOADER_RECOMMENDS, args, mRecommendsLCB);
            }
        } else
            destroyRecommendsLoaderIfExisted();
    }

    private void destroyRecommendsLoaderIfExisted() {
        // Re-arming here means the next empty cart loads recommendations again.
        mShouldRestartRecommendsLoader = true;
        getLoaderManager().destroyLoader(LOADER_RECOMMENDS);
    }

    // RecommendList Loader
    private void ensureRecommendsLoaderCallbacks() {
        if (mRecommendsLCB == null) {
            mRecommendsLCB = new LoaderManager.LoaderCallbacks<LoadResult<RecommendList>>() {
                @Override
                public Loader<LoadResult<RecommendList>> onCreateLoader(int id,
                                                                        Bundle args) {
                    Context context = getContext();
                    // The token comes from args rather than the current user, so each restart uses
                    // the token passed to it.
                    AccessToken accessToken = args.getParcelable(ARG_ACCESS_TOKEN);
                    return new RecommendsLoader(context, accessToken);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<RecommendList>> loader, LoadResult<RecommendList> result) {
                    // A failed result, a null list or a missing GoodsList all leave items null,
                    // and the adapter receives null just as it does on reset.
                    List<RecommendList.Goods> items = null;
                    if (result.isOK()) {
                        RecommendList list = result.data;
                        if (list != null && list.GoodsList != null)
                            items = list.GoodsList.Goods;
                    }

                    mRecommendAdapter.swapList(items);
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<RecommendList>> loader) {
                    mRecommendAdapter.swapList(null);
                }
            };
        }
    }

    /**
     * Items are gathered in mItems order, checked against the shared checked states.
     */
    private List<ShoppingCartList.Store.Item> getSelectedItems() {
        SCSelectedItemsGetter getter = new SCSelectedItemsGetter(mItemCheckedStates);
        ListUtils.traverse(mItems, getter);
        return getter.getSelectedItems();
    }

    @Override
    protected void onTimelineReset(int timelineId) {
        super.onTimelineReset(timelineId);
        // Clearing the list and leaving edit mode also resets selection and, through updateUI,
        // hides the toolbar.
        mListAdapter.swapList(null);
        setIsInEditMode(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shopping_cart, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean hasAuthenticatedUser = UserUtils.hasAuthenticatedUser(getContext());
        boolean hasItems = !mListAdapter.isEmpty();
        MenuItem editMenuItem = menu.findItem(R.id.action_edit);
        // Edit shows only in checkout mode and confirm only in edit mode, each only for a
        // signed-in user with a non-empty cart.
        editMenuItem.setVisible(hasAuthenticatedUser && hasItems && !mIsInEditMode);
        MenuItem confirmMenuItem = menu.findItem(R.id.confirm);
        confirmMenuItem.setVisible(hasAuthenticatedUser && hasItems && mIsInEditMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.confirm:
            case R.id.action_edit:
                // Edit and confirm share one case: edit enters edit mode, confirm returns to
                // checkout mode.
                setIsInEditMode(menuItemId == R.id.action_edit);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * 底部工具栏按钮点击
     * @param view
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        //底部 '全选'
        switch (view.getId()) {
            case R.id.main_select_all:
                // The CheckBox has already toggled when the click fires, so isChecked is the new
                // state to apply to every row.
                selectAll(((CheckBox) view).isChecked());
                break;

            case R.id.main_clear:
                clear();
                break;

            case R.id.main_remove_sold_out:
                removeSoldOutItems();
                break;

            case R.id.main_remove:
                removeSelectedItems();
                break;
        }
    }

    /**
     * Starts checkout with the selected items; when requireAuthenticatedUser returns false,
     * nothing happens beyond the log line.
     */
    private void clear() {
        if (!UserUtils.requireAuthenticatedUser(getActivity())) {
            Log.d(TAG,"no authenticated User...");
        } else {
            List<ShoppingCartList.Store.Item> items = getSelectedItems();
            if (ListUtils.isEmpty(items))
                showToast(R.string.sc_no_selected_item_2_clear);
            else{
                List<String> cartIds = new ArrayList<String>();
                List<Integer> counts = new ArrayList<Integer>();
                for (ShoppingCartList.Store.Item item : items) {
                    cartIds.add(item.CartID);
                    counts.add(item.Count);
                }
                // The cart ids are joined by ListUtils.toString and handed to the order
                // confirmation screen as one string extra.
                String cartIdsString = ListUtils.toString(cartIds);
                String countsString = ListUtils.toString(counts);
                Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                intent.putExtra(OrderConfirmFragment.EXTRA_SHOPING_CAR_IDS, cartIdsString);
                startActivity(intent);
            }
        }
    }

    private void removeSoldOutItems() {
        // The sold-out list is captured as final when the button is pressed, so the confirm action
        // removes exactly those items.
        final List<ShoppingCartList.Store.Item> items = getSoldOutItems();
        if (ListUtils.isEmpty(items))
            showToast(R.string.sc_no_sold_out_item_2_remove);
        else {
            mLastAlert = new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.question)
                    .setMessage(R.string.sc_confirm_remove_items)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeItems(items);
                        }
                    })
                    .setNegativeButton(R.string.cancel_2, null)
                    .setCancelable(true)
                    .show();
        }
    }

    /**
     * Uses the same getter as getSelectedItems but returns its sold-out list.
     */
    private List<ShoppingCartList.Store.Item> getSoldOutItems() {
        SCSelectedItemsGetter getter = new SCSelectedItemsGetter(mItemCheckedStates);
        ListUtils.traverse(mItems, getter);
        return getter.getSoldOutItems();
    }

    private void removeSelectedItems() {
        final List<ShoppingCartList.Store.Item> items = getSelectedItems();
        if (ListUtils.isEmpty(items))
            showToast(R.string.sc_no_selected_item_2_remove);
        else
            removeItemsWithConfirm(items);
    }

    /**
     * Remove dialog
     * @param items
     */
    private void removeItemsWithConfirm(final List<ShoppingCartList.Store.Item> items) {
        // Stored in mLastAlert so a successful refresh can dismiss it before it acts on an old
        // list.
        mLastAlert = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.question)
                .setMessage(R.string.sc_confirm_remove_items)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeItems(items);
                    }
                })
                .setNegativeButton(R.string.cancel_2, null)
                .setCancelable(true)
                .show();
    }


    /**
     * A signed-in user's removal goes through ShoppingService with a progress dialog, which
     * RemoveCompleteEvent dismisses, while RemoveReceiptEvent prunes the checked states. A local
     * cart is changed directly, with no progress dialog.
     */
    private void removeItems(List<ShoppingCartList.Store.Item> items) {
        ArrayList<String> cartIds = new ArrayList<String>();
        boolean hasAuthenticatedUser = UserUtils.hasAuthenticatedUser(getContext());
        if (hasAuthenticatedUser) {
            Bundle lookup = new Bundle();
            buildItems(items, cartIds, lookup);
            showProgress(/*title*/null, getString(R.string.sc_removing_selected_item));
            ShoppingService.removeFromCart(getActivity(), cartIds, lookup);
        } else {
            buildItems(items, cartIds, /*lookup*/null);
            removeItems_DB(items, cartIds);
        }
    }

    /**
     * Fills cartIds in item order and, when lookup is non-null, files a bundle with goods id and
     * count under each CartID; for items with CartIDs a and b this gives cartIds [a, b] and lookup
     * entries a and b. A repeated CartID appears twice in cartIds, but lookup keeps only the last
     * bundle.
     */
    private void buildItems(List<ShoppingCartList.Store.Item> items, ArrayList<String> cartIds, Bundle lookup) {
        for (ShoppingCartList.Store.Item item : items) {
            cartIds.add(item.CartID);
            if (lookup != null) {
                Bundle data = new Bundle();
                data.putString("com.zalvidor.EXTRA.GOODS_ID", item.goods_id);
                data.putInt("com.zalvidor.EXTRA.COUNT", item.Count);
                lookup.putBundle(item.CartID, data);
            }
        }
    }

    /**
     * 立即删除item
     * @param items
     * @param cartIds
     */
    private void removeItems_DB(List<ShoppingCartList.Store.Item> items, ArrayList<String> cartIds) {
        // An empty list makes no service call.
        if (!ListUtils.isEmpty(items))
            //立即删除本地购物车数据
            ShoppingService.removeFromLocalCart(getContext(), items, cartIds);
    }

    /**
     * Checked-state entries are removed in a batch with notifications off and announced once at
     * the end; each cart id is converted by SCUtils.toItemId, the same key the checked states use.
     */
    private void onRemoveItem(List<String> cartIds) {
        if (!ListUtils.isEmpty(cartIds)) {
            mItemCheckedStates.setNotifyOnChange(false);
            // item Id.
            for (String cartId : cartIds) {
                long itemId = SCUtils.toItemId(cartId);
                mItemCheckedStates.removeItem(itemId);
            }
            // Bus events can arrive after onDestroyView, when the toolbar views are gone, so the
            // UI is only updated while a view exists.
            if (getView() != null)
                updateUI();
            mItemCheckedStates.notifyDataSetChanged();
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
    }

    @Override
    public void onItemAction(View v, int action, int groupPosition) {
        // For cart actions, groupPosition is a position in mListAdapter; the quantity cases read
        // the picker's current quantity and apply +1 or -1 to it.
        switch (action) {
            // Item click
            case ShoppingCartAdapter.ACTION_ITEM_CLICK:
                startGoodsActivity(groupPosition);
                break;

            // Popup actions
            case ShoppingCartAdapter.ACTION_ITEM_LONG_CLICK:
                popupActionsByPosition(groupPosition);
                break;

            // Store check box
            case ShoppingCartAdapter.ACTION_STORE_CHECK:
                CheckBox storeCheckBox = (CheckBox) v;
                checkStore(groupPosition, storeCheckBox.isChecked());
                break;

            // Item check box
            case ShoppingCartAdapter.ACTION_ITEM_CHECK:
                CheckBox itemCheckBox = (CheckBox) v;
                checkItem(groupPosition, itemCheckBox.isChecked());
                break;

            // Plus item count
            case ShoppingCartAdapter.ACTION_QUANTITY_PLUS:
                QuantityPicker plusPicker = (QuantityPicker) v;
                plusItemCount(groupPosition, plusPicker.getQuantity(), 1);
                break;

            // Minus item count
            case ShoppingCartAdapter.ACTION_QUANTITY_MINUS:
                QuantityPicker minusPicker = (QuantityPicker) v;
                plusItemCount(groupPosition, minusPicker.getQuantity(), -1);
                break;
        }
    }

    private void startGoodsActivity(int position) {
        ShoppingCartList.Store.Item item = mListAdapter.getItem(position);
        startGoodsActivity(item.goods_id);
    }

    private void startGoodsActivity(String goodsId) {
        // An empty goods id shows a toast instead of opening the goods screen.
        if (!TextUtils.isEmpty(goodsId)) {
            Intent intent = new Intent(getActivity(), GoodsActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.ID", goodsId);
            startActivity(intent);
        } else
            showToast("Oops..");
    }

    /**
     * Shows a dialog whose list holds the sc_popup_actions strings: row 0 marks the item favourite
     * and row 1 removes it. The row position is captured now, so the dialog goes into mLastAlert,
     * where a successful refresh can dismiss it.
     */
    private void popupActionsByPosition(final int itemPosition) {
        // Context
        final Context context = getContext();
        final Resources resources = getResources();
        // Alert dialog
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        // Adapter
        String[] actionArray = resources.getStringArray(R.array.sc_popup_actions);
        List<String> actionList = Arrays.asList(actionArray);
        ListAdapter adapter = new FastArrayAdapter<String>(getContext(), actionList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when the list supplies a convertView, and a new row is inflated
                // only when it is null.
                if (convertView == null)
                    convertView = inflate(R.layout.simple_list_item, parent, /*attachToRoot*/false);

                TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
                tv.setText(getItem(position));

                int textColor;
                int bgRes;
                // Row 1 uses the primary text color and the last-row selector; every other row
                // uses the secondary color and the first-row selector.
                if (position == 1) {
                    int defaultColor = resources.getColor(R.color.purple);
                    textColor = ThemeCompat.getColor(context, R.attr.hpa_textColorPrimary, defaultColor);
                    bgRes = R.drawable.list_selector_last;
                } else {
                    int defaultColor = resources.getColor(R.color.black);
                    textColor = ThemeCompat.getColor(context, R.attr.hpa_textColorSecondary, defaultColor);
                    bgRes = R.drawable.list_selector_first;
                }

                tv.setTextColor(textColor);
                tv.setBackgroundResource(bgRes);
                return convertView;
            }
        };

        // List view
        View contentView = View.inflate(getContext(), R.layout.list_content, null);
        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_vertical));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int actionPosition, long id) {
                // The popup closes before the action runs, so the removal confirm dialog that
                // follows replaces it.
                alert.dismiss();
                switch (actionPosition) {
                    case 0:
                        markItemFavorite(itemPosition);
                        break;

                    case 1:
                        removeItemByPosition(itemPosition);
                        break;
                }
            }
        });

        alert.setDisplayIconEnabled(false);
        alert.setView(contentView);
        alert.setCancelable(true);
        alert.show();

        mLastAlert = alert;
    }

    private void markItemFavorite(int position) {
        // requireAuthenticatedUser gates the action; the progress dialog stays until
        // MarkFavouriteCompleteEvent dismisses it.
        if (UserUtils.requireAuthenticatedUser(getActivity()))
        {
            ShoppingCartList.Store.Item item = mListAdapter.getItem(position);
            if (TextUtils.isEmpty(item.goods_id))
                showToast("Oops..");
            else {
                showProgress(/*title*/null, getString(R.string.sc_mark_selected_item_favorite));
                ShoppingService.markFavorite(getContext(), item.goods_id, item.CartID, item.Count);
            }
        }
    }

    private void removeItemByPosition(int position) {
        ShoppingCartList.Store.Item item = mListAdapter.getItem(position);
        // A single-item removal still goes through the confirm dialog.
        removeItemsWithConfirm(Arrays.asList(item));
    }

    /**
     * Starting at startPos, sets every following row until the store id changes, so startPos is
     * expected to be the first row of its store, with that store's rows contiguous. Example: rows
     * 3 to 5 in store A and row 6 in store B, with startPos 3, set rows 3, 4 and 5.
     */
    private void checkStore(int startPos, boolean checked) {
        int count = mListAdapter.getCount();
        String firstStoreId = mListAdapter.getItem(startPos)._store.StoreId;
        mListAdapter.setNotifyOnChange(false);
        for (int i = startPos; i < count; ++i) {
            String storeId = mListAdapter.getItem(i)._store.StoreId;
            if (TextUtils.equals(storeId, firstStoreId))
                mListAdapter.setItemChecked(i, checked);
            else
                break;
        }

        updateUI();
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets no check state itself; it recomputes the totals from mItemCheckedStates and redraws.
     */
    private void checkItem(int position, boolean checked) {
        mListAdapter.setNotifyOnChange(false);
        updateUI();
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Example: oldCount 2 with adj -1 gives newCount 1; the service is told 2 and 1, and the local
     * item's Count becomes 1 at once, so the totals in updateUI reflect the new quantity before
     * any reply.
     */
    private void plusItemCount(int position, int oldCount, int adj) {
        ShoppingCartList.Store.Item item = mListAdapter.getItem(position);
        int newCount = oldCount + adj;
        ShoppingService.setItemCount(getActivity(), item.goods_id, item.CartID, oldCount, newCount);
        item.Count = newCount;
        mListAdapter.notifyDataSetChanged();
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header belongs to the destroyed view and is rebuilt in onCreateView.
        mHeaderBannerView = null;
        // Detaches the checked states from the adapter; the recommends loader is torn down and its
        // gate re-armed, so recommendations load again for the next view.
        mListAdapter.setItemCheckedStates(null);
        destroyRecommendsLoaderIfExisted();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode is saved; checked states live in a field created in onCreate.
        outState.putBoolean("last_saved_is_in_edit_mode", mIsInEditMode);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isInEditMode = savedInstanceState.getBoolean("last_saved_is_in_edit_mode", false);
            // Restoring the mode also resets selection: edit mode clears all checks, and checkout
            // mode checks every item that is not sold out.
            setIsInEditMode(isInEditMode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        BusProvider.getInstance().unregister(mEventBusReceiver);
    }

    @Override
    protected void destroyPageProvider(int timelineId) {
        // The local and recommends loaders are destroyed too, so a login switch starts from no
        // loaders at all.
        super.destroyPageProvider(timelineId);
        destroyDatabaseProviderIfExisted();
        destroyRecommendsLoaderIfExisted();
    }

    private void destroyDatabaseProviderIfExisted() {
        getLoaderManager().destroyLoader(LOCAL_DATA_PROVIDER);
    }




    private class EventBusReceiver {

        @Subscribe
        public void onLoginStateChanged(LoginEvent event) {
            switch (event.event_code) {
                // Login / logout
                case LoginEvent.CODE_IN:
                case LoginEvent.CODE_OUT:
                    // Login and logout both tear down the loaders and clear the lists; the reload
                    // waits for onResume, where login state and loading mode are re-read.
                    destroyPageProvider(LOADER_TIMELINE);
                    resetListAdaptersAndStates();
                    mShouldRefreshOnResume = true;
                    break;
            }
        }

        /**
         * Each field is null-checked because an event can arrive before onFragmentActivityCreated
         * has built the adapters.
         */
        private void resetListAdaptersAndStates() {
            if (mListAdapterEx != null)
                mListAdapterEx.shouldShowEmptyViewIfEmpty(false);
            if (mListAdapter != null)
                mListAdapter.clear();
            if (mItemCheckedStates != null)
                mItemCheckedStates.clear();
        }

        @Subscribe
        public void onAdd2Cart(AddReceiptEvent event) {
            // Only a successful add schedules a reload on the next resume.
            if (event.isOK()) {
                mShouldRefreshOnResume = true;
            }
        }

        @Subscribe
        public void onItemsRemoved(RemoveReceiptEvent event) {
            // Only successful receipts prune the checked states.
            if (event.isOK())
                onRemoveItem(event.cartIds);
        }

        @Subscribe
        public void onRemoveCompleted(RemoveCompleteEvent event) {
            // Dismissed on every completion, whether the removal succeeded or not.
            dismissProgress();
        }

        @Subscribe
        public void OnMarkFavouriteComplete(MarkFavouriteCompleteEvent event) {
            dismissProgress();
            // A toast is shown only while the fragment is attached; the result's message wins over
            // the exception's message, and if both are null nothing is shown.
            if (isAdded()) {
                if (event.result != null)
                    showToast(event.result.message);
                else if (event.exception != null)
                    showToast(event.exception.getMessage());
            }
        }
    }
}
