// Stand-in for the app's backend: settling and submitting orders from the member's cart (prices, tax, freight, vouchers, points), order summaries and pay channels, the pay password, payment notices. A pay channel only hands out its request data: no call here marks an order paid; only an order that vouchers and points cover in full is paid when submitted.
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class OrderHandlers {

    /** The lines of one store being settled, with their amounts. */
    private static class Draft {
        String storeId, storeName;
        boolean cross, allFree = true;
        List<Store.CartItem> lines = new ArrayList<Store.CartItem>();
        float goods, market, tax, oldShipping, shipping, voucher, points;
        int pointsUsed;
        Store.Voucher applied;

        float total() {
            return goods + tax + shipping - voucher - points;
        }
    }

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("POST", "1.0/ec.orders.confirm", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                List<Store.CartItem> picked = pick(st, r, m);
                Store.Address a = address(st, m, r.p("AddressID"));
                boolean cod = isCod(r.p("paymentWay"));
                List<Draft> drafts = settle(st, m, picked, r.p("voucherIds"), money(r.p("pointAmount")), false);
                Map<String, String> giftChoice = giftChoice(st, m, r.p("GiftSelected"));
                String ways = codAllowed(st, drafts) ? "online,offline" : "online";
                List<Object> stores = new ArrayList<Object>();
                float goods = 0, market = 0, tax = 0, ship = 0, oldShip = 0, save = 0, total = 0;
                for (Draft d : drafts) {
                    String err = a == null ? "请先填写收货地址" : cod && !codAllowed(st, drafts) ? "该订单不支持货到付款" : stockError(st, d);
                    List<Object> products = new ArrayList<Object>();
                    for (Store.CartItem l : d.lines) {
                        Store.Goods g = st.goodsOfSpec(l.spec);
                        Store.Spec sp = spec(st, l.spec);
                        products.add(Req.obj("ID", num(g.id), "Name", g.name, "Pic", r.abs(g.pic()), "ShoppingCartID", num(l.id),
                                "SalePrice", Req.price(sp.price), "MarketPrice", Req.price(Math.max(g.market_price, sp.price)), "Count", l.count,
                                "Tax", g.tax, "ProductSpecname", sp.name, "SpecID", num(sp.id), "OrderProductId", 0, "goodsType", "0",
                                "isComment", false, "gifts", Req.obj("giftitem", gifts(st, r, l, giftChoice))));
                    }
                    List<Object> vouchers = vouchers(st, m, d);
                    List<Object> discounts = new ArrayList<Object>();
                    if (d.voucher > 0) {
                        discounts.add(Req.obj("Code", "voucher", "Name", d.applied.name + " -" + Req.price(d.voucher), "Value", Req.price(d.voucher)));
                    }
                    if (d.points > 0) {
                        discounts.add(Req.obj("Code", "point", "Name", "积分抵扣 -" + Req.price(d.points), "Value", Req.price(d.points)));
                    }
                    int usable = 0;
                    for (Object v : vouchers) {
                        usable += "Enable".equals(((Map<?, ?>) v).get("statusCode")) ? 1 : 0;
                    }
                    Map<String, Object> order = Req.obj("ID", 0, "Status", "", "StatusName", "", "OrderGoodsSalePrice", d.market,
                            "OrderGoodsFee", Req.price(d.goods), "OrderTaxFee", Req.price(d.tax), "OrderShippingFee", Req.price(d.shipping),
                            "OrderoldShippingFee", Req.price(d.oldShipping), "OrderSave", Req.price(d.voucher + d.points),
                            "OrderTotalFee", Req.price(d.total()), "CommitErroMsg", err, "usepointAmount", d.points,
                            "ismultiproduct", d.lines.size() > 1, "ProductsMessage", "", "IsCommitEnable", err.isEmpty(),
                            "Products", Req.obj("Product", products), "usefulVouchers", Req.obj("Voucher", vouchers),
                            "discounts", Req.obj("discount", discounts), "retention_time", st.order_rules.pay_minutes,
                            "voucherTips", usable > 0 ? usable + "张可用" : "无可用优惠券", "is_reservation_delivery", !d.cross);
                    List<Object> orders = new ArrayList<Object>();
                    orders.add(order);
                    stores.add(Req.obj("StoreID", (float) num(d.storeId), "StoreName", d.storeName, "StoreGoodsSalePrice", d.market,
                            "StoreGoodsFee", d.goods, "StoreTaxFee", d.tax, "StoreShippingFee", d.shipping, "StoreOldShippingFee", d.oldShipping,
                            "StoreSave", d.voucher + d.points, "StoreTotalFee", d.total(), "isVoucherEnable", !vouchers.isEmpty(),
                            "isSelfSupport", !d.cross, "isMemberPointsEnable", !d.cross, "meberpoint", String.valueOf(m.points),
                            "meberpointCost", Req.price((float) m.points / st.order_rules.points_per_yuan), "Orders", Req.obj("Order", orders)));
                    goods += d.goods;
                    market += d.market;
                    tax += d.tax;
                    ship += d.shipping;
                    oldShip += d.oldShipping;
                    save += d.voucher + d.points;
                    total += d.total();
                }
                return Req.obj("TotalGoodsSalePrice", market, "TotalGoodsFee", goods, "TotalTaxFee", tax, "TotalShippingFee", ship,
                        "TotalOldShippingFee", oldShip, "TotalSave", save, "TotalFee", total, "OrdersCount", drafts.size(),
                        "paymentways", ways, "Stores", Req.obj("Store", stores));
            }
        });

        s.register("POST", "1.0/ec.orders", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                if (r.p("shopingCarIds", "").isEmpty()) {
                    throw new ApiError(2401, "请选择要结算的商品");
                }
                List<Store.CartItem> picked = pick(st, r, m);
                Store.Address a = address(st, m, r.p("addressNumber"));
                if (a == null) {
                    throw new ApiError(2402, "请选择收货地址");
                }
                boolean cod = isCod(r.p("paymentWayCode"));
                List<Draft> drafts = settle(st, m, picked, r.p("voucherIds"), money(r.p("pointAmounts")), true);
                if (cod && !codAllowed(st, drafts)) {
                    throw new ApiError(2406, "该订单不支持货到付款");
                }
                for (Draft d : drafts) {
                    String err = stockError(st, d);
                    if (!err.isEmpty()) {
                        throw new ApiError(2405, err);
                    }
                }
                String deliverAt = r.p("Deliveryat");
                if (deliverAt != null && !deliverAt.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    throw new ApiError(2407, "配送日期无效");
                }
                Map<String, String> giftChoice = giftChoice(st, m, r.p("GiftSelected"));
                StringBuilder ids = new StringBuilder(), sns = new StringBuilder();
                List<Store.Order> made = new ArrayList<Store.Order>();
                for (Draft d : drafts) {
                    Store.Order o = new Store.Order();
                    o.id = nextOrderId(st);
                    o.sn = "Z" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + o.id;
                    o.member = m.user_name;
                    o.store_id = d.storeId;
                    o.store_name = d.storeName;
                    o.cross_border = d.cross;
                    o.goods_fee = d.goods;
                    o.tax_fee = d.tax;
                    o.shipping_fee = d.shipping;
                    o.voucher_amount = d.voucher;
                    o.voucher = d.applied == null ? null : d.applied.voucherId;
                    o.point_amount = d.points;
                    o.points_used = d.pointsUsed;
                    o.total = d.total();
                    o.pay_way = cod ? "COD" : "Online";
                    o.paid = !cod && o.total <= 0;
                    o.status = cod || o.paid ? "WaitForSend" : "NeedToPay";
                    o.address = a.addrnumber;
                    o.invoice = r.p("InvoiceTitle", "个人");
                    o.deliver_at = d.cross ? null : deliverAt;
                    o.created = System.currentTimeMillis();
                    for (Store.CartItem l : d.lines) {
                        Store.Goods g = st.goodsOfSpec(l.spec);
                        Store.Spec sp = spec(st, l.spec);
                        Store.OrderLine ol = new Store.OrderLine();
                        ol.goods = g.id;
                        ol.spec = sp.id;
                        ol.name = g.name;
                        ol.spec_name = sp.name;
                        ol.pic = g.pic();
                        ol.price = sp.price;
                        ol.market_price = Math.max(g.market_price, sp.price);
                        ol.tax = g.tax;
                        ol.count = l.count;
                        for (Store.Gift gift : st.giftsOf(l.spec)) {
                            Store.Spec given = giftSpec(st.goods(gift.goods), giftChoice);
                            if (given != null) {
                                ol.gifts.add(gift.goods + ":" + given.id);
                                given.storage -= gift.count * l.count;
                            }
                        }
                        o.lines.add(ol);
                        sp.storage -= l.count;
                        st.cart(m.user_name).remove(l);
                        buyNow(st, m).remove(l);
                    }
                    if (d.applied != null) {
                        d.applied.used = true;
                    }
                    m.points -= d.pointsUsed;
                    st.orders.add(o);
                    made.add(o);
                    ids.append(ids.length() > 0 ? "," : "").append(o.id);
                    sns.append(sns.length() > 0 ? "," : "").append(o.sn);
                }
                st.gift_choices.remove(m.user_name);
                String merge = made.size() > 1 ? String.valueOf(800000 + made.get(0).id) : "0";
                for (Store.Order o : made) {
                    o.merge = merge;
                }
                return Req.obj("code", "ok", "ordersns", sns.toString(), "ordermerge", merge, "orderids", ids.toString(),
                        "message", "订单提交成功");
            }
        });

        s.register("GET", "1.1/ec.orders.summary", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                List<Store.Order> l = new ArrayList<Store.Order>();
                l.add(own(st, m, r.id));
                return summary(st, l, false);
            }
        });

        s.register("POST", "1.0/ec.orders.payment", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                List<Store.Order> l = new ArrayList<Store.Order>();
                l.add(own(st, m, r.id != null ? r.id : r.p("orderId")));
                return payment(st, r, l, false);
            }
        });

        s.register("GET", "1.0/hc.orders.summary", new Handler() {
            public Object handle(Req r) throws ApiError {
                return summary(st, crossOrders(st, r, r.id), true);
            }
        });

        s.register("POST", "1.0/hc.orders.payment", new Handler() {
            public Object handle(Req r) throws ApiError {
                return payment(st, r, crossOrders(st, r, r.p("orderid", r.id)), true);
            }
        });

        s.register("GET", "1.0/ec.member.paypassword", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = r.requireMember();
                String md5 = st.pay_passwords.get(m.user_name);
                if (md5 == null) {
                    return Req.obj("code", "nohaving", "message", "您还未设置支付密码");
                }
                if (r.id == null) {
                    return Req.obj("code", "ok", "message", "已设置支付密码");
                }
                Integer failed = st.pay_password_failures.get(m.user_name);
                int tries = st.order_rules.pay_password_tries;
                if (failed != null && failed >= tries) {
                    return Req.obj("code", "locked", "message", "支付密码错误次数过多，请通过找回支付密码重新设置");
                }
                if (md5.equals(Store.md5(r.id))) {
                    st.pay_password_failures.remove(m.user_name);
                    return Req.obj("code", "ok", "message", "验证成功");
                }
                failed = failed == null ? 1 : failed + 1;
                st.pay_password_failures.put(m.user_name, failed);
                return Req.obj("code", "error", "message", failed >= tries ? "支付密码错误次数过多，请通过找回支付密码重新设置"
                        : "支付密码错误，还可以输入" + (tries - failed) + "次");
            }
        });

        s.register("GET", "1.0/ec.payment.warning", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.requireMember();
                return Req.obj("code", "ok", "message", st.order_rules.payment_warning);
            }
        });

        s.register("GET", "1.0/ec.payment.notify", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.requireMember();
                float paid = money(r.p("paidamount"));
                float limit = st.order_rules.alipay_limit;
                return Req.obj("code", "ok", "message", limit > 0 && paid > limit
                        ? "本单金额超过支付宝单笔限额¥" + Req.price(limit) + "，下次可选用微信支付或招商银行一网通" : "");
            }
        });
    }

    /** The lines to settle: the member's cart lines by shopingCarIds, else specs bought at once (ProductSpecIds, productsCounts). */
    private static List<Store.CartItem> pick(Store st, Req r, Store.Member m) throws ApiError {
        List<Store.CartItem> picked = new ArrayList<Store.CartItem>();
        String cartIds = r.p("shopingCarIds", "");
        if (!cartIds.isEmpty()) {
            for (String id : cartIds.split(",")) {
                Store.CartItem l = line(st.cart(m.user_name), id.trim(), null);
                if (l == null) {
                    l = line(buyNow(st, m), id.trim(), null);
                }
                if (l == null) {
                    throw new ApiError(2401, "购物车中没有该商品");
                }
                picked.add(l);
            }
            return picked;
        }
        String[] specs = r.p("ProductSpecIds", "").split(",");
        String[] counts = r.p("productsCounts", "1").split(",");
        if (specs[0].isEmpty()) {
            throw new ApiError(2401, "请选择要结算的商品");
        }
        for (int i = 0; i < specs.length; i++) {
            Store.Spec sp = spec(st, specs[i].trim());
            int n = num(counts[Math.min(i, counts.length - 1)]);
            if (sp == null) {
                throw new ApiError(2401, "商品不存在或已下架");
            }
            if (n <= 0) {
                throw new ApiError(2401, "购买数量至少为1");
            }
            List<Store.CartItem> now = buyNow(st, m);
            Store.CartItem l = line(now, null, sp.id);
            if (l == null) {
                l = new Store.CartItem();
                l.id = String.valueOf(nextBuyNowId(st));
                l.goods = st.goodsOfSpec(sp.id).id;
                l.spec = sp.id;
                now.add(l);
            }
            l.count = n;
            picked.add(l);
        }
        return picked;
    }

    /** The member's gift choices, gift goods id to the spec chosen ("0" = none), with GiftSelected ("goodsId:specId;...") put in. */
    private static Map<String, String> giftChoice(Store st, Store.Member m, String selected) {
        Map<String, String> choice = st.gift_choices.get(m.user_name);
        if (choice == null) {
            choice = new LinkedHashMap<String, String>();
            st.gift_choices.put(m.user_name, choice);
        }
        for (String key : selected == null ? new String[0] : selected.split(";")) {
            String[] kv = key.split(":");
            if (kv.length == 2) {
                choice.put(kv[0].trim(), kv[1].trim());
            }
        }
        return choice;
    }

    /** The spec of the gift goods given: the one chosen, else the first in stock; null when "0" was chosen or none is left. */
    private static Store.Spec giftSpec(Store.Goods gift, Map<String, String> choice) {
        String chosen = choice.get(gift.id);
        if (chosen != null) {
            return gift.spec(chosen);
        }
        for (Store.Spec sp : gift.specs) {
            if (sp.storage > 0) {
                return sp;
            }
        }
        return null;
    }

    /** The gifts of a line as the confirm page lists them; a sold-out spec's key ends in ":0"; the spec name only once it is settled. */
    private static List<Object> gifts(Store st, Req r, Store.CartItem l, Map<String, String> choice) {
        List<Object> items = new ArrayList<Object>();
        for (Store.Gift gift : st.giftsOf(l.spec)) {
            Store.Goods g = st.goods(gift.goods);
            Store.Spec given = giftSpec(g, choice);
            List<Object> specs = new ArrayList<Object>();
            for (Store.Spec sp : g.specs) {
                specs.add(Req.obj("SpecKey", g.id + ":" + (sp.storage > 0 ? sp.id : "0"), "SpecName", sp.name,
                        "SpecStorage", String.valueOf(Math.max(0, sp.storage))));
            }
            boolean settled = given != null && (choice.containsKey(g.id) || g.specs.size() == 1);
            items.add(Req.obj("ID", g.id, "Name", g.name, "Pic", r.abs(g.pic()), "SpecID", given == null ? "0" : given.id,
                    "Count", String.valueOf(gift.count * l.count), "ProductSpecname", settled ? given.name : "",
                    "GiftSpecs", Req.obj("GSpecItem", specs)));
        }
        return items;
    }

    /** Groups the lines by store and works out tax, freight, the voucher and the points; strict = an unusable voucher or points are refused. */
    private static List<Draft> settle(Store st, Store.Member m, List<Store.CartItem> picked, String voucherId, float pointAmount,
            boolean strict) throws ApiError {
        Store.OrderRules rules = st.order_rules;
        Map<String, Draft> byStore = new LinkedHashMap<String, Draft>();
        for (Store.CartItem l : picked) {
            Store.Goods g = st.goodsOfSpec(l.spec);
            Store.Spec sp = spec(st, l.spec);
            Draft d = byStore.get(g.store_id);
            if (d == null) {
                d = new Draft();
                d.storeId = g.store_id;
                d.storeName = g.store_name;
                byStore.put(g.store_id, d);
            }
            d.lines.add(l);
            d.goods += sp.price * l.count;
            d.market += Math.max(g.market_price, sp.price) * l.count;
            d.tax += g.tax * l.count;
            d.cross |= "1".equals(g.source);
            d.allFree &= g.free_shipping;
        }
        List<Draft> drafts = new ArrayList<Draft>(byStore.values());
        for (Draft d : drafts) {
            d.oldShipping = rules.shipping_fee;
            d.shipping = d.allFree || d.goods >= rules.free_shipping_from ? 0 : rules.shipping_fee;
        }
        if (voucherId != null && !voucherId.isEmpty()) {
            Store.Voucher v = voucher(st, m, voucherId);
            for (Draft d : drafts) {
                if (v != null && "Enable".equals(status(v, d)) && d.applied == null) {
                    d.applied = v;
                    d.voucher = Math.min(v.amount, d.goods);
                    break;
                }
            }
            boolean applied = false;
            for (Draft d : drafts) {
                applied |= d.applied != null;
            }
            if (!applied && strict) {
                throw new ApiError(2403, "该优惠券不可用");
            }
        }
        if (pointAmount > 0) {
            for (Draft d : drafts) {
                if (!d.cross) {
                    if (m.points < rules.min_points) {
                        if (strict) {
                            throw new ApiError(2404, "积分不足" + rules.min_points + "，不能抵扣");
                        }
                        break;
                    }
                    float use = Math.min(pointAmount, Math.min((float) m.points / rules.points_per_yuan, d.total()));
                    d.points = (float) Math.floor(use * 100 + 0.001f) / 100;
                    d.pointsUsed = Math.round(d.points * rules.points_per_yuan);
                    break;
                }
            }
        }
        return drafts;
    }

    /** The member's unused vouchers for this store's order, each marked Enable or Disable. */
    private static List<Object> vouchers(Store st, Store.Member m, Draft d) {
        List<Object> l = new ArrayList<Object>();
        List<Store.Voucher> own = st.member_vouchers.get(m.user_name);
        for (Store.Voucher v : own == null ? new ArrayList<Store.Voucher>() : own) {
            if (!v.used && (v.storeId == null || v.storeId.isEmpty() || v.storeId.equals(d.storeId))) {
                String status = status(v, d);
                l.add(Req.obj("voucherId", v.voucherId, "code", v.code, "limitamount", Req.price(v.limitamount), "amount", Req.price(v.amount),
                        "startAt", v.startAt, "endAt", v.endAt, "rule", v.rule, "name", v.name, "statusCode", status,
                        "statusName", "Enable".equals(status) ? "可使用" : status.equals("Expired") ? "不在使用期内" : "未满足使用条件",
                        "storeName", v.storeName, "storeId", v.storeId, "isSelect", v == d.applied, "isRecommand", false));
            }
        }
        return l;
    }

    private static String status(Store.Voucher v, Draft d) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (v.used || (v.storeId != null && !v.storeId.isEmpty() && !v.storeId.equals(d.storeId))) {
            return "Disable";
        }
        if (today.compareTo(v.startAt) < 0 || today.compareTo(v.endAt) > 0) {
            return "Expired";
        }
        return d.goods >= v.limitamount ? "Enable" : "Disable";
    }

    private static Store.Voucher voucher(Store st, Store.Member m, String id) {
        List<Store.Voucher> own = st.member_vouchers.get(m.user_name);
        for (Store.Voucher v : own == null ? new ArrayList<Store.Voucher>() : own) {
            if (v.voucherId.equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** Cash on delivery: no cross-border goods and a total up to the limit. */
    private static boolean codAllowed(Store st, List<Draft> drafts) {
        float total = 0;
        for (Draft d : drafts) {
            if (d.cross) {
                return false;
            }
            total += d.total();
        }
        return total <= st.order_rules.cod_limit;
    }

    private static boolean isCod(String payWay) {
        return "COD".equalsIgnoreCase(payWay) || "Offline".equalsIgnoreCase(payWay);
    }

    private static String stockError(Store st, Draft d) {
        for (Store.CartItem l : d.lines) {
            if (l.count > spec(st, l.spec).storage) {
                return st.goodsOfSpec(l.spec).name + " 库存不足";
            }
        }
        return "";
    }

    private static Store.Address address(Store st, Store.Member m, String number) {
        List<Store.Address> l = st.addresses.get(m.user_name);
        for (Store.Address a : l == null ? new ArrayList<Store.Address>() : l) {
            if (a.addrnumber.equals(number)) {
                return a;
            }
        }
        return null;
    }

    private static Store.Order own(Store st, Store.Member m, String id) throws ApiError {
        for (Store.Order o : st.orders) {
            if (String.valueOf(o.id).equals(id) && o.member.equals(m.user_name)) {
                return o;
            }
        }
        throw new ApiError(2408, "订单不存在");
    }

    /** The orders of a merge (ordermerge not "0"), else the one order; bp must be the member's. */
    private static List<Store.Order> crossOrders(Store st, Req r, String id) throws ApiError {
        Store.Member m = r.requireMember();
        if (!m.hdep_bp.equals(r.p("bp"))) {
            throw new ApiError(2410, "账户信息不符");
        }
        String merge = r.p("ordermerge", "0");
        List<Store.Order> l = new ArrayList<Store.Order>();
        if ("0".equals(merge)) {
            l.add(own(st, m, id));
            return l;
        }
        for (Store.Order o : st.orders) {
            if (merge.equals(o.merge) && o.member.equals(m.user_name)) {
                l.add(o);
            }
        }
        if (l.isEmpty()) {
            throw new ApiError(2408, "订单不存在");
        }
        return l;
    }

    /** Seconds left to pay the order; an order past its time is cancelled (lapse). */
    private static long payable(Store st, Store.Order o) throws ApiError {
        if (o.paid) {
            throw new ApiError(6006, "订单已支付");
        }
        if ("COD".equals(o.pay_way)) {
            throw new ApiError(6006, "货到付款订单无需在线支付");
        }
        long left = lapse(st, o);
        if ("Cancelled".equals(o.status)) {
            throw new ApiError(6003, "订单已超时取消");
        }
        return left;
    }

    /** Cancels each of the member's unpaid orders past its pay time (lapse). */
    static void lapse(Store st, Store.Member m) {
        for (Store.Order o : st.orders) {
            if (o.member.equals(m.user_name)) {
                lapse(st, o);
            }
        }
    }

    /** Seconds left to pay an unpaid order; one past its time is cancelled and its goods, gifts, voucher and points go back. */
    static long lapse(Store st, Store.Order o) {
        long left = (o.created + st.order_rules.pay_minutes * 60000L - System.currentTimeMillis()) / 1000;
        if (left <= 0 && "NeedToPay".equals(o.status)) {
            o.status = "Cancelled";
            for (Store.OrderLine l : o.lines) {
                spec(st, l.spec).storage += l.count;
                for (Store.Gift gift : st.giftsOf(l.spec)) {
                    for (String given : l.gifts) {
                        if (given.startsWith(gift.goods + ":")) {
                            spec(st, given.substring(gift.goods.length() + 1)).storage += gift.count * l.count;
                        }
                    }
                }
            }
            Store.Member m = st.member(o.member);
            m.points += o.points_used;
            Store.Voucher v = o.voucher == null ? null : voucher(st, m, o.voucher);
            if (v != null) {
                v.used = false;
            }
        }
        return left;
    }

    private static Object summary(Store st, List<Store.Order> orders, boolean hc) throws ApiError {
        float total = 0;
        long left = Long.MAX_VALUE;
        boolean cross = hc;
        for (Store.Order o : orders) {
            left = Math.min(left, payable(st, o));
            total += o.total;
            cross |= o.cross_border;
        }
        List<Object> channels = new ArrayList<Object>();
        for (Map<String, String> c : st.order_rules.channels) {
            if (!cross || st.order_rules.cross_border_channels.contains(c.get("Code"))) {
                channels.add(c);
            }
        }
        return Req.obj("TotalAmount", Req.price(total), "Message", "", "RemainTime", String.valueOf(left),
                "PaymentChannels", Req.obj("Channel", channels));
    }

    /** What the chosen channel needs to take the payment; the order stays unpaid. */
    private static Object payment(Store st, Req r, List<Store.Order> orders, boolean hc) throws ApiError {
        String channel = r.p("channelCode", "");
        float total = 0;
        boolean cross = hc;
        for (Store.Order o : orders) {
            payable(st, o);
            total += o.total;
            cross |= o.cross_border;
        }
        boolean known = false;
        for (Map<String, String> c : st.order_rules.channels) {
            known |= channel.equals(c.get("Code"));
        }
        if (!known || cross && !st.order_rules.cross_border_channels.contains(channel)) {
            throw new ApiError(2409, "不支持该支付方式");
        }
        Store.Order first = orders.get(0);
        String tradeNo = orders.size() > 1 ? first.merge : first.sn;
        for (Store.Order o : orders) {
            o.channel = channel;
        }
        String msg;
        String amount = Req.price(total);
        if ("wx".equals(channel)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepay id is made here from "wx", the trade number and the time in seconds.
            // WeChat Pay issues its prepay id only through its own unified-order call, and none is
            // made here.
            String prepay = "wx" + tradeNo + time;
            String sign = Store.md5("appid=" + st.order_rules.wx_app_id + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + st.order_rules.wx_partner_id + "&prepayid=" + prepay + "&timestamp=" + time).toUpperCase(Locale.US);
            msg = StubServer.GSON.toJson(Req.obj("appid", st.order_rules.wx_app_id, "noncestr", nonce, "package", "Sign=WXPay",
                    "partnerid", st.order_rules.wx_partner_id, "prepayid", prepay, "sign", sign, "timestamp", time));
        } else if ("alipay_m".equals(channel)) {
            String order = "partner=\"" + st.order_rules.alipay_partner + "\"&seller_id=\"" + st.order_rules.alipay_partner
                    + "\"&out_trade_no=\"" + tradeNo + "\"&subject=\"Zalvidor订单" + tradeNo + "\"&total_fee=\"" + amount
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\""
                    + st.order_rules.pay_minutes + "m\"";
            msg = order + "&sign=\"" + Store.md5(order) + "\"&sign_type=\"MD5\"";
        } else {
            msg = r.base() + "cmb/pay.html?orderid=" + tradeNo + "&amount=" + amount;
        }
        return Req.obj("code", "ok", "messgae", "", "paymentmsg", msg, "needtoPay", amount);
    }

    private static Store.Spec spec(Store st, String specId) {
        Store.Goods g = st.goodsOfSpec(specId);
        return g == null ? null : g.spec(specId);
    }

    private static List<Store.CartItem> buyNow(Store st, Store.Member m) {
        List<Store.CartItem> l = st.buy_now.get(m.user_name);
        if (l == null) {
            l = new ArrayList<Store.CartItem>();
            st.buy_now.put(m.user_name, l);
        }
        return l;
    }

    private static Store.CartItem line(List<Store.CartItem> lines, String id, String spec) {
        for (Store.CartItem l : lines) {
            if (id != null ? id.equals(l.id) : l.spec.equals(spec)) {
                return l;
            }
        }
        return null;
    }

    private static int nextBuyNowId(Store st) {
        int max = 900000;
        for (List<Store.CartItem> l : st.buy_now.values()) {
            for (Store.CartItem c : l) {
                max = Math.max(max, num(c.id));
            }
        }
        return max + 1;
    }

    private static int nextOrderId(Store st) {
        int max = 1000;
        for (Store.Order o : st.orders) {
            max = Math.max(max, o.id);
        }
        return max + 1;
    }

    private static float money(String s) {
        try {
            return Math.max(0, Float.parseFloat(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
