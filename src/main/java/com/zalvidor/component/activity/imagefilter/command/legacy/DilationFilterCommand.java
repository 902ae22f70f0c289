/*
 * Command that applies GPUImage's dilation filter. Its title is the plain text Dilation.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class DilationFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = DilationFilterCommand.class.getSimpleName();

	public DilationFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Dilation";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// The no-argument constructor leaves the dilation radius at the library's initial value,
		// and each execution gets a new instance.
		return new GPUImageDilationFilter();
	}
}
