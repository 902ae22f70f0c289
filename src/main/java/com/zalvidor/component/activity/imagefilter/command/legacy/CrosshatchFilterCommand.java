/*
 * Command that renders the image as a crosshatch pattern with GPUImage. Its title is the plain
 * text Crosshatch.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CrosshatchFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = CrosshatchFilterCommand.class
			.getSimpleName();

	public CrosshatchFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Crosshatch";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Line spacing and width are left at the library's initial values, and each call returns a
		// new instance.
		return new GPUImageCrosshatchFilter();
	}
}
