/*
 * Command that applies GPUImage's color balance filter. Its title is the plain text ColorBalance.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ColorBalanceFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = ColorBalanceFilterCommand.class
			.getSimpleName();

	public ColorBalanceFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "ColorBalance";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// The shadow, midtone and highlight shifts are left at the library's initial values
		// because nothing is passed, and each call returns a new instance.
		return new GPUImageColorBalanceFilter();
	}
}
