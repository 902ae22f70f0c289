/*
 * Stores, per notice id, the epoch time in ms until which it stays hidden, or -1 for good.
 */
package com.zalvidor.activity.home.plus;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "home_event_plus")
public class HomePluser extends Model {

    @Column(name = "plus_which")
    public int id;

    @Column(name = "plus_time_put")
    public long time;

}
