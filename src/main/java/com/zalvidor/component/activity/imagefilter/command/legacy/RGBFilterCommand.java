/*
 * Gives the base command the title "RGB" and a per-channel colour filter with neutral settings.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class RGBFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "RGBFilterCommand";

	public RGBFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "RGB";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// Red, green and blue multipliers are all 1.0, so colours pass through unchanged unless
		// they are altered later.
		return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
	}

}
