/*
 * Command that maps the image to two colors with GPUImage's false color filter. Its title is the
 * plain text FalseColor.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FalseColorFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = FalseColorFilterCommand.class
			.getSimpleName();

	public FalseColorFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "FalseColor";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Both target colors are left at the library's initial values because nothing is passed,
		// and each call builds a new instance.
		return new GPUImageFalseColorFilter();
	}
}
