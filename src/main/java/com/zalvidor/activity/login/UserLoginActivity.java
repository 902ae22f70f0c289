/*
 * Signs a user in either with account and password or through QQ, Weibo or WeChat authorization.
 * Clicks in onClick start either the login loader directly or a ShareSDK authorization, whose
 * outcome arrives as a message on InnerHandler. A found user ID stores the third-party fields on
 * the activity and then calls login, so openId, unionId, openWay, nickname and avatar are shared
 * state that both loaders read later. A login error with code 3003 switches to the register
 * loader, which builds its request from those fields. On success the member is saved, RESULT_OK is
 * set with a navigation JSON, a LoginEvent is posted and the activity finishes.
 */
package com.zalvidor.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.component.activity.SocietyActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.sharesdk.ThirdLoginUtils;
import com.zalvidor.component.sharesdk.ThirdLoginWrapper;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.ecapi.ECMemberAPI;
import com.zalvidor.ecapi.Server;
import com.zalvidor.javascript.model.JSNavigation;
import com.zalvidor.loader.login.LoginLoaderEx;
import com.zalvidor.loader.login.RegisterLoaderEx;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.ErrorCode;
import com.zalvidor.rest.model.Member;
import com.zalvidor.service.DeviceUpdateService;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.JSONUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 登录界面
 */

public class UserLoginActivity extends SocietyActivity implements View.OnClickListener {

    /**
     * 加载器的标记LOADER_LOGIN
     */
    private static final int LOADER_LOGIN = 0;

    /**
     * 加载器的标记LOADER_REGISTER
     */
    private static final int LOADER_REGISTER = 1;

    /**
     * 第三方ID
     */
    private String openId;

    /**
     * 联合ID
     */
    private String unionId;

    /**
     * 第三方openWay
     */
    private ECMemberAPI.OpenWay openWay;

    /**
     * 第三方昵称
     */
    private String openNickName;

    /**
     * 第三方头像
     */
    private String openAvatar;

    /**
     * 关闭页面View
     */
    private ImageView closeView;

    /**
     * 登录View
     */
    private TextView loginView;

    /**
     * 用户名
     */
    private EditText accountView;

    /**
     * 用户的密码
     */
    private EditText passwordView;

    /**
     * 忘记密码View
     */
    private TextView toForgetPasswordView;

    /**
     * 去注册页面
     */
    private TextView toRegisterView;

    /**
     * 微信登录
     */
    private TextView weixinLoginView;

    /**
     * 微博登录
     */
    private TextView weiboLoginView;

    /***
     * QQ登录
     */
    private TextView qqLoginView;

    /*** 显示或隐藏用户登录时的密码 */
    private ImageView showOrHidePasswordView;

    /**
     * 登录加载器回调
     */
    private LoaderManager.LoaderCallbacks loginLCB;

    /**
     * 注册加载器回调
     */
    private LoaderManager.LoaderCallbacks registerLCB;

    /**
     * 第三方登录框架的微博
     */
    private Platform platform4weibo;

    /**
     * 第三方登录框架的微信
     */
    private Platform platform4weixin;

    /**
     * 第三方登录框架的QQ
     */
    private Platform platform4qq;

