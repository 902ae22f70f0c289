/*
 * Shows the product section of a goods detail screen and handles its quantity, add-to-cart,
 * buy-now, call and image gallery actions. The constructor finds the views and attaches listeners
 * through initView, but no data appears until show() runs GoodsDetailTask. That task loads the
 * GoodsDetail and decodes the small images in the background, records a browse-history entry, and
 * then on the UI thread sets the buttons, fills the views and builds the detail and video
 * sub-layouts. The goodsDetail, currentSpecId and smallBitmapArray fields are shared between the
 * tasks and the listeners, and several handlers read goodsDetail, which is only set by
 * GoodsDetailTask. Buy-now runs CheckGoodsTask, which has the server check the single item before
 * SettlementActivity opens.
 */
package com.zalvidor.activity.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.home.LoginActivity;
import com.zalvidor.activity.shoppingcart.SettlementActivity;
import com.zalvidor.adapter.TopImageAdapter;
import com.zalvidor.entity.Goods;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.entity.GoodsOrderPre;
import com.zalvidor.entity.GoodsSpec;
import com.zalvidor.entity.HistoryGoodsItem;
import com.zalvidor.entity.ShoppingCartItem;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.db.BrowseHistoryService;
import com.zalvidor.utils.db.ShoppingCartService;
import com.zalvidor.utils.ui.GoodsGallery;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.MyImageSwitcher;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

public class GoodsProductSubLayout {

    /**
     * setButton shows this view only when the goods has stock of zero or less and issale is not 0.
     */
    View       btnBuhuo;
    /**
     * setButton shows this view only when goodsDetail.issale is 0, whatever the stock.
     */
    View       btnXiajia;

    /**
     * Holds the quantity text that the +/- buttons, add-to-cart and CheckGoodsTask all read.
     */
    EditText   etCount;

    Button     btnCountSub;
    Button     btnCountADD;
    ImageButton addCartBtn;

    TextView   tvMarketCuxiao;
    TextView   tvMarketCuxiaoTitle;
    TextView   tvHappiPrice;
    TextView   tvHappiPriceTitle;

    View       layoutNormalBtn;// 加入还购物车，立即购买按钮

    Spinner    specSpinner = null;

    TextView   goodsNameTV;
    TextView   goodsNumTV;
    TextView   stockTV;
    TextView   giftTitleTV;
    LinearLayout layoutGift;
    TextView   lishengPricetv;//立省

    GoodsGallery topGallery;
    public MyImageSwitcher topImageSwitcher = null;

    BigImageListTask      bigImageListTask = null;

    public PopupWindow    popBigImageListWindow;

    LoadingRefreshView loadingView = null;

    /**
     * Starts as the spec id passed to the constructor. The spinner listener replaces it, show()
     * loads details for it, and getSelectedSpecPosition matches spinner entries against it.
     */
    int          currentSpecId;
    /**
     * Filled by GoodsDetailTask on its background thread and later read by showData on the UI
     * thread to feed the top gallery.
     */
    Bitmap[]     smallBitmapArray;                                                                                    //小图数组
    Bitmap[]     bigBitmapArray;

    ArrayList<GoodsSpec> goodsSpecList;

    /**
     * Comes from the constructor. When empty, GoodsDetailTask fills it with the first small image
     * URL, and it is stored on goodsDetail.imgUrl and in browse history.
     */
    String             itemImgURL;
    public GoodsDetailVideoSubLayout videoSubLayout;
    LayoutInflater     inflater;

    Goods      goods;
    GoodsDetailActivity context;
    Zalvidor    zalvidor;
    Resources  resources;
    Toast toast;
    /**
     * Null until the first GoodsDetailTask assigns it from its background thread. The spinner and
     * gallery handlers dereference it directly, and add-to-cart and CheckGoodsTask build a
     * ShoppingCartItem from it.
     */
    public GoodsDetail goodsDetail;

    /**
     * A value of -1 or less means no video is preselected. Any index of 0 or more switches to the
     * video tab after the details load.
     */
    int showVideoIndex = -1;

    View        detailContentLayout;
    Dialog goodsCheckDialog;

