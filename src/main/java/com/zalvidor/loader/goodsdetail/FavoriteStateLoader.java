/*
 * Tracks whether one goods item is in the user's favourites. A load asks
 * ECGoodsFavoriteAPI.isFavorite, and FavoriteReceiptEvent posts on the bus can overwrite the
 * delivered state without a network call. The loader registers on the bus when it is built and
 * unregisters in onReset, so receipts only reach it between those two points.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.activity.goods.event.FavoriteReceiptEvent;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsFavoriteAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.rest.model.Result;
import com.squareup.otto.Subscribe;

public class FavoriteStateLoader extends GoodsBaseLoader<Result> {
    private static final String TAG = "FavoriteStateLoader";

    public FavoriteStateLoader(Context context, AccessToken accessToken, String goodsId) {
        super(context, accessToken, goodsId);
        // Registration happens at construction, so events can arrive before the loader is started.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected Result singleObject() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String OAuthToken = getTokenString();
        // The tag here is the goods id passed to the constructor.
        String goodsId = getTag();
        return new ECGoodsFavoriteAPI(context, userName, OAuthToken).isFavorite(goodsId);
    }

    /**
     * Builds a Result locally, with code "yes" or "no" and an empty message, and delivers it as a
     * load result, so the view updates without a request.
     */
    public void setFavorite(boolean isFavorite) {
        Result result = new Result();
        result.code = (isFavorite ? "yes" : "no");
        result.message = "";

        LoadResult<Result> loadResult = new LoadResult<Result>();
        loadResult.data = result;

        deliverResult(loadResult);
    }

    @Subscribe
    public void onFavoriteReceipt(FavoriteReceiptEvent event) {
        final String userName = getUserName();
        final String goodsId = getTag();
        // Only receipts for the same user and goods id update the state. A failed receipt carries
        // the state from before the toggle, so the view goes back to it.
        if (userName.equals(event.userName) &&
                goodsId.equals(event.goodsId)) {
            setFavorite(event.favorite);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Unregistering after the base reset stops later receipts from delivering results to a
        // reset loader.
        BusProvider.getInstance().unregister(this);
    }
}
