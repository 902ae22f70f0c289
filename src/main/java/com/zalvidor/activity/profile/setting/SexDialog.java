/*
 * Dialog with three selectable rows where one row at a time is highlighted. The initial code from
 * the arguments decides the first highlighted row: 1 gives the title row, 0 the left row, and any
 * other value the right row. When a row is clicked, it is highlighted and a fixed number for that
 * row is passed to displayWhich. Highlighting goes through displayEnable, which first resets the
 * previously highlighted row held in layout_last.
 */
package com.zalvidor.activity.profile.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.dialog.PerformDialog;
import com.zalvidor.dialog.PerformListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SexDialog extends PerformDialog implements View.OnClickListener {

	private static final String ARG_SEX = "DefaultSex";

	private LinearLayout layout_male;
	private LinearLayout layout_female;
	private LinearLayout layout_secret;
	/**
	 * The currently highlighted row; it stays null until the first displayEnable call.
	 */
	private LinearLayout layout_last;

	public SexDialog() {
	}

	/**
	 * Stores the initial code in the arguments and attaches the listener before the dialog is
	 * shown.
	 */
	public static SexDialog newInstance(int sex, PerformListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_SEX, sex);
		SexDialog dialog = new SexDialog();
		dialog.setArguments(bundle);
		dialog.setPerformer(listener);
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.dialog_sex_pick, container, false);
		createAction(contentView);
		return contentView;
	}

	private void createAction(View contentView) {
		layout_male = (LinearLayout) contentView.findViewById(R.id.ordinary_title);
		layout_female = (LinearLayout) contentView.findViewById(R.id.ordinary_left);
		layout_secret = (LinearLayout) contentView.findViewById(R.id.ordinary_right);
		layout_male.setOnClickListener(this);
		layout_female.setOnClickListener(this);
		layout_secret.setOnClickListener(this);

		// A missing argument yields -1, which falls to the else branch and highlights the right
		// row.
		int sex_code = getArguments().getInt(ARG_SEX, -1);
		if (sex_code == 1) {
			displayClick(R.id.ordinary_title);
		} else if (sex_code == 0) {
			displayClick(R.id.ordinary_left);
		} else {
			displayClick(R.id.ordinary_right);
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		displayPick(view.getId());
	}

	/**
	 * Highlights the clicked row, then reports that row's fixed number; a view id that matches
	 * none of the three rows does neither.
	 */
	private void displayPick(int viewID) {
		displayClick(viewID);

		if (viewID == R.id.ordinary_title) {
			displayWhich(513);
		} else if (viewID == R.id.ordinary_left) {
			displayWhich(770);
		} else if (viewID == R.id.ordinary_right) {
			displayWhich(769);
		}
	}

	private void displayClick(int viewID) {
		if (viewID == R.id.ordinary_title) {
			displayEnable(layout_male);
		} else if (viewID == R.id.ordinary_left) {
			displayEnable(layout_female);
		} else if (viewID == R.id.ordinary_right) {
			displayEnable(layout_secret);
		}
	}

	/**
	 * Undoes displayEnable on the previous row: child 0 disabled, child 1 text shown, child 2
	 * hidden, and the tag cleared. Each row is expected to have at least three children, with
	 * child 1 a TextView.
	 */
	private void displayDisable() {
		if (layout_last != null) {
			layout_last.getChildAt(0).setEnabled(false);
			TextView tv = (TextView) layout_last.getChildAt(1);
			tv.setVisibility(View.VISIBLE);
			layout_last.getChildAt(2).setVisibility(View.GONE);
			layout_last.setTag(null);
		}
	}

	private void displayEnable(LinearLayout layout) {
		// Must run before layout_last is reassigned; otherwise the previous row would stay
		// highlighted next to the new one.
		displayDisable();
		layout_last = layout;
		layout.getChildAt(0).setEnabled(true);
		((TextView) layout.getChildAt(1)).setVisibility(View.GONE);
		layout.getChildAt(2).setVisibility(View.VISIBLE);
		layout.setTag("this");
	}
}
