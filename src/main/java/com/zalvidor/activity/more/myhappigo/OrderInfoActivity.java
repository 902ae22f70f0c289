/*
 * Shows the details of one order. onCreate binds the views and reads the order number and state
 * from the intent extras. MyOrderInfoTask then fetches the OrderInfo in the background and, on
 * success, fills the header and receiver fields. It also renders the item list through
 * OrderInfoAdapter and appends payment and total rows to layoutTotalInfo. Tapping the loading view
 * after a failure repeats the fetch.
 */
package com.zalvidor.activity.more.myhappigo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.OrderInfoAdapter;
import com.zalvidor.entity.OrderInfo;
import com.zalvidor.entity.Payment;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

public class OrderInfoActivity extends BaseActivity {
	public static final String GOODS_ORDERID_INTENT_KEY ="GOODS_ORDERID_INTENT_KEY";
	public static final String GOODS_ORDERSTATE_INTENT_KEY ="GOODS_ORDERSTATE_INTENT_KEY";
	TitleBar titlebar;
	TextView orderid;
	TextView orderdate;
	TextView procstate;
	TextView freightmoney;
	TextView totalmoney;
	TextView receivername;
	TextView receiver_mobile;
	TextView receiver_postalcode;
	TextView receiver_address;
	LinearLayout linearlayout;
	LoadingRefreshView loadingView;
	String order_id;
	String order_state;
	LinearLayout layoutTotalInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderinfo_show);
        // Order matters: views must exist before the task's onPreExecute, and getMyIntent must
        // fill order_id and order_state before initShow passes them on.
        initViews();
        getMyIntent();
        initShow();
        registerTabBtnClickListener();
    }

    /**
     * 获取上个页面传过来的数据
     */
    private void getMyIntent(){
    	Intent intent = getIntent();
    	if(intent == null){
    		UIUtils.showToast(this,"afasf");
    	}else{
    		// A missing extra leaves the field null, and that null is passed to the fetch as is.
    		order_id = intent.getStringExtra("INTENT_KEY_ORDER_NUM");
    		order_state = intent.getStringExtra("INTENT_KEY_ORDER_STATE");
    	}
    }
	private void initViews() {
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("订单详情");
		orderid = (TextView) findViewById(R.id.orderinfo_order_id);
		orderdate = (TextView) findViewById(R.id.orderinfo_order_date);
		procstate = (TextView) findViewById(R.id.orderinfo_order_state);
		receivername = (TextView) findViewById(R.id.order_receiver);
		receiver_address = (TextView) findViewById(R.id.order_address);
		receiver_postalcode = (TextView) findViewById(R.id.order_postalcode);
		receiver_mobile = (TextView) findViewById(R.id.order_telephone);
		loadingView = (LoadingRefreshView) findViewById(R.id.orderinfo_loading_view);
		loadingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initShow();
				
			}
		});
		layoutTotalInfo = (LinearLayout) findViewById(R.id.layout_result_info);
	}
	
	private void initShow(){
		MyOrderInfoTask task = new MyOrderInfoTask();
		// A fresh task is created on each call, since an AsyncTask runs only once; the id and
		// state arrive as params[0] and params[1].
		task.execute(order_id,order_state);
	}
	
	class MyOrderInfoTask extends AsyncTask<String, Void, OrderInfo> {

	    @Override
	    /**
	     * happigo数据获取状态
	     */
	    protected void onPreExecute() {
	            loadingView.showLoadingStatus();
	    }
	    
		@Override
		protected OrderInfo doInBackground(String... params) {
			
			// A null return is treated as a failure by onPostExecute.
			return zalvidor.getOrderInfo(session,params[0],params[1],true);
		}
		
		@Override
		protected void onPostExecute(OrderInfo result) {
			if (result == null) {
				loadingView.showLoadingFailStatus();
			} else {
				loadingView.setVisibility(View.GONE);
				orderid.setText("NO."+result.orderid);
				// getMyString keeps at most the first 11 characters of the date string.
				orderdate.setText(getMyString(result.orderdate));
				procstate.setText(result.procstate);
				receivername.setText(result.receivername);
				receiver_mobile.setText(result.receiver_mobile);
				receiver_postalcode.setText("100025");
				String address = result.receiver_address;
				receiver_address.setText(address);
				//动态生成商品列表
				new OrderInfoAdapter(result.orderInfoItemList, OrderInfoActivity.this, linearlayout).renderToLayout(R.id.show_goods_layout);
				generateTotalInfo(result);
			}
		}
	}
	
	/**
	 * Each payment becomes a row made of a right-aligned title, a 1px black divider and a
	 * left-aligned "￥"+money value, followed by one total row. Example: totalmoney "44.00" with
	 * mailfee "10.00" gives "￥44.00(含运费:￥10.00)"; mailfee "0" gives "￥44.00(免运费)"; an empty or
	 * null mailfee gives "￥44.00".
	 */
	private void generateTotalInfo(OrderInfo orderInfo){
		// 使用LinearLayout来实现
		// 右侧：￥44.00(含运费:￥10.00)
		LinearLayout ll = null;
		TextView tvTitle = null, tvValue=null;
		// A null paymentList skips the payment rows, but the total row is still added.
		if(orderInfo.paymentList!=null) {
			for(Payment payment : orderInfo.paymentList) {
				ll = getLinearLayout();
				tvTitle = getTextView();
				tvTitle.setGravity(Gravity.RIGHT);
				tvTitle.setText(payment.title);
				
				tvValue = getTextView();
				tvValue.setGravity(Gravity.LEFT);
				tvValue.setText("￥"+payment.money);
				ll.addView(tvTitle);
				ll.addView(getLineView());
				ll.addView(tvValue);
				
				layoutTotalInfo.addView(ll);
			}
		}
		
		
		String title = "总金额";
		String value = orderInfo.totalmoney;
		
		if(!TextUtils.isEmpty(orderInfo.mailfee)) {
			// A non-numeric mailfee makes Double.parseDouble throw NumberFormatException.
			if(Double.parseDouble(orderInfo.mailfee)>0) {
				value+="(含运费:￥"+orderInfo.mailfee+")";
			} else {
				value+="(免运费)";
			}
		}
		ll = getLinearLayout();
		tvTitle = getTextView();
		tvTitle.setGravity(Gravity.RIGHT);
		tvTitle.setText(title);
		
		tvValue = getTextView();
		tvValue.setGravity(Gravity.LEFT);
		tvValue.setText("￥"+value);
		ll.addView(tvTitle);
		ll.addView(getLineView());
		ll.addView(tvValue);
		
		layoutTotalInfo.addView(ll);
	}
	private LinearLayout getLinearLayout() {
		LinearLayout ll = new LinearLayout(this);
		ll.setVerticalGravity(Gravity.NO_GRAVITY);
		// Full-width row whose height wraps its children.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(parms);
		return ll;
	}
	private TextView getLineView() {
		TextView tv = new TextView(this);
		// The divider is 1px wide and as tall as its row.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
		tv.setLayoutParams(parms);
		tv.setBackgroundColor(getResources().getColor(R.color.black));
		parms.setMargins(2, 0, 2, 0);
		return tv;
	}
	private TextView getTextView() {
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.black));
		// Weight 1 on both the title and the value splits the row width evenly on either side of
		// the divider.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		tv.setLayoutParams(parms);
		return tv;
	}
	
	private String  getMyString(String s){
		// A string of more than 10 characters is cut to its first 11; for example, a 19-character
		// timestamp keeps 11 characters, while strings of 10 characters or fewer are returned
		// unchanged.
		if(s.length()>10)
			return s.substring(0, 11);
		else
			return s;
	}
}
