/*
 * A ViewPager that sets its height to its tallest child and can advance pages on a timer.
 * startAutoScroll posts a runnable that moves one page forward from pagePosition every 3000 ms and
 * then reposts itself. Callers keep pagePosition in step through updatePosition. stopAutoScroll
 * cancels the pending run and is also called on detach.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapViewPager extends ViewPager {
	
	private final int pageChangeTime = 3000;
	private int pagePosition;

	public WrapViewPager(Context context){
		super(context);
	}
	
	public WrapViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int height = 0;  
        for (int i = 0; i < getChildCount(); i++) {  
            View child = getChildAt(i);  
            // Each child is measured with an unbounded height to get its natural height, and the
            // tallest becomes the pager's exact height. With no children, the height is 0.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();  
            if (h > height) height = h;  
        }  
  
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);  
  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
  
    } 
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the pending runnable here stops it from rescheduling itself after the view
		// leaves its window.
		stopAutoScroll();
	}
	
	//start auto scroll
	public void startAutoScroll(){
		// Cancelling first means repeated starts never queue more than one timer chain.
		stopAutoScroll();
		this.postDelayed(runnable, pageChangeTime);
	}
	
	//stop auto scroll
	public void stopAutoScroll(){
		this.removeCallbacks(runnable);
	}
	
	//update page position
	public void updatePosition(int position){
		// The runnable advances from this value, so it should track the page currently shown.
		pagePosition = position;
	}
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			//get page count
            int count = getAdapter().getCount();
            
            //if the page is the last one, go back to position 1
            if(pagePosition == count - 1){
            	// This wraps to 1, not 0: with 5 pages, position 4 moves to 1, then 2, 3, 4 and
            	// back to 1.
            	pagePosition = 1;
            }else{
            	pagePosition = pagePosition + 1;
            }
            
            //change page position
            setCurrentItem(pagePosition, true);
            
            //post next delayed
            postDelayed(this, pageChangeTime);
		}
	};
}
