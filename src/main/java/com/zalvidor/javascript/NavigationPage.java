/*
 * Exposes a JavaScript bridge through which a web page opens native screens. Open compares the
 * path string against fixed names and, for most branches, parses the json argument into a small
 * model through JSONUtils before building an Intent for the target screen. Most launches use
 * startActivityForResult with WebPage.REQUEST_BACK_PARAMS; the address screen uses REQUEST_ADDRESS
 * so its result can be told apart. Some branches also finish the hosting activity, and blog
 * creation hops to the UI thread before starting its screen.
 */
package com.zalvidor.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalvidor.activity.SNS.StatusEditActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.home.part.WrapperActivity;
import com.zalvidor.activity.liveshow.LiveShowActivity;
import com.zalvidor.activity.login.UserLoginActivity;
import com.zalvidor.activity.order.CMBDelegate;
import com.zalvidor.activity.order.OrderCommentActivity;
import com.zalvidor.activity.order.OrderDetailWebActivity;
import com.zalvidor.activity.order.OrderPaymentActivity;
import com.zalvidor.activity.order.OrderQQGPaymentActivity;
import com.zalvidor.activity.order.model.OrderOpener;
import com.zalvidor.activity.portion.address.AddressConfirmActivity;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.component.javascript.JSInterface;
import com.zalvidor.javascript.model.JSContent;
import com.zalvidor.javascript.model.JSGoodsId;
import com.zalvidor.javascript.model.JSLiveRoom;
import com.zalvidor.util.JSONUtils;

public class NavigationPage extends JSInterface {
    /**
     * Request codes for screens launched from here, chosen apart from the codes in WebPage;
     * REQUEST_ADDRESS is what the address branch passes to startActivityForResult.
     */
    public static final int REQUEST_ADDRESS = 24577;
    public static final int REQUEST_CREATE_BLOG = 24578;

    public NavigationPage(WebViewFragment fragment, WebView webView) {
        super(fragment, webView);
    }

