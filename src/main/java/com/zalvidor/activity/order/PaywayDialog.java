/*
 * Dialog offering two pay ways, "Online" and "COD". newInstance stores the current way, and
 * onCreateDialog inflates the layout and highlights that way. A tap on either option stores the
 * new way, posts it on the event bus as an OrderPaywayEvent, and closes the dialog. Start and stop
 * are reported to a monitoring library by class name.
 */
package com.zalvidor.activity.order;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.event.OrderPaywayEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PaywayDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Static, so newInstance sets it for every instance and the last choice outlives the dialog;
     * it is not kept in the fragment's arguments.
     */
    private static String payWayStr;

    private final String PAY_ONLINE = "Online";

    private final String PAY_COD = "COD";

    private TextView payOnlineView;

    private TextView payCODView;

    public static PaywayDialog newInstance(String payWay) {
        payWayStr = payWay;
        return new PaywayDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_payway, null);
        builder.setView(view);
        init(view);
        // init must bind the two views before checkWhichWay styles them.
        checkWhichWay();
        Dialog dialog = builder.create();
        if (dialog != null && dialog.getWindow() != null) {
            // A transparent window background means only the inflated layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

    private void checkWhichWay(){
        // Only the exact string Online highlights the online option; any other value, including
        // null, highlights the COD option.
        if(PAY_ONLINE.equals(payWayStr)) {
            payOnlineView.setTextColor(getActivity().getResources().getColor(R.color.black_text_1));
            payOnlineView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_card_active, 0, 0);
            payCODView.setTextColor(getActivity().getResources().getColor(R.color.grey_text));
            payCODView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_cod, 0, 0);
        } else {
            payOnlineView.setTextColor(getActivity().getResources().getColor(R.color.grey_text));
            payOnlineView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_card, 0, 0);
            payCODView.setTextColor(getActivity().getResources().getColor(R.color.black_text_1));
            payCODView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_cod_active, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the window to wrap its content once the dialog is showing, replacing the default
        // window size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void init(View view) {
        payOnlineView = (TextView) view.findViewById(R.id.pay_online);
        payOnlineView.setOnClickListener(this);
        payCODView = (TextView) view.findViewById(R.id.pay_cod);
        payCODView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.pay_online:
                payWayStr = PAY_ONLINE;
                checkWhichWay();
                break;
            case R.id.pay_cod:
                payWayStr = PAY_COD;
                checkWhichWay();
                break;
        }
        checkWhichWay();
        // Listeners on the bus receive the chosen way; the dialog returns nothing directly to its
        // caller.
        BusProvider.getInstance().post(new OrderPaywayEvent(payWayStr));
        dismiss();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reports start and stop by class simple name to the monitoring library.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
    }
}
