/*
 * Command that shows the image unfiltered. It uses a plain GPUImageFilter, which passes pixels
 * through unchanged.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.R;
import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class DefaultFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = "BoxBlurFilterCommand";

	public DefaultFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		// Unlike the other commands, the title comes from a string resource through the view's
		// context, so it follows the app's locale.
		return getContext().getText(R.string.image_original);
	}

	@Override
	public GPUImageFilter getImageFilter() {
		return new GPUImageFilter();
	}
}
