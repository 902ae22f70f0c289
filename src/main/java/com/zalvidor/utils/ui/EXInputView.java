/*
 * A labelled text input built from child views already present in this layout, found by id the
 * first time show or showMutiline runs. Until one of those runs, editText and textView are null,
 * so the other methods that use them depend on that call order. A clear button appears when text
 * is entered and hides when the field empties or loses focus. This is driven by a focus listener
 * and a text watcher. shake plays a stored animation on the whole view.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;

public class EXInputView extends LinearLayout  {
	public EditText editText;
	private ImageView imageView;
	public TextView textView;
	Animation loginJump=null;
	Context context;
	
	public EXInputView(Context context) {
		super(context, null);
	}

	public EXInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void show(String titleText, boolean isPwd) {
		// imageView doubles as the initialised flag, so the children are looked up only once.
		if(imageView == null){
			initViews();
		}
		if (isPwd) {
			// Only adds the password mask; calling show with false on a field already masked
			// leaves it masked.
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		textView.setText(titleText);
	}

	public void showMutiline(String titleText) {
		if(imageView == null){
			initViews();
		}
		
		textView.setText(titleText);
		// Turns the field into a top-aligned box at least five lines tall.
		editText.setSingleLine(false);
		editText.setGravity(Gravity.TOP);
		editText.setMinLines(5);
		//设置 imageview的显示位置为下方
		LinearLayout.LayoutParams  parms = new LinearLayout.LayoutParams (
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		parms.gravity = Gravity.BOTTOM;
		imageView.setLayoutParams(parms);
		
		//设置标题的位置位居上方
		LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		parms2.gravity = Gravity.TOP;
		textView.setLayoutParams(parms2);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public int getLength() {
		return editText.getText().length();
	}

	public void setFocus() {
		editText.requestFocus();
		// Uses the context kept by the two-argument constructor.
		UIUtils.showSoftInput(context,editText);
	}
	
	public boolean isEmpty() {
		return TextUtils.isEmpty(getText());
	}

	private void initViews() {
		textView = (TextView) findViewById(R.id.title_textview);
		imageView = (ImageView) findViewById(R.id.button_delete);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing also triggers afterTextChanged, which hides the button as well.
				editText.setText("");
				imageView.setVisibility(View.GONE);
			}
		});
		editText = (EditText) findViewById(R.id.edittext);
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss the button hides even with text present; on gaining focus it
				// returns only if there is text.
				if(!hasFocus){
					imageView.setVisibility(View.GONE);
				}else{
					if(!TextUtils.isEmpty(editText.getText())){
						imageView.setVisibility(View.VISIBLE);
					}
					
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the button on any non-empty text and hides it on empty text, whatever the
				// focus.
				if(!TextUtils.isEmpty(editText.getText())){
					imageView.setVisibility(View.VISIBLE);
				}else{
					imageView.setVisibility(View.GONE);
				}
			}
		});
	}
	public void shake(){
		// Loaded once and reused. A repeat count of 7 plays it 8 times at 142 ms each, about 1136
		// ms in all, and fill-after keeps the final frame.
		if(loginJump==null){
			loginJump = AnimationUtils.loadAnimation(context,R.anim.login_translate);
			loginJump.setRepeatCount(7);
			loginJump.setDuration(142);
			loginJump.setFillAfter(true);
			loginJump.setZAdjustment(5);
		}
		startAnimation(loginJump);	
	}

	/**填充数据*/
	public void showEditText(String s) {
		editText.setText(s);
	}
	/**不可编辑*/
	public void hideEditTextFocus() {
		// Only focus is removed; showEditText can still change the text.
		editText.setFocusable(false);
	}
	public void setSize(int size,int color) {
		textView.setTextColor(color);
		// The int size goes through TextView's float overload, which reads it in sp.
		textView.setTextSize(size);
	}
	public void setEditTextType() {
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setTextColor(getResources().getColor(R.color.black));
	}
	
	public void setTitle(String text) {
		textView.setText(text);
	}
	 
	public void ModifyStyle() {
		// Drops the background and replaces the layout params with full width and 10-pixel margins
		// on each side.
		setBackgroundDrawable(null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		this.setLayoutParams(layoutParams);
	}
	
	public void setHint(String s){
		editText.setHint(s);
	}

}
