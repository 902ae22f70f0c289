/*
 * Holds app entries under AppZts.AppZt; each entry can be copied with clone.
 */
package com.zalvidor.model.home;

import java.util.List;

public class ZT {
    public AppZts AppZts;

    public class AppZts {
        public List<AppZt> AppZt;

        public class AppZt implements Cloneable {
            public String id;
            public String pic;
            public String name;
            public String remark;
            public String url;
            public String creatTime;
            public String description;
            public String picDetail;
            public long timeStamp;

            /**
             * A plain flag stored with the entry; clone copies it.
             */
            public boolean leftTimeDisplayed;

            @Override
            public AppZt clone() {
                AppZt clone = null;
                try {
                    clone = (AppZt) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return clone;
            }
        }
    }
}
