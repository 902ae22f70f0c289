/*
 * Tracks the signed-in member in three places: a static field on the application, a database row
 * per member, and a preferences entry naming the current user id. Reads go through getCurrentUser,
 * which returns the cached member or rebuilds it from the row the stored id names. setCurrentUser
 * writes all three places; removeCurrentUser clears them and also signs out of the sharing
 * platforms. The other helpers derive names, codes and tokens from that member. The require
 * methods send unauthenticated users to the login screen.
 */
package com.zalvidor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalvidor.ZalvidorApplication;
import com.zalvidor.activity.login.UserLoginActivity;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.model.TBMember;
import com.zalvidor.rest.model.Member;

public class UserUtils {

    private static final String PREFERENCES_USER = "current_user";
    private static final String CURRENT_USER_ID = "current_user_id";

    public static boolean hasAuthenticatedUser(Context context) {
        Member member = getCurrentUser(context);
        // Both the user name and the access token must be non-empty. A member with either field
        // null or empty, such as the empty fallback from getCurrentUser, fails.
        return member != null && !TextUtils.isEmpty(member.username)
                && !TextUtils.isEmpty(member.access_token);
    }

    public static String getCurrentCustomerNumber(Context context) {
        Member member = getCurrentUser(context);
        return member != null && member.hdep_bp != null ? member.hdep_bp : "";
    }

    public static String getCurrentUserName(Context context) {
        Member member = getCurrentUser(context);
        return member != null && member.username != null ? member.username : "";
    }

    public static String getCurrentTokenStr(Context context) {
        AccessToken accessToken = getCurrentAccessToken(context);
        return accessToken != null && accessToken.getToken() != null ? accessToken.getToken() : "";
    }

    public static String getCurrentReferralCode(Context context) {
        Member member = getCurrentUser(context);
        return member != null && member.ref_code != null ? member.ref_code : "";
    }

    /**
     * Returns the cached member when set. Otherwise, a null context or no stored id yields a new
     * empty Member, and a stored id yields a Member copied from the matching row. Only a found row
     * is cached, so the empty fallbacks make every later call repeat the lookup until a member is
     * set or found. The result is never null.
     */
    public static Member getCurrentUser(Context context) {
        if (ZalvidorApplication.member == null) {
            Member member;
            if (context == null) {
                member = new Member();
            } else {
                SharedPreferences settings = context.getSharedPreferences(PREFERENCES_USER,
                        Context.MODE_APPEND);
                String userId = settings.getString(CURRENT_USER_ID, null);

                // An empty string also means no user, and that is what removeCurrentUser stores.
                if (TextUtils.isEmpty(userId)) {
                    member = new Member();
                } else {
                    TBMember tbMember = ModelUtils.obtain(TBMember.class, "huc_userid = ?",
                            new String[]{userId});
                    // If no row matches the stored id, this empty Member is returned uncached.
                    member = new Member();
                    if (tbMember != null) {
                        member.access_token = tbMember.access_token;
                        member.hdep_bp = tbMember.hdep_bp;
                        member.huc_acckey = tbMember.huc_acckey;
                        member.huc_userid = tbMember.huc_userid;
                        member.username = tbMember.username;
                        member.ref_code = tbMember.ref_code;
                        ZalvidorApplication.member = member;
                    }
                }
            }
            return member;
        } else {
            return ZalvidorApplication.member;
        }
    }

    public static void setCurrentUser(Context context, Member member) {
        ZalvidorApplication.member = member;
        // The row is saved against the huc_userid condition, and that id is then recorded as
        // current. member must not be null, since its fields are read directly.
        ModelUtils.save(TBMember.obtainMember(member), "huc_userid = ?",
                new String[]{member.huc_userid});

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_USER,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CURRENT_USER_ID, member.huc_userid);
        editor.commit();
    }

    /**
     * Clears the cache and all member rows, removes the QQ, WeChat and Sina Weibo accounts, then
     * stores an empty id, which getCurrentUser reads as no user.
     */
    public static void removeCurrentUser(Context context) {
        ZalvidorApplication.member = null;
        ModelUtils.clear(TBMember.class);

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_USER,
                Context.MODE_PRIVATE);

        // 清除分享平台授权
        ShareSDK.initSDK(context);
        // These platform lookups come after initSDK so the SDK is initialised before any account
        // is removed.
        ShareSDK.getPlatform(context, QQ.NAME).removeAccount();
        ShareSDK.getPlatform(context, Wechat.NAME).removeAccount();
        ShareSDK.getPlatform(context, SinaWeibo.NAME).removeAccount();

        pref.edit().putString(CURRENT_USER_ID, "").commit();
    }

    public static AccessToken getCurrentAccessToken(Context context) {
        // Because getCurrentUser never returns null, this always yields a token, though its fields
        // may be null when nobody is signed in.
        Member member = getCurrentUser(context);
        return createTokenByMember(member);
    }

    /**
     * 根据Member创建AccessToken
     */
    public static AccessToken createTokenByMember(Member member) {
        AccessToken accessToken;
        // A null member gives a null token. Otherwise id, name and token are copied even when
        // null, and the expiry is fixed at -1.
        if (null == member) {
            accessToken = null;
        } else {
            accessToken = new AccessToken();
            accessToken.setUID(member.huc_userid);
            accessToken.setUserName(member.username);
            accessToken.setToken(member.access_token);
            accessToken.setExpiresTime(-1L);
        }
        return accessToken;
    }


    /**
     * Returns true when a user is signed in. Otherwise it opens the login screen and returns
     * false, telling the caller to stop its own action.
     */
    public static boolean requireAuthenticatedUser(Activity activity) {
        if (!UserUtils.hasAuthenticatedUser(activity)) {
            Intent intent = new Intent(activity, UserLoginActivity.class);
            activity.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Like the check above, but login is started for a result under requestCode, so the caller's
     * onActivityResult can continue after sign-in.
     */
    public static boolean requireAuthenticatedUser(Activity activity, int requestCode) {
        if (!UserUtils.hasAuthenticatedUser(activity)) {
            Intent intent = new Intent(activity, UserLoginActivity.class);
            activity.startActivityForResult(intent, requestCode);
            return false;
        }
        return true;
    }
}
