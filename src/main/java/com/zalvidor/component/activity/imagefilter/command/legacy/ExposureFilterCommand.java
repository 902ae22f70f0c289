/*
 * Command that applies GPUImage's exposure filter at a fixed level. Its title is the plain text
 * Exposure.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ExposureFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = ExposureFilterCommand.class
			.getSimpleName();

	public ExposureFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Exposure";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// GPUImage multiplies each channel by 2 raised to the exposure. At 0.0 the factor is 1, so
		// a channel at 0.4 stays 0.4 and the image is left unchanged.
		float exposure = 0.0f;
		return new GPUImageExposureFilter(exposure);
	}
}
