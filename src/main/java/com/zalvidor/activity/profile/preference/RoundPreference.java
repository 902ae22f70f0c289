/*
 * Clickable row with a divider and a dot image, each toggled by a flag that onBindView reads. The
 * whole row view forwards taps to this object, which reports ACTION_NORMAL_CLICK to the
 * ProfileListener when one is set. showRound and showDivider always call notifyChanged, even when
 * the flag is unchanged, and the whether* methods read the flags back.
 */
package com.zalvidor.activity.profile.preference;

import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.activity.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class RoundPreference extends Preference implements View.OnClickListener{

    /**
     * The dot is hidden until showRound(true) is called.
     */
    private boolean round_show = false;

    /**
     * The divider is shown until showDivider(false) is called.
     */
    private boolean divider_show = true;

    private ProfileListener listener;

    public RoundPreference(Context context) {
        super(context);
        createEconomy();
    }

    public RoundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        createEconomy();
    }

    private void createEconomy() {
        setSelectable(false);
        setPersistent(false);
        setLayoutResource(R.layout.content_preference_round_divider);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View contentView = super.onCreateView(parent);
        // One listener covers the whole row, and onClick does not check which child was tapped.
        contentView.setOnClickListener(this);

        return contentView;
    }

    @Override
    protected void onBindView(@NonNull View view) {
        super.onBindView(view);
        // Both toggles use INVISIBLE rather than GONE, so the divider and the dot keep their space
        // and the row layout does not shift.
        if(divider_show) {
            view.findViewById(R.id.ordinary_line).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.ordinary_line).setVisibility(View.INVISIBLE);
        }

        if(round_show) {
            view.findViewById(R.id.ordinary_image).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.ordinary_image).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if(listener != null) {
           listener.onAction(ProfileListener.ACTION_NORMAL_CLICK);
        }
    }

    /**
     * 是否要展示圆点
     * @param show
     */
    public void showRound(boolean show) {
        round_show = show;
        notifyChanged();
    }

    public boolean whetherRound() {
        return round_show;
    }

    /**
     * 是否要展示分割线
     * @param show
     */
    public void showDivider(boolean show) {
        divider_show = show;
        notifyChanged();
    }

    public boolean whetherDivider() {
        return divider_show;
    }

    /**
     * 点击事件监听
     * @param l
     */
    public void presetListner(ProfileListener l) {
        listener = l;
    }
}
