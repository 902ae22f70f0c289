/*
 * Lets the user pick a promotion from a list and returns it to the calling screen. initViews
 * starts MyActHistoryTask. Its onPreExecute shows the loading view, doInBackground fetches the
 * list through zalvidor.getPromotionList, and onPostExecute fills the list or shows a toast.
 * Tapping an item puts the promotion into the result under PROMOTION, sets RESULT_OK and closes
 * this screen.
 */
package com.zalvidor.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.ActiveHistoryAdapter;
import com.zalvidor.entity.Promotion;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

/**
 * 活动历史界面
 */
public class ActiveHistory extends BaseActivity {
  /**
   * ActiveActivity reads the chosen promotion back with this same key.
   */
  public static final String PROMOTION="PROMOTION";//活动key
  ListView listview;
  LoadingRefreshView loadingView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activite_history_layout);
    initViews();
  }
  public void initViews(){
    getTitleBar().showCommonTextTitleBar("活动列表");
    listview = (ListView) findViewById(R.id.lv_active_history);
    loadingView=(LoadingRefreshView)findViewById(R.id.loding_view);
    new MyActHistoryTask().execute();
  }

  class MyActHistoryTask extends AsyncTask<Void, Void, ArrayList<Promotion>> {
    @Override
    protected void onPostExecute(ArrayList<Promotion> result) {
      loadingView.setVisibility(View.GONE);
      listview.setVisibility(View.VISIBLE);
      // A null list and an empty list are both reported as a failed fetch.
      if (result != null && result.size() != 0) {
        final ActiveHistoryAdapter adapter = new ActiveHistoryAdapter(ActiveHistory.this, result,listview);
        adapter.setActiveHistoryItemClick(new ActiveHistoryAdapter.ActiveHistoryItemClick() {
          @Override
          public void ItemClick(Promotion promotion) {
            Intent intent=new Intent();
            // ActiveActivity reads this back with getSerializable and a cast to Promotion.
            intent.putExtra(PROMOTION, promotion);
            setResult(Activity.RESULT_OK,intent);
            ActiveHistory.this.finish();
          }
        });
        listview.setAdapter(adapter);
      } else {
        UIUtils.showToast(ActiveHistory.this, "获取活动列表失败");
      }
    }

    @Override
    protected void onPreExecute() {
      loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<Promotion> doInBackground(Void... arg0) {
      return zalvidor.getPromotionList();
    }
  }

}
