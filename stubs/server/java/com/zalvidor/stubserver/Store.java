// Stand-in for the app's backend: the shop's state in memory (catalogue, home content, app settings, members, sessions, uploads), loaded from the JSON files in its data directory.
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

        public String pic() {
            return pics.isEmpty() ? "" : pics.get(0);
        }

        /** The sale price as a share of the market price, e.g. "8.5折"; empty when not reduced. */
        public String discount() {
            if (market_price <= 0 || sale_price >= market_price) {
                return "";
            }
            String d = String.format(java.util.Locale.US, "%.1f", sale_price * 10 / market_price);
            return (d.endsWith(".0") ? d.substring(0, d.length() - 2) : d) + "折";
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

    public transient File dir;
    public transient long started = System.currentTimeMillis();
    /** access_token -> member, filled by login. */
    public transient Map<String, Member> sessions = new LinkedHashMap<String, Member>();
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
}
