/*
 * Shows the signed-in user's profile details. onCreate binds seven text views and a loading view,
 * then a background task fetches the profile for session.username. While the fetch runs the
 * loading view shows its loading state. A null result switches it to the failure state. Otherwise
 * the loading view is hidden and each profile field is copied into its text view.
 */
package com.zalvidor.activity.more.myhappigo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.entity.PersonInformation;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

public class PersonalInformationActivity extends BaseActivity {

	TitleBar titlebar = null;
	TextView my_cust_no;
	TextView my_cust_name;
	TextView my_sex;
	TextView my_birthday;
	TextView my_mobile;
	TextView my_telephone;
	TextView my_Email;
	LoadingRefreshView loadingview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinformation);
		initViews();
		initShow();
		registerTabBtnClickListener();
	}
	private void initViews() {
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar(getString(R.string.personal_information));
		loadingview = (LoadingRefreshView) findViewById(R.id.personinformation_loading_view);
		my_cust_no = (TextView) findViewById(R.id.my_cust_no);
		my_cust_name = (TextView) findViewById(R.id.my_cust_name);
		my_sex = (TextView) findViewById(R.id.my_sex);
		my_birthday = (TextView) findViewById(R.id.my_birthday);
		my_mobile = (TextView) findViewById(R.id.my_mobile);
		my_telephone = (TextView) findViewById(R.id.my_telephone);
		my_Email = (TextView) findViewById(R.id.my_Email);
	}
	private void initShow() {
		MyPersonalInformationTask task = new MyPersonalInformationTask();
		task.execute();
	}
	
	class MyPersonalInformationTask extends AsyncTask<Void, Void, PersonInformation> {
		@Override
		protected PersonInformation doInBackground(Void... params) {
			// Runs off the UI thread; returning null is how a failed fetch reaches onPostExecute.
			return zalvidor.getPersonalInformation(session, session.username, true);
		}
		@Override
		protected void onPreExecute() {
			loadingview.showLoadingStatus();
		}
		@Override
		protected void onPostExecute(PersonInformation result) {
			if (result == null) {
				loadingview.showLoadingFailStatus();
			} else {
				// The loading view is hidden only on success, so after a failure it stays in place
				// over the fields.
				loadingview.setVisibility(View.GONE);
				my_cust_no.setText( result.cust_no);
				my_cust_name.setText(result.cust_name);
				my_sex.setText( result.sex);
				my_birthday.setText(result.birthday);
				my_mobile.setText(result.mobile);
				// The telephone comes from getTel() while every other value is read straight from
				// a field.
				my_telephone.setText(result.getTel());
				my_Email.setText(result.email);
			}
		}
	}
}
