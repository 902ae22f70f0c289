/*
 * Loads the home page's top menu entries with a blocking GET that takes no arguments, and parses
 * the reply into a HomeTopMenu.
 */
package com.zalvidor.ecapi.home;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.home.HomeTopMenu;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECHomeTopMenuAPI extends AbsRestAPIBase{

    private static final String RESOURCE_HOME_TOP_MENU = "1.0/ec.home.top.menu";

    public ECHomeTopMenuAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    public HomeTopMenu getTopMenus() throws RestException {
        final String url = makeResourceUrl(RESOURCE_HOME_TOP_MENU);

        // The resource string is passed to both the URL and the builder, which keeps the two
        // matched.
        Request.Builder builder = createRequestBuilder(RESOURCE_HOME_TOP_MENU);
        return requestSync(builder.get(url), HomeTopMenu.class);
    }
}
