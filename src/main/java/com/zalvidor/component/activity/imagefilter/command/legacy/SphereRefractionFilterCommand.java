/*
 * Gives the base command the title "SphereRefraction" and a sphere refraction distortion filter,
 * creating a new instance on every request.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SphereRefractionFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "SphereRefractionFilterCommand";

	public SphereRefractionFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "SphereRefraction";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// Centre, radius and refractive index are not set here, so the constructor's values apply.
		return new GPUImageSphereRefractionFilter();
	}

}
