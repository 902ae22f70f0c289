/*
 * Gives the base command the title "SmoothToon" and a smoothed cartoon filter, creating a new
 * instance on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SmoothToonFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "SmoothToonFilterCommand";

	public SmoothToonFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "SmoothToon";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// Blur size, threshold and quantization are all left at the constructor's values.
		return new GPUImageSmoothToonFilter();
	}

}
