/*
 * Extends the JSON response handler's error handling on the UI thread: after the base handling it
 * shows a toast for most error codes, and for an expired access token it logs the user out. Logout
 * removes the stored current user, posts a LoginEvent with CODE_OUT on the bus and starts
 * LoginConfirmDelegateActivity with the server message.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.content.Intent;

import com.zalvidor.activity.login.LoginConfirmDelegateActivity;
import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.R;
import com.zalvidor.rest.api.JsonResponseHandler;

/**
 * 处理登录信息，在登录信息失效时，Toast提示
 *
 * @see JsonResponseHandler
 */
public class JsonResponseHandlerEx extends JsonResponseHandler {
    private static final String TAG = JsonResponseHandlerEx.class.getSimpleName();

    public JsonResponseHandlerEx(Context context) {
        super(context);
    }

    @Override
    protected void handleExceptionOnUiThread(int code, String message) {
        // Base handling runs first, then the toast, then the expiry logout, so the toast appears
        // before the login screen starts.
        super.handleExceptionOnUiThread(code, message);
        showToastIfNeeded(code, message);

        // Only ACCESS_TOKEN_EXPIRED gets extra handling; every other code ends after the toast.
        switch (code) {
            // access token 已过期
            case ECErrorCode.ACCESS_TOKEN_EXPIRED:
                onAccessTokenExpired(code, message);
                break;
        }

    }

    private void showToastIfNeeded(int code, String message) {
        // ERROR_NO_TOAST never shows a toast.
        if (code == ECErrorCode.ERROR_NO_TOAST) {
            return;
        }

        // Codes from 1 to SERVICE_BUSY except ACCESS_TOKEN_EXPIRED show the generic busy text;
        // ACCESS_TOKEN_EXPIRED and other codes show the server message as given.
        if (code > 0 && code <= ECErrorCode.SERVICE_BUSY
                && code != ECErrorCode.ACCESS_TOKEN_EXPIRED) {
            // Replacing the text keeps raw server messages for these codes out of the toast.
            message = getContext().getString(R.string.service_busy);
        }

        UIUtils.showToast(getContext(), message);
    }

    private void onAccessTokenExpired(int code, String message) {
        Context ctx = getContext();
        // The user is removed before the event is posted, so CODE_OUT subscribers find no current
        // user.
        UserUtils.removeCurrentUser(ctx);

        BusProvider.getInstance().post(
                new LoginEvent(LoginEvent.CODE_OUT));

        Intent intent = new Intent(ctx, LoginConfirmDelegateActivity.class);
        // The handler's context need not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.zalvidor.EXTRA.MESSAGE", message);
        ctx.startActivity(intent);
    }

}
