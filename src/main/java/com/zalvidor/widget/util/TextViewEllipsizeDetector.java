/*
 * Waits for a TextView's next layout and reports how its text fits. detect posts a check to the
 * view's message queue, so it runs after pending layout work. A single line with hidden characters
 * calls onEllipsized, and more than one line calls onLineWrap. No layout, zero lines or one full
 * line call neither.
 */
package com.zalvidor.widget.util;

import android.text.Layout;
import android.widget.TextView;

public abstract class TextViewEllipsizeDetector {

	private static final String	TAG	= "TextViewUtils";

	private TextView			mTextView;

	public TextViewEllipsizeDetector(TextView textView) {
		mTextView = textView;
	}

	public void detect() {
		mTextView.post(new Runnable() {
			@Override
			public void run() {
				final Layout layout = mTextView.getLayout();
				if (layout == null) {
					return;
				}

				final int lineCount = layout.getLineCount();
				if (lineCount == 1) {
					// With exactly one line, lineCount - 1 is index 0.
					final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
					if (ellipsisCount > 0) {
						onEllipsized();
					}
				} else if (lineCount > 0) {
					onLineWrap();
				}
			}
		});
	}

	protected abstract void onLineWrap();

	protected abstract void onEllipsized();
}
