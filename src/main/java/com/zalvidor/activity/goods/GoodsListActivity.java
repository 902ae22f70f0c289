/*
 * Shows a paged list of goods for one first-level category, with three toggling sort buttons and a
 * brand filter. Each fetch runs in a GoodsTask, which copies currentLoadMode when it is
 * constructed and later sends the result either to showInitData, which replaces the adapter, or to
 * showFooterData, which appends to it. The task reads the fields order, brandId and brandlist in
 * the background, so changing them before show() changes what the next fetch asks for. The brand
 * list is fetched once, alongside the first page, and is then reused by both brand pickers.
 */
package com.zalvidor.activity.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsAdapter;
import com.zalvidor.entity.Brand;
import com.zalvidor.entity.Goods;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.FilterToolbar;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

/**
 * Lists goods of one first-level category with sort toggles and a brand filter; first page and
 * later pages are fetched by GoodsTask and the result is routed by the load mode the task took
 * when it was created.
 */
public class GoodsListActivity extends BaseActivity {

  /**
   * The load mode decides where a task sends its result: INIT_LOAD and FILTER_LOAD both lead to
   * showInitData, and only APPEND_LOAD appends.
   */
  private static final int APPEND_LOAD = 1;
  private static final int INIT_LOAD = 0;
  private static final int FILTER_LOAD = 2;

  /**
   * Each sort key has an up and a down code; the active code is kept both in order and in the
   * tapped button's tag.
   */
  private static final String SORT_DISCOUNT_UP_FLAG = "01";
  private static final String SORT_DISCOUNT_DOWN_FLAG = "02";
  private static final String SORT_MONEY_UP_FLAG = "03";
  private static final String SORT_MONEY_DOWN_FLAG = "04";
  private static final String SORT_NUM_UP_FLAG = "05";
  private static final String SORT_NUM_DOWN_FLAG = "06";
  public static final String GOODS_INTENT_KEY = "goods_intent_key";
  public static final String CATEGORYONE_INTENT_KEY = "CATEGORYONE_INTENT_KEY";
  public static final String CATEGORYONE_INTENT_NAME = "CATEGORYONE_INTENT_NAME";

