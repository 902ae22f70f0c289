/*
 * Share listener that passes a successful share on to onShareComplete with the stored callback
 * string, and only when that string is non-empty; cancel and error are ignored, and
 * onShareComplete does nothing here, so it is the hook to override.
 */
package com.zalvidor.component.sharesdk;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class ShareActionListener implements PlatformActionListener {
    public String action_callback;

	public ShareActionListener(String actionCallback) {
		this.action_callback = actionCallback;
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	public void onShareComplete(String callback, Platform platform, int action, HashMap<String, Object> res) {
	}
	
	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {
		if (!TextUtils.isEmpty(action_callback)) {
			onShareComplete(action_callback, platform, action, res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
	}
}