    /**
     * Called from page JavaScript; path matching is case-sensitive, a path that matches no branch
     * does nothing, and several branches ignore json.
     */
    @JavascriptInterface
    public void Open(String path, String json) {
        // Builds an Intent aimed at CMBDelegate's component that carries RESULT_OK, and finishes
        // the current activity before starting it so the payment web page does not stay behind it.
        if ("cmb_pay_result".equals(path)) {
            Intent intent = new Intent("com.zalvidor.ACTION.PAYMENT_COMPLETION");
            intent.setComponent(CMBDelegate.componentName);
            intent.putExtra("com.zalvidor.EXTRA.RESULT", Activity.RESULT_OK);
            getActivity().finish();
            startActivity(intent);
        } else if ("video_go".equals(path)) {
            Intent intent = new Intent(getActivity(), WrapperActivity.class);
            intent.putExtra(WrapperActivity.EXTRA_ACTION, WrapperActivity.ACTION_VIDEO);
            startActivity(intent);
        } else if ("backToHome".equals(path)) {
            HomeActivity.backToHomeActivity(getActivity(), "MainHome");
        } else if ("qqg_payment".equals(path)) {
            OrderOpener opener = JSONUtils.fromJson(json, OrderOpener.class);
            Intent intent = new Intent(getActivity(), OrderQQGPaymentActivity.class);
            // orderIds is a comma-separated list and only its first entry is used: "101,102" sets
            // orderId to "101". When orderIds is empty, the orderId parsed from json is kept.
            if (!TextUtils.isEmpty(opener.orderIds)) {
                String[] ordersIds = opener.orderIds.split(",");
                opener.orderId = ordersIds[0];
            }
            intent.putExtra(OrderQQGPaymentActivity.EXTRA_ORDERMERGE, opener.ordermerge);
            intent.putExtra(OrderQQGPaymentActivity.EXTRA_ORDERID, opener.orderId);
            if (TextUtils.isEmpty(opener.orderNo)) {
                //No订单号，用合并订单号
                intent.putExtra(OrderQQGPaymentActivity.EXTRA_ORDERSNS, opener.ordermerge);
            } else {
                //优先用单订单号
                intent.putExtra(OrderQQGPaymentActivity.EXTRA_ORDERSNS, opener.orderNo);
            }
            startActivityForResult(intent, WebPage.REQUEST_BACK_PARAMS);
            // A null ordermerge also counts as not "0", so the current screen finishes unless
            // ordermerge is exactly "0" and the host is not an OrderDetailWebActivity.
            if (!"0".equals(opener.ordermerge) || getActivity() instanceof OrderDetailWebActivity) {
                getActivity().finish();
            }
        } else if ("product".equals(path)) {
            JSGoodsId goodsid = JSONUtils.fromJson(json, JSGoodsId.class);
            Intent intent = new Intent(getActivity(), GoodsActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.ID", goodsid.goodsid);
            startActivityForResult(intent, WebPage.REQUEST_BACK_PARAMS);
        } else if ("orderinfo".equals(path)) {
            // This branch reads the lower-case orderid and orderSns fields, not the orderId and
            // orderNo used by qqg_payment.
            OrderOpener opener = JSONUtils.fromJson(json, OrderOpener.class);
            Intent intent = new Intent(getActivity(), OrderPaymentActivity.class);
            intent.putExtra("order_id", opener.orderid);
            intent.putExtra(OrderPaymentActivity.EXTRA_ORDERSNS, opener.orderSns);
            startActivityForResult(intent, WebPage.REQUEST_BACK_PARAMS);
            if (getActivity() instanceof OrderDetailWebActivity) {
                getActivity().finish();
            }
        } else if ("comment".equals(path)) {
            // The page sends an object literal with unquoted keys and values, and these
            // replacements turn it into JSON. Tracing "{orderId:5,Name:Cup}": the braces give
            // {"orderId:5,Name:Cup"}, the key steps give {"orderId":"5,Name":"Cup"}, and the comma
            // step gives {"orderId":"5","Name":"Cup"}. Braces come first and commas last so each
            // step builds on the quotes added before it. Only the six listed keys get quoted, and
            // a comma or brace inside a value is split or quoted like the separators.
            String strContent = json;
            strContent = strContent.replace("{", "{\"");
            strContent = strContent.replace("}", "\"}");
            strContent = strContent.replace("orderId:", "orderId\":\"");
            strContent = strContent.replace("OrderProductId:", "OrderProductId\":\"");
            strContent = strContent.replace("SalePrice:", "SalePrice\":\"");
            strContent = strContent.replace("MarketPrice:", "MarketPrice\":\"");
            strContent = strContent.replace("Name:", "Name\":\"");
            strContent = strContent.replace("Pic:", "Pic\":\"");
            strContent = strContent.replaceAll(",", "\",\"");

            Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.OrderComment", strContent);
            startActivityForResult(intent, WebPage.REQUEST_BACK_PARAMS);
        } else if ("address".equals(path)) {
            // The address data from json is passed through unparsed.
            Intent intent = new Intent(getActivity(), AddressConfirmActivity.class);
            intent.putExtra(AddressConfirmActivity.EXTRA_ACTION, AddressConfirmActivity.ADDRESS_GLOBAL);
            intent.putExtra("Address.Datas", json);
            startActivityForResult(intent, REQUEST_ADDRESS);
        } else if ("Login".equals(path)) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            startActivityForResult(intent, WebPage.REQUEST_BACK_PARAMS);
        } else if ("CreateBlog".equals(path)) {
            // createBlog switches to the UI thread itself, so this JavaScript-thread call only
            // parses.
            JSContent content = JSONUtils.fromJson(json, JSContent.class);
            createBlog(content);
        } else if ("LiveRoom".equals(path)) {
            JSLiveRoom room = JSONUtils.fromJson(json, JSLiveRoom.class);
            startLiveRoomActivity(room);
        }
    }

    /**
     * Tolerates null content: with no content the default value is null, and StatusEditActivity
     * decides whether a screen is started.
     */
    private void createBlog(final JSContent jsContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String value = jsContent != null ? jsContent.defaultValue : null;
                StatusEditActivity.startActivityForResultIfNeeded(getFragment(), value, WebPage.REQUEST_BACK_PARAMS);
            }
        });
    }

    /**
     * Does nothing when the entity is null or its decoded path is empty; otherwise it opens the
     * live screen with the URL and a parameter bundle tagging the application.
     */
    private void startLiveRoomActivity(JSLiveRoom entity) {
        if (entity != null) {
            String url = entity.getDecodedPath();
            if (!TextUtils.isEmpty(url)) {
                Bundle extraParams = new Bundle();
                extraParams.putString("application", "KLGAndroid");
                Intent intent = new Intent(getActivity(), LiveShowActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.URL", url);
                intent.putExtra("com.zalvidor.EXTRA.PARAMS", extraParams);
                startActivityForResult(intent, WebPage.REQUEST_BACK_PARAMS);
            }
        }
    }

    /**
     * This bridge holds nothing that needs releasing when its host is destroyed.
     */
    @Override
    protected void onDestroy() {

    }
}
