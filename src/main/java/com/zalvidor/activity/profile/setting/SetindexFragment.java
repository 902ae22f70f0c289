/*
 * Builds the account settings screen from a preference XML and points its entries at web pages,
 * profile sections and the customer service activity. The logout entry depends on whether the
 * current user has an access token. The fragment stays registered on the event bus from onCreate
 * to onDestroy, so a login event can refresh that entry. Choosing logout asks for confirmation,
 * then clears the user, broadcasts the logout and closes the host activity.
 */
package com.zalvidor.activity.profile.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.login.UserLoginActivity;
import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.activity.portion.service.ServiceActivity;
import com.zalvidor.activity.profile.ProfileActivity;
import com.zalvidor.activity.profile.preference.ProfileListener;
import com.zalvidor.activity.profile.preference.SettingPreference;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BasePreferenceFragment;
import com.zalvidor.ecapi.Server;
import com.zalvidor.manager.UserUtils;
import com.squareup.otto.Subscribe;

public class SetindexFragment extends BasePreferenceFragment implements
		ProfileListener {
	private static final String ARG_UNREAD = "InfoUnread";
	private SettingPreference setting_leave;

	/**
	 * Stores the unread flag in the arguments bundle, which the framework keeps when it recreates
	 * the fragment.
	 */
	public static SetindexFragment newInstance(boolean has_unread) {
		Bundle args = new Bundle();
		args.putBoolean(ARG_UNREAD, has_unread);
		SetindexFragment fragment = new SetindexFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be inflated before createIndex looks them up by key.
		addPreferencesFromResource(R.xml.setting_index);
		BusProvider.getInstance().register(this);
		createIndex();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; without it the bus would keep calling onLogin
		// on a destroyed fragment.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list view only exists once the view hierarchy is created, so these tweaks go here
		// and not in onCreate.
		getListView().setDividerHeight(0);
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public boolean startLoginActivityIfNeeded() {
		boolean login_need = false;
		if (TextUtils.isEmpty(UserUtils.getCurrentUser(getActivity()).access_token)) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivity(intent);
			login_need = true;
		}
		return login_need;
	}

	@Override
	public void onAction(int action) {
		// logout requested
		if(action == ACTION_SETTING_LEAVE){
			String message = getString(R.string.account_set_logout_question);
			String confirm = getString(R.string.common_ensure);
			String cancel = getString(R.string.common_mistake);
			DialogInterface.OnClickListener alert_listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE){
						// The user is removed before the event is posted, so listeners of the logout code
						// already see the logged-out state.
						UserUtils.removeCurrentUser(getActivity());
						BusProvider.getInstance().post(new LoginEvent(LoginEvent.CODE_OUT));
						showToast(R.string.account_set_logout_yes);
						getActivity().finish();
					}
				}
			};
			((BaseActivity) getActivity()).showAlert(null, message, confirm, cancel, alert_listener);
		}
	}

	private void createIndex() {
		// Account safe
		displayWeb(getString(R.string.account_set_safe), Server.Page.CENTER_SERVER, true);
		// about page
		displayWeb(getString(R.string.account_set_about), Server.Page.ABOUT_SERVER, false);
		// information set
		displayPart(getString(R.string.account_set_info), ProfileActivity.ACTION_INFO, true);
		// basic set
		displayPart(getString(R.string.account_set_common), ProfileActivity.ACTION_UTIL, false);
		// customer server
		setIntent(getString(R.string.account_set_server), ServiceActivity.class, false);
		// account leave
		setting_leave = (SettingPreference) findPreference(getString(R.string.account_set_logout));
		// The entry's presence follows the token: false is passed when the token is null or empty.
		setting_leave.presetExist(!TextUtils.isEmpty(UserUtils.getCurrentUser(getActivity()).access_token));
		// Registers this fragment as the ProfileListener whose onAction handles the logout action.
		setting_leave.presetListener(this);
	}
	
	/**
	 * Builds a ProfileActivity intent that carries the section code and attaches it to the
	 * preference with the given key.
	 */
	private void displayPart(String key, int part, boolean clear){
		Intent intent = new Intent(getActivity(), ProfileActivity.class);
		// The part code picks which profile section ProfileActivity opens: ACTION_INFO for info
		// and ACTION_UTIL for basic settings.
		intent.putExtra("com.zalvidor.EXTRA.Action", part);
		setIntent(key, intent, clear);
	}
	
	/**
	 * Attaches an intent that opens WebActivity on the given page address to the preference with
	 * the given key.
	 */
	private void displayWeb(String key, String uri, boolean clear){
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("com.zalvidor.EXTRA.URL",
				uri);
		setIntent(key, intent, clear);
	}
	
	@Subscribe
	public void onLogin(LoginEvent event){
		// login succeeded
		if(event.event_code == LoginEvent.CODE_IN){
			// Checks the token again after a login, so the logout entry can change without
			// recreating the screen.
			setting_leave.presetExist(!TextUtils.isEmpty(UserUtils.getCurrentUser(getActivity()).access_token));
		}
	}
}
