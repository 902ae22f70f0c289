/*
 * Command that applies the Rise look. Its title is the fixed text RISE, and executing it gives the
 * view a new IFRiseFilter built from the view's context.
 */
package com.zalvidor.component.activity.imagefilter.command.insta;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.instafilter.IFRiseFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class IFRiseFilterCMD extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = IFRiseFilterCMD.class.getSimpleName();

	public IFRiseFilterCMD(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "RISE";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// The filter is created on demand inside each call rather than held in a field.
		IFRiseFilter imageFilter = new IFRiseFilter(getContext());
		return imageFilter;
	}
}
