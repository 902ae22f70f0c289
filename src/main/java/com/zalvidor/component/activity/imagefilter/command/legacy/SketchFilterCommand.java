/*
 * Gives the base command the title "Sketch" and a sketch filter, creating a new instance on every
 * request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SketchFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "SketchFilterCommand";

	public SketchFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Sketch";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// No parameters are set, so edge strength and the other settings come from the
		// constructor.
		return new GPUImageSketchFilter();
	}

}
