/*
 * A WebView with the two standard constructors, which PtrWebView creates as its refreshable view.
 */
package com.zalvidor.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView inside {@link PtrWebView}.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
