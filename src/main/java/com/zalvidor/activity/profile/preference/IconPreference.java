/*
 * Clickable preference row with an optional divider and an icon whose visibility is remembered in
 * a SharedPreferences file named by setIconName. A tap anywhere on the row reports ACTION_PROFIT
 * to the ProfileListener. setIconName has to run before onIconHide so that both read and write the
 * same file. onIconHide hides the icon and saves that choice, so a later setIconName with the same
 * key keeps it hidden. Each setter calls notifyChanged only on a real change, which makes the list
 * rebind the row through onBindView.
 */
package com.zalvidor.activity.profile.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class IconPreference extends Preference {

    // 点击监听
    private ProfileListener listener;

    // 记录标示
    private String key_save = "";

    // 记录图标资源
    private int res_image = 0;

    // 是否展示分割线
    private boolean isDividerShow = false;

    // 是否展示图标
    private boolean isIconShow = false;


    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        setSelectable(false);
        setPersistent(false);
        setLayoutResource(R.layout.content_preference_icon);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View contentView = super.onCreateView(parent);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is traced before the listener check, so taps are recorded even when no
                // listener is set.
                NBSEventTrace.onClickEvent(view);
                if (listener != null) {
                    listener.onAction(ProfileListener.ACTION_PROFIT);
                }
            }
        });
        return contentView;
    }

    @Override
    protected void onBindView(View view) {
        // Hide/Show 分割线
        View divider = view.findViewById(R.id.ordinary_line);
        divider.setVisibility(isDividerShow ? View.VISIBLE : View.GONE);
        // Hide/Show/Set 图标
        ImageView iv_icon = (ImageView) view.findViewById(R.id.ordinary_image);
        iv_icon.setVisibility(!isIconShow ? View.GONE : View.VISIBLE);
        // A value of 0 means no resource was set, and the image keeps whatever the layout
        // supplies.
        if(res_image != 0) {
            iv_icon.setImageResource(res_image);
        }
        super.onBindView(view);
    }

    /**
     * 事件预设监听
     * @param l
     */
    public void presetListner(ProfileListener l) {
        listener = l;
    }

    /**
     * 向图标中加入资源icon
     * @param imageRes
     */
    public void setIconResource(int imageRes) {
        if(res_image != imageRes) {
            res_image = imageRes;
            notifyChanged();
        }
    }

    /**
     * 设置分割线是否显示
     * @param show
     */
    public void setDividerShow(boolean show) {
        if (isDividerShow != show) {
            isDividerShow = show;
            notifyChanged();
        }
    }

    /**
     * 设置icon 标示
     * @param key
     */
    public void setIconName(String key) {
        key_save = key;
        Context context = getContext();
        // The key names the preferences file itself; inside it the flag is always stored under
        // icon_show.
        SharedPreferences shared = context.getSharedPreferences(key_save, Context.MODE_PRIVATE);
        // This defaults to true, so a key that was never hidden shows its icon.
        boolean show = shared.getBoolean("icon_show", true);
        if(isIconShow != show) {
            isIconShow = show;
            notifyChanged();
        }
    }

    public void onIconHide() {
        // Only a visible icon is hidden and saved, so repeated calls write nothing.
        if(isIconShow) {
            isIconShow = false;
            Context context = getContext();
            SharedPreferences shared = context.getSharedPreferences(key_save, Context.MODE_PRIVATE);
            shared.edit().putBoolean("icon_show", false).apply();
            notifyChanged();
        }
    }
}
