// Stand-in for the app's backend: the Mine tab's calls (account info and edits, addresses with the region dictionary, favourites, bought goods, unread messages).
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class AccountHandlers {

    static final String DEFAULT_KIND = "XXDEFAULT";

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("GET", "1.0/ec.account.profile", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                return Req.obj("avatarUrl", r.abs(m.avatar), "userName", empty(m.nickname) ? m.user_name : m.nickname,
                        "userTierIcon", r.abs(m.tier_icon), "userTierText", m.tier_text, "userTierLevel", String.valueOf(m.tier_level));
            }
        });

        s.register("GET", "1.0/ec.account.property", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                OrderHandlers.lapse(st, m);
                List<Store.Voucher> own = st.member_vouchers.get(m.user_name);
                int unused = 0;
                for (int i = 0; own != null && i < own.size(); i++) {
                    unused += own.get(i).used ? 0 : 1;
                }
                return Req.obj("pointCounts", m.points, "voucherCounts", unused);
            }
        });

        // The member's orders by status: all, unpaid, waiting to be sent or received, received with a line not yet reviewed.
        s.register("GET", "1.0/ec.account.order", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                OrderHandlers.lapse(st, m);
                int total = 0, pay = 0, receive = 0, comment = 0;
                for (Store.Order o : st.orders) {
                    if (o.member.equals(m.user_name)) {
                        total++;
                        pay += "NeedToPay".equals(o.status) ? 1 : 0;
                        receive += "WaitForSend".equals(o.status) || "WaitForReceive".equals(o.status) ? 1 : 0;
                        comment += "Received".equals(o.status) && !reviewed(st, o) ? 1 : 0;
                    }
                }
                return Req.obj("totalCounts", total, "apayCounts", pay, "areceiveCounts", receive, "acommentCounts", comment);
            }
        });

        s.register("GET", "1.0/ec.account.member", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                return Req.obj("avatarUrl", r.abs(m.avatar), "nickname", m.nickname, "truename", m.truename, "sex", m.sex,
                        "birthday", m.birthday);
            }
        });

        s.register("PUT", "1.0/ec.account.member", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                String name = r.p("name_modify"), sex = r.p("sex_modify"), birth = r.p("birth_modify");
                byte[] head = r.files.get("head_modify");
                if (name == null && sex == null && birth == null && head == null) {
                    throw new ApiError(3400, "没有需要修改的资料");
                }
                if (name != null && (name.trim().isEmpty() || name.trim().length() > 20)) {
                    throw new ApiError(3401, "昵称长度须为1-20个字");
                }
                if (sex != null && !sex.matches("[012]")) {
                    throw new ApiError(3402, "性别无效");
                }
                if (birth != null && !validBirthday(birth)) {
                    throw new ApiError(3403, "生日无效");
                }
                if (name != null) {
                    m.nickname = name.trim();
                }
                if (sex != null) {
                    m.sex = sex;
                }
                if (birth != null) {
                    m.birthday = birth;
                }
                if (head != null) {
                    String key = "uploads/" + (st.uploads.size() + 1) + "_head_" + m.user_name;
                    st.uploads.put(key, head);
                    m.avatar = key;
                }
                return Req.obj("code", "ok", "message", "资料修改成功");
            }
        });

        s.register("GET", "1.0/ec.address", new Handler() {
            public Object handle(Req r) throws ApiError {
                return Req.obj("Address", addresses(st, r.requireMember()));
            }
        });

        s.register("POST", "1.0/ec.address", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.Address> list = addresses(st, r.requireMember());
                Store.Address a = new Store.Address();
                fill(st, r, a);
                a.addrnumber = String.valueOf(nextNumber(st));
                list.add(a);
                if (list.size() == 1 || DEFAULT_KIND.equals(a.adr_kind)) {
                    makeDefault(list, a);
                } else {
                    a.adr_kind = "";
                }
                return Req.obj("code", "OK", "message", "收货地址已添加");
            }
        });

        s.register("PUT", "1.0/ec.address", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.Address> list = addresses(st, r.requireMember());
                Store.Address a = find(list, r.id);
                boolean wasDefault = list.indexOf(a) == 0;
                fill(st, r, a);
                if (wasDefault || DEFAULT_KIND.equals(a.adr_kind)) {
                    makeDefault(list, a);
                } else {
                    a.adr_kind = "";
                }
                return Req.obj("code", "OK", "message", "收货地址已修改");
            }
        });

        s.register("DELETE", "1.0/ec.address", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.Address> list = addresses(st, r.requireMember());
                list.remove(find(list, r.id));
                if (!list.isEmpty()) {
                    makeDefault(list, list.get(0));
                }
                return Req.obj("code", "OK", "message", "收货地址已删除");
            }
        });

        String[] levels = {"1.0/ec.address.province", "1.0/ec.address.city", "1.0/ec.address.town", "1.0/ec.address.street"};
        for (int i = 0; i < levels.length; i++) {
            final int level = i;
            s.register("GET", levels[i], new Handler() {
                public Object handle(Req r) throws ApiError {
                    String parent = level == 0 ? "0" : r.id;
                    Store.Region p = region(st, parent);
                    if (level > 0 && (p == null || level(st, p) != level - 1)) {
                        throw new ApiError(3210, "地区编码无效");
                    }
                    List<Object> info = new ArrayList<Object>();
                    for (Store.Region g : st.regions) {
                        if (parent.equals(g.parent)) {
                            info.add(Req.obj("code", g.code, "text", g.text, "parent", g.parent));
                        }
                    }
                    return Req.obj("info", info);
                }
            });
        }

        s.register("GET", "1.0/ec.favorites", new Handler() {
            public Object handle(Req r) throws ApiError {
                if (r.id != null) {
                    Store.Member m = r.member();
                    boolean yes = m != null && goodsIds(st.favorites, m).contains(r.id);
                    return Req.obj("code", yes ? "yes" : "no", "message", "");
                }
                List<String> ids = goodsIds(st.favorites, r.requireMember());
                List<Object> items = new ArrayList<Object>();
                for (String id : r.page(ids, 16)) {
                    Map<String, Object> item = goodsItem(st, r, id);
                    item.put("favId", id);
                    item.put("favTime", "");
                    items.add(item);
                }
                return Req.obj("Count", ids.size(), "FavoriteGoodsList", Req.obj("FavoriteGoods", items));
            }
        });

        s.register("POST", "1.0/ec.favorites", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<String> ids = goodsIds(st.favorites, r.requireMember());
                String id = r.p("goodsid", "");
                if (st.goods(id) == null) {
                    throw new ApiError(3301, "商品不存在");
                }
                if (ids.contains(id)) {
                    return Req.obj("code", "ok", "message", "已收藏过该商品");
                }
                ids.add(0, id);
                return Req.obj("code", "ok", "message", "收藏成功");
            }
        });

        s.register("DELETE", "1.0/ec.favorites", new Handler() {
            public Object handle(Req r) throws ApiError {
                if (!goodsIds(st.favorites, r.requireMember()).remove(r.id)) {
                    throw new ApiError(3302, "该商品未收藏");
                }
                return Req.obj("code", "ok", "message", "已取消收藏");
            }
        });

        s.register("GET", "1.0/ec.member.goods.bought", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<String> ids = goodsIds(st.bought, r.requireMember());
                List<Object> items = new ArrayList<Object>();
                for (String id : r.page(ids, 16)) {
                    items.add(goodsItem(st, r, id));
                }
                return Req.obj("Count", ids.size(), "BoughtGoodsList", Req.obj("BoughtGoods", items));
            }
        });

        s.register("GET", "1.0/ec.message.unread", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Store.Message> list = st.messages.get(r.requireMember().user_name);
                int n = 0;
                for (int i = 0; list != null && i < list.size(); i++) {
                    n += list.get(i).read ? 0 : 1;
                }
                return Req.obj("count", String.valueOf(n));
            }
        });
    }

    /** Whether the member reviewed every line of the order (by order id or sn, line by goods or spec id). */
    static boolean reviewed(Store st, Store.Order o) {
        for (Store.OrderLine l : o.lines) {
            boolean done = false;
            for (Store.Review v : st.reviews) {
                done |= o.member.equals(v.member) && (String.valueOf(o.id).equals(v.order) || v.order.equals(o.sn))
                        && (v.order_product.equals(l.goods) || v.order_product.equals(l.spec));
            }
            if (!done) {
                return false;
            }
        }
        return true;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean validBirthday(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return s.matches("\\d{4}-\\d{2}-\\d{2}") && !f.parse(s).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    static List<String> goodsIds(Map<String, List<String>> byMember, Store.Member m) {
        List<String> l = byMember.get(m.user_name);
        if (l == null) {
            l = new ArrayList<String>();
            byMember.put(m.user_name, l);
        }
        return l;
    }

    static Map<String, Object> goodsItem(Store st, Req r, String id) {
        Store.Goods g = st.goods(id);
        return Req.obj("ID", g.id, "Name", g.name, "IsAddCart", g.storage() > 0, "IsFreeShipment", g.free_shipping,
                "ListPic", r.abs(g.pic()), "Tax", Req.price(g.tax), "IsTV", g.is_tv, "StoreId", g.store_id, "StoreName", g.store_name,
                "SaledCount", g.sales, "hasGift", false, "ispromotionPrice", g.sale_price < g.market_price, "isExclusivePrice", false,
                "MarketPrice", g.market_price, "SalePrice", g.sale_price);
    }

    static List<Store.Address> addresses(Store st, Store.Member m) {
        List<Store.Address> l = st.addresses.get(m.user_name);
        if (l == null) {
            l = new ArrayList<Store.Address>();
            st.addresses.put(m.user_name, l);
        }
        return l;
    }

    static Store.Address find(List<Store.Address> list, String number) throws ApiError {
        for (Store.Address a : list) {
            if (a.addrnumber.equals(number)) {
                return a;
            }
        }
        throw new ApiError(3203, "收货地址不存在");
    }

    static int nextNumber(Store st) {
        int n = 0;
        for (List<Store.Address> l : st.addresses.values()) {
            for (Store.Address a : l) {
                n = Math.max(n, Integer.parseInt(a.addrnumber));
            }
        }
        return n + 1;
    }

    static void makeDefault(List<Store.Address> list, Store.Address a) {
        list.remove(a);
        list.add(0, a);
        for (Store.Address o : list) {
            o.adr_kind = o == a ? DEFAULT_KIND : "";
        }
    }

    /** Checks the request's fields and copies them into a; the region names follow the street code. */
    static void fill(Store st, Req r, Store.Address a) throws ApiError {
        if (empty(r.p("name"))) {
            throw new ApiError(3201, "请填写收货人姓名");
        }
        if (!r.p("mobile", "").trim().matches("1\\d{10}")) {
            throw new ApiError(3202, "请填写正确的手机号码");
        }
        Store.Region street = region(st, r.p("transpzone", ""));
        if (street == null || level(st, street) != 3) {
            throw new ApiError(3204, "请选择所在街道");
        }
        if (empty(r.p("street"))) {
            throw new ApiError(3205, "请填写详细地址");
        }
        Store.Region town = region(st, street.parent), city = region(st, town.parent), prov = region(st, city.parent);
        a.adr_kind = r.p("adr_kind", "");
        a.name = r.p("name").trim();
        a.mobile = r.p("mobile").trim();
        a.tel = r.p("tel", "");
        a.street = r.p("street").trim();
        a.province = prov.text;
        a.city = city.text;
        a.area = town.text;
        a.town = street.text;
        a.zone1 = "CN";
        a.zone2 = city.code;
        a.zone3 = town.code;
        a.transpzone = street.code;
    }

    static Store.Region region(Store st, String code) {
        for (Store.Region g : st.regions) {
            if (g.code.equals(code)) {
                return g;
            }
        }
        return null;
    }

    /** 0 province, 1 city, 2 town, 3 street. */
    static int level(Store st, Store.Region g) {
        int n = 0;
        for (Store.Region p = region(st, g.parent); p != null; p = region(st, p.parent)) {
            n++;
        }
        return n;
    }
}
