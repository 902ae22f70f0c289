/*
 * Gallery that moves exactly one item per fling and remembers the fling direction. A TimerTask
 * built in the constructor posts a step to the UI thread that moves the selection one item in that
 * direction, then highlights the matching index dot. recyle() cancels the timer and drops the
 * task.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvidor.activity.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 头条滑动效果
 *
 */
public class MyGallery extends Gallery {
	private static final int PERIOD = 2500 ;
	/**
	 * Set by onFling and read by the task, so automatic steps follow the last swipe.
	 */
	private boolean isPullLeft = true ;
	Timer timer = new Timer();
	TimerTask task = null ;
	LinearLayout indexImageLayout = null;
	
	public MyGallery(Context context, AttributeSet attr) {
		super(context, attr);
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer thread, so the selection change is posted to the
				// view's UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						int currentIndex = getSelectedItemPosition() ;
						if( isPullLeft ){
							setSelection( ++currentIndex , true );
						}
						else{
							setSelection( --currentIndex , true );
						}
						setIndexBg(currentIndex) ; // 设置tag 底色
					}
				});
			}
		};
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Turning the fling into a D-pad key event moves the selection by one item instead of
		// scrolling by velocity.
		if ( e1.getX() > e2.getX()) {
			isPullLeft = true ;
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} else {
			isPullLeft = false ;
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		return true;
	}
	
	/**
	 * Leaves timer null, so a second call throws NullPointerException.
	 */
	public void recyle() {
		timer.cancel() ;
		timer = null ;
		task = null ;
	}
	
	private void setIndexBg(int currentIndex){
		if( indexImageLayout != null ){
			int childCount = indexImageLayout.getChildCount() ;
			if( childCount == 0 ){
				return ;
			}
			// The dot index is the position minus 300; for example, position 302 highlights dot 2,
			// and positions outside the dot range highlight none.
			currentIndex = currentIndex - 300 ;
			for(int index = 0 ; index < childCount; index++){
				ImageView imgIndex = (ImageView) indexImageLayout.getChildAt(index);
				if( index == currentIndex ){
					imgIndex.setImageResource(R.drawable.index_select) ;
				}
				else{
					imgIndex.setImageResource(R.drawable.index_nm) ;
				}
			}
		}
		
	}
}
