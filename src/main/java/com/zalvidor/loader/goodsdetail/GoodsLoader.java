/*
 * Loads one goods detail by goods id and source, then prepares it for display. It marks the goods
 * sold out unless some spec has storage, turns the flash-sale time left into an end time, saves
 * the item as recently viewed and posts RecentViewedEvent. The load tag built afterwards is a
 * SpecAttrStatesCursor made from the goods' specs and spec attributes.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.SpecAttrStatesCursor;
import com.zalvidor.activity.goods.event.RecentViewedEvent;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.model.goodsdetail.RecentViewed;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.countdown.CountDownTask;

import java.util.List;

public class GoodsLoader extends GoodsBaseLoader<Goods> {
    private static final String TAG = "GoodsLoader";
    /**
     * Passed to ECGoodsAPI.show together with the goods id.
     */
    private String mSource;

    public GoodsLoader(Context context, AccessToken accessToken, String goodsId, String source) {
        super(context, accessToken, goodsId);
        mSource = source;
    }

    @Override
    protected Goods singleObject() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String accessToken = getTokenString();
        Goods goods = new ECGoodsAPI(context, userName, accessToken)
                .show(getTag(), mSource);
        // A null result skips both the preparation and the recent-viewed save, and is returned
        // unchanged.
        if (goods != null) {
            rebuild(goods);
            saveRecentViewed(goods);
        }
        return goods;
    }

    private Goods test() {
        String json = getContext().getString(R.string.sample_goods_detail);
        return JSONUtils.fromJson(json, Goods.class);
    }

    /**
     * Specs with storages 0 and 3 give isSoldOut false. A null or empty spec list leaves isSoldOut
     * true, because the loop never runs.
     */
    private void rebuild(Goods goods) {
        // Sold out unless at least one spec still has storage
        goods.isSoldOut = true;
        Goods.SpecArray specArray = goods.Speces;
        if (specArray != null && !ListUtils.isEmpty(specArray.Spec)) {
            for (Goods.Spec spec : specArray.Spec) {
                if (spec.Storage > 0 && goods.isSoldOut) {
                    goods.isSoldOut = false;
                    break;
                }
            }
        }
        if (goods.xianshi_left > 0) {
            // Multiplying by 1000 treats xianshi_left as seconds. For example, 90 gives an eta of
            // 90000 ms, so the end time is 90000 ms past CountDownTask.elapsedRealtime(). A value
            // of zero or less leaves _flashSaleEndTime untouched.
            long eta = goods.xianshi_left * 1000;
            goods._flashSaleEndTime = CountDownTask.elapsedRealtime() + eta;
        }
    }

    private void saveRecentViewed(Goods goods) {
        // The row is stored under the user name from UserUtils, not the loader's own getUserName.
        final String userName = UserUtils.getCurrentUserName(getContext());
        RecentViewed recentViewed = RecentViewed.obtain(goods, userName);
        recentViewed.save();
        // Posted after the save, so subscribers such as RecentViewedLoader reload and see the new
        // row.
        postBusEvent(new RecentViewedEvent());
    }

    @Override
    protected Object onCreateLoadTag(Goods goods) throws ZalvidorException {
        // When the goods has no spec array or no spec-attribute array, the builder receives null
        // for that list.
        List<Goods.Spec> specList = null;
        Goods.SpecArray specArray = goods.Speces;
        if (specArray != null) {
            specList = specArray.Spec;
        }

        List specAttrList = null;
        Goods.SpecAttrArray specAttrArray = goods.SpecAttrs;
        if (specAttrArray != null) {
            specAttrList = specAttrArray.SpecAttr;
        }

        return new SpecAttrStatesCursor.Builder(getContext())
                .setSpecList(specList)
                .setSpecAttrList(specAttrList)
                .build();
    }
}
