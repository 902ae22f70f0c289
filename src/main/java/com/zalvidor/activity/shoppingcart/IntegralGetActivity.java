/*
 * Lets the user turn points into a money amount. onCreate reads the point total and the rate in
 * points per yuan from the int extras "Integral" and "Proportion", both defaulting to 0. initViews
 * then derives the maximum exchangeable yuan, shows it with the rate, and wires the button. A
 * click with a nonempty entry no larger than that maximum returns the entered amount as a double
 * under PARAMS_JIFEN_MONEY with result code -1 and finishes.
 */
package com.zalvidor.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

public class IntegralGetActivity extends BaseActivity{
	TitleBar titleBar;
	TextView my_Integral;
	EXInputView IntegralGet;
	TextView my_Integral_Proportion;
	Button exchange_Integral_btn;
	
	int Integral;
	int Proportion;
	int jifen;
	/**
	 * Maximum exchangeable yuan, set in initViews and read by isValid; while the rate is 0 it
	 * stays 0, so every positive entry is refused.
	 */
	double money=0;
	
	public static final String PARAMS_JIFEN_MONEY="PARAMS_JIFEN_MONEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.totalintegral);
		// getTotalIntegral must run first, because money is derived from Integral and Proportion.
		getTotalIntegral();
		initViews();
	}
	public void getTotalIntegral() {
		Intent intent=getIntent();
		Integral=intent.getIntExtra("Integral",0);
		Proportion=intent.getIntExtra("Proportion", 0);
	}
	public void initViews() {
		titleBar=getTitleBar();
		titleBar.showCommonTextTitleBar("兑换积分");
		
		my_Integral = (TextView) findViewById(R.id.my_Integral);
		// The integer division truncates before the conversion. For example, 450 points at 200
		// points a yuan gives 2.0, not 2.25. With no rate nothing can be exchanged.
		money = Proportion > 0 ? Double.parseDouble(Integral/Proportion+"") : 0;
		// Shows the points with their yuan value, for example "450(2.0元)".
		my_Integral.setText(Integral+"("+money+"元)");
		
		IntegralGet = (EXInputView) findViewById(R.id.IntegralGet);
		IntegralGet.show("兑换金额：", false);
		// Digits only, so the later parseDouble gets an unsigned whole number.
		IntegralGet.editText.setKeyListener(new DigitsKeyListener(false,false));
		
		// Edits are not checked while typing; the limit is enforced only when the button is
		// clicked.
		IntegralGet.editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				IntegralGet.editText.length();
			}
			
		});
		
		my_Integral_Proportion = (TextView) findViewById(R.id.my_Integral_Proportion);
		// Shows the rate, for example "200积分/元".
		my_Integral_Proportion.setText(Proportion+"积分/元" );
		
		exchange_Integral_btn = (Button) findViewById(R.id.exchange_Integral_btn);
		exchange_Integral_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String inputText = IntegralGet.getText()+"";
				// An empty entry is ignored without a message.
				if(inputText.length() == 0) {
					return;
				}
				double inputMoney = Double.parseDouble(inputText);
				if(isValid(inputMoney)) {
					Intent intent = new Intent();
					intent.putExtra(PARAMS_JIFEN_MONEY, inputMoney);
					// -1 is the value of Activity.RESULT_OK.
					setResult(-1,intent);
					finish();
				}
			}
		});
		
	}
	
	private boolean isValid(double inputValue) {
		boolean isValid = true;
		
		// Strict greater-than: with money at 2.0, an entry of 2 passes and 3 is refused with a
		// toast naming 2.0.
		if(inputValue > money) {
			isValid = false;
			UIUtils.showToast(this, "您对多只能兑换"+money+"元");
		}
		
		return isValid;
	}
	
	
	public void sendIntent() {
		
	}
}
