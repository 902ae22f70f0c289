/*
 * Header row of the profile screen that switches between a logged-out state, with login and
 * register buttons, and a logged-in state showing the avatar, name, tier icon and tier text. The
 * state lives in have_load and the pre_* strings. setLoad, resetAccount, modifyAccout and
 * presetAccount change it and call notifyChanged, and onBindView redraws from it. Taps on the
 * avatar, menu, left and right views are mapped to ProfileListener action codes. The avatar comes
 * from a per-token cache file when one exists; otherwise it is loaded from its URL, and the URL
 * and cache path are handed to LaunchTraceService.
 */
package com.zalvidor.activity.profile.preference;

import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.profile.InfoWrapper;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心  ===>  头部实现类
 */
public class ProfilePreference extends Preference {

    // 个人中心展示监听
    private ProfileListener listener;
    private View.OnClickListener listener_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            // No action is sent while no listener is set; ids outside the four handled ones are
            // ignored.
            if (listener != null) {
                int viewID = view.getId();
                if (viewID == R.id.ordinary_image) {
                    listener.onAction(ProfileListener.ACTION_PROFILE_HEAD);
                } else if (viewID == R.id.ordinary_menu) {
                    listener.onAction(ProfileListener.ACTION_PROFILE_SET);
                } else if (viewID == R.id.ordinary_left) {
                    listener.onAction(ProfileListener.ACTION_PROFILE_LOGIN);
                } else if (viewID == R.id.ordinary_right) {
                    listener.onAction(ProfileListener.ACTION_PROFILE_REGIST);
                }
            }
        }
    };

    // 是否登陆状态判断
    private boolean have_load = false;

    // 头像地址
    private String pre_head = "";
    // 用户名
    private String pre_name = "";
    // 等级皇冠
    private String pre_crown = "";
    // 等级名称
    private String pre_level = "";
    // 用户 Token
    private String pre_token = "";


    public ProfilePreference(Context context) {
        super(context);
        createProfile();
    }

    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        createProfile();
    }

    public ProfilePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createProfile();
    }

    private void createProfile() {
        setSelectable(false);
        setPersistent(false);
        setLayoutResource(R.layout.content_preference_profile_head);
    }

    @Override
    protected void onBindView(@NonNull View view) {
        super.onBindView(view);
        LinearLayout layout_tv = (LinearLayout) view.findViewById(R.id.info_container);
        LinearLayout layout_btn = (LinearLayout) view.findViewById(R.id.button_container);
        CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.ordinary_image);
        ImageView view_crown = (ImageView) view.findViewById(R.id.profile_crown);
        if (have_load) {
            layout_tv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift
            // between the two states.
            layout_btn.setVisibility(View.INVISIBLE);
            // A crown value made only of digits hides the icon; any other value is passed to the
            // image loader as an image location.
            if (!TextUtils.isDigitsOnly(pre_crown)) {
                ImageUtils.display(pre_crown, view_crown, ImageUtils.DISPLAY_OPTIONS_NEVERSHOW);
                view_crown.setVisibility(View.VISIBLE);
            } else {
                view_crown.setVisibility(View.INVISIBLE);
            }

            TextView tv_name = (TextView) view.findViewById(R.id.ordinary_name);
            TextView tv_level = (TextView) view.findViewById(R.id.ordinary_tip);
            tv_name.setText(pre_name);
            tv_level.setText(pre_level);
            // Empty tier text removes the line with GONE, so no blank row appears under the name.
            if (TextUtils.isEmpty(pre_level)) {
                tv_level.setVisibility(View.GONE);
            }else {
                tv_level.setVisibility(View.VISIBLE);
            }

            // FileUtils builds the path from the user token and the label head, so the avatar file
            // depends on the token saved by setLoad.
            String path = FileUtils.cachePath(pre_token, "head");
            // With no path or no cached file, the remote URL is shown directly and both the URL
            // and the path are handed to LaunchTraceService.executeHead.
            if(TextUtils.isEmpty(path) || !FileUtils.cacheExist(path)) {
                ImageUtils.display(pre_head, iv_head, ImageUtils.DISPLAY_OPTIONS_NEVERCACHE);
                LaunchTraceService.executeHead(getContext(), pre_head, path);
            }else {
                // The cached path is wrapped in a file-scheme URI because the image loader takes
                // URIs, not plain file paths.
                String uri = ImageDownloader.Scheme.FILE.wrap(path);
                ImageUtils.display(uri, iv_head, ImageUtils.DISPLAY_OPTIONS_NEVERCACHE);
            }
        } else {
            // Logged-out layout: the buttons are shown, the text and crown are hidden, and the
            // default portrait replaces any previously loaded avatar.
            layout_btn.setVisibility(View.VISIBLE);
            layout_tv.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.profile_crown).setVisibility(View.INVISIBLE);
            iv_head.setImageResource(R.drawable.image_default_portrait);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View conteView = super.onCreateView(parent);
        conteView.findViewById(R.id.ordinary_menu).setOnClickListener(listener_click);
        conteView.findViewById(R.id.ordinary_image).setOnClickListener(listener_click);
        conteView.findViewById(R.id.ordinary_left).setOnClickListener(listener_click);
        conteView.findViewById(R.id.ordinary_right).setOnClickListener(listener_click);
        return conteView;
    }

    /**
     * 个人中心分类事件监听
     * @param l
     */
    public void presetListener(ProfileListener l) {
        listener = l;
    }

    /**
     * 修改用户登录状态判断为已经登录
     */
    public void setLoad(Context context) {
        // This runs only from the logged-out state. The flag turns true only if the current user
        // has a non-empty access token, otherwise the header stays logged out, yet it rebinds in
        // either case.
        if(!have_load) {
            pre_token = UserUtils.getCurrentUser(context).access_token;
            have_load = !TextUtils.isEmpty(pre_token);
            notifyChanged();
        }
    }

    /**
     * 判断用户是否登录
     * @return
     */
    public boolean isLoaded() {
        return have_load;
    }

    /**
     * Returns to the logged-out state and clears every cached field, so the next bind shows the
     * login buttons and the default portrait.
     */
    public void resetAccount() {
        have_load = false;
        pre_head = "";
        pre_name = "";
        pre_crown = "";
        pre_level = "";
        pre_token = "";
        notifyChanged();
    }

    public void modifyAccout(String name) {
        // An empty name keeps the old one, but the row is still rebound.
        if(!TextUtils.isEmpty(name)) {
            pre_name = name;
        }
        notifyChanged();
    }

    /**
     * Fields from info may be null. They are stored as "" so the next presetAccount does not
     * call equals on null.
     */
    public void presetAccount(InfoWrapper.InfoProfile info) {
        // The change check comes first, so repeated pushes of identical info skip the rebind; if
        // any one of the four fields differs, all four are replaced together.
        if(!pre_head.equals(info.avatarUrl) || !pre_name.equals(info.userName)
                || !pre_crown.equals((info.userTierIcon)) || !pre_level.equals(info.userTierText)) {
            pre_head = info.avatarUrl == null ? "" : info.avatarUrl;
            pre_name = info.userName == null ? "" : info.userName;
            pre_crown = info.userTierIcon == null ? "" : info.userTierIcon;
            pre_level = info.userTierText == null ? "" : info.userTierText;
            notifyChanged();
        }
    }
}
