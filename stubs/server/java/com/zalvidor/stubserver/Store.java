// Stand-in for the app's backend: the shop's state in memory (catalogue, home content, app settings, members, sessions, carts, favourites, verify codes, uploads), loaded from the JSON files in its data directory.
package com.zalvidor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every top-level key of every *.json file in the data directory fills the field of that name;
 * an area that needs more state adds a field here and a data file with that key.
 */
public class Store {

    public static class Category {
        public String id, parent, name, pic, bar_pic;
    }

    public static class Brand {
        public String id, name, initial, pic;
    }

    public static class Spec {
        public String id, name;
        public float price;
        public int storage;
    }

    public static class Attr {
        public String name, value;
    }

    public static class Goods {
        public String id, name, short_desc, category, brand, store_id, store_name, source, tag_pic;
        public float market_price, sale_price, tax;
        public int sales;
        public boolean free_shipping, is_tv;
        public List<String> pics = new ArrayList<String>();
        public List<Spec> specs = new ArrayList<Spec>();
        public List<Attr> attrs = new ArrayList<Attr>();

        public int storage() {
            int n = 0;
            for (Spec s : specs) {
                n += s.storage;
            }
            return n;
        }

        public Spec spec(String specId) {
            for (Spec s : specs) {
                if (s.id.equals(specId)) {
                    return s;
                }
            }
            return null;
        }

        public String pic() {
            return pics.isEmpty() ? "" : pics.get(0);
        }

        /** The sale price as a share of the market price, e.g. "8.5折"; empty when not reduced. */
        public String discount() {
            String d = discountRate();
            return d.isEmpty() ? "" : d + "折";
        }

        /** The bare number of discount(), e.g. "8.5"; empty when not reduced. */
        public String discountRate() {
            if (market_price <= 0 || sale_price >= market_price) {
                return "";
            }
            String d = String.format(java.util.Locale.US, "%.1f", sale_price * 10 / market_price);
            return d.endsWith(".0") ? d.substring(0, d.length() - 2) : d;
        }
    }

    public static class Member {
        public String user_name, mobile, password_md5, hdep_bp, huc_userid, huc_acckey, ref_code;
        public String nickname, truename, sex, birthday, avatar, tier_text, tier_icon;
        public int tier_level, points;
        /** Third-party accounts bound to this member: openway (WX, QQ, ...) to openId. */
        public Map<String, String> open_ids = new LinkedHashMap<String, String>();
    }

    /** A top menu tab; content_type recommend | channel | tv | web; a channel lists the goods under category. */
    public static class Channel {
        public String group_id, group_name, content_type, url, category;
    }

    /** A top banner; shown is login, logout or all. */
    public static class Banner {
        public String id, group_code, key, name, value, remark, pic, content, link, shown;
    }

    public static class MenuItem {
        public String name, code, icon, url;
    }

    /** A floor of goods; group_id empty = the recommend page, else that channel. */
    public static class Floor {
        public String id, group_id, name, link, pic, remark;
        public List<String> goods = new ArrayList<String>();
    }

    /** A recent order for the realtime ticker: who (user name) bought which goods how long ago. */
    public static class RecentOrder {
        public String member, goods;
        public int minutes_ago;
    }

    /** A topic; it ends hours_left after the server started. */
    public static class Zt {
        public String id, pic, name, remark, url, description, pic_detail, created;
        public double hours_left;
    }

    /** A TV programme of today: goods shown from start (HH:mm) until the next slot starts. */
    public static class TvSlot {
        public String goods, start, name;
    }

    public static class Poster {
        public String path, jump_url;
    }

    /** The pop-up notice; answered only while active, and only to the listed app versions (none listed = all). */
    public static class Notice {
        public boolean active;
        public int notify_id;
        public String title, url, bgImg, model, content;
        public List<String> versions = new ArrayList<String>();
        public List<Map<String, String>> buttons = new ArrayList<Map<String, String>>();
    }

    /** The newest app version; force makes older versions update. */
    public static class Version {
        public String number, released, note, url;
        public boolean force;
    }

    /** A side event (super ad) for an event name; it ends hours_left after the server started. */
    public static class SuperAd {
        public boolean active;
        public int id, status, sort;
        public String event, title, url;
        public double hours_left;
    }

