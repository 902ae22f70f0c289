/*
 * Searches goods by keyword and lists the results in pages of ten, reusing the goods_list layout.
 * A search started from the intent extra or the search button shows a loading dialog and runs a
 * GoodsTask in INIT_LOAD mode, whose result replaces the adapter. Scrolling to the end runs a task
 * switched to APPEND_LOAD, which adds the next page. Each task reads the keyword from keyWord in
 * the background.
 */
package com.zalvidor.activity.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsAdapter;
import com.zalvidor.entity.Goods;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.SearchView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsListSearchActivity extends BaseActivity {

  private static final int APPEND_LOAD = 1;
  private static final int INIT_LOAD = 0;
  public static final String KEYWORD_INTENT_KEY = "KEYWORD_INTENT_KEY";

  TitleBar titleBar = null;
  LoadingRefreshView loadingView;
  AutoRefreshableListView listView;
  GoodsAdapter adapter;
  GoodsTask task;
  boolean isLoading = false;
  Dialog dialog = null;
  int categoryId;
  private SearchView searchView;
  String keyWord;
  Toast toastSearch = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.goods_list);
    initViews();
    registerTabBtnClickListener();
    
    Intent intent = getIntent();
    // A non-empty keyword extra fills the search box and searches at once; with no extras at all,
    // the keyboard is raised instead.
    if (intent.getExtras() != null) {
      keyWord = intent.getExtras().getString(KEYWORD_INTENT_KEY);
      if (!TextUtils.isEmpty(keyWord)) {
        searchView.searchET.setText(keyWord);
        show();
      }
    }    
    else {
      // The keyboard request is delayed by 200 ms through a java.util.Timer.
      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        public void run() {
          UIUtils.showSoftInput(GoodsListSearchActivity.this, searchView.searchET);
        }
      }, 200);
    }
  }

  private void initViews() {
    titleBar = (TitleBar) findViewById(R.id.title_bar);
    titleBar.showCategoryTwoTitleBar("搜索商品");
    searchView = (SearchView) findViewById(R.id.search_view);
    searchView.setVisibility(View.VISIBLE);
    searchView.setOnClickedSearchListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With empty input, no search runs; the keyboard stays up and a prompt toast appears.
        if (searchView.isInputEmpty()) {
          UIUtils.showSoftInput(GoodsListSearchActivity.this, searchView.searchET);
          toastSearch = UIUtils.showToast(GoodsListSearchActivity.this, "请输入");
        } else {
          UIUtils.hideSoftInput(GoodsListSearchActivity.this);
          // A search task carries INIT_LOAD, so its result replaces the list instead of being appended.
          keyWord = searchView.getText();
          show();
        }
      }
    });
    loadingView = (LoadingRefreshView) findViewById(R.id.loding__view);
    loadingView.setVisibility(View.GONE);
    listView = (AutoRefreshableListView) findViewById(R.id.goods_listview);
    listView.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction() {
      @Override
      public void doAction(AutoRefreshableListView listView) {
        task = new GoodsTask();
        // The mode must be set after construction and before execute(); with 10 results shown, the
        // request covers 11 to 21.
        task.loadMode = APPEND_LOAD;
        task.execute(adapter.getCount() + 1, adapter.getCount() + 1 + 10);
      }
    });
    searchView.searchET.performClick();
    searchView.post(new Runnable() {

      @Override
      public void run() {
      }
    });
  }

  private void show() {
    // Only one loading dialog is kept: a new search closes the previous one before opening its
    // own.
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = UIUtils.showLoadingDialog(this, "正在搜索商品：" + keyWord);
    task = new GoodsTask();
    task.execute(1, 10);

  }

  private void showInitData(ArrayList<Goods> goods2List) {
    // On failure the previous results stay.
    dialog.dismiss();
    if (goods2List == null) {
      UIUtils.showToast(this, "搜索失败，请重试");
    } else {
      if (goods2List.size() > 0) {
        adapter = new GoodsAdapter(this, goods2List, listView);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
      } else {
        // When there are no hits, the list is hidden and a toast reports it.
        listView.setVisibility(View.GONE);
        UIUtils.showToast(this, "没有此商品数据");
      }
    } 
  }

  private void showFooterData(ArrayList<Goods> goods2List) {
    if (goods2List == null) {
      if (listView.footerView != null) {
        listView.footerView.showLoadingFailStatus();
      }
    } else { 
      if (goods2List.size() > 0) {
        adapter.addItem(goods2List);
        adapter.notifyDataSetChanged();
      } else {
        if (listView.footerView != null) {
          listView.footerView.showEmptyStatus(getResources().getString(R.string.empty_more_data));
        }
      }
    }
  }

  class GoodsTask extends AsyncTask<Integer, Void, ArrayList<Goods>> {

    /**
     * Left at INIT_LOAD unless the caller switches it before execute().
     */
    int loadMode = INIT_LOAD;

    @Override
    protected ArrayList<Goods> doInBackground(Integer... params) {
      int from = params[0];
      int to = params[1];
      // The search always passes the sort code "03", the same value as GoodsListActivity's
      // SORT_MONEY_UP_FLAG.
      return zalvidor.searchGoodsList(keyWord, "03", from, to);
    }

    @Override
    protected void onPostExecute(ArrayList<Goods> result) {
      if (loadMode == APPEND_LOAD) {
        showFooterData(result);
        listView.loadFooterUnlock();
      } else {
        showInitData(result);
      }
    }

    @Override
    protected void onPreExecute() {
      // This runs for both load modes, including page appends.
      loadingView.showLoadingStatus();
    }
  }
}
