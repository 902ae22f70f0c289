/*
 * Holds search suggestions parsed with Gson, where the "keys" object wraps a "key" array of items;
 * getList unwraps that nesting for callers.
 */
package com.zalvidor.activity.portion.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索联想
 */
public class SearchComplete {

    @SerializedName("keys")
    public CompleteKey mKeys;

    /**
     * 获得实际列表内容
     *
     * @return 列表
     */
    public List<CompleteItem> getList() {
        // Yields null both when "keys" was absent and when "keys" had no "key" array.
        return mKeys != null ? mKeys.mKeyList : null;
    }

    /**
     * 数据结构
     */
    public static class CompleteKey {

        @SerializedName("key")
        public List<CompleteItem> mKeyList;
    }

    /**
     * 具体联想条目
     */
    public static class CompleteItem {

        public String key;

        public String count_desc;

        public String target;

    }

}
