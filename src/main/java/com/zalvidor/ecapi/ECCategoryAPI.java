/*
 * Wraps the catalogue reads: goods classes, brands and their ad, the paged goods list, and the
 * default, hot and suggested searches. Every call is a GET built with the base class's request
 * builder. All but one return through response; getClassesChildren sends the same class request
 * through requestAsync and reports to a CategoryListener. The goods list and keyword search share
 * one resource and a fixed page size of 20.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.activity.category.CatebrandItem;
import com.zalvidor.activity.category.CatebrandPost;
import com.zalvidor.activity.category.CateclassItem;
import com.zalvidor.activity.category.CategoryListener;
import com.zalvidor.activity.category.ClassesItem;
import com.zalvidor.activity.portion.search.model.SearchComplete;
import com.zalvidor.activity.portion.search.model.SearchDefault;
import com.zalvidor.activity.portion.search.model.SearchHot;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 分类、品牌、商品列表与搜索
 */
public class ECCategoryAPI extends AbsRestAPIBase {
    private static final String RESOURCE_CLASS = "1.0/ec.goods.class";
    private static final String RESOURCE_BRAND = "1.0/ec.brand";
    private static final String RESOURCE_BRAND_AD = "1.0/ec.brand.ad";
    private static final String RESOURCE_GOODS_LIST = "1.0/ec.goods.list";
    private static final String RESOURCE_SEARCH_DEFAULT = "1.0/ec.search.default";
    private static final String RESOURCE_SEARCH_HOT = "1.0/ec.search.hot";
    private static final String RESOURCE_SEARCH_SUGGEST = "1.0/ec.search.suggest";

    /**
     * A page of the goods list holds 20 items.
     */
    private static final int PAGE_SIZE = 20;

    public ECCategoryAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public CateclassItem getClasses(String parentId) throws RestException {
        return response(makeClassesRequest(parentId), CateclassItem.class);
    }

    /**
     * This sends the same request as getClasses, with gcId as parentid. The method returns
     * nothing, so the parsed CateclassItem goes to the listener instead of the caller.
     */
    public void getClassesChildren(String gcId, CategoryListener listener) {
        requestAsync(makeClassesRequest(gcId), CateclassItem.class, listener);
    }

    /**
     * Shared by the sync and async class calls, so both send parentid the same way to the same
     * resource.
     */
    private Request makeClassesRequest(String parentId) {
        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("parentid", parentId);
        return builder.get(makeResourceUrl(RESOURCE_CLASS));
    }

    public CatebrandItem getBrands() throws RestException {
        return response(createRequestBuilder().get(makeResourceUrl(RESOURCE_BRAND)), CatebrandItem.class);
    }

    public CatebrandPost getBrandAd() throws RestException {
        return response(createRequestBuilder().get(makeResourceUrl(RESOURCE_BRAND_AD)), CatebrandPost.class);
    }

    /**
     * @param order   ASC or DESC
     * @param orderBy Pop, SaleCount or Price
     * @param exist   "N" leaves out sold-out goods, "Y" keeps them
     */
    public ClassesItem getGoodsList(int page, String cid, String order, String orderBy, String exist) throws RestException {
        // Example: page 2, cid "100", order DESC, orderBy Price and exist "N" send pageindex=2,
        // pagesize=20, cid=100, orderby=Price, orderdirection=DESC and soldout=N. The order
        // argument travels as orderdirection and exist as soldout.
        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("pageindex", String.valueOf(page));
        builder.appendParameter("pagesize", String.valueOf(PAGE_SIZE));
        builder.appendParameter("cid", cid);
        builder.appendParameter("orderby", orderBy);
        builder.appendParameter("orderdirection", order);
        builder.appendParameter("soldout", exist);
        return response(builder.get(makeResourceUrl(RESOURCE_GOODS_LIST)), ClassesItem.class);
    }

    /**
     * The goods whose name, brand or class holds the keyword, in pages like getGoodsList.
     */
    public ClassesItem searchGoods(int page, String keyword) throws RestException {
        // This uses the same resource and paging as getGoodsList, but sends only the keyword, with
        // no class, sort or sold-out parameters.
        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("pageindex", String.valueOf(page));
        builder.appendParameter("pagesize", String.valueOf(PAGE_SIZE));
        builder.appendParameter("keyword", keyword);
        return response(builder.get(makeResourceUrl(RESOURCE_GOODS_LIST)), ClassesItem.class);
    }

    public SearchDefault defaultSearch() throws RestException {
        return response(createRequestBuilder().get(makeResourceUrl(RESOURCE_SEARCH_DEFAULT)), SearchDefault.class);
    }

    public SearchHot hotSearch() throws RestException {
        return response(createRequestBuilder().get(makeResourceUrl(RESOURCE_SEARCH_HOT)), SearchHot.class);
    }

    public SearchComplete suggestSearch(String input) throws RestException {
        Request.Builder builder = createRequestBuilder();
        // The typed text travels under the parameter name key, not keyword as in searchGoods.
        builder.appendParameter("key", input);
        return response(builder.get(makeResourceUrl(RESOURCE_SEARCH_SUGGEST)), SearchComplete.class);
    }
}
