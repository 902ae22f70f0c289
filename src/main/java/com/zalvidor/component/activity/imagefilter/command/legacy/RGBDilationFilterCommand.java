/*
 * Gives the base command the title "RGBDilation" and an RGB dilation filter, creating a new
 * instance on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class RGBDilationFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "RGBDilationFilterCommand";

	public RGBDilationFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "RGBDilation";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// The no-argument constructor picks the dilation radius, because none is passed here.
		return new GPUImageRGBDilationFilter();
	}

}
