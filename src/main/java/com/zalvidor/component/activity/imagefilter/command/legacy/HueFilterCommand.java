/*
 * Supplies the base filter command with the title "Hue" and a hue filter set to a fixed angle.
 * Each call builds a new filter, so no filter state is shared between uses.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class HueFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "HueFilterCommand";
	
	/**
	 * The hue angle given to the filter's constructor, which GPUImageHueFilter reads as degrees.
	 */
	private static final float HUE_DEFAULT = 90;

	public HueFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Hue";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		return new GPUImageHueFilter(HUE_DEFAULT);
	}

}
