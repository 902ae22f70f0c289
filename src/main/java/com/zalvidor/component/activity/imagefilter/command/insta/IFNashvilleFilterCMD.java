/*
 * Command that applies the Nashville look. Its title is the fixed text NASHVILLE, and executing it
 * gives the view a new IFNashvilleFilter built from the view's context.
 */
package com.zalvidor.component.activity.imagefilter.command.insta;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.instafilter.IFNashvilleFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class IFNashvilleFilterCMD extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = "IFLordkelvinFilterCMD";

	public IFNashvilleFilterCMD(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "NASHVILLE";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Each call builds a separate filter, so executing twice sets two distinct instances in
		// turn.
		IFNashvilleFilter imageFilter = new IFNashvilleFilter(getContext());
		return imageFilter;
	}
}
