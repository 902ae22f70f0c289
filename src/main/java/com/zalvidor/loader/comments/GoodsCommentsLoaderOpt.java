/*
 * Loads a goods item's comments one page at a time through the base one-page loader. The base
 * loader supplies the context, user name, token, next page number and page count that each request
 * uses.
 */
package com.zalvidor.loader.comments;

import android.content.Context;

import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsCommentAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.comment.CommentList;
import com.zalvidor.util.IList;

/**
 * Loads one page of a goods item's recommended comments.
 */
public class GoodsCommentsLoaderOpt extends AbstractOnePageLoader<CommentList.Comment> {
    private static final String TAG = "GoodsCommentsLoaderOpt";
    private final String mGoodsId;

    public GoodsCommentsLoaderOpt(Context context, AccessToken accessToken, String goodsId) {
        super(context, accessToken);
        mGoodsId = goodsId;
    }

    @Override
    protected IList<CommentList.Comment> timeline() throws ZalvidorException {
        // Each load creates a new ECGoodsCommentAPI and asks listOptimized for the next page of
        // mGoodsId, sized by the base loader's page count.
        return new ECGoodsCommentAPI(getContext(), getUserName(), getTokenString())
                .listOptimized(mGoodsId, getNextPage(), getPageCount());
    }
}
