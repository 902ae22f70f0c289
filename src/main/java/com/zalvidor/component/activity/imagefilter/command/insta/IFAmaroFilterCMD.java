/*
 * Command that applies the Amaro look. Its title is the fixed text AMARO, and executing it gives
 * the view a new IFAmaroFilter built from the view's context.
 */
package com.zalvidor.component.activity.imagefilter.command.insta;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.instafilter.IFAmaroFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Amaro
 *
 */
public class IFAmaroFilterCMD extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = IFAmaroFilterCMD.class.getSimpleName();

	public IFAmaroFilterCMD(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "AMARO";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// A fresh filter is built on each call, so repeated executions never share an instance.
		IFAmaroFilter imageFilter = new IFAmaroFilter(getContext());
		return imageFilter;
	}
}
