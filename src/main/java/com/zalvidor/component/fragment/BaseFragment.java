/*
 * Base support fragment with a one-time hook that runs once the fragment has a view and is visible
 * to the user. It also reports page start and end to MobStatService on resume and pause, and
 * reports start and stop to a state monitor singleton. Toast, progress and alert helpers forward
 * to the host when it is a BaseActivity. The hook is tried from both onActivityCreated and
 * setUserVisibleHint, since either may come last, and a flag stops it firing again until the view
 * is destroyed.
 */
package com.zalvidor.component.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.statistics.MobStatService;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BaseFragment extends Fragment implements TraceFieldInterface {

    /**
     * True once onActivityCreatedAndVisible has run for the current view; cleared in onDestroyView
     * so a recreated view gets the hook again.
     */
    private boolean mIsActivityCreatedAndVisible = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass setup runs before the visibility check, so the hook can rely on it.
        onFragmentActivityCreated(savedInstanceState);
        callWhenActivityCreatedAndVisible();
    }

    protected void onFragmentActivityCreated(Bundle savedInstances) {
        // Default do nothings.
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may change before the view exists; getView() is then null and the hook waits
        // for onActivityCreated.
        callWhenActivityCreatedAndVisible();
    }

    private void callWhenActivityCreatedAndVisible() {
        // All three must hold: a view exists, the hint is visible, and the hook has not yet fired
        // for this view.
        if (getView() != null && getUserVisibleHint() && !mIsActivityCreatedAndVisible) {
            onActivityCreatedAndVisible();
            mIsActivityCreatedAndVisible = true;
        }
    }

    protected void onActivityCreatedAndVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name is the page key, so each subclass is reported under its own name;
        // onPause sends the matching end.
        MobStatService.onPageStart(getActivity(), getClass().getSimpleName());
    }



    @Override
    public void onPause()
    {
        super.onPause();
        MobStatService.onPageEnd(getActivity(), getClass().getSimpleName());
    }

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsActivityCreatedAndVisible = false;
    }

    public void onDestroy() {
        super.onDestroy();
        setHasOptionsMenu(false);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(CharSequence text) {
        Activity activity = getActivity();
        // When the fragment is detached or the host is not a BaseActivity, nothing is shown.
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity _activity = (BaseActivity) activity;
            _activity.showToast(text);
        }
    }

    public void showProgress(CharSequence title, CharSequence message) {
        showProgress(title, message, false);
    }

    public void showProgress(CharSequence title, CharSequence message, boolean indeterminate) {
        showProgress(title, message, indeterminate, false);
    }

    /**
     * The shorter overloads pass indeterminate false, cancelable false and a null cancel listener
     * down to this form.
     */
    public void showProgress(CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        showProgress(title, message, indeterminate, cancelable, null);
    }

    public void showProgress(CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity _activity = (BaseActivity) activity;
            _activity.showProgress(title, message, indeterminate, cancelable, cancelListener);
        }
    }

    public void dismissProgress() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity _activity = (BaseActivity) activity;
            _activity.dismissProgress();
        }
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence positiveText,
                          DialogInterface.OnClickListener listener) {
        // Each shorter alert overload passes null for the negative text, then the cancel listener,
        // then the dismiss listener.
        showAlert(title, message, positiveText, null, listener);
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence positiveText,
                          CharSequence negativeText, DialogInterface.OnClickListener listener) {
        showAlert(title, message, positiveText, negativeText, listener, null);
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence positiveText,
                          CharSequence negativeText, DialogInterface.OnClickListener clickListener,
                          DialogInterface.OnCancelListener cancelListener) {
        showAlert(title, message, positiveText, negativeText, clickListener, cancelListener, null);
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence positiveText,
                          CharSequence negativeText, DialogInterface.OnClickListener clickListener,
                          DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showAlert(title, message, positiveText, negativeText, clickListener, cancelListener, dismissListener);
        }
    }
	
	/**
	 * Returns null when detached or when the host is another activity type, so callers must check.
	 */
	public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        BaseActivity _activity = null;
        if (activity instanceof BaseActivity) {
            _activity = (BaseActivity) activity;
        }
        return _activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the simple class name as started; onStop reports the same name as stopped.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
    }
}
