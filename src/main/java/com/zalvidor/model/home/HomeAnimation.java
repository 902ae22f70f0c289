/*
 * Holds home animations with their image resources, main menu icon settings, a background audio
 * value and a play time.
 */
package com.zalvidor.model.home;

import java.util.List;

public class HomeAnimation {
    public List<AnimationItem> Animations;
    public List<MainMenuSetting> MainMenuSettings;
    public String backaudio;
    public String playtime;


    public class AnimationItem {
        public String action;
        public List<ResourceItem> Resources;

        /**
         * Counts and sizes are strings, so they must be parsed before use as numbers.
         */
        public class ResourceItem {
            public String pic;
            public String count;
            public String maxsize;
            public String minsize;
        }

    }

    /**
     * Non-static inner class, like AnimationItem, so direct construction needs a HomeAnimation.
     */
    public class MainMenuSetting {
        public String code; //对应着首页菜单栏分类的code
        public String onico; //选中图标
        public String offico; //未选中的图标
    }

}
