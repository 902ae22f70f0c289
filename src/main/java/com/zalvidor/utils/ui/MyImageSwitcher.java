/*
 * A picture carousel that shows one bitmap at a time, advances it on a background timer and lets
 * the user fling left or right to change it. setAdapter stores the bitmaps and can build a strip
 * of index dots, and start or show then chooses the first picture. viewIndex, CURRENT_DIRECTION
 * and CURRENT_VIEWMODE are shared by the timer task, the fling handler and calcNextViewIndex. A
 * fling cancels auto-play and restarts it from the new index, while show switches to hand mode so
 * later flings leave the timer off.
 */
package com.zalvidor.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.zalvidor.activity.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片轮播控件，支持自动播放和左右滑动切换
 */
public class MyImageSwitcher extends ImageSwitcher implements ViewSwitcher.ViewFactory,
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private Context context;
	/**
	 * Milliseconds between auto-play changes when start is called without a period.
	 */
	private static final int DEFAULT_PERIOD = 2800;
	public GestureDetector detector = null;
	private Bitmap bitmapArray[] = null;
	private Timer timer = null;
	/**
	 * Index into bitmapArray of the picture on screen; calcNextViewIndex and setImageBeginIndex
	 * write it.
	 */
	public int viewIndex = 0;
	/**
	 * Direction of the last fling, LEFT or RIGHT; it starts as LEFT. Auto-play keeps moving this
	 * way, so after a RIGHT fling the timer steps backward through the pictures.
	 */
	private int CURRENT_DIRECTION = 0;
	private Animation PUSH_LEFT_IN_ANIM = null;
	private Animation PUSH_LEFT_OUT_ANIM = null;
	private Animation PUSH_RIGHT_IN_ANIM = null;
	private Animation PUSH_RIGHT_OUT_ANIM = null;
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int AUTO = 0;
	private static final int HAND = 1;
	/**
	 * AUTO lets a fling restart the timer; HAND, set by show, does not. LEFT and AUTO share the
	 * value 0 but live in separate fields.
	 */
	private int CURRENT_VIEWMODE = AUTO;

	// 动画
	private static int PUSH_LEFT_IN = R.anim.push_left_in;
	private static int PUSH_LEFT_OUT = R.anim.push_left_out;
	private static int PUSH_RIGHT_IN = R.anim.push_right_in;
	private static int PUSH_RIGHT_OUT = R.anim.push_right_out;
	/**
	 * Makes the very first timer tick show the start index instead of advancing past it; it is
	 * never set back to true.
	 */
	boolean isFirst = true;
	// 图片指标
	public LinearLayout imageIndexlayout = null;

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Touches reach the detector through onTouch below. Long-clickable makes the view's own
		// touch handling consume ACTION_DOWN even though onDown returns false, so the rest of the
		// gesture still arrives and onFling can fire.
		detector = new GestureDetector(this);
		this.setOnTouchListener(this);
		this.setLongClickable(true);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isFling = false;
		// Stops auto-play during the swipe; start below creates a fresh timer from the new index.
		if (CURRENT_VIEWMODE == AUTO && timer != null) {
			timer.cancel();
		}
		if (bitmapArray != null && bitmapArray.length > 1) {
			// A finger moving right to left (start x greater than end x) counts as LEFT and moves
			// to the next picture.
			if (e1.getX() > e2.getX()) {
				CURRENT_DIRECTION = LEFT;
			} else {
				CURRENT_DIRECTION = RIGHT;
			}
			viewIndex = calcNextViewIndex();
			// Keeps the array access in range; the method returns true only when a picture was
			// actually changed.
			if (viewIndex < bitmapArray.length) {
				setAnimation();
				setImageDrawable(new BitmapDrawable(bitmapArray[viewIndex]));
				initImageIndexSelected();
				if (CURRENT_VIEWMODE == AUTO) {
					this.start();
				}
				isFling = true;
			}
		}
		return isFling;
	}

	/**
	 * Loads the four animations only once, the first time it is called, each set to 500 ms. The
	 * switch then applies the pair named by resource id that matches CURRENT_DIRECTION.
	 */
	private void setAnimation() {
		if (PUSH_LEFT_IN_ANIM == null) {
			PUSH_LEFT_IN_ANIM = AnimationUtils.loadAnimation(context,
					R.anim.push_left_in);
			PUSH_LEFT_IN_ANIM.setDuration(500);
			PUSH_LEFT_OUT_ANIM = AnimationUtils.loadAnimation(context,
					R.anim.push_left_out);
			PUSH_LEFT_OUT_ANIM.setDuration(500);
			PUSH_RIGHT_IN_ANIM = AnimationUtils.loadAnimation(context,
					R.anim.push_right_in);
			PUSH_RIGHT_IN_ANIM.setDuration(500);
			PUSH_RIGHT_OUT_ANIM = AnimationUtils.loadAnimation(context,
					R.anim.push_right_in);
			PUSH_RIGHT_OUT_ANIM.setDuration(500);
		}
		if (CURRENT_DIRECTION == LEFT) {
			this.setInAnimation(context, PUSH_LEFT_IN);
			this.setOutAnimation(context, PUSH_LEFT_OUT);
		} else {
			this.setInAnimation(context, PUSH_RIGHT_IN);
			this.setOutAnimation(context, PUSH_RIGHT_OUT);
		}
	}

	/**
	 * Must run before start, show or setImageBeginIndex, which read bitmapArray. A null container
	 * skips the index strip.
	 */
	public void setAdapter(Bitmap resArray[], ViewGroup imgIndexContainer) {
		bitmapArray = resArray;
		if (imgIndexContainer != null) {
			showImageIndex(imgIndexContainer);
		}
	}

	public void setAdapter(Bitmap resArray[], int imgIndexContainerId) {
		bitmapArray = resArray;
		// -1 means no index strip. Otherwise the id is looked up in the whole window, which needs
		// the context to be an Activity.
		if (imgIndexContainerId != -1) {
			ViewGroup imgIndexContainer = (ViewGroup) ((Activity) context)
					.findViewById(imgIndexContainerId);
			showImageIndex(imgIndexContainer);
		}
	}

	/**
	 * Builds one unselected dot per bitmap. For a null or empty array no strip is made,
	 * imageIndexlayout stays null and dot updates are skipped. The strip is added hidden (GONE),
	 * so it appears only once a caller makes the public imageIndexlayout visible.
	 */
	private void showImageIndex(ViewGroup imgIndexContainer) {
		if (bitmapArray == null || bitmapArray.length == 0) {
			return;
		}
		imageIndexlayout = getImageListLayout();
		int bitmaplength = bitmapArray.length;
		for (int i = 0; i < bitmaplength; i++) {
			ImageView tempImg = getIndexImageView();
			tempImg.setImageResource(R.drawable.index_nm);
			imageIndexlayout.addView(tempImg);
		}
		imgIndexContainer.addView(imageIndexlayout);
	}

	/**
	 * Setting the field to null lets a later start create a new timer.
	 */
	public void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	public void setImageBeginIndex(int imgIndex) {
		// Any index outside 0..length-1 falls back to 0. For example, with 4 bitmaps, 4 or -1
		// gives 0 and 2 stays 2.
		viewIndex = (imgIndex < 0 || bitmapArray.length <= imgIndex) ? 0
				: imgIndex;
	}

	public void show(int imgIndex) {
		// Hand mode is set even when there is nothing to show, so later flings do not start
		// auto-play.
		CURRENT_VIEWMODE = HAND;
		if (bitmapArray == null || bitmapArray.length == 0) {
			return;
		}
		setImageBeginIndex(imgIndex);
		initImageIndexSelected();
		setImageDrawable(new BitmapDrawable(bitmapArray[viewIndex]));
	}

	public void start() {
		start(DEFAULT_PERIOD, viewIndex);
	}

	public void start(int beginImgIndex) {
		start(DEFAULT_PERIOD, beginImgIndex);
	}

	/**
	 * 
	 * @param period
	 *            播放图片的间隔时间
	 * @param beginImgIndex
	 *            播放图片的开始索引
	 */
	public void start(int period, int beginImgIndex) {
		// The first tick comes after 1000 ms and the next ones every period ms. TimerTask runs on
		// a background thread, so post moves each change onto the view's UI thread.
		this.setImageBeginIndex(beginImgIndex);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				post(new Runnable() {
					public void run() {
						if (isFirst) {
							isFirst = false;
						} else {
							// Later ticks step in the last fling direction.
							viewIndex = calcNextViewIndex();
						}
						if (CURRENT_DIRECTION == LEFT) {
							setInAnimation(context, PUSH_LEFT_IN);
							setOutAnimation(context, PUSH_LEFT_OUT);
						} else {
							setInAnimation(context, PUSH_RIGHT_IN);
							setOutAnimation(context, PUSH_RIGHT_OUT);
						}
						initImageIndexSelected();
						if (bitmapArray.length > viewIndex) {
							setImageDrawable(new BitmapDrawable(
									bitmapArray[viewIndex]));
						}
					}
				});
			}
		}, 1000, period);
	}

	/**
	 * 计算出要显示的下一张图片的View的索引
	 */
	private int calcNextViewIndex() {
		// Wraps at both ends and stores the result in viewIndex as well as returning it. With 3
		// bitmaps, index 0 going RIGHT gives 2, index 2 going LEFT gives 0, and index 1 going LEFT
		// gives 2.
		if (viewIndex == 0) {
			if (CURRENT_DIRECTION == RIGHT) {
				viewIndex = bitmapArray.length - 1;
			} else {
				viewIndex += 1;
			}
		} else if (viewIndex == bitmapArray.length - 1) {
			if (CURRENT_DIRECTION == LEFT) {
				viewIndex = 0;
			} else {
				viewIndex -= 1;
			}
		} else {
			if (CURRENT_DIRECTION == LEFT) {
				viewIndex += 1;
			} else {
				viewIndex -= 1;
			}
		}
		return viewIndex;
	}

	/**
	 * Builds the ImageView for the switcher: fit-centre scaling, filling the frame.
	 */
	public View makeView() {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(parms);
		return imageView;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (detector != null)
			return detector.onTouchEvent(event);
		else
			return false;
	}

	/**
	 * The strip is full width and 13 px high, pinned bottom-centre with RelativeLayout rules,
	 * which take effect only inside a RelativeLayout container. Its background alpha is 100 out of
	 * 255.
	 */
	private LinearLayout getImageListLayout() {
		LinearLayout layout = new LinearLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 13);
		lp.setMargins(0, 0, 0, 0);
		layout.setBackgroundResource(R.drawable.round_bg_black);
		layout.getBackground().setAlpha(100);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER);
		layout.setVisibility(View.GONE);
		return layout;
	}

	private ImageView getIndexImageView() {
		ImageView tempImg = new ImageView(context);
		LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tempImg.setLayoutParams(tempLp);
		return tempImg;
	}

	// 显示轮播图片时，对 指示图标的样式改变
	private void initImageIndexSelected() {
		// Updates every dot on each call, so exactly the dot at viewIndex shows as selected.
		if (imageIndexlayout == null || imageIndexlayout.getChildCount() == 0) {
			return;
		}
		int childCount = imageIndexlayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView tempImg = (ImageView) imageIndexlayout.getChildAt(i);
			if (i == viewIndex) {
				tempImg.setImageResource(R.drawable.index_select);
			} else {
				tempImg.setImageResource(R.drawable.index_nm);
			}
		}
	}

}
