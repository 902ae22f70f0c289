/*
 * Gives the base command the title "WeakPixelInclusion" and a weak pixel inclusion filter,
 * creating a new instance on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

public class WeakPixelInclusionFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "WeakPixelInclusionFilterCommand";

	public WeakPixelInclusionFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "WeakPixelInclusion";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// The filter takes no configuration here. It is returned exactly as its no-argument
		// constructor builds it.
		return new GPUImageWeakPixelInclusionFilter();
	}

}
