/*
 * Command that embosses the image with GPUImage's emboss filter. Its title is the plain text
 * Emboss.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EmbossFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = EmbossFilterCommand.class.getSimpleName();

	public EmbossFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Emboss";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Emboss intensity stays at the library's initial value, since no argument is given, and a
		// new instance is returned per call.
		return new GPUImageEmbossFilter();
	}
}
