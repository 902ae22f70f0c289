/*
 * Command that recolors the image with GPUImage's CGA colorspace filter. Its title is the plain
 * text CGAColorspace.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CGAColorspaceFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = CGAColorspaceFilterCommand.class
			.getSimpleName();

	public CGAColorspaceFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "CGAColorspace";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// The filter takes no parameters here, so every execution gives the same look through a
		// newly built instance.
		return new GPUImageCGAColorspaceFilter();
	}
}
