/*
 * Command that applies the Lordkelvin look. Its title is the fixed text LORDKELVIN, and executing
 * it sets a new IFLordKelvinFilter, built with the view's context, on the view.
 */
package com.zalvidor.component.activity.imagefilter.command.insta;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.instafilter.IFLordKelvinFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Lordkelvin
 *
 */
public class IFLordkelvinFilterCMD extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = IFLordkelvinFilterCMD.class.getSimpleName();

	public IFLordkelvinFilterCMD(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "LORDKELVIN";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// A new instance is made per call; the title spells the name in capitals, while the filter
		// class is written IFLordKelvinFilter.
		IFLordKelvinFilter imageFilter = new IFLordKelvinFilter(getContext());
		return imageFilter;
	}
}
