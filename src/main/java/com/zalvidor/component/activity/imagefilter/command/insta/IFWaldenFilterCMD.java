/*
 * Command that applies the Walden look. Its title is the fixed text WALDEN, and executing it gives
 * the view a new IFWaldenFilter built from the view's context.
 */
package com.zalvidor.component.activity.imagefilter.command.insta;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.instafilter.IFWaldenFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class IFWaldenFilterCMD extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = IFWaldenFilterCMD.class.getSimpleName();

	public IFWaldenFilterCMD(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "WALDEN";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// Each call creates its own filter instance from the context the base class took from the
		// view.
		IFWaldenFilter imageFilter = new IFWaldenFilter(getContext());
		return imageFilter;
	}
}
