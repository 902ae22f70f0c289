/*
 * Builds styled CharSequences for display. Each builder collects appended pieces into one string
 * and records every piece's character range together with its style value. build then wraps the
 * text in a SpannableString and asks the subclass for one span per range, either a colour or an
 * absolute size. The static helpers strike through a whole text, or place a separate image span
 * over every regex match.
 */
package com.zalvidor.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本修饰和样式
 */
public class TextStyleUtils {

	private static final String TAG = "TextStyleUtils";

	/**
	 * One appended piece: its style value and its half-open range [start, end) in the built text.
	 */
	private static class Mark<T> {
		T styleValue;
		int start;
		int end;
	}

	/**
	 * 给文本添加样式
	 */
	public static abstract class AbstractBuilder<T> {

		private Context mContext;
		/**
		 * 字符串
		 */
		private StringBuilder mStringBuilder;
		private List<Mark<T>> mMarks;

		public AbstractBuilder(Context context) {
			mContext = context;
		}
		
		public Context getContext() {
			return mContext;
		}

		/**
		 * Created lazily, so a builder that never receives non-empty text stays empty.
		 */
		private void ensure() {
			if (mMarks == null)
				mMarks = new ArrayList<Mark<T>>();
			if (mStringBuilder == null)
				mStringBuilder = new StringBuilder();
		}
		
		protected AbstractBuilder<T> append(CharSequence text, T styleValue) {
			// Empty or null text is dropped and records no mark.
			if (!TextUtils.isEmpty(text)) {
				ensure();
				Mark<T> mark = new Mark<T>();
				// Example: after "Price: " (7 chars), appending "42" gives start 7 and end 9.
				mark.start = mStringBuilder.length();
				mark.end = mark.start + text.length();
				mark.styleValue = styleValue;
				mMarks.add(mark);
				mStringBuilder.append(text);
			}
			return this;
		}

		public CharSequence build() {
			CharSequence ret = "";
			// An unused builder returns "" before the loop, which matters because mMarks would
			// still be null.
			if (!TextUtils.isEmpty(mStringBuilder)) {
				SpannableString ss = new SpannableString(mStringBuilder);
				// makeSpan is called once per mark, so no span object is shared between ranges.
				for (Mark<T> mark : mMarks) {
					ss.setSpan(makeSpan(mark.styleValue),
							mark.start,
							mark.end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ret = ss;
			}
			return ret;
		}

		protected abstract Object makeSpan(T styleValue);
	}

	/**
	 * 为字符串设置颜色
	 */
	public static class ColorBuilder extends AbstractBuilder<Integer> {
		public ColorBuilder(Context context) {
			super(context);
		}

		@Override
		protected Object makeSpan(Integer styleValue) {
			// The Integer is unboxed into a colour int; a null value would throw.
			return new ForegroundColorSpan(styleValue);
		}
		
		/**
		 * Redeclared so that chained calls keep the ColorBuilder type.
		 */
		public ColorBuilder append(CharSequence text, int color) {
			super.append(text, color);
			return this;
		}
	}

	/**
	 * 为字符串设置大小
	 */
	public static class SizeBuilder extends AbstractBuilder<Integer> {
		public SizeBuilder(Context context) {
			super(context);
		}

		@Override
		protected Object makeSpan(Integer styleValue) {
			// AbsoluteSizeSpan(int) treats the value as pixels, not dip.
			return new AbsoluteSizeSpan(styleValue);
		}
		
		public SizeBuilder append(CharSequence text, int pixels) {
			super.append(text, pixels);
			return this;
		}
	}

	/**
	 * 为字符串设置删除线
	 */
	public static CharSequence strikethrough(CharSequence text) {
		CharSequence ret = "";
		if (!TextUtils.isEmpty(text)) {
			SpannableString ss = new SpannableString(text);
			// The span covers the whole text; empty or null input returns "" with no style.
			ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ret = ss;
		}
		return ret;
	}
	
	/**
	 * 把字符串中的图片标识为某一个指定的图片
	 * 
	 * @param context 上下文
	 * @param inputString 输入的字符串
	 * @param regexString 将 inputString 中符合 regexString 的字符串用指定的图片 resId 代替
	 * @param resId 图片资源
	 */
	public static CharSequence withImage(Context context, CharSequence inputString,
			String regexString, int resId) {
		// Example: the regex "\\[smile\\]" on "hi [smile]" gives one match, and the image covers
		// those 7 characters.
		final Pattern p = Pattern.compile(regexString);
		final Matcher m = p.matcher(inputString);
		SpannableString ss = new SpannableString(inputString);
		
		while (m.find()) {
			// 每个匹配需要独立的 span，同一个 span 重复设置只会保留最后一处
			final ImageSpan image_span = new ImageSpan(context, resId, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(image_span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
	}
}
