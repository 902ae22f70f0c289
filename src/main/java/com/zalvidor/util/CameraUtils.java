/*
 * Helpers for the legacy android.hardware.Camera API. They check for an openable camera, work out
 * display and image rotation from the camera mounting and screen rotation, and pick preview and
 * picture sizes from the supported lists. They also report whether flash mode "on" is supported.
 * The adjust methods compute a value and then write it back through camera.setParameters.
 */
package com.zalvidor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.Surface;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    private static final String TAG = "CameraUtils";


    /**
     * Returns true only if a camera reports as present, opens, and yields parameters; any
     * exception is printed and gives false.
     */
    public static boolean hasCamera(Context context) {
        boolean result = false;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 0) {
            // open
            try {
                // Camera.open() opens the first back-facing camera, and the camera is released
                // again before returning true.
                Camera camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                if (camera != null && parameters != null) {
                    camera.release();
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static int[] getAdjustOrientation(Activity activity, Camera camera, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation =
                activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        /**
         * The display iamge need's the reverse orientation.
         * The mirror iamge just need's the same orientation.
         *
         * [0] display orientation
         * [1] image orientation
         */
        int[] results = new int[2];

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            results[1] = (info.orientation + degrees) % 360;
            // compensate the mirror
            results[0] = (360 - results[1]) % 360;
        } else {
            // back-facing
            results[0] = results[1] = (info.orientation - degrees + 360) % 360;
        }
        return results;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static int[] adjustOrientation(Activity activity, Camera camera, int cameraId) {
        int[] Orientations = getAdjustOrientation(activity, camera, cameraId);
        camera.setDisplayOrientation(Orientations[0]);
        Camera.Parameters params = camera.getParameters();
        params.setRotation(Orientations[1]);
        camera.setParameters(params);
        return Orientations;
    }

    /**
     * Prefers the size whose width/height ratio is within 0.1 of w/h and whose height is closest
     * to h, keeping the first one on ties. For a 1280x720 target, 1280x720 beats 1920x1080 because
     * both have a 1.78 ratio and its height difference is 0. A null list gives null, and so does
     * an empty one.
     */
    public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) {
            return null;
        }

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }


    // one more than display
    public static Camera.Size getOptimalPictureSize(Activity activity, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        // The list is sorted in place with the largest area first, so the walk below goes from big
        // to small.
        Collections.sort(supportedPictureSizes, new Comparator<Camera.Size>() {

            @Override
            public int compare(Size lhs, Size rhs) {
                return rhs.width * rhs.height - lhs.width * lhs.height;
            }
        });


        Camera.Size optimalSize = null;
        Point displaySize = WindowManagerUtils.getDisplaySize(activity);
        if (null != displaySize) {
            Camera.Size prevSize = null;
            // The walk stops at the first size shorter than the display and takes the size before
            // it. With display height 1080 and heights 3000, 2448, 1080, 720, it stops at 720 and
            // picks 1080. If the very first size is already shorter, that size is picked.
            for (Camera.Size size : supportedPictureSizes) {
                if (size.height < displaySize.y) {
                    if (null != prevSize) {
                        optimalSize = prevSize;
                    } else {
                        optimalSize = size;
                    }
                    break;
                }
                prevSize = size;
            }
        }
        // If no size is shorter than the display, or the display size is unknown, the largest size
        // is used.
        if (null == optimalSize) {
            optimalSize = supportedPictureSizes.get(0);
        }
        return optimalSize;
    }

    public static Camera.Size adjustPictureSize(Activity activity, Camera camera) {
        // These parameters are read before the size is chosen, and only the picture size is
        // changed on them before they are written back.
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = getOptimalPictureSize(activity, camera);
        params.setPictureSize(size.width, size.height);
        camera.setParameters(params);
        return size;
    }

    /**
     * Determine whether the device's camera supports the "on" flash mode
     */
    public static boolean isFlashModeOnSupported(Camera mCamera) {
        boolean result = false;
        Camera.Parameters params = mCamera.getParameters();

        List<String> flashModes = params.getSupportedFlashModes();

        // Returns false when ListUtils treats the supported flash list as empty.
        if (!ListUtils.isEmpty(flashModes)) {
            for (String str : flashModes) {
                if (Camera.Parameters.FLASH_MODE_ON.equals(str)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
