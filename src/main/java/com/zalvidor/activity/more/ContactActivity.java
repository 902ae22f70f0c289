/*
 * Displays the static contact-us layout and hooks up the shared tab buttons through the base
 * activity; it has no other logic.
 */
package com.zalvidor.activity.more;

import android.os.Bundle;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;

public class ContactActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		registerTabBtnClickListener();			
	}
}
