/*
 * Plain holder for a default search entry, with separate query and display text.
 */
package com.zalvidor.activity.portion.search.model;

/**
 * 默认搜索关键字条目
 */
public class SearchDefault {
    public String SearchKey;

    public String DisplayText;
}
