/*
 * Holds recent order notices, each an avatar and a text, under ECHomeRealTimeOrderResults.
 */
package com.zalvidor.model.home;

import java.util.List;

public class RealTimeOrder {
    public ECHomeRealTimeOrderResults ECHomeRealTimeOrderResults;

    public class ECHomeRealTimeOrderResults {
        public List<RealTimeOrderItem> ECHomeRealTimeOrderResult;

        public class RealTimeOrderItem {
            public String avatar;
            public String text;
        }
    }
}
