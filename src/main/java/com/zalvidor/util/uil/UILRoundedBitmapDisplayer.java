package com.zalvidor.util.uil;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the loaded bitmap with its corners rounded by the given radius in pixels.
 */
public class UILRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

    /**
     * Only passes the radius on; drawing is the library displayer's.
     */
    public UILRoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
