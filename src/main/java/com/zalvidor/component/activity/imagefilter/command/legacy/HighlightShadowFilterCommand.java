/*
 * Command that applies GPUImage's highlight and shadow filter. Its title is the plain text
 * HighlightShadow.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class HighlightShadowFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = HighlightShadowFilterCommand.class
			.getSimpleName();

	public HighlightShadowFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "HighlightShadow";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Shadows at 0.0 and highlights at 1.0 are the library's neutral settings, so as built
		// this filter leaves the image unchanged. The constructor takes shadows first, so swapping
		// the two arguments changes the result.
		float shadows = 0.0f;
		float highlights = 1.0f;
		return new GPUImageHighlightShadowFilter(shadows, highlights);
	}
}
