/*
 * Order-summary row of the profile screen. Each tappable order view goes through one shared click
 * listener that turns its view id into a ProfileListener action code, and three of these views
 * carry a numeric badge. onCreateView builds one BadgeView per counted TextView and keeps it in
 * that view's tag; onBindView reads the tags back and writes the current counts into them. The
 * preset setters store counts and call notifyChanged so the row rebinds: presetCount always
 * rebinds, while the single setters rebind only on a change.
 */
package com.zalvidor.activity.profile.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.jauker.widget.BadgeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 个人中心中菜单的实现
 */
public class OrderPreference extends Preference {
    // 点击监听
    private ProfileListener listener;
    /**
     * Both the divider and the total view give ACTION_ORDER_TOTAL. Ids with no matching case do
     * nothing, and no action is sent while no listener is set.
     */
    private View.OnClickListener listener_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            if (listener != null) {
                switch (view.getId()) {
                    case R.id.ordinary_line:
                        // 全部订单
                        listener.onAction(ProfileListener.ACTION_ORDER_TOTAL);
                        break;
                    case R.id.profile_total:
                        // 全部订单
                        listener.onAction(ProfileListener.ACTION_ORDER_TOTAL);
                        break;
                    case R.id.profile_pay:
                        // 待付款订单
                        listener.onAction(ProfileListener.ACTION_ORDER_PAY);
                        break;
                    case R.id.profile_receive:
                        // 待收货订单
                        listener.onAction(ProfileListener.ACTION_ORDER_RECEIVE);
                        break;
                    case R.id.profile_comment:
                        // 待评论商品
                        listener.onAction(ProfileListener.ACTION_ORDER_COMMENT);
                        break;
                    case R.id.profile_tuihuan:
                        // 退款退货订单
                        listener.onAction(ProfileListener.ACTION_ORDER_REFUND);
                        break;
                }
            }
        }
    };

    // 全部订单
    private int order_total = 0;
    // 待付款订单
    private int order_pay = 0;
    // 待收货订单
    private int order_receive = 0;
    // 待评论商品
    private int order_comment = 0;

    public OrderPreference(Context context) {
        super(context);
        createOrder();
    }

    public OrderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        createOrder();
    }

    public OrderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createOrder();
    }
    private void createOrder() {
        setSelectable(false);
        setPersistent(false);
        setLayoutResource(R.layout.content_preference_profile_order);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Only these three counts are drawn, and each one goes into the badge that onCreateView
        // stored in its TextView's tag.
        displayCount(view, R.id.profile_pay, order_pay);
        displayCount(view, R.id.profile_receive, order_receive);
        displayCount(view, R.id.profile_comment, order_comment);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View contentView = super.onCreateView(parent);

        TextView tv_pay = (TextView) contentView.findViewById(R.id.profile_pay);
        tv_pay.setOnClickListener(listener_click);
        // The badge is created once per inflated view and kept as the tag that displayCount later
        // casts back to BadgeView.
        createBadge(tv_pay);

        TextView tv_receive = (TextView) contentView.findViewById(R.id.profile_receive);
        tv_receive.setOnClickListener(listener_click);
        createBadge(tv_receive);

        TextView tv_comment = (TextView) contentView.findViewById(R.id.profile_comment);
        tv_comment.setOnClickListener(listener_click);
        createBadge(tv_comment);

        TextView tv_refund = (TextView) contentView.findViewById(R.id.profile_tuihuan);
        // The refund view gets a click listener but no badge, so it never shows a count.
        tv_refund.setOnClickListener(listener_click);

        // The divider row is clickable too and reports the full order list action.
        contentView.findViewById(R.id.ordinary_line).setOnClickListener(listener_click);

        return contentView;
    }

    /**
     * Builds a small badge anchored top-centre on the target and sized in both directions to the
     * distance_badge dimension. The cast assumes that, after setTargetView, the badge holds
     * FrameLayout layout parameters.
     */
    private void createBadge(View target) {
        BadgeView countView = new BadgeView(getContext());
        countView.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        countView.setBadgeMargin(0, 0, -15, 0);
        countView.setPadding(0, 0, 0, 0);
        countView.setTargetView(target);
        countView.setHideOnNull(true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) countView.getLayoutParams();
        params.width = getContext().getResources().getDimensionPixelOffset(R.dimen.distance_badge);
        params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.distance_badge);
        countView.setLayoutParams(params);
        countView.setBackgroundResource(R.drawable.profile_count_tip);
        // The tag is the only link between the target view and its badge, so displayCount depends
        // on it.
        target.setTag(countView);
    }

    private void displayCount(View view, int viewId, int count) {
        View targetView = view.findViewById(viewId);
        BadgeView countView = (BadgeView) targetView.getTag();
        // Counts up to 99 are shown as numbers, and 100 or more show the count_overmuch string
        // instead; for example, 120 pending payments shows that string rather than 120.
        if(count < 100) {
            countView.setBadgeCount(count);
        }else {
            countView.setText(R.string.count_overmuch);
        }
    }

    /**
     * 设置全部订单个数
     * @param total
     */
    public void presetTotal(int total) {
        // order_total is not passed to any badge in onBindView, but a change still triggers a
        // rebind.
        if(order_total != total) {
            order_total = total;
            notifyChanged();
        }
    }

    /**
     * 设置待付款订单
     * @param pay
     */
    public void presetPays(int pay) {
        if(order_pay != pay) {
            order_pay = pay;
            notifyChanged();
        }
    }

    /**
     * 设置待收货订单
     * @param receive
     */
    public void presetReceive(int receive) {
        if(order_receive != receive) {
            order_receive = receive;
            notifyChanged();
        }
    }

    /**
     * 设置待评论订单
     * @param comment
     */
    public void presetComment(int comment) {
        if(order_comment != comment) {
            order_comment = comment;
            notifyChanged();
        }
    }

    /**
     * 设置各订单个数
     * @param total
     * @param pay
     * @param receive
     * @param comment
     */
    public void presetCount(int total, int pay, int receive, int comment) {
        // Unlike the single setters, this rebinds even when none of the four values changed.
        order_total = total;
        order_pay = pay;
        order_receive = receive;
        order_comment = comment;
        notifyChanged();
    }

    /**
     * 预设操作监听
     * @param l
     */
    public void presetListener(ProfileListener l) {
        listener = l;
    }
}
