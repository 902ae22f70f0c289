/*
 * Gives the base command the title "Laplacian" and a Laplacian edge filter, creating a new filter
 * on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LaplacianFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "LaplacianFilterCommand";

	public LaplacianFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Laplacian";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		return new GPUImageLaplacianFilter();
	}

}
