/*
 * Gives the base command the title "Kuwahara" and a Kuwahara smoothing filter, creating a new
 * filter on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class KuwaharaFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "KuwaharaFilterCommand";

	public KuwaharaFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Kuwahara";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		return new GPUImageKuwaharaFilter();
	}

}
