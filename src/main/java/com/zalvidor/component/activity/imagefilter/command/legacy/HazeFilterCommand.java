/*
 * Command that applies GPUImage's haze filter. Its title is the plain text Haze.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class HazeFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = HazeFilterCommand.class.getSimpleName();

	public HazeFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Haze";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Haze distance and slope are left at the library's initial values because the no-argument
		// constructor is used, and each call makes a new instance.
		return new GPUImageHazeFilter();
	}
}
