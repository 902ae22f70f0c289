/*
 * Gives the base command the title "WhiteBalance" and a white balance filter built with fixed
 * temperature and tint values.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class WhiteBalanceFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "WhiteBalanceFilterCommand";

	public WhiteBalanceFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "WhiteBalance";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// The arguments are a colour temperature of 5000 and a tint of 0.0. Each call returns a
		// new filter with these same values.
		return new GPUImageWhiteBalanceFilter(5000, 0.0f);
	}

}
