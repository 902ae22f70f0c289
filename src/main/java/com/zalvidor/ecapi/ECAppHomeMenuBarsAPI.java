/*
 * Fetches the home menu bar entries with one GET that takes no parameters and parses the reply
 * into MenuBar.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.MenuBar;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the home menu bar.
 */
public class ECAppHomeMenuBarsAPI extends AbsRestAPIBase {

    private static final String RESOURCE_MENU_BARS = "1.0/ec.app.home.menubars";

    public ECAppHomeMenuBarsAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public MenuBar getMenuBars() throws RestException {
        String url = makeResourceUrl(RESOURCE_MENU_BARS);
        Request.Builder builder = createRequestBuilder(RESOURCE_MENU_BARS);
        return requestSync(builder.get(url), MenuBar.class);
    }
}
