/*
 * Hosts a web page whose scripts drive native features. Three script interface objects are
 * registered on the WebView, their requests come back through onActivityResult keyed by request
 * code, and the fragment answers by loading javascript: URLs built in loadJavascript. The results
 * set the action bar's right button and tabs, schedule or check alarms, start shake detection,
 * take and upload a photo, or pass on address picks. State shared across these steps lives in
 * fields: the pending script callbacks, the photo temp path and the index of a tab page still
 * loading. URLs that carry a goodsid or hid parameter open a native goods screen instead of
 * loading.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.component.activity.ActionBarCompat;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.event.AddressDefaultEvent;
import com.zalvidor.event.AddressSelectEvent;
import com.zalvidor.javascript.NavigationPage;
import com.zalvidor.javascript.WebPage;
import com.zalvidor.javascript.WorkFrame;
import com.zalvidor.javascript.loader.UpLoader;
import com.zalvidor.javascript.model.JSTakePhoto;
import com.zalvidor.receive.AlarmReceiver;
import com.zalvidor.rest.HttpParamsUtils;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.SensorUtils;
import com.zalvidor.util.SoundUtils;
import com.zalvidor.widget.pulltorefresh.WebViewEx;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.otto.Subscribe;

import java.io.File;

public class WebFragment extends WebViewFragment {

    private static final String TAG = "WebFragment";

    /**
     * Menu item id for the right action button, used both to find or add the item in
     * onPrepareOptionsMenu and to dispatch its clicks.
     */
    private static final int MENU_ITEM_RIGHT_ACTION = 1;
    /**
     * Marks that no tab page is loading, and serves as the default that tells a missing tab index
     * from a real one.
     */
    private static final int INDEX_NONE = -1;
    private static final String PARAM_NAME_GOODS_ID = "goodsid";
    private static final String PARAM_NAME_HID = "hid";
    /** 新添加地址事件 */
    private GlobalEvent event_address;
    /** webpage 与js交互 */
    private WebPage webPage;
    /** js条用拍照组件 */
    private JSTakePhoto js_taker;
    /** take photo temp path */
    private String temp_path;
    /** shark phone call */
    private String shark_call;
    /**
     * Created only when a shake callback is set; null means shake detection is off, which onPause
     * and onResume check before touching it.
     */
    private SensorUtils sensorManager;

    /**
     * Right action state read by onPrepareOptionsMenu; a change only shows after the options menu
     * is invalidated.
     */
    private CharSequence mRightActionTitle;
    /** 暂定使用Drawable形式 */
    private Drawable mRightActionIconDrawable;
    private boolean mRightActionEnabled;

    /**
     * Script function names to call on navigate-up and right action clicks; while they are empty,
     * those clicks fall through to the default handling.
     */
    private String mNavigateUpJsCallback;
    private String mRightActionJsCallback;
    /**
     * Read each time a tab is selected, so replacing it changes the callback without recreating
     * the listener.
     */
    private String mActionTabJsCallback;

    /**
     * Created once by ensureActionTabSelectedListener and kept while a tab callback is set.
     */
    private TabLayout.OnTabSelectedListener mActionTabSelectedListener;
    /** 当前加载的页面索引 */
    private int mLoadingPageIndex = INDEX_NONE;
    /**
     * Runs on each shake, but only while the fragment can handle UI: it plays the shake sound and
     * calls the script function stored in shark_call.
     */
    private SensorUtils.OnSensorListener listener_sensor = new SensorUtils.OnSensorListener() {

        @Override
        public void onVibrate() {
            if (allowHandleUI()) {
                // sound and action
                SoundUtils.getInstance().ensureShake(getActivity());
                // js callback
                loadJavascript(shark_call, null);
            }
        }

    };

    /**
     * 商品详情来源
     * 
     */
    enum Source {
        /**
         * EC matches the goodsid parameter and ERP the hid parameter; idName is searched for in
         * the URL and value is passed on as the source extra.
         */
        EC(PARAM_NAME_GOODS_ID, "goodsid"), ERP(PARAM_NAME_HID, "hid");
        String value;
        String idName;

        Source(String idName, String value) {
            this.idName = idName;
            this.value = value;
        }
    }

    /**
     * Enables the options menu so the right action button can be shown, and registers the address
     * event receiver, which onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        event_address = new GlobalEvent();
        BusProvider.getInstance().register(event_address);
    }

    /**
     * Stops shake detection while the screen is hidden; onResume registers the same listener
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregistSensor(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the superclass reports pending back parameters, the page gets onPostBack with an
        // empty argument, that is javascript:onPostBack().
        if (shouldPostBackParams()) {
            wpBackParams(null);
        }
        if (sensorManager != null) {
            sensorManager.registSensor(getActivity(), listener_sensor);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(event_address);
        SoundUtils.destroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // 处理右Action逻辑
        MenuItem menuItem = menu.findItem(MENU_ITEM_RIGHT_ACTION);
        // The item is added only once and its icon and title are refreshed on every pass, so
        // repeated invalidations add no duplicates; when disabled, the item is removed.
        if (mRightActionEnabled) {
            if (menuItem == null) {
                menuItem = menu.add(Menu.NONE, MENU_ITEM_RIGHT_ACTION, Menu.NONE, mRightActionTitle);
                MenuItemCompat.setShowAsAction(menuItem,
                                               MenuItemCompat.SHOW_AS_ACTION_ALWAYS
                                                               | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
            }
            menuItem.setIcon(mRightActionIconDrawable);
            menuItem.setTitle(mRightActionTitle);
        } else {
            if (menuItem != null) {
                menu.removeItem(MENU_ITEM_RIGHT_ACTION);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A script callback, if set, takes over the click and skips the default handling; with
        // none, the switch breaks out to super, so for home the usual up navigation runs.
        boolean handled = true;
        switch (item.getItemId()) {
        case MENU_ITEM_RIGHT_ACTION:
            if (!TextUtils.isEmpty(mRightActionJsCallback)) {
                loadJavascript(mRightActionJsCallback, null);
                return handled;
            }
            break;
        case android.R.id.home:
            if (!TextUtils.isEmpty(mNavigateUpJsCallback)) {
                loadJavascript(mNavigateUpJsCallback, null);
                return handled;
            }
            break;
        }

        handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    protected void onPrepareJavascriptInterfaces() {
        super.onPrepareJavascriptInterfaces();
        // Kept in a field because pullFromStart reads its pull-to-refresh callback; the page's
        // scripts reach these objects under the names HDWP, HDWF and HDNP.
        webPage = new WebPage(this, getWebView());
        addJavascriptInterface(webPage, "HDWP");
        addJavascriptInterface(new WorkFrame(this, getWebView()), "HDWF");
        addJavascriptInterface(new NavigationPage(this, getWebView()), "HDNP");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Goods URLs are handled natively, and returning true keeps the WebView from loading them.
        if (startGoodsActivityIfNeeded(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void startGoodsActivity(String goodsId, String source) {
        Intent intent = new Intent(getActivity(), GoodsActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.ID", goodsId);
        intent.putExtra("com.zalvidor.EXTRA.SOURCE", source);
        startActivity(intent);
    }

    private boolean startGoodsActivityIfNeeded(String url) {
        // The key check runs on a lowercased copy, but the query is cut from the original URL, so
        // the lookup by idName is case-sensitive. Example: for shop?goodsid=42 the text after '?'
        // yields goodsid 42, and GoodsActivity opens with source goodsid. With no '?' indexOf
        // gives -1 and the whole URL is parsed as the query.
        String url_l = url.toLowerCase();
        // Sources are tried in declaration order, so a URL holding both keys is treated as EC.
        for (Source source : Source.values()) {
            if (url_l.contains(source.idName + "=")) {
                int index = url.indexOf('?');
                String query = url.substring(index + 1);
                Bundle params = HttpParamsUtils.toBundle(query);
                if (params != null) {
                    String goodsId = params.getString(source.idName);
                    if (!TextUtils.isEmpty(goodsId)) {
                        startGoodsActivity(goodsId, source.value);
                    }
                }
                // Returns true as soon as the key is present, even when no id was read, so such
                // URLs are never loaded in the WebView.
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a javascript: URL that calls the named function with param inserted as raw script
     * text, so string arguments must already carry their quotes. A null param is formatted as the
     * word null, e.g. callback cb gives javascript:cb(null).
     */
    private void loadJavascript(String call, String param) {
        String js = String.format("javascript:%s(%s)", call, param);
        getWebView().loadUrl(js);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive after the fragment can no longer handle UI are dropped.
        if (!allowHandleUI()) {
            Log.d(TAG, "web fragment isn't attached..");
            return;
        }

        switch (requestCode) {
        case WebPage.REQUEST_BACK_PARAMS:
            // Back params are forwarded whatever the result code, and a null intent posts an empty
            // argument.
            wpBackParams(data);
            break;
        case WebPage.REQUEST_NAVIGATE_UP_CALLBACK:
            if (resultCode == Activity.RESULT_OK) {
                // 传回自定义js回调事件名，以便执行javascript(see : onOptionsItemSelected())
                mNavigateUpJsCallback = data.getStringExtra("com.zalvidor.EXTRAJS_CALLBACK");
            }
            break;
        case WebPage.REQUEST_RIGHT_ACTION_CALLBACK:
            if (resultCode == Activity.RESULT_OK) {
                // 使用系统ActionBar实现
                mRightActionJsCallback = data.getStringExtra("com.zalvidor.EXTRAJS_CALLBACK");
            }
            break;
        case WebPage.REQUEST_RIGHT_ACTION_TITLE:
            if (resultCode == Activity.RESULT_OK) {
                // 更新右Action Title
                String title = data.getStringExtra("com.zalvidor.EXTRARIGHT_ACTION_TITLE");
                onLoadRightActionMenuItem(title, null);
            }
            break;
        case WebPage.REQUEST_RIGHT_ACTION_ICON:
            if (resultCode == Activity.RESULT_OK) {
                // 更新右Action Icon
                String iconUri = data.getStringExtra("com.zalvidor.EXTRARIGHT_ACTION_ICON");
                onLoadRightActionMenuItem(null, iconUri);
            }
            break;
        case WebPage.REQUEST_RIGHT_ACTION_ENABLED:
            if (resultCode == Activity.RESULT_OK) {
                // 传回右Action按钮是否可点击，以便更新状态
                mRightActionEnabled = data.getBooleanExtra("com.zalvidor.EXTRARIGHT_ACTION_ENABLED", false);
                getActivity().supportInvalidateOptionsMenu();
            }
            break;
        case WebPage.REQUEST_SET_ACTION_TABS:
            if (resultCode == Activity.RESULT_OK) {
                // 设置Action Tabs
                String tabs = data.getStringExtra("com.zalvidor.EXTRAACTION_TABS");
                String callback = data.getStringExtra("com.zalvidor.EXTRAACTION_TABS_JS_CALLBACK");
                // A missing current tab defaults to 0, and an empty tab list leaves the current
                // tabs untouched.
                int index = data.getIntExtra("com.zalvidor.EXTRACURRENT_ACTION_TAB", 0);
                if (!TextUtils.isEmpty(tabs)) {
                    setActionTabs(tabs, callback, index);
                }
            }
            break;
        case WebPage.REQUEST_SET_CURRENT_ACTION_TAB:
            if (resultCode == Activity.RESULT_OK) {
                // Here a missing index defaults to INDEX_NONE, so it can be told apart and
                // ignored.
                int index = data.getIntExtra("com.zalvidor.EXTRACURRENT_ACTION_TAB", INDEX_NONE);
                if (index != INDEX_NONE) {
                    setCurrentActionTab(index);
                }
            }
            break;
        case WebPage.REQUEST_SET_LOAD_FINISHED:
            if (resultCode == Activity.RESULT_OK) {
                // Any index from 0 up clears the loading mark, and a missing extra defaults to 0
                // and clears it too; only a negative index keeps tab switching blocked.
                int index = data.getIntExtra("com.zalvidor.EXTRACURRENT_READY_PAGE_INDEX", 0);
                if (index > INDEX_NONE) {
                    mLoadingPageIndex = INDEX_NONE;
                }
            }
            break;
        case WorkFrame.REQUEST_ALARM_CREATE:
            if (resultCode == Activity.RESULT_OK) {
                // 添加闹钟
                String alarm_data = data.getStringExtra("Extra_Alarm_Data");
                createAlarm(alarm_data);
            }
            break;
        case WorkFrame.REQUEST_ALARM_CHECK:
            if (resultCode == Activity.RESULT_OK) {
                // 检查闹钟状态
                String alarm_data = data.getStringExtra("Extra_Alarm_Data");
                checkAlarm(alarm_data);
            }
            break;
        case WorkFrame.REQUEST_ALARM_DESTROY:
            if (resultCode == Activity.RESULT_OK) {
                // 取消闹钟
                String alarm_data = data.getStringExtra("Extra_Alarm_Data");
                destroyAlarm(alarm_data);
            }
            break;
        case WorkFrame.REQUEST_SHAKE:
            if (resultCode == Activity.RESULT_OK) {
                // 开启摇一摇
                String shark_data = data.getStringExtra("Extra_Shark_Data");
                createShark(shark_data);
            }
            break;
        case WorkFrame.REQUEST_TAKE_PHOTO:
            // The photo request comes back twice. The first time it carries the WorkFrame result
            // code, which opens the camera under the same request code. The second time it carries
            // RESULT_OK when the camera finishes, which uploads the shot.
            if (resultCode == WorkFrame.RESULT_TAKE_PHOTO) {
                // 拍照
                createCamera(data);
            } else if (resultCode == Activity.RESULT_OK) {
                // 拍照完成，上传图片
                completeCamera();
            }
            break;
        case NavigationPage.REQUEST_ADDRESS:
            if (resultCode == Activity.RESULT_OK) {
                // 获取地址
                String str_pick = data.getStringExtra("Address.Datas");
                // The address data is passed to OnAddressPick as raw script text.
                loadJavascript("OnAddressPick", str_pick);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Set action tabs.
     * 
     * @param tabs
     * @param jsCallback
     * @param selectedPosition
     */
    private void setActionTabs(String tabs, String jsCallback, int selectedPosition) {
        final BaseActivity activity = getBaseActivity();

        // The selected position is clamped to the tab list: with tabs A,B,C, position 5 becomes 2
        // and -1 becomes 0.
        String[] tabNames = tabs.split(",");

        selectedPosition = selectedPosition < 0 ? 0 : selectedPosition >= tabNames.length ? tabNames.length - 1
                        : selectedPosition;

        ActionBarCompat.setNavigationMode(activity, TabLayout.MODE_FIXED);
        // Old tabs are removed and the selection listener is detached while the tabs are rebuilt;
        // the listener is attached again only after all tabs are added.
        ActionBarCompat.removeAllTabs(activity);
        ActionBarCompat.setOnActionTabSelectedListener(activity, null);

        int index = 0;
        for (String tabName : tabNames) {
            final TabLayout.Tab tab = ActionBarCompat.newTab(activity);
            if (tab != null) {
            	boolean selected = selectedPosition == index;
                ActionBarCompat.addTab(activity, tab.setText(tabName), selected);

                // Each tab gets the custom item layout, marked as selected to match the tab it
                // sits on.
                View customView = View.inflate(activity, R.layout.actionbar_tab_item, null);
                tab.setCustomView(customView);
                customView.setSelected(selected);

                // 页面加载完成前不允许切换标签
                if (tab.getCustomView() != null) {
                    // The click listener goes on the custom view's parent. A click selects only an
                    // unselected tab and only while no page is loading, and it records that tab's
                    // position as loading until the page reports that it has finished.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							if (!tab.isSelected() && mLoadingPageIndex == INDEX_NONE) {
                                tab.select();
                                mLoadingPageIndex = tab.getPosition();
                            }
							
						}
					});
                }
            }
            index++;
        }
        mActionTabJsCallback = jsCallback;
        // With an empty callback this leaves the listener null, so no selection listener is
        // attached.
        ensureActionTabSelectedListener();
        ActionBarCompat.setOnActionTabSelectedListener(activity, mActionTabSelectedListener);
    }

    private void ensureActionTabSelectedListener() {
        if (!TextUtils.isEmpty(mActionTabJsCallback)) {
            if (mActionTabSelectedListener == null) {
                mActionTabSelectedListener = new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Sends the zero-based position, e.g. selecting the second tab calls the
                        // callback with 1.
                        if (!TextUtils.isEmpty(mActionTabJsCallback)) {
                            loadJavascript(mActionTabJsCallback, String.valueOf(tab.getPosition()));
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                };
            }
        } else {
            mActionTabSelectedListener = null;
        }
    }

    private void setCurrentActionTab(int index) {
        BaseActivity activity = getBaseActivity();
        int tabCount = ActionBarCompat.getTabCount(activity);
        if (tabCount > 0) {
            // Only the upper bound is clamped, e.g. index 7 with 3 tabs selects the tab at index
            // 2; nothing happens when there are no tabs.
            index = index >= tabCount ? tabCount - 1 : index;
            ActionBarCompat.selectTab(activity, index);
        }
    }

    /** 开启摇一摇监听 */
    public void createShark(String data) {
    	// A non-empty callback starts detection once, and later calls only replace the callback.
    	// An empty one stops detection and drops the sensor helper, so onPause and onResume then
    	// leave it alone.
    	shark_call = data;
        if (!TextUtils.isEmpty(shark_call)) {
            if (sensorManager == null) {
                sensorManager = SensorUtils.newInstance();
                sensorManager.registSensor(getActivity(), listener_sensor);
            }
        } else if (sensorManager != null) {
            sensorManager.unregistSensor(getActivity());
            sensorManager = null;
        }
    }

    /** 检查排队信息 */
    private void checkAlarm(String data) {
        // The alarm intent is keyed by the hash of the message key, built the same way in
        // createAlarm and destroyAlarm, so all three refer to one alarm per key.
        WorkFrame.MsgWrapper model = JSONUtils.fromJson(data, WorkFrame.MsgWrapper.class);
        Intent alarm = AlarmReceiver.createAction(model.key.hashCode(), model.title, model.content);
        boolean flag = AlarmReceiver.check(alarm);
        // 返回排队key值
        String param = flag ? "'YES','" + model.key + "'" : "'NO','" + model.key + "'";
        loadJavascript(model.callback, param);
    }

    /** 添加排队信息 */
    private void createAlarm(String data) {
        WorkFrame.MsgWrapper model = JSONUtils.fromJson(data, WorkFrame.MsgWrapper.class);
        Intent alarm = AlarmReceiver.createAction(model.key.hashCode(), model.title, model.content);
        AlarmReceiver.create(getActivity(), alarm, Long.valueOf(model.delay));
        // The callback is answered with 'OK' and the key, e.g. cb('OK','q1').
        String param = "'OK','" + model.key + "'";
        loadJavascript(model.callback, param);
    }

    /** 删除排队信息 */
    private void destroyAlarm(String data) {
        WorkFrame.MsgWrapper model = JSONUtils.fromJson(data, WorkFrame.MsgWrapper.class);
        Intent alarm = AlarmReceiver.createAction(model.key.hashCode(), model.title, model.content);
        // Cancels the alarm matched by the same hashed key, then answers 'OK' with the key.
        AlarmReceiver.destroy(getActivity(), alarm);
        String param = "'OK','" + model.key + "'";
        loadJavascript(model.callback, param);
    }

    private void completeCamera() {
        try {
            // Reads the path set by createCamera; any failure while preparing or uploading the
            // image is printed and otherwise ignored.
            String path = temp_path;
            File file = new File(path);
            Uri uri = Uri.fromFile(new File(path));

            // Only a non-null prepared image is uploaded.
            File target = ImageUtils.buildImageToUpload(getActivity(), uri, file);
            if (target != null) {
                // 上传图
                ensureUpload(target.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 上传图片，并返回Url */
    private void ensureUpload(String path) {
        // The loader reads the path from its args bundle and the photo settings from js_taker,
        // which createCamera must already have set.
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        LoaderManager.LoaderCallbacks<LoadResult<String>> call = new LoaderManager.LoaderCallbacks<LoadResult<String>>() {

            @Override
            public Loader<LoadResult<String>> onCreateLoader(int id, Bundle args) {
                String loader_path = args.getString("path");
                return new UpLoader(getActivity(), loader_path, js_taker.model);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<String>> loader, LoadResult<String> data) {
                // The loader with id 101 is destroyed once it finishes. initLoader returns an
                // existing loader with the same id, so without this the next upload would reuse
                // the old one instead of creating a new one.
                getLoaderManager().destroyLoader(101);
                // The upload result is handed to the photo callback as raw script text; an empty
                // result means no callback.
                if (!TextUtils.isEmpty(data.data)) {
                    loadJavascript(js_taker.callback, data.data);
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<String>> loader) {

            }

        };
        getLoaderManager().initLoader(101, bundle, call);
    }

    private void createCamera(Intent data) {
        // js_taker keeps its previous value when no photo data is passed.
        String data_taker = data.getStringExtra("Extra_Photo_Data");
        if (!TextUtils.isEmpty(data_taker)) {
            js_taker = JSONUtils.fromJson(data_taker, JSTakePhoto.class);
        }
        // A fresh temp path is taken for each shot, and any old file there is deleted so the
        // camera writes a new image; with no temp path the camera isn't started.
        temp_path = FileUtils.tempPath("js_camera_temp");
        if (temp_path != null) {
            File file = new File(temp_path);
            if (file.exists()) {
                if (file.delete()) {
                    file = new File(temp_path);
                }
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, WorkFrame.REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * Called when loading menu item.
     * 
     * @param title
     * @param iconUri
     */
    protected void onLoadRightActionMenuItem(CharSequence title, String iconUri) {
        // The title is always replaced. With no icon URI the icon is cleared and the menu redrawn
        // at once; otherwise the redraw waits for the icon load. A title request passes no icon,
        // and an icon request passes a null title.
        mRightActionTitle = title;

        if (TextUtils.isEmpty(iconUri)) {
            mRightActionIconDrawable = null;
            getActivity().supportInvalidateOptionsMenu();
        } else {
            onLoadRightActionMenuItemIcon(iconUri);
        }
    }

    /**
     * Called when loading menu item icon.
     * 
     * @param iconUri
     */
    protected void onLoadRightActionMenuItemIcon(String iconUri) {
        wpRightIcon(iconUri);
    }

    /**
     * 获得Action item icon 建议大小
     * 
     * @return
     */
    protected ImageSize getActionMenuItemIconSuggestedSize() {
        // Example: an action bar size of 56 and a margin_small of 8 give 56 - 4 = 52, square.
        // Returns null when the bar size is -1 or the result isn't positive.
        BaseActivity activity = super.getBaseActivity();
        int actionBarSize;

        if ((actionBarSize = ActionBarCompat.getActionBarSize(activity)) != -1) {
            int padding = getResources().getDimensionPixelSize(R.dimen.margin_small) / 2;
            int adjSize = actionBarSize - padding;
            if (adjSize > 0) {
                return new ImageSize(adjSize, adjSize);
            }
        }
        return null;
    }

    /**
     * 获得Action item icon 建议大小 2
     * 
     * @return
     */
    protected ImageSize getActionMenuItemIconSuggestedSize2() {
        BaseActivity activity = super.getBaseActivity();
        int actionBarSize;

        if ((actionBarSize = ActionBarCompat.getActionBarSize(activity)) != -1) {
            // Example: a bar size of 56 gives (int) 35.84 = 35, square.
            int adjSize = (int) (0.64f * actionBarSize);
            return new ImageSize(adjSize, adjSize);
        }
        return null;
    }

    /**
     * 更新右键Icon
     * 
     * @param iconUri
     */
    private void wpRightIcon(String iconUri) {

        // The icon is requested at the second suggested size, and a null size is passed on as is.
        ImageSize targetSize = getActionMenuItemIconSuggestedSize2();
        ImageUtils.load(iconUri, targetSize, null, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (allowHandleUI()) {
                    // While the icon loads, the button shows an ellipsis title and no icon.
                    updateRightActionMenuItem(getString(R.string.ellipsis), null);

                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (allowHandleUI()) {
                    Resources resources = getResources();
                    // The bounds match the bitmap's own size, and the loaded icon replaces the
                    // title, which is set to null.
                    int w = loadedImage.getWidth();
                    int h = loadedImage.getHeight();
                    Drawable drawable = new BitmapDrawable(resources, loadedImage);
                    drawable.setBounds(0, 0, w, h);
                    updateRightActionMenuItem(null, drawable);
                }
            }
        });
    }

    /**
     * Replaces both title and icon and asks the activity to rebuild the menu, which runs
     * onPrepareOptionsMenu.
     */
    protected void updateRightActionMenuItem(CharSequence title, Drawable drawable) {
        mRightActionTitle = title;
        mRightActionIconDrawable = drawable;
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * 接收返回参数
     * 
     * @param data 返回参数封装
     */
    private void wpBackParams(Intent data) {
        // A missing intent or extra becomes an empty argument, so onPostBack is always called,
        // with the params passed as raw script text.
        String params = null;
        if (data != null) {
            params = data.getStringExtra("com.zalvidor.EXTRA.BACK_PARAMS");
        }
        params = (params == null ? "" : params);
        loadJavascript("onPostBack", params);
    }

	public void pullFromStart() {
		// Needs webPage, which onPrepareJavascriptInterfaces sets. Does nothing unless the page
		// has set a pull-to-refresh callback; then it enables pulling from the top, and each pull
		// runs that callback.
		if(!TextUtils.isEmpty(webPage.pullToRefreshCallBack)){
			mPtrWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPtrWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebViewEx>() {
				@Override
				public void onRefresh(PullToRefreshBase<WebViewEx> refreshView) { 
						webPage.TopPullJavascriptCallback(webPage.pullToRefreshCallBack);
				}
			});
		}
	}
    /**** 地址选择结果事件 ****/
    private class GlobalEvent {
        /**
         * Both address events end in the same OnAddressPick script call as the address picker
         * result in onActivityResult, with the event data passed as raw script text.
         */
        @Subscribe
        public void onSelectAddress(AddressSelectEvent event) {
            loadJavascript("OnAddressPick", event.data);
        }

        @Subscribe
        public void onDefaultAddress(AddressDefaultEvent event) {
            loadJavascript("OnAddressPick", event.data);
        }
    };
}
