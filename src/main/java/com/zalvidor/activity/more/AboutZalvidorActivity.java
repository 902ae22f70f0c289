/*
 * Shows the about screen and sends taps on its rows to the contact, home-site and
 * business-cooperation screens. The layout's rows call AboutZalvidorClick, which maps the tapped
 * view id to the activity to start.
 */
package com.zalvidor.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.CustomListView;

public class AboutZalvidorActivity extends BaseActivity {
	CustomListView listview;
	ViewFlipper viewFlipper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_zalvidor_main);
		registerTabBtnClickListener();
			
	}
	/**
	 * Bound from the layout as a click handler. Any id other than the three listed rows leaves
	 * intent null, so nothing is started.
	 */
	public void AboutZalvidorClick(View view){
		Intent intent = null;
		switch(view.getId()){
		case R.id.contactus_layout:
			intent = new Intent(this,ContactActivity.class);
			break;
		case R.id.homewap_layout:
			intent = new Intent(this,HomeWapActivity.class);
			break;	
		case R.id.businesscooperation_layout:
			intent = new Intent(this,BusinesscooperationActivity.class);
			break;
		
		default:
			break;
		}
		if(intent != null){
			startActivity(intent);
		}
	}
}
