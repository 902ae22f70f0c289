/*
 * Abstract ActiveAndroid model that gives every subclass two persisted columns, a creator string
 * and a long timestamp, under the column names exposed as constants.
 */
package com.zalvidor.component.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public abstract class BaseModel extends Model {

    private static final String TAG = "BaseModel";

    public static final String COLUMN_CREATOR = "creator";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    @Column(name = COLUMN_CREATOR)
    public String _creator;

    @Column(name = COLUMN_TIMESTAMP)
    public long _timestamp;

}
