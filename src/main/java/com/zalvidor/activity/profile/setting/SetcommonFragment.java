/*
 * Shows the common settings screen and ties its fluent check preference to the image display
 * setting kept by ImageUtils. The value is read once at creation and written on every toggle.
 */
package com.zalvidor.activity.profile.setting;

import android.os.Bundle;

import com.zalvidor.activity.R;
import com.zalvidor.activity.profile.preference.CheckPreference;
import com.zalvidor.component.fragment.BasePreferenceFragment;
import com.zalvidor.util.ImageUtils;

/**
 * Basic settings: the fluent (data saving) switch of the image display.
 */
public class SetcommonFragment extends BasePreferenceFragment implements CheckPreference.CheckListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_common);
		CheckPreference setting_fluent = (CheckPreference) findPreference(getString(R.string.account_common_fluent));
		setting_fluent.setChecked(ImageUtils.checkDisplay(getActivity()));
		setting_fluent.showDivider(false);
		setting_fluent.setCheckListener(this);
	}

	@Override
	public void onChecked(boolean checked) {
		// Each toggle is written straight through; the fragment keeps no copy of the value.
		ImageUtils.setDisplay(getActivity(), checked);
	}
}
