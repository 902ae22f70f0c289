/*
 * Gives the base command the title "NonMaximumSuppression" and a non-maximum suppression filter,
 * creating a new instance on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class NonMaximumSuppressionFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "NonMaximumSuppressionFilterCommand";

	public NonMaximumSuppressionFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "NonMaximumSuppression";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// No thresholds are set, so the filter keeps whatever its no-argument constructor gives
		// it.
		return new GPUImageNonMaximumSuppressionFilter();
	}

}
