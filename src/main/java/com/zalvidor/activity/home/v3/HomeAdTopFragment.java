/*
 * Shows one advert image at the top of the home page. obtainAdvert builds a fresh set of callbacks
 * and starts ADLoader for the "app_home_ad" placement, on create and again on refresh; when the
 * result has a picture it is drawn into the image view, and a tap opens its link in WebActivity.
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

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.loader.common.ADLoader;
import com.zalvidor.model.ad.ADResult;
import com.zalvidor.util.ImageUtils;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class HomeAdTopFragment extends BaseFragment {
    private View contentView;
    private AdjustableImageView adjustableImageView;

    /**
     * Loader id within this fragment's own LoaderManager, so other fragments using id 1 do not
     * clash with it.
     */
    private final int LOADER_AD = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_home_ad_top, container, false);
        init();
        return contentView;
    }

    private void init() {
        adjustableImageView = (AdjustableImageView) contentView.findViewById(R.id.image);
        obtainAdvert();
    }

    protected void refresh() {
        obtainAdvert();
    }

    private void obtainAdvert() {
        Bundle arg = new Bundle();
        // The placement key travels in the loader arguments and is read back in onCreateLoader.
        arg.putString("where", "app_home_ad");
        LoaderManager.LoaderCallbacks<LoadResult<ADResult>> adLCB = new  LoaderManager.LoaderCallbacks<LoadResult<ADResult>>() {

            @Override
            public Loader<LoadResult<ADResult>> onCreateLoader(int id, final Bundle args) {
                ADLoader adLoader = new ADLoader(getContext(), args.getString("where"));
                return adLoader;
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<ADResult>> loader, final LoadResult<ADResult> data) {
                // With no result data or an empty picture nothing changes, so any image and click
                // handler from an earlier load stay in place.
                if (data.data != null && !TextUtils.isEmpty(data.data.pic)) {
                    ImageUtils.display(data.data.pic, adjustableImageView,
                            ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                    adjustableImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            // data is captured when the load finishes and its link is checked at
                            // tap time; an empty link makes the tap do nothing.
                            if (!TextUtils.isEmpty(data.data.link)) {
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                intent.putExtra("com.zalvidor.EXTRA.URL", data.data.link);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<ADResult>> loader) {

            }
        };
        // If a loader with this id exists, restartLoader forces a new fetch with the new
        // callbacks; initLoader would reuse the old loader and its earlier result.
        if (getLoaderManager().getLoader(LOADER_AD) == null) {
            getLoaderManager().initLoader(LOADER_AD, arg, adLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_AD, arg, adLCB);
        }
    }
}
