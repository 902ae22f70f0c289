/*
 * Fetches the payment warning with a parameterless GET to the 1.0/ec.payment.warning resource and
 * parses the reply into a Result, using the context, user name and access token passed to the
 * shared base class.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Result;

/**
 * API for payment warning API(1.0/ec.payment.warning)
 */
public class ECPaymentWarningAPI extends AbsRestAPIBase

{
    /**
     * Resource path of the payment warning API.
     */
    private static final String RESOURCE_PAYMENT_WARNING = "1.0/ec.payment.warning";

    public ECPaymentWarningAPI(Context ctx, String userName, String accessToken) {
        super(ctx, userName, accessToken);
    }

    /**
     * 获取支付提示
     */
    public Result getWarning() throws RestException {
        String url = makeResourceUrl(RESOURCE_PAYMENT_WARNING);
        Request.Builder builder = createRequestBuilder();

        // No parameters are added, so only what createRequestBuilder sets is sent; errors reach
        // the caller as RestException.
        return requestSync(builder.get(url), Result.class);
    }

}
