/*
 * Asks the payment notify resource whether a paid amount should raise a warning.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECPaymentNotifyAPI extends AbsRestAPIBase {

    public ECPaymentNotifyAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    private static final String RESOURCE_ORDERS_NOTIFY = "1.0/ec.payment.notify";

    /**
     * paidamount is sent unchanged as a string parameter of the get. The server's answer is parsed
     * into a Result.
     */
    public com.zalvidor.rest.model.Result getWarning(String paidamount) throws RestException {
        String url = makeResourceUrl(RESOURCE_ORDERS_NOTIFY);
        Request.Builder b = createRequestBuilder().appendParameter("paidamount", paidamount);
        return requestSync(b.get(url), com.zalvidor.rest.model.Result.class);
    }
}
