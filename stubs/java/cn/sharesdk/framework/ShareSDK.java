// Stand-in for the ShareSDK entry point: hands out the platforms by name; no platform client is installed here.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

    private static Context sContext;
    private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    /**
     * This stub knows only these five platform names and gives null for the rest, while ShareSDK
     * serves many more platforms.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(sContext);
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ(sContext);
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone(sContext);
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat(sContext);
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments(sContext);
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        Platform platform = getPlatform(name);
        if (platform != null) {
            platform.devInfo.putAll(devInfo);
        }
    }
}
