/*
 * Pairs the title "Invert" with a colour inversion filter for the base command.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class InvertFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "InvertFilterCommand";

	public InvertFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Invert";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		return new GPUImageColorInvertFilter();
	}

}
