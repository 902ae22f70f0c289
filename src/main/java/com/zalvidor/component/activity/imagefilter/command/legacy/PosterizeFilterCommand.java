/*
 * Gives the base command the title "Posterize" and a posterize filter, creating a new instance on
 * every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PosterizeFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "PosterizeFilterCommand";

	public PosterizeFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Posterize";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// No colour level count is passed, so the filter uses its constructor's setting.
		return new GPUImagePosterizeFilter();
	}

}
