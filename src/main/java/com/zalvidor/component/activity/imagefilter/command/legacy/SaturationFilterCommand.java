/*
 * Gives the base command the title "Saturation" and a saturation filter with a fixed starting
 * level.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SaturationFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "SaturationFilterCommand";

	public SaturationFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Saturation";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
        // A saturation of 1.0 keeps the image's original saturation, so the filter has no visible
        // effect until it is changed.
        return new GPUImageSaturationFilter(1.0f);
	}

}
