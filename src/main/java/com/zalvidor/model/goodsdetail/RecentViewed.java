/*
 * ActiveAndroid-backed record of a goods item the user has viewed, stored in
 * tab_recent_viewed_goods. obtain builds or reuses a row keyed by goods ID and creator, copies
 * display data from a Goods, and stamps the current time. ORDER_DEFAULT sorts by a timestamp
 * column descending, so the newest view comes first. The column name constants are shared by the
 * @Column annotations and the query string, so renaming one keeps both in step.
 */
package com.zalvidor.model.goodsdetail;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.model.BaseModel;
import com.zalvidor.util.ListUtils;

import java.util.Calendar;

/**
 * 近期浏览过的商品.
 */
@SuppressWarnings("UnusedDeclaration")
@Table(name = "tab_recent_viewed_goods")
public class RecentViewed extends BaseModel {

    /**
     * 日志TAG.
     */
    private static final String TAG = "RecentViewed";

    /**
     * 默认排序.
     */
    public static final String ORDER_DEFAULT = "timestamp DESC";

    /**
     * Also used in obtain's where clause, so the lookup always matches the mapped column.
     */
    public static final String COLUMN_GOODS_ID = "goods_id";
    /**
     * 商品编号.
     */
    @Column(name = COLUMN_GOODS_ID)
    public String goodsId;

    public static final String COLUMN_TITLE = "title";
    /**
     * 标题.
     */
    @Column(name = COLUMN_TITLE)
    public String title;

    public static final String COLUMN_THUMBNAIL = "thumbnail";
    /**
     * 缩略图地址.
     */
    @Column(name = COLUMN_THUMBNAIL)
    public String thumbnail;

    public static final String COLUMN_SALE_PRICE = "sale_price";
    /**
     * 售价.
     */
    @Column(name = COLUMN_SALE_PRICE)
    public float salePrice;

    public static final String COLUMN_MARKET_PRICE = "market_price";
    /**
     * 市场价.
     */
    @Column(name = COLUMN_MARKET_PRICE)
    public float marketPrice;

    /**
     * 获取一个RecentViewed实例.
     * @param goods 商品实例
     * @param creator 创建者
     * @return RecentViewed实例
     */
    public static RecentViewed obtain(Goods goods, String creator) {
        // Looks for an existing row with the same goods ID and creator, so viewing the same goods
        // again updates that row instead of adding a duplicate.
        RecentViewed rv = ModelUtils.obtain(RecentViewed.class, COLUMN_GOODS_ID + "=? AND creator=?",
                new String[]{goods.ID, creator});
        // With no match, a fresh unsaved instance is used; obtain itself never saves.
        if (rv == null) {
            rv = new RecentViewed();
        }
        rv.goodsId = goods.ID;
        rv.title = goods.Name;
        // The thumbnail is set only when pictures exist; otherwise a reused row keeps its old
        // thumbnail and a new one keeps null.
        if (goods.Pices != null && !ListUtils.isEmpty(goods.Pices.Pic)) {
            rv.thumbnail = goods.Pices.Pic.get(0).Url;
        }
        rv.salePrice = goods.SalePrice;
        rv.marketPrice = goods.MarketPrice;
        // Refreshed on every call, so a repeat view moves the goods to the top under
        // ORDER_DEFAULT.
        rv._timestamp = Calendar.getInstance().getTimeInMillis();
        rv._creator = creator;
        return rv;
    }

}
