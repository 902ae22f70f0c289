/*
 * Lets the user pick an invoice type and a delivery mode. The type is personal, or company with a
 * required title; delivery is normal, or delayed to a chosen date. The choices go back to the
 * caller as a result Intent with the same EXTRA_ keys read at start. init reads the starting state
 * from the launching Intent, where a year of 0 means normal delivery. After every change the two
 * showWhich methods repaint the toggle buttons from the isPersonal and isNormalDelivey flags.
 * Delayed dates come from a date picker whose listener rejects days before today and stores the
 * rest in year, month and day, with month zero-based as in Calendar.
 */
package com.zalvidor.activity.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.widget.DatePickerDialogCompat;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;
import java.util.Locale;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener{
    public static final String EXTRA_YEAR = "year";
    public static final String EXTRA_MONTH = "month";
    public static final String EXTRA_DAY = "day";
    public static final String EXTRA_INVOICE_TYPE = "invoice_type";
    public static final String EXTRA_INVOICE_TITLE = "invoice_title";
    public static final String EXTRA_SHOW_DELIVERY = "show_delivey";
    private TextView personalView;
    private TextView companyView;
    private TextView confirmView;
    private TextView delayTipsView;
    private TextView deliveryNormalView;
    private TextView deliveryDelayView;
    private LinearLayout invoiceTitleLayout;
    private EditText invoiceTitleView;
    
    private boolean isPersonal;
    private String invoiceTitle;
    /**
     * True when normal delivery is chosen; confirmInvoice puts the date extras into the result
     * only when this is false.
     */
    private boolean isNormalDelivey;
    private boolean isShowDelivery;
    
    /**
     * Chosen delivery date with a zero-based month; year stays 0 until a date is passed in or the
     * picker is opened.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Today's date, captured each time the picker opens, used by the listener as the earliest date
     * it accepts.
     */
    private int minYear;
    private int minMonth;
    private int minDay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
        setTitle(R.string.remark);
        setContentView(R.layout.activity_invoice);
        init();
    }
    
    private void init(){
    	delayTipsView=(TextView) findViewById(R.id.delay_tips);
        deliveryNormalView = (TextView) findViewById(R.id.normal_delivery);
        deliveryDelayView = (TextView) findViewById(R.id.delay_delivery);
        deliveryNormalView.setOnClickListener(this);
        deliveryDelayView.setOnClickListener(this);
        deliveryNormalView.setText(R.string.delivery_normal);
        // Absent extras default to 0, so a caller that passes no date starts with normal delivery
        // selected.
        year = getIntent().getIntExtra(InvoiceActivity.EXTRA_YEAR, 0);
        month = getIntent().getIntExtra(InvoiceActivity.EXTRA_MONTH, 0);
        day = getIntent().getIntExtra(InvoiceActivity.EXTRA_DAY, 0);
        if(year == 0){
            isNormalDelivey = true;
        }else{
            isNormalDelivey = false;
        }
        if(isNormalDelivey){
            deliveryDelayView.setText(R.string.select_delivery_date);
        }else{
            // The month is shown one-based: year 2024, month 4, day 1 displays "2024/5/1(周三)".
            deliveryDelayView.setText((year) + "/" + (month + 1) + "/" + day + "("
                    + getWhichDayInWeek(year, month, day) + ")");  
        }
        showWhichDeliveySelect();
        // Hiding the delivery option only hides the delay button and its tips; isNormalDelivey
        // keeps the value derived from the passed date.
        isShowDelivery = getIntent().getBooleanExtra(InvoiceActivity.EXTRA_SHOW_DELIVERY, false);
        if(isShowDelivery){
        	deliveryDelayView.setVisibility(View.VISIBLE);
        	delayTipsView.setVisibility(View.VISIBLE);
        }else{
        	deliveryDelayView.setVisibility(View.GONE);
        	delayTipsView.setVisibility(View.GONE);
        }
        
        // A missing type extra defaults to personal, and the passed title is prefilled only for
        // company invoices, since personal ones get a fixed title on confirm.
        isPersonal = getIntent().getBooleanExtra(InvoiceActivity.EXTRA_INVOICE_TYPE, true);
        invoiceTitle = getIntent().getStringExtra(InvoiceActivity.EXTRA_INVOICE_TITLE);
        personalView = (TextView) findViewById(R.id.personal);
        personalView.setOnClickListener(this);
        companyView = (TextView) findViewById(R.id.company);
        companyView.setOnClickListener(this);
        invoiceTitleLayout = (LinearLayout) findViewById(R.id.invoice_title_layout);
        invoiceTitleView = (EditText) findViewById(R.id.invoice_title);
        confirmView = (TextView) findViewById(R.id.confirm_invoice);
        confirmView.setOnClickListener(this);
        if(isPersonal){
            invoiceTitleView.setText("");
        }else{
            invoiceTitleView.setText(invoiceTitle);
        }
        // Must run after the views above are looked up, because showWhichSelect writes to
        // personalView, companyView and invoiceTitleLayout.
        showWhichSelect();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Each branch changes one flag and repaints its own toggle group, so the invoice type and
        // delivery choices stay independent.
        switch (view.getId()){
        case R.id.personal:
            isPersonal = true;
            showWhichSelect();
            break;
        case R.id.company:
            isPersonal = false;
            showWhichSelect();
            break;
        case R.id.normal_delivery:
            isNormalDelivey = true;
            showWhichDeliveySelect();
            break;
        case R.id.delay_delivery:
            isNormalDelivey = false;
            // The picker result arrives later through Datelistener; a previously chosen date is
            // kept if the dialog is dismissed.
            showDatePickDialog();
            showWhichDeliveySelect();
            break;
        case R.id.confirm_invoice:
            confirmInvoice();
            break;
        default:
            break;
        }
    }
    
    private void showDatePickDialog(){
        // Records today as the listener's lower bound; year, month and day are set to today only
        // when no date has been chosen yet.
        Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
        minYear = dateAndTime.get(Calendar.YEAR);
        minMonth = dateAndTime.get(Calendar.MONTH);
        minDay = dateAndTime.get(Calendar.DAY_OF_MONTH);
        if(year == 0){
            year = minYear;
            month = minMonth;
            day = minDay;
        }
        // The dialog opens on the already chosen date if there is one, otherwise on today.
        DatePickerDialog datePickerDialog = DatePickerDialogCompat.getInstance(this, Datelistener, year, month, day);
        datePickerDialog.show();
    }
    
    // Accepts only dates that are not before today
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            // Compares year, then month, then day against today. With today at 2024, month 4, day
            // 10, picking day 9 of the same month reaches the innermost else, and the toast ends
            // "(2024-5-10)" because the month is printed one-based. A rejected pick leaves the
            // earlier date and the button text unchanged.
            if(myyear > minYear){
                year = myyear;
                month = monthOfYear;
                day = dayOfMonth;
                updateDate();
            }else if(myyear == minYear){
                if(monthOfYear > minMonth){
                    year = myyear;
                    month = monthOfYear;
                    day = dayOfMonth;
                    updateDate();
                }else if(monthOfYear == minMonth){
                    if(dayOfMonth >= minDay){
                        year = myyear;
                        month = monthOfYear;
                        day = dayOfMonth;
                        updateDate();
                    }else{
                        showToast(InvoiceActivity.this.getString(R.string.u_cant_select_before_today) + "(" + minYear + "-" + (minMonth + 1) + "-" + minDay + ")");
                    }
                }else{
                    showToast(InvoiceActivity.this.getString(R.string.u_cant_select_before_today) + "(" + minYear + "-" + (minMonth + 1) + "-" + minDay + ")");
                }
            }else{
                showToast(InvoiceActivity.this.getString(R.string.u_cant_select_before_today) + "(" + minYear + "-" + (minMonth + 1) + "-" + minDay + ")");
            }

        }

        // Repaints only the date text; the delivery highlight was already switched when the delay
        // button was pressed.
        private void updateDate(){
            deliveryDelayView.setText((year) + "/" + (month + 1) + "/" + day + "("
                    + getWhichDayInWeek(year, month, day) + ")");  
        }
    };
    
    private void confirmInvoice(){
        // For a company invoice the title comes from the edit text, and an empty one blocks
        // confirmation with a toast, leaving the screen open. A personal invoice returns the
        // localized personal label as its title.
        if(!isPersonal){
            invoiceTitle = invoiceTitleView.getText().toString();
            if(TextUtils.isEmpty(invoiceTitle)){
                showToast(getString(R.string.invoice_title_not_null));
                return;
            }
        }else{
            invoiceTitle = getString(R.string.personal);
        }
        Intent intent = new Intent();
        intent.putExtra(InvoiceActivity.EXTRA_INVOICE_TYPE, isPersonal);
        intent.putExtra(InvoiceActivity.EXTRA_INVOICE_TITLE, invoiceTitle);
        // With normal delivery the date extras are left out, so a caller reading them with a
        // default of 0 sees the same "no date" marker that init uses.
        if(!isNormalDelivey){
            intent.putExtra(InvoiceActivity.EXTRA_YEAR, year);
            intent.putExtra(InvoiceActivity.EXTRA_MONTH, month);
            intent.putExtra(InvoiceActivity.EXTRA_DAY, day);
        }
        setResult(Activity.RESULT_OK, intent);
        finish(); 
    }
    
    /**
     * Exactly one of the two delivery buttons gets the red style, and the delay button also swaps
     * its calendar icon for the active one.
     */
    private void showWhichDeliveySelect(){
        if(isNormalDelivey){
            deliveryNormalView.setTextColor(ContextCompat.getColor(this, R.color.red_dark));
            deliveryNormalView.setBackgroundResource(R.drawable.shape_red_narrow_button);
            deliveryDelayView.setTextColor(ContextCompat.getColor(this, R.color.black_text_1));
            deliveryDelayView.setBackgroundResource(R.drawable.shape_grey_narrow_button);
            deliveryDelayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar, 0, 0, 0);
        }else{
            deliveryNormalView.setTextColor(ContextCompat.getColor(this, R.color.black_text_1));
            deliveryNormalView.setBackgroundResource(R.drawable.shape_grey_narrow_button);
            deliveryDelayView.setTextColor(ContextCompat.getColor(this, R.color.red_dark));
            deliveryDelayView.setBackgroundResource(R.drawable.shape_red_narrow_button);
            deliveryDelayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_active, 0, 0, 0);
        }
    }
    
    /**
     * The title input is shown only for company invoices, matching confirmInvoice, which reads it
     * only then.
     */
    private void showWhichSelect(){
        if(isPersonal){
            personalView.setTextColor(ContextCompat.getColor(this, R.color.red_dark));
            personalView.setBackgroundResource(R.drawable.shape_red_button);
            companyView.setTextColor(ContextCompat.getColor(this, R.color.black_text_1));
            companyView.setBackgroundResource(R.drawable.shape_grey_button);
            invoiceTitleLayout.setVisibility(View.GONE);
        }else{
            personalView.setTextColor(ContextCompat.getColor(this, R.color.black_text_1));
            personalView.setBackgroundResource(R.drawable.shape_grey_button);
            companyView.setTextColor(ContextCompat.getColor(this, R.color.red_dark));
            companyView.setBackgroundResource(R.drawable.shape_red_button);
            invoiceTitleLayout.setVisibility(View.VISIBLE);
        }
    }
    
    // Returns the weekday label ("周" + day character) for a date with zero-based month
    public static String getWhichDayInWeek(int year,int monthOfYear,int dayOfMonth){
        String week = null;
        // A Zeller-style congruence, with c as the century, y as the year within it, m as the
        // one-based month and d as the day.
        int c = year/100;
        int d = dayOfMonth;
        int y = year % 100;
        int m = monthOfYear+1;
        // For January and February, y becomes the whole previous year and m becomes 12 or 13; the
        // +2 below applies to these same two months.
        if( m== 1 || m== 2){
            y = year-1;
            m = monthOfYear + 12;
        }
        // (m+1)*26/10 uses integer division. Example: 2024, month 4, day 1 gives c=20, y=24, m=5,
        // so w=(24+6+5-40+15+1-1)%7=10%7=3, which selects "三".
        int w = (y+y/4+c/4-2*c+(m+1)*26/10+d-1)%7;
        // Java's % keeps the sign of the dividend, so a negative sum is brought back into 0..6
        // here.
        if(w<0){
            w +=7;
        }
        if(monthOfYear==0 || monthOfYear==1){
            w += 2;
        }
        // Brings w back into 0..6 after the +2, so the switch always hits a case; index 0 is
        // Sunday and 3 is Wednesday under this formula.
        if(w >=7){
            w %= 7;
        }
        switch(w){
        case 0:
            week= "日";
            break;
        case 1:
            week= "一";
            break;
        case 2:
            week= "二";
            break;
        case 3:
            week= "三";
            break;
        case 4:
            week= "四";
            break;
        case 5:
            week= "五";
            break;
        case 6:
            week= "六";
            break;
        default:
            break;
        }
        return "周" + week;
    }
}
