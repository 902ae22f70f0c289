/*
 * Fills a home-page menu bar of up to four entrance slots, each made of a layout, a label and an
 * icon, from data loaded by MenuBarLoader through the fragment's LoaderManager. onCreateView
 * inflates the content once and calls init, which binds the slot views and starts the load;
 * refresh starts the same load again. When the load finishes, the callbacks destroy the loader,
 * check the result, and hand the menu items to updateMenuBarUI. That method fills the slots in
 * order and gives each one a click handler. The click handler passes the item to
 * startActivityFromMenu, which opens WebActivity or LiveShowActivity based on the item's code.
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
 * 首页菜单栏
 *
 */
public class HomeMenuFragmentV4 extends BaseFragment {

    /**
     * Loader id used in every LoaderManager call here, so init, restart and destroy all act on the
     * same menu-bar loader.
     */
    private static final int LOADER_MENU_BARS = 1;

    private View contentView;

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

    /**
     * Created lazily by ensureMenuBarsLoaderCallBack and reused for every later load.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<MenuBar>> menuBarsLCB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the view lookups and the first menu load in
        // init run only once for this fragment instance, and later calls return the same view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home_menu_v4, container, false);
            init();
        }
        return contentView;
    }

    /**
     * Must run after contentView is inflated, because every lookup reads from it; the load starts
     * only after all slot views are bound, so a fast result never finds a null view.
     */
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


    protected void refresh() {
        getMenuBars();
    }

    /**
     * Uses initLoader when no loader with this id exists, and restartLoader when one is still
     * registered, so a new request replaces the current one instead of reusing its result.
     */
    private void getMenuBars() {
        ensureMenuBarsLoaderCallBack();
        final Loader loader = getLoaderManager().getLoader(LOADER_MENU_BARS);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_MENU_BARS, null, menuBarsLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_MENU_BARS, null, menuBarsLCB);
        }
    }

    /**
     * Creates the callbacks once; they read LOADER_MENU_BARS and call the fragment's own methods,
     * so one instance serves every load.
     */
    private void ensureMenuBarsLoaderCallBack() {
        if (menuBarsLCB == null) {
            menuBarsLCB = new SimpleLoaderCallbacks<LoadResult<MenuBar>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new MenuBarLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<MenuBar>> loader, LoadResult<MenuBar> data) {
                    // The loader is destroyed as soon as it delivers, so the next getMenuBars
                    // finds no loader and calls initLoader, which starts a fresh load instead of
                    // handing back this cached result.
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_MENU_BARS, data)) {
                        // The UI is updated only when every level from the result down to the item
                        // list is present; a missing level leaves the slots unchanged.
                        if (data != null && data.data != null && data.data.MenuBars != null
                                && data.data.MenuBars.MenuBar != null) {
                            updateMenuBarUI(data.data.MenuBars.MenuBar);
                        }
                    }
                }
            };
        }
    }

    /**
     * The index picks the slot: item 0 fills the first slot and item 3 the fourth. Items past the
     * fourth are skipped. With only two items, the third and fourth slots keep whatever text, icon
     * and click handler they had before.
     */
    private void updateMenuBarUI(final List<MenuBar.MenuBars.MenuBarItem> menuBarItems) {
        for(int i=0; i<menuBarItems.size(); i++){
            switch (i){
                case 0:
                    entranceFirstView.setText(menuBarItems.get(0).name);
                    ImageUtils.display(menuBarItems.get(0).icon, entranceFirstIconView);
                    entranceFirstLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // The handler reads from the list it captured when it is clicked, so
                            // it opens the item this update bound to the slot.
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
     * Codes are compared ignoring case, and a code that matches none of the branches opens
     * nothing. Only the webApp and home_tv branches take their URL from the item; the other
     * branches use fixed Server.Page addresses.
     */
    private void startActivityFromMenu(MenuBar.MenuBars.MenuBarItem menuBarItem) {
        if (menuBarItem != null) {
            if ("webApp".equalsIgnoreCase(menuBarItem.code)) {

                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
                // For webApp, a null URL means nothing is started, even though the title extra has
                // already been put on the intent.
                if (menuBarItem.url != null) {
                    i.putExtra("com.zalvidor.EXTRA.URL", menuBarItem.url);
                    startActivity(i);
                }
            } else if ("home_rush".equalsIgnoreCase(menuBarItem.code)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // This is the only entry that asks WebActivity to refresh on resume, and it passes
                // no title.
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.INTIME_SERVER);
                intent.putExtra("com.zalvidor.EXTRA.REFRESH_ON_RESUME", true);
                startActivity(intent);
            } else if ("home_global".equalsIgnoreCase(menuBarItem.code)) {
                // 全球购H5
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.QQG);
                startActivity(intent);
            } else if ("home_tv".equalsIgnoreCase(menuBarItem.code)) {
                // TV直播原生
                Bundle bundle = new Bundle();
                // Passed to LiveShowActivity as a nested Bundle under the PARAMS extra, not as a
                // separate extra.
                bundle.putString("application", "KLGAndroid");
                Intent i = new Intent(getActivity(), LiveShowActivity.class);
                //tvUrl使用接口返回值，默认使用TV_ROOM
                if (TextUtils.isEmpty(menuBarItem.url)) {
                    i.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_ROOM);
                } else {
                    i.putExtra("com.zalvidor.EXTRA.URL", menuBarItem.url);
                }
                i.putExtra("com.zalvidor.EXTRA.PARAMS", bundle);

                startActivity(i);
            }else if ("home_bonus".equalsIgnoreCase(menuBarItem.code)){
                // 福利H5
                Intent intent = new Intent(getActivity(),WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.TITLE",menuBarItem.name);
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.WELFARE_SERVER);
                startActivity(intent);
            }
        }
    }

    /**
     * A result that holds an exception fails the check, and the exception is cleared from that
     * result object at the same time; a result with no exception passes, whatever its data holds.
     */
    private boolean verifyLoadResult(int id, LoadResult lr) {
        if (lr.exception != null) {
            lr.exception = null;
            return false;
        }
        return true;
    }
}
