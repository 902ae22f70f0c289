/*
 * Wraps the shopping cart fragment's own view inside a layout with a toolbar and a title set to
 * the shopping cart string. The parent view is built first and added to the content container of
 * the new layout.
 */
package com.zalvidor.activity.shopping;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.ActionBarCompat;

public class ShoppingCartFragmentWithAB extends ShoppingCartFragment {

    private static final String TAG = "CategoryPlusFragment";
    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View origView = super.onCreateView(inflater, container, savedInstanceState);

        View newView = inflater.inflate(R.layout.sc_fragment_with_ab, container, false);

        FrameLayout cc = (FrameLayout) newView.findViewById(R.id.content_container);
        cc.addView(origView);

        TextView actionBarTitleView = (TextView) newView.findViewById(R.id.actionbar_title);
        actionBarTitleView.setText(R.string.shopping_cart);
        actionBarTitleView.setVisibility(View.VISIBLE);

        mToolbar=(Toolbar)newView.findViewById(R.id.ab_toolbar);
        return newView;
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();

        // mToolbar is assigned in onCreateView, so this relies on the view being created before
        // the activity becomes visible.
        ActionBarCompat.setActionBar(getBaseActivity(), mToolbar);
    }
}