    /** A delivery address as the app's AddressConfirm.UserAddress; a member's first address is the default. */
    public static class Address {
        public String addrnumber, adr_kind, name, city, area, street, mobile, tel, province, town, zone1, zone2, zone3, transpzone;
    }

    /** Order rules: free freight from an amount of goods, points worth a yuan, minutes to pay, cash on delivery up to a total, pay channels. */
    public static class OrderRules {
        public float free_shipping_from, shipping_fee, cod_limit, alipay_limit;
        public int points_per_yuan, min_points, pay_minutes, pay_password_tries;
        public String wx_app_id, wx_partner_id, alipay_partner, payment_warning;
        public List<Map<String, String>> channels = new ArrayList<Map<String, String>>();
        public List<String> cross_border_channels = new ArrayList<String>();
    }

    /** A member's voucher: amount off an order of one store (storeId empty = any) whose goods come to limitamount. */
    public static class Voucher {
        public String voucherId, code, name, storeId, storeName, startAt, endAt, rule;
        public float amount, limitamount;
        public boolean used;
    }

    /** A voucher members take from goods pages with its send_key; empty goods = every goods. */
    public static class GoodsVoucher {
        public String id, name, rule, send_key, start_at, end_at;
        public float amount, min_amount;
        public List<String> goods = new ArrayList<String>();
    }

    /** A line of an order: count pieces of a goods spec at the price of the day, with the gifts' chosen specs as "goodsId:specId". */
    public static class OrderLine {
        public String goods, spec, name, spec_name, pic;
        public float price, market_price, tax;
        public int count;
        public List<String> gifts = new ArrayList<String>();
    }

    /** An order; status NeedToPay, WaitForSend (paid or cash on delivery), WaitForReceive (sent), Received or Cancelled; merge is "0" unless one submit made several orders. */
    public static class Order {
        public int id;
        public String sn, merge, member, store_id, store_name, status, pay_way, channel, address, invoice, deliver_at, voucher;
        public boolean cross_border, paid;
        public float goods_fee, tax_fee, shipping_fee, voucher_amount, point_amount, total;
        public int points_used;
        public long created;
        public List<OrderLine> lines = new ArrayList<OrderLine>();
    }

    public List<Category> categories = new ArrayList<Category>();
    public List<Brand> brands = new ArrayList<Brand>();
    public List<Goods> goods = new ArrayList<Goods>();
    public List<Member> members = new ArrayList<Member>();
    public List<Channel> channels = new ArrayList<Channel>();
    public List<Banner> banners = new ArrayList<Banner>();
    public List<MenuItem> menubars = new ArrayList<MenuItem>();
    public List<Floor> floors = new ArrayList<Floor>();
    public List<RecentOrder> recent_orders = new ArrayList<RecentOrder>();
    public List<Zt> zts = new ArrayList<Zt>();
    public List<TvSlot> tv_live = new ArrayList<TvSlot>();
    /** Relative path of the home animation theme zip; empty = no theme. */
    public String theme = "";
    public Poster poster = new Poster();
    public Notice notice = new Notice();
    public Version version = new Version();
    public List<SuperAd> super_ads = new ArrayList<SuperAd>();

    public static class CartItem {
        public String id, goods, spec;
        public int count;
    }

    /** Member user name -> cart lines. */
    public Map<String, List<CartItem>> carts = new LinkedHashMap<String, List<CartItem>>();
    /** Member user name -> favourite goods ids, newest last. */
    public Map<String, List<String>> favorites = new LinkedHashMap<String, List<String>>();
    /** The note shown above the cart list; empty = none. */
    public String cart_message = "";
    public transient int cartSeq = 1;
    /** Mobile -> the verification code last sent to it, with its type: "registe:123456". */
    public transient Map<String, String> verify_codes = new LinkedHashMap<String, String>();
    /** Member user name to the addresses, default first. */
    public Map<String, List<Address>> addresses = new LinkedHashMap<String, List<Address>>();

