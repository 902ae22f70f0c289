/*
 * Shares content through OnekeyShare. The doShare overloads fill in defaults and all end in the
 * five-argument version, with no listener, no target platform and silent set to true. That version
 * copies the ShareWrapper fields into an OnekeyShare and installs three callbacks. An init
 * callback rewrites the Sina Weibo, QZone and QQ dev info with a ShareByAppClient flag. A content
 * callback appends the link to Weibo text. A result callback relays events to the caller's
 * listener and to the wrapper's own listener. Finally the method shows the share UI.
 */
package com.zalvidor.component.sharesdk;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvidor.util.ResourceUtils;

import java.util.HashMap;

public class ShareUtils {
	/**
	 * 分享
	 * @param context
	 * @param shareImageUrl
	 * @param shareLinkUrl
	 * @param shareTitle
	 * @param shareContent
	 */
	public static void doShare(Context context, String shareImageUrl, final String shareLinkUrl, String shareTitle, String shareContent) {
		// shareLinkUrl becomes link, which doShare uses as both url and titleUrl; the wrapper's
		// video, sound and callback stay null.
		ShareWrapper wrapper = new ShareWrapper();
		wrapper.link = shareLinkUrl;
		wrapper.text = shareContent;
		wrapper.title = shareTitle;
		wrapper.image = shareImageUrl;
		ShareUtils.doShare(context, wrapper);
	}

	public static void doShare(Context context, ShareWrapper shareResult) {
		// Passes a null listener, so only shareResult.listener, if set, hears about completion.
		doShare(context, shareResult, null);
	}

	/**
     * 分享(添加callback)
     *
	 * @param context
	 * @param shareResult
	 * @param listener
	 */
	public static void doShare(Context context, ShareWrapper shareResult, PlatformActionListener listener) {
        doShare(context, shareResult, listener, null);
	}

    /**
     * 分享(指定分享平台)
     *
     * @param context
     * @param shareResult
     * @param listener
     * @param platform 目标平台平台
     */
    public static void doShare(Context context, ShareWrapper shareResult, PlatformActionListener listener, String platform) {
        // The three-argument overload reaches here with a null platform, so setPlatform is skipped
        // below while silent is still true.
        doShare(context, shareResult, listener, platform, true);
    }

