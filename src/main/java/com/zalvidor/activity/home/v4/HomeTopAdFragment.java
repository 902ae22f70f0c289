/*
 * Shows a promotional strip of one ad image and up to three banner images, and opens the tapped
 * item's link in WebActivity. The content view is inflated once. init wires the click handlers and
 * starts the ad load. Banners load when onActivityCreatedAndVisible fires, and refresh reloads
 * both sources. Both loads run through this fragment's LoaderManager under separate ids. The load
 * callbacks store each model as the view's tag, and the click handlers read it back, so a tap
 * before data arrives does nothing.
 */
package com.zalvidor.activity.home.v4;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.loader.common.ADLoader;
import com.zalvidor.loader.home.RecommendTopBannerLoader;
import com.zalvidor.model.ad.ADResult;
import com.zalvidor.model.home.RecommendTopBanner;
import com.zalvidor.model.home.RecommendTopBanner.ECHomeRecommendBannerResults.RecommendBannerItem;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeTopAdFragment extends BaseFragment {

    /**
     * Kept across view recreations, so a later onCreateView returns the same hierarchy without
     * binding listeners again or restarting the ad load.
     */
    private View contentView;
    /**
     * Loader ids that keep the banner load and the ad load apart in the shared LoaderManager.
     */
    private static final int LOADER_TOP_BANNERS = 1;
    private static final int LOADER_AD = 2;

    private ImageView topAdFlavorView;
    private ImageView topAdView;
    private ImageView leftAdView;
    private ImageView rightAdView;

    /**
     * Created lazily by ensureTopBannersLoaderCallBack and reused for every banner load, so both
     * initLoader and restartLoader get the same instance.
     */
    private LoaderManager.LoaderCallbacks topBannersLCB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only on the first inflate, and it must run after contentView is assigned
        // because it looks up every view inside it.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_top_ad, container, false);
            init();
        }
        return contentView;
    }

    private void init() {
        topAdFlavorView = (ImageView) contentView.findViewById(R.id.top_ad_flavor_view);
        topAdFlavorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                adFlavorClick(v);
            }
        });

        topAdView = (ImageView) contentView.findViewById(R.id.top_ad_view);
        topAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                adClick(v);
            }
        });
        leftAdView = (ImageView) contentView.findViewById(R.id.left_ad_view);
        leftAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                adClick(v);
            }
        });
        rightAdView = (ImageView) contentView.findViewById(R.id.right_ad_view);
        rightAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                adClick(v);
            }
        });
        // The ad load starts as soon as the views exist, while banners wait until
        // onActivityCreatedAndVisible.
        obtainAdvert();
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        // Each time this hook fires, banners are fetched again.
        getTopBanners();
    }

    private void adFlavorClick(View v) {
        ADResult result = (ADResult) v.getTag();
        // The tag is only set once the ad has loaded
        if (result == null) {
            return;
        }
        String url = result.link;
        if (!TextUtils.isEmpty(url)) {
            // Links may arrive HTML-escaped; for example "a?x=1&amp;y=2" becomes "a?x=1&y=2"
            // before it is opened.
            if (url.contains("&amp;")) {
                url = url.replace("&amp;", "&");
            }
            // Only the URL is passed here, while adClick also passes the banner name as a title.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.URL", url);
            startActivity(intent);
        }
    }

    private void adClick(View v) {
        RecommendBannerItem result = (RecommendBannerItem) v.getTag();
        // The tag is only set once a banner has been loaded for this view
        if (result == null) {
            return;
        }
        String url = result.link;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("&amp;")) {
                url = url.replace("&amp;", "&");
            }
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.URL", url);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", result.name);
            startActivity(intent);
        }
    }

    /**
     * Both loaders are restarted if they exist, so fresh results replace whatever the views
     * currently show.
     */
    public void refresh() {
        getTopBanners();
        obtainAdvert();
    }

    private void obtainAdvert() {
        Bundle bundle = new Bundle();
        // The slot key combines a fixed prefix with the app's distribution channel, so each
        // channel can be served its own ad; onCreateLoader reads it back from args under "where".
        bundle.putString("where", "APPMarketAD_" + AppUtils.getDistributionChannel(getContext()));
        // A new callbacks object is built on every call and handed to the LoaderManager below, so
        // the most recent one receives the result.
        LoaderManager.LoaderCallbacks<LoadResult<ADResult>> callbacks = new LoaderManager.LoaderCallbacks<LoadResult<ADResult>>() {
            @Override
            public Loader<LoadResult<ADResult>> onCreateLoader(int id, Bundle args) {
                return new ADLoader(getContext(), args.getString("where"));
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<ADResult>> loader, LoadResult<ADResult> data) {
                // When the result holds no ad, the view keeps its previous tag, image and
                // visibility.
                if (data.data != null) {
                    topAdFlavorView.setTag(data.data);
                    // An ad without a picture hides the view. Its tag is still set, but a GONE
                    // view cannot be tapped, so adFlavorClick is not reached.
                    if (!TextUtils.isEmpty(data.data.pic)) {
                        topAdFlavorView.setVisibility(View.VISIBLE);
                        ImageUtils.display(data.data.pic, topAdFlavorView,
                                ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                    } else {
                        topAdFlavorView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<ADResult>> loader) {

            }
        };
        // initLoader would reuse an existing loader and its cached result, so restartLoader is
        // used when one exists to force a new fetch with this bundle.
        if (getLoaderManager().getLoader(LOADER_AD) == null) {
            getLoaderManager().initLoader(LOADER_AD, bundle, callbacks);
        } else {
            getLoaderManager().restartLoader(LOADER_AD, bundle, callbacks);

        }

    }

    private void getTopBanners() {
        ensureTopBannersLoaderCallBack();
        if (getLoaderManager().getLoader(LOADER_TOP_BANNERS) == null) {
            // No args are passed because RecommendTopBannerLoader is built from the activity
            // alone.
            getLoaderManager().initLoader(LOADER_TOP_BANNERS, null, topBannersLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_TOP_BANNERS, null, topBannersLCB);
        }
    }

    private void ensureTopBannersLoaderCallBack() {
        if (topBannersLCB == null) {
            topBannersLCB = new SimpleLoaderCallbacks<LoadResult<RecommendTopBanner>>() {
                @Override
                public Loader<LoadResult<RecommendTopBanner>> onCreateLoader(int id, Bundle args) {
                    return new RecommendTopBannerLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<RecommendTopBanner>> loader,
                                           LoadResult<RecommendTopBanner> data) {
                    // The loader is destroyed as soon as its result arrives, so the next
                    // getTopBanners finds none and takes the initLoader path with a fresh loader.
                    getLoaderManager().destroyLoader(loader.getId());
                    // A result that carries an exception is dropped, and the views keep whatever
                    // banners they showed before.
                    if (verifyLoadResult(LOADER_TOP_BANNERS, data)) {
                        if (data == null || data.data == null || data.data.ECHomeRecommendBannerResults == null) {
                            return;
                        }
                        List<RecommendBannerItem> banners = data.data.ECHomeRecommendBannerResults.ECHomeRecommendBannerResult;
                        // Banners map by position: index 0 goes to the top view, 1 to the left
                        // view and 2 to the right view, and any further items are ignored. With
                        // only two items, the right view keeps its earlier tag and image, or none
                        // at all.
                        for (int i = 0; i < banners.size(); i++) {
                            switch (i) {
                                case 0:
                                    topAdView.setTag(banners.get(0));
                                    ImageUtils.display(banners.get(0).pic, topAdView,
                                            ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                                    break;
                                case 1:
                                    leftAdView.setTag(banners.get(1));
                                    ImageUtils.display(banners.get(1).pic, leftAdView,
                                            ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                                    break;
                                case 2:
                                    rightAdView.setTag(banners.get(2));
                                    ImageUtils.display(banners.get(2).pic, rightAdView,
                                            ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            };
        }
    }

    // Clears a reported exception and tells whether the load succeeded
    @SuppressWarnings("rawtypes")
    private boolean verifyLoadResult(int id, LoadResult data) {
        boolean success = true;
        // The id argument plays no part, and the outcome depends only on the exception field. For
        // example, a result with an exception set has the exception cleared and returns false,
        // while a result with a null exception returns true.
        if (data.exception != null) {
            data.exception = null;
            success = false;
        }
        return success;
    }

}
