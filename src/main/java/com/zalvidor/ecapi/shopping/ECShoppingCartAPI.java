/*
 * Wraps the shopping-cart REST resources in blocking calls that add, remove, re-count and page
 * through cart items, and that fetch recommended goods. Most methods follow the same order: build
 * the URL with makeResourceUrl, take a fresh builder from createRequestBuilder, append form
 * parameters, then hand the GET, POST, PUT or DELETE request to requestSync with the model class
 * the response is parsed into. Server failures surface to the caller as RestException.
 */
package com.zalvidor.ecapi.shopping;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.shopping.Add2CartReqParams;
import com.zalvidor.model.shopping.RecommendList;
import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.model.shopping.ShoppingCartList2;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.util.ListUtils;

import java.util.List;

@SuppressWarnings("unused")
public class ECShoppingCartAPI extends AbsRestAPIBase {
    private static final String TAG = "ECShoppingCartAPI";

    /**
     * 1.购物车 POST（添加）,DELETE（删除）,PUT(修改)
     */
    public static final String RESOURCE_BASE = "1.0/ec.shoppingcart";

    /**
     * 购物车列表2
     */

    public static final String RESOURCE_LIST2 = "1.0/ec.shoppingcart.goods";

    /**
     * 获取购物车推荐商品
     */
    private static final String RESOURCE_RECOMMENDS = "1.0/ec.shoppingcart.recommend.goods";

    /**
     * 构造一个 ECShoppingCartAPI 实例。
     *
     * @param context     上下文环境
     * @param accessToken accessToken
     */
    public ECShoppingCartAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    /**
     * 把指定 specId 的商品加入到购物车中。
     *
     * @param specId      商品的 SpecID
     * @param count       购买的数量
     * @param supplieCode 供应商的SKU。如果没有只传null
     * @return 服务端返回的结果
     * @throws RestException 表示失败的异常数据
     */

    public com.zalvidor.rest.model.Result add(String specId, int count, String supplieCode) throws RestException {
        // For a single item, the spec ID and quantity go as productId and productCount.
        // productSuitId is sent only when a supplier code is given, so null and an empty string
        // are treated alike.
        String resUrl = makeResourceUrl(RESOURCE_BASE);
        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("productId", specId);
        builder.appendParameter("productCount", String.valueOf(count));
        if (!TextUtils.isEmpty(supplieCode)) {
            builder.appendParameter("productSuitId", supplieCode);
        }
        return requestSync(builder.post(resUrl), com.zalvidor.rest.model.Result.class);
    }

    /**
     * 添加商品到购物车(多商品)
     */
    public com.zalvidor.rest.model.Result add(List<Add2CartReqParams> reqParamsList) throws RestException {
        String resUrl = makeResourceUrl(RESOURCE_BASE);
        Request.Builder builder = createRequestBuilder();
        // When ListUtils.isEmpty reports the list empty, no parameters are appended, but the POST
        // is still sent without them.
        if (!ListUtils.isEmpty(reqParamsList)) {
            // The list is flattened into parallel comma-joined values in list order; for spec IDs
            // 11 and 12 with counts 1 and 3, productId becomes "11,12" and productCount becomes
            // "1,3".
            StringBuilder goodsIdsBuilder = new StringBuilder();
            StringBuilder counts2AddBuilder = new StringBuilder();
            StringBuilder supplierCodesBuilder = new StringBuilder();
            int count = reqParamsList.size();
            int index = 0;
            for (Add2CartReqParams reqParam : reqParamsList) {
                goodsIdsBuilder.append(reqParam.specId);
                counts2AddBuilder.append(reqParam.count);
                // Suit IDs are joined only for items that have one, so items without a suit ID
                // take no slot in productSuitId; two items with suit IDs "a" and "b" give "a,b".
                if (!TextUtils.isEmpty(reqParam.suitId)) { // 供应商ID为空即该商品不存在规格
                    supplierCodesBuilder.append(reqParam.suitId);
                }
                if (index != count - 1) { // 不是最后一个
                    goodsIdsBuilder.append(',');
                    counts2AddBuilder.append(',');
                    if (!TextUtils.isEmpty(reqParam.suitId)) { // 供应商ID不为空即该商品存在规格
                        supplierCodesBuilder.append(',');
                    }
                }
                index++;
            }

            builder.appendParameter("productId", goodsIdsBuilder.toString());
            builder.appendParameter("productCount", counts2AddBuilder.toString());
            // The whole productSuitId parameter is left out when no item carried a suit ID,
            // because its builder then stays empty.
            if (!TextUtils.isEmpty(supplierCodesBuilder)) { // 供应商ID不为空即该商品存在规格
                builder.appendParameter("productSuitId", supplierCodesBuilder.toString());
            }
        }
        return requestSync(builder.post(resUrl), com.zalvidor.rest.model.Result.class);
    }

