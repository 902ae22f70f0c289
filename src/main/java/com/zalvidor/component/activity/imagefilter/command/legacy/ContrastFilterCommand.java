/*
 * Command that raises contrast with GPUImage's contrast filter at a fixed strength. Its title is
 * the plain text Contrast.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ContrastFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = ContrastFilterCommand.class
			.getSimpleName();
	/**
	 * GPUImage computes (c - 0.5) * contrast + 0.5 per channel, where 1.0 is neutral. At 2.0, a
	 * channel at 0.7 becomes 0.9 and one at 0.3 becomes 0.1.
	 */
	private static final float CONTRAST_DEFAULT = 2.0f;

	public ContrastFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Contrast";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		float contrast = CONTRAST_DEFAULT;
		return new GPUImageContrastFilter(contrast);
	}
}