  TitleBar titleBar = null;
  /** 价格 **/
  Button search_money_btn;
  /** 折扣 **/
  Button search_discount_btn;
  /** 销量 **/
  Button search_num_btn;
  LoadingRefreshView loadingView;
  AutoRefreshableListView listView;
  GoodsAdapter adapter;
  GoodsTask task;
  FilterToolbar filterBrandBar;
  ArrayList<Brand> brandlist;
  /**
   * Sent with every fetch; it stays discount-descending until a sort button is tapped.
   */
  String order = SORT_DISCOUNT_DOWN_FLAG;
  Dialog filterDialog;
  Dialog showedDialog;
  /**
   * 0 means no brand filter; otherwise it holds the id of the chosen Brand, which every later
   * fetch sends.
   */
  int brandId = 0;
  /**
   * Set while an INIT_LOAD task runs; show() starts no new first-page fetch while it is true.
   */
  boolean isLoading = false;
  /** 商品列表一级分类ID **/
  int categoryId;
  String categoryName;
  /**
   * GoodsTask copies this value at construction; showInitData sets it to APPEND_LOAD after a
   * successful first page, so later auto-loads append.
   */
  private int currentLoadMode = 0;
  private boolean on = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.goods_list);
    // The extras must be read before initViews, because the title bar displays categoryName; the
    // launching intent must carry extras, since getExtras() is dereferenced directly.
    getMyIntent();
    initViews();
    show();
    registerTabBtnClickListener();
  }

  private void getMyIntent() {
    Intent intent = getIntent();
    categoryId = intent.getExtras().getInt(CATEGORYONE_INTENT_KEY);
    categoryName = intent.getExtras().getString(CATEGORYONE_INTENT_NAME);
  }

  private void initViews() {
    titleBar = (TitleBar) findViewById(R.id.title_bar);
    titleBar.showGoodsListTitleBar(categoryName, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // brandlist is filled during the first task's background work; until then this button does
        // nothing.
        if (brandlist == null) {
          return;
        }
        // The choices come from getBrandArray, so item 0 is "全部" and item n maps to
        // brandlist.get(n - 1); the dialog always opens with item 0 checked.
        showedDialog =
            new AlertDialog.Builder(GoodsListActivity.this)
                .setTitle("请选择")
                .setSingleChoiceItems(getBrandArray(brandlist), 0,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        showedDialog.dismiss();
                        if (which == 0) {
                          currentLoadMode = FILTER_LOAD;
                          filterBrandBar.setFilterTip("品牌：全部");
                          brandId = 0;
                          show();
                        } else {
                          Brand brand = brandlist.get(which - 1);
                          // Choosing the brand that is already applied does nothing, while
                          // choosing 全部 always reloads, even when no brand was set.
                          if (brandId != brand.id) {
                            currentLoadMode = FILTER_LOAD;
                            filterBrandBar.setFilterTip("品牌：" + brand.title);
                            brandId = brand.id;
                            show();
                          }
                        }
                      }
                    }).show();
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(GoodsListActivity.this, GoodsListSearchActivity.class);
        startActivity(intent);
      }
    });
    search_money_btn = (Button) findViewById(R.id.search_money_btn);
    search_discount_btn = (Button) findViewById(R.id.search_discount_btn);
    search_num_btn = (Button) findViewById(R.id.search_num_btn);

    loadingView = (LoadingRefreshView) findViewById(R.id.loding__view);
    loadingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        show();
      }
    });
    listView = (AutoRefreshableListView) findViewById(R.id.goods_listview);
    listView.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction() {
      @Override
      public void doAction(AutoRefreshableListView listView) {
        // Pages follow the adapter's count: with 10 items shown, the task asks for 11 to 21. It
        // copies currentLoadMode here, which is APPEND_LOAD after a successful first page.
        task = new GoodsTask();
        task.execute(categoryId, adapter.getCount() + 1, adapter.getCount() + 1 + 10);
      }
    });

    filterBrandBar = (FilterToolbar) findViewById(R.id.filter_brand_layout);
  }

  private void show() {
    // While a first-page fetch is in progress the request is dropped, but any order or brandId
    // change already made will be used by the next fetch. The mode is reset to INIT_LOAD before
    // the task is built, so the new task always reports to showInitData.
    if (!isLoading) {
      currentLoadMode = INIT_LOAD;
      task = new GoodsTask();
      task.execute(categoryId, 1, 10);
    }
  }

  private void showInitData(ArrayList<Goods> goods2List, final ArrayList<Brand> brandlist) {
    // null marks a failed fetch; the loading view then shows its fail state, and tapping it calls
    // show() again.
    if (goods2List == null) {
      loadingView.showLoadingFailStatus();
    } else {
      currentLoadMode = APPEND_LOAD;
      if (goods2List.size() > 0) {
        adapter = new GoodsAdapter(this, goods2List, listView);
        listView.setAdapter(adapter);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The brand filter bar is offered only while no brand is applied, and the sort row becomes
        // visible at the same time.
        if (brandlist != null && brandlist.size() > 0 && brandId == 0) {
          filterBrandBar.show("当前品牌：全部", "过滤", getBrandArray(brandlist),
              new FilterToolbar.OnChoosedItemListener() {
                public void choosedItem(Dialog dialog, int which) {
                  if (which == 0) {
                    currentLoadMode = FILTER_LOAD;
                    filterBrandBar.setFilterTip("品牌：全部");
                    brandId = 0;
                    show();
                  } else {
                    Brand brand = brandlist.get(which - 1);
                    if (brandId != brand.id) {
                      currentLoadMode = FILTER_LOAD;
                      filterBrandBar.setFilterTip("品牌：" + brand.title);
                      brandId = brand.id;
                      show();
                    }
                  }
                }
              });
          findViewById(R.id.layout_sort).setVisibility(View.VISIBLE);
        }
      } else {
        // An empty first page shows the empty state only when the list has a footer view.
        if (listView.footerView != null) {
          loadingView.showEmptyStatus("暂无数据");
        }
      }
    }
  }

  /**
   * Index 0 is reserved for "全部", so brands [A, B] give ["全部", "A", "B"], and choice 2 maps back
   * to brandlist.get(1), which is B.
   */
  private String[] getBrandArray(ArrayList<Brand> brandlist) {
    String[] brandArray = new String[brandlist.size() + 1];
    brandArray[0] = "全部";
    for (int i = 0; i < brandlist.size(); i++) {
      brandArray[i + 1] = brandlist.get(i).title;
    }
    return brandArray;
  }

  private void showFooterData(ArrayList<Goods> goods2List) {
    // Relies on an adapter created by an earlier successful showInitData.
    adapter.isAppend = true;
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

  /**
   * Expects one of the three sort buttons; it toggles that button's direction, redraws the buttons
   * and refetches the first page.
   */
  public void onSortBtnHandler(View view) {
    order = getSortStr(view);
    changeOrderBtnImage(view, order);
    show();
  }

  private String getSortStr(View view) {
    // The tapped view must carry a non-null tag, because toString() is called on it.
    String current_sort = view.getTag().toString();
    String tempSort = "";

    // Each button toggles between its own two codes: a discount tag of "01" gives "02", and any
    // other tag, such as "02" or the tag of a first tap, gives "01". An unknown view id stores and
    // returns "".
    switch (view.getId()) {
      case R.id.search_discount_btn:
        if (current_sort.equals(SORT_DISCOUNT_UP_FLAG)) {
          tempSort = SORT_DISCOUNT_DOWN_FLAG;
        } else {
          tempSort = SORT_DISCOUNT_UP_FLAG;
        }
        break;
      case R.id.search_money_btn:
        if (current_sort.equals(SORT_MONEY_UP_FLAG)) {
          tempSort = SORT_MONEY_DOWN_FLAG;
        } else {
          tempSort = SORT_MONEY_UP_FLAG;
        }
        break;
      case R.id.search_num_btn:
        if (current_sort.equals(SORT_NUM_UP_FLAG)) {
          tempSort = SORT_NUM_DOWN_FLAG;
        } else {
          tempSort = SORT_NUM_UP_FLAG;
        }
        break;
      default:
        break;
    }
    view.setTag(tempSort);
    return tempSort;
  }

  /**
   * order is always one of the constants returned by getSortStr, so the identity comparison with
   * == matches the up code.
   */
  private void changeOrderBtnImage(View view, String order) {
    setDefaultSortBtnImg();
    switch (view.getId()) {
      case R.id.search_discount_btn:
        search_discount_btn
            .setBackgroundResource(order == SORT_DISCOUNT_UP_FLAG ? R.drawable.tab_left_selected_up
                : R.drawable.tab_left_selected_down);
        break;
      case R.id.search_money_btn:
        search_money_btn
            .setBackgroundResource(order == SORT_MONEY_UP_FLAG ? R.drawable.tab_middle_selected_up
                : R.drawable.tab_middle_selected_down);
        break;
      case R.id.search_num_btn:
        search_num_btn
            .setBackgroundResource(order == SORT_NUM_UP_FLAG ? R.drawable.tab_right_selected_up
                : R.drawable.tab_right_selected_down);
        break;
      default:
        break;
    }
  }

  private void setDefaultSortBtnImg() {
    search_discount_btn.setBackgroundResource(R.drawable.tab_left_normal);
    search_money_btn.setBackgroundResource(R.drawable.tab_middle_normal);
    search_num_btn.setBackgroundResource(R.drawable.tab_right_normal);

  }

  class GoodsTask extends AsyncTask<Integer, Void, ArrayList<Goods>> {

    /**
     * Copied once, when the task is constructed, so later changes to currentLoadMode do not
     * reroute this task's result.
     */
    private final int loadMode = currentLoadMode;

    @Override
    protected ArrayList<Goods> doInBackground(Integer... params) {
      // Reads the shared field at background time, not loadMode, so isLoading follows whatever
      // mode is current when the work starts.
      if (currentLoadMode == INIT_LOAD) {
        isLoading = true;
      }
      int categaryid = params[0];
      int from = params[1];
      int to = params[2];
      // The brand list is fetched only on the first task and is kept for the activity's lifetime.
      if (brandlist == null) {
        brandlist = zalvidor.getBrandListByDay(categaryid);
      }
      return zalvidor.getGoodsListByCid(categaryid, from, to, order, brandId);
    }

    @Override
    protected void onPostExecute(ArrayList<Goods> result) {
      // Closes any filter loading dialog before showing the result.
      if (filterDialog != null) {
        filterDialog.dismiss();
        filterDialog = null;
      }
      // loadFooterUnlock runs after an append so the list can trigger the next page; isLoading is
      // cleared only on the first-page path.
      if (loadMode == APPEND_LOAD) {
        showFooterData(result);
        listView.loadFooterUnlock();
      } else {
        showInitData(result, brandlist);
        isLoading = false;
      }
    }

    @Override
    protected void onPreExecute() {
      // FILTER_LOAD shows a modal loading dialog, INIT_LOAD uses the in-layout loading view, and
      // appends show neither.
      if (currentLoadMode == FILTER_LOAD) {
        filterDialog = UIUtils.showLoadingDialog(GoodsListActivity.this);
      }
      else if (currentLoadMode == INIT_LOAD){
        loadingView.showLoadingStatus();
      }
    }
  }
}
