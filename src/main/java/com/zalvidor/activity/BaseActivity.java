/*
 * Gives activities a shared bottom tab bar and a shopping-cart count badge. A subclass calls
 * registerTabBtnClickListener after its layout is in place; each tab tap first goes through
 * onCommonTabClickedHandler, which records the selected tab in layoutIndex, and then goes to a
 * per-tab handler. Each per-tab handler restarts HomeActivity with the tab's view id as an extra.
 * The cart count lives in a static field that every activity shares: updateShoppingCartTip fills
 * it from the database and showShoppingCartPopCount draws it, and refreshShoppingCartPopCount runs
 * both in that order.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.entity.Session;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.db.ShoppingCartService;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

public class BaseActivity extends Activity {

    /**
     * The extra holds a tab button's view id, not an index, so the reading side must compare it
     * with R.id values.
     */
    public static final String INTENT_TAB_KEY = "tab_flag";
    public static final int PAGESIZE = 10;

    public static final int TAB_HOME = R.id.tab_btn_home;
    public static final int TAB_GOODS = R.id.tab_btn_goods;
    public static final int TAB_TV = R.id.tab_btn_tv;
    public static final int TAB_SHOPPINGCART = R.id.tab_btn_shoppingcart;
    public static final int TAB_HELP = R.id.tab_btn_more;

    /**
     * It is static, so one value is shared by every activity in the process. It stays 0 until a
     * database read succeeds.
     */
    public static int SHOPPINGCART_ITEM_COUNT = 0;

    /**
     * The order is home, goods, TV, cart, more, which matches the child order that setTabImage
     * expects in the image bar.
     */
    protected final static int[] tabArray = new int[5];

    static {
        tabArray[0] = R.id.tab_btn_home;
        tabArray[1] = R.id.tab_btn_goods;
        tabArray[2] = R.id.tab_btn_tv;
        tabArray[3] = R.id.tab_btn_shoppingcart;
        tabArray[4] = R.id.tab_btn_more;
    }

    /**
     * This is the view id of the tab last recorded as selected, and it starts at home.
     * onLayoutChangedHelper compares taps against it.
     */
    protected int layoutIndex = R.id.tab_btn_home;

    protected static String uid = null;
    protected static String accesskey = null;
    protected static int showFlag = 0;

    /**
     * This is an instance initializer, so it receives this before onCreate has run.
     */
    protected Zalvidor zalvidor = new Zalvidor(this);

    ViewGroup bottomBtnBar;
    LinearLayout bottomTabImageBar;

    /**
     * It is static, so all activities in the process share one Session.
     */
    public static Session session = new Session();

    public static boolean isShoppingcartUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call this after setContentView, because it looks up views by id. If the layout has no
     * bottom_btn_bar, no listeners are set and the badge is not drawn. The bar must be a
     * RadioGroup because of the cast.
     */
    protected void registerTabBtnClickListener() {
        bottomBtnBar = (RadioGroup) findViewById(R.id.bottom_btn_bar);
        if (null != bottomBtnBar) {

            bottomTabImageBar = (LinearLayout) findViewById(R.id.tab_img_layout);

            int tabCount = bottomBtnBar.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View childView = bottomBtnBar.getChildAt(i);
                if (null != childView) {
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The base common handler always returns false, so the per-tab handler
                            // runs. A subclass can override the common handler and return true to
                            // consume the tap.
                            if (!onCommonTabClickedHandler(v)) {
                                onTabClickedHandlerHelper(v);
                            }
                        }
                    });
                }
            }

            // This draws the badge from the current static count and does not read the database.
            showShoppingCartPopCount();
        }

    }

    /**
     * A view id outside the five tab ids falls through the switch and is ignored.
     */
    private void onTabClickedHandlerHelper(View v) {
        switch (v.getId()) {
            case R.id.tab_btn_home:
                onHomeTabClickedHandler(v);
                break;
            case R.id.tab_btn_goods:
                onProductTabClickedHandler(v);
                break;
            case R.id.tab_btn_tv:
                onTVTabClickedHandler(v);
                break;
            case R.id.tab_btn_shoppingcart:
                onShoppingCartTabClickedHandler(v);
                break;
            case R.id.tab_btn_more:
                onMoreTabClickedHandler(v);
                break;
        }
    }

    /**
     * 场景布局更进触发通用的函数（相当于共享）
     *
     * @param view
     * @return
     */
    protected boolean onCommonTabClickedHandler(View view) {
        onLayoutChangedHelper(view);
        return false;
    }

    /**
     * 切换高亮tab
     *
     * @param view
     */
    protected void setTabImage(View view) {
        // An unknown id leaves the tag at the home image, so the home icon is highlighted.
        if (null != bottomBtnBar) {
            String tag = "tab_home_img";
            switch (view.getId()) {
                case R.id.tab_btn_home:
                    tag = "tab_home_img";
                    break;
                case R.id.tab_btn_goods:
                    tag = "tab_goods_img";
                    break;
                case R.id.tab_btn_tv:
                    tag = "tab_tv_img";
                    break;
                case R.id.tab_btn_shoppingcart:
                    tag = "tab_shoppingcart_img";
                    break;
                case R.id.tab_btn_more:
                    tag = "tab_help_img";
                    break;
            }
            // The children of tab_img_layout must line up with the tabs, and each must hold an
            // ImageView tagged with one of the five tags. Exactly the icon whose tag matches is
            // shown. This requires tab_img_layout to exist whenever bottom_btn_bar exists.
            for (int i = 0; i < bottomTabImageBar.getChildCount(); i++) {
                ImageView imgview = null;
                // The cart cell at index 3 also holds the count badge, so its icon is found by tag
                // instead of by first child.
                if (i == 3) {
                    //购物车pop和tabICON使用RelativeLayout布局
                    imgview = (ImageView) bottomTabImageBar.getChildAt(i).findViewWithTag("tab_shoppingcart_img");
                } else {
                    LinearLayout layout = (LinearLayout) bottomTabImageBar.getChildAt(i);
                    imgview = (ImageView) layout.getChildAt(0);
                }
                // INVISIBLE keeps the hidden icons' space in the layout, so the cells do not
                // shift.
                if (tag.equals(imgview.getTag().toString())) {
                    imgview.setVisibility(View.VISIBLE);
                } else {
                    imgview.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    protected void onHomeTabClickedHandler(View view) {
        // After the base common handler runs, layoutIndex already equals this id, so this call
        // does not fire onLayoutChanged a second time. It only matters when a subclass overrides
        // the common handler.
        onLayoutChangedHelper(view);
        Intent intent = generateIntent(R.id.tab_btn_home);
        startActivity(intent);
    }

    protected void onProductTabClickedHandler(View view) {
        onLayoutChangedHelper(view);
        Intent intent = generateIntent(R.id.tab_btn_goods);
        startActivity(intent);
    }

    protected void onShoppingCartTabClickedHandler(View view) {
        onLayoutChangedHelper(view);
        Intent intent = generateIntent(R.id.tab_btn_shoppingcart);
        startActivity(intent);
    }

    protected void onTVTabClickedHandler(View view) {
        onLayoutChangedHelper(view);
        Intent intent = generateIntent(R.id.tab_btn_tv);
        startActivity(intent);
    }

    /**
     * This builds the same intent as generateIntent, but inline.
     */
    protected void onMoreTabClickedHandler(View view) {
        onLayoutChangedHelper(view);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(INTENT_TAB_KEY, R.id.tab_btn_more);
        startActivity(intent);
    }

    /**
     * 切换tab布局，切换图标
     *
     * @param view
     */
    private void onLayoutChangedHelper(View view) {
        // Tapping the tab that is already selected does not call onLayoutChanged again.
        if (layoutIndex != view.getId()) {
            layoutIndex = view.getId();
            onLayoutChanged(view, true);
        }
    }

    /**
     * 触发动画的函数
     */
    protected void onLayoutChanged(View view, boolean isShowAnim) {

    }

    /**
     * CLEAR_TOP finishes the activities above an existing HomeActivity. SINGLE_TOP hands the
     * intent to that instance through onNewIntent instead of recreating it.
     */
    private Intent generateIntent(int viewId) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(INTENT_TAB_KEY, viewId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    /**
     * 显示购物车商品总数
     */
    public void showShoppingCartPopCount() {
        View view = findViewById(R.id.shopping_cart__pop_layout);
        if (null != view) {
            // A count of 0 hides the badge; for example, a count of 3 shows "3".
            if (SHOPPINGCART_ITEM_COUNT > 0) {
                view.setVisibility(View.VISIBLE);

                View v = view.findViewById(R.id.pop_textview);
                TextView textview = ((TextView) v);
                textview.setText(SHOPPINGCART_ITEM_COUNT + "");//单品总数
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }


    public void refreshShoppingCartPopCount() {
        // The database read must come before the redraw, or the badge would show the stale count.
        updateShoppingCartTip();
        showShoppingCartPopCount();
    }

    public void updateShoppingCartTip() {
        ShoppingCartService dbService = new ShoppingCartService(this);
        int count = dbService.getShoppingCartItemCount();
        // A result of -1 counts as a failed read, and the previous value is kept. For example, a
        // stored 5 stays 5.
        if (count != -1) {
            SHOPPINGCART_ITEM_COUNT = count;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected TitleBar getTitleBar() {
        return (com.zalvidor.utils.ui.TitleBar) findViewById(R.id.title_bar);
    }

    /**
     * It returns true only when there is an active network in the CONNECTED state. Otherwise it
     * shows a toast and returns false, so callers can simply stop.
     */
    public boolean ifNetWork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            UIUtils.showToast(this, "网络目前不可用");
            return false;
        }
    }
}
