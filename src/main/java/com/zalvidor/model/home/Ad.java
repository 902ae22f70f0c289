/*
 * Holds app advertisements reached through AppAds.AppAd, with a count kept as a string.
 */
package com.zalvidor.model.home;

import java.util.List;

public class Ad {

    public AppAds AppAds;

    /**
     * Non-static inner classes, so creating one directly needs an enclosing instance.
     */
    public class AppAds {
        public String TotalCounts;
        public List<AppAdItem> AppAd;

        public class AppAdItem {
            public String name;
            public String id;
            public String pic;
            public String remark;
            public String link;
        }
    }
}
