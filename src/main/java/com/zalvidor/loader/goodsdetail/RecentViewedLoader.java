/*
 * Reads the current user's recently viewed goods from the local database, newest timestamp first.
 * It loads again whenever a RecentViewedEvent is posted on the bus. It registers on the bus in its
 * constructor and unregisters in onReset.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.activity.goods.event.RecentViewedEvent;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.SimpleAsyncTaskLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.goodsdetail.RecentViewed;
import com.squareup.otto.Subscribe;

import java.util.List;

public class RecentViewedLoader extends SimpleAsyncTaskLoader<List<RecentViewed>> {
    private static final String TAG = "RecentViewedLoader";
    /**
     * The user name is fixed at construction, so a later change of user does not change which rows
     * are read.
     */
    private final String mUserName;

    public RecentViewedLoader(Context context) {
        super(context);
        mUserName = UserUtils.getCurrentUserName(context);
        BusProvider.getInstance().register(this);
    }

    @Override
    public List<RecentViewed> loadInBackground() {
        // Rows are filtered by the user name and ordered by "timestamp DESC", so the most recent
        // view comes first.
        return ModelUtils.list(RecentViewed.class, mUserName, "timestamp DESC");
    }

    @Subscribe
    public void onContentChanged(RecentViewedEvent event) {
        // Calls the loader's content-changed hook, which makes a started loader load again.
        onContentChanged();
    }

    @Override
    protected void onReset() {
        super.onReset();
        BusProvider.getInstance().unregister(this);
    }
}
