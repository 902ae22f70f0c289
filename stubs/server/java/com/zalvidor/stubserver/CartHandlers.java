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
                List<Store.CartLine> lines = newestFirst(st.cart(r.requireMember().user_name));
                Map<String, List<Object>> byStore = new LinkedHashMap<String, List<Object>>();
                Map<String, String> storeNames = new LinkedHashMap<String, String>();
                for (Store.CartLine l : r.page(lines, 50)) {
                    Store.Goods g = st.goodsOfSpec(l.spec);
                    Store.Spec sp = st.spec(l.spec);
                    if (!byStore.containsKey(g.store_id)) {
                        byStore.put(g.store_id, new ArrayList<Object>());
                        storeNames.put(g.store_id, g.store_name);
                    }
                    byStore.get(g.store_id).add(Req.obj("goods_id", g.id, "CartID", l.id, "ItemName", g.name, "ItemType", "Goods",
                            "ItemImage", r.abs(g.pic()), "stockCount", sp.storage, "_itemSpecId", sp.id, "ItemSpecName", sp.name,
                            "Count", l.count, "Price", sp.price, "Have_gift", false));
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
                List<Store.CartLine> lines = newestFirst(st.cart(r.requireMember().user_name));
                List<Object> l = new ArrayList<Object>();
                for (Store.CartLine c : r.page(lines, 20)) {
                    Store.Goods g = st.goodsOfSpec(c.spec);
                    l.add(Req.obj("goodsId", g.id, "goodsName", g.name, "storeId", g.store_id, "storeName", g.store_name,
                            "goodsImage", r.abs(g.pic()), "goodsPrice", st.spec(c.spec).price));
                }
                return Req.obj("Count", lines.size(), "ShoppingCartGoodsList", Req.obj("ShoppingCartGoods", l));
            }
        });

        s.register("POST", "1.0/ec.shoppingcart", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.CartLine> cart = st.cart(r.requireMember().user_name);
                String[] specs = r.p("productId", "").split(",");
                String[] counts = r.p("productCount", "1").split(",");
                if (specs[0].isEmpty() || specs.length != counts.length) {
                    throw new ApiError(3201, "请选择商品规格");
                }
                List<Store.CartLine> added = new ArrayList<Store.CartLine>();
                for (int i = 0; i < specs.length; i++) {
                    Store.Spec sp = st.spec(specs[i].trim());
                    int n = num(counts[i]);
                    if (sp == null) {
                        throw new ApiError(3202, "商品不存在或已下架");
                    }
                    if (n <= 0) {
                        throw new ApiError(3203, "购买数量至少为1");
                    }
                    Store.CartLine l = line(cart, null, sp.id);
                    if (l == null) {
                        l = line(added, null, sp.id);
                    }
                    if (l == null) {
                        l = new Store.CartLine();
                        l.id = String.valueOf(nextCartId(st) + added.size());
                        l.spec = sp.id;
                        added.add(l);
                    }
                    checkStock(sp, l.count + n);
                    l.count += n;
                }
                cart.addAll(added);
                return Req.obj("code", "ok", "message", "已加入购物车");
            }
        });

        s.register("PUT", "1.0/ec.shoppingcart", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.CartLine l = line(st.cart(r.requireMember().user_name), r.id, null);
                if (l == null) {
                    throw new ApiError(3204, "购物车中没有该商品");
                }
                int n = r.i("count", 0);
                if (n <= 0) {
                    throw new ApiError(3203, "购买数量至少为1");
                }
                checkStock(st.spec(l.spec), n);
                l.count = n;
                return Req.obj("code", "ok", "message", "修改成功");
            }
        });

        s.register("DELETE", "1.0/ec.shoppingcart", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.CartLine> cart = st.cart(r.requireMember().user_name);
                List<String> ids = "0".equals(r.id) || r.id == null ? Arrays.asList(r.p("cartids", "").split(",")) : Arrays.asList(r.id);
                int removed = 0;
                for (String id : ids) {
                    Store.CartLine l = line(cart, id.trim(), null);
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
                for (Store.CartLine l : m == null ? new ArrayList<Store.CartLine>() : st.cart(m.user_name)) {
                    inCart.add(st.goodsOfSpec(l.spec).id);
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

        s.register("POST", "1.0/ec.favorites", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                String id = r.p("goodsid", "");
                if (st.goods(id) == null) {
                    throw new ApiError(3202, "商品不存在或已下架");
                }
                List<String> favs = st.favorites.get(m.user_name);
                if (favs == null) {
                    favs = new ArrayList<String>();
                    st.favorites.put(m.user_name, favs);
                }
                favs.remove(id);
                favs.add(0, id);
                return Req.obj("code", "ok", "message", "收藏成功");
            }
        });
    }

    /** The line with this cart id, or else with this spec id; null when none. */
    private static Store.CartLine line(List<Store.CartLine> cart, String id, String spec) {
        for (Store.CartLine l : cart) {
            if (id != null ? id.equals(l.id) : l.spec.equals(spec)) {
                return l;
            }
        }
        return null;
    }

    private static void checkStock(Store.Spec sp, int count) throws ApiError {
        if (count > sp.storage) {
            throw new ApiError(3205, "库存不足，最多可购买" + sp.storage + "件");
        }
    }

    private static int nextCartId(Store st) {
        int max = 0;
        for (List<Store.CartLine> cart : st.carts.values()) {
            for (Store.CartLine l : cart) {
                max = Math.max(max, num(l.id));
            }
        }
        return max + 1;
    }

    private static List<Store.CartLine> newestFirst(List<Store.CartLine> cart) {
        List<Store.CartLine> l = new ArrayList<Store.CartLine>();
        for (Store.CartLine c : cart) {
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
