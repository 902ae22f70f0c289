/*
 * Inflates a nested preference list layout in place of the default preference view, without
 * attaching it to the container.
 */
package com.zalvidor.component.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.component.R;

public class NestedPreferenceFragment extends BasePreferenceFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nested_preference_list_fragment, container, false);
	}

}
