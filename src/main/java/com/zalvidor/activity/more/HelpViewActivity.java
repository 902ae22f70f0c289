/*
 * Shows one help article in a WebView, chosen by an id and titled by a string passed in the
 * launching intent. onCreate reads both extras, then initViews binds the title bar and views. show
 * then loads the page built from the id, while a WebViewClient toggles the loading indicator. The
 * nested task offers a second path, which fetches HTML through the zalvidor helper and renders it
 * with loadData.
 */
package com.zalvidor.activity.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

public class HelpViewActivity extends BaseActivity {
	/**
	 * Callers put the title String and the id int under these keys. onCreate reads both without
	 * checking that they are there.
	 */
	public static final String HELP_TITLE_INTENT_KEY = "HELP_TITLE_INTENT_KEY";
	public static final String HELP_ID_INTENT_KEY = "HELP_ID_INTENT_KEY";

	TitleBar titleBar = null;
	WebView webView;
	LoadingRefreshView loadingView;
	int helpId;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_view);
		Intent intent = getIntent();
		// Bundle.getInt returns 0 when the key is absent, so a missing id loads the page for id 0.
		helpId = intent.getExtras().getInt(HELP_ID_INTENT_KEY);
		title = intent.getExtras().getString(HELP_TITLE_INTENT_KEY);
		// initViews must run before show, because show uses webView and loadingView.
		initViews();
		show();
		registerTabBtnClickListener();
	}

	private void initViews(){
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showCommonTextTitleBar(title);
		webView = (WebView) findViewById(R.id.help_info);
		loadingView = (LoadingRefreshView) findViewById(R.id.loding_view);
	}

	public void show(){
		// The spinner shows when a page starts loading. When the page finishes, the spinner is
		// hidden and the WebView is made visible.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.VISIBLE);
			}
		});
		// The id selects the page: for example, id 3 requests a path ending in 3.php.
		webView.loadUrl("http://wap.store.example/auto/apphelp/"+helpId+".php");
	}

	/**
	 * Loads help HTML through zalvidor instead of a URL; empty or null results leave the view
	 * unchanged.
	 */
	class HelpViewTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			return zalvidor.getHelpInfo(helpId);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is hidden even for an empty result, and the view then keeps whatever it
			// already showed.
			loadingView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(result)){
				webView.loadData(result, "text/html", "utf-8");
			}
		}
	}

}
