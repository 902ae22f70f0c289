// Stand-in for the Umeng analytics WebView JavaScript bridge: binds nothing.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient chromeClient) {
    }
}
