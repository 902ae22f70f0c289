/*
 * Gives the base command the title "Lookup" and a colour lookup filter that is fed a bitmap
 * decoded from an app drawable.
 */
package com.zalvidor.component.activity.imagefilter.command.legacy;

import android.content.Context;

import com.zalvidor.component.R;
import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LookupFilterCommand extends GPUImageFilterCommand {
	private static final String TAG = "LookupFilterCommand";

	public LookupFilterCommand(GPUImageView gpuImageView) {
		super(gpuImageView);
	}
	
	@Override
	public CharSequence getTitle() {
		return "Lookup";
	}
	
	@Override
	public GPUImageFilter getImageFilter() {
		// The Context comes from the view held by the base class, and it is the only route to the
		// app resources used below.
		Context context = getGPUImageView().getContext();
		GPUImageLookupFilter filter = new GPUImageLookupFilter();
        // The drawable lookup_amatorka is decoded again on every call, so each returned filter
        // carries its own bitmap. The filter maps each pixel's colour through this image.
        filter.setBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
        return filter;
	}

}
