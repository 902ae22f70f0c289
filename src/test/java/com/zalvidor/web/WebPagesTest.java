/*
 * Tests the app's web screens and the JavaScript bridges they register on their WebView, against a
 * shared server, with one member signed in before each test. Helpers start a web activity for a
 * URL, fetch a registered bridge object by name from the shadow WebView, and read the last URL
 * loaded after draining the main looper. The test calls bridge methods directly, and the bridges
 * answer by loading javascript: URLs into the same view, which is how each callback is checked.
 * The tests cover page parameters, navigation to native screens, shake, live-room video, alarms, a
 * deep link, photo upload and an order review.
 */
package com.zalvidor.web;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.WebFragment;
import com.zalvidor.activity.common.PhotoActivity;
import com.zalvidor.activity.common.VideoActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.order.OrderCommentActivity;
import com.zalvidor.activity.profile.ProfileFragment;
import com.zalvidor.activity.web.WebProxyActivity;
import com.zalvidor.activity.liveshow.LiveShowActivity;
import com.zalvidor.ecapi.ApiConstants;
import com.zalvidor.ecapi.Server;
import com.zalvidor.javascript.NavigationPage;
import com.zalvidor.javascript.WebPage;
import com.zalvidor.javascript.WorkFrame;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;
import com.zalvidor.stubserver.Store;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void signIn() {
        // Signs in the same way as the mine tests' helper: the member's fields go into the app's
        // session with a fresh token from the server.
        Store.Member m = server.store.member("zhangsan");
        Member member = new Member();
        member.username = m.user_name;
        member.hdep_bp = m.hdep_bp;
        member.huc_acckey = m.huc_acckey;
        member.huc_userid = m.huc_userid;
        member.ref_code = m.ref_code;
        member.access_token = server.store.login(m);
        UserUtils.setCurrentUser(RuntimeEnvironment.getApplication(), member);
    }

    private static <T extends WebActivity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // WebActivity reads the page address from this extra, and the live screen below takes the
        // same key.
        intent.putExtra("com.zalvidor.EXTRA.URL", url);
        return intent;
    }

    private static WebActivity open(String url) {
        return open(WebActivity.class, page(url));
    }

    private static WebView webView(WebActivity activity) {
        return ((WebFragment) activity.getFragment()).getWebView();
    }

    private static String lastUrl(WebActivity activity) {
        // Drains the main looper first, so loads and callbacks still queued there are seen.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static <T> T bridge(WebActivity activity, String name) {
        // The cast is unchecked, so a wrong type parameter fails only where the bridge is used.
        @SuppressWarnings("unchecked")
        T t = (T) shadowOf(webView(activity)).getJavascriptInterface(name);
        return t;
    }

    @Test
    public void ordersRowOfMineTabLoadsTheOrdersPageWithTheAppsParameters() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_USER_CENTER);
        StandInServer.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_USER_CENTER) != null);
        ProfileFragment mine = (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_USER_CENTER);
        // Binds the orders preference's row again and taps its line, which starts a web activity.
        View row = mine.findPreference(mine.getString(R.string.profile_key_order)).getView(null, null);
        row.findViewById(R.id.ordinary_line).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        Uri page = Uri.parse(lastUrl(open(WebActivity.class, next)));
        // The orders page gets a query string with status ALL, the app name, version 6.3.0 and a
        // non-empty vid.
        assertTrue(page.toString().startsWith(Server.Page.ORDER_SERVER + "?"));
        assertEquals("ALL", page.getQueryParameter("statuses"));
        assertEquals("KLGAndroid", page.getQueryParameter("appname"));
        assertEquals("6.3.0", page.getQueryParameter("ver"));
        assertFalse(page.getQueryParameter("vid").isEmpty());
    }

    @Test
    public void pageOpensTheGoodsItNames() {
        WebActivity web = open(Server.Page.ORDER_SERVER);
        NavigationPage hdnp = bridge(web, "HDNP");
        // Calls the navigation bridge with a target name and a JSON argument; running the main
        // looper lets the resulting start happen.
        hdnp.Open("product", "{\"goodsid\":\"1001\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("com.zalvidor.EXTRA.ID"));

        String room = Server.Page.TV_ROOM + "?room=3&from=home";
        // The room path is URL-encoded inside the JSON, and the live screen receives it decoded,
        // equal to room.
        hdnp.Open("LiveRoom", "{\"path\":\"" + Uri.encode(room) + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(LiveShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("com.zalvidor.EXTRA.URL"));
    }

    @Test
    public void shakeAnswersThePageThatAskedAndInTheLiveRoomOpensTheServersEvent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds an accelerometer to the shadow sensor manager so a shake listener can register on
        // it.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<WebActivity> pageController =
                Robolectric.buildActivity(WebActivity.class, page(Server.Page.SNS_HOME)).setup();
        WebActivity web = pageController.get();
        WorkFrame hdwf = bridge(web, "HDWF");
        // The page asks for shakes with callback onShake, and a shake then loads
        // javascript:onShake(null) into its view.
        hdwf.CreateShake("onShake");
        shadowOf(Looper.getMainLooper()).idle();
        shake(sensors, accelerometer);
        assertEquals("javascript:onShake(null)", lastUrl(web));

        // The live room comes in front, so the page below it pauses and stops listening.
        pageController.pause();
        // The live room opens the server's shake event without any page asking: after the shake it
        // starts a web activity with the shake game address and t=1.
        Intent intent = new Intent(app, LiveShowActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_ROOM);
        LiveShowActivity room = open(LiveShowActivity.class, intent);
        shake(sensors, accelerometer);
        StandInServer.waitUntil(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiConstants.WEB_SERVER + "games/shake.html?t=1", next.getStringExtra("com.zalvidor.EXTRA.URL"));
    }

    @Test
    public void liveRoomPlaysTheVideoItsPageSetsAndFullScreenOpensIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveShowActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_ROOM);
        LiveShowActivity room = open(LiveShowActivity.class, intent);
        String video = ApiConstants.WEB_SERVER + "video/live.mp4";
        WebPage hdwp = bridge(room, "HDWP");
        hdwp.SetVideoURL(video);
        shadowOf(Looper.getMainLooper()).idle();

        room.findViewById(R.id.full_screen).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video, next.getStringExtra(VideoActivity.EXTRA_VIDEO_URL));
    }

    @Test
    public void alarmFromAPageNotifiesWhenItsTimeComes() {
        // With auto-schedule on, scheduled alarms fire as the looper's clock passes their time;
        // the system clock is first set to real time.
        ShadowAlarmManager.setAutoSchedule(true);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        WebActivity web = open(Server.Page.TV_ROOM);
        WorkFrame hdwf = bridge(web, "HDWF");
        // A delay of 600000 ms is ten minutes, so idling nine minutes shows nothing, and two more
        // minutes, eleven in all, shows the notification.
        hdwf.CreateAlarm("{\"key\":\"tv-20\",\"title\":\"开播提醒\",\"content\":\"节目就要开始了\",\"delay\":600000,\"callback\":\"onAlarm\"}");
        assertEquals("javascript:onAlarm('OK','tv-20')", lastUrl(web));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        hdwf.CheckAlarm("{\"key\":\"tv-20\",\"callback\":\"onCheck\"}");
        assertEquals("javascript:onCheck('YES','tv-20')", lastUrl(web));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The notification id is the key's hashCode, so the same key finds it.
        Notification shown = shadowOf(nm).getNotification("tv-20".hashCode());
        assertEquals("开播提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("节目就要开始了", shadowOf(shown).getContentText().toString());
        // Once fired, the alarm is no longer pending, so the check answers NO.
        hdwf.CheckAlarm("{\"key\":\"tv-20\",\"callback\":\"onCheck\"}");
        assertEquals("javascript:onCheck('NO','tv-20')", lastUrl(web));
    }

    @Test
    public void cancelledAlarmNeverNotifies() {
        ShadowAlarmManager.setAutoSchedule(true);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        WebActivity web = open(Server.Page.TV_ROOM);
        WorkFrame hdwf = bridge(web, "HDWF");
        // Here the delay is the string 60000, one minute, which the five minutes idled after
        // cancelling pass well beyond.
        hdwf.CreateAlarm("{\"key\":\"tv-21\",\"title\":\"提醒\",\"delay\":\"60000\",\"callback\":\"onAlarm\"}");
        hdwf.DestroyAlarm("{\"key\":\"tv-21\",\"callback\":\"onCancel\"}");
        assertEquals("javascript:onCancel('OK','tv-21')", lastUrl(web));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification exists under the key's hashCode id.
        assertNull(shadowOf(nm).getNotification("tv-21".hashCode()));
    }

    @Test
    public void deepLinkOpensItsTopicPage() {
        // The link's value, 42, is appended to the topic page address, followed by the app name
        // parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zalvidor://zt?value=42"));
        link.setClass(RuntimeEnvironment.getApplication(), WebProxyActivity.class);
        String url = lastUrl(open(WebProxyActivity.class, link));
        assertTrue(url, url.startsWith(Server.Page.ZT_IMPLICIT + "42&appname=KLGAndroid"));
    }

    @Test
    public void photoTakenForAPageIsUploadedAndItsAddressGoesBack() throws Exception {
        WebActivity web = open(Server.Page.ORDER_SERVER);
        WorkFrame hdwf = bridge(web, "HDWF");
        // The bridge starts an image-capture intent; the test writes a JPEG to its EXTRA_OUTPUT
        // path and returns RESULT_OK with no data.
        hdwf.TakePhoto("{\"model\":\"refund\",\"callback\":\"onPhoto\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(web).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePhoto(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        // Counting uploads before the result shows that exactly one upload happened, and the
        // callback URL carries its uploads/ address.
        int before = server.store.uploads.size();
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        StandInServer.waitUntil(() -> lastUrl(web).startsWith("javascript:onPhoto("));
        assertEquals(before + 1, server.store.uploads.size());
        assertTrue(lastUrl(web).contains("uploads/"));
    }

    @Test
    public void orderReviewWithAPhotoNeedsSomeWordsAndThenReachesTheServer() throws Exception {
        // An order in Received state with one line for goods 10001 is added straight to the store,
        // and the comment call below refers to it by id 900.
        Store.Order order = new Store.Order();
        order.id = 900;
        order.member = "zhangsan";
        order.status = "Received";
        Store.OrderLine bought = new Store.OrderLine();
        bought.goods = "10001";
        order.lines.add(bought);
        server.store.orders.add(order);
        int comments = server.store.comments.size();
        WebActivity web = open(Server.Page.ORDER_SERVER);
        NavigationPage hdnp = bridge(web, "HDNP");
        // Keys and values are unquoted and Pic is empty, and the comment screen still starts from
        // this argument.
        hdnp.Open("comment", "{orderId:900,OrderProductId:10001,SalePrice:99.00,MarketPrice:129.00,Name:Tea,Pic:}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), next.getComponent().getClassName());

        OrderCommentActivity review = Robolectric.buildActivity(OrderCommentActivity.class, next).setup().get();
        LinearLayout photos = (LinearLayout) review.findViewById(R.id.ordinary_container);
        int children = photos.getChildCount();
        // Two photos are added; tapping the first opens a preview titled 1/2, menu item 1 drops
        // one photo leaving 1/1, and back returns the rest.
        addPhoto(review, photos);
        addPhoto(review, photos);
        photos.getChildAt(0).performClick();
        Intent preview = shadowOf(review).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        assertEquals("1/2", photo.getTitle().toString());
        shadowOf(photo).clickMenuItem(1);
        assertEquals("1/1", photo.getTitle().toString());
        photo.onBackPressed();
        assertTrue(photo.isFinishing());
        shadowOf(review).receiveResult(preview, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        // After the preview's result, only one photo remains beside the container's original
        // children.
        assertEquals(children + 1, photos.getChildCount());

        EditText input = (EditText) review.findViewById(R.id.ordinary_input);
        // A single character is refused with the no-content toast, and no review reaches the
        // server.
        input.setText("好");
        review.findViewById(R.id.ordinary_summit).performClick();
        assertEquals(review.getString(R.string.order_comment_nocontent), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.reviews.isEmpty());

        input.setText("茶叶很香，包装完好");
        review.findViewById(R.id.ordinary_summit).performClick();
        // A longer text is accepted, and the screen finishes with RESULT_OK once the server has
        // stored the review.
        StandInServer.waitUntil(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // The review keeps order 900, goods 10001 and the upload key of the one remaining photo;
        // the goods' comment list gains an entry with the same text and pictures.
        Store.Review kept = server.store.reviews.get(0);
        assertEquals("900", kept.order);
        assertEquals("10001", kept.order_product);
        assertEquals(1, kept.pics.size());
        assertTrue(server.store.uploads.get(kept.pics.get(0)).length > 0);
        Store.Comment shown = server.store.comments.get(comments);
        assertEquals("10001", shown.goods);
        assertEquals("茶叶很香，包装完好", shown.content);
        assertEquals(kept.pics, shown.pics);
    }

    /**
     * Two accelerometer readings far enough apart in time and strength to count as a shake. The
     * jolt is strong enough to count even when a pause of the test's JVM stretches the gap.
     */
    private static void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        for (float x : new float[]{0f, 150f}) {
            Thread.sleep(150);
            // Each reading keeps 9.8 on z, gravity at rest, so only x changes from 0 to 150
            // between the two.
            SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 9.8f}).build();
            shadowOf(sensors).sendSensorEventToListeners(event, accelerometer);
        }
    }

    private static void addPhoto(OrderCommentActivity review, LinearLayout photos) throws Exception {
        // Taps the add-photo control, then the chooser's camera item, writes a JPEG to the
        // capture's output path and returns RESULT_OK; the thumbnail appears asynchronously, hence
        // the wait for one more child.
        int children = photos.getChildCount();
        review.findViewById(R.id.ordinary_pass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pick = (DialogFragment) review.getSupportFragmentManager().findFragmentByTag("Pick_Listener");
        pick.getView().findViewById(R.id.ordinary_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(review).getNextStartedActivity();
        writePhoto(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
        StandInServer.waitUntil(() -> photos.getChildCount() == children + 1);
    }

    private static void writePhoto(String path) throws Exception {
        // Writes a 40x30 JPEG at quality 90; parent directories are made first in case the output
        // path's folder does not exist yet.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
