/*
 * Holds home groups, each a name and ID, under HomeGroups.HomeGroup.
 */
package com.zalvidor.model.home;

import java.util.List;

public class Group {

    public HomeGroups HomeGroups;

    public static class HomeGroups {
        public List<HomeGroup> HomeGroup;

        public static class HomeGroup {
            public String Name;
            public String Id;
        }
    }
}
