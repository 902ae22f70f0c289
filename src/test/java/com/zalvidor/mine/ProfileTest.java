/*
 * Tests the mine tab and the profile screens reached from it, against a server shared by the
 * class. The tests cover nickname edits and their limit, a member without a tier icon, order and
 * voucher counts, a cropped avatar upload, and logout. openMineTab switches the home activity's
 * tab host to the user-center tab, and shownName and count read what a preference row shows by
 * binding the row again through MineTestSupport.row. The server answers asynchronously, so checks
 * poll with StandInServer.waitUntil, and values read back from the store confirm what the app
 * sent.
 */
package com.zalvidor.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.text.TextUtils;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvidor.StandInServer;
import com.zalvidor.activity.R;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.profile.ProfileActivity;
import com.zalvidor.activity.profile.ProfileFragment;
import com.zalvidor.activity.profile.preference.ProfilePreference;
import com.zalvidor.activity.profile.preference.RoundPreference;
import com.zalvidor.activity.profile.setting.SetindexFragment;
import com.zalvidor.component.activity.gallery.CropperActivity;
import com.zalvidor.ecapi.ECOrdersAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Member;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static ProfileFragment openMineTab(HomeActivity home) {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_USER_CENTER);
        // The fragment is looked up by the tab's tag only after the wait sees it attached.
        StandInServer.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_USER_CENTER) != null);
        return (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_USER_CENTER);
    }

    private static String shownName(ProfileFragment mine) {
        // Binds the account row again on each call, so it reflects the preference's current data.
        View row = MineTestSupport.row(mine.findPreference(mine.getString(R.string.profile_key_account)));
        return ((TextView) row.findViewById(R.id.ordinary_name)).getText().toString();
    }

    @Test
    public void newNicknameShowsOnTheMineTab() {
        MineTestSupport.signIn(server, "zhangsan");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProfileFragment mine = openMineTab(home);
        // The name and the message row's round state come from separate loads, and both are
        // awaited before the account row is tapped.
        StandInServer.waitUntil(() -> "张三".equals(shownName(mine)));
        RoundPreference message = (RoundPreference) mine.findPreference(mine.getString(R.string.profile_key_message));
        StandInServer.waitUntil(message::whetherRound);

        ProfilePreference account = (ProfilePreference) mine.findPreference(mine.getString(R.string.profile_key_account));
        // Tapping the account row's image starts the profile screen, which is then built from that
        // same intent.
        MineTestSupport.row(account).findViewById(R.id.ordinary_image).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity info = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        EditText name = (EditText) info.findViewById(R.id.information_item_name);
        // The name field is filled from the server after the screen starts.
        StandInServer.waitUntil(() -> "张三".equals(name.getText().toString()));

        name.setText("小张");
        // Saving sends the nickname; the store changes first, then the mine tab, never recreated,
        // shows the new name.
        shadowOf(info).clickMenuItem(R.id.ordinary_menu);
        StandInServer.waitUntil(() -> "小张".equals(server.store.member("zhangsan").nickname));
        StandInServer.waitUntil(() -> "小张".equals(shownName(mine)));
        // After saving, the profile screen starts the home activity.
        assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberWithoutTierIconStillShowsOnTheMineTab() {
        // The store is shared by every test in the class, so the icon is cleared only inside try
        // and put back in finally.
        Store.Member wangwu = server.store.member("wangwu");
        String icon = wangwu.tier_icon;
        wangwu.tier_icon = null;
        try {
            MineTestSupport.signIn(server, "wangwu");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ProfileFragment mine = openMineTab(home);
            // The name showing proves the tab loaded without the icon.
            StandInServer.waitUntil(() -> "王五".equals(shownName(mine)));
        } finally {
            wangwu.tier_icon = icon;
        }
    }

    /** The number a badge of the orders row shows, or the voucher count of the property row. */
    private static String count(ProfileFragment mine, int key, int view) {
        View shown = MineTestSupport.row(mine.findPreference(mine.getString(key))).findViewById(view);
        // Some badges keep their number in a TextView held in the view's tag; otherwise the found
        // view is itself the TextView.
        return ((TextView) (shown.getTag() instanceof TextView ? shown.getTag() : shown)).getText().toString();
    }

    @Test
    public void mineTabCountsTheMembersOrdersAndUnusedVouchers() throws RestException {
        Member member = MineTestSupport.signIn(server, "zhangsan");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ProfileFragment mine = openMineTab(home.get());
        // The member starts with three unused vouchers, one order awaiting a comment and none
        // awaiting payment.
        StandInServer.waitUntil(() -> "3".equals(count(mine, R.string.profile_key_property, R.id.property_coupon)));
        // the order counts come after the property's, from the next request of the chain
        StandInServer.waitUntil(() -> "1".equals(count(mine, R.string.profile_key_order, R.id.profile_comment)));
        assertEquals("0", count(mine, R.string.profile_key_order, R.id.profile_pay));

        // Two units of one goods go into the cart, and the order placed from that cart line uses
        // voucher V1002.
        String line = server.store.addToCart("zhangsan", "10012", "20016", 2).id;
        new ECOrdersAPI(RuntimeEnvironment.getApplication(), member.username, member.access_token)
                .submitOrder(line, "1", "个人", "Normal", "PY", "Online", null, "0", "V1002", null, null);
        // Pausing and resuming the home activity makes the tab load its counts again.
        home.pause().resume();
        // The order uses up one voucher, so three become two, and it awaits payment, so the pay
        // badge becomes one.
        StandInServer.waitUntil(() -> "2".equals(count(mine, R.string.profile_key_property, R.id.property_coupon)));
        StandInServer.waitUntil(() -> "1".equals(count(mine, R.string.profile_key_order, R.id.profile_pay)));

        // past its pay time the order lapses and gives the voucher back, counted on the next visit
        server.store.orders.get(server.store.orders.size() - 1).created = 0;
        // With created set to 0, the order's creation time is as early as it can be, so its pay
        // time has passed by the next visit.
        home.pause().resume();
        StandInServer.waitUntil(() -> "0".equals(count(mine, R.string.profile_key_order, R.id.profile_pay)));
        // The voucher is back, so the count returns to three and the pay badge to zero.
        StandInServer.waitUntil(() -> "3".equals(count(mine, R.string.profile_key_property, R.id.property_coupon)));
        // Closes the activity whose controller this test kept for the pause and resume cycles.
        home.close();
    }

    @Test
    public void overlongNicknameIsRefusedWithTheServersMessage() {
        MineTestSupport.signIn(server, "lisi");
        ProfileActivity info = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(ProfileActivity.EXTRA_ACTION, ProfileActivity.ACTION_INFO)).setup().get();
        EditText name = (EditText) info.findViewById(R.id.information_item_name);
        StandInServer.waitUntil(() -> "李四".equals(name.getText().toString()));

        // Twenty-one characters, one more than the 1-20 range named in the expected toast.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        shadowOf(info).clickMenuItem(R.id.ordinary_menu);
        StandInServer.waitUntil(() -> "昵称长度须为1-20个字".equals(ShadowToast.getTextOfLatestToast()));
        // The stored nickname is unchanged and the screen stays open.
        assertEquals("李四", server.store.member("lisi").nickname);
        assertTrue(!info.isFinishing());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedSquareAndUploaded() throws Exception {
        MineTestSupport.signIn(server, "lisi");
        ProfileActivity info = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(ProfileActivity.EXTRA_ACTION, ProfileActivity.ACTION_INFO)).setup().get();
        info.findViewById(R.id.information_item_head).performClick();
        // The chooser is shown as a dialog fragment, so the main looper is run before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("Pick_Listener");
        chooser.getDialog().findViewById(R.id.ordinary_tip).performClick();
        File picked = new File(info.getCacheDir(), "gallery.png");
        // Copies a PNG from the stub data, a path relative to the test's working directory, into
        // the cache; its file URI becomes the gallery's result.
        Files.copy(new File("stubs/server/data/images/banner.png").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image goes on to the crop screen, whose menu item confirms the crop; its
        // result is then handed back to the profile screen.
        Intent crop = shadowOf(info).getNextStartedActivity();
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop).setup().get();
        shadowOf(cropper).clickMenuItem(R.id.ordinary_menu);
        shadowOf(info).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Saving uploads the cropped head; the server keeps the bytes under an uploads/ key and
        // points the member's avatar at it.
        shadowOf(info).clickMenuItem(R.id.ordinary_menu);
        StandInServer.waitUntil(() -> server.store.member("lisi").avatar.startsWith("uploads/"));
        byte[] head = server.store.uploads.get(server.store.member("lisi").avatar);
        Bitmap uploaded = BitmapFactory.decodeByteArray(head, 0, head.length);
        // Equal width and height show that the uploaded head was cropped square.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
    }

    @Test
    public void logoutFromSettingsLeavesTheMineTabAsGuest() {
        MineTestSupport.signIn(server, "wangwu");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProfileFragment mine = openMineTab(home);
        StandInServer.waitUntil(() -> "王五".equals(shownName(mine)));

        Preference account = mine.findPreference(mine.getString(R.string.profile_key_account));
        // The account row's menu button opens settings, a profile activity whose content fragment
        // is the settings index.
        MineTestSupport.row(account).findViewById(R.id.ordinary_menu).performClick();
        ProfileActivity settings = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SetindexFragment index = (SetindexFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        MineTestSupport.row(index.findPreference(settings.getString(R.string.account_set_logout)))
                .findViewById(R.id.ordinary_summit).performClick();
        // button1 is the dialog's positive button, which confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        // TextUtils.isEmpty also accepts null, so this checks only that no token remains on the
        // current user.
        assertTrue(TextUtils.isEmpty(UserUtils.getCurrentUser(settings).access_token));
        assertTrue(settings.isFinishing());
        // Binding the same account preference again shows the guest layout, with the buttons
        // visible and the member info invisible.
        View row = MineTestSupport.row(account);
        assertEquals(View.VISIBLE, row.findViewById(R.id.button_container).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.info_container).getVisibility());
    }
}
