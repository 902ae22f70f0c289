/*
 * Command that applies GPUImage's glass sphere refraction effect. Its title is the plain text
 * GlassSphere.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GlassSphereFilterCommand extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = GlassSphereFilterCommand.class
			.getSimpleName();

	public GlassSphereFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "GlassSphere";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Sphere center, radius and refraction are left at the library's initial values, and each
		// execution gets a new instance.
		return new GPUImageGlassSphereFilter();
	}
}
