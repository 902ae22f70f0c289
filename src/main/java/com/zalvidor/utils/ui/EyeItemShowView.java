/*
 * Shows a list of EyeItem entries as pages of a ViewFlipper, with a row of dot images below that
 * marks the current page, and moves between pages on a timer and on horizontal flings. show()
 * finds the flipper and dot row among this view's children and builds one page and one dot per
 * item: a detailed page for the first item and a bitmap-only page for each other item. It then
 * installs the touch listener. viewIndex is shared by the timer task, onFling and onSingleTapUp;
 * it tracks the flipper's displayed child and drives the dot highlight. currentDirec, set by the
 * last fling, decides whether autoplay steps forward or back, and a single tap opens an activity
 * chosen by the shown item's type.
 */
package com.zalvidor.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.activity.goods.GoodsListActivity;
import com.zalvidor.activity.goods.GoodsListSearchActivity;
import com.zalvidor.activity.home.ActiveActivity;
import com.zalvidor.activity.home.LotteryActivity;
import com.zalvidor.entity.EyeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class EyeItemShowView extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Holds one dot ImageView per item, and initImageIndexSelected treats child i as the dot for
	 * page i.
	 */
	LinearLayout imgIndexLayout;
	/**
	 * The constructor casts the given Context to Activity, so building this view from a
	 * non-Activity context throws ClassCastException. It is used to find the page's scroll view,
	 * to post timer ticks to the UI thread and to start activities.
	 */
	Activity context;
	/**
	 * Created in show(); onTouch forwards every event to it.
	 */
	GestureDetector detector;
	ArrayList<EyeItem> eyeItemList;
	ViewFlipper viewFlipper;
	LayoutInflater inflater;
	/**
	 * Index in eyeItemList of the page now shown, kept equal to the flipper's displayed child by
	 * every step the timer and onFling take.
	 */
	int viewIndex = 0;
	ScrollView scrollview;
	private static final int TO_LEFT = 0;
	private static final int TO_RIGHT = 1;
	/**
	 * Direction of the last fling; autoplay keeps stepping the same way, so after a right fling
	 * the timer runs backwards through the pages.
	 */
	private int currentDirec = TO_LEFT;
	private static int PUSH_LEFT_IN = R.anim.push_left_in;
	private static int PUSH_LEFT_OUT = R.anim.push_left_out;
	private static int PUSH_RIGHT_IN = R.anim.push_right_in;
	private static int PUSH_RIGHT_OUT = R.anim.push_right_out;
	int currentIndex = 0;
	/**
	 * Non-null while autoplay is scheduled; onDetachedFromWindow cancels and clears it, and
	 * onAttachedToWindow recreates it only when it is null and a list has already been shown.
	 */
	Timer timer;

	public EyeItemShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer == null check keeps a second timer from starting while one is still running,
		// and the list check skips views that have not been shown yet.
		if (eyeItemList != null && timer == null)
			initViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticks from reaching the flipper once the view has left its window; clearing
		// the field lets a later attach start a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化Eye模块界面
	 * @param eyeItemList
	 */
	public void show(ArrayList<EyeItem> eyeItemList) {
		// A new detector on each call, with this view as its gesture listener.
		detector = new GestureDetector(this);
		// initViews runs before eyeItemList is assigned; the first timer tick is delayed one
		// second and runs on the UI thread, so by then the list is set.
		initViews();
		this.eyeItemList = eyeItemList;
		showContent();
		showImageIndexLayout();
		initImageIndexSelected();
		// 设置触摸监听
		this.setOnTouchListener(this);
	}

	public void showContent() {
		// Pages are added in list order, so child i of the flipper matches eyeItemList.get(i) and
		// viewIndex can index both.
		for (int i = 0; i < eyeItemList.size(); i++) {
			EyeItem item = eyeItemList.get(i);
			if (i == 0) {// 加视图
				viewFlipper.addView(getFirstContentView(item));
			} else {// 加bitmap
				viewFlipper.addView(getOtherContentView(item.bitmap));
			}
		}
	}

	/**
	 * 获取第一个EyeItem信息
	 * 
	 * @param item
	 * @return
	 */
	private View getFirstContentView(EyeItem item) {
		// Fills the detailed page with the goods number, sale price, start and end clock times,
		// title and the item's bitmap; the times pass through getTimeStr.
		View view = inflater.inflate(R.layout.eye_first_item, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.img_first_img);
		TextView goodsTV = (TextView) view
				.findViewById(R.id.first_item_tv);
		TextView tvGoodsNum = (TextView) view.findViewById(R.id.tv_goods_num);
		tvGoodsNum.setText("商品编号：3"+item.hid);
		TextView priceTV = (TextView) view.findViewById(R.id.price_textview);
		priceTV.setText("    现  价：¥ " + item.pricesale + "   ");
		TextView beginTimeTV = (TextView) view.findViewById(R.id.begin_time_tv);
		beginTimeTV.setText(getTimeStr(item.starttime));
		TextView endTimeTV = (TextView) view.findViewById(R.id.end_time_tv);
		endTimeTV.setText(getTimeStr(item.endtime));
		goodsTV.setText(item.title);
		if (imageView != null) {
			imageView.setImageBitmap(item.bitmap);
		}
		return view;
	}

	/**
	 * 将字符串时间转换为显示时间
	 * @param time
	 * @return
	 */
	private String getTimeStr(String time) {
		// Parses the text as "yyyy-MM-dd HH:mm:ss" and keeps only the zero-padded hour and minute;
		// a time part of 09:05:30 gives "09:05". Empty or null input and text that fails to parse
		// both give the empty string.
		String timeStr = "";
		if (TextUtils.isEmpty(time)) {
			return timeStr;
		}
		// Parsing and getHours/getMinutes both use the default time zone, so the shown hour
		// matches the hour written in the text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			// On failure date stays null, so the check below is skipped and "" is returned.
			e.printStackTrace();
		}
		if (date != null) {
			int hour = date.getHours();
			int min = date.getMinutes();
			// Hour 7 becomes "07", while 12 stays "12".
			String hourStr = hour < 10 ? "0" + hour : "" + hour;
			String minStr = min < 10 ? "0" + min : "" + min;
			timeStr = hourStr + ":" + minStr;
		}
		return timeStr;
	}

	/**
	 * 获取其它EyeItem信息
	 * @param bitmap
	 * @return
	 */
	private View getOtherContentView(Bitmap bitmap) {
		View view = inflater.inflate(R.layout.eye_other_item, null);
		// A layout without iother_img yields a page with no picture instead of throwing.
		ImageView imageView = (ImageView) view.findViewById(R.id.iother_img);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		return view;
	}

	/**
	 * 显示内容下方的横着的index图标
	 */
	private void showImageIndexLayout() {
		// Every dot starts unselected; initImageIndexSelected then highlights the one at
		// viewIndex.
		for (int i = 0; i < eyeItemList.size(); i++) {
			ImageView imgView = getIndexImageView();
			imgView.setImageResource(R.drawable.index_nm);
			imgIndexLayout.addView(imgView);
		}
	}

	/**
	 * 获取内容下方的ImageView
	 * @return
	 */
	private ImageView getIndexImageView() {
		ImageView imageView = new ImageView(context);
		// Wrap-content sizing lets each dot take its drawable's size, side by side in the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		return imageView;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.eye_view_flipper);
		imgIndexLayout = (LinearLayout) findViewById(R.id.eye_imgindex_layout);
		// The scroll view is looked up in the whole activity, not under this view, and its touches
		// are routed to onTouch so flings over it reach the gesture detector.
		scrollview = (ScrollView) context.findViewById(R.id.scrollview);
		scrollview.setOnTouchListener(this);
		// Any earlier timer is cancelled first; the new one posts changes every 4 seconds until
		// the view is detached from its window.
		if (timer != null)
			timer.cancel();
		// The timer thread fires first after 1000 ms and then every 4000 ms; each tick is posted
		// to the UI thread because the flipper may only be changed there.
		timer = new Timer();
		// 自动轮播：1秒后开始，每4秒切换一次
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(currentDirec==TO_LEFT){
							// Forward steps wrap from the last page to page 0 with
							// setDisplayedChild: with 3 items, a tick at index 2 shows index 0.
							// Backward steps wrap from 0 to the last page the same way.
							if (viewIndex == eyeItemList.size() - 1) {
								viewFlipper.setInAnimation(context, PUSH_LEFT_IN);
								viewFlipper.setOutAnimation(context, PUSH_LEFT_OUT);
								viewFlipper.setDisplayedChild(0);
								viewIndex = 0;
							} else {
								viewIndex++;
								viewFlipper.setInAnimation(context, PUSH_LEFT_IN);
								viewFlipper.setOutAnimation(context, PUSH_LEFT_OUT);
								viewFlipper.showNext();
							}
						}else{
							if (viewIndex == 0) {
								viewFlipper.setInAnimation(context, PUSH_RIGHT_IN);
								viewFlipper.setOutAnimation(context, PUSH_RIGHT_OUT);
								viewFlipper.setDisplayedChild(eyeItemList.size()-1);
								viewIndex = eyeItemList.size()-1;
							} else {
								viewIndex--;
								
								viewFlipper.setInAnimation(context, PUSH_RIGHT_IN);
								viewFlipper.setOutAnimation(context, PUSH_RIGHT_OUT);
								viewFlipper.showPrevious();
							}
						}
						// Repaints the dots after each tick so the highlight follows viewIndex.
						initImageIndexSelected();
					}
				});
			}
		}, 1000, 4000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Receives events from this view and from the scroll view and returns whether the detector
		// handled them.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returns false with nothing changed when either event is null or the fling ends more than
		// 200 pixels down in the touched view's coordinates.
		boolean isFling = true;
		if (e1 == null || e2 == null) {
			isFling = false;
		}
		// 忽略y坐标超过200的滑动事件
		else if (e1 != null && e2 != null && e2.getY() > 200.0F) {
			isFling = false;
		} else {
			// A finger moving from x 300 to x 100 gives 200 > 0, so the next page slides in from
			// the right; equal x values count as a right fling and show the previous page.
			if (e1.getX() - e2.getX() > 0) {
				currentDirec = TO_LEFT;
				// At the last page the step wraps to page 0, as the timer does, and returns right
				// after repainting the dots.
				if (viewIndex == eyeItemList.size() - 1) {
					viewFlipper.setInAnimation(context, PUSH_LEFT_IN);
					viewFlipper.setOutAnimation(context, PUSH_LEFT_OUT);
					viewFlipper.setDisplayedChild(0);
					viewIndex = 0;
					// 确保正常显示
					initImageIndexSelected();
					return isFling;
				}
				viewIndex++;
				// 设置动画
				viewFlipper.setInAnimation(context, PUSH_LEFT_IN);
				viewFlipper.setOutAnimation(context, PUSH_LEFT_OUT);
				viewFlipper.showNext();
			} else {
				currentDirec = TO_RIGHT;
				// At page 0 a right fling wraps to the last page and returns early, as the forward
				// wrap does.
				if (viewIndex == 0) {
					viewFlipper.setInAnimation(context, PUSH_RIGHT_IN);
					viewFlipper.setOutAnimation(context, PUSH_RIGHT_OUT);
					viewFlipper.setDisplayedChild(eyeItemList.size() - 1);
					viewIndex = eyeItemList.size() - 1;
					// 确保正常显示
					initImageIndexSelected();
					return isFling;
				}
				viewIndex--;
				// 设置动画
				viewFlipper.setInAnimation(context, PUSH_RIGHT_IN);
				viewFlipper.setOutAnimation(context, PUSH_RIGHT_OUT);
				viewFlipper.showPrevious();

			}
			if (viewIndex < 0)
				viewIndex = 0;
			if (viewIndex > eyeItemList.size())
				viewIndex = eyeItemList.size();
			initImageIndexSelected();
		}
		return isFling;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Opens the item currently shown; an out-of-range index or a null entry returns false, so
		// the tap is not consumed.
		if (viewIndex < 0 || viewIndex >= eyeItemList.size())
			return false;
		EyeItem item = eyeItemList.get(viewIndex);
		if (item == null)
			return false;
		else {
			break2(item);
			return true;
		}
	}

	/**
	 * 点击后，跳转处理逻辑
	 * @param item
	 */
	private void break2(EyeItem item) {
		// Type picks the target: 0 and 4 open goods detail (0 passes specid, 4 the number parsed
		// from linkurl), 1 the activity page with linkurl, 2 the goods list with the linkurl
		// number and title, 3 search with the linkurl text, 5 the lottery page with linkurl and
		// prize id. Any other type does nothing.
		switch (item.type) {
		case 0:// 跳转到商品详情页
			Intent intent2 = new Intent(context, GoodsDetailActivity.class);
			intent2.putExtra("GOODS_SPECID_INTENT_KEY", item.specid);
			intent2.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY",
					item.imageurl);
			context.startActivity(intent2);
			break;
		case 1:// 跳到活动页
			Intent intent1 = new Intent(context, ActiveActivity.class);
			intent1.putExtra("URL_INTENT_KEY", item.linkurl);
			intent1.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY",
					item.imageurl);
			context.startActivity(intent1);
			break;
		case 2:
			// 跳转到商品列表页
			Intent intent3 = new Intent(context, GoodsListActivity.class);
			intent3.putExtra("CATEGORYONE_INTENT_KEY",
					getValue(item.linkurl));
			intent3.putExtra("CATEGORYONE_INTENT_NAME", item.title);
			context.startActivity(intent3);
			break;
		case 3:// 跳转到搜索页
			Intent intent4 = new Intent(context, GoodsListSearchActivity.class);
			intent4.putExtra("KEYWORD_INTENT_KEY",
					getStringValue(item.linkurl));

			context.startActivity(intent4);
			break;
		case 4:// 跳转到商品详情页
			Intent intent5 = new Intent(context, GoodsDetailActivity.class);
			intent5.putExtra("GOODS_SPECID_INTENT_KEY",
					getValue(item.linkurl));
			intent5.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY",
					item.imageurl);
			context.startActivity(intent5);
			break;
		case 5:// 进入抽奖活动页
			Intent intent6 = new Intent(context, LotteryActivity.class);
			intent6.putExtra("lottery_url", item.linkurl);
			intent6.putExtra("prizeid", item.prize_id);
			context.startActivity(intent6);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取linkurl中的int数据
	 * @param keyValue
	 * @return
	 */
	private int getValue(String keyValue) {
		int specId = 0;
		// Parses the text between the first and second '=' as an int: "id=42" gives 42 and "a=1=2"
		// gives 1. Text without '=' gives 0, and non-numeric text after '=' throws
		// NumberFormatException.
		if (keyValue.indexOf('=') != -1) {
			String[] temp = keyValue.split("=");
			specId = Integer.parseInt(temp[1]);
		}
		return specId;
	}
	/**
	 * 获取linkurl中的String数据
	 * @param keyValue
	 * @return
	 */
	private String getStringValue(String keyValue) {
		String value = "";
		// Returns the text between the first and second '=': "kw=shoes" gives "shoes", and text
		// without '=' gives "".
		if (keyValue.indexOf('=') != -1) {
			String[] temp = keyValue.split("=");
			value = temp[1];
		}
		return value;
	}

	/**
	 * 初始化图片下方的index图片选中
	 */
	private void initImageIndexSelected() {
		// Returns early before the dots have been built; otherwise it repaints every dot, using
		// index_select for the one at viewIndex and index_nm for the rest.
		if (imgIndexLayout == null || imgIndexLayout.getChildCount() == 0)
			return;
		int childCount = imgIndexLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView tempImg = (ImageView) imgIndexLayout.getChildAt(i);
			if (i == viewIndex)
				tempImg.setImageResource(R.drawable.index_select);
			else
				tempImg.setImageResource(R.drawable.index_nm);
		}
	}

}
