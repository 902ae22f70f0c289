// Stand-in for the app's backend: app-level calls (launch poster, pop-up notice, version, super ad, upload, menu bars, animation theme) and member login.
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AppHandlers {

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("GET", "1.0/ec.app.launchscreen", new Handler() {
            public Object handle(Req r) {
                return Req.obj("path", r.abs(st.poster.path), "jump_url", r.abs(st.poster.jump_url));
            }
        });

        s.register("GET", "1.0/ec.app.popNotify", new Handler() {
            public Object handle(Req r) {
                Store.Notice n = st.notice;
                if (!n.active || (!n.versions.isEmpty() && !n.versions.contains(r.p("version", "")))) {
                    return Req.obj("notify_id", 0);
                }
                List<Object> buttons = new ArrayList<Object>();
                for (Map<String, String> b : n.buttons) {
                    Map<String, String> c = new LinkedHashMap<String, String>(b);
                    c.put("url", r.abs(b.get("url")));
                    buttons.add(c);
                }
                return Req.obj("notify_id", n.notify_id, "title", n.title, "url", r.abs(n.url), "bgImg", r.abs(n.bgImg),
                        "model", n.model, "content", n.content, "buttons", Req.obj("button", buttons));
            }
        });

        s.register("GET", "1.0/ec.app.version", new Handler() {
            public Object handle(Req r) {
                Store.Version v = st.version;
                boolean newer = Store.compareVersions(v.number, r.p("currentVersion", "0")) > 0;
                return Req.obj("OS", "Android", "Url", r.abs(v.url), "releaseDate", v.released, "note", v.note,
                        "number", v.number, "mustUpdate", newer && v.force, "hasNewVersion", newer);
            }
        });

        s.register("GET", "1.0/ec.super.ad", new Handler() {
            public Object handle(Req r) {
                for (Store.SuperAd a : st.super_ads) {
                    if (a.active && a.event.equals(r.p("event"))) {
                        return Req.obj("id", a.id, "start_time", st.started, "end_time", st.endsAt(a.hours_left), "status", a.status,
                                "title", a.title, "sort", a.sort, "event", a.event, "url", r.abs(a.url));
                    }
                }
                return Req.obj();
            }
        });

        s.register("POST", "1.0/ec.image.upload", new Handler() {
            public Object handle(Req r) throws ApiError {
                if (r.files.isEmpty()) {
                    throw new ApiError(3001, "没有上传文件");
                }
                Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
                String key = "uploads/" + (st.uploads.size() + 1) + "_" + r.p("code", f.getKey());
                st.uploads.put(key, f.getValue());
                return Req.obj("url", r.abs(key));
            }
        });

        s.register("GET", "1.0/ec.app.home.menubars", new Handler() {
            public Object handle(Req r) {
                List<Object> l = new ArrayList<Object>();
                for (Store.MenuItem m : st.menubars) {
                    l.add(Req.obj("name", m.name, "code", m.code, "icon", r.abs(m.icon), "url", r.abs(m.url)));
                }
                return Req.obj("MenuBars", Req.obj("MenuBar", l));
            }
        });

        s.register("GET", "1.0/ec.app.home.animation.theme", new Handler() {
            public Object handle(Req r) {
                return Req.obj("downloadurl", st.theme == null || st.theme.isEmpty() ? "" : r.abs(st.theme));
            }
        });

        Handler auth = new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m;
                if (r.p("account") != null) {
                    m = st.member(r.p("account"));
                    if (m == null || !m.password_md5.equalsIgnoreCase(r.p("password", ""))) {
                        throw new ApiError(3101, "用户名或密码错误");
                    }
                } else if (r.p("openId") != null && r.p("openway") != null) {
                    m = null;
                    for (Store.Member c : st.members) {
                        if (r.p("openId").equals(c.open_ids.get(r.p("openway")))) {
                            m = c;
                        }
                    }
                    if (m == null) {
                        throw new ApiError(3102, "该账号尚未绑定");
                    }
                } else {
                    throw new ApiError(3100, "请输入账号和密码");
                }
                return Req.obj("username", m.user_name, "hdep_bp", m.hdep_bp, "huc_acckey", m.huc_acckey,
                        "huc_userid", m.huc_userid, "access_token", st.login(m), "ref_code", m.ref_code);
            }
        };
        s.register("PUT", "1.0/ec.member.auth", auth);
        s.register("POST", "1.0/ec.member.auth", auth);
    }
}