    public OrderRules order_rules = new OrderRules();
    /** Member user name -> the member's vouchers. */
    public Map<String, List<Voucher>> member_vouchers = new LinkedHashMap<String, List<Voucher>>();
    /** Member user name -> ids of the vouchers taken. */
    public Map<String, List<String>> taken_vouchers = new LinkedHashMap<String, List<String>>();
    /** Member user name -> MD5 of the pay password; no entry = none set. */
    public Map<String, String> pay_passwords = new LinkedHashMap<String, String>();
    public List<Order> orders = new ArrayList<Order>();

    public transient File dir;
    public transient long started = System.currentTimeMillis();
    /** access_token -> member, filled by login. */
    public transient Map<String, Member> sessions = new LinkedHashMap<String, Member>();
    /** Member user name -> lines bought at once from goods detail (not in the cart), ids from 900001. */
    public transient Map<String, List<CartItem>> buy_now = new LinkedHashMap<String, List<CartItem>>();
    /** Member user name -> gift goods id -> spec chosen on order confirm ("0" = none), kept until the order is submitted. */
    public transient Map<String, Map<String, String>> gift_choices = new LinkedHashMap<String, Map<String, String>>();
    /** Member user name -> wrong pay passwords in a row. */
    public transient Map<String, Integer> pay_password_failures = new LinkedHashMap<String, Integer>();
    /** "uploads/<n>_<name>" -> bytes, filled by ec.image.upload. */
    public transient Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

