/*
 * Drives a time-limited event badge inside a fragment's container. An event check runs on later
 * resumes and whenever the SensorManager reports a shake, and a live event adds a spinning image
 * that plays its frame animation in a loop until the event ends. The owning fragment has to
 * forward onCreate, onResume, onPause and onVisible. State is shared through the event_ fields,
 * with event_image serving as the alive flag. Timing runs through EventHandler messages: MSG_STOP
 * ends one animation run, MSG_START restarts it after a pause, and MSG_FINISH removes the badge at
 * the event's end_time.
 */
package com.zalvidor.activity.home.plus;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.loader.ShakeLoader;
import com.zalvidor.activity.home.model.ShakeCheck;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.util.FragmentCompat;
import com.zalvidor.component.util.SensorManager;
import com.zalvidor.util.view.ViewHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;

public class HomeFragmentPlus {

    private static final int LOADER_SHAKE_CHECK = 0x102;//摇一摇活动状态的Loader的Id

    private BaseFragment mContext;
    /**
     * Holds the badge; it is looked up by resId in the view given to the constructor.
     */
    private LinearLayout event_container;

    private View.OnClickListener myClickListener;
    //活动事件信息
    private ShakeCheck event_check;
    private ImageView event_image;
    private AnimationDrawable event_drawable;
    /**
     * Length of one full run of the frame animation in ms, summed in onCreateEvent.
     */
    private int duration_event;
    /**
     * Measured width of the badge, used as the distance it slides in and out.
     */
    private int distance_event;
    /**
     * Created lazily in onCreateSpecial and cleared in onDestroySpecial, so it is null after a
     * pause until a later check finds a live event.
     */
    private EventHandler event_handler;
    //摇一摇动画效果管理器
    private SensorManager manager = new SensorManager() {
        @Override
        public void onVibrate() {
            onCheckEvent(true);
        }
    };

    /**
     * isChecking blocks overlapping loader requests.
     */
    private boolean isChecking = false;
    /**
     * isFirsting makes the first onResume skip the check, so only later resumes trigger one.
     */
    private boolean isFirsting = true;

