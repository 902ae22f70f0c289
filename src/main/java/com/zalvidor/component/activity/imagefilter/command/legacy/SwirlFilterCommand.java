/*
 * Gives the base command the title "Swirl" and a swirl distortion filter, creating a new instance
 * on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SwirlFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "SwirlFilterCommand";

	public SwirlFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Swirl";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// Swirl centre, radius and angle all come from the constructor's values.
		return new GPUImageSwirlFilter();
	}

}
