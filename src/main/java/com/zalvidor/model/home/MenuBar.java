/*
 * Holds menu bar entries under MenuBars.MenuBar.
 */
package com.zalvidor.model.home;

import java.util.List;

public class MenuBar {

    public MenuBars MenuBars;

    public static class MenuBars {
        public List<MenuBarItem> MenuBar;

        public static class MenuBarItem {
            public String name;
            public String code;
            public String icon;
            public String url;
        }
    }


}
