/*
 * Opens the screens behind the TV playlist. Tapping a product starts GoodsActivity with its common
 * id and TV name, while the two list links open WebActivity on yesterday's playlist page or the
 * full playlist page. Each intent starts from the clicked view's own context, so the listener
 * keeps no context of its own.
 */
package com.zalvidor.activity.home.v4;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.ecapi.Server;
import com.zalvidor.model.home.TVGoods;

public class TVPlaylistItemClickListener implements HomeLiveAdapter.OnItemClickLitener {
    private static final String TAG = "TVPlaylistItemClickListener";

    @Override
    public void onItemClick(View view, TVGoods.Goods goods) {
        Context context = view.getContext();
        Intent goodsIntent = new Intent(context, GoodsActivity.class);
        goodsIntent.putExtra("com.zalvidor.EXTRA.ID", goods.goods_commonid);
        goodsIntent.putExtra("com.zalvidor.EXTRA.NAME", goods.tv_name);
        context.startActivity(goodsIntent);
    }

    /**
     * Both list links use the same tv_list title and differ only in the page they load.
     */
    @Override
    public void onItemBeforeClick(View view) {
        Context context = view.getContext();
        Intent tvListIntent = new Intent(context, WebActivity.class);
        tvListIntent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_YESTERDAY_LIST);
        tvListIntent.putExtra("com.zalvidor.EXTRA.TITLE", context.getString(R.string.tv_list));
        context.startActivity(tvListIntent);
    }

    @Override
    public void onItemMoreClick(View view) {
        Context context = view.getContext();
        Intent tvListIntent = new Intent(context, WebActivity.class);
        tvListIntent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_LIST);
        tvListIntent.putExtra("com.zalvidor.EXTRA.TITLE", context.getString(R.string.tv_list));
        context.startActivity(tvListIntent);
    }
}
