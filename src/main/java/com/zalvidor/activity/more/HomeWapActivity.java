/*
 * Lists the site's web presences and, on a row tap, opens the matching address from string
 * resources in an outside viewer. HomeWapClick maps each of six row ids to its own resource
 * string.
 */
package com.zalvidor.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;

public class HomeWapActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homewap);
		registerTabBtnClickListener();
	}
	/**
	 * Each case builds an ACTION_VIEW intent for one URI, so adding a row means adding both an id
	 * case and its string resource. Unknown ids leave intent null, and nothing is started.
	 */
	public void HomeWapClick(View view){
		Intent intent = null;
		switch(view.getId()){
		case R.id.homewap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.homewap)));
			break; 
		case R.id.phonewap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.phonewap)));
			break; 
		case R.id.blogwap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.blogwap)));
			break; 
		case R.id.wbwap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.wbwap)));
			break;
		case R.id.beautifulwap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.beautifulwap)));
			break;
		case R.id.kuaileyuanwap_layout:
			intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.kuaileyuanwap)));
			break;
		default:
			break;
		}
		if(intent != null){
			startActivity(intent);
		}
	}
}
