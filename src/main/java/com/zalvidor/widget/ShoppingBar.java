/*
 * Inflates a purchase bar with add-to-cart, order-now and arrival-notification buttons, shows one
 * button group according to a state value, and forwards taps to a single listener as action codes.
 * The constructor inflates the layout, builds one shared click listener, wires all three buttons
 * to it, then applies the current state. setState later swaps the visible groups, but only when
 * the state actually changes. Each tap is mapped from its view id to an ACTION_ constant and
 * passed to the OnActionClickListener if one is set.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalvidor.activity.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShoppingBar extends FrameLayout {

    private static final String TAG = "ShoppingBar";

    /**
     * These are the action codes handed to onActionClick, and the click listener maps button ids
     * to them.
     */
    public static final int ACTION_ADD_2_CART = 0;
    public static final int ACTION_ORDER_NOW = 1;
    public static final int ACTION_ARRIVAL_NOTIFICATION = 2;

    /**
     * These are the states read by updateUI; a value outside these three leaves every visibility
     * unchanged, because the switch has no default.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ORDER_ONLY = 1;
    public static final int STATE_SOLD_OUT = 2;

    private int mState = STATE_DEFAULT;
    private View mDefaultContainer;
    private Button mAdd2CartButton, mOrderNowButton, mArrivalNotificationButton;
    private View mSoldOutContainer;

    private OnActionClickListener mOnActionClickListener;

    private View.OnClickListener mOnClickListener;

    public ShoppingBar(Context context) {
        this(context, null);
    }

    public ShoppingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.widget_shopping_bar, this);
        // This must run before the buttons are wired, otherwise the setOnClickListener calls below
        // would receive null.
        ensureClickListener();

        mDefaultContainer = findViewById(R.id.sb_default_container);
        mAdd2CartButton = (Button) (findViewById(R.id.sb_add_2_cart));
        mAdd2CartButton.setOnClickListener(mOnClickListener);
        mOrderNowButton = (Button) (findViewById(R.id.sb_order_now));
        mOrderNowButton.setOnClickListener(mOnClickListener);

        mSoldOutContainer = findViewById(R.id.sb_sold_out_container);
        mArrivalNotificationButton = (Button) (findViewById(R.id.sb_arrival_notification));
        mArrivalNotificationButton.setOnClickListener(mOnClickListener);

        // mState is still STATE_DEFAULT here, so the bar starts with both purchase buttons visible
        // and the sold-out group hidden.
        updateUI();
    }

    /**
     * Creates the listener once and reuses it; all three buttons share it and are told apart by
     * view id.
     */
    private void ensureClickListener() {
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tapped view is reported to event tracing before the action is
                    // dispatched.
                    NBSEventTrace.onClickEvent(v);

                    switch (v.getId()) {
                        case R.id.sb_add_2_cart:
                            callActionClickListener(ACTION_ADD_2_CART);
                            break;
                        case R.id.sb_order_now:
                            callActionClickListener(ACTION_ORDER_NOW);
                            break;
                        case R.id.sb_arrival_notification:
                            callActionClickListener(ACTION_ARRIVAL_NOTIFICATION);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    private void updateUI() {
        switch (mState) {
            case STATE_DEFAULT:
                mDefaultContainer.setVisibility(View.VISIBLE);
                mAdd2CartButton.setVisibility(View.VISIBLE);
                mAdd2CartButton.setClickable(true);
                mOrderNowButton.setVisibility(View.VISIBLE);
                mSoldOutContainer.setVisibility(View.GONE);
                mArrivalNotificationButton.setVisibility(View.GONE);
                break;
            case STATE_ORDER_ONLY:
                mDefaultContainer.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the add-to-cart button's space reserved, so
                // order-now does not shift. Clickability is turned off here, and STATE_DEFAULT
                // turns it back on.
                mAdd2CartButton.setVisibility(View.INVISIBLE);
                mAdd2CartButton.setClickable(false);
                mOrderNowButton.setVisibility(View.VISIBLE);
                mSoldOutContainer.setVisibility(View.GONE);
                mArrivalNotificationButton.setVisibility(View.GONE);
                break;
            case STATE_SOLD_OUT:
                // Sold out hides the whole purchase group and shows only the sold-out group with
                // the arrival-notification button.
                mDefaultContainer.setVisibility(View.GONE);
                mAdd2CartButton.setVisibility(View.GONE);
                mOrderNowButton.setVisibility(View.GONE);
                mSoldOutContainer.setVisibility(View.VISIBLE);
                mArrivalNotificationButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    /**
     * If no listener is set, taps are dropped silently.
     */
    private void callActionClickListener(int action) {
        if (mOnActionClickListener != null) {
            mOnActionClickListener.onActionClick(action);
        }
    }

    public void setState(int state) {
        // Setting the same state again skips a redundant UI update.
        if (mState != state) {
            mState = state;
            updateUI();
        }
    }

    public interface OnActionClickListener {
        public void onActionClick(int action);
    }

}
