/*
 * Shows one of three swappable layouts, for loading, empty and failed, inside a single frame. The
 * constructor inflates a fixed host layout that holds three container frames. It fills each
 * container from a layout resource attribute and reads the starting state from another attribute.
 * Every layout setter ends in setLayout, which replaces whatever that container held.
 * setLoadingState stores the new state, lets updateLoadingState make exactly one container
 * visible, and then passes the new and old state values to the listener if one is set.
 */
package com.zalvidor.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 当数据加载中、数据为空或者数据加载失败时显示不同的布局。 在视觉上，总有些状态时需要显示加载中文案或者友好提示给用户；
 * 在逻辑行为上，总有确定的处理逻辑需要人为定义。该组件旨在于帮助做完这两件事情。
 * <p>使用方法：
 * <ul>
 * <li>过程1(必须)：定义产品需要的加载中布局、空提示布局以及失败时提示布局
 * <li>过程2(必须)：在布局文件中使用该组件，同时设置layout_width和layout_height属性，
 * 另设置app:loadingState、app:layoutWhenLoading、app:layoutWhenEmpty、app:layoutWhenFailed属性
 * <li>过程3(可选)：通过{@link #setOnLoadingStateChangeListener(OnLoadingStateChangeListener)}方法为组件
 * 设置一个状态改变发生时的回调实现处理相关操作
 * </ul>
 * </p>
 */
public class LoadingTip extends FrameLayout {

	/**
	 * 数据加载中状态
	 */
	public final static int STATE_LOADING = 0;
	/**
	 * 数据为空状态
	 */
	public final static int STATE_EMPTY = 1;
	/**
	 * 数据加载失败状态
	 */
	public final static int STATE_FAILED = 2;

	/**
	 * Log tag for the warnings written when a layout resource id of 0 is passed in.
	 */
	private final static String TAG = "EmptyView";

	/**
	 * Holds one of the STATE_ constants; the constructor overwrites this default from the
	 * loadingState attribute before the first visibility update.
	 */
	private int mLoadingState = STATE_LOADING;

	/**
	 * Containers found in the inflated host layout. Each state's layout is the single child of its
	 * container, and updateLoadingState leaves exactly one container visible.
	 */
	private FrameLayout mLoadingLayoutContainer;
	private FrameLayout mEmptyLayoutContainer;
	private FrameLayout mFailedLayoutContainer;
	
	/**
	 * Optional; while it is null, state changes are applied without any callback.
	 */
	private OnLoadingStateChangeListener mOnLoadingStateChangeListener;

	public LoadingTip(Context context) {
		this(context, null);
	}

	public LoadingTip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingTip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this view as parent but not attached, so the host layout can be added
		// below with explicit match-parent, centered params.
		View root = inflater.inflate(R.layout.loading_tip, this, false);
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		// The containers must be looked up before the layout setters below run, since setLayout
		// adds children to them.
		mLoadingLayoutContainer = (FrameLayout) root.findViewById(R.id.lt_loading_layout);
		mEmptyLayoutContainer = (FrameLayout) root.findViewById(R.id.lt_empty_layout);
		mFailedLayoutContainer = (FrameLayout) root.findViewById(R.id.lt_failed_layout);

		// Reads the four custom attributes. An absent layout attribute yields 0, which the setters
		// reject with a warning, leaving that container empty.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingTip, defStyle, 0);
		// Assigned directly rather than through setLoadingState, so the starting state never
		// reaches the listener.
		mLoadingState = a.getInt(R.styleable.LoadingTip_loadingState, STATE_LOADING);
		setLoadingLayout(a.getResourceId(R.styleable.LoadingTip_layoutWhenLoading, 0));
		setEmptyLayout(a.getResourceId(R.styleable.LoadingTip_layoutWhenEmpty, 0));
		setFailedLayout(a.getResourceId(R.styleable.LoadingTip_layoutWhenFailed, 0));
		// The TypedArray is recycled only after all four reads, since it must not be read after
		// recycle.
		a.recycle();

		// Applies the starting state once all three containers are filled.
		updateLoadingState();
	}

	/**
	 * Sets all three visibilities on every call, so no container stays VISIBLE from an earlier
	 * state. Any value other than STATE_LOADING or STATE_FAILED takes the default branch; for
	 * example, a state of 7 shows the empty container.
	 */
	private void updateLoadingState() {
		switch (mLoadingState) {
		case STATE_LOADING:
			mLoadingLayoutContainer.setVisibility(VISIBLE);
			mEmptyLayoutContainer.setVisibility(GONE);
			mFailedLayoutContainer.setVisibility(GONE);
			break;
		case STATE_FAILED:
			mLoadingLayoutContainer.setVisibility(GONE);
			mEmptyLayoutContainer.setVisibility(GONE);
			mFailedLayoutContainer.setVisibility(VISIBLE);
			break;
		case STATE_EMPTY:
		default:
			mLoadingLayoutContainer.setVisibility(GONE);
			mEmptyLayoutContainer.setVisibility(VISIBLE);
			mFailedLayoutContainer.setVisibility(GONE);
			break;
		}
	}

	/**
	 * 设置布局状态。
	 * @param loadingState 布局状态，值为{@link #STATE_LOADING}，{@link #STATE_EMPTY}或{@link #STATE_FAILED}之一。
	 */
	public void setLoadingState(int loadingState) {
		// An equal value returns early, so setting the current state again neither refreshes
		// visibility nor calls the listener.
		if (mLoadingState != loadingState) {
			int newState = loadingState;
			int oldState = mLoadingState;

			// The field and visibility are updated before the callback, so a listener sees the new
			// layout already shown; going from STATE_LOADING to STATE_FAILED calls
			// onLoadingStateChange(2, 0).
			mLoadingState = loadingState;
			updateLoadingState();
			callOnLoadingStateChangeListener(newState, oldState);
		}
	}
	
	/**
	 * Leaves the container with one child. When layoutParams is null, the view gets this class's
	 * default match-parent params, which replace any params that inflation gave it.
	 */
	private void setLayout(FrameLayout container,View view, LoadingTip.LayoutParams layoutParams) {
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		container.addView(view, layoutParams == null? generateDefaultLayoutParams(): layoutParams);
	}

	/**
	 * 设置数据加载中布局。
	 * 
	 * @param layoutRes 布局资源ID
	 */
	public void setLoadingLayout(int layoutRes) {
		setLoadingLayout(layoutRes, null);
	}

	/**
	 * 设置数据加载中布局。
	 * 
	 * @param layoutRes 布局资源ID
	 * @param layoutParams {@link LoadingTip.LayoutParams}对象
	 */
	public void setLoadingLayout(int layoutRes, LoadingTip.LayoutParams layoutParams) {
		// A resource id of 0 only logs a warning and keeps the current loading layout.
		if (layoutRes == 0) {
			Log.w(TAG, "The loadingLayout resource id must not be 0.");
			return ;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing the container as parent lets inflation build layout params from the resource
		// root's attributes; setLayout attaches the view afterwards.
		View layout = inflater.inflate(layoutRes, mLoadingLayoutContainer, false);

		setLoadingLayout(layout, layoutParams);
	}

	/**
	 * 设置数据加载中布局。
	 * @param layoutView 视图对象
	 */
	public void setLoadingLayout(View layoutView) {
		setLoadingLayout(layoutView, null);
	}

	/**
	 * 设置数据加载中布局。
	 * @param layoutView 视图对象
	 * @param layoutParams {@link LoadingTip.LayoutParams}对象
	 */
	public void setLoadingLayout(View layoutView, LoadingTip.LayoutParams layoutParams) {
		setLayout(mLoadingLayoutContainer, layoutView, layoutParams);
	}

	/**
	 * 设置数据为空布局。
	 * @param layoutRes 布局资源ID
	 */
	public void setEmptyLayout(int layoutRes) {
		setEmptyLayout(layoutRes, null);
	}

	/**
	 * 设置数据为空布局。
	 * @param layoutRes 布局资源ID
	 * @param layoutParams {@link LoadingTip.LayoutParams}对象
	 */
	public void setEmptyLayout(int layoutRes, LoadingTip.LayoutParams layoutParams) {
		// As with the loading setter, 0 logs a warning and keeps the current empty layout.
		if (layoutRes == 0) {
			Log.w(TAG, "The emptyLayout resource id must not be 0.");
			return ;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(layoutRes, mEmptyLayoutContainer, false);

		setEmptyLayout(layout, layoutParams);
	}

	/**
	 * 设置数据为空布局。
	 * @param layoutView 视图对象
	 */
	public void setEmptyLayout(View layoutView) {
		setEmptyLayout(layoutView, null);
	}

	/**
	 * 设置数据为空布局。
	 * @param layoutView 视图对象
	 * @param layoutParams {@link LoadingTip.LayoutParams}对象
	 */
	public void setEmptyLayout(View layoutView, LoadingTip.LayoutParams layoutParams) {
		setLayout(mEmptyLayoutContainer, layoutView, layoutParams);
	}

	/**
	 * 设置数据加载失败布局。
	 * @param layoutRes 布局资源ID
	 */
	public void setFailedLayout(int layoutRes) {
		setFailedLayout(layoutRes, null);
	}

	/**
	 * 设置数据加载失败布局。
	 * @param layoutRes 布局资源ID
	 * @param layoutParams {@link LoadingTip.LayoutParams}对象
	 */
	public void setFailedLayout(int layoutRes, LoadingTip.LayoutParams layoutParams) {
		// As with the loading setter, 0 logs a warning and keeps the current failed layout.
		if (layoutRes == 0) {
			Log.w(TAG, "The failedLayout resource id must not be 0.");
			return ;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(layoutRes, mFailedLayoutContainer, false);

		setFailedLayout(layout, layoutParams);
	}

	/**
	 * 设置数据加载失败布局。
	 * @param layoutView 视图对象
	 */
	public void setFailedLayout(View layoutView) {
		setFailedLayout(layoutView, null);
	}

	/**
	 * 设置数据加载失败布局。
	 * @param layoutView 视图对象
	 * @param layoutParams {@link LoadingTip.LayoutParams}对象
	 */
	public void setFailedLayout(View layoutView, LoadingTip.LayoutParams layoutParams) {
		setLayout(mFailedLayoutContainer, layoutView, layoutParams);
	}

	/**
	 * Params used by setLayout when none are given: match parent in both directions, with no
	 * gravity set.
	 */
	@Override
	protected LoadingTip.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}


	/**
	 * Builds LoadingTip.LayoutParams from XML attributes for children inflated directly into this
	 * view.
	 */
	@Override
	public LoadingTip.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LoadingTip.LayoutParams(getContext(), attrs);
	}



	/**
	 * The argument's static type selects the ViewGroup.LayoutParams constructor, so only width and
	 * height are carried over.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * 为LoadingTip定制的适用于布局中{@link FrameLayout}中的子元素的布局类型。
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		/**
		 * Each constructor only forwards to the FrameLayout.LayoutParams constructor with the same
		 * arguments.
		 */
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
		 * This copy constructor calls a FrameLayout.LayoutParams super constructor that exists
		 * only from KitKat.
		 */
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public LayoutParams(FrameLayout.LayoutParams source) {
			super(source);
		}
	}
	
	/**
	 * 数据加载状态改变的回调监听器。
	 */
	public interface OnLoadingStateChangeListener {
		/**
		 * 当数据加载状态改变时的回调函数。
		 * @param newState 新的数据加载状态值
		 * @param oldState 原先的数据加载状态值
		 */
		void onLoadingStateChange(int newState, int oldState);
	}
	
	/**
	 * 设置数据加载状态改变的监听器。
	 * @param listener 监听器
	 */
	public void setOnLoadingStateChangeListener(OnLoadingStateChangeListener listener){
		// Replaces any earlier listener; passing null turns callbacks off.
		mOnLoadingStateChangeListener = listener;
	}
	
	private void callOnLoadingStateChangeListener(int newState , int oldState){
		// Reached only from setLoadingState, after the state has actually changed.
		if(mOnLoadingStateChangeListener != null){
			mOnLoadingStateChangeListener.onLoadingStateChange(newState, oldState);
		}
	}
}
