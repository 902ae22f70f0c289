/*
 * Holds home banner entries reached through HomeBigEyes.HomeBigEye.
 */
package com.zalvidor.model.home;

import java.util.List;

public class BigEye {

    /**
     * Count kept as a string, separate from the list's size.
     */
    public String TotalCounts;

    public HomeBigEyes HomeBigEyes;

    public static class HomeBigEyes {
        public List<HomeBigEye> HomeBigEye;

        public static class HomeBigEye {
            public String Id;
            public String Name;
            public String PicUrl;
            public String Link;
        }
    }


}
