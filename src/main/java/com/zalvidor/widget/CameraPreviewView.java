package com.zalvidor.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalvidor.util.CameraUtils;

import java.io.IOException;
import java.util.List;

/**
 * Shows the preview of the camera set with {@link #setCamera(Camera)}. The owner starts the
 * preview when {@link #syncPreviewStateIfNeeded()} reports the surface ready; once the surface
 * comes later, the view starts it itself.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreviewView";

    private Camera mCamera;
    private boolean mSurfaceReady;

    public CameraPreviewView(Context context) {
        super(context);
        init();
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The view learns of surface creation, resizing and loss through these callbacks.
     */
    private void init() {
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    /**
     * Hands the surface and preview size to the current camera; true when the caller may now
     * start the preview.
     */
    public boolean syncPreviewStateIfNeeded() {
        // False with no camera or before surfaceCreated; the preview must not start then.
        if (mCamera == null || !mSurfaceReady) {
            return false;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            Log.w(TAG, "setPreviewDisplay", e);
            return false;
        }
        // Before the first layout the size is zero and the camera keeps its preview size.
        adjustPreviewSize(getWidth(), getHeight());
        return true;
    }

    /**
     * Does not start the preview; the caller starts it when this reports ready. The layout request
     * triggers surfaceChanged, which syncs again.
     */
    public void switchCamera(Camera camera) {
        setCamera(camera);
        syncPreviewStateIfNeeded();
        requestLayout();
    }

    private void adjustPreviewSize(int width, int height) {
        // Zero means not laid out yet; there is no ratio to match.
        if (width == 0 || height == 0) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        // The camera's sizes are landscape; a portrait view asks for the swapped ratio.
        Camera.Size size = width < height ? CameraUtils.getOptimalPreviewSize(sizes, height, width)
                : CameraUtils.getOptimalPreviewSize(sizes, width, height);
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
            mCamera.setParameters(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        // The Camera API wants the preview stopped before its size changes; it restarts only when
        // the sync succeeds.
        mCamera.stopPreview();
        if (syncPreviewStateIfNeeded()) {
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is going away, so the preview stops; the camera itself is not released here.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