    public HomeFragmentPlus(BaseFragment context, View view, int resId) {
        this.mContext = context;
        this.event_container = (LinearLayout) view.findViewById(resId);
        this.myClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                enterEvent();
            }
        };
    }

    public void onCreate() {
        manager.onCreate();
    }

    public void onResume() {
        manager.onResume(mContext.getActivity());

        if (!isFirsting) onCheckEvent(false);
        else isFirsting = false;
    }

    public void onPause() {
        manager.onPause(mContext.getActivity());
        // Pausing cancels pending timer messages and slides the badge out, so after a pause the
        // event has to be fetched again.
        onDestroySpecial();
    }

    public void onVisible() {
        manager.setSensorNeeded(mContext.getActivity(), true);
    }

    //---------------------------about event--------------------------------
    private void insertEvent(View view, int gravity) {
        event_container.addView(view);
        event_container.setGravity(gravity);
    }

    private void onStopAnimate(boolean isGoing) {
        if (isEventAlive()) {
            event_drawable.stop();
            // Showing frame 0 keeps the badge on its first frame during the pause between runs.
            event_image.setImageDrawable(event_drawable.getFrame(0));
            // With isGoing the next run starts after DELAY_TIME; for example, a 1000 ms run gives
            // one run every 4000 ms.
            if (isGoing)
                event_handler.sendEmptyMessageDelayed(EventHandler.MSG_START, EventHandler.DELAY_TIME);
        }
    }

    private void onStartAnimate() {
        if (isEventAlive()) {
            event_image.setImageDrawable(event_drawable);
            event_drawable.start();
            // Posting MSG_STOP after exactly one run's length makes onStartAnimate and
            // onStopAnimate(true) form a loop.
            event_handler.sendEmptyMessageDelayed(EventHandler.MSG_STOP, duration_event);
        }
    }

    private void enterEvent() {
        // The page opens only for an event that exists, has not ended and has a URL, which also
        // covers a click that arrives after end_time.
        if (event_check == null || event_check.end_time <= System.currentTimeMillis() || TextUtils.isEmpty(event_check.url))
            return;

        Intent intent = new Intent(mContext.getActivity(), WebActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.TITLE", event_check.title);
        intent.putExtra("com.zalvidor.EXTRA.URL", event_check.url);
        mContext.startActivity(intent);

    }

    private void onStartEvent() {
        // Slides the badge left by its own width while it turns one full turn counterclockwise
        // over 800 ms, then starts the frame loop.
        ViewCompat.animate(event_image).translationX(-distance_event).setInterpolator(new LinearInterpolator())
                .rotation(-360).setDuration(800).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                onStartAnimate();
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    private void onDestroyEvent() {
        if (isEventAlive()) {
            event_container.removeView(event_image);
            event_image = null;
            event_drawable = null;
            event_check = null;
        }
    }

    private void onDestroySpecial() {
        if (event_handler != null) {
            // Pending messages are removed before the handler is dropped, so no stop, start or
            // finish runs after a pause.
            event_handler.removeMessages(EventHandler.MSG_STOP);
            event_handler.removeMessages(EventHandler.MSG_START);
            event_handler.removeMessages(EventHandler.MSG_FINISH);
            event_handler = null;
        }

        if (isEventAlive()) {
            // Stops without rescheduling, since the handler has just been cleared.
            if (event_drawable.isRunning())
                onStopAnimate(false);
            // Slides the badge back by its width while it turns a full turn the other way; the
            // view and event fields are cleared only when this animation ends.
            ViewCompat.animate(event_image).translationX(distance_event).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    onDestroyEvent();
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            }).rotation(360).setDuration(800).start();
        }
    }

    private void onCreateEvent(ShakeCheck check) {
        this.event_check = check;

        this.event_image = (ImageView) LayoutInflater.from(mContext.getActivity()).inflate(R.layout.view_event_activity, event_container, false);
        // The cast means R.drawable.layerlist_side must inflate to an AnimationDrawable, or this
        // throws ClassCastException.
        this.event_drawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.layerlist_side);

        this.event_image.setImageDrawable(event_drawable.getFrame(0));
        event_image.setOnClickListener(myClickListener);
        insertEvent(event_image, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Measured with EXACTLY specs before layout, so its width is known before the slide-in
        // starts.
        ViewHelper.measureChild(event_container, event_image, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        distance_event = event_image.getMeasuredWidth();

        // total length of one run of the frame animation
        duration_event = 0;
        // For example, frames of 100, 100 and 200 ms give duration_event = 400.
        int count = event_drawable.getNumberOfFrames();
        for (int i = 0; i < count; i++) {
            //noinspection ResourceType
            duration_event += event_drawable.getDuration(i);
        }

        // onLoadFinished calls this path only for an end_time later than now, so the delay is
        // positive; an end_time 60000 ms ahead schedules MSG_FINISH one minute out.
        long delay = check.end_time - System.currentTimeMillis();

        // event_handler is non-null here, because onCreateEvent is reached only from
        // onCreateSpecial after it creates the handler.
        event_handler.sendEmptyMessageDelayed(EventHandler.MSG_FINISH, delay);
    }

    private void onCheckEvent(final boolean isFromVibrate) {
        // A request is dropped while one is already in flight or when the fragment cannot touch
        // its UI; isChecking is cleared only in onLoadFinished.
        if (isChecking || !FragmentCompat.allowHandleUI(mContext)) return;
        isChecking = true;

        Bundle bundle = new Bundle();
        bundle.putBoolean("vibrate", isFromVibrate);

        LoaderManager.LoaderCallbacks<LoadResult<ShakeCheck>> call = new LoaderManager.LoaderCallbacks<LoadResult<ShakeCheck>>() {
            private boolean isVibrate;

            @Override
            public Loader<LoadResult<ShakeCheck>> onCreateLoader(int id, Bundle args) {
                // The shake flag travels in the bundle, and this callback object reads it once
                // when the loader is created.
                isVibrate = args.getBoolean("vibrate");

                return new ShakeLoader.CHomeLoader(mContext.getActivity());
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<ShakeCheck>> loader, LoadResult<ShakeCheck> data) {
                // Destroying the loader lets the next initLoader with LOADER_SHAKE_CHECK build a
                // new one and read the new bundle, instead of redelivering this result.
                mContext.getLoaderManager().destroyLoader(loader.getId());

                isChecking = false;

                // A missing or ended event removes any badge that is still shown.
                if (data.data != null && data.data.end_time > System.currentTimeMillis())
                    onCreateSpecial(data.data, isVibrate);
                else onDestroyEvent();

            }

            @Override
            public void onLoaderReset(Loader<LoadResult<ShakeCheck>> loader) {
            }
        };

        mContext.getLoaderManager().initLoader(LOADER_SHAKE_CHECK, bundle, call);
    }

    private void onCreateSpecial(ShakeCheck check, boolean isVibrate) {
        if (event_handler == null) {
            event_handler = new EventHandler();
            event_handler.setReference(this);
        }

        // A badge that is already shown is kept, so a repeated check does not add a second one.
        if (!isEventAlive()) {
            onCreateEvent(check);
            onStartEvent();
        }

        // A shake opens the event page right away, in addition to showing the badge.
        if (isVibrate)
            enterEvent();
    }

    private synchronized boolean isEventAlive() {
        return event_image != null;
    }

    /**
     * Static, with a weak reference, so delayed messages, which can be as far away as the event's
     * end_time, do not keep the helper reachable; it uses the looper of the thread that creates
     * it.
     */
    private static class EventHandler extends Handler {

        private static final int DELAY_TIME = 3000;
        public static final int MSG_FINISH = 100;
        public static final int MSG_START = 110;
        public static final int MSG_STOP = 120;

        private WeakReference<HomeFragmentPlus> reference;

        public void setReference(HomeFragmentPlus activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HomeFragmentPlus fragment = reference.get();
            // Once the helper has been collected, messages are dropped.
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_FINISH:
                        fragment.onDestroySpecial();
                        break;
                    case MSG_START:
                        fragment.onStartAnimate();
                        break;
                    case MSG_STOP:
                        fragment.onStopAnimate(true);
                        break;
                }
            }
        }
    }
}
