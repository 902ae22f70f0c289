/*
 * Loads the home ad list with AdLoader and, when it holds more than three items, lays out every
 * item from the fourth on as a full-width image in adsLayout and shows adBelowLayout; otherwise
 * adBelowLayout is hidden. Loading starts in onCreateView and again on refresh, reusing one
 * callbacks object. Each image carries its ad item as a tag, and a tap opens the ad's link, titled
 * with its name, in WebActivity.
 */
package com.zalvidor.activity.home.v3;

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
import android.widget.LinearLayout;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.loader.home.AdLoader;
import com.zalvidor.model.home.Ad;
import com.zalvidor.util.ImageUtils;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeAdFragment extends BaseFragment {
    /**
     * Loader id within this fragment's own LoaderManager.
     */
    private final static int LOADER_AD = 6;
    private LoaderManager.LoaderCallbacks adLCB;

    private View contentView;
    private LinearLayout adsLayout;
    private LinearLayout adBelowLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_home_ad, container, false);
        init();
        return contentView;
    }

    private void init() {
        adBelowLayout = (LinearLayout) contentView.findViewById(R.id.ad_below_layout);
        adsLayout = (LinearLayout) contentView.findViewById(R.id.ad_layout);
        getAds();
    }

    protected void refresh() {
        getAds();
    }

    private void getAds() {
        ensureAdLoaderCallBack();
        // When a loader already exists, restartLoader forces a fresh fetch, since initLoader would
        // hand back the old one; this is what lets refresh reload.
        if (getLoaderManager().getLoader(LOADER_AD) == null) {
            getLoaderManager().initLoader(LOADER_AD, null, adLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_AD, null, adLCB);
        }
    }

    private void ensureAdLoaderCallBack() {
        if (adLCB == null) {
            adLCB = new SimpleLoaderCallbacks<LoadResult<Ad>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new AdLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Ad>> loader, LoadResult<Ad> result) {
                    if (verifyLoadResult(LOADER_AD, result) && result != null && result.data != null
                            && result.data.AppAds != null && result.data.AppAds.AppAd != null) {
                        // The first three items are not drawn here; with three or fewer items only
                        // the visibility changes and adsLayout keeps whatever it held.
                        if (result.data.AppAds.AppAd.size() > 3) {
                            updataAdsUI(result.data.AppAds.AppAd);
                            adBelowLayout.setVisibility(View.VISIBLE);
                        } else
                            adBelowLayout.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

    private void updataAdsUI(List<Ad.AppAds.AppAdItem> views) {
        // Cleared first so a refresh replaces the images instead of adding to them.
        adsLayout.removeAllViews();
        for (int i = 3; i < views.size(); i++) {
            ImageView image = new AdjustableImageView(getActivity());
            // The tag lets adClick recover the item from the clicked view.
            image.setTag(views.get(i));
            image.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the click to the tracing library before handling it.
                    NBSEventTrace.onClickEvent(v);
                    adClick(v);
                }
            });
            image.setAdjustViewBounds(true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: with 6 items, index 3 gets 10 below, index 5 gets 10 above
            // and index 4 gets both. With exactly 4 items only index 3 is drawn and it takes the
            // first branch, so it gets only the bottom margin.
            if (i == 3)
                params.setMargins(0, 0, 0, 10);
            else if (i == views.size() - 1)
                params.setMargins(0, 10, 0, 0);
            else
                params.setMargins(0, 10, 0, 10);
            image.setLayoutParams(params);
            ImageUtils.display(views.get(i).pic, image, ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
            adsLayout.addView(image);
        }
    }

    private void adClick(View v) {
        // The tag was set to the item in updataAdsUI, so the cast holds for images built there.
        Ad.AppAds.AppAdItem item = (Ad.AppAds.AppAdItem) v.getTag();
        String link = item.link;
        // An ad with an empty or null link does nothing on tap.
        if (!TextUtils.isEmpty(link)) {
            String url;
            // Links can hold the HTML-escaped "&amp;"; it is turned back into "&" so the query
            // string is right.
            if (link.contains("&amp;")) {
                url = link.replace("&amp;", "&");
            } else {
                url = link;
            }
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.URL", url);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", item.name);
            startActivity(intent);
        }
    }

    /**
     * Returns false and clears the exception when the result carries one; otherwise returns true.
     */
    private boolean verifyLoadResult(int id, LoadResult result) {
        boolean remainCalculating = true;
        if (result.exception != null) {
            result.exception = null;
            remainCalculating = false;
        }
        return remainCalculating;
    }
}
