/*
 * Runs a payment by handing the signed order string and the activity to AlipayAPI, and returns the
 * string its pay() gives back.
 */
package com.zalvidor.loader.order;

import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.AlipayAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

/**
 * 支付宝支付
 */
public class AlipayLoader extends AbstractSingleObjectLoader<String> {

    /**
     * Kept as a BaseActivity because AlipayAPI is built with the activity; singleObject does not
     * use the base loader's credentials.
     */
    private BaseActivity activity;
    private String alipaySign;

    public AlipayLoader(BaseActivity activity, String alipaySign) {
        super(activity, UserUtils.getCurrentAccessToken(activity));
        this.activity = activity;
        this.alipaySign = alipaySign;
    }

    @Override
    protected String singleObject() throws ZalvidorException {
        return new AlipayAPI(activity, alipaySign).pay();
    }
}
