/*
 * Horizontal minus, text field and plus control for a quantity. A button click adds or subtracts 1
 * unless a listener for that button claims the click, and setQuantity writes the result into the
 * text. Every text change, whether typed or set in code, passes through the TextWatcher. The
 * watcher reports the old and new values to the change listener and refreshes both buttons. The
 * quantity itself lives only in the text field; mLastQuantity only remembers the previous value
 * for the callback.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zalvidor.util.NumberUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class QuantityPicker extends LinearLayoutCompat {
	
	@SuppressWarnings("unused")
	private static final String TAG = "QuantityPicker";
	
	private ImageButton mQuantityMinusButton;
	private ImageButton mQuantityPlusButton;
	private EditText mQuantityEdit;
	
	private OnQuantityMinusClickListener mOnQuantityMinusClickListener;
	private OnQuantityPlusClickListener mOnQuantityPlusClickListener;
	private OnQuantityChangeListener mOnQuantityChangeListener;
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			final int id = view.getId();
			int delta = 0;
			// A minus or plus listener that returns true takes over the click, and the quantity is
			// left unchanged.
			if(id == R.id.quantity_minus) {
				if(mOnQuantityMinusClickListener != null && // 拦截
					mOnQuantityMinusClickListener.onQuantityMinusClick(QuantityPicker.this)) {
					return ;
				}
				delta = -1; // 默认设置为-1
			} else if(id == R.id.quantity_plus) {
				if(mOnQuantityPlusClickListener != null && // 拦截
					mOnQuantityPlusClickListener.onQuantityPlusClick(QuantityPicker.this)) {
					return ;
				}
				delta =  1; // 默认设置为1
			} else {
				// Clicks from any other view id change nothing.
				return ;
			}
			
			// Worked case: at 1, the minus step gives 0, which setQuantity ignores, so the text
			// stays 1.
			final int newQuantity = getQuantity() + delta;
			setQuantity(newQuantity);
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// NO-OP
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// NO-OP
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including the setText in setQuantity, so code-driven changes
			// reach the listener too. oldQuantity is the value from the previous edit, starting at
			// 0.
			final int newQuantity = NumberUtils.valueOf(mQuantityEdit.getText().toString(), 0);
			if(mOnQuantityChangeListener != null) {
				mOnQuantityChangeListener.onQuantityChanged(QuantityPicker.this, mLastQuantity, newQuantity);
			}
			mLastQuantity = newQuantity;
			// Button states follow typed input here as well, not only values set through
			// setQuantity.
			updateButtonStates(newQuantity);
		}
	};
	
	/**
	 * Previous value passed as oldQuantity; it starts at 0 and only the text watcher updates it.
	 */
	private int mLastQuantity = 0;
	/**
	 * The default sets no practical limit; the max only decides whether the plus button is
	 * enabled.
	 */
	private int mMaxQuantity = Integer.MAX_VALUE;
	
	public QuantityPicker(Context context) {
		this(context, null);
	}
	
	public QuantityPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuantityPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// inflate attaches the layout's views to this picker, so the buttons and field can be
		// found on this view right after.
		inflate(context, R.layout.widget_quantity_picker, this);
		
		mQuantityMinusButton = (ImageButton) findViewById(R.id.quantity_minus);
		mQuantityMinusButton.setOnClickListener(mOnClickListener);
		mQuantityPlusButton = (ImageButton) findViewById(R.id.quantity_plus);
		mQuantityPlusButton.setOnClickListener(mOnClickListener);
		mQuantityEdit = (EditText) findViewById(R.id.real_quantity);
		mQuantityEdit.addTextChangedListener(mTextWatcher);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Values of 0 or below are ignored and leave the text unchanged. setText fires the text
	 * watcher, which already notifies the listener and updates the buttons; the direct
	 * updateButtonStates call repeats the button update.
	 */
	public void setQuantity(int quantity) {
		if(quantity > 0) {
			mQuantityEdit.setText(String.valueOf(quantity));
			updateButtonStates(quantity);
		}
	}
	
	private void updateButtonStates(int quantity) {
		// Minus is enabled only above 1 and plus only below the max, each with a matching image.
		// With a max of 5, a quantity of 5 disables plus and keeps minus enabled.
		final boolean minusButtonClickable = quantity > 1;
		mQuantityMinusButton.setClickable(minusButtonClickable);
		mQuantityMinusButton.setImageResource(
				minusButtonClickable? R.drawable.quantity_minus: R.drawable.quantity_minus_disabled);
		final boolean plusButtonClickable = quantity < mMaxQuantity;
		mQuantityPlusButton.setClickable(plusButtonClickable);
		mQuantityPlusButton.setImageResource(
				plusButtonClickable? R.drawable.quantity_plus: R.drawable.quantity_plus_disabled);
	}
	
	public void setMaxQuantity(int maxQuantity) {
		// Setting the same max again does nothing.
		if(mMaxQuantity != maxQuantity) {
			mMaxQuantity = maxQuantity;
			final int quantity = getQuantity();
			// Clamps the current quantity down to a lower max; the button states are refreshed
			// either way. A max of 0 or less is not applied to the text, since setQuantity ignores
			// it.
			if(quantity >= maxQuantity) {
				setQuantity(maxQuantity);
			} else {
				updateButtonStates(quantity);
			}
		}
	}

	/**
	 * Parsed from the text on every call through NumberUtils.valueOf, with 0 as the second
	 * argument; no separate count is stored.
	 */
	public int getQuantity() {
		return NumberUtils.valueOf(mQuantityEdit.getText().toString(), 0);
	}
	
	/**
	 * Returning true skips the built-in step of -1.
	 */
	public interface OnQuantityMinusClickListener {
		/**
		 * 
		 * @param quantityPicker
		 * @return 事件是否被拦截
		 */
		boolean onQuantityMinusClick(QuantityPicker quantityPicker);
	}
	
	/**
	 * Returning true skips the built-in step of +1.
	 */
	public interface OnQuantityPlusClickListener {
		/**
		 * 
		 * @param quantityPicker
		 * @return 事件是否被拦截
		 */
		boolean onQuantityPlusClick(QuantityPicker quantityPicker);
	}
	
	/**
	 * Called from the text watcher after every edit, with the previous and newly parsed values.
	 */
	public interface OnQuantityChangeListener {
		void onQuantityChanged(QuantityPicker quantityPicker, int oldQuantity, int newQuantity);
	}

	public void setOnQuantityChangeListener(
			OnQuantityChangeListener onQuantityChangeListener) {
		mOnQuantityChangeListener = onQuantityChangeListener;
	}

	public void setOnQuantityMinusClickListener(
			OnQuantityMinusClickListener onQuantityMinusClickListener) {
		mOnQuantityMinusClickListener = onQuantityMinusClickListener;
	}

	public void setOnQuantityPlusClickListener(
			OnQuantityPlusClickListener onQuantityPlusClickListener) {
		mOnQuantityPlusClickListener = onQuantityPlusClickListener;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
	
}
