/*
 * Shows the member's points and a switch for paying part of the order with them, and posts the
 * choice as a PointsEvent on the event bus. updatePreference stores the order total, the balance
 * and its cash value as strings, and the amount already applied. It derives the switch state from
 * that amount before notifyChanged redraws the row. A tap works out the amount to apply (zero when
 * turning off, otherwise capped at the total) and posts the event. The tap never flips isChecked
 * itself, so the switch changes only when updatePreference is called again.
 */
package com.zalvidor.preference.order;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.activity.R;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.event.PointsEvent;
import com.zalvidor.util.MonetaryUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Produce;

import java.math.BigDecimal;

public class PointsPreference extends Preference {

    /**
     * Reassigned on every bind to the current view's switch.
     */
    private ImageView memberPointSelectView;
    private boolean isChecked;
    private float totalFee;
    private String memberpoint;
    private String memberpointCost;
    private float memberpointCostActually;
    private float memberUserPoint;
    /**
     * memberpoint is parsed as a float and compared with this. Balances below it show a toast
     * instead of posting.
     */
    private final int MIN_USE_POINT = 200;

    public PointsPreference(Context context) {
        super(context);

        init();
    }

    public PointsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preference_points);
        //do not persist preference's value
        setPersistent(false);
    }


    /**
     * 提供精确的乘法运算。
     *
     * @param value1 被相乘数
     * @param value2 相乘数
     * @return 两个参数的积
     */
    private float mul(float value1, float value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.multiply(b2).floatValue();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final TextView memberPointCostView = (TextView) view.findViewById(R.id.member_point_cost);
        // A zero applied amount shows the balance and its cash value. Otherwise the text shows the
        // applied amount times 200, cast to int, plus the applied amount formatted as money. For
        // example, 1.5 applied shows 300.
        if (memberUserPoint == 0) {
            memberPointCostView.setText("可用" + memberpoint + "（可抵¥" +
                    memberpointCost + "）");
        } else {
            memberPointCostView.setText("已用" + (int) mul(memberUserPoint, 200) +
                    "（已抵¥" + MonetaryUtils.getFormattedAmountWithoutUnit(memberUserPoint) + "）");
        }

        memberPointSelectView = (ImageView) view.findViewById(R.id.member_point_select);
        memberPointSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (isChecked) {
                    memberpointCostActually = 0;
                } else {
                    // memberpointCost is parsed on every tap. A cost of "8.00" with a total of 5
                    // applies 5; with a total of 20 it applies 8.
                    if (Float.valueOf(memberpointCost) > totalFee) {
                        memberpointCostActually = totalFee;
                    } else {
                        memberpointCostActually = Float.valueOf(memberpointCost);
                    }
                }

                if (Float.valueOf(memberpoint) >= MIN_USE_POINT)
                    BusProvider.getInstance().post(producePointsEvent());
                else {
                    Toast.makeText(getContext(), getContext().getString(R.string.points_is_not_enough), Toast
                            .LENGTH_SHORT).show();
                }
            }
        });

        if (isChecked) {
            memberPointSelectView.setImageResource(R.drawable.switch_on);
        } else {
            memberPointSelectView.setImageResource(R.drawable.switch_off);
        }
    }

    public void updatePreference(float totalFee, String memberPoint, String memberpointCost, float memberUsablePoint) {
        // Empty strings keep the earlier values rather than clearing them.
        if (!TextUtils.isEmpty(memberPoint)) {
            this.memberpoint = memberPoint;
        }
        if (!TextUtils.isEmpty(memberpointCost)) {
            this.memberpointCost = memberpointCost;
        }
        this.memberUserPoint = memberUsablePoint;
        isChecked = memberUsablePoint > 0;
        this.totalFee = totalFee;
        notifyChanged();
    }

    @Produce
    public PointsEvent producePointsEvent() {
        return new PointsEvent(memberpointCostActually, isChecked);
    }

}
