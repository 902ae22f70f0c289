package com.zalvidor.model.home;

import java.util.List;

public class HomeTopMenu {

    public ECHomeChannelResults ECHomeChannelResults;

    public class ECHomeChannelResults {
        public List<HomeChannelItem> ECHomeChannelResult;
        public class HomeChannelItem {
            public String content_type;
            public String group_name;
            public String group_id;
            public String url;
        }
    }
}
