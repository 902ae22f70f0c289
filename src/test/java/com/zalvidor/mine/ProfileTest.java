package com.zalvidor.mine;

import android.content.Intent;
import android.preference.Preference;
import android.text.TextUtils;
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
import com.zalvidor.manager.UserUtils;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        StandInServer.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_USER_CENTER) != null);
        return (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_USER_CENTER);
    }

    private static String shownName(ProfileFragment mine) {
        View row = MineTestSupport.row(mine.findPreference(mine.getString(R.string.profile_key_account)));
        return ((TextView) row.findViewById(R.id.ordinary_name)).getText().toString();
    }

    @Test
    public void newNicknameShowsOnTheMineTab() {
        MineTestSupport.signIn(server, "zhangsan");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProfileFragment mine = openMineTab(home);
        StandInServer.waitUntil(() -> "张三".equals(shownName(mine)));
        RoundPreference message = (RoundPreference) mine.findPreference(mine.getString(R.string.profile_key_message));
        StandInServer.waitUntil(message::whetherRound);

        ProfilePreference account = (ProfilePreference) mine.findPreference(mine.getString(R.string.profile_key_account));
        MineTestSupport.row(account).findViewById(R.id.ordinary_image).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity info = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        EditText name = (EditText) info.findViewById(R.id.information_item_name);
        StandInServer.waitUntil(() -> "张三".equals(name.getText().toString()));

        name.setText("小张");
        shadowOf(info).clickMenuItem(R.id.ordinary_menu);
        StandInServer.waitUntil(() -> "小张".equals(server.store.member("zhangsan").nickname));
        StandInServer.waitUntil(() -> "小张".equals(shownName(mine)));
        assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlongNicknameIsRefusedWithTheServersMessage() {
        MineTestSupport.signIn(server, "lisi");
        ProfileActivity info = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(ProfileActivity.EXTRA_ACTION, ProfileActivity.ACTION_INFO)).setup().get();
        EditText name = (EditText) info.findViewById(R.id.information_item_name);
        StandInServer.waitUntil(() -> "李四".equals(name.getText().toString()));

        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        shadowOf(info).clickMenuItem(R.id.ordinary_menu);
        StandInServer.waitUntil(() -> "昵称长度须为1-20个字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李四", server.store.member("lisi").nickname);
        assertTrue(!info.isFinishing());
    }

    @Test
    public void logoutFromSettingsLeavesTheMineTabAsGuest() {
        MineTestSupport.signIn(server, "wangwu");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProfileFragment mine = openMineTab(home);
        StandInServer.waitUntil(() -> "王五".equals(shownName(mine)));

        Preference account = mine.findPreference(mine.getString(R.string.profile_key_account));
        MineTestSupport.row(account).findViewById(R.id.ordinary_menu).performClick();
        ProfileActivity settings = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SetindexFragment index = (SetindexFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        MineTestSupport.row(index.findPreference(settings.getString(R.string.account_set_logout)))
                .findViewById(R.id.ordinary_summit).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        assertTrue(TextUtils.isEmpty(UserUtils.getCurrentUser(settings).access_token));
        assertTrue(settings.isFinishing());
        View row = MineTestSupport.row(account);
        assertEquals(View.VISIBLE, row.findViewById(R.id.button_container).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.info_container).getVisibility());
    }
}
