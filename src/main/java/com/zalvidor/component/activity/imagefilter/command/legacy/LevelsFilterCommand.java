/*
 * Gives the base command the title "Levels" and a levels filter whose input range is set before
 * the filter is returned.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LevelsFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "LevelsFilterCommand";

	public LevelsFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Levels";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		GPUImageLevelsFilter filter = new GPUImageLevelsFilter();
		// The three-argument setMin sets the input minimum, midpoint and maximum on every colour
		// channel: 0.0 for black, 3.0 for the midpoint and 1.0 for white.
		filter.setMin(0.0f, 3.0f, 1.0f);
		return filter;
	}

}
