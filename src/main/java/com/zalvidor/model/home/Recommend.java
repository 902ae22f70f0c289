/*
 * Holds home recommendations under HomeRecommends.HomeRecommend.
 */
package com.zalvidor.model.home;

import java.util.List;

public class Recommend {

    /**
     * Count kept as a string, apart from the list's size.
     */
    public String TotalCounts;

    public HomeRecommends HomeRecommends;

    public static class HomeRecommends {
        public List<HomeRecommend> HomeRecommend;

        public static class HomeRecommend {
            public String Id;
            public String PicUrl;
            public String Link;
            public String BrandId;
            public String Name;
        }
    }


}
