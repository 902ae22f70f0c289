/*
 * ActiveAndroid record of a past search, stored in table_search_word with the word, a place flag,
 * the word's MD5 digest and the time of the search.
 */
package com.zalvidor.activity.portion.search.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.zalvidor.util.DigestUtils;

/**
 * 搜索关键字记录
 */
@Table(name = "table_search_word")
public class SearchKey extends Model {
    public static final int WHERE_GB = 32;
    public static final int WHERE_GC = 16;

    @Column(name = "key_word")
    public String word;
    @Column(name = "key_where")
    public int where;
    @Column(name = "key_code")
    public String code;
    @Column(name = "search_time")
    public long search_time;

    public void setKey(String key) {
        // With no place given, the entry is tagged WHERE_GC (16).
        setKey(key, WHERE_GC);
    }

    public void setKey(String key, int place) {
        this.word = key;
        this.where = place;
        // The digest and timestamp are recomputed on each call, so both follow the latest word.
        this.code = DigestUtils.md5(key);
        this.search_time = System.currentTimeMillis();
    }

    /**
     * 只刷新搜索时间为当前时间
     */
    public void refresh() {
        // Only the field changes here; nothing is written until the record is saved.
        this.search_time = System.currentTimeMillis();
    }
}
