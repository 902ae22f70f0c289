/*
 * Runs a goods image carousel: show() finds the flipper and dot container inside this view, fills
 * the flipper with one framed image per goods entry, adds index dots, and starts a timer that
 * steps the flipper on the UI thread. The timer, the fling handler and the tap handler all read
 * and write viewIndex, which is the position of the shown child, and every step ends by redrawing
 * the dots from it. currentDirec is set by the last fling, and the timer keeps moving that way.
 * show() must run after the child layout is present, and the timer is cancelled when the view
 * leaves the window.
 */
package com.zalvidor.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.LiveGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 人气商品 视图
 */
public class LiveGoodsShowView extends LinearLayout implements GestureDetector.OnGestureListener ,
			 android.view.View.OnTouchListener
{
	/**
	 * Its order matches the flipper children and the index dots, so position i means the same item
	 * in all three.
	 */
	ArrayList<LiveGoods> goodsShowList;
	/**
	 * Keyed by LiveGoods.imageurl; a missing key gives a null bitmap, so that slide shows only its
	 * frame background.
	 */
	HashMap<String,Bitmap> imgMap;
	GestureDetector detector ;
	/**
	 * Kept as an Activity because the timer needs runOnUiThread and a tap needs startActivity.
	 */
	Activity context ;
	/**
	 * Position of the displayed flipper child, shared by the timer, onFling, onSingleTapUp and the
	 * dot highlighting.
	 */
	int viewIndex = 0 ;
	private  final static int TO_LEFT = 0 ;
	private  final static int TO_RIGHT =  1 ;
	private static int PUSH_LEFT_IN = R.anim.push_left_in ;
	private static int PUSH_LEFT_OUT = R.anim.push_left_out ;
	private static int PUSH_RIGHT_IN = R.anim.push_right_in ;
	private static int PUSH_RIGHT_OUT = R.anim.push_right_out ;
	ViewFlipper viewFlipper; 
	LayoutInflater inflater ;
	LinearLayout imgIndexLayout ;
	/**
	 * Starts as TO_LEFT, so the auto-advance moves forward until a right fling reverses it.
	 */
	private int currentDirec = TO_LEFT ;
	int currentIndex =  0; //当前第几个VIEW
	private Timer timer;
	public LiveGoodsShowView(Context context, AttributeSet attr) {
		super(context, attr);
			// Any Context that is not an Activity throws ClassCastException here.
			this.context = (Activity) context ;
			inflater= (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Precondition: the children with ids goods_view_flipper and goods_imgindex_layout must
	 * already be inside this view, or later calls fail on null views.
	 */
	public void show(ArrayList<LiveGoods> goodsList,HashMap<String,Bitmap> imgMap){
		initViews();
		goodsShowList = goodsList;
		this.imgMap = imgMap;
		showContent();
		// With a single item no dots are added, so initImageIndexSelected returns early and no
		// highlight is drawn.
		if( goodsList != null && goodsList.size() > 1 ){
			showImageIndexLayout() ; //图片索引 layout
		}
		initImageIndexSelected();
		// The detector has to exist before the touch listener is set, because onTouch uses it
		// without a null check.
		detector = new GestureDetector(this);
		setOnTouchListener(this);
	}
	 
	/**
	 * 显示图片内容
	 */
	public void showContent() {
		// Cancels any earlier timer so that repeated calls do not run two auto-advance loops
		// together.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The null check in the condition makes a null list add no views.
		for (int i = 0; goodsShowList != null && i < goodsShowList.size(); i++) {
			viewFlipper.addView(makeView(imgMap.get(goodsShowList.get(i).imageurl)));
		}
		if (goodsShowList == null || goodsShowList.size() < 1) {
			return ;
		} else {
			//自动切换
			timer = new Timer();
			// First step after 1000 ms, then every 2000 ms; Timer runs on its own thread, so the
			// view changes are sent to the UI thread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if ( currentDirec == TO_LEFT) {
								// Wraps forward: with 3 items at index 2 the next step jumps to
								// child 0 and sets viewIndex to 0.
								if (viewIndex == goodsShowList.size() - 1) {
									viewFlipper.setInAnimation(context,
											PUSH_LEFT_IN);
									viewFlipper.setOutAnimation(context,
											PUSH_LEFT_OUT);

									viewFlipper.setDisplayedChild(0);
									viewIndex = 0;
								} else {
									viewIndex++;
									viewFlipper.setInAnimation(context,
											PUSH_LEFT_IN);
									viewFlipper.setOutAnimation(context,
											PUSH_LEFT_OUT);
									viewFlipper.showNext();
									
								}
							} 
							else {
								// Wraps backward: with 3 items at index 0 the step jumps to child
								// 2 and sets viewIndex to 2.
								if (viewIndex == 0) {
									viewFlipper.setInAnimation(context,
											PUSH_RIGHT_IN);
									viewFlipper.setOutAnimation(context,
											PUSH_RIGHT_OUT);
									viewFlipper.setDisplayedChild(goodsShowList
											.size() - 1);
									viewIndex = goodsShowList.size() - 1;

								} else {
									viewIndex--;
									viewFlipper.setInAnimation(context,
											PUSH_RIGHT_IN);
									viewFlipper.setOutAnimation(context,
											PUSH_RIGHT_OUT);
									viewFlipper.showPrevious();
								}
							}
						initImageIndexSelected() ;
						}
					});
				}
			}, 1000, 2000);
		}
	}
	
	/**
	 * 构造单个图片view
	 * @return  View
	 */
	public View makeView(Bitmap imgBitmap ) {

		// Full-width wrapper that centers a 180 dp square image; the bottom padding of 31 is
		// larger than the 9 on the other sides.
		RelativeLayout r = new RelativeLayout(context);
		r.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		ImageView i = new ImageView(context);
		i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		i.setBackgroundResource(R.drawable.detail_goods_bg3);
		i.setPadding(9, 9, 9, 31);
		android.widget.RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2px(180),
				dip2px(180));
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		i.setLayoutParams(rl);
		i.setImageBitmap(imgBitmap);
		r.addView(i);
		return r;
	}
	
	/**
	 * Rounds to the nearest pixel; at density 1.5, 180 dp gives 270 + 0.5 = 270.5, which truncates
	 * to 270.
	 */
	public int dip2px(float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 显示图片索引
	 */
	private void showImageIndexLayout(){
		// Dot i is added in list order, so it lines up with flipper child i.
		for (int i = 0; i < goodsShowList.size(); i++) {
			ImageView imgView = getIndexImageView();
			imgView.setImageResource(R.drawable.index_nm);
			imgIndexLayout.addView(imgView);
		}
	}
		
	/**
	 * 初始化图片索引 ImageView
	 */
	private ImageView getIndexImageView(){
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams lpl=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(lpl);
		return imageView;
	}

	/**
	 * 初始化 Views
	 */
	private void initViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.goods_view_flipper);
		imgIndexLayout = (LinearLayout) findViewById(R.id.goods_imgindex_layout); //索引图
	}

	/**
	 * 手势监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch goes to the gesture detector, which calls back onDown, onFling and
		// onSingleTapUp.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture, so the detector goes on to report flings and taps.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the sign of the horizontal displacement counts; velocity is ignored and zero
		// displacement is treated as a right swipe.
		if ( e1.getX() -e2.getX() > 0  ) {   //向左滑动
			currentDirec  =  TO_LEFT ;
			// Uses the same wrap-around rules as the timer, but also records the direction for
			// later timer steps.
			if (viewIndex == goodsShowList.size() - 1) {
				viewFlipper.setInAnimation(context, PUSH_LEFT_IN);
				viewFlipper.setOutAnimation(context,
						PUSH_LEFT_OUT);
				viewFlipper.setDisplayedChild(0);
				viewIndex = 0;
				initImageIndexSelected();
				return true ;
			}
			viewIndex++;
			viewFlipper.setInAnimation(context, PUSH_LEFT_IN);
			viewFlipper.setOutAnimation(context,
					PUSH_LEFT_OUT);
			viewFlipper.showNext();
		} else { // 向右滑动
			currentDirec = TO_RIGHT ;
			if (viewIndex == 0) {
				viewFlipper.setInAnimation(context, PUSH_RIGHT_IN);
				viewFlipper.setOutAnimation(context,
						PUSH_RIGHT_OUT);
				viewFlipper.setDisplayedChild(goodsShowList.size() - 1);
				viewIndex = goodsShowList.size() - 1;
				initImageIndexSelected() ;
				return true ;
			}
			viewIndex--  ;
			viewFlipper.setInAnimation(context, PUSH_RIGHT_IN);
			viewFlipper.setOutAnimation(context,
					PUSH_RIGHT_OUT);
			viewFlipper.showPrevious();
		}
		if(viewIndex < 0)
			viewIndex = 0 ;
		if(viewIndex >= goodsShowList.size())
			viewIndex = goodsShowList.size() ;
		initImageIndexSelected() ;
		return true ;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the ticks once the view is detached, so no more steps run on it.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Opens the detail screen for the current item and passes its specid and imageurl as
		// extras; a tap with no items does nothing.
		if( goodsShowList != null && goodsShowList.size() > 0 ){
			if( viewIndex >= 0 && viewIndex < goodsShowList.size() ){
				LiveGoods goods = goodsShowList.get(viewIndex) ;
				Intent intent = new Intent(context , GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY", goods.specid);
				intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY", goods.imageurl);
				context.startActivity(intent);
			}
		}
		return true;
	}
	
	/**
	 * 初始化 图片索引数据
	 */
	private void initImageIndexSelected(){
		// Returns when show() has not run or fewer than two items produced no dots.
		if( imgIndexLayout == null || imgIndexLayout.getChildCount() == 0 ) return ;
		int childCount = imgIndexLayout.getChildCount() ;
		for(int i = 0 ; i < childCount; i++){
			ImageView tempImg = (ImageView) imgIndexLayout.getChildAt(i);
			if( i == viewIndex ){
				tempImg.setImageResource(R.drawable.index_select) ;
			}
			else{
				tempImg.setImageResource(R.drawable.index_nm) ;
			}
		}
	}
}
