/*
 * Uploads the cart kept on the device to the server account when a session goes from signed out to
 * signed in. A caller gets an instance from getDefault, passes the before and after tokens to
 * setAccessToken, then calls transact. IMPL's transact first compares the two tokens and only then
 * reads the local cart, posts its items with the new credentials, and clears it once the post
 * returns. The two token fields are the only state and are read on each transact call.
 */
package com.zalvidor.loader.login;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.shopping.ECShoppingCartAPI;
import com.zalvidor.model.shopping.Add2CartReqParams;
import com.zalvidor.model.shopping.ShoppingCartModel;
import com.zalvidor.rest.RestException;
import com.zalvidor.service.ShoppingService;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AuthenticatedTransactions {

    private static final String TAG = AuthenticatedTransactions.class.getSimpleName();

    /**
     * Builds a new IMPL on each call, so callers share no token state.
     */
    public static AuthenticatedTransactions getDefault(Context context) {
        return new IMPL(context);
    }

    final Context mContext;
    /**
     * Token held before the login; it is null until setAccessToken runs, and a null token reads as
     * an empty user name and token.
     */
    AccessToken mOrigAccessToken;
    /**
     * Token produced by the login; if it is null, or its name or token is empty, transact does
     * nothing.
     */
    AccessToken mNewAccessToken;

    public AuthenticatedTransactions(Context context) {
        mContext = context;
    }

    public void setAccessToken(AccessToken origAccessToken, AccessToken newAccessToken) {
        mOrigAccessToken = origAccessToken;
        mNewAccessToken = newAccessToken;
    }

    /**
     * Maps a null token or an empty user name to "", so callers can compare strings without null
     * checks.
     */
    String getUserName(AccessToken accessToken) {
        return null != accessToken && !TextUtils.isEmpty(accessToken.getUserName()) ?
                accessToken.getUserName() : "";
    }

    String getTokenString(AccessToken accessToken) {
        return null != accessToken && !TextUtils.isEmpty(accessToken.getToken()) ?
                accessToken.getToken() : "";
    }

    public abstract void transact();

    public static class IMPL extends AuthenticatedTransactions {

        public IMPL(Context context) {
            super(context);
        }

        @Override
        public void transact() {
            // The guard depends only on the two tokens. For example, an original null token (read
            // as "" and "") and a new token with name "u1" and token "t1" pass, while two
            // signed-in tokens do not.
            if (shouldCombineItemsOfShoppingCarts()) {
                combineItemsOfShoppingCarts();
            }
        }

        /**
         * 决定是否需要与服务器对购物车商品进行合并
         *
         * @return 如果原先未登录而现在已登录, 且用户名和 token 均发生变化时返回true
         */
        private boolean shouldCombineItemsOfShoppingCarts() {
            String origUserName = getUserName(mOrigAccessToken);
            String origTokenStr = getTokenString(mOrigAccessToken);
            String newUserName = getUserName(mNewAccessToken);
            String newTokenStr = getTokenString(mNewAccessToken);
            // 如果有同一个 token 和 用户名, 则表示没有登陆状态的切换
            return TextUtils.isEmpty(origUserName)
                    && TextUtils.isEmpty(origTokenStr)
                    && !TextUtils.isEmpty(newUserName)
                    && !TextUtils.isEmpty(newTokenStr)
                    && !TextUtils.equals(origUserName, newUserName)
                    && !TextUtils.equals(origTokenStr, newTokenStr);
        }

        /**
         * 如果本地有商品，并且登录状态发生切换, 则需要把本地数据同步到远端服务器上
         */
        private void combineItemsOfShoppingCarts() {
            String origUserName = getUserName(mOrigAccessToken);
            String newUserName = getUserName(mNewAccessToken);
            String newTokenStr = getTokenString(mNewAccessToken);
            // When reached through transact, origUserName is empty because
            // shouldCombineItemsOfShoppingCarts requires it, so the rows read and later cleared
            // are those stored under that empty name.
            List<ShoppingCartModel> itemsFromLocalCart =
                    ModelUtils.list(ShoppingCartModel.class, origUserName, "store_id ASC, timestamp ASC");
            if (!ListUtils.isEmpty(itemsFromLocalCart)) {
                try {
                    final List<Add2CartReqParams> items = new ArrayList<Add2CartReqParams>();
                    for (ShoppingCartModel sc : itemsFromLocalCart) {
                        // Only spec id and count are sent for each row. For example, local rows
                        // (spec 7, count 2) and (spec 9, count 1) become two request items in the
                        // same order.
                        items.add(new Add2CartReqParams(sc.specId, sc.count));
                    }
                    ECShoppingCartAPI API = new ECShoppingCartAPI(mContext, newUserName, newTokenStr);
                    API.add(items);
                    // The local cart is cleared only once the upload succeeded; after a failure
                    // its items stay for the next login.
                    ShoppingService.clearLocalCart(mContext, origUserName);
                } catch (RestException e) {
                    // 捕获异常并进行打印, 本地购物车保留
                    e.printStackTrace();
                }
            }
        }
    }
}
