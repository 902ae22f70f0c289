/*
 * Builds a FragmentPagerAdapter from a list of page entries (title, fragment class, optional args)
 * collected in call order by the nested Builder. The list order fixes page positions, and getCount
 * and getPageTitle read it directly. getItem creates a new fragment from an entry and, if the
 * caller supplied a SparseArray holder, records it there by position. setPrimaryItem remembers the
 * fragment last made primary so getPrimaryItem can return it.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * One page entry; args may be null, and it is passed as-is to Fragment.instantiate.
	 */
	private static class FragmentInfo {
		String name;
		Class<? extends Fragment> clazz;
		Bundle args;

		static FragmentInfo instantiate(String name, Class<? extends Fragment> clazz, Bundle args) {
			FragmentInfo info = new FragmentInfo();
			info.name = name;
			info.clazz = clazz;
			info.args = args;
			return info;
		}
	}

	private final Context mContext;
	/**
	 * Positions index this list directly, so a position outside 0..size-1 throws
	 * IndexOutOfBoundsException in getPageTitle and getItem.
	 */
	private final List<FragmentInfo> mFragmentInfos;
	/**
	 * Null unless Builder.setFragmentHolder was called; the caller keeps the same SparseArray and
	 * sees every fragment getItem creates.
	 */
	private final SparseArray<Fragment> mFragments;

	private Fragment mCurrentPrimaryItem = null;

	/**
	 * The builder's list and holder are assigned by reference, so adding fragments through the
	 * builder after build also changes this adapter's list.
	 */
	public SimpleFragmentPagerAdapter(Builder builder) {
		super(builder.fragmentManager);
		mContext = builder.context;
		mFragmentInfos = builder.fragmentInfos;
		mFragments = builder.fragments;
	}

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentInfos.get(position).name;
    }
    
    @Override
    public int getCount() {
        return mFragmentInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        FragmentInfo info = mFragmentInfos.get(position);
        // Instantiation goes by class name, so each fragment class needs a public no-argument
        // constructor.
        Fragment fragment = Fragment.instantiate(mContext, info.clazz.getName(), info.args);
        
        if (mFragments != null) {
        	mFragments.put(position, fragment);
        }
        return fragment;
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    	super.setPrimaryItem(container, position, object);
    	// The cast relies on FragmentPagerAdapter handing back the Fragment it created for this
    	// position.
    	mCurrentPrimaryItem = (Fragment) object;
    }
    
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public Fragment getPrimaryItem() {
    	return mCurrentPrimaryItem;
    }
    
    public static class Builder {
    	private final Context context;
    	private final FragmentManager fragmentManager;
    	private final List<FragmentInfo> fragmentInfos;
    	private SparseArray<Fragment> fragments;
    	
    	public Builder(Context context, FragmentManager fm) {
    		this.context = context;
    		this.fragmentManager = fm;
    		fragmentInfos = new ArrayList<FragmentInfo>();
    	}
    	
    	public Builder addFragment(int titleResource, Class<? extends Fragment> clazz) {
    		// The title string is resolved right away, so the builder's context must be able to
    		// load resources when addFragment is called.
    		return addFragment(context.getString(titleResource), clazz);
    	}
    	
    	public Builder addFragment(String title, Class<? extends Fragment> clazz) {
    		return addFragment(title, clazz, null);
    	}
    	
    	public Builder addFragment(int titleResource, Class<? extends Fragment> clazz, Bundle args) {
    		return addFragment(context.getString(titleResource), clazz, args);
    	}
    	
    	public Builder addFragment(String title, Class<? extends Fragment> clazz, Bundle args) {
            fragmentInfos.add(FragmentInfo.instantiate(title, clazz, args));
            return this;
    	}
    	
    	/**
    	 * Passing null leaves the adapter without a holder, and getItem then skips recording.
    	 */
    	public Builder setFragmentHolder(SparseArray<Fragment> holder) {
    		fragments = holder;
    		return this;
    	}
    	
    	public SimpleFragmentPagerAdapter build() {
    		return new SimpleFragmentPagerAdapter(this);
    	}
    }
}
