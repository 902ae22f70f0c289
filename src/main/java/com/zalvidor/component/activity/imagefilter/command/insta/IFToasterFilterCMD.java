/*
 * Command that applies the Toaster look. Its title is the fixed text TOASTER, and executing it
 * gives the view a new IFToasterFilter built from the view's context.
 */
package com.zalvidor.component.activity.imagefilter.command.insta;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.instafilter.IFToasterFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class IFToasterFilterCMD extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = IFToasterFilterCMD.class.getSimpleName();

	public IFToasterFilterCMD(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "TOASTER";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// A fresh filter is built on every call, so no state carries over between executions.
		IFToasterFilter imageFilter = new IFToasterFilter(getContext());
		return imageFilter;
	}
}
