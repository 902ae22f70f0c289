/*
 * ActiveAndroid model that caches alarm notifications; each field maps to a named column of
 * table_alarm_cache through its @Column annotation.
 */
package com.zalvidor.model.common;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "table_alarm_cache")
public class AlarmNotify extends Model {
    @Column(name = "cache_code")
    public int code;
    @Column(name = "cache_title")
    public String title;
    @Column(name = "cache_content")
    public String content;
    @Column(name = "cache_time")
    public long time;
}
