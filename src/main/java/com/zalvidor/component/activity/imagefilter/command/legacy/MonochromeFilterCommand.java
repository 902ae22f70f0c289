/*
 * Gives the base command the title "Monochrome" and a monochrome filter built with a fixed
 * intensity and tint colour.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MonochromeFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "MonochromeFilterCommand";

	public MonochromeFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Monochrome";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
        // The arguments are intensity 1, for the full effect, and an RGBA colour of 0.6, 0.45 and
        // 0.3 with alpha 1.0.
        return new GPUImageMonochromeFilter(1, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
	}

}