    public static Store load(File dir) throws IOException {
        JsonObject all = new JsonObject();
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no data directory " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    all.add(e.getKey(), e.getValue());
                }
            }
        }
        Store s = StubServer.GSON.fromJson(all, Store.class);
        s.dir = dir;
        return s;
    }

    public Goods goods(String id) {
        for (Goods g : goods) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The goods holding the spec with this id, or null. */
    public Goods goodsOfSpec(String specId) {
        for (Goods g : goods) {
            if (g.spec(specId) != null) {
                return g;
            }
        }
        return null;
    }

    /** The member's cart lines (created empty on first use). */
    public List<CartItem> cart(String user) {
        List<CartItem> l = carts.get(user);
        if (l == null) {
            l = new ArrayList<CartItem>();
            carts.put(user, l);
        }
        return l;
    }

    /** The member's line of this spec, or null. */
    public CartItem cartItem(String user, String specId) {
        for (CartItem c : cart(user)) {
            if (c.spec.equals(specId)) {
                return c;
            }
        }
        return null;
    }

    /** Adds count of the spec to the member's cart, one line per spec. */
    public CartItem addToCart(String user, String goodsId, String specId, int count) {
        CartItem c = cartItem(user, specId);
        if (c == null) {
            c = new CartItem();
            c.id = String.valueOf(cartSeq++);
            c.goods = goodsId;
            c.spec = specId;
            cart(user).add(c);
        }
        c.count += count;
        return c;
    }

    public static List<String> listOf(Map<String, List<String>> byUser, String user) {
        List<String> l = byUser.get(user);
        if (l == null) {
            l = new ArrayList<String>();
            byUser.put(user, l);
        }
        return l;
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public List<Category> children(String parent) {
        List<Category> l = new ArrayList<Category>();
        for (Category c : categories) {
            if (parent.equals(c.parent == null ? "0" : c.parent)) {
                l.add(c);
            }
        }
        return l;
    }

    /** Goods whose category is catId or lies under it. */
    public List<Goods> goodsUnder(String catId) {
        List<Goods> l = new ArrayList<Goods>();
        for (Goods g : goods) {
            for (Category c = category(g.category); c != null; c = c.parent == null ? null : category(c.parent)) {
                if (c.id.equals(catId)) {
                    l.add(g);
                    break;
                }
            }
        }
        return l;
    }

    public Channel channel(String groupId) {
        for (Channel c : channels) {
            if (c.group_id.equals(groupId)) {
                return c;
            }
        }
        return null;
    }

    /** The member with this user name or mobile. */
    public Member member(String account) {
        for (Member m : members) {
            if (account != null && (account.equals(m.user_name) || account.equals(m.mobile))) {
                return m;
            }
        }
        return null;
    }

    /** Opens a session for the member and returns its new access token. */
    public String login(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, m);
        return token;
    }

    /** Sets the newest app version the server offers (e.g. "6.4.0"); force = older versions must update. */
    public synchronized void setVersion(String number, boolean force) {
        version.number = number;
        version.force = force;
    }

    public long endsAt(double hoursLeft) {
        return started + (long) (hoursLeft * 3600000L);
    }

    /** -1, 0 or 1 as dotted version a is older, equal or newer than b. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app sends passwords. */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Goods detail extras by goods id; goods without an entry are plain. */
    public static class GoodsExtra {
        public String points_gift, video_url, restrict_msg, discount_desc;
        public int max_allow_count;
        /** A flash sale ends flash_hours_left after the server started; 0 = none. */
        public double flash_hours_left;
        public boolean off_shelf, order_only;
    }

    /** count pieces of the goods given away with each piece of spec. */
    public static class Gift {
        public String spec, goods;
        public int count;
    }

    /** A promotion of a store; an empty store = every store. */
    public static class Promotion {
        public String store, typename, name, info, ptype, code;
    }

    public static class Comment {
        public String goods, member, time, content;
        public int rate;
        public List<String> pics = new ArrayList<String>();
    }

    public Map<String, GoodsExtra> goods_extras = new LinkedHashMap<String, GoodsExtra>();
    public List<Map<String, String>> goods_services = new ArrayList<Map<String, String>>();
    public String goods_reminder = "";
    public List<Gift> gifts = new ArrayList<Gift>();
    public List<Promotion> promotions = new ArrayList<Promotion>();
    public List<GoodsVoucher> vouchers = new ArrayList<GoodsVoucher>();
    public List<Comment> comments = new ArrayList<Comment>();
    /** Arrival notices asked for, as "device goods spec". */
    public transient List<String> outstock_log = new ArrayList<String>();

    /** The gifts given away with the spec. */
    public List<Gift> giftsOf(String specId) {
        List<Gift> l = new ArrayList<Gift>();
        for (Gift g : gifts) {
            if (g.spec.equals(specId) && goods(g.goods) != null) {
                l.add(g);
            }
        }
        return l;
    }

    public GoodsExtra extra(String goodsId) {
        GoodsExtra e = goods_extras.get(goodsId);
        return e != null ? e : new GoodsExtra();
    }

    /** An entry of the region dictionary: province (parent "0"), city, town or street. */
    public static class Region {
        public String code, text, parent;
    }

    public static class Message {
        public String id, title, content, time;
        public boolean read;
    }
    /** Member user name to the goods ids bought, newest first. */
    public Map<String, List<String>> bought = new LinkedHashMap<String, List<String>>();
    public List<Region> regions = new ArrayList<Region>();
    /** Member user name to the messages sent to the member. */
    public Map<String, List<Message>> messages = new LinkedHashMap<String, List<Message>>();

    /** Order line reviews, filled by POST ec.goods.comments. */
    public transient List<Review> reviews = new ArrayList<Review>();

    public static class Review {
        public String member, order, order_product, content, time;
        public int desc_score, delivery_score, shipping_score;
        public List<String> pics = new ArrayList<String>();
    }

    /** A TV room carousel picture. */
    public static class TvBanner {
        public String carousel_id, name, pic, link, remark, hmsc;
    }

    /** The TV room's live stream: its programme page, still picture and video. */
    public static class TvSetting {
        public String program_url, screenshot, video_source;
    }

    /** An advert in an ad position. */
    public static class Advert {
        public String link, pic, value, content;
    }

    /** A sales video; played counts the plays. */
    public static class Video {
        public int id, played;
        public String name, remark, play_time, pic, url;
        public boolean recommended;
    }

    /** A community post: the member's text, uploaded picture paths and attached goods ids. */
    public static class Blog {
        public String id, member, content, created;
        public List<String> images = new ArrayList<String>();
        public List<String> goods = new ArrayList<String>();
    }

    public List<TvBanner> tv_banners = new ArrayList<TvBanner>();
    public TvSetting tv_setting = new TvSetting();
    /** Ad position code -> its advert. */
    public Map<String, Advert> adverts = new LinkedHashMap<String, Advert>();
    public List<Video> videos = new ArrayList<Video>();
    public List<Blog> blogs = new ArrayList<Blog>();

    /** Traces the app sent (launch, cart, search), newest last: kind and the trace JSON. */
    public transient List<String[]> traces = new ArrayList<String[]>();
    /** Device registrations the app sent, newest last: the request's parameters. */
    public transient List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
}
