/*
 * Shows the business-cooperation screen and opens one of two web addresses, read from string
 * resources, in an outside viewer when a row is tapped.
 */
package com.zalvidor.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;

public class BusinesscooperationActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesscooperation);
		registerTabBtnClickListener();
	}
	/**
	 * Each case builds an ACTION_VIEW intent, which goes to whatever app handles the parsed URI.
	 * An unmatched view id starts nothing.
	 */
	public void businessOnclick(View view){
		Intent intent = null;
		switch(view.getId()){
		case R.id.supplywap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.supplywap)));
			break; 
		case R.id.cooperationwap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.cooperationwap)));
			break; 	
		default:
			break;
		}
		if(intent != null){
			startActivity(intent);
		}
	}
}
