/*
 * Runs Robolectric tests of the post editor against the local server. The class starts one server
 * for all its tests, and each test logs a user in through the auth API first and logs out
 * afterwards. Screens the editor opens are never run; their intents are read back and answered
 * with receiveResult. Sending starts SNSService, which runService handles on the test thread, so
 * checks on the server's blog store can follow at once.
 */
package com.zalvidor.activity.SNS;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.component.activity.camera.CameraActivity;
import com.zalvidor.ecapi.ECMemberAuthAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.RestException;
import com.zalvidor.service.SNSService;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;
import com.zalvidor.util.JSONUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a community post: photo from the camera, goods from the picker, send, share. */
@RunWith(RobolectricTestRunner.class)
public class StatusEditActivityTest {

    /**
     * Shared by all tests; blogs from earlier tests stay in its store, so each test counts against
     * a size taken at its own start.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void login() throws RestException {
        // The login call goes to the server, and its result becomes the current user, whose
        // account name the first test expects on the stored blog.
        UserUtils.setCurrentUser(app(), new ECMemberAuthAPI(app(), null, null)
                .loginByAccount("test-device", "zhangsan", "123456", null));
    }

    @After
    public void logout() {
        UserUtils.removeCurrentUser(app());
    }

    @Test
    public void postWithPhotoAndPickedGoodsReachesServerAndOffersSharing() throws Exception {
        int before = sServer.store.blogs.size();
        StatusEditActivity a = Robolectric.buildActivity(StatusEditActivity.class).setup().get();
        // The editor opens the camera as soon as it starts, so the first started activity must be
        // CameraActivity.
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Answering that intent with a file URI hands the editor a photo as if the camera had
        // taken it.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(photo()));

        a.findViewById(R.id.add_goods).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsPickActivity.class.getName(), pick.getComponent().getClassName());
        // what the picker's bought-goods tab hands back for a row (GoodsPickFragment_Purchased)
        Store.Goods bought = sServer.store.goods("10007");
        Goods picked = new Goods();
        picked.goodsId = bought.id;
        picked.goodsName = bought.name;
        picked.goodsPrice = bought.sale_price;
        picked.goodsPic = bought.pic();
        // The picked goods travel as JSON under the result extra key; once received, the goods row
        // must be shown.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("com.zalvidor.EXTRA.RESULT", JSONUtils.toJson(picked)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.goods_container).getVisibility());

        CheckBox wechat = (CheckBox) a.findViewById(R.id.wechat_share);
        assertTrue(wechat.isShown() && a.findViewById(R.id.weibo_share).isShown() && a.findViewById(R.id.qzone_share).isShown());
        // No client for this sharing target is installed, so the tap is undone and the toast says
        // the client is unavailable.
        wechat.performClick();
        assertFalse(wechat.isChecked());
        assertEquals(app().getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.content)).setText("电视画质很棒，客厅终于像样了");
        a.findViewById(R.id.send).performClick();
        // Pressing send only queues the service; runService carries out the upload here.
        runService();

        assertEquals(before + 1, sServer.store.blogs.size());
        Store.Blog blog = sServer.store.blogs.get(before);
        assertEquals("zhangsan", blog.member);
        assertEquals("电视画质很棒，客厅终于像样了", blog.content);
        assertEquals(1, blog.images.size());
        // The blog stores goods ids, and the picked id 10007 must come first.
        assertEquals("10007", blog.goods.get(0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // On success the editor finishes with RESULT_OK and hands back params under the
        // BACK_PARAMS extra.
        assertNotNull(shadowOf(a).getResultIntent().getStringExtra("com.zalvidor.EXTRA.BACK_PARAMS"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortTextIsRefusedBeforeSending() throws Exception {
        StatusEditActivity a = Robolectric.buildActivity(StatusEditActivity.class).setup().get();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo()));
        ((EditText) a.findViewById(R.id.content)).setText("  好  ");
        a.findViewById(R.id.send).performClick();
        assertEquals(app().getString(R.string.ns_prompt_content_length_overflow), ShadowToast.getTextOfLatestToast());
        // Drains every started service intent; none may be SNSService, which proves nothing was
        // sent.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            assertNotEquals(SNSService.class.getName(), i.getComponent().getClassName());
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void sharingAPostWithoutTheClientEndsInTheSyncFailedNotice() throws Exception {
        int before = sServer.store.blogs.size();
        ArrayList<Uri> photos = new ArrayList<Uri>();
        photos.add(photo());
        // Calls the service's entry point directly, asking to sync the post to one platform whose
        // client is not installed.
        SNSService.updateStatus(app(), "周末晒单：新买的不粘锅", photos, null, new String[]{WechatMoments.NAME});
        runService();

        assertEquals(before + 1, sServer.store.blogs.size());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The failed sync is reported as a notification whose ticker is the error text followed by
        // the platform's name.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.open_platform_sync_error) + app().getString(R.string.open_platform_wechat),
                String.valueOf(n.tickerText));
    }

    private static void runService() {
        Intent intent;
        // Skips other services started on the way; if SNSService never started, the queue runs
        // dry, intent becomes null and the loop throws.
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (!SNSService.class.getName().equals(intent.getComponent().getClassName()));
        // Builds the IntentService around the captured intent and handles it on the test thread,
        // so the upload is done when the call returns.
        Robolectric.buildIntentService(SNSService.class, intent).create().handleIntent();
        // Then runs what the service posted to the main looper, so toasts and results are in place
        // for the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }



    /** A picture the camera screen hands back. */
    private static Uri photo() throws Exception {
        // nanoTime keeps file names apart between calls; the source image is read relative to the
        // working directory, so tests must run from the project root.
        File f = new File(app().getCacheDir(), "IMG_" + System.nanoTime() + ".png");
        Files.copy(new File("stubs/server/data/images/goods_red.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(f);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
