package com.zalvidor.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.login.UserLoginActivity;
import com.zalvidor.activity.login.UserRegisterActivity;
import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.activity.portion.address.AddressConfirmActivity;
import com.zalvidor.activity.portion.collect.CollectActivity;
import com.zalvidor.activity.portion.message.MessageLoader;
import com.zalvidor.activity.portion.message.MessageUnread;
import com.zalvidor.activity.portion.service.ServiceActivity;
import com.zalvidor.activity.profile.event.ModifyEvent;
import com.zalvidor.activity.profile.event.ReadEvent;
import com.zalvidor.activity.profile.preference.IconPreference;
import com.zalvidor.activity.profile.preference.OrderPreference;
import com.zalvidor.activity.profile.preference.ProfileListener;
import com.zalvidor.activity.profile.preference.ProfilePreference;
import com.zalvidor.activity.profile.preference.PropertyPreference;
import com.zalvidor.activity.profile.preference.RoundPreference;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BasePreferenceFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.ecapi.Server;
import com.zalvidor.loader.common.ADLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.ad.ADResult;
import com.zalvidor.rest.model.Member;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.JSONUtils;
import com.squareup.otto.Subscribe;

/**
 * Profile tab of the app, built from a preference XML. Account, property, order and message rows
 * are refreshed through a chain of loaders, and the last good results are cached in shared
 * preferences.
 */
public class ProfileFragment extends BasePreferenceFragment {
    private final static String PARAM_ORDER = "statuses";
    private final static String ORDER_ALL = "ALL"; //全部
    private final static String ORDER_PAY = "NeedToPay"; //待付款
    private final static String ORDER_RECEIVE = "WaitForReceive"; //待收货
    private final static String ORDER_COMMENT = "Received"; //待评价

    private final static String PARAM_PROPERTY = "tabtype";
    private final static String PROPERTY_POINTS = "integral"; //积分
    private final static String PROPERTY_COUPON = "coupon"; //优惠券

    /**
     * Base loader id. The profile, order, property and unread loaders use 0x700, 0x6FF, 0x6FE and
     * 0x6FD. Ad loaders add their position, so position 11 gives 0x70C.
     */
    private final static int LoaderID = 0x701;
    /**
     * Ad position for the poster shown in the property row. It is also checked in the ad callback
     * to route the result.
     */
    private final static int POSITION_PROPERTY = 11;

    private RoundPreference profile_message;
    private ProfilePreference profile_account;
    private PropertyPreference profile_property;
    private OrderPreference profile_order;
    private IconPreference profile_profit;

    private InfoWrapper account_info;

