/*
 * Declares a timeline WebFragment subclass that adds no behaviour of its own.
 */
package com.zalvidor.activity.SNS;

import com.zalvidor.activity.WebFragment;

public class TimeLineFragment extends WebFragment {

	private static final String TAG = TimeLineFragment.class.getSimpleName();
}