	/**
	 * 分享
	 *
	 * @param context
	 * @param shareResult
	 * @param listener
     * @param platform 目标平台平台
     * @param silent 是否跳过分享列表，直接调用第三方进行分享。fasle显示分享列表；true直接调用第三方进行分享.
	 */
	public static void doShare(Context context, ShareWrapper shareResult, PlatformActionListener listener, String platform, boolean silent) {
		OnekeyShare oks = new OnekeyShare();

		oks.setUrl(shareResult.link); // 微信好友、朋友圈、人人客户端分享地址
		oks.setTitleUrl(shareResult.link); // QQ、QQ空间客户端分享地址

		oks.setImageUrl(shareResult.image); // 分享图标
		oks.setText(shareResult.text);
		oks.setTitle(shareResult.title);

		// The site name is the app_name string resource, resolved by name through ResourceUtils.
		oks.setSite(context.getString(ResourceUtils.getIdentifier(context, "app_name", "string")));
		oks.setSiteUrl("http://m.shopsite.example");

        // A null or empty platform leaves the target unset, so OnekeyShare keeps its own platform
        // choice.
        if (!TextUtils.isEmpty(platform)) {
            oks.setPlatform(platform);
        }

		oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setSilent(silent);

        // True whenever the list is shown or no platform is named; only a silent share to a named
        // platform makes it false. For example silent=true with platform QQ gives false, while
        // silent=false with QQ gives true.
        boolean shareByAppClient = !silent || TextUtils.isEmpty(platform);
        oks.setInitCallback(new SyncInitCallback(shareByAppClient));

        // 新浪微博分享时在正文中附加链接
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Runs per platform just before sharing; only Sina Weibo's params are changed, and
                // only when a URL is present.
                boolean isSinaWeibo = SinaWeibo.NAME.equals(platform.getName());

                if (isSinaWeibo) {
                    // 微博中添加连接
                    String linkUrl = paramsToShare.getUrl();
                    if (!TextUtils.isEmpty(linkUrl)) {
                        String shareTitle = paramsToShare.getTitle();
                        String shareText = paramsToShare.getText();
                        // Example: title T, text X and url U become the text "T X U"; a null title
                        // or text is joined in as the string null.
                        paramsToShare.setText(shareTitle + " " + shareText + " " + linkUrl);
                    }
                }
            }
        });

        // 添加一个PlatformActionListener接口
        oks.setCallback(new OneKeyShareCallback(context, shareResult, listener));

		// 启动分享GUI
		oks.show(context);
	}

    /**
     * 具备事件回调，使用分享前的初始化工作
     */
    private static class SyncInitCallback implements OnekeyShare.ShareSDKInitCallback {

        /**
         * Written into each platform's ShareByAppClient dev info as the string true or false.
         */
        private boolean mShareByAppClient;

        public SyncInitCallback(boolean shareByAppClient) {
            mShareByAppClient = shareByAppClient;
        }

        @Override
        public void sdkInit(Context context) {

            SinaWeibo weibo = (SinaWeibo) ShareSDK.getPlatform(SinaWeibo.NAME);
            HashMap<String, Object> weiboMap = new HashMap<>();
            weiboMap.put("Id", weibo.getDevinfo("Id"));
            weiboMap.put("SortId", weibo.getDevinfo("SortId"));
            weiboMap.put("AppKey", weibo.getDevinfo("AppKey"));
            weiboMap.put("AppSecret", weibo.getDevinfo("AppSecret"));
            weiboMap.put("RedirectUrl", weibo.getDevinfo("RedirectUrl"));
            weiboMap.put("ShareByAppClient", String.valueOf(mShareByAppClient));
            weiboMap.put("Enable", weibo.getDevinfo("Enable"));
            ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, weiboMap);

            QZone qzone = (QZone) ShareSDK.getPlatform(QZone.NAME);
            HashMap<String, Object> qzoneMap = new HashMap<>();
            qzoneMap.put("Id", qzone.getDevinfo("Id"));
            qzoneMap.put("SortId", qzone.getDevinfo("SortId"));
            qzoneMap.put("AppId", qzone.getDevinfo("AppId"));
            qzoneMap.put("AppKey", qzone.getDevinfo("AppKey"));
            qzoneMap.put("ShareByAppClient", String.valueOf(mShareByAppClient));
            qzoneMap.put("Enable", qzone.getDevinfo("Enable"));
            ShareSDK.setPlatformDevInfo(QZone.NAME, qzoneMap);

            QQ qq = (QQ) ShareSDK.getPlatform(QQ.NAME);
            HashMap<String, Object> qqMap = new HashMap<>();
            qqMap.put("Id", qq.getDevinfo("Id"));
            qqMap.put("SortId", qq.getDevinfo("SortId"));
            qqMap.put("AppId", qq.getDevinfo("AppId"));
            qqMap.put("AppKey", qq.getDevinfo("AppKey"));
            qqMap.put("ShareByAppClient", String.valueOf(mShareByAppClient));
            qqMap.put("Enable", qq.getDevinfo("Enable"));
            ShareSDK.setPlatformDevInfo(QQ.NAME, qqMap);
        }
    }

    private static class OneKeyShareCallback implements PlatformActionListener {
        private Context mContext;
        private ShareWrapper mShareWrapper;
        private PlatformActionListener mListener;

        public OneKeyShareCallback(Context context, ShareWrapper shareResult, PlatformActionListener listener) {
            // Stores the application context instead of the given one, so this callback does not
            // keep the caller, such as an activity, reachable.
            mContext = context.getApplicationContext();
            mShareWrapper = shareResult;
            mListener = listener;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // The explicit listener is called first, then the wrapper's ShareActionListener; only
            // onComplete reaches the wrapper's listener, while errors and cancels go to mListener
            // alone.
            if (mListener != null) {
                mListener.onComplete(platform, action, res);
            }

            if (mShareWrapper != null && mShareWrapper.listener != null) {
                mShareWrapper.listener.onComplete(platform, action, res);
            }

            String platformName = platform.getName();
            if (SinaWeibo.NAME.equals(platformName)) {
            } else if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
            } else if (QQ.NAME.equals(platformName) || QZone.NAME.equals(platformName)) {
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            if (mListener != null) {
                mListener.onError(platform, action, throwable);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (mListener != null) {
                mListener.onCancel(platform, action);
            }
        }
    }
}
