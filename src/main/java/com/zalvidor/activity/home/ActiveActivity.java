/*
 * Shows a promotion page in a WebView, loading the URL passed under URL_INTENT_KEY. The
 * WebViewClient shows the loading view while a page loads. It sends links of the form {type=value}
 * to native goods detail, category list or keyword search screens. When a result with a Promotion
 * comes back under REQUESTCODE, such as the one ActiveHistory returns, show is run again with that
 * promotion's page URL. It runs only if that URL differs from the current one.
 */
package com.zalvidor.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.activity.goods.GoodsListActivity;
import com.zalvidor.activity.goods.GoodsListSearchActivity;
import com.zalvidor.entity.Promotion;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 活动详情界面
 * */
public class ActiveActivity extends BaseActivity {
  public static final String URL_INTENT_KEY = "URL_INTENT_KEY";
  public static final int REQUESTCODE = 1;
  String linkURL;
  WebView webView;
  TitleBar titleBar = null;
  LoadingRefreshView loadingView;
  int helpId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.active_view);
    Intent intent = getIntent();
    // The starting intent must carry extras: getExtras() returns null when there are none, and
    // this line would then throw.
    linkURL = intent.getExtras().getString(URL_INTENT_KEY);
    initViews();
    show();
    registerTabBtnClickListener();
  }

  private void initViews() {
    titleBar = (TitleBar) findViewById(R.id.title_bar);
    titleBar.showCommonTextTitleBar("活动详情");
    titleBar.showBtnMore(REQUESTCODE);    
    webView = (WebView) findViewById(R.id.active_info);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    // The page starts at 50 percent scale.
    webView.setInitialScale(50);
    loadingView=(LoadingRefreshView)findViewById(R.id.loding_view);
  }

  /**
   * Sets a fresh client each time and loads linkURL. onActivityResult calls it again after
   * changing linkURL.
   */
  public void show() {
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        loadingView.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.VISIBLE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 链接形如 {类型=值}，按类型跳转到对应界面
        String id = url.indexOf('=') < 0 ? "" : url.substring(url.indexOf("{") + 1, url.indexOf('='));
        Intent intent = new Intent();
        // For "x{appcid=12}", id is "appcid" and the value is "12". Without '{', indexOf gives -1
        // and id starts at index 0, so "appcid=12}" also yields "appcid". Without '=', id is empty
        // and no type matches.
        if (id.equals("appgoodsspecid")) {
          // The text between '=' and '}' must be a plain integer for parseInt.
          String specid = url.substring(url.indexOf('=') + 1, url.indexOf('}'));
          intent.setClass(ActiveActivity.this, GoodsDetailActivity.class);
          intent.putExtra("GOODS_SPECID_INTENT_KEY", Integer.parseInt(specid));
          intent.putExtra("CATEGORYONE_NAME", "美容护肤");
        }
        if (id.equals("appcid")) {
          String cid = url.substring(url.indexOf('=') + 1, url.indexOf('}'));
          intent.setClass(ActiveActivity.this, GoodsListActivity.class);
          intent.putExtra("CATEGORYONE_INTENT_KEY", Integer.parseInt(cid));
        }
        if (id.equals("appkeyword")) {
          String keywords = url.substring(url.indexOf('=') + 1, url.indexOf('}'));
          try {
            // Percent escapes are decoded, and URLDecoder also turns '+' into a space, so
            // "a%20b+c" becomes "a b c". If decoding throws, the raw text is kept.
            keywords = URLDecoder.decode(keywords, "utf-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
          intent.setClass(ActiveActivity.this, GoodsListSearchActivity.class);
          intent.putExtra("KEYWORD_INTENT_KEY", keywords);
        }
        // A null component means none of the three types matched, so returning false lets the
        // WebView load the link itself.
        if (intent.getComponent() == null) {
          return false;
        }
        startActivity(intent);
        // Returning true stops the WebView from loading the link itself; a link of a known type opens
        // a native screen instead.
        return true;
      }
    });
    webView.loadUrl(linkURL);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // data is null when the launched screen closes without setting a result intent, for example on
    // Back; nothing changes then.
    if (data != null) {
      Promotion pro = (Promotion) data.getExtras().getSerializable(ActiveHistory.PROMOTION);
      switch (requestCode) {
        case REQUESTCODE:
          switch (resultCode) {
            case Activity.RESULT_OK:
              // Picking the page already shown does nothing. Otherwise the WebView stays hidden
              // until onPageFinished makes it visible again.
              if (!linkURL.equals(pro.pageurl)) {
                webView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                linkURL = pro.pageurl;
                show();
              }
              break;
          }
          break;
      }
    }
  }
}
