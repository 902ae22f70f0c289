/*
 * A list element showing a horizontal RecyclerView of goods that scrolls to the item now playing.
 * bindView hands over the list on every bind but scrolls only while mScrollPending is set. A new
 * view, a changed list or a changed index raises that flag, so the user's own scrolling is not
 * undone by an unrelated rebind.
 */
package com.zalvidor.activity.tvlive.element;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalvidor.activity.tvlive.PlaylistAdapter;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.adapter.AdapterElement;

import java.util.List;

/**
 * 节目单：横向滚动的直播商品，滚到正在播放的一项。
 */
public class PlaylistElement extends AdapterElement {

    private List<TVGoods.Goods> mGoodsList;
    /**
     * Starts at 0, so the first item is shown until an index is set.
     */
    private int mCurrentPlayingIndex;
    private boolean mScrollPending;

    public PlaylistElement(Context context) {
        super(context);
    }

    @Override
    protected View newView(ViewGroup parent) {
        Context context = getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new PlaylistAdapter(context));
        // A fresh view has not yet scrolled to the playing item.
        mScrollPending = true;
        return recyclerView;
    }

    @Override
    protected void bindView(View view) {
        RecyclerView recyclerView = (RecyclerView) view;
        ((PlaylistAdapter) recyclerView.getAdapter()).swap(mGoodsList);
        if (mScrollPending) {
            mScrollPending = false;
            recyclerView.scrollToPosition(mCurrentPlayingIndex);
        }
    }

    public void setGoodsList(List<TVGoods.Goods> goodsList) {
        // Skips everything when ListUtils.equals reports the lists equal, so an unchanged list
        // causes no rebind and no scroll.
        if (!ListUtils.equals(mGoodsList, goodsList)) {
            mGoodsList = goodsList;
            mScrollPending = true;
            notifyChanged();
        }
    }

    public void setCurrentPlayingIndex(int currentPlayingIndex) {
        // An unchanged index is ignored for the same reason.
        if (mCurrentPlayingIndex != currentPlayingIndex) {
            mCurrentPlayingIndex = currentPlayingIndex;
            mScrollPending = true;
            notifyChanged();
        }
    }
}
