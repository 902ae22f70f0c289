/*
 * Command that applies the Earlybird look. Its title is the fixed text EARLYBIRD, and executing it
 * gives the view a new IFEarlybirdFilter built from the view's context.
 */
package com.zalvidor.component.activity.imagefilter.command.insta;

import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.instafilter.IFEarlybirdFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class IFEarlybirdFilterCMD extends GPUImageFilterCommand {
	@SuppressWarnings("unused")
	private static final String TAG = IFEarlybirdFilterCMD.class.getSimpleName();

	public IFEarlybirdFilterCMD(GPUImageView gpuImageView) {
		super(gpuImageView);
	}

	@Override
	public CharSequence getTitle() {
		return "EARLYBIRD";
	}

	@Override
	public GPUImageFilter getImageFilter() {
		// A new instance is made per call, so a filter already on the view is replaced rather than
		// reused.
		IFEarlybirdFilter imageFilter = new IFEarlybirdFilter(getContext());
		return imageFilter;
	}
}
