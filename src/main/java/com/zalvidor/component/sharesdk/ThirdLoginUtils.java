/*
 * Logs a user in through a ShareSDK platform and reports the outcome as Handler messages. The
 * static authorize overloads take the handler on each call. They reject Wechat when its client is
 * not valid, and report at once when the platform already holds a user id. Otherwise they register
 * a listener and start authorization, and results arrive as MSG_USERID_FOUND with a
 * ThirdLoginWrapper, MSG_AUTH_ERROR or MSG_AUTH_CANCEL. The instance methods do the same through
 * showUser but send to the static handler set by getInstance, which must therefore be called
 * first.
 */
package com.zalvidor.component.sharesdk;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.zalvidor.component.R;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.util.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ThirdLoginUtils {

    /**
     * Message codes the handler receives: 16385 carries a ThirdLoginWrapper, 16386 carries no
     * object, and 16387 carries an error string on the static path or nothing on the instance
     * path.
     */
    public static final int MSG_USERID_FOUND = 16385;
    public static final int MSG_AUTH_CANCEL = 16386;
    public static final int MSG_AUTH_ERROR = 16387;
    @Deprecated
    private static Handler uiHandler;

    /**
     * 指定一个Handler
     */
    public static ThirdLoginUtils getInstance(Context context, Handler handler) {
        // Initializes ShareSDK before any platform is looked up through the returned instance.
        ShareSDK.initSDK(context);

        ThirdLoginUtils.uiHandler = handler;

        return new ThirdLoginUtils();
    }

    private ThirdLoginUtils() {
    }

    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }

    /** 是否已授权 */
    public static boolean isAuthValid(String platformName) {
        // 获取平台
        Platform platform = ShareSDK.getPlatform(platformName);

        // 判断授权情况
        return platform.isAuthValid();
    }

    /**
     * 授权指定平台
     *
     * @param platformName
     */
    public void authorize(String platformName) {
        // 获取平台
        Platform platform = ShareSDK.getPlatform(platformName);

        authorize(platform);
    }

    /**
     * 授权指定平台
     *
     * @param plat
     */
    @Deprecated
    public void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        // A valid platform with a stored user id counts as already logged in and is reported
        // without showing any UI.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (userId != null) {
                // 已经授权了
                complete(plat);

                return;
            }
        }

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ThirdLoginUtils.this.complete(platform);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ThirdLoginUtils.this.error();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ThirdLoginUtils.this.cancel();
            }
        });

        plat.SSOSetting(false); //设置false表示使用SSO授权方式
        // Unlike the static path, this one calls showUser(null) instead of authorize; the listener
        // set above receives the result.
        plat.showUser(null);
    }

    @Deprecated
    private void complete(Platform platform) {
        ThirdLoginWrapper subscriber = new ThirdLoginWrapper();
        subscriber.platformName = platform.getName();
        subscriber.openId = platform.getDb().getUserId();
        subscriber.nickName = platform.getDb().getUserName();
        try {
            // A null user icon leaves the avatar null.
            subscriber.avatar = platform.getDb().getUserIcon() == null ? null : URLEncoder.encode(platform.getDb().getUserIcon(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        uiHandler.obtainMessage(MSG_USERID_FOUND, subscriber).sendToTarget();
    }

    @Deprecated
    private void cancel() {
        uiHandler.obtainMessage(MSG_AUTH_CANCEL).sendToTarget();
    }

    @Deprecated
    private void error() {
        uiHandler.obtainMessage(MSG_AUTH_ERROR).sendToTarget();
    }

    public static void authorize(String platformName, Handler handler) {
        // 获取平台
        Platform platform = ShareSDK.getPlatform(platformName);

        authorize(platform, handler);
    }

    public static void authorize(Platform platform, final Handler handler) {
        if (platform == null) {
            return;
        }

        boolean shouldCheckClient = false;

        // Only the two Wechat platforms need the installed-client check; other platforms go
        // straight to the stored-login check.
        if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
            shouldCheckClient = true;
        }

        if (shouldCheckClient && !platform.isClientValid()) {
            Context context = platform.getContext();
            UIUtils.showToast(context, context.getString(R.string.wechat_client_inavailable));

            // The message text is sent as the message object, after the same text is shown as a
            // toast.
            handler.obtainMessage(MSG_AUTH_ERROR, context.getString(R.string.wechat_client_inavailable)).sendToTarget();

            return;
        }

        if (platform.isValid()) {
            String userId = platform.getDb().getUserId();
            // Reported without calling authorize, so a stored user id skips the login screen.
            if (userId != null) {
                // 已经授权了
                onAuthCompleted(platform, handler);

                return;
            }
        }

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                onAuthCompleted(platform, handler);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Context context = platform.getContext();

                // 提示：授权失败
                String errorMessageResourceName = (throwable instanceof WechatClientNotExistException)
                        ? "wechat_client_inavailable"
                        : "user_auth_error";
                int errorMessageResource = ResourceUtils.getIdentifier(context, errorMessageResourceName, "string");
                UIUtils.showToast(context, errorMessageResource);

                // The handler gets throwable.toString(), the class name plus message, instead of
                // the localized string shown in the toast.
                handler.obtainMessage(MSG_AUTH_ERROR, throwable.toString()).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Context context = platform.getContext();

                // 提示：取消授权
                int errorMessageResource = ResourceUtils.getIdentifier(context, "user_auth_cancel", "string");
                UIUtils.showToast(context, errorMessageResource);

                // Cancel sends no object, unlike the error and success messages.
                handler.obtainMessage(MSG_AUTH_CANCEL).sendToTarget();
            }
        });
        platform.SSOSetting(false); //设置false表示使用SSO授权方式
        // The listener is set before authorize starts, so the result callbacks reach it.
        platform.authorize();
    }

    private static void onAuthCompleted(Platform platform, Handler handler) {
        ThirdLoginWrapper subscriber = new ThirdLoginWrapper();
        subscriber.platformName = platform.getName();
        subscriber.openId = platform.getDb().getUserId();
        subscriber.nickName = platform.getDb().getUserName();
        // unionId is read from the stored key unionid and may be null; the instance path's
        // complete never sets it.
        subscriber.unionId = platform.getDb().get("unionid");
        try {
            subscriber.avatar = platform.getDb().getUserIcon() == null ? null : URLEncoder.encode(platform.getDb().getUserIcon(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Sent to the handler given by the caller, not to the static uiHandler.
        handler.obtainMessage(MSG_USERID_FOUND, subscriber).sendToTarget();
    }

}
