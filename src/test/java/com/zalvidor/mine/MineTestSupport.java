package com.zalvidor.mine;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Signs a member in the way the app keeps its session, and draws preference rows. */
final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Stores the member as the app's current user, with a token the server handed out. */
    static Member signIn(StubServer server, String userName) {
        // Copies the stub member's identity into the app's model. The token comes from the store's
        // login, so the server accepts later requests.
        Store.Member m = server.store.member(userName);
        Member member = new Member();
        member.username = m.user_name;
        member.hdep_bp = m.hdep_bp;
        member.huc_acckey = m.huc_acckey;
        member.huc_userid = m.huc_userid;
        member.ref_code = m.ref_code;
        member.access_token = server.store.login(m);
        Context context = RuntimeEnvironment.getApplication();
        UserUtils.setCurrentUser(context, member);
        return member;
    }

    /** Rows of a list fragment's list, without its pull-to-refresh header and loading-more footer; -1 before it has an adapter. */
    static int items(ListView list) {
        // Example: one header, three rows and one footer give an adapter count of 5, and 3 here.
        // The -1 keeps a wait for a count from passing before the list is filled.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The i-th row's item and view, past the pull-to-refresh header. */
    static Object item(ListView list, int i) {
        return list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    static View itemView(ListView list, int i) {
        // No view is passed to reuse, so the adapter builds a fresh row each call. Clicks go to
        // that row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Taps an item of the options menu the activity and its fragments make and prepare now. */
    static void clickMenu(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        // The menu is created and then prepared, as before it is shown, so fragments can add or
        // hide items before the tap.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    /** The row a preference shows now, made and bound the way its list does it. */
    static View row(Preference preference) {
        // Built with no view to reuse and no parent, so each call reflects the preference's state
        // at that moment.
        return preference.getView(null, null);
    }
}
