/*
 * Shows the goods list for one TV programme day and lets the user switch to one of the last ten
 * days. onCreate finds the views, creates the date formatter, sets the shared `date` field to
 * today as yyyyMMdd and starts a LiveGoodsTask, which fetches that day's list off the UI thread
 * and binds it to the ListView. The filter toolbar offers dates built by initTimeArray. Picking
 * one rewrites `date`, shows the loading view and runs a fresh task. The `date` field is the only
 * channel from the UI to the task, so it must be set before each execute.
 */
package com.zalvidor.activity.tv;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.LiveGoodsAdapter;
import com.zalvidor.entity.GoodsShow;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.FilterToolbar;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LiveGoodsActivity extends BaseActivity{

	ListView listView;
	Zalvidor go;
	SimpleDateFormat dateFormat;
	String date;
	FilterToolbar filterBrandBar;
	String time_txt = "今日";
	LoadingRefreshView loadingView = null;
	Calendar c;
	TitleBar titleBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_goods);
		
		initViews();
		// initViews must run first, because it creates dateFormat, which initDate formats with.
		initDate();
		show();
		initData();
		registerTabBtnClickListener();
	}


	public void initDate() {
		date = dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	
	private void initViews() {
		listView = (ListView)findViewById(R.id.live_goods_list);
		go = new Zalvidor(this);
		dateFormat = new SimpleDateFormat("yyyyMMdd");
		loadingView = (LoadingRefreshView)findViewById(R.id.loding_view);
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.showCommonTextTitleBar("电视节目表");
		filterBrandBar = (FilterToolbar)findViewById(R.id.live_goods_search_view);
	}


	private void show()
	{
		LiveGoodsTask task = new LiveGoodsTask();
		task.execute();	
	}
	
	private void initData()
	{
		date = dateFormat.format(new Date(System.currentTimeMillis()));
		filterBrandBar.setVisibility(View.VISIBLE);
		filterBrandBar.show("当前时间："+time_txt, "筛选", initTimeArray(), new FilterToolbar.OnChoosedItemListener() {
			
			@Override
			public void choosedItem(Dialog dialog, int which) {
				// initTimeArray is rebuilt on each pick, so `which` counts days back from the
				// current day: index 0 is today and index 2 is two days earlier.
				time_txt = initTimeArray()[which];
				
				c = Calendar.getInstance();
				// checkIfToday gives a relative label only for a date in the current year and
				// month that is up to three days back. Other dates in that month keep their
				// yyyy-MM-dd text, and other months give null.
				filterBrandBar.setFilterTip("当前时间："+checkIfToday(c,time_txt));
				loadingView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// Keeps characters 0-3, 5-6 and 8 onward, dropping both hyphens, so a yyyy-MM-dd
				// entry becomes the yyyyMMdd form that the task sends.
				date = time_txt.substring(0, 4) +time_txt.substring(5, 7) +time_txt.substring(8);

				//根据选定的日期，请求网络
				show();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Compares only year and month with c, then maps the day difference to a label. If today is
	 * day 05 and time ends in "03", a is 2, giving "前天". A difference outside 0..3 returns the
	 * original string, and a different year or month returns null.
	 */
	public String checkIfToday(Calendar c,String time)
	{
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		String chooseTime = time;

		if((mYear+"").equals(time.substring(0, 4)) && getStandardTime(mMonth+"").equals(time.substring(5, 7)))
		{
			int a = mDay - Integer.parseInt(time.substring(8, 10));

			switch (a) {
			case 0:
				chooseTime = "今天";
				break;
			case 1:
				chooseTime = "昨天";
				break;
			case 2:
				chooseTime = "前天";
				break;
			case 3:
				chooseTime = "大前天";
				break;
			default:
				break;
			}
			return chooseTime;
		}
		else return null;
	}
	
	/**
	 * Month must be 1 to 12. Any other value falls to default and returns 0.
	 */
	private int getDayCount(int year,int month)
	{
		int dayCount = 0;
		switch (month) {
		case 1:
			dayCount = 31;
			break;
		case 2:
			dayCount = getFebDayCount(year);
			break;
		case 3:
			dayCount = 31;
			break;
		case 4:
			dayCount = 30;
			break;
		case 5:
			dayCount = 31;
			break;
		case 6:
			dayCount = 30;
			break;
		case 7:
			dayCount = 31;
			break;
		case 8:
			dayCount = 31;
			break;
		case 9:
			dayCount = 30;
			break;
		case 10:
			dayCount = 31;
			break;
		case 11:
			dayCount = 30;
			break;
		case 12:
			dayCount = 31;
			break;
		default:
			
			break;
		}
		return dayCount;
		
	}
	
	private int getFebDayCount(int year)
	{
		int dayCount = 29;
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400. A year divisible by
		// 100 but not by 400 gets 28.
		if ((year%100 != 0 && year%4 ==0) ||  (year%400 ==0) ) {
			dayCount = 29;
		}
		else
		{
			dayCount = 28;
		}
		return dayCount;
	}
			
	/**
	 * Returns ten yyyy-MM-dd strings, today first and each later entry one day earlier, crossing
	 * month and year ends through getDayCount. It also overwrites the field c.
	 */
	public String[] initTimeArray()
	{
		String timeArray[] = new String[10];
		
		c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		timeArray[0] = mYear+"-"+getStandardTime(mMonth+"")+"-"+getStandardTime(mDay+"");
		
		for (int i = 1; i < timeArray.length; i++) {
			// On day 1 the step goes to the last day of the previous month, and January rolls back
			// to December 31 of the previous year. From day 1 of March the next entry is 28 or 29
			// February.
			if (mDay-1 <= 0) {
				if (mMonth-1 != 0) {
					mMonth = mMonth - 1;
					mDay = getDayCount(mYear, mMonth);
					
				}
				else
				{
					mYear = mYear-1;
					mMonth = 12;
					mDay = getDayCount(mYear, mMonth);
				}
			}
			else
			{
				mDay = mDay - 1;
			}
			
			timeArray[i] = mYear+"-"+getStandardTime(mMonth+"")+"-"+getStandardTime(mDay + "");
		}
		return timeArray;
	}
	
	/**
	 * Pads by one zero only when the length is not 2, so "5" becomes "05". It expects one- or
	 * two-digit input.
	 */
	public String getStandardTime(String time)
	{
		if (time.length()!=2) {
			return  "0"+time;
		}
		else return time;
	}
	
	
	
	/**
	 * Reads the `date` field when doInBackground runs. A null result shows the failure state and
	 * leaves the list hidden.
	 */
	class LiveGoodsTask extends AsyncTask<String,Void,ArrayList<GoodsShow>>
	{

		@Override
		protected void onPreExecute() {
			loadingView.showLoadingStatus();
		}
		
		@Override
		protected ArrayList<GoodsShow> doInBackground(String... params) {
			return go.getGoodsShowListByDay(date);
		}
		
		@Override
		protected void onPostExecute(ArrayList<GoodsShow> result) {
			if (result!=null) {
				// A new adapter is created for every successful load, replacing the previous day's
				// rows.
				LiveGoodsAdapter adapter = new LiveGoodsAdapter(LiveGoodsActivity.this, result, listView);
				listView.setAdapter(adapter);
				loadingView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			else loadingView.showLoadingFailStatus();
		}
		
	}
	
	
	
	
}
