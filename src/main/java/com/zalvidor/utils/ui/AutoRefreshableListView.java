/*
 * A ListView that calls an AutoLoadDataAction when the user scrolls to its last row, and shows a
 * loading footer the user can click to retry. setAdapter adds the footer only when the action is
 * already set and the adapter holds at least 10 items. A later adapter with fewer items removes
 * it. The isAutoLoading flag blocks further scroll-triggered loads until the caller invokes
 * loadFooterUnlock.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalvidor.activity.R;

/**
 * 带点击自动刷新的List<br>
 * 在list滚动到最后一条，并下拉操作的时候会自动发起一个请求<br>
 * @see AutoLoadDataAction	
 *
 */
public class AutoRefreshableListView extends ListView implements AbsListView.OnScrollListener{
	int lastPositionIndex = 0;
	AutoLoadDataAction autoLoadDataAction = null;
	RelativeLayout footerLayout = null;
	public LoadingRefreshView footerView = null;
	ProgressBar footerProgressBar = null;
	boolean isAutoLoading = false;
	Context context;
	public AutoRefreshableListView(Context context) {
		// This constructor sets context and the scroll listener, like the XML-inflated
		// two-argument constructor.
		super(context, null);
		this.context = context;
		this.setOnScrollListener(this);
	}

	public AutoRefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOnScrollListener(this);
		 
		
	}

	public AutoRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, since older ListView versions accept
		// footers only before an adapter is set; footerView == null keeps it from being added
		// twice.
		if(adapter.getCount() >= 10 && autoLoadDataAction != null && footerView == null){
			footerView = new LoadingRefreshView(context, null);
			// Full width and 72 pixels high.
			AbsListView.LayoutParams  parms = new AbsListView.LayoutParams (AbsListView.LayoutParams.FILL_PARENT, 72);
			footerView.setLayoutParams(parms);
			footerView.setBackgroundResource(R.drawable.listview_item_bg);
			this.addFooterView(footerView);
			footerView.showLoadingStatus(); 
			//点击重新载入
			footerView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A footer click checks the footer's own loading flag, not isAutoLoading, and
					// does not set that lock.
					if(!footerView.isLoading){
						footerView.showLoadingStatus();
						autoLoadDataAction.doAction(AutoRefreshableListView.this);
					}
				}
			});
			
		     
		}else if(footerView != null){
			//不足10条的话，这个View就删除
			if(adapter.getCount() < 10){
				this.removeFooterView(footerView);
				footerView = null;
			}
		}
		super.setAdapter(adapter);
	}
	
	public void setAutoLoadDataAction(AutoLoadDataAction autoLoadDataAction) {
		this.autoLoadDataAction = autoLoadDataAction;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
    	// Positions count the footer: with 10 items plus the footer, getAdapter() returns the
    	// wrapping adapter and reports 11, so a load fires when this index reaches 10.
    	lastPositionIndex = this.getLastVisiblePosition();
	}

	/**
	 * 处理滚动结束事件<br/>
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every scroll-state change; index 0 is excluded, so a list with at most one row
		// never triggers a load.
		if(autoLoadDataAction != null && !isAutoLoading&&lastPositionIndex != 0 && lastPositionIndex == this.getAdapter().getCount()-1){
			isAutoLoading = true;
			autoLoadDataAction.doAction(this);
		}
	}
	
	/**
	 * 完成自动加载后，解除加载锁定
	 */
	public void loadFooterUnlock(){
		// Must be called after each load finishes, or no further scroll-triggered loads happen.
		isAutoLoading = false;
	}
	
	/**
	 * 自动下载刷新的动作
	 *
	 */
	public static interface AutoLoadDataAction{
		/**
		 * 到了底部之后的动作
		 */
		public void doAction(AutoRefreshableListView listView);
		
	}
	
	
}
