/*
 * Holds app videos under AppVideos.AppVideo.
 */
package com.zalvidor.model.home;

import java.util.List;

public class Video {

    public String TotalCounts;
    public AppVideos AppVideos;

    public static class AppVideos {
        public List<AppVideo> AppVideo;

        /**
         * The isRe and createTime values are kept as strings.
         */
        public static class AppVideo {
            public String Id;
            public String name;
            public String pic;
            public String isRe;
            public String createTime;
            public String url;
            public String remark;
        }
    }


}
