// Stand-in for the app's backend: the goods detail calls (goods, gifts, promotions, recommends, vouchers, comments, favourites, arrival notice) and adding to a member's cart.
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class GoodsHandlers {

    static final int NOT_FOUND = 404;
    static final int REFUSED = 4001;

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("GET", "1.0/ec.goods", new Handler() {
            public Object handle(Req r) throws ApiError {
                return detail(st, r, goods(st, r.id));
            }
        });

        s.register("GET", "1.0/ec.goods.gift", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Gift gift : st.giftsOf(r.id)) {
                    Store.Goods g = st.goods(gift.goods);
                    l.add(Req.obj("count", gift.count, "giftid", g.specs.isEmpty() ? "" : g.specs.get(0).id, "goods_id", g.id,
                            "giftname", g.name, "img", r.abs(g.pic())));
                }
                return Req.obj("Count", l.size(), "GoodsList", Req.obj("Goods", l));
            }
        });

        s.register("GET", "1.0/ec.store.promotions", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Promotion p : st.promotions) {
                    if (p.store == null || p.store.isEmpty() || p.store.equals(r.id)) {
                        l.add(Req.obj("typename", p.typename, "name", p.name, "info", p.info, "ptype", p.ptype, "code", p.code));
                    }
                }
                return Req.obj("ECPromotionItems", Req.obj("ECPromotionItem", l));
            }
        });

        s.register("GET", "1.0/ec.goods.recommend", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Goods g = goods(st, r.id);
                List<Store.Goods> all = new ArrayList<Store.Goods>(st.goodsUnder(top(st, g.category)));
                all.remove(g);
                Collections.sort(all, new Comparator<Store.Goods>() {
                    public int compare(Store.Goods a, Store.Goods b) {
                        return b.sales - a.sales;
                    }
                });
                List<Object> l = new ArrayList<Object>();
                for (Store.Goods x : all.subList(0, Math.min(6, all.size()))) {
                    l.add(Req.obj("ID", x.id, "Name", x.name, "ListPic", r.abs(x.pic())));
                }
                return Req.obj("Count", l.size(), "GoodsList", Req.obj("Goods", l));
            }
        });

        s.register("GET", "1.0/ec.goods.refvoucher", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Goods g = goods(st, r.id);
                Store.Member m = r.member();
                List<String> taken = m == null ? new ArrayList<String>() : Store.listOf(st.taken_vouchers, m.user_name);
                List<Object> l = new ArrayList<Object>();
                int available = 0;
                for (Store.GoodsVoucher v : st.vouchers) {
                    if (v.goods.isEmpty() || v.goods.contains(g.id)) {
                        l.add(Req.obj("name", v.name, "amount", v.amount, "rule", v.rule, "sendKey", v.send_key, "code", v.id,
                                "startAt", v.start_at, "endAt", v.end_at));
                        available += taken.contains(v.id) ? 0 : 1;
                    }
                }
                return Req.obj("vouchers", Req.obj("voucher", l), "totalCount", l.size(), "availableCount", available);
            }
        });

        s.register("GET", "1.0/ec.app.sendVoucher", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                Store.GoodsVoucher v = null;
                for (Store.GoodsVoucher x : st.vouchers) {
                    if (x.id.equals(r.id)) {
                        v = x;
                    }
                }
                if (v == null || !v.send_key.equals(r.p("key", r.p("zt_id")))) {
                    throw new ApiError(NOT_FOUND, "优惠券不存在");
                }
                List<String> taken = Store.listOf(st.taken_vouchers, m.user_name);
                if (taken.contains(v.id)) {
                    throw new ApiError(REFUSED, "您已领取过该优惠券");
                }
                taken.add(v.id);
                return ok("领取成功");
            }
        });

        Handler comments = new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Goods g = goods(st, r.p("goodsid"));
                List<Store.Comment> all = new ArrayList<Store.Comment>();
                int positive = 0;
                for (Store.Comment c : st.comments) {
                    if (c.goods.equals(g.id)) {
                        all.add(c);
                        positive += c.rate >= 4 ? 1 : 0;
                    }
                }
                final boolean best = r.path.endsWith(".recommend");
                Collections.sort(all, new Comparator<Store.Comment>() {
                    public int compare(Store.Comment a, Store.Comment b) {
                        if (best && a.pics.size() + a.rate != b.pics.size() + b.rate) {
                            return b.pics.size() + b.rate - a.pics.size() - a.rate;
                        }
                        return b.time.compareTo(a.time);
                    }
                });
                List<Object> l = new ArrayList<Object>();
                for (Store.Comment c : r.page(all, 10)) {
                    Store.Member m = st.member(c.member);
                    String who = m == null ? c.member : m.nickname != null && !m.nickname.isEmpty() ? m.nickname : m.user_name;
                    List<Object> images = new ArrayList<Object>();
                    for (String pic : c.pics) {
                        images.add(Req.obj("smallUrl", r.abs(pic), "orignalUrl", r.abs(pic)));
                    }
                    l.add(Req.obj("CommentTime", c.time, "UserName", who.substring(0, 1) + "**", "UserPic", m == null ? "" : r.abs(m.avatar),
                            "GoodsRate", c.rate, "Content", c.content, "Images", Req.obj("Image", images)));
                }
                return Req.obj("Count", all.size(), "PositiveRate", all.isEmpty() ? 0 : positive * 100 / all.size(),
                        "Comments", Req.obj("Comment", l));
            }
        };
        s.register("GET", "1.0/ec.goods.comments", comments);
        s.register("GET", "1.0/ec.goods.comments.recommend", comments);

        s.register("POST", "1.0/ec.goods.outstocklog", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Goods g = goods(st, r.p("GoodsId"));
                st.outstock_log.add(r.p("VID", "") + " " + g.id + " " + r.p("GoodsSpecId", ""));
                return ok("到货后将通知您");
            }
        });

        s.register("POST", "1.0/ec.shoppingcart", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                String[] specs = r.p("productId", "").split(",");
                String[] counts = r.p("productCount", "").split(",");
                if (specs.length != counts.length) {
                    throw new ApiError(REFUSED, "参数错误");
                }
                List<Store.Goods> goods = new ArrayList<Store.Goods>();
                for (int i = 0; i < specs.length; i++) {
                    Store.Goods g = st.goodsOfSpec(specs[i]);
                    if (g == null) {
                        throw new ApiError(NOT_FOUND, "商品不存在");
                    }
                    int before = 0;
                    for (int j = 0; j < i; j++) {
                        before += goods.get(j) == g ? num(counts[j]) : 0;
                    }
                    check(st, m, g, g.spec(specs[i]), num(counts[i]), before);
                    goods.add(g);
                }
                for (int i = 0; i < specs.length; i++) {
                    st.addToCart(m.user_name, goods.get(i).id, specs[i], num(counts[i]));
                }
                return ok("加入购物车成功");
            }
        });
    }

    /** Refuses adding count of the spec, besides alsoOfGoods of the goods added with it, when the goods is off shelf, the stock or the member's limit would be passed. */
    static void check(Store st, Store.Member m, Store.Goods g, Store.Spec spec, int count, int alsoOfGoods) throws ApiError {
        Store.GoodsExtra e = st.extra(g.id);
        Store.CartItem in = st.cartItem(m.user_name, spec.id);
        int total = count + (in == null ? 0 : in.count);
        if (count <= 0) {
            throw new ApiError(REFUSED, "数量错误");
        } else if (e.off_shelf) {
            throw new ApiError(REFUSED, "商品已下架");
        } else if (e.order_only) {
            throw new ApiError(REFUSED, "该商品不能加入购物车");
        } else if (spec.storage <= 0) {
            throw new ApiError(REFUSED, "该商品已售罄");
        } else if (total > spec.storage) {
            throw new ApiError(REFUSED, "库存不足");
        }
        limit(st, m, g, count + alsoOfGoods);
    }

    /** Refuses more of the goods when the member's limit would be passed by all specs of it in the cart. */
    static void limit(Store st, Store.Member m, Store.Goods g, int more) throws ApiError {
        Store.GoodsExtra e = st.extra(g.id);
        int ofGoods = more;
        for (Store.CartItem c : st.cart(m.user_name)) {
            ofGoods += c.goods.equals(g.id) ? c.count : 0;
        }
        if (e.max_allow_count > 0 && ofGoods > e.max_allow_count) {
            throw new ApiError(REFUSED, e.restrict_msg != null ? e.restrict_msg : "超过限购数量");
        }
    }

    static Map<String, Object> detail(Store st, Req r, Store.Goods g) {
        Store.GoodsExtra e = st.extra(g.id);
        List<Object> pics = new ArrayList<Object>();
        StringBuilder body = new StringBuilder("<p>").append(g.name).append("</p>");
        for (int i = 0; i < g.pics.size(); i++) {
            pics.add(Req.obj("ID", i + 1, "Url", r.abs(g.pics.get(i))));
            body.append("<img src=\"").append(r.abs(g.pics.get(i))).append("\"/>");
        }
        List<Object> attrs = new ArrayList<Object>();
        for (Store.Attr a : g.attrs) {
            attrs.add(Req.obj("Name", a.name, "Value", a.value));
        }
        List<Object> specs = new ArrayList<Object>();
        List<Object> items = new ArrayList<Object>();
        for (Store.Spec sp : g.specs) {
            specs.add(Req.obj("ID", sp.id, "Name", sp.name, "Price", sp.price, "Storage", sp.storage, "Code", "1:" + sp.id + ";",
                    "spec_price_type", "", "discount_desc", discount(sp.price, g.market_price)));
            items.add(Req.obj("ID", sp.id, "Value", sp.name));
        }
        List<Object> services = new ArrayList<Object>();
        for (Map<String, String> sv : st.goods_services) {
            services.add(Req.obj("name", sv.get("name"), "ico", r.abs(sv.get("ico"))));
        }
        long left = e.flash_hours_left > 0 ? Math.max(0, (st.endsAt(e.flash_hours_left) - System.currentTimeMillis()) / 1000) : 0;
        Map<String, Object> o = Req.obj("ID", g.id, "Name", g.name, "MarketPrice", g.market_price, "SalePrice", g.sale_price,
                "Desc", g.short_desc, "Body", body.toString(), "IsAddCart", !e.order_only, "IsFreeShipment", g.free_shipping,
                "StoreId", g.store_id, "StoreName", g.store_name, "SaledCount", g.sales, "Tax", Req.price(g.tax),
                "PointsGift", e.points_gift, "IsTV", g.is_tv, "VideoUrl", r.abs(e.video_url), "RestrictMsg", e.restrict_msg,
                "OnSale", !e.off_shelf, "MaxAllowCount", e.max_allow_count, "shareUrl", r.base() + "product/detail.html?goodsid=" + g.id,
                "PromisePic", "", "xianshi_left", left,
                "goods_discount_desc", e.discount_desc != null ? e.discount_desc : g.discount(), "goods_reminder", st.goods_reminder);
        o.put("Pices", Req.obj("Pic", pics));
        o.put("Attrs", Req.obj("Attr", attrs));
        o.put("Speces", Req.obj("Spec", specs));
        List<Object> specAttrs = new ArrayList<Object>();
        specAttrs.add(Req.obj("ID", "1", "Name", "规格", "Items", Req.obj("SpecAttrItem", items)));
        o.put("SpecAttrs", Req.obj("SpecAttr", specAttrs));
        o.put("goods_service", Req.obj("ServiceItem", services));
        return o;
    }

    static Store.Goods goods(Store st, String id) throws ApiError {
        Store.Goods g = id == null ? null : st.goods(id);
        if (g == null) {
            throw new ApiError(NOT_FOUND, "商品不存在");
        }
        return g;
    }

    static String top(Store st, String catId) {
        Store.Category c = st.category(catId);
        while (c != null && c.parent != null && !"0".equals(c.parent) && st.category(c.parent) != null) {
            c = st.category(c.parent);
        }
        return c == null ? catId : c.id;
    }

    static String discount(float price, float market) {
        Store.Goods g = new Store.Goods();
        g.sale_price = price;
        g.market_price = market;
        return g.discount();
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> ok(String message) {
        return Req.obj("code", "ok", "message", message);
    }
}
