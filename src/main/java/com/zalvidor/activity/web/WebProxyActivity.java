package com.zalvidor.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.ecapi.Server;

public class WebProxyActivity extends WebActivity {
    private String mId;

	@Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Only zalvidor-scheme links set the id, and the scheme match ignores case. For any other
        // intent mId stays null, so the URL ends in the text "null".
        if (uri != null && "zalvidor".equalsIgnoreCase(uri.getScheme())) {
            mId=uri.getQueryParameter("value");
        }
        String url = Server.Page.ZT_IMPLICIT + mId;
        WebViewFragment fragment = onCreateFragment();
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Arguments already on the fragment are kept, and only "url" is overwritten.
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }
}
