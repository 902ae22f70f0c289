// Stand-in for the ShareSDK one-key share UI: no platform client is installed, so a share ends in the callback's error (or cancel when no platform is named).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private String platform;
    /**
     * Silent and theme are stored but never read in this stub, whereas OnekeyShare uses them to
     * shape its share screen.
     */
    private boolean silent;
    private OnekeyShareTheme theme;
    private ShareSDKInitCallback initCallback;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public interface ShareSDKInitCallback {
        void sdkInit(Context context);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setInitCallback(ShareSDKInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        if (initCallback != null) {
            initCallback.sdkInit(context);
        }
        // With no platform named, this stub shows no platform grid as OnekeyShare does, and goes
        // straight to onCancel with a null platform.
        Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        if (target == null) {
            // The platform list would need an installed client to pick; it closes unused.
            if (callback != null) {
                callback.onCancel(null, ACTION_SHARE);
            }
            return;
        }
        Platform.ShareParams shareParams = new Platform.ShareParams(params);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, shareParams);
        }
        target.setPlatformActionListener(callback);
        // No share screen appears in this stub; the share goes straight to Platform.share, which
        // reports the error.
        target.share(shareParams);
    }
}
