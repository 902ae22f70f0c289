/*
 * Gives the base command the title "Sepia" and a sepia tone filter, creating a new instance on
 * every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SepiaFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "SepiaFilterCommand";

	public SepiaFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Sepia";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// No intensity is passed, so the sepia strength is the constructor's setting.
		return new GPUImageSepiaFilter();
	}

}
