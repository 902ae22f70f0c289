/*
 * Exposes alarm, shake and photo calls to the page's JavaScript and forwards each one to the
 * hosting WebViewFragment as if it were an activity result. Every call puts its string argument in
 * an Intent extra and replays it through onActivityResult with a fixed request code. The
 * fragment's result handling therefore tells the calls apart by request code and reads the payload
 * from the matching extra.
 */
package com.zalvidor.javascript;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.component.javascript.JSInterface;

public class WorkFrame extends JSInterface {
    /**
     * These request codes are what onActivityResult receives, so the fragment's handling must
     * match these exact values.
     */
    public static final int REQUEST_ALARM_CREATE = 20482;
    public static final int REQUEST_ALARM_CHECK = 20483;
    public static final int REQUEST_ALARM_DESTROY = 20484;
    public static final int REQUEST_SHAKE = 20485;
    public static final int REQUEST_TAKE_PHOTO = 20497;
    /**
     * The photo call uses this result code in place of Activity.RESULT_OK, which the other calls
     * pass.
     */
    public static final int RESULT_TAKE_PHOTO = 8209;

    public static final String EXTRA_ALARM_DATA = "Extra_Alarm_Data";
    public static final String EXTRA_SHAKE_DATA = "Extra_Shark_Data";
    public static final String EXTRA_PHOTO_DATA = "Extra_Photo_Data";

    public WorkFrame(WebViewFragment fragment, WebView webView) {
        super(fragment, webView);
    }

    /** 添加闹钟：{key,title,content,delay(毫秒),callback} */
    @JavascriptInterface
    public void CreateAlarm(String json) {
        post(REQUEST_ALARM_CREATE, Activity.RESULT_OK, EXTRA_ALARM_DATA, json);
    }

    /** 检查闹钟状态 */
    @JavascriptInterface
    public void CheckAlarm(String json) {
        post(REQUEST_ALARM_CHECK, Activity.RESULT_OK, EXTRA_ALARM_DATA, json);
    }

    /** 取消闹钟 */
    @JavascriptInterface
    public void DestroyAlarm(String json) {
        post(REQUEST_ALARM_DESTROY, Activity.RESULT_OK, EXTRA_ALARM_DATA, json);
    }

    /** 开启摇一摇，callback 为空时关闭 */
    @JavascriptInterface
    public void CreateShake(String callback) {
        post(REQUEST_SHAKE, Activity.RESULT_OK, EXTRA_SHAKE_DATA, callback);
    }

    /** 拍照上传：{model,callback} */
    @JavascriptInterface
    public void TakePhoto(String json) {
        post(REQUEST_TAKE_PHOTO, RESULT_TAKE_PHOTO, EXTRA_PHOTO_DATA, json);
    }

    private void post(final int request, final int result, String name, String value) {
        final Intent data = new Intent();
        data.putExtra(name, value);
        // WebView runs JavaScript interface methods on a background thread, so the fragment
        // callback is posted to the UI thread. The Intent is filled before posting and captured by
        // the Runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().onActivityResult(request, result, data);
            }
        });
    }

    @Override
    protected void onDestroy() {

    }

    /** 闹钟数据 */
    public static class MsgWrapper {
        public String key;
        public String title;
        public String content;
        public String delay;
        public String callback;
    }
}
