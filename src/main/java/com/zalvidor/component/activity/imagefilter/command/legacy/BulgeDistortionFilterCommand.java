/*
 * Command that applies GPUImage's bulge distortion. Its title is the plain text BulgeDistortion.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BulgeDistortionFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = BulgeDistortionFilterCommand.class
			.getSimpleName();

	public BulgeDistortionFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "BulgeDistortion";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// The no-argument constructor leaves the bulge center, radius and scale at the library's
		// own settings, and each call returns a new instance.
		return new GPUImageBulgeDistortionFilter();
	}
}
