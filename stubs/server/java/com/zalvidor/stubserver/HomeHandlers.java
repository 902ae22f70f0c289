// Stand-in for the app's backend: the home page calls (top menu, banners, recommend goods and floors, channels, realtime orders, topics, TV live).
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class HomeHandlers {

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("GET", "1.0/ec.home.top.menu", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Channel c : st.channels) {
                    l.add(Req.obj("content_type", c.content_type, "group_name", c.group_name, "group_id", c.group_id, "url", r.abs(c.url)));
                }
                return Req.obj("ECHomeChannelResults", Req.obj("ECHomeChannelResult", l));
            }
        });

        s.register("GET", "1.0/ec.home.recommend.top.banner.login", banners(st, "login"));
        s.register("GET", "1.0/ec.home.recommend.top.banner.loginout", banners(st, "logout"));

        s.register("GET", "1.0/ec.home.recommend.goods", new Handler() {
            public Object handle(Req r) {
                List<Store.Goods> all = bySales(st.goods);
                return Req.obj("count", all.size(), "ECHomeGoodsResults", Req.obj("ECHomeGoodsResult", goodsItems(r, r.page(all, 20))));
            }
        });

        s.register("GET", "1.0/ec.home.channel.goods", new Handler() {
            public Object handle(Req r) {
                Store.Channel c = r.id == null ? null : st.channel(r.id);
                List<Store.Goods> all = c == null || c.category == null ? new ArrayList<Store.Goods>() : bySales(st.goodsUnder(c.category));
                return Req.obj("count", all.size(), "ECHomeChannelGoodsResults", Req.obj("ECHomeChannelGoodsResult", goodsItems(r, r.page(all, 20))));
            }
        });

        s.register("GET", "1.0/ec.home.recommend.floor", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Floor f : floors(st, "")) {
                    l.add(Req.obj("id", f.id, "name", f.name, "link", r.abs(f.link), "pic", r.abs(f.pic), "remark", f.remark,
                            "ECHomeFloorGoodsResults", Req.obj("ECHomeFloorGoodsResult", floorGoods(st, r, f))));
                }
                return Req.obj("ECHomeFloorResults", Req.obj("ECHomeFloorResult", l));
            }
        });

        s.register("GET", "1.0/ec.home.channel.floor", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Floor f : floors(st, r.id == null ? "-" : r.id)) {
                    l.add(Req.obj("id", f.id, "name", f.name, "pic_url", r.abs(f.link), "pic", r.abs(f.pic), "remark", f.remark,
                            "ECHomeChannelFloorGoodsResults", Req.obj("ECHomeChannelFloorGoodsResult", floorGoods(st, r, f))));
                }
                return Req.obj("ECHomeChannelFloorResults", Req.obj("ECHomeChannelFloorResult", l));
            }
        });

        s.register("GET", "1.0/ec.home.recommend.realtime.orders", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.RecentOrder o : st.recent_orders) {
                    Store.Member m = st.member(o.member);
                    Store.Goods g = st.goods(o.goods);
                    if (m == null || g == null) {
                        continue;
                    }
                    String who = m.nickname != null && !m.nickname.isEmpty() ? m.nickname : m.user_name;
                    String masked = who.substring(0, 1) + "**";
                    String when = o.minutes_ago < 1 ? "刚刚" : o.minutes_ago < 60 ? o.minutes_ago + "分钟前" : (o.minutes_ago / 60) + "小时前";
                    l.add(Req.obj("avatar", r.abs(m.avatar), "text", masked + " " + when + "购买了 " + g.name));
                }
                return Req.obj("ECHomeRealTimeOrderResults", Req.obj("ECHomeRealTimeOrderResult", l));
            }
        });

        s.register("GET", "1.0/ec.app.zt", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                long now = System.currentTimeMillis();
                for (Store.Zt z : r.page(st.zts, 11)) {
                    l.add(Req.obj("id", z.id, "pic", r.abs(z.pic), "name", z.name, "remark", z.remark, "url", r.abs(z.url),
                            "creatTime", z.created, "description", z.description, "picDetail", r.abs(z.pic_detail),
                            "timeStamp", st.endsAt(z.hours_left) - now));
                }
                return Req.obj("AppZts", Req.obj("AppZt", l));
            }
        });

        s.register("GET", "1.0/ec.tv.live.current", new Handler() {
            public Object handle(Req r) {
                List<Store.TvSlot> slots = new ArrayList<Store.TvSlot>(st.tv_live);
                Collections.sort(slots, new Comparator<Store.TvSlot>() {
                    public int compare(Store.TvSlot a, Store.TvSlot b) {
                        return a.start.compareTo(b.start);
                    }
                });
                String now = new SimpleDateFormat("HH:mm").format(new Date());
                int live = -1;
                for (int i = 0; i < slots.size(); i++) {
                    if (slots.get(i).start.compareTo(now) <= 0) {
                        live = i;
                    }
                }
                List<Object> l = new ArrayList<Object>();
                for (int i = 0; i < slots.size(); i++) {
                    Store.Goods g = st.goods(slots.get(i).goods);
                    if (g != null) {
                        l.add(Req.obj("goods_commonid", g.id, "tv_start_time", slots.get(i).start, "tv_name", slots.get(i).name,
                                "pic", r.abs(g.pic()), "marketPrice", Req.price(g.market_price), "salePrice", Req.price(g.sale_price),
                                "goods_referenceprice", Req.price(g.market_price), "discountDesc", g.discount(), "isNowLive", i == live));
                    }
                }
                return Req.obj("Count", String.valueOf(l.size()), "Goods", l);
            }
        });
    }

    private static Handler banners(final Store st, final String state) {
        return new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Banner b : st.banners) {
                    if (state.equals(b.shown) || "all".equals(b.shown)) {
                        l.add(Req.obj("id", b.id, "group_code", b.group_code, "key", b.key, "name", b.name, "value", b.value,
                                "remark", b.remark, "pic", r.abs(b.pic), "content", b.content, "link", r.abs(b.link)));
                    }
                }
                return Req.obj("ECHomeRecommendBannerResults", Req.obj("ECHomeRecommendBannerResult", l));
            }
        };
    }

    static List<Store.Goods> bySales(List<Store.Goods> goods) {
        List<Store.Goods> l = new ArrayList<Store.Goods>(goods);
        Collections.sort(l, new Comparator<Store.Goods>() {
            public int compare(Store.Goods a, Store.Goods b) {
                return b.sales - a.sales;
            }
        });
        return l;
    }

    private static List<Store.Floor> floors(Store st, String groupId) {
        List<Store.Floor> l = new ArrayList<Store.Floor>();
        for (Store.Floor f : st.floors) {
            if (groupId.equals(f.group_id == null ? "" : f.group_id)) {
                l.add(f);
            }
        }
        return l;
    }

    /** A goods item as the home lists carry it. */
    static Map<String, Object> goodsItem(Req r, Store.Goods g) {
        return Req.obj("goods_common_id", g.id, "pic", r.abs(g.pic()), "market_price", Req.price(g.market_price),
                "sale_price", Req.price(g.sale_price), "discount", g.discount(), "goods_short_desc", g.short_desc,
                "goods_storage", String.valueOf(g.storage()), "goods_source", g.source == null ? "0" : g.source,
                "goods_name", g.name, "goods_tripUrl", g.tag_pic == null ? "" : r.abs(g.tag_pic));
    }

    private static List<Object> goodsItems(Req r, List<Store.Goods> goods) {
        List<Object> l = new ArrayList<Object>();
        for (Store.Goods g : goods) {
            l.add(goodsItem(r, g));
        }
        return l;
    }

    private static List<Object> floorGoods(Store st, Req r, Store.Floor f) {
        List<Object> l = new ArrayList<Object>();
        for (String id : f.goods) {
            Store.Goods g = st.goods(id);
            if (g != null) {
                l.add(goodsItem(r, g));
            }
        }
        return l;
    }
}
