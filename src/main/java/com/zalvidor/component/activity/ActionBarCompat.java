/*
 * Static helpers around a BaseActivity's support ActionBar; each call does nothing when the
 * activity has no action bar. Title and tab navigation live in a FrameLayout installed as the
 * bar's custom view, and its tag holds an ActionBarInfo with the mode, the lazily inflated title
 * and tab views, and any title or subtitle set before the title view existed. setNavigationMode is
 * the one public path that creates this container, so it must run before title or tab calls, which
 * otherwise quietly do nothing. The up indicator can also be rendered from an inflated layout into
 * a bitmap, with an optional text label drawn beside the image.
 */
package com.zalvidor.component.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.component.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ActionBarCompat {
    /**
     * Lint uses the NavigationMode annotation to limit int parameters to the two constants below;
     * with SOURCE retention it is not kept in the compiled class.
     */
    @IntDef({NAVIGATION_MODE_STANDARD, NAVIGATION_MODE_TABS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationMode{}

    public static final int NAVIGATION_MODE_STANDARD = 0;
    public static final int NAVIGATION_MODE_TABS = 1;

    public static boolean hasActionBar(BaseActivity activity) {
        return activity.getSupportActionBar() != null;
    }

    /**
     * Turns off the bar's own title and logo, so text shows only through the custom title view;
     * setActionBar calls this after installing a toolbar.
     */
    public static void setup(BaseActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayUseLogoEnabled(false);
        }
    }

    public static void setBackgroundDrawable(BaseActivity activity, Drawable bg) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(bg);
        }
    }

    /**
     * An unknown resource id makes getDrawable throw Resources.NotFoundException before the bar is
     * touched.
     */
    public static void setHomeAsUpIndicator(BaseActivity activity, int upDrawableResId) {
        setHomeAsUpIndicator(activity, getDrawable(activity, upDrawableResId));
    }

    /**
     * Resources.getDrawable throws for an unknown id instead of returning null, which is what the
     * NonNull annotation relies on.
     */
    @NonNull
    private static Drawable getDrawable(BaseActivity activity, int drawableResId) {
        Resources resources = activity.getResources();
        return resources.getDrawable(drawableResId);
    }

    public static void setDisplayHomeAsUpEnabled(BaseActivity activity, boolean showHomeAsUp) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * Up is enabled only when a drawable is given, so passing null both clears the indicator and
     * turns off the up affordance.
     */
    public static void setHomeAsUpIndicator(BaseActivity activity, Drawable upDrawable) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(upDrawable != null);
            bar.setHomeAsUpIndicator(upDrawable);
        }
    }

    /**
     * Resolves the drawable and the label string from resources, then renders both into one bitmap
     * drawable.
     */
    public static void setHomeAsUpIndicator(BaseActivity activity, int upDrawable, int contentDescriptionRes) {
        Drawable drawable = getDrawable(activity, upDrawable);
        String contentDescription = activity.getString(contentDescriptionRes);
        setHomeAsUpIndicator(activity, makeHomeAsUpIndicator(activity, drawable, contentDescription));
    }

    public static void setHomeAsUpIndicator(BaseActivity activity, Drawable upDrawable, CharSequence contentDescription) {
        setHomeAsUpIndicator(activity, makeHomeAsUpIndicator(activity, upDrawable, contentDescription));
    }

    /**
     * Inflates ab_navigation_up, shows the image and label only when each is given, measures the
     * view with no size limit, lays it out at that size and draws it into an ARGB bitmap. The
     * result is a fixed picture: the label becomes pixels in the image and is not set as a content
     * description on any view.
     */
    private static Drawable makeHomeAsUpIndicator(Context context, Drawable upDrawable, CharSequence contentDescription) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();

        // There is no parent, so the root's XML layout params are dropped; explicit WRAP_CONTENT
        // params are set further down before measuring.
        View upView = inflater.inflate(R.layout.ab_navigation_up, null);
        ImageView navigateUpImage = (ImageView) upView.findViewById(R.id.ab_navigate_up);
        if (upDrawable != null) {
            navigateUpImage.setVisibility(View.VISIBLE);
            navigateUpImage.setImageDrawable(upDrawable);
        } else {
            navigateUpImage.setVisibility(View.GONE);
        }

        TextView navigateLabel = (TextView) upView.findViewById(R.id.ab_navigate_label);
        if (!TextUtils.isEmpty(contentDescription)) {
            navigateLabel.setVisibility(View.VISIBLE);
            navigateLabel.setText(contentDescription);
            if (upDrawable != null) {
                // When the image and the label both show, only the label's left padding is set to
                // 0 and the other three sides keep their values, so the text sits right against
                // the image.
                navigateLabel.setPadding(0, navigateLabel.getPaddingTop(), navigateLabel.getPaddingRight(), navigateLabel.getPaddingBottom());
            }
        } else {
            navigateLabel.setVisibility(View.GONE);
        }

        upView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // MeasureSpec.UNSPECIFIED used directly as a spec means size 0 with no limit, so the view
        // measures to its natural size in each direction.
        int width = View.MeasureSpec.UNSPECIFIED;
        int height = View.MeasureSpec.UNSPECIFIED;
        upView.measure(width, height);

        width = upView.getMeasuredWidth();
        height = upView.getMeasuredHeight();
        // createBitmap throws IllegalArgumentException for a zero width or height, so the layout
        // must measure to a non-zero size, for example by showing at least the image or the label.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // measure only computes sizes; layout must run before draw so the children get positions
        // inside the bitmap.
        upView.layout(0, 0, width, height);
        upView.draw(canvas);

        // Passing resources lets the drawable scale the bitmap for the screen density; its bounds
        // are then set to that intrinsic size.
        BitmapDrawable drawable = new BitmapDrawable(resources, image);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Creates the container and the view for the mode if needed, then makes that view the
     * container's only child. Standard mode also replays the buffered title and subtitle onto the
     * title view.
     */
    public static void setNavigationMode(BaseActivity activity, @NavigationMode int navigationMode) {
        ensureNavigationMode(activity, navigationMode, true);
        // The container was just created if missing, so this is null only when the activity has no
        // action bar.
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null) {
            abi.navigationMode = navigationMode;
            // The same title or tab view object is reused on every switch, and it has to be
            // detached here first, because adding a view that still has a parent throws
            // IllegalStateException.
            abi.navigationLayout.removeAllViews();
            View view = null;
            switch (navigationMode) {
                case NAVIGATION_MODE_STANDARD:
                    view = abi.titleLayout;
                    // The title is centred at its wrapped size, while the tab view below fills the
                    // full bar height.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    abi.titleLayout.setLayoutParams(layoutParams);
                    // titleLayout now exists, so setTitle writes straight into the view rather
                    // than buffering again.
                    setTitle(activity, abi.title);
                    setSubtitle(activity, abi.subtitle);
                    break;
                case NAVIGATION_MODE_TABS:
                    view = abi.tabLayout;
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    abi.tabLayout.setLayoutParams(layoutParams);
                    break;
                default:
                    // An unknown mode leaves the container empty, while navigationMode still
                    // records the value that was passed.
                    return;
            }
            if (view != null) abi.navigationLayout.addView(view);
        }
    }

    /**
     * Inflates the title or tab view the first time it is needed and keeps it in ActionBarInfo.
     * When create is false and there is no container, nothing happens, so tab calls made before
     * setNavigationMode have no effect.
     */
    private static void ensureNavigationMode(BaseActivity activity, @NavigationMode int navigationMode, boolean createIfNavigationLayoutNotExisted) {
        FrameLayout customActionView = getCustomNavigationLayout(activity, createIfNavigationLayoutNotExisted);
        if (customActionView == null) return;
        ActionBarInfo abi = (ActionBarInfo) customActionView.getTag();
        if (abi == null) return;
        switch (navigationMode) {
            case NAVIGATION_MODE_STANDARD:
                if (abi.titleLayout == null)
                    abi.titleLayout = makeNavigationView(activity, abi.navigationLayout, R.layout.actionbar_title);
                break;
            case NAVIGATION_MODE_TABS:
                if (abi.tabLayout == null)
                    abi.tabLayout = (TabLayout) makeNavigationView(activity, abi.navigationLayout, R.layout.actionbar_tabs);
                break;
            default:
                break;
        }
    }

    private static View makeNavigationView(BaseActivity activity, FrameLayout navigationLayout, @LayoutRes int resId) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // With attachToRoot false, the parent only supplies FrameLayout layout params;
        // setNavigationMode attaches the view later with addView.
        return inflater.inflate(resId, navigationLayout, false);
    }

    /**
     * Recognises the container only by its ActionBarInfo tag. Any other custom view is ignored,
     * and when create is true it is replaced by a new container that is tagged before it is
     * installed.
     */
    private static FrameLayout getCustomNavigationLayout(BaseActivity activity, boolean createIfNotExisted) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar == null) return null;
        View customView = bar.getCustomView();
        if (customView != null && customView.getTag() instanceof ActionBarInfo) {
            return (FrameLayout) customView;
        }
        if (createIfNotExisted) {
            FrameLayout navigationLayout = new FrameLayout(activity);
            ActionBarInfo abi = new ActionBarInfo();
            abi.navigationLayout = navigationLayout;
            navigationLayout.setTag(abi);
            // The container wraps its width, fills the bar's height and is centred.
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            // setCustomView also turns on display of custom views, without which the container
            // would not be drawn.
            setCustomView(activity, navigationLayout, layoutParams);
            return navigationLayout;
        }
        return null;
    }

    public static void setTitle(BaseActivity activity, @StringRes int resId) {
        setTitle(activity, activity.getResources().getString(resId));
    }

    /**
     * Writes into the title view when it has been inflated and hides the TextView when the text is
     * null or empty. Before that, the text is kept in abi.title for setNavigationMode to apply.
     * BaseActivity.onTitleChanged routes every activity title change here.
     */
    public static void setTitle(BaseActivity activity, CharSequence title) {
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null) {
            if (abi.titleLayout != null) {
                TextView titleTextView = (TextView) abi.titleLayout.findViewById(R.id.actionbar_title);
                titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                titleTextView.setText(title);
            } else {
                abi.title = title;
            }
        }
    }

    /**
     * Never creates the container, so it returns null until setNavigationMode has run or after the
     * custom view has been replaced.
     */
    private static ActionBarInfo getActionBarInfo(BaseActivity activity) {
        FrameLayout customActionView = getCustomNavigationLayout(activity, false);
        return customActionView != null ? (ActionBarInfo) customActionView.getTag() : null;
    }

    public static void setSubtitle(BaseActivity activity, @StringRes int resId) {
        setSubtitle(activity, activity.getResources().getString(resId));
    }

    public static void setSubtitle(BaseActivity activity, CharSequence subtitle) {
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null) {
            if (abi.titleLayout != null) {
                TextView subtitleTextView = (TextView) abi.titleLayout.findViewById(R.id.actionbar_subtitle);
                subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
                subtitleTextView.setText(subtitle);
            } else {
                abi.subtitle = subtitle;
            }
        }
    }

    /**
     * The tab accessors inflate the tab view on demand but do not attach it; it becomes visible
     * only after setNavigationMode with NAVIGATION_MODE_TABS. Tabs can therefore be built while
     * the standard title is still showing.
     */
    public static ColorStateList getTabTextColors(BaseActivity activity) {
        ensureNavigationMode(activity, NAVIGATION_MODE_TABS, false);
        ActionBarInfo abi = getActionBarInfo(activity);
        return abi != null && abi.tabLayout != null ? abi.tabLayout.getTabTextColors() : null;
    }

    public static TabLayout.Tab newTab(BaseActivity activity) {
        ensureNavigationMode(activity, NAVIGATION_MODE_TABS, false);
        ActionBarInfo abi = getActionBarInfo(activity);
        return abi != null && abi.tabLayout != null ? abi.tabLayout.newTab() : null;
    }

    public static void addTab(BaseActivity activity, TabLayout.Tab tab) {
        ensureNavigationMode(activity, NAVIGATION_MODE_TABS, false);
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.addTab(tab);
    }

    public static void addTab(BaseActivity activity, TabLayout.Tab tab, boolean setSelected) {
        ensureNavigationMode(activity, NAVIGATION_MODE_TABS, false);
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.addTab(tab, setSelected);
    }

    public static void addTab(BaseActivity activity, TabLayout.Tab tab, int position) {
        ensureNavigationMode(activity, NAVIGATION_MODE_TABS, false);
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.addTab(tab, position);
    }

    public static void addTab(BaseActivity activity, TabLayout.Tab tab, int position, boolean setSelected) {
        ensureNavigationMode(activity, NAVIGATION_MODE_TABS, false);
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.addTab(tab, position, setSelected);
    }

    /**
     * Removal and query calls skip ensureNavigationMode, so they see no tabs until some call has
     * inflated the tab view.
     */
    public static void removeTab(BaseActivity activity, TabLayout.Tab tab) {
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.removeTab(tab);
    }

    public static void removeTabAt(BaseActivity activity, int position) {
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.removeTabAt(position);
    }

    public static void removeAllTabs(BaseActivity activity) {
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.removeAllTabs();
    }

    /**
     * A position with no tab gives a null tab, which is skipped.
     */
    public static void selectTab(BaseActivity activity, int position) {
        TabLayout.Tab tab = getTabAt(activity, position);
        if (tab != null) selectTab(activity, tab);
    }

    /**
     * Calls select on the tab itself, so the tab must not be null.
     */
    public static void selectTab(BaseActivity activity, TabLayout.Tab tab) {
        tab.select();
    }

    public static TabLayout.Tab getSelectedTab(BaseActivity activity) {
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            return abi.tabLayout.getTabAt(abi.tabLayout.getSelectedTabPosition());
        return null;
    }

    /**
     * Returns 0 both when there is no tab view and when the first tab is selected.
     */
    public static int getSelectedTabPosition(BaseActivity activity) {
        ActionBarInfo abi = getActionBarInfo(activity);
        return abi != null && abi.tabLayout != null ? abi.tabLayout.getSelectedTabPosition() : 0;
    }

    public static TabLayout.Tab getTabAt(BaseActivity activity, int index) {
        ActionBarInfo abi = getActionBarInfo(activity);
        return abi != null && abi.tabLayout != null ? abi.tabLayout.getTabAt(index) : null;
    }

    public static int getTabCount(BaseActivity activity) {
        ActionBarInfo abi = getActionBarInfo(activity);
        return abi != null && abi.tabLayout != null ? abi.tabLayout.getTabCount() : 0;
    }

    /**
     * Because the tab view is inflated here, a listener can be attached before tab mode is shown.
     */
    public static void setOnActionTabSelectedListener(BaseActivity activity, TabLayout.OnTabSelectedListener onTabSelectedListener) {
        ensureNavigationMode(activity, NAVIGATION_MODE_TABS, false);
        ActionBarInfo abi = getActionBarInfo(activity);
        if (abi != null && abi.tabLayout != null)
            abi.tabLayout.setOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * Per-bar state stored as the container's tag; its lifetime matches the container's.
     */
    private static class ActionBarInfo {
        @NavigationMode
        private int navigationMode;
        /**
         * The container itself, kept so that views can be inflated with it as their parent.
         */
        private FrameLayout navigationLayout;
        /**
         * Null until standard mode is first requested; after that, setTitle and setSubtitle write
         * into it.
         */
        private View titleLayout;
        /**
         * Holds text only while titleLayout is still null.
         */
        private CharSequence title;
        private CharSequence subtitle;
        /**
         * Null until a tab call or tab mode inflates it.
         */
        private TabLayout tabLayout;
    }

    /**
     * Replacing the bar's custom view removes the navigation container, so later title and tab
     * calls find no ActionBarInfo unless the new view carries one as its tag.
     */
    public static void setCustomView(BaseActivity activity, View customView) {
        setCustomView(activity, customView, generateDefaultLayoutParams());
    }

    @NonNull
    private static ActionBar.LayoutParams generateDefaultLayoutParams() {
        return new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    public static void setCustomView(BaseActivity activity, View customView, ActionBar.LayoutParams layoutParams) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(customView, layoutParams);
        }
    }

    public static void show(BaseActivity activity) {
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) ab.show();
    }

    /**
     * The animation setting is left in place after this call, so later show or hide calls on the
     * bar run with it too.
     */
    public static void show(BaseActivity activity, boolean enableAnimation) {
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setShowHideAnimationEnabled(enableAnimation);
            ab.show();
        }
    }

    public static void hide(BaseActivity activity) {
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) ab.hide();
    }

    public static void hide(BaseActivity activity, boolean enableAnimation) {
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setShowHideAnimationEnabled(enableAnimation);
            ab.hide();
        }
    }

    /**
     * Uses whatever show/hide animation setting the bar already has.
     */
    public static void toggleVisibility(BaseActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            if (bar.isShowing()) {
                bar.hide();
            } else {
                bar.show();
            }
        }
    }

    public static boolean isShowing(BaseActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        return bar != null && (bar.isShowing());
    }

    /**
     * Installs the toolbar as the action bar and hides its own title and logo. It does not create
     * the navigation container; call setNavigationMode afterwards for titles or tabs to show.
     */
    public static void setActionBar(BaseActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        setup(activity);
    }

    /**
     * Returns -1 when the theme does not define actionBarSize; the TypedArray is recycled once the
     * value has been read.
     */
    public static int getActionBarSize(BaseActivity activity) {
        int [] attrs = new int [] { R.attr.actionBarSize };
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(attrs);
        int actionbarSize = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
        return actionbarSize;
    }
}
