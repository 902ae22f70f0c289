package com.zalvidor.activity.more;

import android.os.Bundle;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;

public class CopyrightActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright_information);
		registerTabBtnClickListener();	
	}
}
