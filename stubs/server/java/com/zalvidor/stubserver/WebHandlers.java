// Stand-in for the app's backend: the calls of the web pages' native side (order review with photos, shown among the goods comments).
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class WebHandlers {

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("POST", "1.0/ec.goods.comments", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                String order = r.p("orderId"), line = r.p("orderproductId");
                if (order == null || order.isEmpty() || line == null || line.isEmpty()) {
                    throw new ApiError(3201, "订单信息不完整");
                }
                String content = r.p("content", "").trim();
                if (content.length() < 5) {
                    throw new ApiError(3202, "评价内容至少5个字");
                }
                Store.OrderLine ol = line(st, m, order, line);
                for (Store.Review v : st.reviews) {
                    if (v.member.equals(m.user_name) && v.order.equals(order) && v.order_product.equals(line)) {
                        throw new ApiError(3203, "该商品已评价");
                    }
                }
                Store.Review v = new Store.Review();
                v.member = m.user_name;
                v.order = order;
                v.order_product = line;
                v.content = content;
                v.desc_score = score(r, "descScore");
                v.delivery_score = score(r, "deliveryScore");
                v.shipping_score = score(r, "shippingScore");
                v.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                    String key = "uploads/" + (st.uploads.size() + 1) + "_comment_" + f.getKey();
                    st.uploads.put(key, f.getValue());
                    v.pics.add(key);
                }
                st.reviews.add(v);
                if (ol != null) {
                    Store.Comment c = new Store.Comment();
                    c.goods = ol.goods;
                    c.member = m.user_name;
                    c.time = v.time;
                    c.content = content;
                    c.rate = v.desc_score;
                    c.pics.addAll(v.pics);
                    st.comments.add(c);
                }
                return Req.obj("code", "ok", "message", "评价成功");
            }
        });
    }

    /** The reviewed line (by goods or spec id) of the member's order (by id or sn); 3205 when the order is another member's. */
    private static Store.OrderLine line(Store st, Store.Member m, String order, String line) throws ApiError {
        for (Store.Order o : st.orders) {
            if (order.equals(String.valueOf(o.id)) || order.equals(o.sn)) {
                if (!m.user_name.equals(o.member)) {
                    throw new ApiError(3205, "订单不存在");
                }
                for (Store.OrderLine ol : o.lines) {
                    if (line.equals(ol.goods) || line.equals(ol.spec)) {
                        return ol;
                    }
                }
            }
        }
        return null;
    }

    private static int score(Req r, String key) throws ApiError {
        int v = r.i(key, 5);
        if (v < 0 || v > 5) {
            throw new ApiError(3204, "评分须在0到5之间");
        }
        return v;
    }
}
