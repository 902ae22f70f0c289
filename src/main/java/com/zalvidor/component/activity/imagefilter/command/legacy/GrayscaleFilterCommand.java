/*
 * Command that converts the image to grayscale with GPUImage. Its title is the plain text
 * Grayscale.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GrayscaleFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = "GrayscaleFilter";

	public GrayscaleFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Grayscale";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// The filter has no parameters to set, so the result depends only on the input image; each
		// call returns a new instance.
		return new GPUImageGrayscaleFilter();
	}
}
