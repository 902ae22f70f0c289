/*
 * Fills up to four home entrance slots from a menu bar feed and opens the matching screen when one
 * is tapped. onCreateView inflates the layout, and init looks up each slot's text, icon and
 * container views, then starts the MenuBarLoader; refresh starts that load again. onLoadFinished
 * passes the item list to updateMenuBarUI, which sets the names, icons and click handlers. Each
 * click handler hands its item to startActivityFromMenu, which picks the target activity and its
 * extras from the item's code.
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
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.liveshow.LiveShowActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.ecapi.Server;
import com.zalvidor.loader.home.MenuBarLoader;
import com.zalvidor.model.home.MenuBar;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 新版首页栏目
 */

public class HomeMenuFragment extends BaseFragment {

    private View contentView;
    /**
     * Loader id within this fragment's own LoaderManager.
     */
    private static final int LOADER_MENU_BARS = 1;
    private View entranceFirstLayout;
    private LinearLayout entranceSecondLayout;
    private LinearLayout entranceThirdLayout;
    private LinearLayout entranceFourthLayout;
    private TextView entranceFirstView;
    private TextView entranceSecondView;
    private TextView entranceThirdView;
    private TextView entranceFourthView;

    private ImageView entranceFirstIconView;
    private ImageView entranceSecondIconView;
    private ImageView entranceThirdIconView;
    private ImageView entranceFourthIconView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated on every call, so init runs again and looks up fresh views before
        // any load result arrives.
        this.contentView = inflater.inflate(R.layout.fragment_home_menu, container, false);
        init();
        return this.contentView;
    }

    private void init() {

        entranceFirstLayout = contentView.findViewById(R.id.entrance_first_layout);
        entranceSecondLayout = (LinearLayout) contentView.findViewById(R.id.entrance_second_layout);
        entranceThirdLayout = (LinearLayout) contentView.findViewById(R.id.entrance_third_layout);
        entranceFourthLayout = (LinearLayout) contentView.findViewById(R.id.entrance_fourth_layout);
        entranceFirstView = (TextView) contentView.findViewById(R.id.entrance_first);
        entranceSecondView = (TextView) contentView.findViewById(R.id.entrance_second);
        entranceThirdView = (TextView) contentView.findViewById(R.id.entrance_third);
        entranceFourthView = (TextView) contentView.findViewById(R.id.entrance_fourth);

        entranceFirstIconView = (ImageView) contentView.findViewById(R.id.entrance_first_icon);
        entranceSecondIconView = (ImageView) contentView.findViewById(R.id.entrance_second_icon);
        entranceThirdIconView = (ImageView) contentView.findViewById(R.id.entrance_third_icon);
        entranceFourthIconView = (ImageView) contentView.findViewById(R.id.entrance_fourth_icon);

        getMenuBars();
    }

    /**
     * Reloads the menu; after the first load the loader still exists, so this goes through
     * restartLoader and fetches anew.
     */
    protected void refresh() {
        getMenuBars();
    }

    private void getMenuBars() {
        ensureMenuBarsLoaderCallBack();
        // The loader is not destroyed after a result, so only the first call uses initLoader.
        // Later calls restart it, so a new fetch replaces the cached result instead of
        // redelivering it.
        if (this.getLoaderManager().getLoader(LOADER_MENU_BARS) == null) {
            this.getLoaderManager().initLoader(LOADER_MENU_BARS, null, this.menuBarsLCB);
        } else {
            this.getLoaderManager().restartLoader(LOADER_MENU_BARS, null, this.menuBarsLCB);
        }
    }

    private LoaderManager.LoaderCallbacks menuBarsLCB;

    /**
     * Built once and kept in menuBarsLCB, so every load shares the same handler.
     */
    private void ensureMenuBarsLoaderCallBack() {
        if (this.menuBarsLCB == null) {
            this.menuBarsLCB = new SimpleLoaderCallbacks<LoadResult<MenuBar>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    // The loader takes no arguments beyond the activity, so the null args bundle
                    // passed in getMenuBars is never read.
                    return new MenuBarLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<MenuBar>> loader, LoadResult<MenuBar> data) {
                    boolean fetchSuccess = verifyLoadResult(LOADER_MENU_BARS, data);

                    // A failed result, or one without a menu list, leaves the slots as they were.
                    if (fetchSuccess && data != null && data.data != null) {
                        if (data.data.MenuBars != null && data.data.MenuBars.MenuBar != null) {
                            updateMenuBarUI(data.data.MenuBars.MenuBar);
                        }
                    }
                }
            };
        }
    }

    /**
     * Only items 0 to 3 fill a slot. Further items fall through to default and are ignored, and a
     * shorter list leaves the later slots unchanged. Each click handler reads from the final list
     * captured here, so it opens the item that was current when this ran.
     */
    private void updateMenuBarUI(final List<MenuBar.MenuBars.MenuBarItem> menuBarItems) {
        for (int i = 0; i < menuBarItems.size(); i++) {
            switch (i) {
                case 0:
                    entranceFirstView.setText(menuBarItems.get(0).name);
                    ImageUtils.display(menuBarItems.get(0).icon, entranceFirstIconView);
                    entranceFirstLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            startActivityFromMenu(menuBarItems.get(0));
                        }
                    });
                    break;
                case 1:
                    entranceSecondView.setText(menuBarItems.get(1).name);
                    entranceSecondLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            startActivityFromMenu(menuBarItems.get(1));
                        }
                    });
                    ImageUtils.display(menuBarItems.get(1).icon, entranceSecondIconView);
                    break;
                case 2:
                    entranceThirdView.setText(menuBarItems.get(2).name);
                    entranceThirdLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            startActivityFromMenu(menuBarItems.get(2));
                        }
                    });
                    ImageUtils.display(menuBarItems.get(2).icon, entranceThirdIconView);
                    break;
                case 3:
                    entranceFourthView.setText(menuBarItems.get(3).name);
                    entranceFourthLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            startActivityFromMenu(menuBarItems.get(3));
                        }
                    });
                    ImageUtils.display(menuBarItems.get(3).icon, entranceFourthIconView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches on code, compared without regard to case; an unknown code or a null item starts
     * nothing. Titles come from the item name, while only webApp and home_tv take the URL from the
     * item.
     */
    private void startActivityFromMenu(MenuBar.MenuBars.MenuBarItem menuBarItem) {
        if (menuBarItem == null) {
            return;
        }
        if ("webApp".equalsIgnoreCase(menuBarItem.code)) {
            final Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
            // Without a URL, the webApp intent is built but never started.
            if (menuBarItem.url != null) {
                intent.putExtra("com.zalvidor.EXTRA.URL", menuBarItem.url);
                startActivity(intent);
            }
        } else if ("home_rush".equalsIgnoreCase(menuBarItem.code)) {
            final Intent intent = new Intent(getActivity(), WebActivity.class);
            // This page gets no title and asks the web screen to refresh on resume.
            intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.INTIME_SERVER);
            intent.putExtra("com.zalvidor.EXTRA.REFRESH_ON_RESUME", true);
            startActivity(intent);
        } else if ("home_global".equalsIgnoreCase(menuBarItem.code)) {
            final Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
            intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.QQG);
            startActivity(intent);
        } else if ("home_tv".equalsIgnoreCase(menuBarItem.code)) {
            // The live show screen receives an extra params bundle with a fixed application value.
            Bundle params = new Bundle();
            params.putString("application", "KLGAndroid");
            final Intent intent = new Intent(getActivity(), LiveShowActivity.class);
            // Falls back to the fixed TV room page when the item URL is null or empty, since
            // TextUtils.isEmpty covers both cases.
            if (TextUtils.isEmpty(menuBarItem.url)) {
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_ROOM);
            } else {
                intent.putExtra("com.zalvidor.EXTRA.URL", menuBarItem.url);
            }
            intent.putExtra("com.zalvidor.EXTRA.PARAMS", params);
            startActivity(intent);
        } else if ("home_bonus".equalsIgnoreCase(menuBarItem.code)) {
            final Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
            intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.WELFARE_SERVER);
            startActivity(intent);
        }
    }

    /**
     * Failure means the result carries an exception, which is cleared on the result object once
     * read.
     */
    private boolean verifyLoadResult(int id, LoadResult<?> data) {
        if (data.exception != null) {
            data.exception = null;
            return false;
        }
        return true;
    }
}