    /**
     * The context must be a GoodsDetailActivity, since it is cast directly and a
     * ClassCastException is thrown otherwise. The constructor only binds views and listeners, so
     * callers must still call show() to load data.
     */
    public GoodsProductSubLayout(Context context, View detailContentLayout, int initSpecId, String itemImgURL, int showVideoIndex) {
        this.context = (GoodsDetailActivity) context;
        this.resources = context.getResources();
        this.detailContentLayout = detailContentLayout;
        this.currentSpecId = initSpecId;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showVideoIndex = showVideoIndex;
        this.zalvidor = new Zalvidor(context);
        initView();
    }

    /**
     * Looks up every view in detailContentLayout, except the loading view, which comes from the
     * activity. It can run a second time from showData, and each run attaches fresh listeners that
     * replace the earlier ones.
     */
    private void initView() {
        goodsNameTV = (TextView) detailContentLayout.findViewById(R.id.goods_name_tv);
        goodsNumTV = (TextView) detailContentLayout.findViewById(R.id.goods_num_textview);
        stockTV = (TextView) detailContentLayout.findViewById(R.id.goods_jifen_textview);
        giftTitleTV = (TextView) detailContentLayout.findViewById(R.id.goods_gift_title);
        layoutGift = (LinearLayout) detailContentLayout.findViewById(R.id.layout_gift);
        tvHappiPriceTitle = (TextView) detailContentLayout.findViewById(R.id.goods_happy_price_title);
        tvHappiPrice = (TextView) detailContentLayout.findViewById(R.id.goods_happy_price_tv);
        tvMarketCuxiaoTitle = (TextView) detailContentLayout.findViewById(R.id.tv_market_cuxiao_price_title);
        tvMarketCuxiao = (TextView) detailContentLayout.findViewById(R.id.tv_market_cuxiao_price);
        lishengPricetv = (TextView) detailContentLayout.findViewById(R.id.tv_lisheng);

        layoutNormalBtn = detailContentLayout.findViewById(R.id.layout_not_buhuo);
        btnBuhuo = detailContentLayout.findViewById(R.id.img_buhuo);
        btnXiajia = detailContentLayout.findViewById(R.id.img_xiajia);

        etCount = (EditText) detailContentLayout.findViewById(R.id.count_et);

        //减
        btnCountSub = (Button) detailContentLayout.findViewById(R.id.btn_goods_count_sub);
        // An empty or non-numeric field resets to "1". Otherwise the value goes down by one, so
        // "5" becomes "4".
        btnCountSub.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String count = etCount.getText().toString().trim();
                if (TextUtils.isEmpty(count) || !isValidCount(count)) {
                    etCount.setText("1");
                } else {
                    // Stops at 1, so the count never goes below one through this button.
                    if (Integer.parseInt(count) != 1) {

                        etCount.setText(Integer.parseInt(count) - 1 + "");
                    }
                }
            }
        });
        //加
        btnCountADD = (Button) detailContentLayout.findViewById(R.id.btn_goods_count_add);
        btnCountADD.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String count = etCount.getText().toString().trim();
                if (TextUtils.isEmpty(count) || !isValidCount(count)) {
                    etCount.setText("1");
                } else {
                    // Increments only while the value is not exactly 100, so "99" becomes "100"
                    // and "100" stays. Any other parsed value is still increased by one.
                    if (Integer.parseInt(count) != 100) {

                        etCount.setText(Integer.parseInt(count) + 1 + "");
                    }
                }
            }
        });

        //┅━━━━━加入购物车━━━━━
        addCartBtn = (ImageButton) detailContentLayout.findViewById(R.id.btn_add_shoppingcart);
        addCartBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String count = etCount.getText().toString().trim();
                // An empty or invalid count field does nothing instead of adding an item.
                if (!TextUtils.isEmpty(count) && isValidCount(count)) {
                    // The item uses the spec and unit code that the spinner listener last wrote
                    // into goodsDetail.
                    ShoppingCartItem item = new ShoppingCartItem(Integer.parseInt(count), goodsDetail);

                    ShoppingCartService dbService = new ShoppingCartService(context);

                    boolean isSuccess = dbService.addShoppingCartItem(item);
                    // Cancels the previous toast so that repeated taps replace the message instead
                    // of queuing several.
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    if (isSuccess) {
                        toast = UIUtils.showToast(context, "已加入购物车");
                        // Sets the static flag so other screens know the cart changed, then has
                        // the activity refresh its cart count badge.
                        BaseActivity.isShoppingcartUpdated = true;
                        context.refreshShoppingCartPopCount();
                    } else {
                        toast = UIUtils.showToast(context, "添加购物车失败,请重试！");
                    }
                }
            }
        });

        ImageButton btnOneKey = (ImageButton) detailContentLayout.findViewById(R.id.btn_liji_buy);

        btnOneKey.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // An empty session uid is treated as logged out, so the login screen opens for
                // result with request code 1 and break-point key 3 instead of buying.
                if (TextUtils.isEmpty(BaseActivity.session.uid)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("BREAK_POINT_INTENT_KEY", 3);
                    context.startActivityForResult(intent, 1);
                } else if (!TextUtils.isEmpty(etCount.getText().toString()) && !isValidCount(etCount.getText().toString())) {
                    UIUtils.showToast(context, "请输入正确的数量");
                } else {
                    new CheckGoodsTask().execute();
                }
            }
        });

        //直接电话
        detailContentLayout.findViewById(R.id.btn_tel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String tel = context.getString(R.string.tel_num);
                try {
                    // ACTION_CALL dials the number from the tel_num string straight away. Any
                    // exception from startActivity, such as a missing call permission, is caught,
                    // so the tap then does nothing.
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    context.startActivity(it);
                } catch (Exception E) {
                }
            }
        });

        //┅━━━━━TOP GALLERY━━━━━
        topGallery = (GoodsGallery) detailContentLayout.findViewById(R.id.top_gallery);

        topGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Opens the big-image popup only when large image URLs exist. Each tap starts a
                // new BigImageListTask and a new popup.
                if (goodsDetail.imageurl_big != null && goodsDetail.imageurl_big.length > 0) {
                    BigImageListTask task = new BigImageListTask();
                    task.execute(goodsDetail.imageurl_big);
                }
            }
        });

        //┅━━━━━规格列表━━━━━
        specSpinner = (Spinner) detailContentLayout.findViewById(R.id.goods_spec_sp);

        specSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The position indexes goodsSpecList directly. Copying the spec id, unit code and spec
            // into goodsDetail makes cart and buy-now use the chosen spec, and setButton
            // re-evaluates stock for it. The setSelection call in showData also triggers this
            // callback.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                System.out.println("pre_specid:" + goodsDetail.currentGoodsspec.specid);
                System.out.println("pre_unitcode:" + goodsDetail.currentGoodsspec.unitcode);
                // position indexes goodsSpecList directly, which works because getAdaptere builds
                // the spinner entries in the same order.
                GoodsSpec goodsSpec = goodsSpecList.get(position);
                currentSpecId = Integer.parseInt(goodsSpec.specid);
                goodsDetail.specid = currentSpecId;
                goodsDetail.unitcode = goodsSpec.unitcode;
                goodsDetail.currentGoodsspec = goodsSpec;
                System.out.println("after_specid:" + goodsDetail.currentGoodsspec.specid);
                System.out.println("after_unitcode:" + goodsDetail.currentGoodsspec.unitcode);
                setButton(goodsDetail);
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Tapping the loading view calls show() again, which serves as the retry after a failed
        // load.
        loadingView = (LoadingRefreshView) context.findViewById(R.id.loding__view);
        loadingView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                show();
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each call starts a new GoodsDetailTask for currentSpecId, so calling it again reloads the
     * details for the currently selected spec.
     */
    public void show() {
        GoodsDetailTask goodsDetailTsk = new GoodsDetailTask();
        goodsDetailTsk.execute(currentSpecId);
    }

    /**
     * Runs on the UI thread from GoodsDetailTask.onPostExecute. If goodsDetail is null it does
     * nothing.
     */
    private void showData() {
        if (goodsDetail != null) {
            //商品信息
            if (goodsNameTV == null) {
                initView();
            }
            goodsNameTV.setText(goodsDetail.title);
            goodsNumTV.setText("3"+goodsDetail.hid);

            // When there is no promotion price (empty, 无 or 未知), the sale price is shown as the
            // main price and the market price is struck through. Otherwise the promotion price
            // leads and the sale price is struck through.
            if (TextUtils.isEmpty(goodsDetail.pricecx) || "无".equals(goodsDetail.pricecx) || "未知".equals(goodsDetail.pricecx)) {
                tvMarketCuxiaoTitle.setText("快乐价：");
                tvMarketCuxiao.setText("¥" + goodsDetail.pricesale);

                tvHappiPriceTitle.setText("市场价：");

                if (!"未知".equals(goodsDetail.pricemarket)) {
                    String marketStr = "￥" + goodsDetail.pricemarket;
                    SpannableString ss = new SpannableString(marketStr);
                    ss.setSpan(new StrikethroughSpan(), 0, marketStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvHappiPrice.setText(ss);
                } else {
                    tvHappiPrice.setText(goodsDetail.pricemarket);
                }

                //促销价，市场价
                if (!TextUtils.isEmpty(goodsDetail.pricemarket) && !"未知".equals(goodsDetail.pricemarket)) {
                    // The saving is the market price minus getPrice(). For example, a market price
                    // of "120" and a price of 99 give 21.0, shown as "（立省¥21.0）". When the saving
                    // is zero or negative, the label's visibility is left as it was.
                    Double lisheng = Double.parseDouble(goodsDetail.pricemarket) - goodsDetail.getPrice();
                    if (lisheng > 0) {
                        lishengPricetv.setVisibility(View.VISIBLE);
                        lishengPricetv.setText("（立省¥" + lisheng + "）");
                    }
                }

            } else {
                tvMarketCuxiaoTitle.setText("促销价：");
                // The promotion price is parsed and printed as a double, so "88" is shown as
                // "¥88.0".
                tvMarketCuxiao.setText("¥" + Double.parseDouble(goodsDetail.pricecx));

                tvHappiPriceTitle.setText("快乐价：");
                String cxStr = "￥" + goodsDetail.pricesale;
                SpannableString ss = new SpannableString(cxStr);
                ss.setSpan(new StrikethroughSpan(), 0, cxStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHappiPrice.setText(ss);

                //快乐价立省
                lishengPricetv.setVisibility(View.VISIBLE);
                // The saving is the sale price minus the promotion price. For example, 100 and 88
                // give 12.0, which splits into "12" and "0". The loop joins the parts back with a
                // dot, giving "12.0", so the label reads "（立省¥12.0）".
                Double saveMoney = Double.parseDouble(goodsDetail.pricesale) - Double.parseDouble(goodsDetail.pricecx);
                String strEd = "";
                String[] saveMoneyParts = saveMoney.toString().split("\\.");
                for (int i = 0; i < saveMoneyParts.length; i++) {
                    if (i == 1) {
                        saveMoneyParts[i].subSequence(0, 1);
                        strEd = strEd + ".";
                    }
                    strEd = strEd + (saveMoneyParts[i]);
                }
                lishengPricetv.setText("（立省¥" + strEd + "）");

            }

            // The jifen value is parsed as a double and truncated to an int, so "12.7" is shown as
            // "12".
            stockTV.setText( ((int)Double.parseDouble(goodsDetail.jifen)) +"");

            //赠品
            initGiftViews(goodsDetail.giftlist);

            //规格
            goodsSpecList = goodsDetail.goodsSpecList;
            // The spinner is hidden and the placeholder shown when there are no specs, or when
            // there is a single spec whose name is empty or 无.
            if (goodsSpecList == null || goodsSpecList.size() == 0 || (goodsSpecList.size() == 1 && (TextUtils.isEmpty(goodsSpecList.get(0).specname) || "无".equals(goodsSpecList.get(0).specname)))) {//没有规格信息
                detailContentLayout.findViewById(R.id.goods_spec_sp_empty).setVisibility(View.VISIBLE);
                specSpinner.setVisibility(View.GONE);
            } else {
                ArrayAdapter<String> adapter = getAdaptere(goodsSpecList);
                specSpinner.setAdapter(adapter);

                // Selects the entry whose spec id matches currentSpecId, or the first entry if
                // none matches.
                specSpinner.setSelection(getSelectedSpecPosition());
            }

            loadingView.setVisibility(View.GONE);
            detailContentLayout.setVisibility(View.VISIBLE);

            //┅━━━━━显示小图━━━━━
            TopImageAdapter imgAdapter = new TopImageAdapter(context, smallBitmapArray, true, false);
            topGallery.setAdapter(imgAdapter);
            ViewGroup bigimgIndexlayout = (ViewGroup) context.findViewById(R.id.gallery_index_img_layout);
            topGallery.showImageIndex(0, bigimgIndexlayout);
            imgAdapter.getCount();
        }
    }

    /**
     * A null or empty array hides both the gift title and the gift layout. Otherwise each gift
     * whose text lacks the phrase 不可开箱黄标签 is appended as a new TextView, and existing child views
     * are not removed.
     */
    private void initGiftViews(String[] giftArray) {
        if (giftArray==null||giftArray.length==0) {
            giftTitleTV.setVisibility(View.GONE);
            layoutGift.setVisibility(View.GONE);
        } else {
            for (int i=0;i<giftArray.length;i++) {
                if (!(giftArray[i].indexOf("不可开箱黄标签") != -1)) {
                    TextView giftTv = generateGiftTextView();
                    giftTv.setText(giftArray[i]);
                    layoutGift.addView(giftTv);

                }
            }

        }

    }

    /**
     * Accepts any text that Integer.parseInt accepts, including signed values such as "-3" or
     * "+5". Values outside the int range throw NumberFormatException and return false.
     */
    private boolean isValidCount(String count) {
        try {
            Integer.parseInt(count);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds a wrap-content TextView at 14sp in the low-emphasis list text colour, one for each
     * gift line.
     */
    private TextView generateGiftTextView() {
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.list_item_text_color_low));
        tv.setTextSize(14);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * Returns the index of the first spec whose numeric specid equals currentSpecId, or 0 when
     * none matches. A specid that is not numeric makes parseInt throw.
     */
    private int getSelectedSpecPosition() {
        int selectedPosition = 0;
        GoodsSpec goodsSpec;
        for (int i = 0; i < goodsSpecList.size(); i++) {
            goodsSpec = goodsSpecList.get(i);
            if (Integer.parseInt(goodsSpec.specid) == currentSpecId) {
                selectedPosition = i;
                break;
            }
        }
        return selectedPosition;
    }

    /**
     * Shows exactly one of the three button states. issale of 0 takes priority over stock.
     * Otherwise the current spec's stock decides, and an empty stock counts as "0", so "0" shows
     * btnBuhuo while "3" shows the normal buttons.
     */
    private void setButton(GoodsDetail goodsDetail) {
        if (goodsDetail.issale == 0) {
            layoutNormalBtn.setVisibility(View.GONE);
            btnBuhuo.setVisibility(View.GONE);
            btnXiajia.setVisibility(View.VISIBLE);

        } else {
            String stockStr = goodsDetail.currentGoodsspec.stock;
            if (TextUtils.isEmpty(stockStr)) {
                stockStr = "0";
            }
            if (Integer.parseInt(stockStr) <= 0) {
                layoutNormalBtn.setVisibility(View.GONE);
                btnBuhuo.setVisibility(View.VISIBLE);
                btnXiajia.setVisibility(View.GONE);

            } else {
                layoutNormalBtn.setVisibility(View.VISIBLE);
                btnBuhuo.setVisibility(View.GONE);
                btnXiajia.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the spinner entries from the spec names in list order, which is the order the
     * selection listener relies on when it indexes goodsSpecList by position.
     */
    private ArrayAdapter<String> getAdaptere(ArrayList<GoodsSpec> goodsSpecList) {
        String[] specArray = new String[goodsSpecList.size()];
        for (int i = 0; i < specArray.length; i++) {
            specArray[i] = goodsSpecList.get(i).specname;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, specArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Gallery 显示大图
     * 
     * @param imgPathArray
     */
    private Bitmap[] getBigImageList(String[] imgPathArray) {
        int imgLength = imgPathArray.length;
        Bitmap bitmap;
        Bitmap[] bigBitmapArray = null;
        for (int i = 0; i < imgLength; i++) {
            if (i == 0) {
                bigBitmapArray = new Bitmap[imgLength];
            }
            bitmap = ImageCache.getBitmapFromZalvidor(imgPathArray[i]);
            bigBitmapArray[i] = bitmap;
        }
        return bigBitmapArray;
    }

    /**
     * 获取大图任务
     */
    class BigImageListTask extends AsyncTask<String[], Void, Bitmap[]> {

        View      viewGroup    = null;
        ViewGroup imgindexGroup;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Bitmap[] doInBackground(String[]... imgPathArray) {
            return getBigImageList(imgPathArray[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Inflated without a parent because the view becomes the content of a PopupWindow.
            viewGroup = inflater.inflate(R.layout.bigimg_pop_gallery, null);
            imgindexGroup = (ViewGroup) viewGroup.findViewById(R.id.gallery_index_img_layout);
            imgindexGroup.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            // Each run creates a new full-screen popup and overwrites the public
            // popBigImageListWindow reference with it.
            popBigImageListWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popBigImageListWindow.setAnimationStyle(R.style.AnimationPopWindow);
            popBigImageListWindow.update();
            popBigImageListWindow.showAtLocation(viewGroup, Gravity.NO_GRAVITY, 0, 0);
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            if (viewGroup != null) {
                viewGroup.findViewById(R.id.progressbar_loading).setVisibility(View.GONE);
            }
            if (result != null) {
                // The popup gallery opens its indicator at the same position as the small
                // gallery's current selection.
                int currentImageIndex = topGallery.getSelectedItemPosition();
                GoodsGallery bigGallery = (GoodsGallery) viewGroup.findViewById(R.id.top_gallery);
                TopImageAdapter imgAdapter = new TopImageAdapter(context, result, false, true);
                bigGallery.setAdapter(imgAdapter);
                bigGallery.showImageIndex(0, (ViewGroup) viewGroup.findViewById(R.id.gallery_index_img_layout));
                // Both showImageIndex calls target the same index layout that onPreExecute found,
                // so the indicator ends at the small gallery's position.
                bigGallery.showImageIndex(currentImageIndex, imgindexGroup);
            }

        }

    }

    /**
     * 获取商品详情
     */
    class GoodsDetailTask extends AsyncTask<Integer, Void, GoodsDetail> {

        @Override
        protected GoodsDetail doInBackground(Integer... params) {

            // Assigns the shared goodsDetail field from the background thread. A null result means
            // the load failed.
            goodsDetail = zalvidor.getGoodsDetail(params[0]);

            if (goodsDetail != null) {
                Bitmap bitmap;
                String[] imgPathArray = goodsDetail.imageurl_small;
                // A null imageurl_small counts as no images. With none on the first load
                // smallBitmapArray becomes empty; on a reload it keeps its earlier value because
                // the array is only created on the first pass.
                int imgLength = imgPathArray == null ? 0 : imgPathArray.length;

                for (int i = 0; i < imgLength; i++) {
                    if (i == 0) {
                        smallBitmapArray = new Bitmap[imgLength];
                    }
                    bitmap = ImageCache.getBitmapFromZalvidor(imgPathArray[i]);
                    smallBitmapArray[i] = bitmap;

                }
                if (smallBitmapArray == null) {
                    smallBitmapArray = new Bitmap[0];
                }

                // A non-empty image URL from the constructor takes priority over the first small
                // image URL.
                if (TextUtils.isEmpty(itemImgURL) && goodsDetail.imageurl_small != null && goodsDetail.imageurl_small.length > 0) {
                    itemImgURL = goodsDetail.imageurl_small[0];
                }
                goodsDetail.imgUrl = itemImgURL;

                // Every successful load, reloads included, adds a browse-history entry with the
                // current prices and image URL.
                BrowseHistoryService historyService = new BrowseHistoryService(context);
                historyService.addHistoryItem(new HistoryGoodsItem(goodsDetail.hid, goodsDetail.specid, goodsDetail.title, goodsDetail.pricecx, goodsDetail.pricesale, goodsDetail.pricemarket,
                        itemImgURL));

            }
            return goodsDetail;
        }

        @Override
        protected void onPreExecute() {
            loadingView.showLoadingStatus();
        }

        @Override
        protected void onPostExecute(GoodsDetail goodsDetail) {
            super.onPostExecute(goodsDetail);
            // On failure, the loading view switches to its fail state, and tapping it calls show()
            // again.
            if (goodsDetail == null) {
                loadingView.showLoadingFailStatus();
            } else {
                //show buttons
                setButton(goodsDetail);
                showData();
                // A new detail sub-layout and a new video sub-layout are built on each successful
                // load, and videoSubLayout keeps the latest one.
                GoodsDetailSubLayout detailSubLayout = new GoodsDetailSubLayout(context, zalvidor, goodsDetail);
                detailSubLayout.showData();
                //视频列表
                videoSubLayout = new GoodsDetailVideoSubLayout(context, zalvidor, goodsDetail);
                // When a video index was passed in, the activity switches to its video tab and
                // that video is shown.
                if (showVideoIndex > -1) {
                    context.showVideoTab();
                    videoSubLayout.showVideoIndex(showVideoIndex);
                }
            }
        }
    }

    /**
     * 立即购买
     */
    class CheckGoodsTask extends AsyncTask<Void, Void, ArrayList<GoodsOrderPre>> {
        ArrayList<ShoppingCartItem> itemList = new ArrayList<ShoppingCartItem>();

        @Override
        protected void onPreExecute() {
            goodsCheckDialog = UIUtils.showLoadingDialog(context);
        }

        @Override
        protected ArrayList<GoodsOrderPre> doInBackground(Void... params) {
            // Reads the count field from the background thread. An empty field buys one item;
            // text that is not a valid number is stopped before the task starts.
            int count = TextUtils.isEmpty(etCount.getText().toString()) ? 1 : Integer.parseInt(etCount.getText().toString());
            ShoppingCartItem item = new ShoppingCartItem(count, goodsDetail);

            // The server expects a JSON array, so the single item is wrapped as a one-element
            // array.
            String goodslistJSON = "[" + item.getJSON() + "]";
            itemList.add(item);

            Zalvidor zalvidor = new Zalvidor(context);

            return zalvidor.getGoodsTestList(goodslistJSON);
        }

        @Override
        protected void onPostExecute(final ArrayList<GoodsOrderPre> result) {
            if (goodsCheckDialog != null) {
                goodsCheckDialog.dismiss();
            }
            // A null or empty check result is treated as a failure, and settlement does not open.
            if (result == null || result.size() == 0) {
                UIUtils.showToast(context, "获取数据失败");
                return;
            }

            boolean isSubmit = true;
            String info = getTipInfo(result);
            // If any tip mentions 下架 or 库存不足, the confirm dialog is still shown but confirming
            // does not open settlement.
            if (info.indexOf("下架") != -1 || info.indexOf("库存不足") != -1) {
                isSubmit = false;
            }
            // An empty tip string means every checked line came back as 无变化, so settlement
            // opens directly without asking.
            if (TextUtils.isEmpty(info)) {
                System.out.println("currentSpecid:" + itemList.get(0).goods.specid);
                System.out.println(itemList.get(0).goods.unitcode);
                Intent intent = new Intent(context, SettlementActivity.class);
                intent.putExtra("ShoppingCartItem", itemList);
                intent.putExtra("INTENT_KEY_GOODSORDERLIST", result);
                context.startActivity(intent);
            } else {
                // The flag is copied into a final local because the anonymous dialog listener
                // captures it.
                final boolean canSubmit = isSubmit;
                UIUtils.showConfirmDialog(context, "请确认", info, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canSubmit) {
                            Intent intent = new Intent(context,
                                    SettlementActivity.class);
                            intent.putExtra("ShoppingCartItem", itemList);
                            intent.putExtra("INTENT_KEY_GOODSORDERLIST", result);
                            context.startActivity(intent);

                        }

                    }
                });
            }
        }

        private String getTipInfo(ArrayList<GoodsOrderPre> goodsOrderPreList) {
            String tipInfo = "";
            if (goodsOrderPreList != null && goodsOrderPreList.size() != 0) {

                for (int i = 0; i < goodsOrderPreList.size(); i++) {
                    if (!("无变化".equals(goodsOrderPreList.get(i).info))) {
                        tipInfo += (i + 1) + ". " + goodsOrderPreList.get(i).title + " " + goodsOrderPreList.get(i).info + "    ";
                    }
                }
            }
            return tipInfo;
        }
    }

}
