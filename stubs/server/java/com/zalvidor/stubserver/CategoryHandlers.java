// Stand-in for the app's backend: the catalogue calls (classes, brands, brand adverts, goods lists, keyword search, default/hot/suggested keywords).
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.Handler;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CategoryHandlers {

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("GET", "1.0/ec.goods.class", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Category c : st.children(r.p("parentid", "0"))) {
                    l.add(Req.obj("GcId", c.id, "GcName", c.name, "ImagePath", r.abs(c.pic), "imageBarPath", r.abs(c.bar_pic)));
                }
                return Req.obj("Count", l.size(), "GoodsClassList", Req.obj("GoodsClass", l));
            }
        });

        s.register("GET", "1.0/ec.brand", new Handler() {
            public Object handle(Req r) {
                List<Store.Brand> brands = new ArrayList<Store.Brand>(st.brands);
                Collections.sort(brands, new Comparator<Store.Brand>() {
                    public int compare(Store.Brand a, Store.Brand b) {
                        int d = a.initial.compareTo(b.initial);
                        return d != 0 ? d : a.id.compareTo(b.id);
                    }
                });
                List<Object> l = new ArrayList<Object>();
                for (Store.Brand b : brands) {
                    l.add(Req.obj("id", b.id, "brand_pic", r.abs(b.pic), "name", b.name, "initial", b.initial));
                }
                return Req.obj("BrandItems", Req.obj("BrandItem", l));
            }
        });

        // The adverts are the four brands that sold most, each linking to its goods page.
        s.register("GET", "1.0/ec.brand.ad", new Handler() {
            public Object handle(Req r) {
                final Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
                for (Store.Goods g : st.goods) {
                    sold.put(g.brand, (sold.containsKey(g.brand) ? sold.get(g.brand) : 0) + g.sales);
                }
                List<Store.Brand> brands = new ArrayList<Store.Brand>(st.brands);
                Collections.sort(brands, new Comparator<Store.Brand>() {
                    public int compare(Store.Brand a, Store.Brand b) {
                        return Integer.compare(sold.containsKey(b.id) ? sold.get(b.id) : 0, sold.containsKey(a.id) ? sold.get(a.id) : 0);
                    }
                });
                List<Object> l = new ArrayList<Object>();
                for (Store.Brand b : brands.subList(0, Math.min(4, brands.size()))) {
                    l.add(Req.obj("pic", r.abs(b.pic), "value", b.name, "content", b.name,
                            "link", r.abs("product/productslist.html?bid=" + b.id + "&title=" + URLEncoder.encode(b.name, StandardCharsets.UTF_8))));
                }
                return Req.obj("GroupItems", Req.obj("ADPosition", l));
            }
        });

        // cid (a class and everything under it) or keyword picks the goods; orderby Pop (the catalogue's own
        // order), SaleCount or Price with orderdirection ASC|DESC; soldout=N leaves out goods with no storage.
        s.register("GET", "1.0/ec.goods.list", new Handler() {
            public Object handle(Req r) {
                String keyword = r.p("keyword", "").trim();
                final List<Store.Goods> all = !keyword.isEmpty() ? matching(st, keyword)
                        : r.p("cid") != null ? st.goodsUnder(r.p("cid")) : new ArrayList<Store.Goods>();
                if ("N".equals(r.p("soldout"))) {
                    for (int i = all.size() - 1; i >= 0; i--) {
                        if (all.get(i).storage() <= 0) {
                            all.remove(i);
                        }
                    }
                }
                final String by = r.p("orderby", "Pop");
                final int dir = "ASC".equalsIgnoreCase(r.p("orderdirection", "DESC")) ? 1 : -1;
                final List<Store.Goods> order = new ArrayList<Store.Goods>(all);
                Collections.sort(all, new Comparator<Store.Goods>() {
                    public int compare(Store.Goods a, Store.Goods b) {
                        int d = "Price".equals(by) ? Float.compare(a.sale_price, b.sale_price)
                                : "SaleCount".equals(by) ? Integer.compare(a.sales, b.sales)
                                : Integer.compare(order.indexOf(b), order.indexOf(a));
                        return d * dir;
                    }
                });
                List<Object> l = new ArrayList<Object>();
                for (Store.Goods g : r.page(all, 20)) {
                    l.add(Req.obj("ID", g.id, "Name", g.name, "SalePrice", Req.price(g.sale_price), "MarketPrice", Req.price(g.market_price),
                            "ListPic", r.abs(g.pic()), "SaledCount", String.valueOf(g.sales), "StoreId", g.store_id, "StoreName", g.store_name,
                            "IsFreeShipment", g.free_shipping, "IsAddCart", g.storage() > 0, "hasGift", false,
                            "ispromotionPrice", g.sale_price < g.market_price, "isExclusivePrice", false, "IsTV", g.is_tv,
                            "Tax", Req.price(g.tax), "goods_storage", String.valueOf(g.storage()), "goods_tripUrl", "",
                            "goods_referenceprice", Req.price(g.market_price)));
                }
                return Req.obj("Count", all.size(), "GoodsList", Req.obj("Goods", l));
            }
        });

        s.register("GET", "1.0/ec.search.default", new Handler() {
            public Object handle(Req r) {
                List<String> hot = hotWords(st);
                String key = hot.isEmpty() ? "" : hot.get(0);
                return Req.obj("SearchKey", key, "DisplayText", key.isEmpty() ? "" : "大家都在搜：" + key);
            }
        });

        s.register("GET", "1.0/ec.search.hot", new Handler() {
            public Object handle(Req r) {
                return Req.obj("keys", Req.obj("key", hotWords(st)));
            }
        });

        // Class, brand and goods names holding the input, each with how many goods it finds; target tells which.
        s.register("GET", "1.0/ec.search.suggest", new Handler() {
            public Object handle(Req r) {
                String input = r.p("key", "").trim().toLowerCase(Locale.ROOT);
                List<Object> l = new ArrayList<Object>();
                if (!input.isEmpty()) {
                    Map<String, String> words = new LinkedHashMap<String, String>();
                    for (Store.Category c : st.categories) {
                        words.put(c.name, "category");
                    }
                    for (Store.Brand b : st.brands) {
                        words.put(b.name, "brand");
                    }
                    for (Store.Goods g : st.goods) {
                        words.put(g.name, "goods");
                    }
                    for (Map.Entry<String, String> w : words.entrySet()) {
                        int n = matching(st, w.getKey()).size();
                        if (w.getKey().toLowerCase(Locale.ROOT).contains(input) && n > 0 && l.size() < 10) {
                            l.add(Req.obj("key", w.getKey(), "count_desc", "约" + n + "件商品", "target", w.getValue()));
                        }
                    }
                }
                return Req.obj("keys", Req.obj("key", l));
            }
        });
    }

    /** Goods whose name, brand name or a class above them holds the keyword, case-insensitively. */
    static List<Store.Goods> matching(Store st, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        List<Store.Goods> l = new ArrayList<Store.Goods>();
        for (Store.Goods g : st.goods) {
            boolean hit = g.name.toLowerCase(Locale.ROOT).contains(k);
            for (Store.Brand b : st.brands) {
                hit |= b.id.equals(g.brand) && b.name.toLowerCase(Locale.ROOT).contains(k);
            }
            for (Store.Category c = st.category(g.category); !hit && c != null; c = c.parent == null ? null : st.category(c.parent)) {
                hit = c.name.toLowerCase(Locale.ROOT).contains(k);
            }
            if (hit) {
                l.add(g);
            }
        }
        return l;
    }

    /** Names of the lowest classes, those whose goods sold most first; at most eight. */
    static List<String> hotWords(Store st) {
        final Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
        for (Store.Goods g : st.goods) {
            Store.Category c = st.category(g.category);
            if (c != null) {
                sold.put(c.name, (sold.containsKey(c.name) ? sold.get(c.name) : 0) + g.sales);
            }
        }
        List<String> words = new ArrayList<String>(sold.keySet());
        Collections.sort(words, new Comparator<String>() {
            public int compare(String a, String b) {
                return Integer.compare(sold.get(b), sold.get(a));
            }
        });
        return words.subList(0, Math.min(8, words.size()));
    }
}
