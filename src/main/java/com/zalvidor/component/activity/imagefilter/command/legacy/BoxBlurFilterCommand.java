/*
 * Command that blurs the image with GPUImage's box blur. Its title is the plain text BoxBlur.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BoxBlurFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = BoxBlurFilterCommand.class.getSimpleName();

	public BoxBlurFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "BoxBlur";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// No arguments are passed, so the blur uses the library's built-in size; a new instance is
		// returned on each call.
		return new GPUImageBoxBlurFilter();
	}
}