    /**
     * 内部处理
     */
    private InnerHandler innerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Presets a canceled result with the "NOLogin" navigation JSON, so leaving by close, back
        // or after any failure reports not-logged-in; only onAuthCompleted replaces it with
        // RESULT_OK.
        setResultForWebViewActivity(RESULT_CANCELED);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaunchTraceService.executeTrace(getBaseContext(), "Login");
    }

    /**
     * 初始化页面组件
     */
    private void init() {
        // ThirdLoginUtils.authorize is given this handler, and InnerHandler.handleMessage acts on
        // the messages it posts.
        innerHandler = new InnerHandler(this);
        platform4qq = ShareSDK.getPlatform(this, QQ.NAME);
        platform4weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        platform4weixin = ShareSDK.getPlatform(this, Wechat.NAME);
        weixinLoginView = (TextView) findViewById(R.id.weixin_login);
        weixinLoginView.setOnClickListener(this);
        weiboLoginView = (TextView) findViewById(R.id.weibo_login);
        weiboLoginView.setOnClickListener(this);
        qqLoginView = (TextView) findViewById(R.id.qq_login);
        qqLoginView.setOnClickListener(this);
        toRegisterView = (TextView) findViewById(R.id.to_register);
        toRegisterView.setOnClickListener(this);
        toForgetPasswordView = (TextView) findViewById(R.id.to_forget_password);
        toForgetPasswordView.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.close);
        closeView.setOnClickListener(this);
        loginView = (TextView) findViewById(R.id.login);
        loginView.setOnClickListener(this);
        // The tag is a Boolean gate: true allows a login request. login sets it to false while a
        // request runs and the login callback sets it back to true, so taps during a request are
        // ignored.
        loginView.setTag(true);
        accountView = (EditText) findViewById(R.id.account);
        passwordView = (EditText) findViewById(R.id.password);
        showOrHidePasswordView = (ImageView) findViewById(R.id.show_or_hide_password);
        showOrHidePasswordView.setOnClickListener(this);
        // The tag records whether the password is currently shown; it starts false to match the
        // masked input type set below.
        showOrHidePasswordView.setTag(false);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.show_or_hide_password:
                // A true tag means the password is visible, so it is masked again with the eye_off
                // icon; otherwise it becomes visible with eye_on and the tag turns true.
                boolean showPassword = (Boolean) showOrHidePasswordView.getTag();
                if (showPassword) {
                    showOrHidePasswordView.setTag(false);
                    passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showOrHidePasswordView.setImageResource(R.drawable.eye_off);
                } else {
                    showOrHidePasswordView.setTag(true);
                    passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showOrHidePasswordView.setImageResource(R.drawable.eye_on);
                }
                break;
            // 忘记密码
            case R.id.to_forget_password:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.forget_password_title));
                // WebActivity receives its title and page address through these extra keys.
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.FORGET_PASSWORD);
                startActivity(intent);
                break;
            case R.id.login:
                // Ignores the tap while an earlier login request is still running (tag false).
                boolean enableLogin = (Boolean) loginView.getTag();
                if (enableLogin) {
                    login();
                }
                break;
            // 去注册页面
            case R.id.to_register:
                Intent toRegisterPage = new Intent(this, UserRegisterActivity.class);
                startActivity(toRegisterPage);
                break;
            case R.id.qq_login:
                // QQ and Weibo show a progress dialog during authorization, while WeChat only
                // shows a toast. InnerHandler dismisses the progress on the found, cancel and
                // error messages.
                showProgress(getString(R.string.tips), getString(R.string.login_ing), true, true);
                ThirdLoginUtils.authorize(platform4qq, innerHandler);
                break;
            case R.id.weixin_login:
                showToast(getString(R.string.login_ing));
                ThirdLoginUtils.authorize(platform4weixin, innerHandler);
                break;
            case R.id.weibo_login:
                showProgress(getString(R.string.tips), getString(R.string.login_ing), true, true);
                ThirdLoginUtils.authorize(platform4weibo, innerHandler);
                break;
        }
    }

    /**
     * 登录Loader
     */
    private void login() {
        // The account and password are the typed values. openId and unionId are whatever a prior
        // third-party authorization stored; when openId is set, the typed fields are sent as they
        // are, even if empty.
        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();
        String openId = this.openId;
        String unionId = this.unionId;
        // 第三方登录时不校验账号和密码
        if (TextUtils.isEmpty(openId)) {
            if (TextUtils.isEmpty(account)) {
                showToast(R.string.account_can_not_null);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.password_can_not_null);
                return;
            }
        }
        // Greys out the login text and closes the tag gate until onLoadFinished restores white
        // text and a true tag.
        loginView.setTextColor(getResources().getColor(R.color.grey_text_4));
        loginView.setTag(false);
        showProgress(getString(R.string.tips), getString(R.string.login_ing), true, true);
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT, account);
        args.putString(ARG_PASSWORD, password);
        args.putString(ARG_OPENID, openId);
        args.putString(ARG_UNIONID, unionId);
        ensureLoginLoaderCallBack();
        // The first request uses initLoader. Later requests use restartLoader, so the new args
        // bundle reaches a fresh LoginLoaderEx instead of the earlier loader's result being
        // reused.
        if (getSupportLoaderManager().getLoader(LOADER_LOGIN) == null) {
            getSupportLoaderManager().initLoader(LOADER_LOGIN, args, loginLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_LOGIN, args, loginLCB);
        }
    }

    /**
     * These keys carry the credentials from login to onCreateLoader through the loader's args
     * Bundle.
     */
    private static final String ARG_ACCOUNT = "arg_account";

    private static final String ARG_PASSWORD = "arg_password";

    private static final String ARG_OPENID = "arg_openid";

    private static final String ARG_UNIONID = "arg_unionid";

    /**
     * 登录加载器返回处理
     */
    private void ensureLoginLoaderCallBack() {
        // The callbacks are created once and kept, so every login request reuses the same object.
        if (loginLCB == null) {
            loginLCB = new SimpleLoaderCallbacks<LoadResult<Member>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    // openWay is read from the field when the loader is created, not from args, so
                    // it is null until a third-party authorization sets it.
                    return new LoginLoaderEx(UserLoginActivity.this,
                            args.getString(ARG_ACCOUNT),
                            args.getString(ARG_PASSWORD),
                            args.getString(ARG_OPENID),
                            args.getString(ARG_UNIONID),
                            openWay);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Member>> loader, LoadResult<Member> data) {
                    // Re-enables the login button before the result is checked, so it is usable
                    // again after both success and failure.
                    loginView.setTag(true);
                    loginView.setTextColor(Color.WHITE);
                    dismissProgress();
                    if (verifyLoadResult(LOADER_LOGIN, data)) {
                        // The user counts as logged in only when the member carries a non-empty
                        // access token; otherwise only the restored button remains.
                        if (!TextUtils.isEmpty(data.data.access_token)) {
                            showToast(R.string.login_success);
                            onAuthCompleted(data.data);
                        }
                    }
                }
            };
        }
    }

    /**
     * 验证登录或注册结果
     * @param id 注册或登录
     * @param data 返回处理结果
     */
    private boolean verifyLoadResult(int id, LoadResult data) {
        boolean verified = true;
        // An exception marks the result as unverified. Code 3003 chains into registerByOpenId,
        // while any other code clears openId, so the next login tap validates the typed account
        // and password again.
        if (data.exception != null) {
            // 第三方登录时，后台没有绑定该第三方信息
            if (data.exception.getErrorCode() == 3003) {
                registerByOpenId();
            } else {
                openId = null;
                // Errors in the server's reply were already toasted by JsonResponseHandlerEx.
                if (data.exception.getErrorCode() == ErrorCode.NETWORK_UNAVAILABLE) {
                    showToast(R.string.preset_connect_disable);
                }
            }
            // Clears the exception on the result object itself, so a later delivery of the same
            // object is not handled as this error again.
            data.exception = null;
            verified = false;
        }
        return verified;
    }

    /**
     * 第三方登录后注册
     */
    private void registerByOpenId() {
        // The args bundle is empty; RegisterLoaderEx takes its inputs from the activity's openId,
        // unionId, openWay, nickname and avatar fields when it is created.
        showProgress(getString(R.string.tips), getString(R.string.login_ing), true, true);
        Bundle args = new Bundle();
        ensureRegisterLoaderCallBack();
        // Uses the same init-or-restart choice as login, so a repeated registration creates a new
        // loader with the current field values.
        if (getSupportLoaderManager().getLoader(LOADER_REGISTER) == null) {
            getSupportLoaderManager().initLoader(LOADER_REGISTER, args, registerLCB);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_REGISTER, args, registerLCB);
        }
    }

    /**
     * 注册加载器返回处理
     */
    private void ensureRegisterLoaderCallBack() {
        if (registerLCB == null) {
            registerLCB = new SimpleLoaderCallbacks<LoadResult<Member>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new RegisterLoaderEx(UserLoginActivity.this, openId, unionId, openWay, openNickName, openAvatar);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Member>> loader, LoadResult<Member> data) {
                    // Leaves the login button alone, because the login callback that triggered
                    // registration already set its tag back to true.
                    dismissProgress();
                    if (verifyLoadResult(LOADER_REGISTER, data)) {
                        if (!TextUtils.isEmpty(data.data.access_token)) {
                            showToast(R.string.login_success);
                            onAuthCompleted(data.data);
                        }
                    }
                }
            };
        }
    }

    /**
     * 登录成功处理
     * @param user 用户信息
     */
    private void onAuthCompleted(Member user) {
        // 本地保存登录用户的信息
        UserUtils.setCurrentUser(UserLoginActivity.this, user);
        // 设置返回值
        setResultForWebViewActivity(RESULT_OK);
        // 发布登录成功消息
        BusProvider.getInstance().post(new LoginEvent());
        // 开启设备信息更新
        DeviceUpdateService.startIfEnabled(UserLoginActivity.this, true);
        // Finishing delivers the RESULT_OK set above to the caller; setResult has to run before
        // finish to take effect.
        finish();
    }

    /**
     * 返回JS的结构，登录和未登录两种结果信息
     * @param result 结果
     */
    private void setResultForWebViewActivity(int result) {
        // Writes into the activity's own launching Intent and returns it as result data, so extras
        // the caller passed come back along with BACK_PARAMS.
        Intent data = getIntent();
        switch (result) {
            case RESULT_OK:
                data.putExtra("com.zalvidor.EXTRA.BACK_PARAMS",
                        JSONUtils.toJson(new JSNavigation(this, "Login")));
                setResult(RESULT_OK, data);
                break;

            case RESULT_CANCELED:
            // Every code other than RESULT_OK, not just RESULT_CANCELED, reports the "NOLogin"
            // navigation.
            default:
                data.putExtra("com.zalvidor.EXTRA.BACK_PARAMS",
                        JSONUtils.toJson(new JSNavigation(this, "NOLogin")));
                setResult(RESULT_CANCELED, data);
                break;
        }
    }

    private static class InnerHandler extends UIHandler<UserLoginActivity> {

        public InnerHandler(UserLoginActivity obj) {
            super(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            UserLoginActivity activity = getReferenceObject();
            switch (msg.what) {
                // 第三方授权完成，用第三方信息登录
                case ThirdLoginUtils.MSG_USERID_FOUND: {
                    activity.dismissProgress();
                    ThirdLoginWrapper twrapper = (ThirdLoginWrapper) msg.obj;
                    // Stores the authorization's identity fields on the activity, where login and
                    // RegisterLoaderEx later read them.
                    activity.openId = twrapper.openId;
                    activity.unionId = twrapper.unionId;
                    activity.openAvatar = twrapper.avatar;
                    activity.openNickName = twrapper.nickName;
                    // Maps the ShareSDK platform name to the API's OpenWay; a name matching none
                    // of the three leaves openWay at its previous value.
                    if ("QQ".equals(twrapper.platformName)) {
                        activity.openWay = ECMemberAPI.OpenWay.QQ;
                    } else if ("SinaWeibo".equals(twrapper.platformName)) {
                        activity.openWay = ECMemberAPI.OpenWay.XLWB;
                    } else if ("Wechat".equals(twrapper.platformName)) {
                        activity.openWay = ECMemberAPI.OpenWay.WX;
                    }
                    // openId is now set, so login skips the account and password checks and sends
                    // the third-party IDs in the request.
                    activity.login();
                }
                break;
                // Cancel and error only close the progress dialog; the user stays on the page and
                // the stored third-party fields are not changed.
                case ThirdLoginUtils.MSG_AUTH_CANCEL: {
                    activity.dismissProgress();
                }
                break;
                case ThirdLoginUtils.MSG_AUTH_ERROR: {
                    activity.dismissProgress();
                }
                break;
            }
        }
    }

}
