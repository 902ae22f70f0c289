/*
 * Holds recommendation banners under ECHomeRecommendBannerResults.ECHomeRecommendBannerResult.
 */
package com.zalvidor.model.home;

import java.util.List;

public class RecommendTopBanner {
    public ECHomeRecommendBannerResults ECHomeRecommendBannerResults;

    public class ECHomeRecommendBannerResults {
        public List<RecommendBannerItem> ECHomeRecommendBannerResult;

        /**
         * Non-static inner class, so creating one directly needs the enclosing results instance.
         */
        public class RecommendBannerItem {
            public String id;
            public String group_code;
            public String key;
            public String name;
            public String value;
            public String remark;
            public String pic;
            public String content;
            public String link;
        }
    }
}
