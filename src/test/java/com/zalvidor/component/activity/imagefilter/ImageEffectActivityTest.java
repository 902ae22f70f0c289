/*
 * Runs the camera screen, takes a picture, and follows the intent it starts into the image-effect
 * screen under Robolectric. The setup fakes a back-facing camera, an OpenGL ES 2.0 device and an
 * empty media-store image query, so both activities can start on the JVM. The test then reads the
 * title of every row in the effect screen's list. Last, it taps one filter and checks that the GPU
 * view and the row's selected state both follow the tap.
 */
package com.zalvidor.component.activity.imagefilter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.component.R;
import com.zalvidor.component.activity.camera.CameraActivity;
import com.zalvidor.component.activity.imagefilter.instafilter.IFAmaroFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's picture goes to the effect screen, whose list offers every filter command. */
@RunWith(RobolectricTestRunner.class)
public class ImageEffectActivityTest {

    @Before
    public void device() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers camera id 0 as back-facing, so the camera screen has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ConfigurationInfo gl = new ConfigurationInfo();
        // The major version sits in the upper 16 bits of reqGlEsVersion, so 0x20000 reports OpenGL
        // ES 2.0 to any check of the device configuration.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Any query of external images gets a cursor with only an _ID column and no rows.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                emptyImages());
    }

    private static RoboCursor emptyImages() {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media._ID));
        // A zero-row array gives an empty result rather than a missing cursor.
        cursor.setResults(new Object[0][]);
        return cursor;
    }

    @Test
    public void photoFromCameraOpensFilterListOfAllCommands() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.take_picture).performClick();
        // The shadow camera runs the autofocus callback only when asked, so the test reads the
        // activity's private camera field and fires a successful focus on it. The assertions below
        // expect the effect screen to be started by then.
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        shadowOf(device).invokeAutoFocusCallback(true, device);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImageEffectActivity.class.getName(), intent.getComponent().getClassName());
        // The intent's data is a file path, and the picture must already be written there.
        assertTrue(new File(intent.getData().getPath()).isFile());

        // The effect screen is built from the very intent the camera screen started.
        ImageEffectActivity effect = Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
        LinearLayout list = (LinearLayout) effect.findViewById(R.id.filter_list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(effect.getString(R.string.image_original), titles.get(0));
        // The first row is the unfiltered original, so 49 rows are that row plus 48 filter rows.
        assertEquals(49, titles.size());
        for (String t : new String[]{"AMARO", "EARLYBIRD", "LORDKELVIN", "NASHVILLE", "RISE", "TOASTER", "WALDEN", "Sepia", "Lookup", "ToneCurve"}) {
            assertTrue(t, titles.contains(t));
        }

        // An index in titles matches a child index because titles was filled in child order.
        list.getChildAt(titles.indexOf("AMARO")).performClick();
        GPUImageView view = (GPUImageView) effect.findViewById(R.id.gpuimage);
        assertTrue(view.getFilter() instanceof IFAmaroFilter);
        assertTrue(list.getChildAt(titles.indexOf("AMARO")).isSelected());
    }
}
