// Stand-in for the app's backend: the member's cart (list by store, cart goods and count, add, set count, remove, recommend) and adding favourites.
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartHandlers {

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("GET", "1.0/ec.shoppingcart", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.CartItem> lines = newestFirst(st.cart(r.requireMember().user_name));
                Map<String, List<Object>> byStore = new LinkedHashMap<String, List<Object>>();
                Map<String, String> storeNames = new LinkedHashMap<String, String>();
                for (Store.CartItem l : r.page(lines, 50)) {
                    Store.Goods g = st.goods(l.goods);
                    Store.Spec sp = g.spec(l.spec);
                    if (!byStore.containsKey(g.store_id)) {
                        byStore.put(g.store_id, new ArrayList<Object>());
                        storeNames.put(g.store_id, g.store_name);
                    }
                    byStore.get(g.store_id).add(Req.obj("goods_id", g.id, "CartID", l.id, "ItemName", g.name, "ItemType", "Goods",
                            "ItemImage", r.abs(g.pic()), "stockCount", sp.storage, "_itemSpecId", sp.id, "ItemSpecName", sp.name,
                            "Count", l.count, "Price", sp.price, "Have_gift", !st.giftsOf(sp.id).isEmpty()));
                }
                List<Object> stores = new ArrayList<Object>();
                for (Map.Entry<String, List<Object>> e : byStore.entrySet()) {
                    stores.add(Req.obj("StoreId", e.getKey(), "StoreName", storeNames.get(e.getKey()), "StoreMessage", "",
                            "Items", Req.obj("Item", e.getValue())));
                }
                return Req.obj("AdMSG", st.cart_message, "TotalCount", lines.size(), "Stores", Req.obj("Store", stores));
            }
        });

        s.register("GET", "1.0/ec.shoppingcart.goods", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.CartItem> lines = newestFirst(st.cart(r.requireMember().user_name));
                List<Object> l = new ArrayList<Object>();
                for (Store.CartItem c : r.page(lines, 20)) {
                    Store.Goods g = st.goods(c.goods);
                    l.add(Req.obj("goodsId", g.id, "goodsName", g.name, "storeId", g.store_id, "storeName", g.store_name,
                            "goodsImage", r.abs(g.pic()), "goodsPrice", g.spec(c.spec).price));
                }
                return Req.obj("Count", lines.size(), "ShoppingCartGoodsList", Req.obj("ShoppingCartGoods", l));
            }
        });

        s.register("PUT", "1.0/ec.shoppingcart", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                Store.CartItem l = line(st.cart(m.user_name), r.id);
                if (l == null) {
                    throw new ApiError(3204, "购物车中没有该商品");
                }
                int n = r.i("count", 0);
                checkCount(st.goods(l.goods).spec(l.spec), n);
                if (n > l.count) {
                    GoodsHandlers.limit(st, m, st.goods(l.goods), n - l.count);
                }
                l.count = n;
                return Req.obj("code", "ok", "message", "修改成功");
            }
        });

        s.register("DELETE", "1.0/ec.shoppingcart", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.CartItem> cart = st.cart(r.requireMember().user_name);
                List<String> ids = "0".equals(r.id) || r.id == null ? Arrays.asList(r.p("cartids", "").split(",")) : Arrays.asList(r.id);
                int removed = 0;
                for (String id : ids) {
                    Store.CartItem l = line(cart, id.trim());
                    if (l != null) {
                        cart.remove(l);
                        removed++;
                    }
                }
                if (removed == 0) {
                    throw new ApiError(3204, "购物车中没有该商品");
                }
                return Req.obj("code", "ok", "message", "已删除");
            }
        });

        s.register("GET", "1.0/ec.shoppingcart.recommend.goods", new Handler() {
            public Object handle(Req r) {
                Store.Member m = r.member();
                List<String> inCart = new ArrayList<String>();
                for (Store.CartItem l : m == null ? new ArrayList<Store.CartItem>() : st.cart(m.user_name)) {
                    inCart.add(l.goods);
                }
                List<Object> l = new ArrayList<Object>();
                for (Store.Goods g : HomeHandlers.bySales(st.goods)) {
                    if (!inCart.contains(g.id) && g.storage() > 0 && l.size() < 10) {
                        l.add(Req.obj("ID", g.id, "Name", g.name, "ListPic", r.abs(g.pic()), "MarketPrice", g.market_price,
                                "SalePrice", g.sale_price, "StoreId", g.store_id, "StoreName", g.store_name, "SaledCount", g.sales,
                                "goods_tripUrl", g.tag_pic == null ? "" : r.abs(g.tag_pic), "goods_storage", g.storage()));
                    }
                }
                return Req.obj("Count", l.size(), "GoodsList", Req.obj("Goods", l));
            }
        });

    }

    private static Store.CartItem line(List<Store.CartItem> cart, String id) {
        for (Store.CartItem l : cart) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    private static void checkCount(Store.Spec sp, int count) throws ApiError {
        if (count <= 0) {
            throw new ApiError(3203, "购买数量至少为1");
        } else if (count > sp.storage) {
            throw new ApiError(3205, "库存不足，最多可购买" + sp.storage + "件");
        }
    }

    private static List<Store.CartItem> newestFirst(List<Store.CartItem> cart) {
        List<Store.CartItem> l = new ArrayList<Store.CartItem>();
        for (Store.CartItem c : cart) {
            l.add(0, c);
        }
        return l;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
