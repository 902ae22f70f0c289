/*
 * The single test walks the first-run flow. It resolves the launcher activity from the manifest
 * and captures the splash. It then advances the main looper's clock past the splash delay, pages
 * through every guide page and taps the finish control. It builds whichever activity was started
 * next and waits until the home screen shows an expected text before capturing it. The server is
 * stopped in finally, so a failing step still shuts it down.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zalvidor.Screens;
import com.zalvidor.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a first-run user does: the stand-in server, then the manifest's launcher
 * activity, through splash and guide to the home tab. Prints each screen's visible text and writes
 * a picture of it to target/screens/. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            Class<? extends Activity> launcher =
                    Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

            Activity welcome = Robolectric.buildActivity(launcher, main).setup().get();
            show(welcome, "1-splash");
            // Advancing simulated time by 2.1 seconds lets the splash's delayed work run without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            ViewPager guide = (ViewPager) welcome.findViewById(R.id.ordinary_content);
            // Every guide page is visited, with 500 ms of looper time each so paging settles
            // before the picture.
            for (int page = 0; page < guide.getAdapter().getCount(); page++) {
                guide.setCurrentItem(page);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show(welcome, "2-guide-" + (page + 1));
            }
            welcome.findViewById(R.id.ordinary_summit).performClick();

            // Robolectric does not start the next activity itself; the intent is read back and the
            // activity is built from its component.
            Intent next = shadowOf(welcome).getNextStartedActivity();
            final Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Home content loads in the background, so the looper runs frame by frame until the
            // expected text is visible, failing after ten seconds.
            StandInServer.waitUntil(() -> Screens.texts(home).contains("限时抢购"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            show(home, "3-home");
        } finally {
            StandInServer.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Each screen prints a header line, its texts joined by " | ", and the path of its
        // picture.
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println(String.join(" | ", Screens.texts(activity)));
        System.out.println("   picture: " + Screens.screenshot(activity, name));
    }
}
