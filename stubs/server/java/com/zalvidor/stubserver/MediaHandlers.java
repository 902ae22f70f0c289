// Stand-in for the app's backend: the TV room (banners, live setting, recommended and hot goods), adverts, sales videos and community posts.
package com.zalvidor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MediaHandlers {

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("GET", "1.0/ec.home.tvgo.top.banner", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.TvBanner b : st.tv_banners) {
                    l.add(Req.obj("carousel_id", b.carousel_id, "name", b.name, "pic", r.abs(b.pic), "link", r.abs(b.link),
                            "remark", b.remark, "hmsc", b.hmsc));
                }
                return Req.obj("ECHomeTvGoEyesResults", Req.obj("ECHomeTvGoEyesResult", l));
            }
        });

        s.register("GET", "1.0/ec.home.tvgo.live.setting", new Handler() {
            public Object handle(Req r) {
                Store.TvSetting t = st.tv_setting;
                return Req.obj("program_url", r.abs(t.program_url), "screenshot", r.abs(t.screenshot), "video_source", r.abs(t.video_source));
            }
        });

        s.register("GET", "1.0/ec.home.tvgo.recommend.goods", new Handler() {
            public Object handle(Req r) {
                List<Store.Goods> tv = new ArrayList<Store.Goods>();
                for (Store.Goods g : st.goods) {
                    if (g.is_tv) {
                        tv.add(g);
                    }
                }
                return Req.obj("count", tv.size(), "ECHomeRecommendGoodsResults", Req.obj("ECHomeRecommendGoodsResult", items(r, r.page(tv, 20))));
            }
        });

        s.register("GET", "1.0/ec.home.tvgo.hotsale.goods", new Handler() {
            public Object handle(Req r) {
                return Req.obj("ECHomeHotsaleGoodsResults", Req.obj("ECHomeHotsaleGoodsResult", items(r, r.page(HomeHandlers.bySales(st.goods), 20))));
            }
        });

        s.register("GET", "1.0/ec.app.advert", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Advert a = r.id == null ? null : st.adverts.get(r.id);
                if (a == null) {
                    return Req.obj("link", "", "pic", "", "value", "", "content", "");
                }
                return Req.obj("link", r.abs(a.link), "pic", r.abs(a.pic), "value", a.value, "content", a.content);
            }
        });

        s.register("GET", "1.0/ec.app.video", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.Video v : r.page(st.videos, 16)) {
                    l.add(Req.obj("id", v.id, "name", v.name, "remark", v.remark, "playTime", v.play_time, "pic", r.abs(v.pic),
                            "url", r.abs(v.url), "pvcount", v.played, "isRe", v.recommended ? "1" : "0"));
                }
                return Req.obj("TotalCounts", st.videos.size(), "AppVideos", Req.obj("AppVideo", l));
            }
        });

        s.register("POST", "1.0/sns.blog", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                String content = r.p("content", "").trim();
                if (content.length() < 5 || content.length() > 200) {
                    throw new ApiError(4001, "内容长度应为5到200字");
                }
                if (r.files.isEmpty()) {
                    throw new ApiError(4002, "请至少添加一张图片");
                }
                Store.Blog b = new Store.Blog();
                b.id = String.valueOf(st.blogs.size() + 1);
                b.member = m.user_name;
                b.content = content;
                b.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                    String path = "uploads/blog" + b.id + "_" + b.images.size() + "_" + f.getKey();
                    st.uploads.put(path, f.getValue());
                    b.images.add(path);
                }
                String goods = r.p("snsBlogGoods");
                if (goods != null && !goods.isEmpty()) {
                    JsonArray picked;
                    try {
                        picked = JsonParser.parseString(goods).getAsJsonArray();
                    } catch (RuntimeException e) {
                        throw new ApiError(4003, "商品信息有误");
                    }
                    for (JsonElement e : picked) {
                        JsonObject o = e.getAsJsonObject();
                        String id = o.has("goodsId") ? o.get("goodsId").getAsString() : null;
                        if (id == null || st.goods(id) == null) {
                            throw new ApiError(4003, "商品信息有误");
                        }
                        b.goods.add(id);
                    }
                }
                st.blogs.add(b);
                String who = m.nickname != null && !m.nickname.isEmpty() ? m.nickname : m.user_name;
                return Req.obj("statusCode", 0, "message", "发布成功", "id", b.id, "title", who + "的晒单", "memberTitle", who,
                        "content", content, "imgPicPath", r.abs(b.images.get(0)), "sharePath", r.abs("sns/blog.html?id=" + b.id));
            }
        });
    }

    private static List<Object> items(Req r, List<Store.Goods> goods) {
        List<Object> l = new ArrayList<Object>();
        for (Store.Goods g : goods) {
            Map<String, Object> o = HomeHandlers.goodsItem(r, g);
            o.put("goods_storage", g.storage());
            o.put("discount", g.discountRate());
            l.add(o);
        }
        return l;
    }
}
