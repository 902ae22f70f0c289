package com.zalvidor.mine;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;
import com.zalvidor.stubserver.Store;
import com.zalvidor.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

/** Signs a member in the way the app keeps its session, and draws preference rows. */
final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Stores the member as the app's current user, with a token the server handed out. */
    static Member signIn(StubServer server, String userName) {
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

    /** Rows of a list fragment's list, without the loading-more footer it always carries; -1 before it has an adapter. */
    static int items(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row a preference shows now, made and bound the way its list does it. */
    static View row(Preference preference) {
        return preference.getView(null, null);
    }
}
