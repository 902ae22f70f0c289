/*
 * Extends a media controller with a full-screen toggle button, an optional play/pause area and a
 * slot for a caller-supplied view. Settings made before the controller layout exists are kept in
 * fields, and initControllerView applies them to the inflated view. A full-screen click first asks
 * an optional callback, which can cancel it. Otherwise it flips the mode, refreshes the button's
 * icon and description, and reports the new mode.
 */
package com.zalvidor.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zalvidor.component.R;
import com.zalvidor.widget.media.CustomMediaController;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SimpleMediaController extends CustomMediaController {
    private static final String TAG = "MyMediaController";

    private View mPlayPauseLayout;
    /**
     * Kept apart from the view so that a value set before inflation is still applied in
     * initControllerView.
     */
    private boolean mPlayControlEnabled = true;

    private FrameLayout mCustomLayout;
    /**
     * The custom view and its params are held so they can be added again whenever the controller
     * view is rebuilt.
     */
    private View mCustomView;
    private LayoutParams mCustomViewLayoutParams;

    private ImageButton mFullScreenButton;
    private CharSequence mFullScreenEnterDescription, mFullScreenExitDescription;
    private boolean mIsInFullScreenMode = false;
    private FullScreenModeCallback mFullScreenModeCallback;

    /**
     * Params type returned by the generateLayoutParams overrides and accepted by setCustomView.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * The FrameLayout copy constructor this calls exists only from KitKat on.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }

    }

    /**
     * Hooks around a user click on the full-screen button; setInFullScreenMode does not call them.
     */
    public interface FullScreenModeCallback {

        /**
         * Receives the mode before the click; returning true cancels the toggle and skips the
         * after call.
         */
        boolean beforeFullScreenModeChanged(boolean isInFullScreenMode);

        void afterScreenModeChanged(boolean isInFullScreenMode);

    }

    public SimpleMediaController(Context context) {
        super(context);
        init();
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SimpleMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Reads both accessibility descriptions once, at construction, for later use by
     * updateFullScreenState.
     */
    private void init() {
        Context context = getContext();
        Resources res = getResources();

        mFullScreenEnterDescription
                = res.getText(getStringResource(context, "media_controller_full_screen_enter_description"));
        mFullScreenExitDescription
                = res.getText(getStringResource(context, "media_controller_full_screen_exit_description"));

    }

    /**
     * Inflates against this view only to resolve layout params; attachToRoot is false, so the
     * returned view is not yet added.
     */
    @Override
    protected View makeControllerView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        return inflate.inflate(R.layout.simple_mediacontroller, this, false);
    }

    /**
     * Looks up each optional part of the inflated layout, any of which may be missing, and applies
     * the state stored before inflation.
     */
    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);

        mPlayPauseLayout = v.findViewById(R.id.mediacontroller_play_pause_layout);
        if (mPlayPauseLayout != null) {
            mPlayPauseLayout.setVisibility(mPlayControlEnabled ? VISIBLE : GONE);
        }

        mCustomLayout = (FrameLayout) v.findViewById(R.id.mediacontroller_custom_layout);
        // Replays a custom view stored earlier; if none was set nothing is added.
        if (mCustomLayout != null && mCustomView != null) {
            // A view can have only one parent, so it is detached from the previous layout first;
            // otherwise addView would throw.
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            mCustomLayout.addView(mCustomView, mCustomViewLayoutParams);
        }

        mFullScreenButton = (ImageButton) v.findViewById(R.id.full_screen);
        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Example: in normal mode the callback gets false. Unless it returns true, the
                    // mode becomes true, the collapse icon shows, and afterScreenModeChanged gets
                    // true.
                    boolean oldValue = mIsInFullScreenMode;
                    // the callback may veto the mode change
                    if (mFullScreenModeCallback != null &&
                            mFullScreenModeCallback.beforeFullScreenModeChanged(oldValue)) {
                        return;
                    }
                    mIsInFullScreenMode = !oldValue;
                    updateFullScreenState();
                    if (mFullScreenModeCallback != null) {
                        mFullScreenModeCallback.afterScreenModeChanged(mIsInFullScreenMode);
                    }
                }
            });
        }
        // Syncs the icon and description with a mode set before this view existed.
        updateFullScreenState();
    }

    /**
     * Acts only on a change; GONE removes the play/pause area from the layout rather than just
     * hiding it.
     */
    public void setPlayControlEnabled(boolean enabled) {
        if (mPlayControlEnabled != enabled) {
            mPlayControlEnabled = enabled;
            if (mPlayPauseLayout != null) {
                mPlayPauseLayout.setVisibility(enabled ? VISIBLE : GONE);
            }
        }
    }

    public void setCustomView(View view) {
        setCustomView(view, null);
    }

    /**
     * Null is ignored. Passing the current view again changes nothing, not even its params.
     * Without params the view fills the slot as MATCH_PARENT both ways, and before inflation the
     * view is only stored.
     */
    public void setCustomView(View view, LayoutParams params) {
        if (view == null) return;
        if (mCustomView != view) {
            if (mCustomLayout != null && mCustomView != null) {
                mCustomLayout.removeView(mCustomView);
            }
            mCustomView = view;
            mCustomViewLayoutParams = params != null ? params : generateDefaultLayoutParams();
            if (mCustomLayout != null) {
                mCustomLayout.addView(mCustomView, mCustomViewLayoutParams);
            }
        }
    }

    /**
     * Sets the mode from code and refreshes the button without asking or notifying the callback.
     */
    public void setInFullScreenMode(boolean inFullScreenMode) {
        mIsInFullScreenMode = inFullScreenMode;
        updateFullScreenState();
    }

    /**
     * Does nothing until the button has been found in the inflated layout.
     */
    private void updateFullScreenState() {
        if (mFullScreenButton != null) {
            Context context = getContext();
            if (mIsInFullScreenMode) {
                mFullScreenButton.setImageResource(getDrawableResource(context, "mediacontroller_collapse"));
                mFullScreenButton.setContentDescription(mFullScreenExitDescription);
            } else {
                mFullScreenButton.setImageResource(getDrawableResource(context, "mediacontroller_expand"));
                mFullScreenButton.setContentDescription(mFullScreenEnterDescription);
            }
        }
    }

    /**
     * Also disables the full-screen button, so it ignores clicks while the controller is disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mFullScreenButton != null) {
            mFullScreenButton.setEnabled(enabled);
        }
    }

    public void setFullScreenModeCallback(FullScreenModeCallback fullScreenModeCallback) {
        mFullScreenModeCallback = fullScreenModeCallback;
    }

    /**
     * Converts any incoming params to this class's LayoutParams, keeping width and height.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
