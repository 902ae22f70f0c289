/*
 * Command that lightens the image with GPUImage's brightness filter at a fixed level. Its title is
 * the plain text Brightness.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BrightnessFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = BrightnessFilterCommand.class
			.getSimpleName();
	/**
	 * GPUImage adds this value to each color channel, where 0 leaves the image unchanged. With
	 * 0.5, a channel at 0.3 becomes 0.8.
	 */
	private static final float BRIGHTNESS_DEFAULT = 0.5f;

	public BrightnessFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "Brightness";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		float brightness = BRIGHTNESS_DEFAULT;
		return new GPUImageBrightnessFilter(brightness);
	}
}
