/*
 * Hot search words held as a list of strings nested under keys.key.
 */
package com.zalvidor.activity.portion.search.model;

import java.util.List;

/**
 * 热门搜索关键字
 */
public class SearchHot {

    public HotKey keys;

    public static class HotKey {
        public List<String> key;
    }
}
