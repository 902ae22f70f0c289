/*
 * Preference-fragment base that removes the list's padding and dividers, sets a selector, fires a
 * one-time hook once the view exists and is visible, and reports page start and end. Toast,
 * progress and alert helpers forward to the host when it is a BaseActivity. Preferences can be
 * bound to launch intents, and keys marked as needing authentication are checked on click. If
 * startLoginActivityIfNeeded returns true, the click counts as handled and the base click handling
 * is skipped. Here that method returns false, so the check only acts when a subclass overrides it.
 */
package com.zalvidor.component.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.widget.ListView;

import com.zalvidor.component.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.statistics.MobStatService;

import java.util.HashSet;

public class BasePreferenceFragment extends PreferenceFragment
{

	/**
	 * True once the visible hook has run for the current view; reset in onDestroyView.
	 */
	private boolean mIsActivityCreatedAndVisible = false;
	
	/**
	 * Keys whose clicks go through the login check; created on first registration and null until
	 * then.
	 */
	private HashSet<String> mRequireAuthenticatedPreferences;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ListView listView = getListView();
		getResources();
        // Padding and header/footer dividers are removed so rows span the list using the given
        // selector.
        listView.setPadding(0, 0, 0, 0);
        listView.setSelector(R.drawable.list_selector);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
		// Runs after the list is styled, so the hook sees the final list setup.
		callWhenActivityCreatedAndVisible();
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        callWhenActivityCreatedAndVisible();
    }
    
    private void callWhenActivityCreatedAndVisible() {
        if (getView() != null && getUserVisibleHint() && !mIsActivityCreatedAndVisible) {
            onActivityCreatedAndVisible();
            mIsActivityCreatedAndVisible = true;
        }
    }
    
    protected void onActivityCreatedAndVisible() {
    }

	@Override
	public void onResume()
	{
		super.onResume();
		MobStatService.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobStatService.onPageEnd(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mIsActivityCreatedAndVisible = false;
	}

	/**
	 * Delegates with no extras; the intent never requires authentication.
	 */
	protected void setIntent(String preferenceKey, Class<?> cls)
	{
		setIntent(preferenceKey, cls, null);
	}
	
	protected void setIntent(String preferenceKey, Class<?> cls, Bundle extras)
	{
		// The extras, when given, are added to the intent.
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		// Intents built from a class and extras never need authentication.
		setIntent(preferenceKey, intent, false);
	}
	
	protected void setIntent(String preferenceKey, Class<?> cls, boolean authenticated) 
	{
		Intent intent = new Intent(getActivity(), cls);
		setIntent(preferenceKey, intent, authenticated);
	}

	protected void setIntent(String preferenceKey, Intent intent)
	{
		setIntent(preferenceKey, intent, false);
	}
	
	protected void setIntent(String preferenceKey, Intent intent, boolean requireAuthenticated)
	{
		// findPreference returns null for an unknown key, so the key must name a preference
		// already in the hierarchy, e.g. one loaded from XML.
		findPreference(preferenceKey).setIntent(intent);
		if (requireAuthenticated)
		{
			// Registering the same key twice leaves one entry, since the keys are kept in a set.
			registerRequireAuthenticatedPreference(preferenceKey);
		}
	}
	
	public void registerRequireAuthenticatedPreference(String preferenceKey)
	{
		if (mRequireAuthenticatedPreferences == null)
		{
			mRequireAuthenticatedPreferences = new HashSet<String>();
		}
		mRequireAuthenticatedPreferences.add(preferenceKey);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		String key = preference.getKey();
		// For a registered key, only a true result from the login check consumes the click; false
		// falls through to normal handling.
		if (requireAuthenticatedUser(key))
		{
			if(startLoginActivityIfNeeded()) 
			{
				return true;
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	private boolean requireAuthenticatedUser(String key) {
		boolean result = false;
		// A null or empty set means no key needs login, whatever the key.
		if (mRequireAuthenticatedPreferences != null && !mRequireAuthenticatedPreferences.isEmpty())
		{
			result = mRequireAuthenticatedPreferences.contains(key);
		}
		return result;
	}
	
	/**
	 * Returns false here, so registered keys behave like any other until a subclass overrides this
	 * to start login and return true.
	 */
	public boolean startLoginActivityIfNeeded()
    {
		return false;
    }
    
    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean startRegisterActivityIfNeeded()
    {
        return false;
    }
	
	public void showToast(int resId) {
	    showToast(getString(resId));
	}

    public void showToast(CharSequence text) {
        Activity activity = getActivity();
        // When the fragment is detached or the host is not a BaseActivity, the toast is dropped.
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

    public void showProgress(CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        showProgress(title, message, indeterminate, cancelable, null);
    }

	/**
	 * The shorter overloads default indeterminate and cancelable to false and the cancel listener
	 * to null.
	 */
	public void showProgress(CharSequence title,
			CharSequence message,
			boolean indeterminate,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		Activity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
		    BaseActivity _activity = (BaseActivity)activity;
		    _activity.showProgress(title, message, indeterminate, cancelable, cancelListener);
		}
	}
	
	public void dismissProgress(){
	    Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity _activity = (BaseActivity)activity;
            _activity.dismissProgress();
        }
	}
	
	  /**
	   * The shorter overloads pass null for the negative text and the listeners they omit.
	   */
	  public void showAlert(CharSequence title, CharSequence message, CharSequence positiveText,
	            DialogInterface.OnClickListener listener) {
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
	 * Null when detached or when the host is not a BaseActivity.
	 */
	public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        BaseActivity _activity = null;
        if (activity instanceof BaseActivity) {
            _activity = (BaseActivity) activity;
        }
        return _activity;
    }
}