    /**
     * One listener shared by every custom row. Each row reports an integer key and this callback
     * maps it to a screen.
     */
    private ProfileListener listener_profile = new ProfileListener() {
        @Override
        public void onAction(int key) {
            // Opens the settings screen without checking login first.
            if (key == ACTION_PROFILE_SET) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.Action", ProfileActivity.ACTION_SETTING);
                startActivity(intent);
            } else if (key == ACTION_PROFILE_HEAD) {
                // Like most branches below, this starts the login screen and does nothing else
                // when no access token is stored.
                if (!startLoginActivityIfNeeded()) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.Action", ProfileActivity.ACTION_INFO);
                    startActivity(intent);
                }
            } else if (key == ACTION_PROFILE_LOGIN) { // 立即登录
                displayIntent(UserLoginActivity.class);
            } else if (key == ACTION_PROFILE_REGIST) { // 马上注册
                displayIntent(UserRegisterActivity.class);
            } else if (key == ACTION_ORDER_PAY) { // 待付款
                if (!startLoginActivityIfNeeded()) {
                    Bundle params = new Bundle();
                    params.putString(PARAM_ORDER, ORDER_PAY);
                    displayWeb(Server.Page.ORDER_SERVER, params);
                }
            } else if (key == ACTION_ORDER_TOTAL) { // 全部订单
                if (!startLoginActivityIfNeeded()) {
                    Bundle params = new Bundle();
                    params.putString(PARAM_ORDER, ORDER_ALL);
                    displayWeb(Server.Page.ORDER_SERVER, params);
                }
            } else if (key == ACTION_ORDER_RECEIVE) { // 待收货
                if (!startLoginActivityIfNeeded()) {
                    Bundle params = new Bundle();
                    params.putString(PARAM_ORDER, ORDER_RECEIVE);
                    displayWeb(Server.Page.ORDER_SERVER, params);
                }
            } else if (key == ACTION_ORDER_COMMENT) { // 待评价
                if (!startLoginActivityIfNeeded()) {
                    Bundle params = new Bundle();
                    params.putString(PARAM_ORDER, ORDER_COMMENT);
                    displayWeb(Server.Page.ORDER_SERVER, params);
                }
            } else if (key == ACTION_ORDER_REFUND) { // 退款
                if (!startLoginActivityIfNeeded()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.profile_order_refund));
                    intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.REFUND_SERVER);
                    startActivity(intent);
                }
            } else if (key == ACTION_PROPERTY_POINTS) { // 我的积分
                if (!startLoginActivityIfNeeded()) {
                    Bundle params = new Bundle();
                    params.putString(PARAM_PROPERTY, PROPERTY_POINTS);
                    displayWeb(Server.Page.ASSETS_SERVER, params);
                }
            } else if (key == ACTION_PROPERTY_COUPON) { // 优惠券
                if (!startLoginActivityIfNeeded()) {
                    Bundle params = new Bundle();
                    params.putString(PARAM_PROPERTY, PROPERTY_COUPON);
                    displayWeb(Server.Page.ASSETS_SERVER, params);
                }
            } else if (key == ACTION_PROPERTY_POSTER) { // 海报展示
                // The poster link comes from the ad result. Without one, the rule page is shown
                // instead.
                String link = profile_property.getPosterLink();
                if (TextUtils.isEmpty(link)) {
                    displayWeb(Server.Page.CP_RULE_SERVER, null);
                } else {
                    displayWeb(link, null);
                }
            } else if (key == ACTION_PROFIT) {
                if (!startLoginActivityIfNeeded()) {
                    // The profit icon badge is hidden before opening the page, so it is gone when
                    // the user returns.
                    profile_profit.onIconHide();

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.PROFIT_SERVER);
                    startActivity(intent);
                }
            } else if (key == ACTION_NORMAL_CLICK) { // 消息列表
                if (!startLoginActivityIfNeeded()) {
                    // The unread marker is cleared locally before the message page opens. It is
                    // not re-fetched.
                    if (profile_message.whetherRound()) {
                        onRead(new ReadEvent());
                    }

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.MESSAGE_SERVER);
                    startActivity(intent);
                }
            }
        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before createProfile looks them up by key. Otherwise
        // findPreference returns null there.
        addPreferencesFromResource(R.xml.profile_mine);
        // Registered here and unregistered in onDestroy. Events therefore arrive even while the
        // fragment is paused.
        BusProvider.getInstance().register(this);

        createProfile();
        addMyDebugPreference();
    }

    private void addMyDebugPreference() {
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the profile, property, order and unread chain. A guest instead gets
        // the same reset as a logout event.
        if (UserUtils.hasAuthenticatedUser(getActivity())) {
            obtainProfile();
        } else {
            onLogin(new LoginEvent(LoginEvent.CODE_OUT));
        }

        LaunchTraceService.executeTrace(this.getActivity(), "Member");
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        // The ad is requested once the view exists, because the callback writes into the property
        // row.
        getListView().setDividerHeight(0);

        // 请求广告
        obtainAdvert(POSITION_PROPERTY);
    }

    @Override
    public boolean startLoginActivityIfNeeded() {
        boolean result = false;
        Member member = UserUtils.getCurrentUser(getActivity());

        if (TextUtils.isEmpty(member.access_token)) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            startActivity(intent);
            result = true;
        }

        return result;
    }

    /**
     * Binds the custom rows to their keys from R.string and attaches the shared listener. The
     * casts assume the XML declares these exact preference classes.
     */
    private void createProfile() {
        profile_account = (ProfilePreference) findPreference(getString(R.string.profile_key_account));
        profile_account.presetListener(listener_profile);
        profile_account.setLoad(getActivity());

        profile_property = (PropertyPreference) findPreference(getString(R.string.profile_key_property));
        profile_property.presetListener(listener_profile);

        profile_order = (OrderPreference) findPreference(getString(R.string.profile_key_order));
        profile_order.presetListener(listener_profile);

        profile_message = (RoundPreference) findPreference(getString(R.string.profile_key_message));
        profile_message.presetListner(listener_profile);

        profile_profit = (IconPreference) findPreference(getString(R.string.profile_key_profit));
        profile_profit.presetListner(listener_profile);
        profile_profit.setIconName("profile_profit");

        setIntent(getString(R.string.profile_key_address), AddressConfirmActivity.class, true);
        setIntent(getString(R.string.profile_key_collect), CollectActivity.class, true);
        setIntent(getString(R.string.profile_key_feedhelp), ServiceActivity.class, false);
        // Starts empty and is filled piece by piece as each loader returns. The whole wrapper is
        // saved after every piece.
        account_info = new InfoWrapper();
    }

    private void displayIntent(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * The params bundle goes as a separate extra. Null means the bare URL is opened.
     */
    private void displayWeb(String main_url, Bundle params) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.URL", main_url);
        if (params != null) {
            intent.putExtra("com.zalvidor.EXTRA.PARAMS", params);
        }
        startActivity(intent);
    }

    private void obtainOrder() {
        LoaderManager.LoaderCallbacks<LoadResult<InfoWrapper.InfoOrder>> callback =
                new LoaderManager.LoaderCallbacks<LoadResult<InfoWrapper.InfoOrder>>() {
                    @Override
                    public Loader<LoadResult<InfoWrapper.InfoOrder>> onCreateLoader(int i, Bundle bundle) {
                        return new ProfilesLoader.OrderLoader(getActivity());
                    }

                    @Override
                    public void onLoadFinished(Loader<LoadResult<InfoWrapper.InfoOrder>> loader, LoadResult<InfoWrapper.InfoOrder> result) {
                        // The loader is destroyed on finish so the next initLoader with the same
                        // id runs a fresh load instead of returning the old result.
                        getLoaderManager().destroyLoader(loader.getId());
                        if (result.data != null) {
                            account_info.info_order = result.data;
                            profile_order.presetCount(result.data.totalCounts, result.data.apayCounts,
                                    result.data.areceiveCounts, result.data.acommentCounts);
                            saveCache(account_info);

                            // Last step of the chain before the unread count. A failed order load
                            // stops the chain here.
                            obtainMessage();
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<LoadResult<InfoWrapper.InfoOrder>> loader) {
                    }
                };

        getLoaderManager().initLoader(LoaderID - 0x02, null, callback);
    }

    private void obtainProfile() {
        LoaderManager.LoaderCallbacks<LoadResult<InfoWrapper.InfoProfile>> callback =
                new LoaderManager.LoaderCallbacks<LoadResult<InfoWrapper.InfoProfile>>() {
                    @Override
                    public Loader<LoadResult<InfoWrapper.InfoProfile>> onCreateLoader(int i, Bundle bundle) {
                        return new ProfilesLoader.ProfileLoader(getActivity());
                    }

                    @Override
                    public void onLoadFinished(Loader<LoadResult<InfoWrapper.InfoProfile>> loader, LoadResult<InfoWrapper.InfoProfile> result) {
                        // First link of the chain: profile, then property, then order, then unread
                        // messages. Each next load starts only when the previous one returned
                        // data.
                        getLoaderManager().destroyLoader(loader.getId());
                        if (result.data != null) {
                            account_info.info_profile = result.data;
                            profile_account.presetAccount(account_info.info_profile);
                            saveCache(account_info);

                            obtainProperty();
                        } else {
                            InfoWrapper.InfoProfile info_profile = obtainCache().info_profile;
                            if (info_profile != null) {
                                profile_account.presetAccount(info_profile);
                            }

                            InfoWrapper.InfoProperty info_property = obtainCache().info_property;
                            if (info_property != null) {
                                profile_property.presetPoints(info_property.pointCounts, info_property.voucherCounts);
                            }

                            InfoWrapper.InfoOrder info_order = obtainCache().info_order;
                            if (info_order != null) {
                                profile_order.presetCount(info_order.totalCounts, info_order.apayCounts,
                                        info_order.areceiveCounts, info_order.acommentCounts);
                            }
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<LoadResult<InfoWrapper.InfoProfile>> loader) {
                    }
                };

        getLoaderManager().initLoader(LoaderID - 0x01, null, callback);
    }

    private void obtainProperty() {
        LoaderManager.LoaderCallbacks<LoadResult<InfoWrapper.InfoProperty>> callback =
                new LoaderManager.LoaderCallbacks<LoadResult<InfoWrapper.InfoProperty>>() {
                    @Override
                    public Loader<LoadResult<InfoWrapper.InfoProperty>> onCreateLoader(int i, Bundle bundle) {
                        return new ProfilesLoader.PropertyLoader(getActivity());
                    }

                    @Override
                    public void onLoadFinished(Loader<LoadResult<InfoWrapper.InfoProperty>> loader, LoadResult<InfoWrapper.InfoProperty> result) {
                        getLoaderManager().destroyLoader(loader.getId());
                        if (result.data != null) {
                            account_info.info_property = result.data;
                            profile_property.presetPoints(result.data.pointCounts, result.data.voucherCounts);
                            saveCache(account_info);

                            obtainOrder();
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<LoadResult<InfoWrapper.InfoProperty>> loader) {
                    }
                };

        getLoaderManager().initLoader(LoaderID - 0x03, null, callback);
    }

    private void obtainMessage() {
        LoaderManager.LoaderCallbacks<LoadResult<MessageUnread>> callback =
                new LoaderManager.LoaderCallbacks<LoadResult<MessageUnread>>() {
                    @Override
                    public Loader<LoadResult<MessageUnread>> onCreateLoader(int i, Bundle bundle) {
                        return new MessageLoader.UnreadLoader(getActivity());
                    }

                    @Override
                    public void onLoadFinished(Loader<LoadResult<MessageUnread>> loader, LoadResult<MessageUnread> result) {
                        getLoaderManager().destroyLoader(loader.getId());
                        // The count is a string. Only a positive number sets the marker. Zero or
                        // empty never clears an existing marker. A non-numeric value makes valueOf
                        // throw.
                        if (result.data != null) {
                            if (!TextUtils.isEmpty(result.data.count)) {
                                if (Integer.valueOf(result.data.count) > 0) {
                                    profile_message.showRound(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<LoadResult<MessageUnread>> loader) {
                    }
                };

        getLoaderManager().initLoader(LoaderID - 0x04, null, callback);
    }

    /**
     * Returns an empty wrapper when nothing is cached, including after clearCache stores "".
     */
    private InfoWrapper obtainCache() {
        String PREF_NAME = "profile_account_cache";

        SharedPreferences preferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String cache = preferences.getString("key_account_info", "");
        if (TextUtils.isEmpty(cache)) {
            return new InfoWrapper();
        } else {
            return JSONUtils.fromJson(cache, InfoWrapper.class);
        }
    }

    private void saveCache(InfoWrapper wrapper) {
        String PREF_NAME = "profile_account_cache";
        SharedPreferences preferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // apply() writes asynchronously. A read right after this sees the in-memory value.
        preferences.edit().putString("key_account_info", JSONUtils.toJson(wrapper)).apply();
    }

    private void clearCache() {
        String PREF_NAME = "profile_account_cache";
        SharedPreferences preferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Clearing stores an empty string rather than removing the key. obtainCache treats that as
        // no cache.
        preferences.edit().putString("key_account_info", "").apply();
    }

    private void obtainAdvert(int status) {
        Bundle args = new Bundle();

        // Only position 11 has an ad slot name. Any other position queries with an empty one.
        if (status == 11) {
            args.putString("where", "app_rule_member_help");
        } else {
            args.putString("where", "");
        }
        args.putInt("position", status);

        LoaderManager.LoaderCallbacks<LoadResult<ADResult>> callback =
                new LoaderManager.LoaderCallbacks<LoadResult<ADResult>>() {
                    // Captured in onCreateLoader from the args. It stays at 0 if the loader is
                    // reused without being recreated.
                    protected int loader_position;

                    @Override
                    public Loader<LoadResult<ADResult>> onCreateLoader(int i, Bundle args) {
                        loader_position = args.getInt("position");
                        return new ADLoader(getActivity(), args.getString("where"));
                    }

                    @Override
                    public void onLoadFinished(Loader<LoadResult<ADResult>> loader, LoadResult<ADResult> result) {
                        // Unlike the account loaders, this loader is not destroyed, so a later
                        // call with the same id gets the cached result.
                        if (result.data != null) {
                            if (loader_position == POSITION_PROPERTY) {
                                profile_property.presetPoster(result.data.pic, result.data.link);
                            }
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<LoadResult<ADResult>> loader) {
                    }
                };

        getLoaderManager().initLoader(LoaderID + status, args, callback);
    }

    @Subscribe
    public void onModify(ModifyEvent event) {
        profile_account.modifyAccout(event.user_name);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        // On login the row shows its loading state and the chain restarts. Logout wipes the cache
        // and zeroes every counter.
        if (event.event_code == LoginEvent.CODE_IN) {
            profile_account.setLoad(getActivity());
            obtainProfile();
        } else if (event.event_code == LoginEvent.CODE_OUT) {
            clearCache();

            profile_account.resetAccount();
            profile_message.showRound(false);
            profile_property.presetPoints(0, 0);
            profile_order.presetCount(0, 0, 0, 0);
        }
    }

    @Subscribe
    public void onRead(ReadEvent readEvent) {
        profile_message.showRound(readEvent.show);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);

    }
}
