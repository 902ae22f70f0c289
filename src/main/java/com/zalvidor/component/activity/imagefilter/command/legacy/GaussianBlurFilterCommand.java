/*
 * Command that blurs the image with GPUImage's Gaussian blur. Its title is the plain text
 * GaussianBlur.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GaussianBlurFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = GaussianBlurFilterCommand.class
			.getSimpleName();

	public GaussianBlurFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "GaussianBlur";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// The blur size is left at the library's initial value since no argument is passed, and a
		// fresh instance is returned per call.
		return new GPUImageGaussianBlurFilter();
	}
}
