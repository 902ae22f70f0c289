/*
 * Inflates every file under src/main/res/layout into a throwaway FrameLayout under Robolectric. It
 * fails with one line for each layout that throws, naming that layout's innermost cause.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutOfTheAppInflates() {
        // legacy views take their activity from the context; GPUImageView needs GL ES 2
        Activity context = Robolectric.buildActivity(Activity.class).create().get();
        // Inflation resolves theme attributes against this theme rather than the default one.
        context.setTheme(R.style.AppTheme);
        ConfigurationInfo gl = new ConfigurationInfo();
        // ConfigurationInfo keeps the major GL ES version in the upper 16 bits, so 0x20000 reads
        // as 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> broken = new ArrayList<String>();
        for (String file : new File("src/main/res/layout").list()) {
            // Strips the .xml extension; a name with no layout resource gets id 0 from
            // getIdentifier, and that inflate throws and is reported too.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                inflater.inflate(context.getResources().getIdentifier(name, "layout", context.getPackageName()),
                        new FrameLayout(context), true);
            } catch (Exception e) {
                // Inflation wraps errors, so the innermost cause is kept as the readable reason.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                broken.add(name + ": " + cause);
            }
        }
        // The message lists all broken layouts at once instead of stopping at the first.
        assertEquals(String.join("\n", broken), 0, broken.size());
    }
}
