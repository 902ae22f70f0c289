/*
 * Reports the vertical scroll offset to a listener during touches. After the finger lifts, it
 * keeps polling the offset until the offset stops changing, so movement that continues after
 * release is reported too.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MainPageScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    /**
     * Created with the view, so its messages run on the thread that built the view.
     */
    private InnerHandler handler = new InnerHandler();
    /**
     * Last offset seen; the handler compares against it to tell whether scrolling is still moving.
     */
    private int lastScrollY;

    public MainPageScrollView(Context context) {
        super(context, null);
    }

    public MainPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MainPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Every touch event reports the current offset and stores it as the polling baseline.
            onScrollListener.onScroll(lastScrollY = getScrollY());
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            // After release, the first check runs 20 ms later.
            handler.sendMessageDelayed(handler.obtainMessage(), 20);
            break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

    private class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int scrollY = getScrollY();
            // While the offset keeps changing, it is stored and checked again 5 ms later. Once two
            // reads match, polling stops, though that last read is still reported.
            if (MainPageScrollView.this.lastScrollY != scrollY) {
                MainPageScrollView.this.lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    }

}
