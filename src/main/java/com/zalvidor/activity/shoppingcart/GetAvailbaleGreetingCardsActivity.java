/*
 * Lets the user enter an amount to exchange against a card balance passed in by the launching
 * intent, and hands that amount back to the caller. onCreate reads the balance first so that
 * initViews can display it and the click check can use it. A button click ignores an empty entry,
 * refuses an amount above the balance with a toast, and otherwise returns the entered string under
 * AVAILABLE_XINYIKA with RESULT_OK and finishes.
 */
package com.zalvidor.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

public class GetAvailbaleGreetingCardsActivity extends BaseActivity{
	TitleBar titlebar;
	TextView total_greetingcards;
	EXInputView available_greetingcards_layout;
	Button btn_greetingcardsexchange;
	/**
	 * Balance text built from the "greetingCards" int extra; it stays null when the intent carries
	 * no extras.
	 */
	String total_xinyika;
	String available_xinyika;
	
	public static final String AVAILABLE_XINYIKA="AVAILABLE_XINYIKA";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getavailablegreetingcars);
		
		// getData must run before initViews, since setGreetingCardsNum and isValid both read
		// total_xinyika.
		getData();
		initViews();
		registerTabBtnClickListener();
	}
	public void getData() {
		Intent intent=getIntent();
		if (intent!=null&&intent.getExtras()!=null) {
			total_xinyika=intent.getExtras().getInt("greetingCards")+"";
		}
	}
	public void initViews() {
		titlebar=this.getTitleBar();
		titlebar.showCommonTextTitleBar("兑换心意卡");
		
		total_greetingcards = (TextView) findViewById(R.id.total_greetingcards);
		total_greetingcards.setText(setGreetingCardsNum());
		
		available_greetingcards_layout = (EXInputView) findViewById(R.id.available_greetingcards_layout);
		available_greetingcards_layout.show("兑换金额", false);
		// Accepts only unsigned whole-number digits, so the parse in the click handler sees no
		// sign or decimal point.
		available_greetingcards_layout.editText.setKeyListener(new DigitsKeyListener(false,false));
		
		btn_greetingcardsexchange = (Button) findViewById(R.id.btn_greetingcardsexchange);
		btn_greetingcardsexchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				available_xinyika=available_greetingcards_layout.getText();
				if(TextUtils.isEmpty(available_xinyika)) {
					return;
				}
				if(isValid(Double.parseDouble(available_xinyika))) {
					intent.putExtra(AVAILABLE_XINYIKA, available_xinyika);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
	}
	public String setGreetingCardsNum() {
		// The balance is shown as both count and yuan, for example 30 displays as "30(30元)".
		return total_xinyika+"("+total_xinyika+"元)";
	}
	private boolean isValid(double inputValue) {
		boolean isValid = true;
		
		int money = Integer.parseInt(total_xinyika);
		
		// Strict greater-than: with a balance of 30, an entry of 30 passes and 45 is refused with
		// a toast naming 30.
		if(inputValue > money) {
			isValid = false;
			UIUtils.showToast(this, "您对多只能兑换"+money+"元");
		}
		
		return isValid;
	}
}
