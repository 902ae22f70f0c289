/*
 * Shows the digital-goods area as two tabs held in a ViewFlipper. The recommendation tab is a web
 * page. The "all" tab is a DigitalAreaTabAllSubLayout, created on first use and reused after that.
 * currentTab tracks the active tab. The title bar's search and filter buttons act on that
 * sub-layout and are visible only on the "all" tab. Web links carrying a numeric spec id open the
 * native goods detail screen. DigitalTask fetches the category list and a page of goods into a
 * grid.
 */
package com.zalvidor.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.adapter.GridGoodsAdapter;
import com.zalvidor.entity.Category2;
import com.zalvidor.entity.Goods;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

public class DigitalAreaActivity extends BaseActivity {
  private static final String TAB_TUIJIAN = "tuijian";
  private static final String TAB_ALL = "all";
  GridView gridView;
  TitleBar titleBar;
  View layoutFilter;
  View layoutSearch;
  View tabtuijian;
  View tabAll;
  View categoryLayout;
  WebView webView;
  ViewFlipper viewFlipper;
  View showCategoryTop;
  ArrayList<Category2> filterCategoryList;
  ImageButton titleSearchBtn;
  ImageButton titleFilterBtn;
  View filterBtnView;
  /**
   * Holds a tab view's tag; it starts on the recommendation tab, which is what the flipper shows
   * first.
   */
  private String currentTab = TAB_TUIJIAN;
  ProgressBar webviewProgressBar;
  LoadingRefreshView loadingView;
  String keyWord;

  DigitalAreaTabAllSubLayout goodsAllSubLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.digital_main_layout);
    initViews();
    showWebView();
    registerTabBtnClickListener();
  }

  /*初始化Views*/
  private void initViews() {
    viewFlipper = (ViewFlipper) findViewById(R.id.tab_view_flipper);

    titleBar = getTitleBar();
    titleBar.showDetailTitleBar("手机数码专场");
    layoutSearch = titleBar.getSearchLayout();
    layoutFilter = titleBar.getFilterLayout();

    titleSearchBtn = titleBar.getSearchButton();
    titleSearchBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(DigitalAreaActivity.this, DigitalSearchActivity.class);
        // Reads goodsAllSubLayout, which exists only after the first switch to the "all" tab.
        String title = goodsAllSubLayout.getFilterText();
        intent.putExtra("TITLE_TEXT_INTENT_KEY", title);
        intent.putExtra("CID_INTENT_KEY", goodsAllSubLayout.cid);
        startActivity(intent);
      }
    });

    titleFilterBtn = titleBar.getFilterButton();
    titleFilterBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goodsAllSubLayout.showFilter();
      }
    });

    webView = (WebView) findViewById(R.id.goods_tuijian_webview);
    webviewProgressBar = (ProgressBar) findViewById(R.id.weview_progressbar_loading);

    tabtuijian = findViewById(R.id.tab_tuijian);
    tabAll = findViewById(R.id.tab_all);
  }

  /*显示webview并设置视图属性*/
  public void showWebView() {
    // 获得缩放控制
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    webView.getSettings().setJavaScriptEnabled(true);

    // The page starts at 100 percent scale.
    webView.setInitialScale(100);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webviewProgressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        webviewProgressBar.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.VISIBLE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A link carrying a numeric goods spec id between '=' and '}' opens the goods detail;
        // any other link loads in the web view.
        int start = url.indexOf('=') + 1;
        int end = url.indexOf('}');
        // For "x{appgoodsspecid=42}", start points just past '=' and end at '}', which gives "42".
        // Without '=', start is 0, and a '}' before '=' leaves end below start; both fall through
        // to normal loading.
        if (start == 0 || end < start) {
          return false;
        }
        int specid;
        try {
          specid = Integer.parseInt(url.substring(start, end));
        } catch (NumberFormatException e) {
          // Only the value is examined, never the name before '=', so any link whose value parses
          // as an integer opens goods detail.
          return false;
        }
        Intent intent = new Intent(DigitalAreaActivity.this, GoodsDetailActivity.class);
        intent.putExtra("GOODS_SPECID_INTENT_KEY", specid);
        startActivity(intent);
        return true;
      }
    });
    String url = "http://wap.shop.example/auto/appsjsm/index.php";
    webView.loadUrl(url);
  }

  /**
   * Each tab view needs a tag equal to "tuijian" or "all"; clicking the tab already active does
   * nothing.
   */
  public void onTabClickedHandler(View view) {
    // showNext and showPrevious step relative to the current child, so this guard stops a repeated
    // click from flipping past the intended page.
    if (!view.getTag().equals(currentTab)) {
      currentTab = view.getTag().toString();
      view.setBackgroundResource(R.drawable.tab_pressed_bg);
      if (currentTab.equals(TAB_ALL)) {
        viewFlipper.showNext();
        tabtuijian.setBackgroundDrawable(null);
        titleSearchBtn.setVisibility(View.VISIBLE);
        layoutSearch.setVisibility(View.VISIBLE);
        layoutFilter.setVisibility(View.VISIBLE);
        showAllGoods();
      } else {
        viewFlipper.showPrevious();
        tabAll.setBackgroundDrawable(null);
        titleSearchBtn.setVisibility(View.INVISIBLE);
        layoutSearch.setVisibility(View.INVISIBLE);
        layoutFilter.setVisibility(View.INVISIBLE);
      }
    }
  }

  private void showAllGoods() {
    if (goodsAllSubLayout == null) {
      // Built once and kept, so the "all" tab keeps its state between switches; show runs on every
      // switch.
      goodsAllSubLayout = new DigitalAreaTabAllSubLayout(DigitalAreaActivity.this, zalvidor);
    }
    goodsAllSubLayout.show();
  }

  /*内部类，加载手机数码商品列表*/
  class DigitalTask extends AsyncTask<Integer, Void, ArrayList<Goods>> {
    @Override
    protected void onPostExecute(ArrayList<Goods> result) {
      loadingView.setVisibility(View.GONE);
      // With a null or empty result, the grid and category header keep their current visibility.
      if (result != null && result.size() != 0) {
        showCategoryTop.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        GridGoodsAdapter adapter = new GridGoodsAdapter(DigitalAreaActivity.this, result, gridView);
        gridView.setAdapter(adapter);
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected ArrayList<Goods> doInBackground(Integer... params) {
      // The category list is stored in a field from the background thread. params[0] and params[1]
      // go to the goods query together with keyWord and the sub-layout's cid, so the task needs
      // two integers.
      filterCategoryList = zalvidor.getDigitalCategoryList();
      ArrayList<Goods> list = zalvidor.getDigitalGoodsList(keyWord, goodsAllSubLayout.cid, params[0], params[1]);
      return list;
    }

  }
}
