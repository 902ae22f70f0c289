/*
 * Gives the base command the title "Toon" and a cartoon filter, creating a new instance on every
 * request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ToonFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "ToonFilterCommand";

	public ToonFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Toon";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// The filter keeps its constructor's threshold and quantization, since nothing is set on
		// it before it is returned.
		GPUImageToonFilter filter = new GPUImageToonFilter();
		return filter;
	}

}
