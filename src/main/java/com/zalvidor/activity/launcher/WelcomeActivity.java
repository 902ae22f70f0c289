/*
 * Runs the launch flow: a splash screen with a channel logo and version text, then, after a
 * 2-second delay, either a paged guide or a cached poster with a countdown, and finally the home
 * screen. displayIndex leads to displayLanch, whose delayed task calls displayGuide or
 * ensurePoster. The guide's button calls ensurePoster, which shows displayPoster when a cached
 * poster file exists and enterHome when it does not. The poster screen shares mHandler and the
 * cancel and jump flags with PosterRunnable. The "index_check" preference "code" holds the version
 * code that last saw the guide.
 */
package com.zalvidor.activity.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.launcher.model.LaunchPoster;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.ad.AdService;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.Server;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.WebSettingsCompat;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in displayLanch and reused by the poster screen, so displayPoster and onNext depend
     * on displayLanch having run first.
     */
    private Handler mHandler;

    /**
     * Set once the user leaves the poster screen by skipping or tapping the image, so that a later
     * run of PosterRunnable stops counting down instead of entering home a second time.
     */
    private boolean whether_cancel = false;
    /**
     * Set only by the image tap, and makes PosterRunnable call finish when it next runs after
     * cancellation.
     */
    private boolean whether_jump = false;

    private FrameLayout layout_frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_normal_frame);
        //backup webview agent string;
        Server.AGENT_WEB = WebSettingsCompat.getUserAgentString(getApplicationContext());

        displayIndex();
    }

    private void displayIndex() {
        layout_frame = (FrameLayout) findViewById(R.id.ordinary_container);
        LaunchTraceService.executePoster(getApplicationContext());
        displayLanch();
    }

    private void displayLanch() {
        LaunchTraceService.executeTrace(getApplicationContext(), "Launch");
        // With a root given and no attach flag, inflate attaches the views to layout_frame and
        // returns the frame itself, so the lookups below search the whole frame.
        View layout = getLayoutInflater().inflate(R.layout.welcome_lanch_image,
                layout_frame);
        ImageView logo = (ImageView) layout
                .findViewById(R.id.dist_channel_logo);
        String channel = AppUtils.getDistributionChannel(this);
        // Only the "t360" and "hw" channels replace the logo; any other channel keeps the image
        // set in the layout.
        if ("t360".equals(channel)) {
            logo.setImageResource(R.drawable.splash_logo_360);
        } else if ("hw".equals(channel)) {
            logo.setImageResource(R.drawable.splash_logo_hw);
        }

        TextView txt_version = (TextView) layout.findViewById(R.id.version);
        String version = AppUtils.getVersionName(this);
        txt_version.setText(getString(R.string.splash_version_f, version));

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored code of 0 means no version has shown the guide yet. For example, stored
                // 0 and current 12 starts the first-run ad service and then shows the guide.
                // Stored 11 and current 12 shows only the guide, and stored 12 and current 12 goes
                // straight to ensurePoster.
                final SharedPreferences checkSP = getSharedPreferences("index_check", Context.MODE_PRIVATE);
                int save_code = checkSP.getInt("code", 0);
                if (save_code == 0) {
                    AdService.startOnFirstRun(getApplicationContext());
                }

                if (save_code != AppUtils.getVersionCode(WelcomeActivity.this.getApplicationContext())) {
                    displayGuide();
                } else {
                    ensurePoster();
                }

            }
        }, 2000);
    }

    private void displayGuide() {
        final SharedPreferences checkSP = getSharedPreferences("index_check", Context.MODE_PRIVATE);
        // The current code is written as soon as the guide appears, so each version shows the
        // guide at most once, even if the user leaves partway through.
        checkSP.edit().putInt("code", AppUtils.getVersionCode(getApplicationContext())).apply();

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The button appears only on the last page. With 4 pages, last is 3, so only item
                // 3 shows it.
                int last = tip_pager.getAdapter().getCount() - 1;
                tip_button.setVisibility(tip_pager.getCurrentItem() == last ? View.VISIBLE
                        : View.INVISIBLE);
                // Moves the disabled, or current, marker from the previous page's tip view to this
                // page's view.
                onDisplay(tip_layout.getChildAt(position));
            }
        };

        // Inflated without attaching so the guide's own root comes back; it is added over the
        // splash views at the end, and the splash views stay in the frame underneath.
        View layout = getLayoutInflater().inflate(R.layout.welcome_guide, layout_frame, false);
        tip_pager = (ViewPager) layout.findViewById(R.id.ordinary_content);
        final GuideAdapter adapater = new GuideAdapter(this);
        tip_pager.setAdapter(adapater);
        tip_pager.addOnPageChangeListener(listener);

        tip_layout = (LinearLayout) layout.findViewById(R.id.ordinary_tip);
        final LayoutInflater inflater = getLayoutInflater();
        // One tip view per adapter page, so child index i of tip_layout matches page i.
        for (int ix = 0; ix < adapater.getCount(); ix++) {
            inflater.inflate(R.layout.welcome_item_tip, tip_layout);
        }
        onDisplay(tip_layout.getChildAt(0));
        tip_button = (Button) layout.findViewById(R.id.ordinary_summit);
        tip_button.setOnClickListener(this);

        layout_frame.addView(layout);
    }

    private View tip_last;
    private LinearLayout tip_layout;
    private Button tip_button;
    private ViewPager tip_pager;

    /**
     * Keeps exactly one tip view disabled: it re-enables the previous view held in tip_last, then
     * disables v. v must be non-null.
     */
    private void onDisplay(View v) {
        if (tip_last != null) {
            tip_last.setEnabled(true);
        }
        tip_last = v;
        tip_last.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the event-trace hook before handling it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ordinary_summit:
                ensurePoster();
                break;
        }
    }

    /**
     * A poster is shown only when the service returns a non-empty URL and the file at its cache
     * path already exists. Nothing is downloaded here; in every other case the flow goes straight
     * to home.
     */
    private void ensurePoster() {
        String url = LaunchTraceService.requestPoster(getApplicationContext());
        boolean have_s = !TextUtils.isEmpty(url);

        String path = null;

        if (have_s) {
            path = FileUtils.cachePath(url);
            have_s &= FileUtils.cacheExist(path);
        }
        if (have_s) {
            displayPoster(path);
        } else {
            enterHome();
        }
    }

    private void enterHome() {
        final Intent index = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(index);
        finish();
        // Called after startActivity and finish so that the custom open animation replaces the
        // default transition.
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    private PosterRunnable runnable_poster;

    private void displayPoster(String path) {

        // Clears the splash and any guide views so that the poster layout is the only content.
        layout_frame.removeAllViews();
        final LayoutInflater inflater = getLayoutInflater();
        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Drops the pending tick and sets the cancel flag, so the countdown cannot also
                // call enterHome.
                mHandler.removeCallbacks(runnable_poster);
                whether_cancel = true;
                enterHome();
            }
        };
        View layout = inflater.inflate(R.layout.welcome_poster, layout_frame, false);
        final LinearLayout layout_cancel = (LinearLayout) layout
                .findViewById(R.id.ordinary_menu);

        ImageView iv_poster = (ImageView) layout
                .findViewById(R.id.ordinary_image);

        LaunchPoster poster = LaunchTraceService.requestAction(getApplicationContext());

        // The image becomes clickable only when the poster has a jump URL. The URL is stored as
        // the view's tag and read back in the click handler.
        if (poster != null && !TextUtils.isEmpty(poster.jump_url)) {
            iv_poster.setTag(poster.jump_url);
            iv_poster.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    mHandler.removeCallbacks(runnable_poster);
                    whether_jump = true;
                    whether_cancel = true;

                    Intent action = new Intent(getApplicationContext(),
                            WebActivity.class);
                    String url = (String) v.getTag();
                    action.putExtra("com.zalvidor.EXTRA.start_to_home", true);
                    action.putExtra("com.zalvidor.EXTRA.URL", url);
                    startActivity(action);
                    // Finishes here; whether_jump also makes any PosterRunnable run that is
                    // already queued call finish.
                    finish();
                }
            });
        }

        // The cached file path is wrapped in the file scheme so the image loader reads it from
        // local storage.
        ImageUtils.display(ImageDownloader.Scheme.FILE.wrap(path), iv_poster,
                ImageUtils.DISPLAY_OPTIONS_NEVERSHOW);

        layout_cancel.setOnClickListener(listener);

        layout_frame.addView(layout);

        // The cancel layout's first child must be the TextView that shows the countdown.
        runnable_poster = new PosterRunnable(layout_cancel);

        onNext();
    }

    /**
     * Removing before posting keeps at most one tick pending, one second apart.
     */
    private void onNext() {
        mHandler.removeCallbacks(runnable_poster);
        mHandler.postDelayed(runnable_poster, 1000);
    }

    private class PosterRunnable implements Runnable {

        private TextView durationer;

        public PosterRunnable(LinearLayout layout) {
            durationer = (TextView) layout.getChildAt(0);
            durationer.setText(String.valueOf(offset_now));
        }

        /**
         * Field initializers run before the constructor body, so the text starts at "3". The ticks
         * then show 2, then 1, and the third tick reaches 0 and enters home, about 3 seconds after
         * the poster appears.
         */
        private int offset_now = 3;

        @Override
        public void run() {
            if (whether_cancel) {
                if (whether_jump) {
                    finish();
                }
            } else {
                offset_now -= 1;
                if (offset_now > 0) {
                    durationer.setText(String.valueOf(offset_now));
                    onNext();
                } else {
                    enterHome();
                }
            }
        }
    }

    /**
     * Left empty so the back key does nothing during the launch flow.
     */
    @Override
    public void onBackPressed() {
    }

}
