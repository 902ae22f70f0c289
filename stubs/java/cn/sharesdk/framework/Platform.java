// Stand-in for the ShareSDK platform base: no client is installed, so sign-in and share end in the listener's error path.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Every action of this stub ends in the listener's onError, whereas ShareSDK performs the sign-in,
 * user lookup or share.
 */
public abstract class Platform {

    static final int ACTION_AUTHORIZING = 1;
    static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private final Context context;
    private final PlatformDb db = new PlatformDb();
    final HashMap<String, Object> devInfo = new HashMap<String, Object>();
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public boolean isClientValid() {
        // This stub always returns false, while ShareSDK reports whether the platform's client app
        // is installed.
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public boolean isValid() {
        return isAuthValid();
    }

    public PlatformDb getDb() {
        return db;
    }

    public String getDevinfo(String key) {
        Object value = devInfo.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        // No authorization runs in this stub; a listener set beforehand just gets the
        // missing-client error.
        fail(listener, ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(listener, ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(listener, ACTION_SHARE);
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /** The reason an action cannot run without the platform's client. */
    protected Throwable clientMissing() {
        return new Throwable(getName() + " client is not installed");
    }

    private void fail(PlatformActionListener l, int action) {
        if (l != null) {
            l.onError(this, action, clientMissing());
        }
    }

    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public ShareParams(HashMap<String, Object> params) {
            this.params.putAll(params);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setText(String text) {
            params.put("text", text);
        }
    }
}