    /**
     * 根据 cartId从购物车中删除商品
     *
     * @param cartId 购物车中商品的 CartID
     * @return 服务端返回的结果
     * @throws RestException 表示失败的异常数据
     */
    public com.zalvidor.rest.model.Result remove(String cartId) throws RestException {
        // Single removal puts cartId in the URL path and sends no cartids parameter.
        return remove(cartId, null);
    }

    public com.zalvidor.rest.model.Result remove(List<String> cartIds) throws RestException {
        // Batch removal uses the fixed path segment "0" and sends the IDs as the cartids
        // parameter, formatted by ListUtils.toString.
        return remove("0", cartIds);
    }

    /**
     * 从购物车中删除指定的购物车中的商品订单列表。
     *
     * @param cartId  cartid
     * @param cartIds 购物车中商品的订单列表
     * @return 服务端返回的结果
     * @throws RestException 表示失败的异常数据
     */
    public com.zalvidor.rest.model.Result remove(String cartId, List<String> cartIds) throws RestException {
        // cartId is always the last path segment of the DELETE; a non-empty cartIds list is sent
        // as a parameter alongside it.
        String resUrl = makeResourceUrl(RESOURCE_BASE) + "/" + cartId;
        Request.Builder builder = createRequestBuilder();
        if (!ListUtils.isEmpty(cartIds)) {
            builder.appendParameter("cartids", ListUtils.toString(cartIds));
        }
        return requestSync(builder.delete(resUrl), com.zalvidor.rest.model.Result.class);
    }

    /**
     * 修改购物车项的数量。
     *
     * @param cartId 购物车中商品的 AtomID
     * @return 服务端返回的结果
     * @throws RestException 表示失败的异常数据
     */
    public com.zalvidor.rest.model.Result setCount(String cartId, int quantity) throws RestException {
        // Quantity changes use PUT on the item's path, with the new value sent as count; this
        // method does no range check on the value.
        String resUrl = makeResourceUrl(RESOURCE_BASE) + "/" + cartId;
        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("count", String.valueOf(quantity));
        return requestSync(builder.put(resUrl), com.zalvidor.rest.model.Result.class);
    }

    public ShoppingCartList list(int pageIdx, int pageCount) throws RestException {
        // Paged listing uses a GET on the base resource. list2 sends the same pageindex and
        // pagesize to the goods resource and parses the result into ShoppingCartList2.
        String resUrl = makeResourceUrl(RESOURCE_BASE);
        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("pageindex", String.valueOf(pageIdx));
        builder.appendParameter("pagesize", String.valueOf(pageCount));
        return requestSync(builder.get(resUrl), ShoppingCartList.class);
    }

    public ShoppingCartList2 list2(int pageIdx, int pageCount) throws RestException {
        String resUrl = makeResourceUrl(RESOURCE_LIST2);
        Request.Builder builder = createRequestBuilder();
        builder.appendParameter("pageindex", String.valueOf(pageIdx));
        builder.appendParameter("pagesize", String.valueOf(pageCount));
        return requestSync(builder.get(resUrl), ShoppingCartList2.class);
    }

    public int count() throws RestException {
        // only the total count of the result is read
        ShoppingCartList2 list = list2(0, 0);
        return list.Count;
    }

    public RecommendList listRecommends() throws RestException {
        // Sends a bare GET with no parameters of its own.
        String resUrl = makeResourceUrl(RESOURCE_RECOMMENDS);
        Request.Builder builder = createRequestBuilder();
        return requestSync(builder.get(resUrl), RecommendList.class);
    }

}
