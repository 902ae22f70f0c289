package com.zalvidor.activity.launcher;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.portion.search.SearchActivity;
import com.zalvidor.component.util.ApplicationSwitchHelper;
import com.zalvidor.manager.LastSavedStatesManager;
import com.zalvidor.model.home.HomeAnimation;
import com.zalvidor.model.push.DeviceInfo;
import com.zalvidor.receive.AnimationDownloadReceiver;
import com.zalvidor.receive.DownloadReceiver;
import com.zalvidor.receive.download.DownloadStore;
import com.zalvidor.service.DeviceUpdateService;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen's background work: launch trace, device registration, the cached poster and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static StubServer server;
    /**
     * Set in freshInstall before each test, and used both for starting services and as the context
     * of the managers and receivers.
     */
    private Application app;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** A fresh install in the background; the push library has bound this device (what its receiver saves). */
    @Before
    public void freshInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The private fields are written by reflection so that every test starts with the helper
        // not in the foreground and with a resumed count of 0.
        ApplicationSwitchHelper helper = ApplicationSwitchHelper.getInstance();
        set(helper, "mIsForeground", false);
        set(helper, "mResumed", 0);
        DeviceInfo info = new DeviceInfo();
        info.userId = "push-user-1";
        info.channelId = "push-channel-1";
        LastSavedStatesManager.get(app).setDeviceInfo(info);
        LastSavedStatesManager.get(app).setDeviceUpdateEnabled(true);
        // The poster path and jump URL are restored here because one test empties the path.
        server.store.traces.clear();
        server.store.devices.clear();
        server.store.poster.path = "images/poster.png";
        server.store.poster.jump_url = "zt/ztDetail.html?id=1";
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField only sees fields declared on the object's own class, so a field
        // inherited from a superclass raises NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Runs the services the app started, the way Android would. */
    private int runServices() {
        int n = 0;
        Intent i;
        // getNextStartedService removes each intent as it returns it, so the loop ends once every
        // queued start has been handled. Services other than these two are counted but not run.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String cls = i.getComponent().getClassName();
            if (cls.equals(LaunchTraceService.class.getName())) {
                // handleIntent runs the service's work on the calling thread, so its server
                // request is finished before the loop continues.
                Robolectric.buildIntentService(LaunchTraceService.class, i).create().handleIntent();
            } else if (cls.equals(DeviceUpdateService.class.getName())) {
                Robolectric.buildIntentService(DeviceUpdateService.class, i).create().handleIntent();
            }
            n++;
        }
        return n;
    }

    private ActivityController<WelcomeActivity> launch() {
        // setup takes the activity through create, start and resume, and the services queued
        // during those steps run right after.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        runServices();
        return c;
    }

    private WelcomeActivity start() {
        return launch().get();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private TextView countdown(WelcomeActivity a) {
        LinearLayout menu = (LinearLayout) a.findViewById(R.id.ordinary_menu);
        // The countdown is the first child of ordinary_menu. The result is null when that menu is
        // absent, as on the guide screen or when there is no poster.
        return menu == null ? null : (TextView) menu.getChildAt(0);
    }

    @Test
    public void firstStartPostsLaunchTraceAndRegistersDevice() {
        WelcomeActivity a = start();
        // One launch must give exactly one trace and one device registration, carrying the push
        // ids saved in freshInstall.
        assertEquals(1, server.store.traces.size());
        assertEquals("trace", server.store.traces.get(0)[0]);
        assertTrue(server.store.traces.get(0)[1].contains("\"param_p\":\"Launch\""));
        assertEquals(1, server.store.devices.size());
        Map<String, String> device = server.store.devices.get(0);
        assertEquals("push-user-1", device.get("pushUserId"));
        assertEquals("push-channel-1", device.get("pushChannelId"));
        assertTrue(device.get("deviceId").startsWith("android"));
        assertEquals("6.3.0", device.get("version"));
        assertTrue(LastSavedStatesManager.get(app).getDeviceUpdateTimestamp() > 0);

        // After 2 s a first run shows the guide's start button and no countdown.
        idle(2000);
        assertNotNull("first run shows the guide", a.findViewById(R.id.ordinary_summit));
        assertNull(countdown(a));
    }

    @Test
    public void secondStartShowsPosterCountdownThenHome() {
        // The first start, together with its 2 s, uses up the first run, so the next start shows
        // the poster instead of the guide.
        start();
        idle(2000);
        WelcomeActivity a = start();
        idle(2000);
        // Trace: "3" at 2 s, "2" at 3 s, "1" at 4 s, then HomeActivity starts at 5 s and the
        // welcome screen finishes; nothing starts before that.
        assertEquals("3", countdown(a).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1000);
        assertEquals("2", countdown(a).getText().toString());
        idle(1000);
        assertEquals("1", countdown(a).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1000);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappingPosterOpensItsPage() {
        start();
        idle(2000);
        WelcomeActivity a = start();
        idle(2000);
        // Tapping the poster opens its jump_url, joined to the server base URL, and sets
        // EXTRA_START_HOME. Idling 5 s with no further start shows that the countdown was
        // cancelled.
        a.findViewById(R.id.ordinary_image).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "zt/ztDetail.html?id=1", web.getStringExtra("com.zalvidor.EXTRA.URL"));
        assertTrue(web.getBooleanExtra(WebActivity.EXTRA_START_HOME, false));
        idle(5000);
        assertNull("the countdown stops", shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noPosterGoesStraightHomeAndDeviceIsNotRegisteredTwice() {
        // An empty poster path means there is no poster, so the launch skips the countdown and
        // goes home after the splash.
        server.store.poster.path = "";
        // This first launch registers the device. Pausing and stopping it leaves the app in the
        // background before the second start.
        launch().pause().stop();
        assertEquals(1, server.store.devices.size());
        WelcomeActivity a = start();
        idle(2000);
        assertNull(countdown(a));
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Two launches give two traces but still one device record: the second registration is
        // skipped inside the 30-minute window. startIfEnabled with true forces it, which gives 2.
        assertEquals(2, server.store.traces.size());
        assertEquals("only forced within 30 minutes", 1, server.store.devices.size());
        DeviceUpdateService.startIfEnabled(app, true);
        runServices();
        assertEquals(2, server.store.devices.size());
    }

    @Test
    public void searchingPostsTheSearchTrace() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("蓝牙");
        // The search trace goes through a started service, so runServices is needed. The last
        // trace is read because other entries may come before it.
        search.findViewById(R.id.search_btn).performClick();
        runServices();
        String[] last = server.store.traces.get(server.store.traces.size() - 1);
        assertEquals("trace.search", last[0]);
        assertTrue(last[1].contains("\"param_key\":\"蓝牙\""));
    }

    private static void write(String file, byte[] content) throws Exception {
        // Missing parent directories are created first, so the test can write into paths that
        // don't exist yet.
        new File(file).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
    }

    /** Android 10+ queues downloads only into its standard public folders, so /Zalvidor/update/ is refused. */
    @Test
    public void updateInstallsTheApkAlreadyDownloaded() throws Exception {
        DownloadReceiver.ID_UPDATE = -2;
        String url = server.baseUrl() + "download/zalvidor.apk";
        // With no file at the update path the call returns false. Once a one-byte file is written
        // there, it returns true and starts an APK install intent for that exact path.
        assertFalse(DownloadReceiver.update(app, url));
        write(DownloadStore.getUpdatePath("zalvidor.apk"), new byte[]{1});
        assertTrue(DownloadReceiver.update(app, url));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(DownloadStore.getUpdatePath("zalvidor.apk"), install.getData().getPath());
    }

    @Test
    public void downloadedThemeIsUnzippedAndItsConfigRead() throws Exception {
        // The listener fills slot 0 with the parsed config and slot 1 with the directory. The
        // asserts run right after downloadAnimationUrl returns, so the test relies on the listener
        // having been called by then.
        final Object[] ready = new Object[2];
        AnimationDownloadReceiver receiver = AnimationDownloadReceiver.getInstance();
        receiver.setOnAnimationReadyListener(new AnimationDownloadReceiver.OnAnimationReadyListener() {
            public void onAnimationReady(HomeAnimation animation, String dir) {
                ready[0] = animation;
                ready[1] = dir;
            }
        });
        // Builds an in-memory zip with Config.txt holding the theme JSON, plus the picture entry
        // that the JSON names.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(zip);
        z.putNextEntry(new ZipEntry("Config.txt"));
        z.write("{\"playtime\":\"5\",\"Animations\":[{\"action\":\"fall\",\"Resources\":[{\"pic\":\"pic/flake.png\"}]}]}".getBytes("UTF-8"));
        z.putNextEntry(new ZipEntry("pic/flake.png"));
        z.write(new byte[]{1, 2});
        z.close();
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zalvidor/snow/";
        // The archive is written to dir plus the name passed as the last argument of
        // downloadAnimationUrl, and the receiver extracts it into dir.
        write(dir + "snow", zip.toByteArray());
        receiver.downloadAnimationUrl(app, server.baseUrl() + "theme/snow.zip", "snow");
        assertEquals(dir, ready[1]);
        HomeAnimation animation = (HomeAnimation) ready[0];
        assertEquals("5", animation.playtime);
        assertEquals("pic/flake.png", animation.Animations.get(0).Resources.get(0).pic);
        assertTrue(new File(dir + "pic/flake.png").exists());
    }
}
