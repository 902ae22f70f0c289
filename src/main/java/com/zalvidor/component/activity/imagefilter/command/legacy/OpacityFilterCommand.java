/*
 * Gives the base command the title "Opacity" and an opacity filter with a fixed starting value.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class OpacityFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "OpacityFilterCommand";

	public OpacityFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Opacity";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// An opacity of 1.0 keeps pixels fully opaque, so as configured this filter leaves alpha
		// unchanged.
		return new GPUImageOpacityFilter(1.0f);
	}

}
