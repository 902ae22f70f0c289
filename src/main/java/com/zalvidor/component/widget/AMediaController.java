/*
 * Extends the Vitamio media controller with a layout looked up by resource name, a full-screen
 * toggle button, an optional play/pause area and a slot for a caller-supplied view. The Builder
 * writes the private fields directly, and makeControllerView reads them when it creates the
 * controls, so their values at that point decide what is shown. Each tap on the toggle flips the
 * full-screen flag, swaps the icon and notifies the listener with the new state. The layout-params
 * overrides make children of this controller use its own LayoutParams type.
 */
package com.zalvidor.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zalvidor.util.ResourceUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import io.vov.vitamio.widget.MediaController;

public class AMediaController extends MediaController {

	private static final String TAG = "AMediaController";
	/**
	 * Current full-screen state: it starts from Builder.setFullScreenWhenStart, each toggle tap
	 * flips it, and it picks the toggle icon.
	 */
	private boolean mFullScreen;
	/**
	 * When false the play/pause area is hidden. The Builder defaults this to true, but the plain
	 * constructors leave it false.
	 */
	private boolean mPlayControlEnabled;
	/**
	 * Optional view placed into the custom-view FrameLayout slot of the inflated layout.
	 */
	private View mCustomView;
	private AMediaController.LayoutParams mCustomViewLayoutParams;
	private OnFullScreenSwitchListener mOnFullScreenSwitchListener;
	private View mControllerView;

	public AMediaController(Context context) {
		super(context);
	}

