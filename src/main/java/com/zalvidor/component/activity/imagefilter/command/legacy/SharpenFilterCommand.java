/*
 * Gives the base command the title "Sharpen" and a sharpen filter configured with a fixed
 * sharpness.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SharpenFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "SharpenFilterCommand";
	
	/**
	 * The sharpness applied to each new filter. It is set after construction, replacing the
	 * constructor's value.
	 */
	private static final float SHARPNESS_DEFAULT = 2.0f;

	public SharpenFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Sharpen";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		GPUImageSharpenFilter filter = new GPUImageSharpenFilter();
		// This is set on the freshly built instance before it is returned, so every caller
		// receives a filter already at 2.0.
		filter.setSharpness(SHARPNESS_DEFAULT);
		return filter;
	}

}
