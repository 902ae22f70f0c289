/*
 * Command that applies GPUImage's gamma filter with a fixed exponent. Its title is the plain text
 * Gamma.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GammaFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = GammaFilterCommand.class.getSimpleName();
	/**
	 * GPUImage raises each channel to this power, where 1.0 is neutral. At 2.0, a mid-gray channel
	 * at 0.5 becomes 0.25, which darkens midtones.
	 */
	private static final float GAMMA_DEFAULT = 2.0f;

	public GammaFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Gamma";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		float gamma = GAMMA_DEFAULT;
		return new GPUImageGammaFilter(gamma);
	}
}
