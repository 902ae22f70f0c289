/*
 * Builds goods-detail requests: a paged goods listing, a single goods detail, and per-goods gift,
 * promotion and recommendation lookups against versioned resource paths. Each method creates a
 * fresh request builder, adds query parameters, issues a GET and parses the body into a model
 * class. The string constants at the end give sort directions and the id types accepted by show,
 * which the GoodsSource annotation restricts.
 */
package com.zalvidor.ecapi.goods;

import android.content.Context;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.goodsdetail.GiftList;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.model.goodsdetail.PromotionList;
import com.zalvidor.model.goodsdetail.RecommendList;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Result;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 商品详情相关接口
 */
public class ECGoodsAPI extends AbsRestAPIBase {

    private static final String RESOURCE_PROMOTIONS = "1.0/ec.store.promotions";
    private static final String RESOURCE_RECOMMENDS = "1.0/ec.goods.recommend";
    private static final String RESOURCE_GIFTS = "1.0/ec.goods.gift";
    private static final String RESOURCE_GOODS = "1.0/ec.goods";

    public ECGoodsAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    /**
     * get goodlist
     *
     * @param pageindex pagesize as default 8
     * @param storeid   storeid
     * @param searchkey searchkey
     * @param cid       category id
     * @param orderby   order field
     * @param orderdirection ASC or DESC
     * @return Result
     * @throws RestException
     */
    public Result getGoodsList(int pageindex, int storeid, String searchkey, int cid, String orderby, String orderdirection) throws RestException {
        final String url = makeResourceUrl(RESOURCE_GOODS);

        Request.Builder builder = createRequestBuilder();
        // Page size is hard-coded to 8 whatever the caller wants; only pageindex changes between
        // calls.
        builder.appendParameter("pagesize", String.valueOf(8));
        builder.appendParameter("pageindex", String.valueOf(pageindex));
        builder.appendParameter("storeid", String.valueOf(storeid));
        // storeid and cid are always sent, even when zero, because an int has no empty state. The
        // three string filters below are sent only when non-empty.
        builder.appendParameter("cid", String.valueOf(cid));
        if (!TextUtils.isEmpty(searchkey))
            builder.appendParameter("searchKey", searchkey);
        if (!TextUtils.isEmpty(orderby))
            builder.appendParameter("orderby", orderby);
        if (!TextUtils.isEmpty(orderdirection))
            builder.appendParameter("orderdirection", orderdirection);

        return response(builder.get(url), Result.class);
    }

    /**
     * 获取商品详情
     *
     * @param sourceId   商品id
     * @param sourceFrom 商品id类型
     * @return Goods
     * @throws RestException
     */
    public Goods show(String sourceId, @GoodsSource String sourceFrom) throws RestException {
        // The goods id becomes a path segment; for example, sourceId "123" yields the goods
        // resource URL followed by "/123".
        final String url = makeResourceUrl(RESOURCE_GOODS) + "/" + sourceId;

        Request.Builder builder = createRequestBuilder();
        // A null or empty sourceFrom sends the id untagged. Otherwise it should be one of the
        // GoodsSource values, such as "goodsid" or "hid".
        if (!TextUtils.isEmpty(sourceFrom)) {
            builder.appendParameter("idtype", sourceFrom);
        }
        // Apps whose version code is 3408 or higher add "isFullPointsDesc=Y"; below that the flag
        // is omitted.
        if (AppUtils.getVersionCode(getContext()) >= 3408) {
            builder.appendParameter("isFullPointsDesc", "Y");
        }
        // Unlike the other lookups here, the detail goes through requestSync instead of response.
        return requestSync(builder.get(url), Goods.class);
    }

    /**
     * 获取有促销的规格和包含的赠品列表
     *
     * @param goodsId 商品id
     * @return GiftList
     * @throws RestException
     */
    public GiftList showGifts(String goodsId) throws RestException {
        // The goods id is the only input, sent as a path segment with no query parameters.
        final String url = makeResourceUrl(RESOURCE_GIFTS) + "/" + goodsId;

        Request.Builder builder = createRequestBuilder();

        return response(builder.get(url), GiftList.class);
    }

    /**
     * 获取该商品所在店铺的该时间段的促销活动
     *
     * @param storeId 所在商店id
     * @return PromotionList
     * @throws RestException
     */
    public PromotionList showPromotions(String storeId) throws RestException {
        // The path segment here is a store id, not a goods id, so promotions are fetched per
        // store.
        final String url = makeResourceUrl(RESOURCE_PROMOTIONS) + "/" + storeId;

        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("platform", "KLGAndroid");//添加参数平台“KLGAndroid”
        builder.appendParameter("ptype", "ALL");//默认 "ALL"
        return response(builder.get(url), PromotionList.class);
    }

    /**
     * 获取商推荐商品详情
     *
     * @param goodsId 商品id
     * @return RecommendList
     * @throws RestException
     */
    public RecommendList showRecommends(String goodsId) throws RestException {
        final String url = makeResourceUrl(RESOURCE_RECOMMENDS) + "/" + goodsId;

        Request.Builder builder = createRequestBuilder();

        return response(builder.get(url), RecommendList.class);
    }

    /**
     * Sort directions for the orderdirection argument of getGoodsList; the method itself passes
     * any non-empty string through unchecked.
     */
    public static final String ORDER_ASC = "ASC";
    public static final String ORDER_DESC = "DESC";
    /**
     * These are the id types accepted by show as idtype. Because retention is SOURCE, the
     * annotation below is checked only by Android lint, not at runtime.
     */
    public static final String SOURCE_EC = "goodsid";
    public static final String SOURCE_ERP = "hid";
    public static final String SOURCE_QQG = "__qqg__";

    @StringDef({SOURCE_EC, SOURCE_ERP, SOURCE_QQG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GoodsSource {}
}
