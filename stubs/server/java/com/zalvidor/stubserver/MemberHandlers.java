// Stand-in for the app's backend: verification codes (sent by printing them on the server's console) and registering a member.
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.ApiError;
import com.zalvidor.stubserver.StubServer.Handler;

import java.security.SecureRandom;

class MemberHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer s) {
        final Store st = s.store;

        s.register("POST", "1.0/ec.verifycode", new Handler() {
            public Object handle(Req r) throws ApiError {
                String mobile = mobile(r.p("loginName"));
                String type = r.p("code_Type", "registe");
                if ("registe".equals(type) && st.member(mobile) != null) {
                    throw new ApiError(3301, "该手机号已注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                st.verify_codes.put(mobile, type + ":" + code);
                System.out.println("stand-in server: verify code for " + mobile + " (" + type + "): " + code);
                return Req.obj("code", "ok", "message", "验证码已发送");
            }
        });

        s.register("PUT", "1.0/ec.verifycode", new Handler() {
            public Object handle(Req r) throws ApiError {
                check(st, mobile(r.p("loginName")), r.p("code_Type", "registe"), r.p("verifyCode"));
                return Req.obj("code", "ok", "message", "验证成功");
            }
        });

        s.register("POST", "1.0/ec.member", new Handler() {
            public Object handle(Req r) throws ApiError {
                Store.Member m = new Store.Member();
                if (r.p("openId") != null && r.p("openway") != null) {
                    for (Store.Member c : st.members) {
                        if (r.p("openId").equals(c.open_ids.get(r.p("openway")))) {
                            throw new ApiError(3303, "该账号已绑定");
                        }
                    }
                    m.user_name = r.p("openway").toLowerCase() + "_" + (st.members.size() + 1);
                    m.open_ids.put(r.p("openway"), r.p("openId"));
                    m.password_md5 = "";
                } else {
                    String mobile = mobile(r.p("mobile"));
                    if (st.member(mobile) != null) {
                        throw new ApiError(3301, "该手机号已注册");
                    }
                    String password = r.p("password", "");
                    if (password.length() < 6 || password.length() > 12) {
                        throw new ApiError(3304, "密码长度为6-12位");
                    }
                    check(st, mobile, "registe", r.p("verifyCode"));
                    st.verify_codes.remove(mobile);
                    m.user_name = mobile;
                    m.mobile = mobile;
                    m.password_md5 = Store.md5(password);
                }
                int n = 100001;
                for (Store.Member c : st.members) {
                    n = Math.max(n, Integer.parseInt(c.huc_userid) + 1);
                }
                m.huc_userid = String.valueOf(n);
                m.hdep_bp = String.valueOf(8000000000L + n - 100000);
                m.huc_acckey = "acc" + n;
                m.ref_code = "R" + n;
                m.nickname = r.p("nickname", m.user_name);
                m.avatar = r.p("avatar", "images/avatar.png");
                m.tier_text = "普通会员";
                m.tier_icon = "images/icon.png";
                m.tier_level = 1;
                st.members.add(m);
                return Req.obj("username", m.user_name, "hdep_bp", m.hdep_bp, "huc_acckey", m.huc_acckey,
                        "huc_userid", m.huc_userid, "access_token", st.login(m), "ref_code", m.ref_code);
            }
        });
    }

    private static String mobile(String loginName) throws ApiError {
        if (loginName == null || !loginName.matches("1\\d{10}")) {
            throw new ApiError(3300, "请输入正确的手机号");
        }
        return loginName;
    }

    private static void check(Store st, String mobile, String type, String code) throws ApiError {
        if (code == null || !(type + ":" + code).equals(st.verify_codes.get(mobile))) {
            throw new ApiError(3302, "验证码错误");
        }
    }
}