	public AMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View makeControllerView() {
		// A supplied controller view is returned as is, which skips inflation, the play/pause
		// setting, toggle wiring and the custom view.
		if (mControllerView != null) {
			return mControllerView;
		}

		Context context = getContext();

		LayoutInflater inflate = LayoutInflater.from(context);
		final int amediacontrollerResourceId = ResourceUtils.getIdentifier(context, "amediacontroller", "layout");
		// Because a non-null parent is passed, the layout is attached to this controller and root
		// is this controller itself.
		View root = inflate.inflate(amediacontrollerResourceId, this);

		// 处理播放控制栏显示和隐藏
		int mediaControllerPlayPauseLayoutResourceId = ResourceUtils.getIdentifier(context, "mediacontroller_play_pause_layout", "id");
		View mediaControllerPlayPauseLayout = root.findViewById(mediaControllerPlayPauseLayoutResourceId);
		if (mPlayControlEnabled) {
			mediaControllerPlayPauseLayout.setVisibility(VISIBLE);
		} else {
			mediaControllerPlayPauseLayout.setVisibility(GONE);
		}

		// 全屏/取消全屏逻辑
		int mediaControllerFullScreenResourceId = ResourceUtils.getIdentifier(context, "media_controller_full_screen_toggle", "id");
		ImageButton fullScreen = (ImageButton) root.findViewById(mediaControllerFullScreenResourceId);
		fullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// Starting from false, the first tap sets true, shows the collapse icon and
				// reports true; a second tap goes back to false and the expand icon.
				mFullScreen = !mFullScreen;
				updateFullScreenToggleDrawable((ImageButton) view);
				if (mOnFullScreenSwitchListener != null) {
					mOnFullScreenSwitchListener.onFullScreenSwitch(mFullScreen);
				}
			}
		});
		// Makes the initial icon match the starting state set by the Builder.
		updateFullScreenToggleDrawable(fullScreen);

		if (mCustomView != null) {
			int mediaControllerCustomViewResourceId = ResourceUtils.getIdentifier(context, "media_controller_custom_view", "id");
			// add custom view
			FrameLayout mediaControllerCustomView = (FrameLayout) root.findViewById(mediaControllerCustomViewResourceId);

			if (mCustomViewLayoutParams == null) {
				// The default fills the slot in both directions and is stored back in the field
				// for any later rebuild.
				mCustomViewLayoutParams = generateDefaultLayoutParams();
			}

			// A view can have only one parent, and addView throws if it already has one, so the
			// custom view is first detached from any earlier container.
			ViewParent parent = mCustomView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mCustomView);
			}
			mediaControllerCustomView.addView(mCustomView, mCustomViewLayoutParams);
		}

		return root;
	}

	// 改变全屏切换图标
	private void updateFullScreenToggleDrawable(ImageButton imageButton) {

		// Shows the collapse icon while in full screen and the expand icon otherwise.
		int drawableId = ResourceUtils.getIdentifier(getContext(), mFullScreen ? "mediacontroller_collapse" : "mediacontroller_expand", "drawable");
		imageButton.setImageResource(drawableId);
	}

	// ----------------------------------------------------------------------
	// Inner classes
	// ----------------------------------------------------------------------

	public static class Builder {
		private Context mContext;
		private boolean mFullScreenWhenStart;
		/**
		 * Play controls are shown unless the caller turns them off.
		 */
		private boolean mPlayControlEnabled = true;
		private View mCustomView;
		private AMediaController.LayoutParams mCustomViewLayoutParams;
		private View mControllerView;
		private OnFullScreenSwitchListener mOnFullScreenSwitchListener;
		private OnShownListener mOnShownListener;
		private OnHiddenListener mOnHiddenListener;
		private MediaPlayerControl mMediaPlayerControl;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setFullScreenWhenStart(boolean fullScreen) {
			mFullScreenWhenStart = fullScreen;
			return this;
		}

		public Builder setPlayControlEnabled(boolean enabled) {
			mPlayControlEnabled = enabled;
			return this;
		}

		public Builder setCustomView(View customView, AMediaController.LayoutParams layoutParams) {
			mCustomView = customView;
			mCustomViewLayoutParams = layoutParams;
			return this;
		}

		public Builder setControllerView(View controllerView) {
			mControllerView = controllerView;
			return this;
		}

		public Builder setOnFullScreenSwitchListener(OnFullScreenSwitchListener listener) {
			mOnFullScreenSwitchListener = listener;
			return this;
		}

		public Builder setMediaPlayerControl(MediaPlayerControl mpc) {
			mMediaPlayerControl = mpc;
			return this;
		}

		public Builder setOnShownListener(OnShownListener onShownListener) {
			mOnShownListener = onShownListener;
			return this;
		}

		public Builder setOnHiddenListener(OnHiddenListener onHiddenListener) {
			mOnHiddenListener = onHiddenListener;
			return this;
		}

		public AMediaController build() {
			// Uses the one-argument constructor and sets the controller's private fields directly.
			// The player and the shown and hidden listeners go through the base setters, receiving
			// null when they were not set.
			AMediaController amc = new AMediaController(mContext);
			amc.mPlayControlEnabled = mPlayControlEnabled;
			amc.mFullScreen = mFullScreenWhenStart;
			amc.mCustomView = mCustomView;
			amc.mCustomViewLayoutParams = mCustomViewLayoutParams;
			amc.mControllerView = mControllerView;
			amc.mOnFullScreenSwitchListener = mOnFullScreenSwitchListener;
			amc.setMediaPlayer(mMediaPlayerControl);
			amc.setOnShownListener(mOnShownListener);
			amc.setOnHiddenListener(mOnHiddenListener);

			return amc;
		}

	}

	/**
	 * Receives the new full-screen state after each toggle tap.
	 */
	public interface OnFullScreenSwitchListener {
		void onFullScreenSwitch(boolean fullScreen);
	}

	/**
	 * Layout params type generated for this controller's children, including the default params of
	 * the custom view.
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

		public LayoutParams(ViewGroup.LayoutParams lp) {
			super(lp);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		/**
		 * The framework copy constructor taking FrameLayout.LayoutParams exists only from KitKat.
		 */
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public LayoutParams(FrameLayout.LayoutParams source) {
			super(source);
		}
	}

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
		// Children without params fill the controller in both directions.
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
