/*
 * Base for commands that apply a GPUImage filter to one GPUImageView. Subclasses supply a title
 * and a filter, and execute hands that filter to the view, which is fixed at construction along
 * with its context.
 */
package com.zalvidor.component.activity.imagefilter.command;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public abstract class GPUImageFilterCommand<T extends GPUImageFilter>
        implements ImageCommand<T> {
    private static final String TAG = GPUImageFilterCommand.class.getSimpleName();
    private Context mContext;
    private GPUImageView mGPUImageView;

    public GPUImageFilterCommand(GPUImageView gpuImageView) {
        // The context is read from the view, so passing a null view fails here, before any command
        // runs.
        this.mContext = gpuImageView.getContext();
        this.mGPUImageView = gpuImageView;
    }

    public Context getContext() {
        return mContext;
    }

    public GPUImageView getGPUImageView() {
        return mGPUImageView;
    }

    @Override
    public void execute() {
        // getImageFilter is called on every execution, so each run applies whatever instance the
        // subclass returns at that moment.
        mGPUImageView.setFilter(getImageFilter());
    }

    public abstract T getImageFilter();

}
