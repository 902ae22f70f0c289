/*
 * Gives the base command the title "ToneCurve" and a tone curve filter whose curve is loaded from
 * a raw app resource.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import android.content.Context;

import com.zalvidor.component.R;
import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ToneCurveFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "ToneCurveFilterCommand";

	public ToneCurveFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "ToneCurve";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// The Context is taken from the view held by the base class, because the curve data lives
		// in the app resources.
		Context context = getGPUImageView().getContext();
		GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // The raw resource tone_cuver_sample is opened and read into the filter on every call, so
        // each returned filter holds its own curves. The resource must be in the curve format that
        // this method parses.
        filter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));
        return filter;
	}

}
