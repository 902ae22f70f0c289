/*
 * Asks the server with one GET where to download the home animation theme, parsing the reply into
 * AnimationTheme.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.AnimationTheme;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the home animation theme: the URL of the theme's zip.
 */
public class ECAppHomeAnimationThemeAPI extends AbsRestAPIBase {

    private static final String RESOURCE_ANIMATION_THEME = "1.0/ec.app.home.animation.theme";

    /**
     * Unlike the other home page clients, this one is built from a Context alone, with no user
     * name or access token.
     */
    public ECAppHomeAnimationThemeAPI(Context context) {
        super(context);
    }

    public AnimationTheme getDownloadUrl() throws RestException {
        String url = makeResourceUrl(RESOURCE_ANIMATION_THEME);
        Request.Builder builder = createRequestBuilder(RESOURCE_ANIMATION_THEME);
        return requestSync(builder.get(url), AnimationTheme.class);
    }
}
