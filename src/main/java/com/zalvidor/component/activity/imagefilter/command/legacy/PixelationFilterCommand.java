/*
 * Gives the base command the title "Pixelation" and a pixelation filter, creating a new instance
 * on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PixelationFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "PixelationFilterCommand";

	public PixelationFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Pixelation";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// No pixel size is set, so the block size is whatever the no-argument constructor chooses.
		return new GPUImagePixelationFilter();
	}

}
